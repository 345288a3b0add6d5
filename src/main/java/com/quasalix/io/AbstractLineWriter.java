/*
 * Writes text lines to a byte stream: each line's bytes, in the platform default charset, are
 * followed by the line-end bytes the subclass passes in. It keeps a running byte total and the
 * time of the last write. The constructors chain: a File opens a FileOutputStream, which truncates
 * the file. That stream is wrapped in a BufferedOutputStream of DEFAULT_BUFFER_SIZE before being
 * stored. With auto-flush on, each line is flushed as soon as it is written.
 */
package com.quasalix.io;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes each line followed by the line end that the subclass gives, counting the bytes written.
 */
public abstract class AbstractLineWriter implements ILineWriter {

	private OutputStream out;
	private byte[] lineEnd;
	private boolean autoFlush;
	private long bytesOut;
	/**
	 * Stays 0 until the first line is written.
	 */
	private long lastWriteTime;

	public AbstractLineWriter(OutputStream out, byte[] lineEnd) {
		this.out = out;
		this.lineEnd = lineEnd;
	}

	public AbstractLineWriter(OutputStream out, int buffSize, byte[] lineEnd) throws IOException {
		this(new BufferedOutputStream(out, buffSize), lineEnd);
	}

	public AbstractLineWriter(File outputFile, byte[] lineEnd) throws IOException {
		this(new FileOutputStream(outputFile), DEFAULT_BUFFER_SIZE, lineEnd);
	}

	@Override
	public void writeLine(String line) throws IOException {
		byte[] bytes = line.getBytes();
		out.write(bytes);
		out.write(lineEnd);
		// Counts encoded bytes, not characters; for example, "ab" with a one-byte line end adds 3.
		bytesOut += bytes.length + lineEnd.length;
		lastWriteTime = System.currentTimeMillis();
		if (autoFlush) {
			out.flush();
		}
	}

	@Override
	public void flush() throws IOException {
		out.flush();
	}

	@Override
	public void close() throws IOException {
		out.close();
	}

	@Override
	public void setAutoFlush(boolean b) {
		autoFlush = b;
	}

	@Override
	public boolean isAutoFlush() {
		return autoFlush;
	}

	@Override
	public long getBytesOut() {
		return bytesOut;
	}

	@Override
	public long getLastWriteTime() {
		return lastWriteTime;
	}
}
