/*
 * Captures the output of the class logger in a StringWriter with log4j's SimpleLayout. It then
 * drives Log4JLogger through its default level, DEBUG and ERROR, checking both the enabled flags
 * and which messages reach the writer.
 */
package com.quasalix.core;

import static org.junit.Assert.*;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class Log4JLoggerTest {

	@Test
	public void logsAtTheChosenLevel() {
		StringWriter out = new StringWriter();
		Logger.getLogger(Log4JLoggerTest.class).addAppender(new WriterAppender(new SimpleLayout(), out));
		// The root logger must already have an appender from the configuration file for this setup
		// to hold.
		assertTrue("log4j.properties sets up the console", Logger.getRootLogger().getAllAppenders().hasMoreElements());

		ILogger log = new Log4JLogger();
		log.init(Log4JLoggerTest.class);
		log.info("an info");
		log.error("an error", new RuntimeException("why"));
		log.debug("hidden");
		// After init, the level lets info and error through but not debug.
		assertTrue(log.isInfoEnabled() && log.isErrorEnabled() && !log.isDebugEnabled());

		log.setLevel(ILogger.Level.DEBUG);
		assertTrue(log.isDebugEnabled());
		log.debug("shown");

		log.setLevel(ILogger.Level.ERROR);
		assertFalse(log.isInfoEnabled());
		log.info("dropped");
		// SimpleLayout writes "LEVEL - message", and the appender follows the error line with the
		// exception's stack trace.
		assertTrue(out.toString().startsWith("INFO - an info\nERROR - an error\njava.lang.RuntimeException: why\n"));
		assertTrue(out.toString().endsWith("DEBUG - shown\n"));
		assertFalse(out.toString().contains("hidden") || out.toString().contains("dropped"));
	}
}
