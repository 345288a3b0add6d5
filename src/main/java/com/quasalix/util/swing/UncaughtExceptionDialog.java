/*
 * Modal dialog that serves as a thread's uncaught-exception handler. When called, it fills its
 * editor pane, then shows itself. For an OutOfMemoryError it loads an HTML page from the
 * classpath. For any other error it shows a plain-text message and the stack trace. Continue
 * disposes the dialog, and Exit ends the JVM.
 */
package com.quasalix.util.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UncaughtExceptionDialog extends JDialog implements java.lang.Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;
	
    /** 
     * Creates new form UncaughtExceptionDialog 
     */
    public UncaughtExceptionDialog() {
        // Set before the dialog is first shown, so setVisible in uncaughtException blocks the
        // calling thread until the dialog is closed.
        setModal(true);
        initComponents();
    }
    
    /** This method is called from within the constructor to
    * initialize the form.
    */
   // <editor-fold defaultstate="collapsed" desc="<Generated Code>">                          
   private void initComponents() {
       centerPanel = new JPanel();
       jScrollPane1 = new JScrollPane();
       // This initial HTML is replaced by uncaughtException before the dialog is ever shown.
       message = new JEditorPane("text/html", "<html><h1>BLAH</h1></html>");
       southPanel = new JPanel();
       continueButton = new JButton();
       exitButton = new JButton();

       // Closing the window disposes it, the same as pressing Continue.
       this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

       // This preferred size is what pack uses to size the dialog.
       centerPanel.setPreferredSize(new Dimension(800, 200));
       centerPanel.setLayout(new BorderLayout());

       jScrollPane1.setViewportView(message);

       centerPanel.add(jScrollPane1, BorderLayout.CENTER);

       getContentPane().add(centerPanel, BorderLayout.CENTER);

       continueButton.setText("Continue");
       continueButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               continueButtonActionPerformed(evt);
           }
       });
       southPanel.add(continueButton);

       exitButton.setText("Exit");
       exitButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               exitButtonActionPerformed(evt);
           }
       });
       southPanel.add(exitButton);

       getContentPane().add(southPanel, BorderLayout.SOUTH);

       pack();
   }// </editor-fold>                        

   private void continueButtonActionPerformed(ActionEvent evt) {
       dispose();

   }

   private void exitButtonActionPerformed(ActionEvent evt) {
       // Ends the JVM at once with a non-zero status, whichever thread failed.
       System.exit(-1);
   }

   public void uncaughtException(Thread thread, Throwable error) {

    	if (error instanceof OutOfMemoryError ) {
    		// Looked up at the classpath root (shipped from src/main/resources).
    		URL url = getClass().getClassLoader().getResource("OoMerror.html");

    		// The content type is set before loading, so the pane uses the HTML kit for the page.
    		message.setContentType("text/html");
    		try {
				message.setPage(url);
			} catch (IOException e1) {
				// If the page cannot be loaded, the error is printed and the dialog still opens
				// with whatever content the pane already held.
				e1.printStackTrace();
			}

   		} else {
    		// The content type is switched back to plain text, because a previous call may have
    		// left the pane in HTML mode.
    		message.setContentType("text/plain");
	        StringBuffer buf = new StringBuffer();
	        buf.append("An un expected error has occurred.\n"
	        		+   "\tPress 'Exit' to exit the program.\n"
	                + "\tPress 'Continue' to continue.\n\n"
	                + "Error ="+error +"\n\n"
	                + "If the error persists, please contact the JavaMonitor support team.\n\n"
	        );


	        StackTraceElement [] stack = error.getStackTrace(); 
	        if (stack!=null) {
	            buf.append("Stack Trace:\n");
	            for (int idx=0;idx<stack.length;idx++) {
	                // Each frame goes on its own tab-indented line, for example
	                // "\tFoo.bar(Foo.java:10)\n".
	                buf.append('\t');
	                buf.append(stack[idx].toString());
	                buf.append('\n');
	            }
	        }
	        
	        // Replaces any earlier content, so a reused dialog shows only the latest error.
	        message.setText(buf.toString());
    	}
        // Because the dialog is modal, this call returns only after Continue or the window is
        // closed; Exit never returns.
        setVisible(true);
    }
    
    
     
    // Variables declaration - do not modify                     
   private JPanel centerPanel;
   private JButton continueButton;
   private JButton exitButton;
   private JScrollPane jScrollPane1;
   private JEditorPane message;
   private JPanel southPanel;
   // End of variables declaration                   

}
