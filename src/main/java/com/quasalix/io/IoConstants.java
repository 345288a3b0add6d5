/*
 * Shared default buffer size and CR and LF bytes, also as the CRNL pair.
 */
package com.quasalix.io;

public interface IoConstants {
	public static final int DEFAULT_BUFFER_SIZE = 4096;
	public static final int CR=0x0D;
	public static final int NL=0x0A;
	public static final byte[] CRNL = {CR, NL};
}
