/*
 * Shows Swing file dialogs for picking XML documents to open or save, and remembers the last
 * folder used by each dialog across runs. The two folders live in static fields shared by all
 * instances. They are loaded once from a properties file in the working directory and written back
 * after every dialog closes. Each instance has its own chooser. Both methods return null unless
 * the user approves a usable file, and callers treat null as a cancel.
 */
package com.nortaro.core.coregui.FileCommandsManager;

import java.awt.Component;
import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Opens a file dialog box and returns a File object.
 * The last directories visited by the open and save as dialog boxes
 * are kept in a persistent properties file.
 */
public class XmlFileManager 
{
    JFileChooser        m_chooser  = new JFileChooser();
    static String       m_userdir  = System.getProperty("user.dir");
    static String       m_filename = m_userdir + File.separator + "FileCommandsManager.properties";
    static Properties   m_props    = new Properties();
    static String       m_saveAsDir= m_userdir;
    static String       m_openDir  = m_userdir;
    
    static
    {
        try (FileInputStream in = new FileInputStream(m_filename))
        {
            m_props.load(in);
            m_saveAsDir = m_props.getProperty("saveAs");
            m_openDir   = m_props.getProperty("open");
        }
        catch(IOException e)
        {
            // A missing or unreadable properties file is ignored. Opening it fails before either
            // assignment, so both folders stay at the working directory.
            ;
        }
    }

    /**
     * Displays a Save As box and returns the name the user typed in it
     */
    public File getFileToSaveAs(Component parent, String titleText)
    {
        File retfile = null;
        Cursor saveCursor = parent.getCursor(); 

        // The wait cursor is restored from saveCursor before returning, on both the approve and
        // the cancel path.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 

        String file = null;

        // Create a filter for selecting only xml files
        XmlFileFilter filter = new XmlFileFilter();
        filter.addExtension("xml");
        filter.setDescription("XML files");

        m_chooser.setCurrentDirectory(new File(m_saveAsDir));
        m_chooser.setFileFilter(filter);

        int returnVal = m_chooser.showSaveDialog(parent);

        // The folder is recorded and saved even when the dialog is cancelled, so the next Save As
        // starts where the user last browsed.
        m_saveAsDir = m_chooser.getCurrentDirectory().getAbsolutePath();
        persistDirs();

        if(returnVal == JFileChooser.APPROVE_OPTION) 
        {
            file = m_chooser.getSelectedFile().getAbsolutePath();
        } 
        
        if (file != null)
        {
            // automatically add the extension if the user didn't put it
            if (!file.toLowerCase().endsWith(".xml"))
                file += ".xml";
            
            // The check lowers case first, so report becomes report.xml while Data.XML is kept
            // unchanged. The extension is added before the existence check, so the overwrite
            // prompt tests the name that will actually be saved.
            retfile = new File(file);
            if (retfile.exists())
            {
                int resp = JOptionPane.showConfirmDialog(parent,
                                                         "File <" + file + "> already exists.  Overwrite?",
                                                         titleText,
                                                         JOptionPane.YES_NO_OPTION);
                // Any answer other than Yes, including closing the prompt, returns null, and the
                // caller treats that as a cancel.
                if (resp != JOptionPane.YES_OPTION)
                    retfile = null;
            }
        }
        
        parent.setCursor(saveCursor);    
        
        return retfile;
    }

 
    /**
     * Displays an OpenExistingDocument dialog box and returns the file object associated with a file
     */
    public File getFileToOpen(Component parent, String titleText)
    {
        File retfile = null;
        Cursor saveCursor = parent.getCursor(); 
        
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
        
        String file = null;
        
        // Create a filter for selecting only xml files
        XmlFileFilter filter = new XmlFileFilter();
        filter.addExtension("xml");
        filter.setDescription("XML files");

        m_chooser.setCurrentDirectory(new File(m_openDir));
        m_chooser.setFileFilter(filter);

        int returnVal = m_chooser.showOpenDialog(parent);

        // As with Save As, the open folder is remembered whatever the dialog result.
        m_openDir = m_chooser.getCurrentDirectory().getAbsolutePath();
        persistDirs();

        if(returnVal == JFileChooser.APPROVE_OPTION) 
        {
            file = m_chooser.getSelectedFile().getAbsolutePath();
        } 
        
        if (file != null)
        {
            // automatically add the extension if the user didn't put it
            if (!file.toLowerCase().endsWith(".xml"))
                file += ".xml";
            
            retfile = new File(file);
            // A typed name that does not exist, even after .xml is appended, gets an error message
            // and null instead of a File, so a missing file is never returned from here.
            if (!retfile.exists())
            {
                JOptionPane.showMessageDialog(parent,
                                              "File <" + file + "> does not exist.  Select a file and try again.",
                                              titleText,
                                              JOptionPane.ERROR_MESSAGE);
                retfile = null;
            }
        }
        
        parent.setCursor(saveCursor); 

        return retfile;
    }

    private void persistDirs()
    {
        try
        {
            // Both keys are written every time and the whole file is rewritten. A write failure is
            // only printed, and the folders held in memory stay in use for this run.
            m_props.put("saveAs", m_saveAsDir);
            m_props.put("open", m_openDir);
            try (FileOutputStream out = new FileOutputStream( m_filename ))
            {
                m_props.store(out, "Default directories for Open and SaveAs dialogs");
            }
        }
        catch(IOException e)
        {
            System.out.println("XmlFileManager.persistDirs: "+e);
            e.printStackTrace();
        }
    }
}
