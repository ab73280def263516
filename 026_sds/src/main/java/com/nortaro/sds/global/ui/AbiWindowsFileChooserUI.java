/*
 * Windows look-and-feel file chooser UI that changes how file names are typed and read and how
 * directories are entered. The constructor installs AbiFileHelper's file system view.
 * getBottomPanel swaps the document of the file-name field for AbiDocument, which translates text
 * between application names and file names in files-only mode. getModel attaches one
 * ListFilesDataListener to the directory model, so that when the model's contents change and the
 * selected file is a directory, the chooser moves into it.
 */
package com.nortaro.sds.global.ui;

import com.nortaro.sds.global.util.AbiFileHelper;
import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.plaf.basic.BasicDirectoryModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * AbiWindowsFileChooserUI.
 */
public class AbiWindowsFileChooserUI extends WindowsFileChooserUI {

    /**
     * One document used by whichever file-name field getBottomPanel finds; its methods read
     * mFileChooser's selection mode at call time.
     */
    private Document mAbiDocument = new AbiDocument();
    private JFileChooser mFileChooser;
    private ListFilesDataListener dataListener;
    /**
     * Class object for ListFilesDataListener, shared by all instances and filled by the first
     * getModel call.
     */
    static Class listFilesDataListenerClass;
    
    /**
     * Constructor.
     * @param fc JFileChooser
     */
    public AbiWindowsFileChooserUI(JFileChooser fc) {
        super(fc);
        mFileChooser = fc;
        mFileChooser.setFileSystemView(AbiFileHelper.getFileSystemView());
    }
    
    /**
     * Get the bottom panel.
     * @return JPanel
     * @see com.sun.java.swing.plaf.windows.WindowsFileChooserUI#getBottomPanel()
     */
    protected JPanel getBottomPanel() {
        JPanel panel = super.getBottomPanel();
        // Searches the whole panel tree, but the result is a HashSet, so when there are several
        // text fields, which one gets picked is not defined.
        Set textfields = findTextFieldsInContainer(panel, new HashSet());
        if (!textfields.isEmpty()) {
            JTextField fileTF = (JTextField) textfields.iterator().next();
            fileTF.setDocument(mAbiDocument);
        }
        return super.getBottomPanel();
    }
    
    /**
     * {@inheritDoc}
     * @see com.sun.java.swing.plaf.windows.WindowsFileChooserUI#getModel()
     */
    public BasicDirectoryModel getModel() {
        BasicDirectoryModel model = super.getModel();
        // Asks the model for listeners of the ListFilesDataListener type; the class is looked up
        // by name once and then cached in the static field.
        EventListener[] l = model.getListeners(
                listFilesDataListenerClass == null ? 
                    (listFilesDataListenerClass = loadClass(
                            "com.nortaro.sds.global.ui.AbiWindowsFileChooserUI$ListFilesDataListener")) 
                            : listFilesDataListenerClass);
        
        // Adds a listener only when none of that type is present, so repeated getModel calls do
        // not stack listeners on the same model.
        if (l == null || l.length == 0) {
            dataListener = new ListFilesDataListener();
            dataListener.setFileChooser(this);
            model.addListDataListener(dataListener);
        }
        return model;
    }
    
    /**
     * Find TextFields In specific container.
     * @param container Container
     * @param textfields HashSet
     * @return Set
     */
    private Set findTextFieldsInContainer(Container container, HashSet textfields) {
        Component[] c = container.getComponents();
        int count = c.length;
        for (int i = 0; i < count; i++) {
            Component cc = c[i];
            // A JTextField's own children are never searched, because the text field check comes
            // before the container check.
            if (cc instanceof JTextField) {
                textfields.add((JTextField) cc);
            }
            else
            if (cc instanceof Container) {
                textfields.addAll(findTextFieldsInContainer((Container) cc, textfields));
            }
        }
        return textfields;
    }

    /**
     * Loads a class by name.
     * @param className String
     * @return Class
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // Turns the checked exception into an Error, so callers such as getModel need no
            // throws clause.
            throw new NoClassDefFoundError (e.getMessage());
        }
    }
    
    /**
     * ListFilesDataListener.
     */
    class ListFilesDataListener implements ListDataListener {
        /**
         * Source of an event including this listener. 
         */
        Object src;
        
        /**
         * Abi file chooser in use.
         */
        AbiWindowsFileChooserUI fcUI;
        
        /**
         * Set this file chooser
         * @param chooser AbiWindowsFileChooserUI
         */
        public void setFileChooser(AbiWindowsFileChooserUI chooser) {
            fcUI = chooser;
        }
        
        /**
         * Interval added.
         * @param e ListDataEvent
         * @see javax.swing.event.ListDataListener#intervalAdded(ListDataEvent)
         */
        public void intervalAdded(ListDataEvent e) {
            // Insertions and removals only record the event source; contentsChanged is the only
            // event that acts.
            src = e.getSource();
        }
        
        /**
         * Interval removed.
         * @param e ListDataEvent
         * @see javax.swing.event.ListDataListener#intervalRemoved(ListDataEvent)
         */
        public void intervalRemoved(ListDataEvent e) {
            src = e.getSource();
        }

        /**
         * Content changed.
         * @param e ListDataEvent
         * @see javax.swing.event.ListDataListener#contentsChanged(ListDataEvent)
         */
        public void contentsChanged(ListDataEvent e) {
           src = e.getSource();
           JFileChooser fChooser = fcUI.getFileChooser();
           // If the chooser's current selection is a directory, the chooser moves into it; a null
           // selection or a plain file leaves it unchanged.
           File f = fChooser.getSelectedFile();
           if (f != null && f.isDirectory()) {
               fcUI.setDirectory(f);
           }
        }
    }
    
    /**
     * AbiDocument.
     */
    private class AbiDocument extends PlainDocument {
        /**
         * Insert String.
         * @param offs int
         * @param str String
         * @param attrs AttributeSet
         * @throws BadLocationException
         * @see javax.swing.text.Document#insertString(int, String, AttributeSet)
         */
        public void insertString(int offs, String str, AttributeSet attrs) throws BadLocationException {
            // In files-only mode, inserted text is turned into the application-name form before it
            // is stored, and getText below turns stored text back into the file-name form, so the
            // document holds application names while readers of getText see file names; in other
            // selection modes text passes through unchanged.
            if (mFileChooser.getFileSelectionMode() == JFileChooser.FILES_ONLY) {
                str = AbiFileHelper.translate2ApplicationName(str);
            }
            super.insertString(offs, str, attrs);
        }
        
        /**
         * Gets text.
         * @param offset int
         * @param length int
         * @return String
         * @throws BadLocationException
         * @see javax.swing.text.Document#getText(int, int)
         */
        public String getText(int offset, int length) throws BadLocationException {
            String text = super.getText(offset, length);
            if (mFileChooser.getFileSelectionMode() == JFileChooser.FILES_ONLY) {
                text =  AbiFileHelper.translate2FileName(text);
            }
            return text;
        }
    }
}
