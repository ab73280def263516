/*
 * A command-line editor for a key=value properties file. main accepts one existing file path,
 * builds a modal dialog with one label and text field per key, and shows it. Values are read
 * through AppProperties and kept in m_props, which each field's key adapter updates as the user
 * types. Saving re-reads the raw file and rewrites it line by line, replacing only the values of
 * key/value lines, so comments and blank lines are kept. The Save button's enabled state doubles
 * as the unsaved-changes flag that exit checks.
 */
package com.nortaro.core.coregui;

import com.nortaro.core.apv.gui.JTextFieldAPV;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class EditPropertiesFile extends JDialog
{
    /**
     * Runs once when the class loads, before any dialog is built, so every component picks up the
     * platform look and feel; a failure is shown to the user and the current look and feel stays.
     */
    static
    {
        try
        {
            UIManager.getLookAndFeel();
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Throwable ex)
        {
            CommonGuiUtils.displayException(ex);
        }
    }

    private static final String TITLE = "Edit Properties File";
    private JPanel m_panelParent = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JPanel m_panelForTitleArea = new JPanel();
    private BorderLayout borderLayout2 = new BorderLayout();
    private JTextArea m_textArea = new JTextArea();
    private JLabel m_labelLogo = new JLabel();
    private JPanel m_panelForKeyValueFields = new JPanel();
    private TitledBorder titledBorder1;
    private Border border1;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JTextField jTextField1 = new JTextField();
    private JPanel m_panelForButtons = new JPanel();
    private JButton m_exit = new JButton();
    private JButton m_save = new JButton();
    /**
     * Maps each key to its current value. updateValues seeds it with the file's values, each
     * field's EditPropertiesFileAdapter overwrites an entry on edit, and writeLines reads it when
     * saving.
     */
    private Hashtable m_props = new Hashtable();
    private File m_file;

    /**
     * Construct the application
     */
    public static void main(String args[])
    {
        // The editor opens only for exactly one argument that names an existing path; zero or
        // several arguments get the usage message.
        if (args != null && args.length == 1)
        {
            File temptest = new File(args[0]);
            if(!temptest.exists())
            {
                JOptionPane.showMessageDialog(null, "File not found: <"+args[0]+">", TITLE, JOptionPane.ERROR_MESSAGE);
            }
            else
            {
                EditPropertiesFile dlg = new EditPropertiesFile(args[0]);
                dlg.updateValues();
                // The dialog is modal, so show blocks here until the dialog is hidden.
                dlg.show();
            }
        }
        else if(args == null || args.length == 0)
        {
            JOptionPane.showMessageDialog(null, "usage: "+"EditPropertiesFile"+": < file>", TITLE, JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            JOptionPane.showMessageDialog(null, "usage: "+"EditPropertiesFile"+": < file>", TITLE, JOptionPane.ERROR_MESSAGE);
        }
        // Reached after any message box or after the dialog returns, so the process ends even
        // though the AWT event thread is still running.
        System.exit(0);
    }

    /**
     * Construct the frame
     */
    private EditPropertiesFile(String file)
    {
        super((Frame) null);

        m_file = new File(file);

        setModal(true);
        setTitle("EPF - "+m_file.getAbsolutePath());

        // The logo is looked up on the classpath, so the image must be packaged with the classes.
        String strFile = "com/nortaro/core/coregui/WizardManager/AB.gif";
        URL url = EditPropertiesFile.class.getClassLoader().getResource(strFile);
        ImageIcon icon = new ImageIcon(url);
        m_labelLogo.setIcon(icon);

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        pack();

        setSize(600, 400);
        setLocationRelativeTo(null);

        // Closing from the title bar is routed to exit_actionPerformed, so the unsaved-changes
        // prompt applies there as well.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
       {
           public void windowClosing(WindowEvent we)
           {
               exit_actionPerformed();
           }
       });
    }

    /**
     * Builds one grid row per key in case-insensitive order, so the row number is the key's sorted
     * index. The label in column 0 keeps its natural width, while the field in column 1 has
     * weightx 1.0 and horizontal fill, so it takes all extra width.
     */
    private void updateValues()
    {
        AppProperties appProps = new AppProperties(
                                                    m_file.getAbsolutePath(),
                                                    "IA Installation Values",
                                                    false);
        Set set = appProps.keySet();
        String keys[] = new String[set.size()];
        set.toArray(keys);
        Arrays.sort(keys, new EditPropertiesFileComparator());
        // Now update the page to new values
        for(int row=0; row<keys.length; row++)
        {
            String key = keys[row];
            String value = appProps.getProperty(key);
            m_props.put(key, value);
            JLabel labelNewKey = new JLabel(key);
            JTextFieldAPV tfNewValue = new JTextFieldAPV(value);
            // getOneLineHelpText re-reads the whole file, so a file with n keys is read n more
            // times here.
            String oneLineHelpText = getOneLineHelpText(key, value);
            tfNewValue.setHelp(oneLineHelpText);
            // The adapter shares m_props and the Save button with this dialog, so typing in any
            // field marks the file dirty.
            tfNewValue.addKeyListener(new EditPropertiesFileAdapter(m_props, m_save, key));
            m_panelForKeyValueFields.add(labelNewKey, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 6, 6), 0, 0));
            m_panelForKeyValueFields.add(tfNewValue, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 6, 6), 0, 0));
        }
    }

    /**
     * Component initialization
     */
    private void jbInit() throws Exception
    {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),m_file.getAbsolutePath());
        border1 = BorderFactory.createCompoundBorder(titledBorder1,BorderFactory.createEmptyBorder(6,6,6,6));
        m_panelParent.setLayout(borderLayout1);
        m_panelForTitleArea.setLayout(borderLayout2);
        // A read-only, word-wrapped text area with the button background shows the three-row
        // instructions like a multi-line label.
        m_textArea.setBackground(UIManager.getColor("Button.background"));
        m_textArea.setEnabled(true);
        m_textArea.setEditable(false);
        m_textArea.setText("Update the key / value pairs below.  " +
                "When done editing the values, click on 'Save' to persist your changes.");
        m_textArea.setLineWrap(true);
        m_textArea.setRows(3);
        m_textArea.setWrapStyleWord(true);
        m_panelForKeyValueFields.setBorder(border1);
        m_panelForKeyValueFields.setLayout(gridBagLayout1);
        jTextField1.setText("");
        m_exit.setText("Exit");
        m_save.setText("Save");
        setContentPane(m_panelParent);
        m_panelParent.add(m_panelForTitleArea, "North");
        m_panelForTitleArea.add(m_textArea, "Center");
        m_panelForTitleArea.add(m_labelLogo, "East");
        // The key/value panel sits in a scroll pane, so long files scroll instead of overflowing
        // the fixed 600x400 dialog.
        m_panelParent.add(new JScrollPane(m_panelForKeyValueFields), "Center");
        m_panelParent.add(m_panelForButtons, "South");
        m_panelForButtons.add(m_save, null);
        m_panelForButtons.add(m_exit, null);
        // Save starts disabled, and only a key release in a field enables it, so an untouched file
        // never triggers the exit prompt.
        m_save.setEnabled(false);

        m_exit.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { exit_actionPerformed(); } });
        m_save.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) { save_actionPerformed(); } });
    }

    /**
     * If Save is enabled, there are edits not yet written. Any answer but Yes, including Cancel or
     * closing the prompt, returns and keeps the dialog open.
     */
    private void exit_actionPerformed()
    {
        // check for unsaved changes
        if(m_save.isEnabled())
        {
            int resp = JOptionPane.showConfirmDialog(this, "Data has not yet been saved.  Do you want to exit before saving?", "Data Not Saved Yet", JOptionPane.YES_NO_CANCEL_OPTION);
            if (resp != JOptionPane.YES_OPTION)
                return;
        }
        System.exit(0);
    }

    private void save_actionPerformed()
    {
        // Disabled before writing so that a successful save leaves it off; writeLines turns it
        // back on after an IOException so the user can retry.
        m_save.setEnabled(false);
        // The file is read again from disk so that its comments, blank lines and order are
        // reproduced, and only the values change.
        String[] lines = getLines();
        writeLines(lines);
    }

    /**
     * Lines reaching here have already been trimmed by getLines, so a line like "   # a=b" counts
     * as a comment, not a pair.
     */
    private boolean isThisAKeyValuePair(String line)
    {
        boolean ret = false;
        if(line.length()>0 && line.charAt(0)!='#' && line.indexOf("=")!=-1)
        {
            ret = true;
        }
        return ret;
    }

    private void writeLines(String[] lines)
    {
        try
        {
            BufferedWriter bw = new BufferedWriter(new FileWriter(m_file));
            for(int ii=0; ii<lines.length; ii++)
            {
                String line = lines[ii];
                if(isThisAKeyValuePair(line))
                {
                    // Only the text before the first '=' is used; the value always comes from
                    // m_props, looked up by the trimmed key. Example: "path = C:\tmp" edited to
                    // "D:\out" is written as "path =D:/out", because the left piece keeps its
                    // trailing space and backslashes become forward slashes.
                    String[] keyvaluepair = line.split("=");
                    String value = (String) m_props.get(keyvaluepair[0].trim());
                    bw.write(keyvaluepair[0] + "=" + value.replace('\\', '/') + "\n");
                }
                else
                {
                    // Comments and blank lines are written back as read, which means trimmed, and
                    // every line ends with "\n".
                    bw.write(line + "\n");
                }
            }
            bw.close();
        }
        catch(IOException e)
        {
            m_save.setEnabled(true);
            CommonGuiUtils.displayException(this, e);
        }

    }


    /**
     * Finds the first key/value line whose trimmed key equals key and whose text contains value.
     * It collects the comment lines above it, back to the previous key/value line, as the field's
     * tooltip-style help.
     */
    private String getOneLineHelpText(String key, String value)
    {
        String oneLineHelpText = " ";
        String[] lines = getLines();

        for(int ii=0; ii<lines.length; ii++)
        {
            String line = lines[ii];
            if(line.length()>0 && line.charAt(0)!='#' && line.indexOf('=')>=0 && line.substring(0, line.indexOf('=')).trim().equals(key) &&line.indexOf(value)>=0)
            {
                ArrayList alOneLineHelpText = new ArrayList();
                for(int jj=1; (ii-jj)>=0; jj++)
                {
                    String commentLine = lines[ii-jj].trim();
                    if(isThisAKeyValuePair(commentLine))
                    {
                        break;
                    }
                    else if(commentLine.length() > 0 && commentLine.charAt(0) == '#' && commentLine.length() > 1 && commentLine.charAt(1) != '#')
                    {
                        String strippedCommentLine = commentLine.substring(1).trim();
                        // Walking upward, inserting at index 0 puts the comments back into file
                        // order.
                        alOneLineHelpText.add(0, strippedCommentLine);
                    }
                }
                for(int jj=0; jj<alOneLineHelpText.size(); jj++)
                {
                    // Pieces are joined with no separator after the leading space. "# Port used"
                    // and "# by server" above "port=80" give " Port usedby server".
                    oneLineHelpText += alOneLineHelpText.get(jj);
                }
                return oneLineHelpText;
            }
        }

        // With no matching line, the help text is a single space.
        return oneLineHelpText;
    }

    /**
     * Returns every line of the file, trimmed. If the file is missing, an error is shown and an
     * empty array is returned; on a read error the message is logged and the lines read so far are
     * kept.
     */
    private String[] getLines()
    {
        ArrayList lines = new ArrayList();
        try
        {
            BufferedReader br = new BufferedReader(new FileReader(m_file));
            try
            {
                for(String line;(line=br.readLine()) != null; )
                {
                    lines.add(line.trim());
                }
            }
            catch(IOException ex)
            {
                System.out.println("EditPropertiesFile.save_actionPerformed1: "+ex.getMessage());
            }

            try
            {
                br.close();
            }
            catch(IOException ex)
            {
                System.out.println("EditPropertiesFile.save_actionPerformed2: "+ex.getMessage());
            }
        }
        catch(FileNotFoundException e1)
        {
            CommonGuiUtils.displayException(this, e1);
        }
        String[] array = new String[lines.size()];
        lines.toArray(array);
        return array;
    }
}
