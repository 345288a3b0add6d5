/*
 * Adapts ILogger to a log4j Logger obtained per class. Each logging and check method forwards to
 * that logger. setLevel translates the ILogger level to the matching log4j level.
 */
package com.quasalix.core;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class Log4JLogger implements ILogger {
	Logger logger;

	@Override
	public void debug(String msg) {
		logger.debug(msg);		
	}

	@Override
	public void debug(String msg, Throwable error) {
		logger.debug(msg,error);
		
	}

	@Override
	public void error(String msg) {
		logger.error(msg);
		
	}

	@Override
	public void error(String msg, Throwable error) {
		logger.error(msg,error);
	}

	@Override
	public void info(String msg) {
		logger.info(msg);		
	}

	@Override
	public void info(String msg, Throwable error) {
		logger.info(msg,error);		
	}

	/**
	 * Must be called before any other method: every other method dereferences logger, which stays
	 * null until here.
	 */
	@Override
	public void init(Class<?> cls) {
		logger = LogManager.getLogger(cls);
		
	}

	@Override
	public boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return logger.isEnabledFor(org.apache.log4j.Level.ERROR);
	}

	@Override
	public boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	/**
	 * ERROR and DEBUG map directly, and anything else, including INFO or null, becomes log4j INFO.
	 */
	@Override
	public void setLevel(Level level) {
		org.apache.log4j.Level l = null;
		if (level==Level.ERROR) {
			l = org.apache.log4j.Level.ERROR;
		} else if (level==Level.DEBUG) {
			l = org.apache.log4j.Level.DEBUG;
		} else {
			l = org.apache.log4j.Level.INFO;
		}
		logger.setLevel(l);
		
	}

}
