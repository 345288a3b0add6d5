/*
 * Shows the tail of a continuously read stream as lines in a text area. setInput stops and joins
 * any running monitor, calls unreadLines with initLines on the new stream, clears the view and
 * starts a daemon Monitor thread on that stream. The thread reads lines and posts each one to the
 * event thread, where append adds it and trims leading lines to maxLines, unless scroll lock is
 * selected. The stream's EOF flag is the shared signal: it ends the reader loop and makes lines
 * still queued for the event thread be dropped.
 */
package com.quasalix.util.swing;

import com.quasalix.io.ContinuosInputStream;

import java.awt.event.KeyEvent;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.text.BadLocationException;

public class TailPanel extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;
    private final static String newline = "\n";
    /**
     * Kept only for getInput; each Monitor reads through its own reference.
     */
    private ContinuosInputStream input;
    /**
     * Line limit applied by append while scroll lock is off; it stays 0 until setMaxLines is
     * called.
     */
    private int maxLines;
    /**
     * Reader loop for one stream; a new Monitor is made for each non-null stream passed to
     * setInput, and it is stopped before the next one starts.
     */
    private class Monitor implements Runnable  {
        private Thread thread;
        // The stream this monitor was started for; it shadows the panel's field, which a later
        // setInput replaces.
        private final ContinuosInputStream input;
        public Monitor(ContinuosInputStream input) {
            this.input = input;
        }

        @Override
        public void run() {

            if (input != null) {

                // An EOFException is swallowed, and the loop checks isEof again; a null line is
                // skipped and the loop reads again.
                while (!input.isEof()) {

                    try {
                        final String line = input.readLine();
                        if (line != null) {
                            // The view is changed on the event thread only; a line still queued
                            // when stop() marks the stream at EOF is dropped.
                            java.awt.EventQueue.invokeLater(new Runnable() {
                                public void run() {
                                    if (!input.isEof()) {
                                        append(line);
                                    }
                                }
                            });
                        }
                    } catch (EOFException e) {
                    }
                }
            }
        }

        private void start() {
            thread = new Thread(this);
            // Being a daemon, the reader thread does not keep the JVM running on its own.
            thread.setDaemon(true);
            thread.start();
        }

        private void stop() {
            // Ends the reader loop by marking the stream at EOF, and waits for the thread to end;
            // lines of this stream still queued for the event thread are then dropped.
            input.setEof(true);
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller; the join is then abandoned and the
                // thread may still be running.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Count passed to unreadLines on each setInput; changing it affects only the next stream set.
     */
    private int initLines=20;
    private Monitor monitor;
    private javax.swing.JButton clearButton;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTextArea jTextArea1;
    private javax.swing.JRadioButton scrollLockRadioButton;
    private javax.swing.JPanel topPanel;

    /** 
     * Creates new form TailPanel 
     */
    public TailPanel() {
        initComponents();
    }

    public ContinuosInputStream getInput() {
        return input;
    }

    public int getInitLines() {
        return initLines;
    }
    public void setInitLines(int initLines) {
        this.initLines = initLines;
    }

    public void setInput(ContinuosInputStream input) {

        // The old monitor is stopped, and has ended, before the view is cleared.
        if (monitor!=null) {
            monitor.stop();
            monitor=null;
        }

        this.input = input;

        if (input!=null) {
            try {
                // Done before the monitor starts, so the reader's first readLine follows it; an
                // IOException is printed and the panel still clears and starts monitoring.
                input.unreadLines(initLines);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The old stream is already at EOF here, so its lines still queued for the event thread
        // are dropped rather than landing in the cleared view.
        clear();

        if (input!=null) {
            monitor = new Monitor(input);
            monitor.start();
        }
    }

    public void setInput(File file) throws FileNotFoundException, IOException {
    	// Exceptions from opening the stream propagate before any monitor is stopped.
    	setInput(new ContinuosInputStream(file, true));
    }

    protected void append(String text)  {
        // Saved before appending so that, under scroll lock, the caret and the view stay where the
        // user left them.
        int loc = jTextArea1.getCaretPosition();

        jTextArea1.append(text +newline);
        boolean locked = scrollLockRadioButton.isSelected();
        if (!locked) {
            // getLineCount includes the empty line after the trailing newline, so "a\nb\n" counts
            // as 3; one is added to maxLines for it.
            jTextArea1.setCaretPosition(jTextArea1.getDocument().getLength());

            // Drop leading lines until the line limit is met
            while (jTextArea1.getLineCount()>maxLines+1) {
                try {
                    // With maxLines 3 and text "a\nb\nc\nd\n", getLineCount is 5 > 4; the offset
                    // is 2, so "a\n" is removed, the count drops to 4 and the loop ends.
                    int pos = jTextArea1.getLineEndOffset(0);

                    // A zero offset would remove nothing, so the loop stops rather than spinning.
                    if (pos>0) {
                        jTextArea1.replaceRange("", 0,pos);
                    } else {
                        break;
                    }
                } catch (BadLocationException e) {
                    // On a failure, the error is printed and trimming stops for this append.
                    e.printStackTrace();
                    break;
                }
            }
        } else {
            // While locked, no lines are trimmed, so the text grows until the lock is released and
            // a later append trims it.
            jTextArea1.setCaretPosition(loc);
        }

    }

    /**
     * Places the Clear button and the Scroll Lock toggle in a strip at the top, and the text area
     * in a scroll pane filling the centre.
     */
    private void initComponents() {
        topPanel = new javax.swing.JPanel();
        clearButton = new javax.swing.JButton();
        scrollLockRadioButton = new javax.swing.JRadioButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();

        setLayout(new java.awt.BorderLayout());

        clearButton.setText("Clear");
        clearButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearButtonActionPerformed(evt);
            }
        });
        topPanel.add(clearButton);

        scrollLockRadioButton.setText("Scroll Lock");
        scrollLockRadioButton.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                scrollLockRadioButtonStateChanged(evt);
            }
        });
        topPanel.add(scrollLockRadioButton);

        add(topPanel, java.awt.BorderLayout.PAGE_START);

        jTextArea1.setColumns(20);
        jTextArea1.setRows(5);
        jTextArea1.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jTextArea1KeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(jTextArea1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);
    }

    private void jTextArea1KeyPressed(java.awt.event.KeyEvent evt)  {
        // Ctrl+F opens the find dialog.
        if (evt.getKeyCode()==KeyEvent.VK_F && evt.isControlDown()) {
            FindDialog fd = new FindDialog(jTextArea1);
            fd.setVisible(true);
        }
    }

    private void scrollLockRadioButtonStateChanged(java.awt.event.ItemEvent evt)  {
        boolean sel = scrollLockRadioButton.isSelected();
        // Old value is the inverse of the new one, so listeners on the panel see every toggle,
        // including ones made through setScrollLock.
        firePropertyChange("ScrollLock", !sel, sel);
    }

    private void clearButtonActionPerformed(java.awt.event.ActionEvent evt)  {
        clear();
    }

	/**
	 * Empties only the view; the stream and the monitor are not touched.
	 */
	private void clear() {
        jTextArea1.setText("");
    }

    public void setMaxLines(int max) {
        maxLines=max;
    }
    
    public void setScrollLock(boolean b) {
        // Changing the selection fires the item listener, so a "ScrollLock" property change
        // follows.
        scrollLockRadioButton.setSelected(b);
}

    
    public int getMaxLines() {
        return maxLines;
    }

    
    public boolean isScrollLock() {
        return scrollLockRadioButton.isSelected();
    }
    
    public String getText() {
        return jTextArea1.getText();
    }

}
