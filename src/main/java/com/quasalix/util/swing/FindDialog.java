/*
 * Non-modal find dialog for a JTextArea: the chosen value is searched as a literal, optionally
 * whole-word and case-insensitive, and each hit is stored as a start/end Point so Find Next can
 * step through them and select each one in the text area. Find re-reads the text, rebuilds the
 * match list and selects the first hit. Find Next moves pos forward or backward, wrapping or
 * clamping at the ends, and falls back to Find when there are no matches. Toggling the whole-word
 * or case checkbox clears the state and disables Find Next until Find runs again. Search values go
 * into a history list shared by all instances, newest first.
 */
package com.quasalix.util.swing;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextArea;

public class FindDialog extends javax.swing.JDialog {
	private static final long serialVersionUID = 1L;

	private JTextArea textArea;



	/**
	 * Search history shared by every dialog instance through the static field, newest value at
	 * index 0 and without duplicates.
	 */
	private static List<String> list = new ArrayList<String>();
	/**
	 * One Point per hit in text order: x is the start offset and y the end offset, exclusive, as
	 * Matcher reports them.
	 */
	private List<Point> matches = new ArrayList<Point>();
	/**
	 * Index into matches of the hit shown; -1 means no current hit.
	 */
	private int pos=-1;
	/**
	 * Snapshot of the text area taken by the last search; null marks that the next search starts
	 * over.
	 */
	private String text;
	/**
	 * Creates new form FindDialog
	 */
	public FindDialog(JTextArea textArea) {  
		// Non-modal and always on top, so the user can keep working in the text area while the
		// dialog stays visible.
		setModal(false);
		setAlwaysOnTop(true);
		this.textArea = textArea;
		// initComponents must run first because it creates valueCombobox, and it fills the combo
		// with placeholder items that the model set below replaces.
		initComponents();

		String selected = textArea.getSelectedText();
		// The current selection in the text area becomes the newest history entry unless it is
		// already present, in which case the history order is kept.
		if (selected!=null && selected.length()>0 && !list.contains(selected)) {
			list.add(0, selected);
		}
		String[] vals = list.toArray(new String[list.size()]);
		valueCombobox.setModel(new javax.swing.DefaultComboBoxModel<String>(vals));
		if (selected!=null && selected.length()>0) {
			valueCombobox.setSelectedItem(selected);
		}



	}

	/**
	 * An empty or missing value skips the search, leaving the previous matches in place;
	 * displayMatch and enabling Find Next still run.
	 */
	private void search() {
		Object obj = valueCombobox.getSelectedItem();
		
		if (obj!=null) {
			String val = obj.toString();
			if (val.length()>0) {
				if (text==null) {
					pos=-1;
				}

				// Finds run against this snapshot; Find Next reuses the stored offsets and does
				// not re-read the text area.
				text = textArea.getText();


				doTextSearch(val);


			}
		}
		displayMatch();
		findNextButton.setEnabled(true);

	}

	/**
	 * Selects the hit at pos and puts the caret at its start. With no valid hit nothing is
	 * selected and pos is reset to 0, which Find Next ignores because it checks matches.size()
	 * first.
	 */
	private void displayMatch() {
		int sz = matches.size();
		if (pos>=0 && pos<sz) {
			Point p = matches.get(pos);
			textArea.setCaretPosition(p.x);
			textArea.setSelectionStart(p.x);
			textArea.setSelectionEnd(p.y);
		} else {
			pos=0;
		}
	}

	private void doTextSearch(String val) {
		// Quoting makes every character literal, so a value such as a.b matches only a.b and not
		// axb.
		val = Pattern.quote(val);

		// whole words: the value must stand between word boundaries
		if (wholeWordsCheckbox.isSelected()) {
			val = new StringBuilder("\\b")
					.append(val)
					.append("\\b")
					.toString();
		} 

		doRegExpSearch(val);
	}

	/**
	 * Collects every match of regExp in text, for example value cat in "cat scat" gives (0,3) and
	 * (5,8), and with whole words only (0,3), since s and c inside scat leave no word boundary.
	 * pos ends at 0 when something matched, otherwise -1.
	 */
	private void doRegExpSearch(String regExp) {
		Pattern pattern=null;
		if (!caseSensativeCheckbox.isSelected()) {
			pattern =Pattern.compile(regExp, Pattern.CASE_INSENSITIVE);
		} else {
			pattern =Pattern.compile(regExp);
		}

		Matcher m =pattern.matcher(text);

		pos = -1;
		matches.clear();
		while (m.find()) {
			int start = m.start();
			int end = m.end();
			matches.add(new Point(start, end));
		}

		if (matches.size()>0) {
			pos=0;
		}


	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents() {

		// Generated layout: the combo is editable so new values can be typed, Forward and Wrap
		// Search start selected, and closing the dialog disposes it.
		directionGroup = new javax.swing.ButtonGroup();
		jLabel1 = new javax.swing.JLabel();
		valueCombobox = new javax.swing.JComboBox<String>();
		jPanel1 = new javax.swing.JPanel();
		forwardButton = new javax.swing.JRadioButton();
		backwardButton = new javax.swing.JRadioButton();
		jPanel2 = new javax.swing.JPanel();
		wholeWordsCheckbox = new javax.swing.JCheckBox();
		caseSensativeCheckbox = new javax.swing.JCheckBox();
		wrapCheckbox = new javax.swing.JCheckBox();
		findButton = new javax.swing.JButton();
		findNextButton = new javax.swing.JButton();
		cancelButton = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		jLabel1.setText("Find");
		getContentPane().add(jLabel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 40, 30, 20));

		valueCombobox.setEditable(true);
		valueCombobox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		valueCombobox.addItemListener(new java.awt.event.ItemListener() {
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
				valueComboboxItemStateChanged(evt);
			}
		});
		getContentPane().add(valueCombobox, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 40, 250, -1));

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createTitledBorder("Direction")));
		jPanel1.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		// The button group makes Forward and Backward mutually exclusive, which Find Next relies
		// on by treating not-Forward as Backward.
		directionGroup.add(forwardButton);
		forwardButton.setSelected(true);
		forwardButton.setText("Forward");
		jPanel1.add(forwardButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

		directionGroup.add(backwardButton);
		backwardButton.setText("Backward");
		jPanel1.add(backwardButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

		getContentPane().add(jPanel1, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 90, 110, 90));

		jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Options"));
		jPanel2.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

		wholeWordsCheckbox.setText("Whole Words");
		wholeWordsCheckbox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				wholeWordsCheckboxActionPerformed(evt);
			}
		});
		jPanel2.add(wholeWordsCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 50, -1, -1));

		caseSensativeCheckbox.setText("Case Sensative");
		caseSensativeCheckbox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				caseSensativeCheckboxActionPerformed(evt);
			}
		});
		jPanel2.add(caseSensativeCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 20, -1, -1));

		wrapCheckbox.setSelected(true);
		wrapCheckbox.setText("Wrap Search");
		jPanel2.add(wrapCheckbox, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

		getContentPane().add(jPanel2, new org.netbeans.lib.awtextra.AbsoluteConstraints(150, 90, 150, 110));

		findButton.setText("Find");
		findButton.setToolTipText("Find Next");
		findButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				findButtonActionPerformed(evt);
			}
		});
		getContentPane().add(findButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(50, 230, -1, -1));

		findNextButton.setText("Find Next");
		findNextButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				findNextButtonActionPerformed(evt);
			}
		});
		getContentPane().add(findNextButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(120, 230, -1, -1));

		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				cancelButtonActionPerformed(evt);
			}
		});
		getContentPane().add(cancelButton, new org.netbeans.lib.awtextra.AbsoluteConstraints(210, 230, -1, -1));

		pack();
	}// </editor-fold>//GEN-END:initComponents

	private void wholeWordsCheckboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_wholeWordsCheckboxActionPerformed
		clear();
	}//GEN-LAST:event_wholeWordsCheckboxActionPerformed

	private void caseSensativeCheckboxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_caseSensativeCheckboxActionPerformed
		clear();

	}//GEN-LAST:event_caseSensativeCheckboxActionPerformed

	/**
	 * Also disables Find Next, so after an option changes the user must press Find to rebuild
	 * matches with the new settings; the old matches list is left as is.
	 */
	private void clear() {
		text=null;
		pos=-1;
		findNextButton.setEnabled(false);
	}
	/**
	 * Each selected or typed value that the history lacks is added at the front of both the shared
	 * list and this combo. The contains check stops the deselect and select events of one change
	 * from adding it twice.
	 */
	private void valueComboboxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_valueComboboxItemStateChanged

		Object obj = valueCombobox.getSelectedItem();
		if (obj!=null) {
			String val = obj.toString();
			if (!list.contains(val)) {
				list.add(0, val);
				valueCombobox.insertItemAt(val, 0);
			}
		}

	}//GEN-LAST:event_valueComboboxItemStateChanged

	private void findButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_findButtonActionPerformed
		// Clearing first makes each Find re-read the text and restart at the first hit.
		clear();
		search();
	}//GEN-LAST:event_findButtonActionPerformed

	/**
	 * Steps through the stored hits. For example, with 3 hits at pos 2, Forward gives 3, which
	 * wraps to 0 or clamps back to 2; Backward from 0 wraps to 2 or stays at 0.
	 */
	private void findNextButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_findNextButtonActionPerformed
		int sz = matches.size();
		// With no stored hits this runs a fresh Find instead.
		if (sz==0) {
			findButtonActionPerformed(evt);
		} else {
			if (forwardButton.isSelected()) {
				++pos;
				if (pos>=sz) {
					if (wrapCheckbox.isSelected()) {
						pos=0;
					} else {
						pos=sz-1;
					}
				}
			} else {
				--pos;
				if (pos<0) {
					if (wrapCheckbox.isSelected()) {
						pos=sz-1;
					} else {
						pos=0;
					}
				}
			}
			displayMatch();
		}
	}//GEN-LAST:event_findNextButtonActionPerformed

	private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
		dispose();
	}//GEN-LAST:event_cancelButtonActionPerformed

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {
		// Standalone launcher: shows the dialog on the event thread over an empty text area and
		// ends the JVM when its window is closed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				FindDialog dialog = new FindDialog(new JTextArea());
				dialog.addWindowListener(new java.awt.event.WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
			}
		});
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JRadioButton backwardButton;
	private javax.swing.JButton cancelButton;
	private javax.swing.JCheckBox caseSensativeCheckbox;
	private javax.swing.ButtonGroup directionGroup;
	private javax.swing.JButton findButton;
	private javax.swing.JButton findNextButton;
	private javax.swing.JRadioButton forwardButton;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JComboBox<String> valueCombobox;
	private javax.swing.JCheckBox wholeWordsCheckbox;
	private javax.swing.JCheckBox wrapCheckbox;
	// End of variables declaration//GEN-END:variables
}
