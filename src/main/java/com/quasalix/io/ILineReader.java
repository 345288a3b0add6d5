/*
 * Contract for reading lines, with input byte count, last read time and pending input.
 */
package com.quasalix.io;

import java.io.IOException;

public interface ILineReader  extends IoConstants{
	String readLine() throws IOException;
	void close() throws IOException;
	long getBytesIn();
	long getLastReadTime();
	public int inputAvailable() throws IOException ;
}
