/*
 * Main window of a file-tailing viewer built around a TailPanel, with a File menu for opening,
 * saving the panel text, editing preferences and exiting, and a Recent menu of earlier files. The
 * constructor builds the components, then loadPrefs restores window geometry, panel settings, the
 * recent list and possibly a start-up file from this package's per-user preference node. After
 * that, each setting change, window move or resize, and each file opened through setFile is
 * written straight back to that node, and Exit just ends the JVM. setFile is how the menus change
 * the monitored file, keeping the recent list, its menu and the stored last-file name in step.
 */
package com.quasalix.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class TailApplication extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys under which settings are stored in the preference node; changing a key's text makes
	 * values already stored under the old key unreachable.
	 */
	public static final String PREF_WIDTH = "Width";
	public static final String PREF_HEIGHT = "Height";
	public static final String PREF_LOC_X = "Location_X";
	public static final String PREF_LOC_Y = "Location_Y";
	public static final String PREF_MAX_LINES = "MaxLines";
	public static final String PREF_SCROLL_LOCK = "ScrollLock";
	public static final String PREF_FILE_NAME = "FileName";
	public static final String PREF_INIT_LINES = "InitLines";

	public static final String PREF_RECENT = "Recent";
	public static final String PREF_MAX_RECENT = "MaxRecent";
	public static final String PREF_LOAD_LAST = "LoadLast";
	public static final String PREF_INIT_LOCATION = "InitLocation";


	/**
	 * Per-user node for this package, created in loadPrefs; every handler that persists a setting
	 * writes to it.
	 */
	private Preferences pref;
	/**
	 * Set only at the end of loadPrefs; the move and resize handlers store geometry only while it
	 * is true.
	 */
	private boolean inited = false;
	private File monitoredDir;
	private File monitoredFile;
	private File saveFile;
	/**
	 * Absolute paths, most recent first, holding at most maxRecent entries after each setFile; the
	 * list is also stored as one newline-joined string under PREF_RECENT.
	 */
	private List<String> recent = new ArrayList<String>();
	private int maxRecent = 10;
	/**
	 * Null when unset or blank: loadPrefs and the preference handler both trim the value and turn
	 * an empty result into null.
	 */
	private String initLocation;
	private boolean isLoadOnStartup = true;

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private JMenuItem exitMenuItem;
	private JMenu fileMenu;
	private JMenuBar menuBar;
	private JMenuItem openMenuItem;
	private JMenuItem preferenceMenu;
	private JMenu recentMenu;
	private JMenuItem saveAsMenuItem;
	private JMenuItem saveMenuItem;
	private TailPanel tailPanel1;

	public TailApplication() {
		super();
		initComponents();
		loadPrefs();
	}

	/**
	 * Rebuilds the Recent menu from scratch so it mirrors the list order. Paths longer than 70
	 * characters are shown as the first 30 characters, an ellipsis and the last 30, so a
	 * 100-character path becomes a 63-character label; the listener still opens the full path held
	 * in name.
	 */
	private void setRecentMenu() {
		recentMenu.removeAll();

		int sz = recent.size();
		for (int idx  = 0; idx < sz; idx++) {
			String name = recent.get(idx);
			String nm = name;
			if (nm.length() > 70) {
				nm = nm.substring(0, 30) + "..." + nm.substring(nm.length()-30);
			}
			JMenuItem item = new JMenuItem(nm);
			item .addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Each item captures its own path. A failure is shown in an error dialog and
					// leaves monitoredFile and the list unchanged.
					File file = new File(name);
					try {
						setFile(file);
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(TailApplication.this, "The selected file was not valid. ex="+ex, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}

			});
			recentMenu.add(item);
		}
	}

	private void loadPrefs() {
		pref = Preferences.userNodeForPackage(TailApplication.class );

		// Defaults of 600 wide by 800 high apply when nothing is stored. The window is then
		// centred unless a stored location exists; for example, the default size on a 1920x1080
		// screen gives x = 660 and y = 140.
		int w = pref.getInt(PREF_WIDTH, 600);
		int h = pref.getInt(PREF_HEIGHT, 800);
		setSize(w, h);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (dim.width - w)/2;
		int y = (dim.height - h)/2;

		x = pref.getInt(PREF_LOC_X, x);
		y = pref.getInt(PREF_LOC_Y, y);
		setLocation(x,y);

		maxRecent  = pref.getInt(PREF_MAX_RECENT, maxRecent);
		isLoadOnStartup = pref.getBoolean(PREF_LOAD_LAST, isLoadOnStartup);
		initLocation = pref.get(PREF_INIT_LOCATION, initLocation);

		// A blank stored location is treated as unset and deleted, so it cannot be chosen as the
		// start-up target below.
		if (initLocation != null) {
			initLocation = initLocation.trim();
			if (initLocation.length() == 0) {
				initLocation = null;
				pref.remove(PREF_INIT_LOCATION);
			}
		}

		int max =  pref.getInt(PREF_MAX_LINES, 5000);
		tailPanel1.setMaxLines(max);

		// These listeners persist values changed from within the panel itself; they are added
		// after the initial setters, so restoring a stored value does not trigger them.
		tailPanel1.addPropertyChangeListener("MaxLines", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				pref.putInt(PREF_MAX_LINES, tailPanel1.getMaxLines());
			}
		});

		int initLines =  pref.getInt(PREF_INIT_LINES, 10);
		tailPanel1.setInitLines(initLines);

		tailPanel1.addPropertyChangeListener("InitLines", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				pref.putInt(PREF_INIT_LINES, tailPanel1.getInitLines());
			}
		});

		tailPanel1.setScrollLock(pref.getBoolean(PREF_SCROLL_LOCK, tailPanel1.isScrollLock()));

		tailPanel1.addPropertyChangeListener("ScrollLock", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				pref.putBoolean(PREF_SCROLL_LOCK, tailPanel1.isScrollLock());
			}
		});

		// The start-up target is the last opened file when load-last is on, otherwise the
		// configured location, or nothing. A directory only becomes the folder the open dialog
		// starts in. A file sets monitoredDir to its parent, kept only if that parent exists, and
		// is opened only when it exists, is a regular file and is readable.
		String tmp = null;

		if(isLoadOnStartup) {
			tmp = pref.get(PREF_FILE_NAME, null);
		}
		else if (initLocation != null) {
			tmp = initLocation;
		}

		if(tmp != null) {
			File tmpFile = new File(tmp);
			if (tmpFile.isDirectory()) {
				monitoredDir = tmpFile;
			}
			else {
				monitoredDir = tmpFile.getParentFile();
				if (monitoredDir != null && ! monitoredDir.exists()) { 
					monitoredDir = null;
				}
				if(tmpFile.exists() && tmpFile.isFile() && tmpFile.canRead()) {
					// If the panel rejects the file, the exception is dropped and the window
					// starts with no monitored file and the plain title.
					try {
						tailPanel1.setInput(tmpFile);
						monitoredFile = tmpFile;
						setTitle("Tail ("+monitoredFile+")");
					} catch (Exception e) {
					}
				}
			}
		}

		// Restores the recent list from its newline-joined form, trimming each entry and skipping
		// blank ones; the list is not cut to maxRecent here.
		tmp = pref.get(PREF_RECENT,null);
		if (tmp != null) {
			String[] parts = tmp.split("\n");
			for (int idx = 0; idx <  parts.length; idx++) {
				parts[idx] = parts[idx].trim();
				if (parts[idx].length() > 0) {
					recent.add(parts[idx]);
				}
			}
		}

		setRecentMenu();


		// From here on, moves and resizes are persisted by the component listener.
		inited = true;
	}

	private void initComponents() {
		tailPanel1 = new TailPanel();
		menuBar = new JMenuBar();
		fileMenu = new JMenu();
		openMenuItem = new JMenuItem();
		saveMenuItem = new JMenuItem();
		saveAsMenuItem = new JMenuItem();
		preferenceMenu = new JMenuItem();
		exitMenuItem = new JMenuItem();
		recentMenu = new JMenu();

		setTitle("Tail");
		// Closing the frame exits the JVM, just as the Exit menu item does.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent evt) {
				formComponentResized(evt);
			}
			@Override
			public void componentMoved(ComponentEvent evt) {
				formComponentMoved(evt);
			}
		});

		getContentPane().add(tailPanel1, BorderLayout.CENTER);

		fileMenu.setText("File");

		openMenuItem.setText("Open");
		openMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(openMenuItem);

		saveMenuItem.setText("Save");
		saveMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(saveMenuItem);

		saveAsMenuItem.setText("Save As ...");
		saveAsMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				saveAsMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(saveAsMenuItem);

		preferenceMenu.setText("Preferences");
		preferenceMenu.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				preferenceMenuActionPerformed(evt);
			}
		});
		fileMenu.add(preferenceMenu);

		exitMenuItem.setText("Exit");
		exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				exitMenuItemActionPerformed(evt);
			}
		});
		fileMenu.add(exitMenuItem);

		menuBar.add(fileMenu);

		recentMenu.setText("Recent");
		menuBar.add(recentMenu);

		setJMenuBar(menuBar);

		pack();
	}// GEN-END:initComponents

	private void preferenceMenuActionPerformed(ActionEvent evt) {
		// Current panel values seed the dialog; the modal showDialog returns only after the user
		// closes it, so the result can be read straight after.
		PreferenceDialog pd = new PreferenceDialog();
		int initLines =  tailPanel1.getInitLines();
		int maxLines =  tailPanel1.getMaxLines();
		pd.showDialog(maxRecent, isLoadOnStartup, initLocation, initLines, maxLines);
		// On OK each value is applied and stored at once. maxRecent is only saved here; the recent
		// list itself is cut to the new limit on the next setFile.
		if (! pd.isCanceled()) {
			initLines = pd.getInitLines();
			tailPanel1.setInitLines(initLines);
			pref.putInt(PREF_INIT_LINES, initLines);

			maxLines = pd.getMaxLines();
			tailPanel1.setMaxLines(maxLines);
			pref.putInt(PREF_MAX_LINES, maxLines);
			maxRecent = pd.getMaxRecent();
			pref.putInt(PREF_MAX_RECENT, maxRecent);
			isLoadOnStartup = pd.isLoadLast();
			pref.putBoolean(PREF_LOAD_LAST, isLoadOnStartup);
			// A null or blank location removes the key, so loadPrefs finds it unset.
			initLocation = pd.getInitLocation();
			if (initLocation != null) {
				initLocation = initLocation.trim();
				if (initLocation.length() == 0) {
					initLocation = null;
					pref.remove(PREF_INIT_LOCATION);
				}
				else {
					pref.put(PREF_INIT_LOCATION, initLocation);
				}
			}
			else {
				pref.remove(PREF_INIT_LOCATION);
			}
		}
	}

	/**
	 * Writing is delegated to the Save handler, which finds saveFile set and writes directly
	 * instead of calling back here.
	 */
	private void saveAsMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_saveAsMenuItemActionPerformed
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if(saveFile != null) {
			fc.setSelectedFile(saveFile);
		}
		if(fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			saveFile   = fc.getSelectedFile();
			if (saveFile .exists()) {
				int value = JOptionPane.showConfirmDialog(this, saveFile+" already exists.\nDo you want to over write it?", "Please Confirm", JOptionPane.YES_NO_OPTION);
				if (value != JOptionPane.YES_OPTION) {
					return;
				}
			}

			saveMenuItemActionPerformed(evt);
		}
	}// GEN-LAST:event_saveAsMenuItemActionPerformed

	private void saveMenuItemActionPerformed(ActionEvent evt) {// GEN-FIRST:event_saveMenuItemActionPerformed
		// With no target yet, this defers to Save As, which calls back here only after assigning
		// saveFile; that ends the mutual recursion.
		if(saveFile == null) {
			saveAsMenuItemActionPerformed(evt);
		}
		else {
			// Missing parent directories are created before the stream is opened.
			File dir = saveFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			try {
				OutputStream out = new FileOutputStream(saveFile);
				try {
					String text = tailPanel1.getText();
					// Writes the panel's whole text using the platform default charset, replacing
					// any existing content; any failure, including one from close, is reported in
					// an error dialog.
					out.write(text.getBytes());
					out.flush();
				} finally {
					out.close();
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Error saving data. e="+e, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}// GEN-LAST:event_saveMenuItemActionPerformed

	private void openMenuItemActionPerformed(ActionEvent evt) {
		JFileChooser fc = new JFileChooser();
		// The chooser starts on the monitored file if there is one, otherwise in the last known
		// directory.
		if(monitoredFile != null) {
			fc.setSelectedFile(monitoredFile);
		}
		else if (monitoredDir != null) {
			fc.setCurrentDirectory(monitoredDir);
		}

		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			File tmp = fc.getSelectedFile();
			try {
				setFile(tmp);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,"The selected file was not valid. e="+e, "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Opens the file in the panel first, so if setInput throws, nothing else here changes. On
	 * success it records the file and its parent, stores the absolute path as the last file and
	 * moves that path to the front of the recent list without duplicates. It then trims the list
	 * to maxRecent, persists it and rebuilds the menu. Example with maxRecent 3 and list [a, b,
	 * c]: opening b gives [b, a, c]; opening d then gives [d, b, a, c], trimmed to [d, b, a].
	 */
	private void setFile(File tmp) throws FileNotFoundException, IOException {
		tailPanel1.setInput(tmp);
		monitoredFile = tmp;
		setTitle("Tail ("+monitoredFile+")");
		monitoredDir = monitoredFile.getParentFile();
		String name = monitoredFile.getAbsolutePath();
		pref.put(PREF_FILE_NAME, name);
		Iterator<String> it = recent.iterator();
		while(it.hasNext()) {
			String nm =  it.next();
			if (nm.equals(name)) {
				it.remove();
			}
		}
		recent.add(0, name);
		int sz = recent.size();
		// Drops the oldest entries from the end; a maxRecent of zero or less leaves the list
		// empty.
		while (sz > maxRecent ) {
			recent.remove(sz-1);
			sz--;
		}
		// Entries are joined with newlines, the format loadPrefs splits on.
		StringBuffer buf = new StringBuffer();
		for(int idx = 0; idx < sz; idx++) {
			if (idx>0) {
				buf.append('\n');
			}
			buf.append(recent.get(idx));
		}

		pref.put(PREF_RECENT, buf.toString());

		setRecentMenu();
	}

	/**
	 * Handlers that run before loadPrefs completes store nothing, so the geometry loadPrefs just
	 * applied is not written back during construction.
	 */
	private void formComponentMoved(ComponentEvent evt) {// GEN-FIRST:event_formComponentMoved
		if(inited) {
			Point loc = getLocation();
			pref.putInt(PREF_LOC_X, loc.x);
			pref.putInt(PREF_LOC_Y, loc.y);
		}
	}// GEN-LAST:event_formComponentMoved

	private void formComponentResized(ComponentEvent evt) {// GEN-FIRST:event_formComponentResized
		if(inited) {
			Dimension sz = getSize();
			pref.putInt(PREF_WIDTH, sz.width);
			pref.putInt(PREF_HEIGHT, sz.height);
		}
	}// GEN-LAST:event_formComponentResized

	private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_exitMenuItemActionPerformed
		System.exit(0);
	}// GEN-LAST:event_exitMenuItemActionPerformed

	public static void main(String[] args) {
		// Give the System the appropriate Look and Feel from the JRE.  If not ignore the exception 
		// and go with the default L&F.
		try {
			UIManager.setLookAndFeel(
					UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) { }
		// Handle all uncaught exceptions.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionDialog());

		// The window is created and shown on the event dispatch thread, where Swing expects
		// components to be built.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				TailApplication d = new TailApplication();
				d.setVisible(true);
			}
		});
	}
}
