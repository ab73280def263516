/*
 * Swing panel for editing the output file name, target directory and output format (Excel or
 * tab-separated) of one or more export preferences at once. The two text fields each get a
 * QuietValidableAction whose wrapped action calls updateFileInfoModel(false), fired through a
 * TextFieldAutoFireTrigger. Changing the format combo calls updateFileInfoModel(true). Every edit
 * is written to each preference in the shared mPreferences collection, while the first preference
 * alone drives what the view shows. The constructor must build the components before
 * setPreferences runs, because updateView writes into those components.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SpringUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.validation.IValidationMessage;
import com.nortaro.sds.platform.validation.QuietValidableAction;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidateUtils;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.LogFactory;

/**
 * Export File Information Panel.
 */
public class ExportFileInfoPanel extends JPanel {
    private static final long serialVersionUID = 1994604503497667465L;
    /**
     * Static fields initialize in textual order, so this helper and the two icons must stay
     * declared above mFileTypes, whose labels and icons are built from them during class
     * initialization.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(ExportFileInfoPanel.class);
    
    private static final String FILE_TYPE_KEY = "ExportFileInfoPanel.FILE_TYPE";
    private static final String EXPORT_FILES_TO_KEY = "ExportFileInfoPanel.EXPORT_FILES_TO";
    private static final String EXPORT_FILE_NAME_KEY = "ExportFileInfoPanel.EXPORT_FILE_NAME";
    
    private static final String ASCII_KEY = "ExportFileInfoPanel.ASCII";
    private static final String EXCEL_KEY = "ExportFileInfoPanel.EXCEL";
    
    private static final String FILENAME_ERR_KEY = "ExportFileInfoPanel.FILENAME_ERR";
    private static final String DIRECTORY_ERR_KEY = "ExportFileInfoPanel.DIRECTORY_ERR";
    private static final String EMPTY_FILE_ATTR_SINGLE_ERR_KEY =  "ExportFileInfoPanel.EMPTY_FILE_ATTR_SINGLE_ERR";
    private static final String EMPTY_FILE_ATTR_ALL_ERR_KEY = "ExportFileInfoPanel.EMPTY_FILE_ATTR_ALL_ERR";    
   
    private static final String FILE_NAME_KEY = "ExportFileInfoPanel.FILE_NAME";
    private static final String LOCATION_KEY = "ExportFileInfoPanel.LOCATION";
    
    
    /**
     * Both icons are looked up relative to ExportPropertiesPanel, not this class, so the image
     * resources must sit beside that class.
     */
    private static final Icon XLS_TYPE_ICON = SwingUtil.getIcon(ExportPropertiesPanel.class, "xls_type.gif");
    private static final Icon ASCII_TYPE_ICON = SwingUtil.getIcon(ExportPropertiesPanel.class, "ascii_type.gif");
    
    /**
     * Combo entries in display order. A JComboBox built from an array selects its first entry, so
     * Excel shows until updateView finds the preference's actual format.
     */
    private static final ExportFileTypeHolder[] mFileTypes = { new ExportFileTypeHolder(XLS_TYPE_ICON, mI18nHelper.getMessage(EXCEL_KEY), OutputFormat.XLS),
                                                               new ExportFileTypeHolder(ASCII_TYPE_ICON, mI18nHelper.getMessage(ASCII_KEY), OutputFormat.TSV)};
    
    /**
     * Character class of forbidden name characters: dot, caret, backslash, slash, colon, star,
     * question mark, double quote, angle brackets, pipe and semicolon. Because the dot is
     * included, a name like "sales.2" is rejected, and the extension is always supplied by the
     * format.
     */
    public static final String FILENAME_REGEXP = "[.^\\\\/:*?\"<>|;]";
    /**
     * Compiled lazily by getFileNamePattern on first validation and then reused.
     */
    private Pattern mFileNamePattern;
    private JTextField mFileNameField;
    private TextFieldAutoFireTrigger mFileNameFieldTrigger;
    private JComboBox mFileTypeCombo;
    private JTextField mFileLocationField;
    private TextFieldAutoFireTrigger mFileLocationFieldTrigger;
   
    /**
     * Preferences edited together; a single entry gives a type-specific view, several give a
     * combined one (getType returns null).
     */
    private Collection<IExportPreference> mPreferences;
    
    /**
     * init must run before setPreferences, since updateView sets text on the fields and a
     * selection on the combo that init creates.
     */
    public ExportFileInfoPanel(Collection<IExportPreference> preferences, String title) {
        setLayout(new SpringLayout());
        setOpaque(false);
        
        setBorder(BorderFactory.createTitledBorder(title));
        init();
        
        setPreferences(preferences);
    }
    
    private void init() {
        initComponents();
        
        JPanel nameAndTypePanel = new JPanel();
        nameAndTypePanel.setLayout(new BoxLayout(nameAndTypePanel, BoxLayout.X_AXIS));
        nameAndTypePanel.setOpaque(false);
        
        nameAndTypePanel.add(mFileNameField);
        nameAndTypePanel.add(Box.createHorizontalStrut(5));
        nameAndTypePanel.add(I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(FILE_TYPE_KEY))));
        nameAndTypePanel.add(Box.createHorizontalStrut(5));
        // The item listener is added after the combo is filled, so construction does not fire it;
        // later selections, including those made by updateView, do.
        mFileTypeCombo = new JComboBox(mFileTypes);
        mFileTypeCombo.setRenderer(new IconLabelComboBoxRenderer());
        mFileTypeCombo.addItemListener(createFileTypeItemSelectionListener());
        nameAndTypePanel.add(mFileTypeCombo);
        
        JPanel locPanel = new JPanel();
        locPanel.setLayout(new BoxLayout(locPanel, BoxLayout.X_AXIS));
        locPanel.setOpaque(false);
        locPanel.add(mFileLocationField);
        locPanel.add(Box.createHorizontalStrut(5));
        
        // The browse listener writes the chosen directory into the location field and fires its
        // action.
        BrowseListener browseListener = new BrowseListener(this);
        browseListener.registerTextField(mFileLocationField);
        JButton browseBtn = new JButton();
        mI18nHelper.setPropertiesFor(browseBtn, "ExportFileInfoPanel.browseButton");
        browseBtn.addActionListener((ActionListener)browseListener);
        locPanel.add(browseBtn);
        
        add(I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(EXPORT_FILE_NAME_KEY))));
        add(nameAndTypePanel);
        add(I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(EXPORT_FILES_TO_KEY))));
        add(locPanel);
        
        // Lay out the panel.
        SpringUtilities.makeCompactGrid(this,
            2, 2, //rows, cols
            0,   0,        //initX, initY
            5,   5);       //xPad, yPad
    }
    
    private void initComponents() {
        initFileNameField();
        initLocationField();
    }

    private void initLocationField() {
        mFileLocationField = new JTextField();
        // Columns only set the preferred width; SpringUtilities.makeCompactGrid sizes the grid
        // cells from these preferred sizes.
        mFileLocationField.setColumns(30);
        mFileLocationField.setName("mFileLocation");
        
        // Passes false so that typing a location never changes the output format.
        Action updateModelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                updateFileInfoModel(false);
            }
        };
        
        /*
         * Here updateFileInfoModel is called when
         * ActionEvent.ACTION_PERFORMED is fired by the
         * Location JTextField, via its Action object,
         * which is a QuietValidableAction instance.
         */
        mFileLocationFieldTrigger =
            new TextFieldAutoFireTrigger(mFileLocationField);
        
        // Validation rules: the trimmed text must be non-empty and must name an existing
        // directory. Both errors use the key "location", which highLightErrors matches to pick the
        // field to focus.
        mFileLocationField.setAction(
            new QuietValidableAction(updateModelAction) {
                @Override
                public ValidationResult validate(ActionEvent e) {
                    ValidationResult result = new ValidationResult();
                    String loc = mFileLocationField.getText().trim();
                    
                    if (loc.equals("")) {
                        // Three message arguments: the location label, the same label in lower
                        // case, and the single export type's display name, or "" when several
                        // preferences are edited.
                        String msg = mI18nHelper.getMessage(getEmptyFileAttrErrMsgKey(), new String[] { mI18nHelper.getMessage(LOCATION_KEY), 
                                                                                                        mI18nHelper.getMessage(LOCATION_KEY).toLowerCase(),
                                                                                                        getType() == null ? "" : getType().getDisplayName()});
                        result.addError(msg, "location");
                    } else {
                        File file = new File(loc);
                        
                        // A path to an existing regular file fails here too, because it must be a
                        // directory.
                        if (!file.exists() ||
                            !file.isDirectory()) {
                            String msg = mI18nHelper.getMessage(DIRECTORY_ERR_KEY, new String[] { loc } );
                            result.addError(msg, "location");
                        }
                    }

                    return result;
                }
        });
    }

    private void initFileNameField() {
        mFileNameField = new JTextField();
        mFileNameField.setColumns(15);
        mFileNameField.setName("mFileName");
        
        Action updateModelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                updateFileInfoModel(false);
            }
        };

        /*
         * Here updateFileInfoModel is called when
         * ActionEvent.ACTION_PERFORMED is fired by the
         * File Name JTextField, via its Action object,
         * which is a QuietValidableAction instance.
         */
        mFileNameFieldTrigger = new TextFieldAutoFireTrigger(mFileNameField);
        // Unlike the location action, this validate calls updateFileInfoModel itself once the name
        // passes, so the model is updated even when validate is called directly, as validateInputs
        // does.
        mFileNameField.setAction(
            new QuietValidableAction(updateModelAction) {
                @Override
                public ValidationResult validate(ActionEvent e) {
                    ValidationResult result = new ValidationResult();
                    // The name is not trimmed, so a name of only spaces passes the empty check and
                    // goes on to the pattern test.
                    String fileName = mFileNameField.getText();
                    
                    if (fileName.equals("")) {
                        result.addError(getEmptyFileNameErrorMsg(fileName), "filename");
                    } else {
                        // find() matches anywhere in the name, so "q3:report" fails on the colon.
                        // Only when no forbidden character is found is the model updated.
                        Matcher m = getFileNamePattern().matcher(fileName);
                        if (m.find()) {
                            result.addError(getInvalidFileNameErrorMsg(fileName), "filename");
                        } else {
                            /*
                             * If there are no validation errors, go ahead and update model.
                             */
                            updateFileInfoModel(false);
                        }
                    }

                    
                    return result;
                }
                    
                // Takes two arguments where the location message takes three, but both use the key
                // chosen by getEmptyFileAttrErrMsgKey.
                protected String getEmptyFileNameErrorMsg(String fileName) {
                    return mI18nHelper.getMessage(getEmptyFileAttrErrMsgKey(), new String[] { mI18nHelper.getMessage(FILE_NAME_KEY).toLowerCase(), 
                                                                                                    getType() == null ? "" : getType().getDisplayName()});
                }
                
                protected String getInvalidFileNameErrorMsg(String fileName) {
                    return mI18nHelper.getMessage(FILENAME_ERR_KEY, new String[] { fileName });
                }
        });
    }
    
    /**
     * Compiles FILENAME_REGEXP once and caches it in mFileNamePattern.
     */
    private Pattern getFileNamePattern() {
        if (mFileNamePattern == null) {
            mFileNamePattern = Pattern.compile(FILENAME_REGEXP);
        }
        return mFileNamePattern;
    }
    
    /**
     * A null type means several preferences are edited, so the message that names all types is
     * used instead of the one for a single type.
     */
    private String getEmptyFileAttrErrMsgKey() {
        if (getType() == null) {
            return EMPTY_FILE_ATTR_ALL_ERR_KEY;
        } else {
            return EMPTY_FILE_ATTR_SINGLE_ERR_KEY;
        }
    }
    
    /**
     * Passes true so that the selected combo entry's format is compared with the current one and
     * applied if it differs.
     */
    private ItemListener createFileTypeItemSelectionListener() {
        return new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateFileInfoModel(true);
            }
        };
    }
    
    /**
     * Returns the ExportType of the ExportPreference if there
     * is only one.
     * 
     * This method returns null in case there are more than one
     * ExportPreferences set to the ExportFileInfoPanel.
     * 
     * @return The ExportType or null.
     */
    public ExportType getType() {
        // With one preference the type comes from that preference; with more, null signals a mixed
        // selection.
        if (getPreference().size() > 1) {
            return null;
        } else {
            return getPreference().iterator().next().getType();
        }
    }

    /**
     * Applies the file name, location and, if requested, the
     * selected output format to all ExportPreferences.
     */
    private void updateFileInfoModel(boolean updateFormat) {
        // Raw field text, untrimmed, is what gets stored in each preference.
        String fileName = mFileNameField.getText();
        String fileLoc = mFileLocationField.getText();
        
        // Use first pref as indicator of current format.
        OutputFormat currFormat = getPreference().iterator().next().getOutputFormat();
        // Stays null unless the combo selection has a different type, and null tells
        // updateFileAttr to keep each preference's format.
        OutputFormat format = null;
        
        if (updateFormat) {
            ExportFileTypeHolder typeInfo = (ExportFileTypeHolder)mFileTypeCombo.getSelectedItem();
            format = typeInfo.getFormat();
            
            // Compared by type string, not by OutputFormat equality, so two formats sharing a type
            // count as no change.
            if (currFormat.getType().equals(format.getType())) {
                // No format change.
                format = null;
            }
        }

        // Both branches call updateFileAttr on every element; with one preference the single call
        // covers it.
        int numOfPrefs = getPreference().size();
        Iterator<IExportPreference> i = getPreference().iterator();
        
        if (numOfPrefs > 1) {
            while (i.hasNext()) {
                updateFileAttr(i.next(), fileName, fileLoc, format);
            }
        } else if (numOfPrefs == 1) {
            updateFileAttr(i.next(), fileName, fileLoc, format);
        }
    }
    
    /**
     * Writes each attribute only when it differs case-insensitively, so changing "Report" to
     * "report" leaves the stored name as it was. The full path is then rebuilt from the directory
     * and the name with the format's extension appended.
     */
    private void updateFileAttr(IExportPreference pref, String newFileName, String newFileLoc, OutputFormat newFormat) {
        if (pref == null) {
            return;
        }
        
        String fileName = pref.getFileName();
        
        if (newFileName != null && !newFileName.equalsIgnoreCase(fileName)) {
            fileName = newFileName;
            pref.setFileName(fileName);
        }

        String fileLoc = pref.getFileDirectory();
        if (newFileLoc != null && !newFileLoc.equalsIgnoreCase(fileLoc)) {
            fileLoc = newFileLoc;
            pref.setFileDirectory(fileLoc);
        }
        
        OutputFormat format = pref.getOutputFormat();
        if (newFormat != null && !newFormat.equals(format)) {
            format = newFormat;
            pref.setOutputFormat(format);
        }
        
        // The extension is concatenated straight onto the name with nothing inserted here; for
        // example directory "out", name "sales" and extension ".xls" give "out" joined with
        // "sales.xls".
        File file = new File(fileLoc, fileName + format.getExtension());
        
        // Also compared case-insensitively, so the file path is only written when it differs by
        // more than letter case.
        if (!file.toString().equalsIgnoreCase(pref.getFilePath())) {
            pref.setFilePath(file.toString());
        }
    }
    
    /**
     * Sets the Collection of ExportPreferences and updates the view.
     * 
     * @param preferences
     *          The collection of ExportPreferences.
     */
    public void setPreferences(Collection<IExportPreference> preferences) {
        // Stores the collection reference as given and refreshes the fields from its first
        // element.
        mPreferences = preferences;
        updateView();
    }
    
    /**
     * Returns the Collection of ExportPreferences.
     * 
     * @return The Collection of ExportPreferences.
     */
    public Collection<IExportPreference> getPreference() {
        return mPreferences;
    }
    
    
    
    /**
     * A null or empty collection leaves the fields showing their current text.
     */
    private void updateView() {
        if (mPreferences == null ||
            mPreferences.isEmpty()) {
            return;
        }
        
        // Only the first preference is shown, even when several are edited together.
        IExportPreference pref = mPreferences.iterator().next();
        
        mFileNameField.setText(pref.getFileName());
        mFileLocationField.setText(pref.getFileDirectory());
        
        OutputFormat format = pref.getOutputFormat();
        int typeCount = mFileTypeCombo.getItemCount();
        ExportFileTypeHolder efth = null;
        
        // Linear search over the combo entries; if no entry's format equals the preference's, the
        // previous selection remains.
        for (int i = 0; i < typeCount; i++) {
            efth = (ExportFileTypeHolder)mFileTypeCombo.getItemAt(i);

            if (format.equals(efth.getFormat())) {
                // A changed selection fires the item listener, which runs
                // updateFileInfoModel(true). The fields were already filled above, so it
                // re-applies the preference's own name and directory, and the format check finds
                // no change.
                mFileTypeCombo.setSelectedItem(efth);
                break;
            }
        }
    }
    
    /** Display icon, type and description. */
    static class ExportFileTypeHolder {
        Icon icon;
        String name;
        OutputFormat format;
        
        ExportFileTypeHolder(Icon i, String n, OutputFormat f) {
            icon = i;
            name = n;
            format = f;
        }
        
        Icon getIcon() { return icon; }
        /**
         * Delegates to the format; updateFileInfoModel uses it to decide whether the format
         * changed.
         */
        String getType() { return format.getType(); }
        /**
         * The combo text is built from the extension; for an extension ".xls" it reads "(*.xls)".
         */
        String getName() { return "(*" + format.getExtension() + ")"; }
        OutputFormat getFormat() { return format; }        
    }
    
    /**
     * A single label reused for every cell, recolored on each call from the list's selection or
     * normal colors.
     */
    class IconLabelComboBoxRenderer extends JLabel implements ListCellRenderer {
        private static final long serialVersionUID = -2590424895011387494L;
        
        public IconLabelComboBoxRenderer() {
            setOpaque(true);
            setHorizontalAlignment(LEFT);
        }

        public Component getListCellRendererComponent(
          JList list, 
          Object value,
          int index, 
          boolean isSelected, 
          boolean cellHasFocus)
        {       
            // The cast holds as long as the combo model contains only ExportFileTypeHolder
            // entries, as init builds it.
            ExportFileTypeHolder type = (ExportFileTypeHolder)value;
            
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setIcon(type.getIcon());
            setText(type.getName());
            return this;
        }
    }
    
    /**
     * Opens a directory chooser and writes the chosen canonical path into the registered text
     * field.
     */
    class BrowseListener implements ActionListener
    {
        private JTextField textField;
        private final Component parent;
        
        public void registerTextField(JTextField textField) { 
            this.textField = textField;
        }
        
        public BrowseListener(Component parent) { 
            this.parent = parent;
        }
        
        public void actionPerformed(ActionEvent e) {
            // The chooser starts in the application's default export folder, then preselects
            // whatever path the field currently holds.
            String exportDir =
                Application.getInstance().getEnvironment().getDefaultExportFolder();
            
            JFileChooser fChooser = new JFileChooser(new File(exportDir));
            fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fChooser.setSelectedFile(new File(textField.getText()));
            
            // 0 is JFileChooser.APPROVE_OPTION; if the dialog is cancelled the field is left as it
            // was.
            if (0 == fChooser.showOpenDialog(parent)) {
                try {
                    // getCanonicalPath can throw IOException; that is only logged at trace level
                    // and the field text stays unchanged.
                    String directoryPath =
                        fChooser.getSelectedFile().getCanonicalPath();
                    // postActionEvent then runs the field's action as if Enter were pressed, so
                    // the new path is validated and the model update runs.
                    textField.setText(directoryPath);

                    // Post to trigger validation and model update.
                    textField.postActionEvent();
                } catch (IOException ioe)  {
                    LogFactory.getLog(ExportPropertiesPanel.class).
                        trace(ioe.getClass().getName(), ioe);
                }
            }
        }
    }
    
    /**
     * Validate Inputs of JTextField components, specially
     * Location JTextField and File Name JTextField.
     * 
     */
    @SuppressWarnings("unchecked")
    protected ValidationResult validateInputs() {
        // Calls each field action's validate with a null event and gathers the messages. The name
        // check updates the model on success as a side effect.
        ValidationResult result = new ValidationResult();
        ValidableAction action = (ValidableAction)mFileNameField.getAction();
        result.addAll(action.validate(null).getMessages());
        action = (ValidableAction)mFileLocationField.getAction();
        result.addAll(action.validate(null).getMessages());
        return result;
    }

    /**
     * Highlight the first error and display the Error Message.
     * 
     * @param result
     *          The Validation Result.
     */
    protected void highLightErrors(ValidationResult result) {
        // Only the first error is handled, so the result must hold at least one error.
        IValidationMessage msg = result.getErrors().get(0);
        Component c = null;
        
        if (msg.getErrorKey().equals("filename")) {
            // File Name.
            c = mFileNameField;
            // Re-firing the action runs the field's validation and model update again with its
            // current text.
            mFileNameField.postActionEvent(); // Resolve validation errors, if any.
        } else if (msg.getErrorKey().equals("location")) {
            // Location
            c = mFileLocationField;
            mFileLocationField.postActionEvent(); // Resolve validation errors, if any.
        }
        
        if (c != null) {
            // The message is shown only when the error key names one of the two fields; other keys
            // are ignored.
            ValidateUtils.showErrors(msg.getFormattedText());
            focusSafely(c);
        }
    }
    
    /**
     * Defers requestFocus through invokeLater so it runs after the current event has been handled.
     */
    private void focusSafely(final Component c) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.requestFocus();
            }
        });
    }
}
