/*
 * Modal dialog that edits the tail viewer's settings: how many recent files to keep, whether to
 * reopen the last file, a start up location, and the initial and maximum line counts. A caller
 * passes the current values to showDialog, which fills the controls and blocks until OK, Cancel or
 * the window close disposes the dialog. Afterwards isCanceled reports which of these happened, and
 * the getters read the edited values back from the controls. The checkbox state decides whether
 * the location field and Browse button are enabled; updateSelection keeps them in step both when
 * the dialog is shown and on every toggle.
 */
package com.quasalix.util.swing;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class PreferenceDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Read by isCanceled once showDialog has returned; only OK's handler leaves it false.
	 */
	private boolean cancel;
	private JButton browseButton;
	private JTextField initFileFld;
	private JSpinner initLinesSpinner;
	private JPanel initPanel;
	private JButton jButton1;
	private JButton jButton2;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JCheckBox loadLastCheckbox;
	private JSpinner maxLinesSpinner;
	private JSpinner maxRecentSpinner;

	public PreferenceDialog() {
		super();
		// Modality is what makes setVisible inside showDialog block, so a caller can read the
		// results on the next line.
		setModal(true);
		initComponents();
	}

	public void showDialog(int maxRecent, boolean isLoadOnStartup, String initLocation, int initLines, int maxLines) {
		initFileFld.setText(initLocation);
		loadLastCheckbox.setSelected(isLoadOnStartup);
		maxRecentSpinner.setValue(maxRecent);
		maxLinesSpinner.setValue(maxLines);
		initLinesSpinner.setValue(initLines);
		// setSelected does not fire the checkbox's action listener, so this call is needed to sync
		// the enabled state with the incoming value.
		updateSelection();
		
		// Centres the dialog on the screen using its packed size. For example, a 600x260 dialog on
		// a 1920x1080 screen lands at (660, 410).
		Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
		int x = (sz.width - getWidth())/2;
		int y = (sz.height - getHeight())/2;
		setLocation(x, y);
		
		// Closing the window counts as Cancel; only OK clears this.
		cancel = true;
		// Blocks here until an OK, Cancel or close handler disposes the dialog.
		setVisible(true);
	}

	public boolean isCanceled() {
		return cancel;
	}
	
	public int getMaxRecent() {
		// The spinner value is read through Number and intValue, which turns the model's boxed
		// value into the primitive the caller stores.
		return((Number)maxRecentSpinner.getValue()).intValue();
	}
	
	public boolean isLoadLast() {
		return loadLastCheckbox.isSelected();
	}
	
	public String getInitLocation() {
		return initFileFld.getText();
	}
	
	public int getMaxLines() {
		return ((Number)maxLinesSpinner.getValue()).intValue();
	}

	public int getInitLines() {
		return ((Number)initLinesSpinner.getValue()).intValue();
	}
	
	private void initComponents() {
		loadLastCheckbox = new JCheckBox();
		maxRecentSpinner = new JSpinner();
		jLabel1 = new JLabel();
		initPanel = new JPanel();
		initFileFld = new JTextField();
		browseButton = new JButton();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jLabel2 = new JLabel();
		initLinesSpinner = new JSpinner();
		jLabel3 = new JLabel();
		maxLinesSpinner = new JSpinner();

		// Disposing on close ends the blocking setVisible in showDialog, leaving cancel as
		// showDialog set it.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Every child is placed at fixed pixel coordinates; a -1 width or height in the
		// constraints lets that component use its preferred size.
		getContentPane().setLayout(new AbsoluteLayout());

		loadLastCheckbox.setText("Load last file on start up");
		loadLastCheckbox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadLastCheckboxActionPerformed(evt);
			}
		});
		getContentPane().add(loadLastCheckbox, new AbsoluteConstraints(30, 50, -1, -1));
		getContentPane().add(maxRecentSpinner, new AbsoluteConstraints(120, 20, 40, -1));

		jLabel1.setText("Max recent files");
		getContentPane().add(jLabel1, new AbsoluteConstraints(30, 20, -1, 20));

		// The location field and Browse button sit in a titled panel with its own absolute layout,
		// so their coordinates are relative to that panel.
		initPanel.setBorder(BorderFactory.createTitledBorder("Start up location"));
		initPanel.setLayout(new AbsoluteLayout());
		initPanel.add(initFileFld, new AbsoluteConstraints(20, 40, 400, 20));

		browseButton.setText("Browse");
		browseButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				browseButtonActionPerformed(evt);
			}
		});
		initPanel.add(browseButton, new AbsoluteConstraints(430, 40, -1, -1));
		getContentPane().add(initPanel, new AbsoluteConstraints(30, 90, 520, 80));

		jButton1.setText("OK");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		getContentPane().add(jButton1, new AbsoluteConstraints(200, 200, -1, -1));

		jButton2.setText("Cancel");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		getContentPane().add(jButton2, new AbsoluteConstraints(290, 200, -1, -1));

		jLabel2.setText("Initial Lines");
		getContentPane().add(jLabel2, new AbsoluteConstraints(190, 20, -1, 20));
		getContentPane().add(initLinesSpinner, new AbsoluteConstraints(260, 20, 60, -1));

		jLabel3.setText("Max Lines");
		getContentPane().add(jLabel3, new AbsoluteConstraints(340, 20, 50, 20));
		getContentPane().add(maxLinesSpinner, new AbsoluteConstraints(410, 20, 70, -1));

		// pack sizes the dialog to enclose the absolutely placed components, giving showDialog the
		// width and height it centres with.
		pack();
	}// GEN-END:initComponents

	private void browseButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_browseButtonActionPerformed
		// Files and directories are both allowed, because TailApplication treats a directory as a
		// folder to browse from and a file as one to open.
		JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		File file = null;
		String fileName = initFileFld.getText();
		// Only a non-empty field seeds the chooser; otherwise the chooser opens at its default
		// directory.
		if (fileName != null && fileName.length() > 0) {
			file = new File(fileName);
			fc.setSelectedFile(file);
		}
		// Only an approved choice replaces the field, and it does so with the absolute path;
		// cancelling the chooser keeps whatever was typed.
		if (fc.showDialog(this, "Initial Location") == JFileChooser.APPROVE_OPTION) {
			fileName = fc.getSelectedFile().getAbsolutePath();
			initFileFld.setText(fileName);
		}
	}// GEN-LAST:event_browseButtonActionPerformed

	private void loadLastCheckboxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_loadLastCheckboxActionPerformed
		updateSelection();
	}// GEN-LAST:event_loadLastCheckboxActionPerformed


	/**
	 * When reopening the last file is checked, TailApplication ignores the start up location at
	 * start up, so the field and button are disabled; otherwise both are editable.
	 */
	private void updateSelection() {
		if (loadLastCheckbox.isSelected()) {
			initFileFld.setEnabled(false);
			browseButton.setEnabled(false);
		}
		else {
			initFileFld.setEnabled(true);
			browseButton.setEnabled(true);
		}
	}
	
	/**
	 * Cancel button handler.
	 */
	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton2ActionPerformed
		cancel = true;
		dispose();
	}// GEN-LAST:event_jButton2ActionPerformed

	/**
	 * OK button handler; clearing the flag before dispose makes isCanceled return false once
	 * showDialog returns.
	 */
	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_jButton1ActionPerformed
		cancel = false;
		dispose();
	}// GEN-LAST:event_jButton1ActionPerformed

	/**
	 * Standalone preview of the dialog with default control values; closing its window exits the
	 * JVM.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				PreferenceDialog dialog = new PreferenceDialog();
				dialog.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

}
