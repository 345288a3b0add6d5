/*
 * Logging abstraction: init binds a logger to a class, setLevel chooses a level, and each of three
 * levels has plain, throwable and enabled-check calls.
 */
package com.quasalix.core;

public interface ILogger {
	
	public static enum Level {
		DEBUG,
		ERROR,
		INFO
	}

	void init(Class<?> cls);

	void setLevel(Level lvl);

	void info(String str);

	void info(String str, Throwable e);
	
	boolean isInfoEnabled();

	void error(String msg);

	void error(String msg, Throwable e);

	boolean isErrorEnabled();

	void debug(String msg);

	void debug(String msg, Throwable e);
	
	boolean isDebugEnabled();

	
}
