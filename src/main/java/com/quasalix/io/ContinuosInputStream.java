package com.quasalix.io;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a file that keeps growing: at the end of the file readLine waits for more to be written,
 * until the stream is marked at EOF.
 */
public class ContinuosInputStream extends InputStream implements IoConstants {

	private static final long POLL_MILLIS = 100;

	private RandomAccessFile file;
	private volatile boolean eof;

	/**
	 * @param atEnd true to start reading at the end of the file, false at its start
	 */
	public ContinuosInputStream(File file, boolean atEnd) throws FileNotFoundException, IOException {
		this.file = new RandomAccessFile(file, "r");
		if (atEnd) {
			this.file.seek(this.file.length());
		}
	}

	/**
	 * Steps back so that the last n lines before the current place are read next.
	 */
	public void unreadLines(int n) throws IOException {
		long pos = file.getFilePointer();
		for (int idx = 0; idx < n && pos > 0; idx++) {
			pos--;
			while (pos > 0 && byteAt(pos - 1) != NL) {
				pos--;
			}
		}
		file.seek(pos);
	}

	private int byteAt(long pos) throws IOException {
		file.seek(pos);
		return file.read();
	}

	/**
	 * @return the next line without its line end, once it is complete
	 * @throws EOFException once the stream is marked at EOF, or on an I/O error
	 */
	public String readLine() throws EOFException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			while (!eof) {
				int b = read();
				if (b == NL) {
					String text = line.toString();
					return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
				} else if (b < 0) {
					Thread.sleep(POLL_MILLIS);
				} else {
					line.write(b);
				}
			}
		} catch (IOException | InterruptedException e) {
			eof = true;
		}
		try {
			file.close();
		} catch (IOException e) {
		}
		throw new EOFException();
	}

	@Override
	public int read() throws IOException {
		return file.read();
	}

	public boolean isEof() {
		return eof;
	}

	public void setEof(boolean eof) {
		this.eof = eof;
	}
}
