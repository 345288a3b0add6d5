/*
 * Tests TailPanel against temporary files that are appended to while the panel reads them.
 * setInput starts a reader that fills the panel with the last initLines lines and then adds new
 * ones. Other checks cover replacing the file, trimming to maxLines unless scroll lock is on,
 * clearing, and Ctrl+F opening the find dialog.
 */
package com.quasalix.util.swing;

import static com.quasalix.util.swing.Gui.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TailPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TailPanel panel(int initLines, int maxLines) {
		TailPanel panel = new TailPanel();
		panel.setInitLines(initLines);
		panel.setMaxLines(maxLines);
		return panel;
	}

	@Test
	public void showsTheLastLinesThenFollowsTheFile() throws Exception {
		File log = write(tmp.newFile(), lines(1, 50), false);
		final TailPanel panel = panel(5, 100);
		JTextArea area = field(panel, "jTextArea1");
		boolean[] offEventThread = new boolean[1];
		// Records any text-area update made off the event thread.
		area.addCaretListener(e -> offEventThread[0] |= !EventQueue.isDispatchThread());
		panel.setInput(log);
		await(() -> panel.getText().equals(lines(46, 50)));
		write(log, lines(51, 52), true);
		await(() -> panel.getText().equals(lines(46, 52)));
		// Every update, including those from the file reader, must have run on the event thread.
		assertFalse(offEventThread[0]);
	}

	@Test
	public void aSecondFileReplacesTheFirst() throws Exception {
		File first = write(tmp.newFile(), lines(1, 10), false);
		File second = write(tmp.newFile(), lines(101, 110), false);
		final TailPanel panel = panel(3, 100);
		panel.setInput(first);
		await(() -> panel.getText().equals(lines(8, 10)));
		// Reaches the reader thread for the first file through the panel's monitor.
		Thread firstReader = field(field(panel, "monitor"), "thread");
		panel.setInput(second);
		// setInput has stopped the old reader before it returns.
		assertFalse(firstReader.isAlive());
		write(first, lines(11, 12), true);
		write(second, lines(111, 111), true);
		await(() -> panel.getText().equals(lines(108, 111)));
		// Waits so that lines appended to the first file would have shown up had its reader still
		// been running.
		Thread.sleep(500);
		assertEquals(lines(108, 111), panel.getText());
	}

	@Test
	public void maxLinesTrimsOnlyWithoutScrollLockAndClearEmpties() throws Exception {
		File log = write(tmp.newFile(), lines(1, 10), false);
		final TailPanel panel = panel(6, 3);
		panel.setInput(log);
		await(() -> panel.getText().equals(lines(8, 10)));

		JRadioButton scrollLock = field(panel, "scrollLockRadioButton");
		edt(() -> scrollLock.doClick());
		assertTrue(panel.isScrollLock());
		write(log, lines(11, 12), true);
		// With scroll lock on, nothing is trimmed, and the view grows to five lines.
		await(() -> panel.getText().equals(lines(8, 12)));

		JButton clear = field(panel, "clearButton");
		edt(() -> clear.doClick());
		assertEquals("", panel.getText());
	}

	@Test
	public void ctrlFOpensFindAndPlainFDoesNot() throws Exception {
		final JTextArea area = field(new TailPanel(), "jTextArea1");
		press(area, 0);
		assertNull(showing(FindDialog.class));
		press(area, KeyEvent.CTRL_DOWN_MASK);
		Window find = await(() -> showing(FindDialog.class));
		edt(() -> find.dispose());
	}

	private void press(JTextArea area, int modifiers) throws Exception {
		KeyEvent f = new KeyEvent(area, KeyEvent.KEY_PRESSED, 0, modifiers, KeyEvent.VK_F, 'f');
		// Calls the area's first key listener directly, so no focus or showing window is needed.
		edt(() -> area.getKeyListeners()[0].keyPressed(f));
	}
}
