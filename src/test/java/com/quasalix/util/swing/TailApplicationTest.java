/*
 * Tests TailApplication end to end through real windows and user preferences. Each test clears the
 * preference node, builds the frame on the event thread, and clicks menu items. Because file
 * choosers and option panes are modal, those clicks are queued with invokeLater. The test then
 * polls until the dialog is showing and answers it on the event thread. Preferences set before
 * start-up show in the window; actions taken in the window show back in the preference store.
 */
package com.quasalix.util.swing;

import static com.quasalix.util.swing.Gui.*;
import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TailApplicationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The same node the application reads and writes, so values put here steer start-up.
	 */
	private Preferences pref = Preferences.userNodeForPackage(TailApplication.class);
	private TailApplication app;

	@Before
	public void clearPrefs() throws Exception {
		// Clears values left by an earlier test or by the application.
		pref.clear();
	}

	@After
	public void close() throws Exception {
		// Disposes every frame, which also removes dialogs owned by them.
		for (Frame f : Frame.getFrames()) {
			f.dispose();
		}
	}

	/** A new window, not shown. */
	private TailApplication start() throws Exception {
		// Swing components are built on the event thread.
		edt(() -> app = new TailApplication());
		return app;
	}

	private String text() throws Exception {
		TailPanel panel = field(app, "tailPanel1");
		return panel.getText();
	}

	/** Clicks the menu item later, as it may open a modal dialog. */
	private void click(JMenuItem item) {
		// invokeAndWait would block here until the modal dialog closed.
		EventQueue.invokeLater(() -> item.doClick());
	}

	private void choose(String menuItem, File file) throws Exception {
		click(field(app, menuItem));
		// Polls until the chooser is visible, failing after about ten seconds.
		JFileChooser chooser = await(() -> showing(JFileChooser.class));
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private String answer(int option) throws Exception {
		JOptionPane pane = await(() -> showing(JOptionPane.class));
		// Setting the pane's value closes it as though that button had been pressed.
		edt(() -> pane.setValue(option));
		return pane.getMessage().toString();
	}

	@Test
	public void startsWithTheLastFileOrTheStartUpLocation() throws Exception {
		File last = write(tmp.newFile(), lines(1, 20), false);
		pref.put(TailApplication.PREF_FILE_NAME, last.getPath());
		pref.putInt(TailApplication.PREF_INIT_LINES, 3);
		pref.putBoolean(TailApplication.PREF_SCROLL_LOCK, true);
		// main shows the window itself, so the test finds it among the showing windows.
		TailApplication.main(new String[0]);
		app = await(() -> showing(TailApplication.class));
		// main installs UncaughtExceptionDialog as the default handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionDialog);
		assertEquals("File", app.getJMenuBar().getMenu(0).getText());
		assertEquals("Recent", app.getJMenuBar().getMenu(1).getText());
		assertEquals("Clear", ((JButton) find(app, JButton.class)).getText());
		assertTrue(((TailPanel) field(app, "tailPanel1")).isScrollLock());
		assertEquals("Tail (" + last + ")", app.getTitle());
		await(() -> text().equals(lines(18, 20)));
		close();

		File location = write(tmp.newFile(), lines(1, 20), false);
		// With load-last off, the start-up location is opened instead of the last file.
		pref.putBoolean(TailApplication.PREF_LOAD_LAST, false);
		pref.put(TailApplication.PREF_INIT_LOCATION, location.getPath());
		// in one event, so that no late resize event of the window shown above stores another width
		int[] width = new int[1];
		edt(() -> {
			pref.putInt(TailApplication.PREF_WIDTH, 500);
			app = new TailApplication();
			width[0] = app.getWidth();
		});
		// The stored width is applied when the frame is built.
		assertEquals(500, width[0]);
		assertEquals("Tail (" + location + ")", app.getTitle());
	}

	@Test
	public void recentListsOpenedFilesNewestFirst() throws Exception {
		File a = write(tmp.newFile("a.log"), "a\n", false);
		File b = write(tmp.newFile("b.log"), "b\n", false);
		File c = write(tmp.newFile("c.log"), "c\n", false);
		// Only the two newest of three opened files are kept.
		pref.putInt(TailApplication.PREF_MAX_RECENT, 2);
		start();
		for (File f : new File[] {a, b, c}) {
			choose("openMenuItem", f);
			// Waits for each file to open, so that the recent list gets them in order a, b, c.
			await(() -> app.getTitle().equals("Tail (" + f + ")"));
		}
		JMenu recent = field(app, "recentMenu");
		assertEquals(2, recent.getItemCount());
		assertEquals(c.getPath(), recent.getItem(0).getText());
		assertEquals(b.getPath(), recent.getItem(1).getText());

		// Item 1 is b. Reopening it moves it to the top.
		click(recent.getItem(1));
		await(() -> text().equals("b\n"));
		assertEquals(b.getPath(), recent.getItem(0).getText());
		// The list is stored newest first, joined by newlines.
		assertEquals(b.getPath() + "\n" + c.getPath(), pref.get(TailApplication.PREF_RECENT, null));

		c.delete();
		// Item 1 is now c, which has been deleted, so an error message comes up.
		click(recent.getItem(1));
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("The selected file was not valid"));
	}

	@Test
	public void saveWritesTheViewAndAsksBeforeOverwriting() throws Exception {
		File log = write(tmp.newFile(), lines(1, 5), false);
		// Loads this file at start-up, and the view shows all five lines.
		pref.put(TailApplication.PREF_FILE_NAME, log.getPath());
		start();
		await(() -> text().equals(lines(1, 5)));

		File out = new File(tmp.getRoot(), "saved.txt");
		choose("saveMenuItem", out);
		// Saving writes the text of the view, not a copy of the source file.
		await(() -> out.exists() && new String(Files.readAllBytes(out.toPath())).equals(lines(1, 5)));

		write(out, "keep", false);
		choose("saveAsMenuItem", out);
		// Choosing an existing file asks first. Answering no must leave the file as it is.
		assertTrue(answer(JOptionPane.NO_OPTION).contains("already exists"));
		// Waits for queued events to finish, so that a write caused by the answer would already
		// have happened.
		edt(() -> { });
		assertEquals("keep", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void preferencesOkStoresAndCancelLeaves() throws Exception {
		// Set so that a blank field can be seen to remove it.
		pref.put(TailApplication.PREF_INIT_LOCATION, "/somewhere");
		start();
		PreferenceDialog dialog = preferences();
		JSpinner initLines = field(dialog, "initLinesSpinner");
		JSpinner maxLines = field(dialog, "maxLinesSpinner");
		JTextField location = field(dialog, "initFileFld");
		JButton ok = field(dialog, "jButton1");
		edt(() -> {
			initLines.setValue(4);
			maxLines.setValue(50);
			// A blank location removes the preference instead of storing spaces.
			location.setText(" ");
			ok.doClick();
		});
		// Lets the events raised by the click run before the checks.
		edt(() -> { });
		TailPanel panel = field(app, "tailPanel1");
		assertEquals(4, panel.getInitLines());
		assertEquals(50, panel.getMaxLines());
		assertEquals(50, pref.getInt(TailApplication.PREF_MAX_LINES, 0));
		assertNull(pref.get(TailApplication.PREF_INIT_LOCATION, null));

		dialog = preferences();
		JSpinner initLinesAgain = field(dialog, "initLinesSpinner");
		JButton cancel = field(dialog, "jButton2");
		edt(() -> {
			initLinesAgain.setValue(7);
			cancel.doClick();
		});
		edt(() -> { });
		assertEquals(4, panel.getInitLines());
		// Cancel leaves both the panel and the stored value at 4.
		assertEquals(4, pref.getInt(TailApplication.PREF_INIT_LINES, 0));

		PreferenceDialog closed = preferences();
		JSpinner initLinesClosed = field(closed, "initLinesSpinner");
		edt(() -> {
			initLinesClosed.setValue(9);
			// Closing the window discards the edit, just as cancel does.
			closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
		});
		edt(() -> { });
		assertEquals(4, panel.getInitLines());
	}

	private PreferenceDialog preferences() throws Exception {
		// Queued, because the preference dialog is modal.
		click(field(app, "preferenceMenu"));
		return await(() -> showing(PreferenceDialog.class));
	}
}
