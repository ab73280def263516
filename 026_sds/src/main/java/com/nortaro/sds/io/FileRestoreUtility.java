/*
 * Swing dialog that rewrites a component file in place. The user picks or types a path, and
 * Restore loads that file into a new SDS2MainComponent and saves it back to the same path. Browse,
 * Restore and Cancel all report to the one actionPerformed method, which tells them apart by event
 * source.
 */
package com.nortaro.sds.io;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileRestoreUtility extends JDialog implements ActionListener
{
	JTextField tf;
	JButton btnBrowse, btnFix, btnCancel;
	File chosenFile;

	public FileRestoreUtility()
	{
		init();
	}

	private void init()
	{

		tf = new JTextField();
		btnBrowse = new JButton("Browse");
		btnBrowse.addActionListener(this);
		btnFix = new JButton("Restore");
		btnFix.addActionListener(this);
		btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(this);

		JPanel panel = new JPanel();

		panel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);

		panel.add(new JLabel("File :"), c);

		// Only the text field gets horizontal weight and fill, so it takes the extra width.
		// weightx is set back to 0 for Browse.
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 1;
		panel.add(tf, c);

		c.gridx = 2;
		c.weightx = 0.0;
		panel.add(btnBrowse, c);

		c.weightx = 1.0;

		// The glue pushes Restore and Cancel to the right edge of the second row, which spans all
		// three columns.
		Box bot = Box.createHorizontalBox();
		bot.add(Box.createHorizontalGlue());
		bot.add(btnFix);
		bot.add(Box.createHorizontalStrut(10));
		bot.add(btnCancel);
		bot.add(Box.createHorizontalStrut(10));

		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 3;
		panel.add(bot, c);

		getContentPane().add(panel);
	}

	public static void main(String[] args)
	{
		FileRestoreUtility fsu = new FileRestoreUtility();
		fsu.setTitle("File Restore");
		fsu.setSize(500, 150);
		fsu.show();
	}

	public void actionPerformed(ActionEvent event)
	{
		Object obj = event.getSource();

		if(obj == btnBrowse)
		{
			JFileChooser fc = new JFileChooser();
			int sel = fc.showOpenDialog(this);
			if(sel == JFileChooser.APPROVE_OPTION)
			{
				chosenFile = fc.getSelectedFile();
				tf.setText(chosenFile.getAbsolutePath());
			}
		}
		else if(obj == btnFix)
		{
			// Reads the path from the text field rather than chosenFile, so a typed path works
			// too. Any exception from loading or saving is shown by its message in a dialog.
			File f = new File(tf.getText());
			try
			{
				SDS2MainComponent mc = new SDS2MainComponent();
				mc.loadFile(f);
				mc.saveFile(f);
				JOptionPane.showMessageDialog(this, "File restored successfully.");
			}
			catch (Exception exp)
			{
				JOptionPane.showMessageDialog(this, exp.getMessage());
			}
		}
		else if (obj == btnCancel)
		{
			dispose();
		}
	}
}
