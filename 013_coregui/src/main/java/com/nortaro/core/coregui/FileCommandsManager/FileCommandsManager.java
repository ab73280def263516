package com.nortaro.core.coregui.FileCommandsManager;

import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.ActionManagerAPV;
import com.nortaro.core.apv.gui.JMenuAPV;
import com.nortaro.core.apv.gui.JMenuItemAPV;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.util.IDocumentManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Base class for the File menu and toolbar commands. m_list and m_file hold the document state,
 * and the Save action's enabled flag doubles as the "modified" mark that showMessage checks.
 */
public abstract class FileCommandsManager extends ActionManagerAPV  {

    /**
     * A null list means no document is open; an empty list is a new, unsaved document.
     */
    protected ArrayList             m_list = null;
    /**
     * Null until the document gets a name, either by Save As or by opening a file; save() uses
     * this to decide whether to prompt for a name.
     */
    protected File                  m_file = null;
    private ApvStatusBar            m_bar;
    protected JMenuAPV              m_reopen = new JMenuAPV("Reopen");
    private JMenuItemAPV            m_menuitemClearList;
    private String                  m_appPrefix;

    /* In subclass, override and init these members.  Reminder:
     *  1. set the "1Line" string to display in a status bar.
     *  2. set the button string (i.e., white text on button)
     */
    protected AbstractActionAPV     m_actionNew;
    protected String                m_strNew        = "New";
    protected String                m_strNew1Line   = "Create a new document";
    protected AbstractActionAPV     m_actionOpen;
    protected String                m_strOpen       = "Open...";
    protected String                m_strOpen1Line  = "Open an existing document";
    protected AbstractActionAPV     m_actionClose;
    protected String                m_strClose      = "Close";
    protected String                m_strClose1Line = "Close the active document";
    protected AbstractActionAPV     m_actionSave;
    protected String                m_strSave       = "Save";
    protected String                m_strSave1Line  = "Save the active document";
    protected AbstractActionAPV     m_actionSaveAs;
    protected String                m_strSaveAs      = "Save As...";
    protected String                m_strSaveAs1Line = "Save the active document to a new name";

    /**
     * Subclass hooks called by the actions. openMruFile receives the Reopen item's text, which is
     * the stored file path.
     */
    public abstract void newFile();
    public abstract void openFile();
    public abstract void closeFile();
    public abstract boolean saveFile();
    public abstract void saveAsFile();
    public abstract void openMruFile(String fileNameInMru);

    // Construct object with an ApvStatusBar.  This constructor is protected!!!
    protected FileCommandsManager(ApvStatusBar bar, String appPrefix) {
        super(bar);

        m_bar = bar;
        m_appPrefix = appPrefix;
        m_menuitemClearList = new JMenuItemAPV("Clear the list for most recently used files.", m_bar,
                                               "Clear List");

        m_reopen.setIcon(IconsAPV.getInstance().getIcon("BLANK"));
        // Must come after m_appPrefix is set, because the MRU lookup filters entries by that
        // prefix.
        refreshMruList();

        m_menuitemClearList.addActionListener( new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Removes every entry for this prefix, then rebuilds the Reopen menu so it is left
                // with only the separator and Clear List.
                MruManager mrumgr = new MruManager( "MruManager.properties", "MruManager comment" );
                mrumgr.removeAll( appPrefix );
                refreshMruList();
            }
        });
    }

    // An instantiable subclass can call this method to instantiate the action objects.
    // These action objects create a coupling between the main frame menu item
    // (i.e., "File/New") and the toolbar button.
    protected void initAbstractActions(ApvStatusBar bar) {
        // init label on status bar
        FileCommandsStatusBar.getInstance().setFile("<No Document>");

        // "New" button
        m_actionNew = new AbstractActionAPV(m_strNew1Line, bar, m_strNew, IconsAPV.getInstance().getIcon("NEW")) {
                public void actionPerformed(ActionEvent evt) {
                    newFile();
                }
            };

        // "Open" button
        m_actionOpen = new AbstractActionAPV(m_strOpen1Line, bar, m_strOpen, IconsAPV.getInstance().getIcon("OPEN")) {
                public void actionPerformed(ActionEvent evt) {
                    openFile();
                }
            };

        // "Close" button
        m_actionClose = new AbstractActionAPV(m_strClose1Line, bar, m_strClose, IconsAPV.getInstance().getIcon("CLOSE_FILE")) {
                public void actionPerformed(ActionEvent evt) {
                    closeFile();
                }
            };

        // "Save" button
        m_actionSave = new AbstractActionAPV(m_strSave1Line, bar, m_strSave, IconsAPV.getInstance().getIcon("SAVE")) {
                public void actionPerformed(ActionEvent evt) {
                    saveFile();
                }
            };

        // "Save As" button
        m_actionSaveAs = new AbstractActionAPV(m_strSaveAs1Line, bar, m_strSaveAs, IconsAPV.getInstance().getIcon("SAVE_ALL")) {
                public void actionPerformed(ActionEvent evt) {
                    saveAsFile();
                }
            };

        // No document exists yet, so Save, Save As and Close start disabled. With Save disabled,
        // showMessage does not prompt. Call this method before any other command, since those
        // methods use the action fields.
        m_actionSave.setEnabled(false);
        m_actionSaveAs.setEnabled(false);
        m_actionClose.setEnabled(false);
    }

    // This action does the following:
    //  1. see if dirty bit is set; if so, prompt "save before creating file?"
    //  2. if ok, create a blank list
    //  3. set the status bar to indicate that we have a new doc
    //  4. enable accelerator buttons
    protected boolean newFile(Component parent) {

        // Returns false if the user cancels or the save fails, and the current document is then
        // left untouched.
        boolean ret = showMessage(parent, "ceating a new file?");
        if (ret) {

            // A new document has no name, so its first Save goes through saveAs.
            m_file = null;

            // this is different than m_list=null;
            // (1) list no longer null, (2) list empty (size() = 0)
            m_list = new ArrayList();

            // enable save buttons, set status bar
            m_actionSave.setEnabled(true);
            // Save stays enabled on a new document, even an empty one, so closing or replacing it
            // prompts the user.
            m_actionSaveAs.setEnabled(true);
            m_actionClose.setEnabled(true);
            FileCommandsStatusBar.getInstance().setFile("<New>");
        }
        return ret;
    }

    protected boolean openFile(Component parent) {
        return showMessage(parent, "opening a file?");
    }

    protected boolean closeFile(Component parent) {

        boolean ret = showMessage(parent, "closing this file?");
        if (ret) {

            // Clearing m_list makes isDocumentOpen() return false.
            m_file = null;
            m_list = null;

            // disable save buttons, set status bar
            m_actionSave.setEnabled(false);
            m_actionSaveAs.setEnabled(false);
            m_actionClose.setEnabled(false);
            FileCommandsStatusBar.getInstance().setFile("<No Document>");
        }
        return ret;
    }

    // display "Save before __?" message box
    protected boolean showMessage(Component parent, String beforeWhat) {

        // Stays true when the document is unmodified, when the user answers No, or when the save
        // succeeds. Closing the dialog returns CLOSED_OPTION, which is treated like No.
        boolean ret = true;

        // if the "Save" action is enabled,	it indicates the doc has been modified
        if (m_actionSave.isEnabled()) {
            // prompt user to save doc
            String docName = m_appPrefix;
            // The dialog title is the prefix, plus the name once a file exists. For example,
            // prefix "Editor" and mydoc.xml give "Editor - mydoc.xml".
            if (getRelativeDocumentName() != null && getRelativeDocumentName().length() > 0) {
                docName += " - " + getRelativeDocumentName();
            }

            // Using the root window as the parent centers the dialog on the frame.
            int resp = JOptionPane.showConfirmDialog(SwingUtilities.getRoot(parent),
                    "The current file has been edited.  Do you want to save before " + beforeWhat,
                    docName,
                    JOptionPane.YES_NO_CANCEL_OPTION);

            if (resp == JOptionPane.CANCEL_OPTION) {
                ret = false;
            }
            else if (resp == JOptionPane.YES_OPTION) {
                // The subclass's saveFile result decides whether the pending command goes ahead.
                ret = saveFile();
            }
        }

        return ret;
    }

    // when this method is invoked on the user's doc, it indicates the user
    // has modified the doc.  Note, if user creates a new doc, SaveAs button is
    // always enabled.  Thus, when FileCommandManager adds objects to the list,
    // it can always enable the save/saveAs actions.  This is necessary in the case
    // where user does "New" on a non-empty doc.  if he deletes all the rows in his
    // new doc, the Save button will still be enabled, which is correct.
    public boolean add(Object obj) {
        // Precondition: a document must be open, because m_list is null otherwise.
        m_actionSave.setEnabled(true);
        m_actionSaveAs.setEnabled(true);
        m_actionClose.setEnabled(true);

        return m_list.add(obj);
    }

    // returns true if a list (either "empty" or "loaded" from file) has been created
    // by the "New" or "Open" methods
    public boolean isDocumentOpen() {
        return m_list != null;
    }

    // return absolute doc name
    //  if absolute doc name = C:\my documents\mydoc.xml, then
    //     relative doc name = mydoc.xml
    public String getAbsoluteDocumentName() {
        // Returns "" rather than null while the document is unnamed.
        String docname = "";
        if (m_file != null)
            docname = m_file.getAbsolutePath();
        return docname;
    }

    // return relative doc name
    //  if absolute doc name = C:\my documents\mydoc.xml, then
    //     relative doc name = mydoc.xml
    public String getRelativeDocumentName() {
        // Returns "" rather than null while the document is unnamed.
        String docname = "";
        if (m_file != null)
            docname = m_file.getName();
        return docname;
    }

    // saves doc to disk.
    // if the doc has never been saved, it does a "saveAs".
    // Note, when caller saves list to file, no msgbox is displayed
    public boolean save(IDocumentManager mgr, String title, ArrayList list, Component parent) {

        boolean bRet = true;

        // A document that was never named is routed to saveAs, which shows the chooser.
        if (m_file == null) {
            // doc has never been saved -- it's never been assigned a name
            bRet = saveAs(mgr, title, list, parent);
        }
        else {
            try {
                mgr.saveThisDocumentToXmlFile(list, m_file);
            }
            catch(Throwable e) {
                // Any failure is reported and returns false, leaving the buttons and status bar
                // unchanged.
                bRet = false;
                CommonGuiUtils.displayException(parent, e);
            }
        }

        // A successful save marks the document unmodified by disabling Save.
        if (bRet) {
            // disable save buttons, set status bar -- no great way to check to see
            // if file exists and can be written.
            m_actionSave.setEnabled(false);
            m_actionSaveAs.setEnabled(true);
            m_actionClose.setEnabled(true);

            FileCommandsStatusBar.getInstance().setFile(getAbsoluteDocumentName());
        }

        return bRet;
    }

    // saves a file to disk.
    // Selects a name for the file, sets it, and saves.
    // If another doc with the same name already exists, it allows user to overwrite.
    // Note, when caller saves list to file, no msgbox is displayed
    public boolean saveAs(IDocumentManager mgr, String title, ArrayList list, Component parent) {
        boolean bRet = true;
        XmlFileManager xml = new XmlFileManager();

        // Assigned only after the check, so cancelling keeps the current name.
        File file = xml.getFileToSaveAs(parent, title);
        if (file == null) {
            bRet = false;
        }
        else {
            m_file = file;
            try {
                mgr.saveThisDocumentToXmlFile(list, m_file);
            }
            catch(FileNotFoundException e) {
                bRet = false;
                CommonGuiUtils.displayException(parent, e);
            }
        }

        if (bRet) {
            // disable save buttons, set status bar
            m_actionSave.setEnabled(false);
            m_actionSaveAs.setEnabled(true);
            m_actionClose.setEnabled(true);

            FileCommandsStatusBar.getInstance().setFile(getAbsoluteDocumentName());
        }

        return bRet;
    }

    public boolean openMru(IDocumentManager mgr, String fileNameInMru, Component parent) {

        // The previous document is dropped before reading, so a failed open leaves no document
        // open.
        m_list = null;
        m_file = new File(fileNameInMru);

        return open(mgr, parent);
    }

    public boolean openExistingDocument(IDocumentManager mgr, String title, Component parent) {

        // displays the "open file" dialog box, returns a File object
        XmlFileManager xml = new XmlFileManager();
        // Null when the user cancels or picks a file that does not exist. The current document
        // is then kept and false is returned.
        File file = xml.getFileToOpen(parent, title);
        if (file == null) {
            return false;
        }

        m_list = null;
        m_file = file;

        return open(mgr, parent);
    }

    private boolean open(IDocumentManager mgr, Component parent) {
        if (m_file != null) {
            InputStream inputstream = null;
            try {
                FileInputStream fileinputstream = new FileInputStream(m_file);
                inputstream = new BufferedInputStream(fileinputstream);
                // If this throws, m_list stays null from the caller's reset.
                m_list = mgr.openAndReadThisFile(inputstream);
                if (m_list != null) {
                    // Only a file that was read successfully is added to the recent-files list.
                    addToMruList(m_file.getAbsolutePath());
                }
            }
            catch(Throwable e) {
                CommonGuiUtils.displayException(parent, e);
            }
            finally {
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    }
                    catch(IOException e) {
                    }
                }
            }
        }

        if (m_list != null) {
            // enable save buttons, set status bar
            m_actionSave.setEnabled(false);
            m_actionSaveAs.setEnabled(true);
            m_actionClose.setEnabled(true);

            FileCommandsStatusBar.getInstance().setFile(getAbsoluteDocumentName());
        }

        return m_list != null;
    }

    // TODO: should probably code the add(), remove(), and clear() methods to do this
    public void setDirtyBit() {
        // Enabling Save is what marks the document as modified for showMessage.
        m_actionSave.setEnabled(true);
        m_actionSaveAs.setEnabled(true);
        m_actionClose.setEnabled(true);
    }

    public ArrayList getList() {
        // Returns the live list, or null when no document is open.
        return m_list;
    }

    protected void addToMruList(String fileToAddToMruList) {
        MruManager mrumgr = new MruManager( "MruManager.properties", "MruManager comment" );
        mrumgr.addMruFile(m_appPrefix, fileToAddToMruList);
        refreshMruList();
    }

    protected void removeFromMruList(String fileToRemoveFromMruList) {
        MruManager mrumgr = new MruManager( "MruManager.properties", "MruManager comment" );
        mrumgr.removeMruFile(m_appPrefix, fileToRemoveFromMruList);
        refreshMruList();
    }

    private void refreshMruList() {
        // Clears the menu first, because every call appends the separator and Clear List again.
        m_reopen.removeAll();

        MruManager mrumgr = new MruManager( "MruManager.properties", "MruManager comment" );
        String[] mrumenuitems = mrumgr.getFiles(m_appPrefix);
        for (int ii=0; ii<mrumenuitems.length; ii++) {
            // Listener that opens the MRU item chosen in the file menu
            JMenuItemAPV menuitem = new JMenuItemAPV("Load this file into editor", m_bar, mrumenuitems[ii]);
            menuitem.addActionListener( new ActionListener() {
                    public void actionPerformed( ActionEvent ae ) {
                        JMenuItem menuitem = (JMenuItem)ae.getSource();
                        // The item text is the file path that getFiles returned.
                        openMruFile(menuitem.getText());
                    }
                  } );
            m_reopen.add(menuitem);
        }

        // The count is taken before the separator and Clear List are appended, so it counts only
        // file entries.
        if (m_reopen.getMenuComponentCount() > 0)
            m_reopen.setEnabled(true);
        else
            m_reopen.setEnabled(false);

        m_reopen.addSeparator();
        m_reopen.add(m_menuitemClearList);
    }
}
