/*
 * Raises exceptions through UncaughtExceptionDialog on a separate thread. It checks that the
 * dialog shows the exception and its stack trace, that the continue button closes it and lets the
 * raising thread end, and that an OutOfMemoryError gets a message about memory.
 */
package com.quasalix.util.swing;

import static com.quasalix.util.swing.Gui.*;
import static org.junit.Assert.*;

import javax.swing.JButton;
import javax.swing.JEditorPane;

import org.junit.Test;

public class UncaughtExceptionDialogTest {

	private Thread raise(final UncaughtExceptionDialog dialog, final Throwable error) {
		// Raised off the test thread, as the handler call may not return until the dialog is
		// answered.
		Thread thread = new Thread(() -> dialog.uncaughtException(Thread.currentThread(), error));
		thread.start();
		return thread;
	}

	@Test
	public void showsTheErrorAndContinueClosesIt() throws Exception {
		UncaughtExceptionDialog dialog = new UncaughtExceptionDialog();
		JEditorPane message = field(dialog, "message");
		Thread thread = raise(dialog, new IllegalStateException("broken state"));
		await(() -> dialog.isShowing());
		assertTrue(message.getText().contains("java.lang.IllegalStateException: broken state"));
		// The throwable was created in this test method, so that method's frame appears as a
		// tab-indented line.
		assertTrue(message.getText().contains("\tcom.quasalix.util.swing.UncaughtExceptionDialogTest.showsTheErrorAndContinueClosesIt"));

		JButton continueButton = field(dialog, "continueButton");
		edt(() -> continueButton.doClick());
		// The raising thread has to end within five seconds of the click.
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertFalse(dialog.isShowing());

		thread = raise(dialog, new OutOfMemoryError());
		// The dialog is reused, and the memory message replaces the earlier text.
		await(() -> dialog.isShowing() && message.getText().contains("run out of memory"));
		edt(() -> continueButton.doClick());
	}
}
