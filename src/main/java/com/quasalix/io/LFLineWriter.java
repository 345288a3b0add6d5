/*
 * Line writer for a stream or file whose three constructors each hand the parent a one-byte
 * terminator array holding only NL (0x0A).
 */
package com.quasalix.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class LFLineWriter extends AbstractLineWriter {

	public LFLineWriter(OutputStream out) {
		super(out,new byte[]{NL});
	}
	public LFLineWriter(OutputStream out, int buffSize) throws IOException  {
		super(out, buffSize, new byte[]{NL});
	}
	
	public LFLineWriter(File outputFile) throws IOException {
		super(outputFile, new byte[]{NL});
	}
	
	
}
