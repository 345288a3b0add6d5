/*
 * Contract for writing lines, with autoflush switch, output byte count and last write time.
 */
package com.quasalix.io;

import java.io.IOException;

public interface ILineWriter extends IoConstants {
	void close() throws IOException;
	void flush() throws IOException ;

	void setAutoFlush(boolean b);
	boolean isAutoFlush();
	
	void writeLine(String line)   throws IOException ;

	long getBytesOut();
	long getLastWriteTime();

}
