/*
 * Output stream wrapper that writes a CR byte before each LF byte it is given, so bytes a, LF, b
 * go out as a, CR, LF, b; flush and close pass straight through.
 */
package com.quasalix.io;

import java.io.IOException;
import java.io.OutputStream;

public class TelnetOutputStream extends OutputStream {

	private OutputStream out;

	public TelnetOutputStream(OutputStream newOut) {
		out = newOut;
	}

	protected void finalize() throws java.lang.Throwable {
		super.finalize();
	}

	public void write(int b) throws IOException {
		if (b == IoConstants.NL) out.write(IoConstants.CR);
		out.write(b);
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}



}
