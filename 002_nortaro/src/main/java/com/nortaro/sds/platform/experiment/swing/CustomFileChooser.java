/*
 * A save file chooser that handles its own approve and cancel actions. When the chosen file
 * already exists, it asks whether to overwrite it, then records the outcome for getSaveAsFile.
 * createDialog keeps the dialog it builds so actionPerformed can hide or reshow it; the chooser
 * must therefore be shown through createDialog before any action arrives. A null result means the
 * user cancelled or no file has been accepted yet.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * File chooser that asks for confirmation when a file with the same name
 * exists and the user tries to save to it.
 */
public class CustomFileChooser extends JFileChooser implements ActionListener {
	
	/**
	 * Outcome of the last approve or cancel; null until a file is accepted.
	 */
	private File saveAsFile = null;
	private JDialog dialog;
	
	public CustomFileChooser(File file) {
		super(file);
		this.addActionListener(this);

	}
	
	 @Override
	 public JDialog createDialog(Component parent) throws HeadlessException {
		 
		 if(parent == null){
			 // With no parent given, the dialog is owned by the active desktop's root frame.
			 parent = Application.getInstance().getActiveDesktop().getRootFrame();
		 }
		
		 dialog = super.createDialog(parent);
		 
		 dialog.addWindowListener(new WindowAdapter() {
			 @Override
			 public void windowClosing(WindowEvent e) {
				 dialog.setVisible(false);
			 }
		 });

		 return dialog;
	 }

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = (JFileChooser)e.getSource();
		
		String cmd = e.getActionCommand();
	    // approve selection when user clicks on Save button
		if (JFileChooser.APPROVE_SELECTION.equals(cmd)) {
			
			File tempFile = chooser.getSelectedFile();
						
			// Yes accepts the existing file and hides the dialog, No shows the chooser again so
			// another name can be picked, and Cancel clears the result and hides it. Closing the
			// question box returns none of these values, so nothing changes.
			if(tempFile.exists()){				
                 // ask whether the existing file should be overwritten
         		int iChoice = JOptionPane.showOptionDialog(
         				chooser, 
         				I18nHelper.getMessage(CustomFileChooser.class, "CustomFileChooser.0") +   	tempFile.getAbsolutePath() + 
         				I18nHelper.getMessage(CustomFileChooser.class, "CustomFileChooser.1"),
         				I18nHelper.getMessage(CustomFileChooser.class, "CustomFileChooser.SAVE_AS"), 
         				JOptionPane.YES_NO_CANCEL_OPTION, 
         				JOptionPane.PLAIN_MESSAGE,
         				null, 
         				null, 
         				null);
         		
         		if (iChoice == JOptionPane.YES_OPTION) {
         			saveAsFile = tempFile;
 					dialog.setVisible(false);
 							 
         		} else if (iChoice == JOptionPane.NO_OPTION) {
         			//ignore. re-display the file dialog
 					dialog.setVisible(true);
 					
         		} else if (iChoice == JOptionPane.CANCEL_OPTION) {
         			saveAsFile = null;
 					dialog.setVisible(false);
 					return;
         		}
			} else {
				// A new file name is accepted without asking.
				saveAsFile = tempFile;
				dialog.setVisible(false);						
			}				
		}// user approved the file selection
		else {// user clicked cancel button
			// Any command other than approve, such as cancel, hides the dialog and clears the
			// result.
			dialog.setVisible(false);
			saveAsFile = null;
		}	
	}
	
	public File getSaveAsFile(){
		return this.saveAsFile;
	}
}
