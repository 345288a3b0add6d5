/*
 * Exercises the io classes against real temporary files and in-memory streams.
 * ContinuosInputStream is read while a helper thread appends to the file, so readLine has to poll
 * across separate writes and stop once EOF is set. LFLineWriter's output, byte count, buffering
 * and auto-flush are checked. So is TelnetOutputStream's CR insertion.
 */
package com.quasalix.io;

import static org.junit.Assert.*;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Appends the text to the file after a moment, on another thread, then runs the rest. */
	private void later(File file, String text, Runnable then) {
		// The append runs on its own thread so that the test thread can already be blocked in
		// readLine when the text arrives.
		new Thread(() -> {
			try {
				// Waits 300 ms so that the reader has reached the end of the file and is polling.
				Thread.sleep(300);
				Files.write(file.toPath(), text.getBytes(), StandardOpenOption.APPEND);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			then.run();
		}).start();
	}

	@Test
	public void continuosInputStreamReadsAGrowingFile() throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), "one\n\ntwo\r\nthree\npart".getBytes());
		ContinuosInputStream in = new ContinuosInputStream(file, true);
		// Stepping back from offset 20 walks to 16, 10, 5 and then 4, the empty line. The reads
		// give "", then "two" with its CR dropped, then "three". "part" has no newline yet.
		in.unreadLines(4);
		assertEquals("", in.readLine());
		assertEquals("two", in.readLine());
		assertEquals("three", in.readLine());
		// "ial" and then "\n" arrive 300 ms apart, so readLine has to join bytes from two writes
		// into one line.
		later(file, "ial", () -> later(file, "\n", () -> { }));
		assertEquals("partial", in.readLine());
		// At the end of the file, read returns -1 at once; only readLine waits.
		assertEquals(-1, in.read());

		// Appends nothing, then sets EOF, which ends the polling loop so that readLine throws.
		later(file, "", () -> in.setEof(true));
		try {
			in.readLine();
			fail();
		} catch (EOFException e) {
			assertTrue(in.isEof());
		}

		ContinuosInputStream fromStart = new ContinuosInputStream(file, false);
		assertEquals('o', fromStart.read());
		// From offset 1, the first step reaches 0, and the loop stops there. Asking for more lines
		// than exist lands at the start of the file.
		fromStart.unreadLines(9);
		assertEquals("one", fromStart.readLine());
		try {
			// Opening a RandomAccessFile for reading on a missing file throws
			// FileNotFoundException.
			new ContinuosInputStream(new File(file.getParentFile(), "missing"), true);
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void lfLineWriterWritesCountsAndFlushes() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ILineWriter writer = new LFLineWriter(bytes);
		assertEquals(0, writer.getLastWriteTime());
		long before = System.currentTimeMillis();
		writer.writeLine("ab");
		writer.writeLine("");
		assertEquals("ab\n\n", bytes.toString());
		// ("ab" + "\n") + ("" + "\n") gives 4 bytes.
		assertEquals(4, writer.getBytesOut());
		assertTrue(writer.getLastWriteTime() >= before);

		bytes.reset();
		// The 64-byte buffer holds "held\n", so nothing reaches the byte array until a flush.
		writer = new LFLineWriter(bytes, 64);
		writer.writeLine("held");
		assertEquals("", bytes.toString());
		writer.setAutoFlush(true);
		// Auto-flush after "x" pushes out both buffered lines.
		writer.writeLine("x");
		assertEquals("held\nx\n", bytes.toString());

		File file = tmp.newFile();
		Files.write(file.toPath(), "old content".getBytes());
		// Opening by File truncates, so "old content" is gone.
		writer = new LFLineWriter(file);
		writer.writeLine("new");
		// Closing flushes the buffer into the file.
		writer.close();
		assertEquals("new\n", new String(Files.readAllBytes(file.toPath())));
	}

	@Test
	public void telnetOutputStreamPutsCrBeforeLfAndPassesOnFlushAndClose() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Buffered so that bytes appear only after a flush or close, which shows that
		// TelnetOutputStream passes those calls on.
		OutputStream out = new TelnetOutputStream(new BufferedOutputStream(bytes));
		out.write("a\nb\n".getBytes());
		out.flush();
		// Each LF is preceded by a CR.
		assertEquals("a\r\nb\r\n", bytes.toString());
		out.write('c');
		out.close();
		assertEquals("a\r\nb\r\nc", bytes.toString());
	}
}
