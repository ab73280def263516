package com.nortaro.sds.platform.librarymanager;

import com.nortaro.sds.platform.AbstractLibraryItemFactory;
import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.ILibraryItemManager;
import com.nortaro.sds.platform.filterable.dialog.SingleFilterPanel;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.io.MalformedFileException;
import com.nortaro.sds.platform.io.UnsupportedFileException;
import com.nortaro.sds.platform.librarymanager.io.DuplicateNameUserBehest;
import com.nortaro.sds.platform.librarymanager.io.IItemReader;
import com.nortaro.sds.platform.librarymanager.io.IItemReaderCompanion;
import com.nortaro.sds.platform.librarymanager.io.IItemWriter;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * Base class for panels that support adding editing, deleting and and other management tasks of library
 * items.
 */
public abstract class AbstractItemManagerPanel<I extends ILibraryItem> extends JPanel implements IItemReaderCompanion<I> {

    private static final Logger LOGGER = Logger.getLogger(AbstractItemManagerPanel.class);

    // Properties for error messages in the various exceptions
    private static final I18nHelper I18N_HELPER = new I18nHelper(AbstractItemManagerPanel.class);

    /**
     * Provides access to dyes for import purposes.
     * Supports  validation of imported dyes to prevent invalid dye combinations from being imported.
     */
    private static DyeCache mDyeCache = (DyeCache) (SDSApplicationContextFactory.buildContext()).getBean("dyeCache");

    /**
     * Matches any file.
     */
    private static final Pattern ALL_FILES_PATTERN = Pattern.compile(".*");

    /**
     * Matches any file with a ".txt" or ".TXT" suffix
     */
    private static final Pattern TEXT_FILES_PATTERN = Pattern.compile(".*\\.[Tt][Xx][Tt]");


    private static final String OVERWRITE_FILE_MSG_KEY = "AbstractItemManagerPanel.OVERWRITE_FILE_MSG";
    private static final String OVERWRITE_FILE_TITLE_KEY = "AbstractItemManagerPanel.OVERWRITE_FILE_TITLE";
    private static final String CANNOT_OVERWRITE_MSG_KEY = "AbstractItemManagerPanel.CANNOT_OVERWRITE_MSG";

    private JTable mTable;
    private AbstractItemManagerTableModelAdapter<I> mTableModel;
    private ILibraryItemManager<I> mItemManager;
    private Action mImportAction;
    private Action mImportAIFAction;
    private Action mEditAction;
    private Action mDeleteAction;
    private Action mDeleteAllAction;
    private Action mNewAction;
    private Action mExportAction;
    private AbstractItemEditorDialogue<I> mEditorDialogue;
    /**
     * This holds the duplicate-name answer the user asked to reuse. It lasts until the next import
     * starts.
     */
    private DuplicateNameUserBehest mPersistentDuplicateNameUserBehest;
    private FileFilter mTextFilesFilter;
    private FileFilter mAllFilesFilter;
    /**
     * These choosers are static and shared by every panel instance.
     */
    private static JFileChooser mFileChooser;
    private static JFileChooser mExportFileChooser;

    /**
     * Creates an instance to manage library items stored in the specified itemManager.
     * @param itemManager a <tt>ILibraryItemManager</tt> instance. This instance is responsible for
     *                    loading and saving items.
     */
    protected AbstractItemManagerPanel(ILibraryItemManager<I> itemManager) {
        mItemManager = itemManager;

        // initialize() builds the model, table and toolbar through the abstract and overridable
        // factory methods. These run before the subclass's own field initializers, so the
        // overrides must not depend on subclass fields.
        initialize();
        // This sets the initial action state: with nothing selected, Edit, Delete and Export start
        // disabled.
        updateActionEnabledProperties();
    }

    /**
     * Asks the user how to handle a duplicate name, unless the user asked to reuse an earlier answer.
     */
    public DuplicateNameUserBehest getUserBehest(String duplicateName) {
        // Once the user has asked to reuse an answer, that answer applies to every later duplicate
        // in the same import without showing the dialogue again.
        if (mPersistentDuplicateNameUserBehest != null)
            return mPersistentDuplicateNameUserBehest;
        DuplicateImportedItemDialogue duplicateImportedItemDialogue = createDuplicateImportedItemDialogue(duplicateName);
        duplicateImportedItemDialogue.setVisible(true);
        DuplicateNameUserBehest behest = duplicateImportedItemDialogue.getBehest();
        // The answer is only remembered when the user asks for it; otherwise the next duplicate
        // shows the dialogue again.
        if (duplicateImportedItemDialogue.isUserTiredOfDialogue())
            mPersistentDuplicateNameUserBehest = behest;
        return behest;
    }


    /**
     * To initialize the panel.
     */
    protected void initialize() {
        setOpaque(false);

        setLayout(new BorderLayout(0, 10));
        
        add(createNorthPanel(), BorderLayout.PAGE_START);

        add(createTablePanel(), BorderLayout.CENTER);
    }

    protected JPanel createNorthPanel() {
        JPanel filterPanelPanel = new RoundedPanel(new GridLayout());
        filterPanelPanel.add(createFilterPanel());

        JPanel northPanel = new JPanel(new BorderLayout(0, 10));
        northPanel.setOpaque(false);
        northPanel.add(createInstructionsPanel(), BorderLayout.PAGE_START);
        northPanel.add(filterPanelPanel, BorderLayout.CENTER);

        return northPanel;
    }
    
    /**
     * Creates the instructions panel
     */
    protected JComponent createInstructionsPanel() {

        // Use a generic panel to allow the help button to be to the right
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setOpaque(false);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;        
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.BOTH;
        // Create the instructions
        JComponent instructionsPanel = SwingUtil.createInstructiveTextComponent(getInstructions());        
        panel.add(instructionsPanel, gbc);
        
        gbc.anchor = GridBagConstraints.NORTHEAST;
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.NONE;
        // Create the Help image button to the right of the instructions
        panel.add(createHelpImageButton(), gbc);
        
        return panel;
    }
    
    /**
     * Creates the help image button.
     * @return the Help image button.
     */
    private JButton createHelpImageButton() {
        
        JButton helpBtn = new JButton(SwingUtil.HELP_ICON);
        // The extra top inset lines the help icon up with the instruction text.
        helpBtn.setBorder(BorderFactory.createEmptyBorder(8, 2, 2, 2));
        helpBtn.setContentAreaFilled(false); // Make it transparent
        AztecHelpManager.enableHelpForComponent(helpBtn, getHelpActionKey());
        
        return helpBtn;
    }

    /**
     * To create tool bar.
     * @return A tool bar instance.
     */
    protected JPanel createToolbar() {
        AztecToolbar toolBar = new AztecToolbar();

        toolBar.add(getNewAction());
        toolBar.add(getEditAction());
        toolBar.add(getDeleteAction());
        toolBar.add(getDeleteAllAction());
        toolBar.addSeparator();
        toolBar.add(getImportAction());
        // The AIF button is added only when it is supported, because getImportAIFAction throws
        // otherwise.
        if (isAIFSupported())
            toolBar.add(getImportAIFAction());
        toolBar.addSeparator();
        toolBar.add(getExportAction());

        return toolBar;
    }

    /**
     * To create table.
     * @return Instance of JTable.
     */
    protected JTable createTable() {
        // The table is built on the lazily created model, so calling this creates the model if it
        // does not exist yet.
        JTable table = JTableUtilities.createSortableJTable(getTableModel());

        table.getSelectionModel().addListSelectionListener(createTableListSelectionListener());
        // Multiple selection lets Delete and Export act on several rows at once; Edit still needs
        // exactly one.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Columns whose model class is Color are drawn as swatches instead of text.
        table.setDefaultRenderer(Color.class, createColourCellRenderer());

        table.addMouseListener(createTableMouseListener());

        return table;
    }

    /**
     * To create filter panel.
     * @return A filter panel.
     */
    protected SingleFilterPanel createFilterPanel() {
        SingleFilterPanel singleFilterPanel = new SingleFilterPanel(getTableModel());
        singleFilterPanel.setOpaque(false);
        // Only the simple filter field is offered here.
        singleFilterPanel.removeAdvancedButton();

        return singleFilterPanel;
    }

    /**
     * To create table's scroll pane.
     */
    protected JScrollPane createTableScrollPane() {
        JScrollPane tableScrollPane = new JScrollPane(getTable());
        tableScrollPane.setOpaque(false);
        tableScrollPane.getViewport().setOpaque(false);

        return tableScrollPane;
    }

    /**
     * To create a JPanel for the table.
     */
    protected JPanel createTablePanel() {
        JPanel internalTablePanel = new JPanel(new BorderLayout(0, 10));
        internalTablePanel.setOpaque(false);
        internalTablePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        internalTablePanel.add(createToolbar(), BorderLayout.PAGE_START);
        internalTablePanel.add(createTableScrollPane(), BorderLayout.CENTER);

        JPanel tablePanel = new RoundedPanel(new GridLayout());
        tablePanel.add(internalTablePanel);

        return tablePanel;
    }

    protected void showEditorForSelectedItem() {
        int[] selectedRowIndexes = getTable().getSelectedRows();
        // Editing needs exactly one selected row. Any other count only logs a warning.
        if ((selectedRowIndexes != null) && (selectedRowIndexes.length == 1)) {
            int selectedRowIndex = selectedRowIndexes[0];
            I item = getTableModel().findFilteredByRowIndex(selectedRowIndex);
            // A new list is built, so removing the name below leaves the model's own name
            // collection untouched.
            List<String> existingItemNames = new ArrayList<>(getTableModel().getItemNames());
            // remove(Object) drops only the first matching entry.
            existingItemNames.remove(item.getName());  //save item's original name so you can rename that item.
            getEditorDialogue().setExistingItemNames(existingItemNames);
            getEditorDialogue().setIsNewItem(false);
            showEditor(item);
        } else {
            System.err.println("WARNING: edit action performed while " +
                    ((selectedRowIndexes == null) ? "no" : "" + selectedRowIndexes.length) +
                    " rows were selected. Editor not shown.");
        }
    }

    protected void showEditorForNewItem() {
        I item = createNewItem();
        // For a new item every existing name is passed on, none removed.
        getEditorDialogue().setExistingItemNames(getTableModel().getItemNames());
        getEditorDialogue().setIsNewItem(true);
        showEditor(item);
    }

    protected void showEditor(I item) {
        getEditorDialogue().setItem(item);

        getEditorDialogue().setVisible(true);

        if (getEditorDialogue().isOkay()) {
            // Only OK stores the item; cancelling leaves the model unchanged.
            getTableModel().store(getEditorDialogue().getItem());
        }
    }

    /**
     * To show error if mistake happened.
     * @param message A customize error message.
     * @param isForImport If is for import or export.
     */
    protected void showError(String message, boolean isForImport) {
        // The title key ends in "import" or "export", depending on the flag.
        String title = I18N_HELPER.getMessage("AbstractItemManagerPanel.errorDialogue.title." + (isForImport ? "import" : "export"));
        JOptionPane.showMessageDialog(
                this, message,
                title,
                JOptionPane.ERROR_MESSAGE
        );
    }

    /**
     * To show import result.
     * @param itemCount Number of import entities.
     * @param exceptions Set of exceptions.
     */
    protected void showImportResult(int itemCount, Set<MalformedFileException> exceptions) {
        String title = getImportFileChooser().getDialogTitle();
        // exceptions must not be null; an empty set produces the plain information message.
        boolean thereWereExceptions = exceptions.size() > 0;
        String messageKey;
        String[] arguments;
        if (thereWereExceptions) {
            StringBuilder exceptionMessages = new StringBuilder();
            for (MalformedFileException exception : exceptions) {
                // Each exception message becomes one <li> entry. The entries are joined with no
                // separator and passed as the second message argument.
                exceptionMessages.append("<li> ");
                exceptionMessages.append(exception.getLocalizedMessage());
                exceptionMessages.append("</li>");
            }

            messageKey = "AbstractItemManagerPanel.importResult.withExceptions";
            arguments = new String[]{
                    I18nHelper.formatInteger(itemCount),
                    exceptionMessages.toString()
            };
        } else {
            messageKey = "AbstractItemManagerPanel.importResult.withoutExceptions";
            arguments = new String[]{
                    I18nHelper.formatInteger(itemCount)
            };
        }
        String message = I18N_HELPER.getMessage(messageKey, arguments);
        JOptionPane.showMessageDialog(
                this, message,
                title,
                thereWereExceptions ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE
        );
    }

    /**
     * To show export results.
     * @param itemCount Number of exported entities.
     * @param file Exported file.
     */
    protected void showExportResult(int itemCount, File file) {
        String title = getExportFileChooser().getDialogTitle();

        // Exactly 1 item uses the singular key. Both 0 and more than 1 use the plural key.
        String messageKey = (itemCount == 1)
                ? "AbstractItemManagerPanel.exportResult.one"
                : "AbstractItemManagerPanel.exportResult.multiple";
        String[] arguments = {
                I18nHelper.formatInteger(itemCount),
                file.getName()
        };
        String message = I18N_HELPER.getMessage(messageKey, arguments);

        JOptionPane.showMessageDialog(
                this, message,
                title,
                JOptionPane.INFORMATION_MESSAGE
        );
    }
    
    protected void deleteSelectedItems() {
        int[] selectedRowIndexes = getTable().getSelectedRows();
        if ((selectedRowIndexes != null) && (selectedRowIndexes.length != 0)) {
            if (userReallyWantsToDelete(selectedRowIndexes.length)) {
                getTableModel().deleteByRowIndexes(selectedRowIndexes);
            }
        } else {
            System.err.println("WARNING: delete action performed while no rows were selected.");
        }
    }

    protected void deleteAllItems() {
        // Only the items the filter currently shows are counted and deleted; hidden items stay.
        if (userReallyWantsToDelete(getTableModel().getFilterDataCount())) {
            getTableModel().deleteFiltered();
        }        
    }
    
    /**
     * If the current filter results in no items being matched, then remove the filter.
     */
    protected void removeFilterIfEmpty() {
    	
    	// No filter; do nothing
    	if (getTableModel().getFilter() == null) return;
    	
    	// If we end up with no results, then zero out the filter
    	if ((getTableModel().findFiltered().size() == 0) && (getTableModel().findAll().size() > 0))
    		getTableModel().setFilter(null);
    }
    
    /**
     * The message key prefix is built from the runtime subclass's simple name, so each subclass
     * needs its own property entries. The checks run in a fixed order. With 10 items and a filter
     * showing 4, a count of 10 gives "allItems", 1 gives "singleItem", 4 gives "allFilteredItems"
     * and 3 gives "multipleItems". A count equal to the total always wins, even when it is 1.
     */
    protected boolean userReallyWantsToDelete(final int doomedItemCount) {
        String messageKeyPrefix = getClass().getName();
        // When there is no package, lastIndexOf returns -1, so the whole name is kept. For
        // example, "com.x.DyeManagerPanel" becomes "DyeManagerPanel.deleteConfirmationDialogue.".
        messageKeyPrefix = messageKeyPrefix.substring(messageKeyPrefix.lastIndexOf('.') + 1);
        messageKeyPrefix = messageKeyPrefix + ".deleteConfirmationDialogue.";

        final String messageKey;
        final String[] arguments;
        if (doomedItemCount == getTableModel().findAll().size()) {
            messageKey = messageKeyPrefix + "allItems";
            arguments = null;
        } else if (doomedItemCount == 1) {
            messageKey = messageKeyPrefix + "singleItem";
            // The single-item case takes the name from the first selected row, or from the only
            // shown row when nothing is selected.
            int[] selectedRows = getTable().getSelectedRows();
            arguments = new String[] {
                    getTableModel().findFilteredByRowIndex(selectedRows.length > 0 ? selectedRows[0] : 0).getName()
            };
        } else if (doomedItemCount == getTableModel().getRowCount()) {
            messageKey = messageKeyPrefix + "allFilteredItems";
            arguments = new String[] {
                    I18nHelper.formatInteger(doomedItemCount)
            };
        } else {
            messageKey = messageKeyPrefix + "multipleItems";
            arguments = new String[] {
                    I18nHelper.formatInteger(doomedItemCount)
            };
        }

        // The title key uses the same subclass prefix, so it also needs an entry for each
        // subclass.
        String title = I18N_HELPER.getMessage(messageKeyPrefix + "title");
        String message = I18N_HELPER.getMessage(messageKey, arguments);

        return JOptionPane.showConfirmDialog(
                    this, message,
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
        ) == JOptionPane.YES_OPTION;
    }

    /**
     * To get JTable reference.
     * @return JTable reference.
     */
    public JTable getTable() {
        // The table is created on first use and then reused. The scroll pane and the action
        // updates all go through this getter.
        if (mTable == null) {
            mTable = createTable();
        }

        return mTable;
    }

    /**
     * To get table model's reference.
     * @return Table model's reference.
     */
    public AbstractItemManagerTableModelAdapter<I> getTableModel() {
        if (mTableModel == null) {
            mTableModel = createTableModel(mItemManager);
            // The listener is added only once, when the model is first created, so every store or
            // delete refreshes the toolbar state.
            mTableModel.addTableModelListener(createTableModelListener());
        }

        return mTableModel;
    }

    /**
     * To set preferred width of a column.
     * @param key The key identifying the column in the table model.
     * @param width Preferred width of the column.
     */
    protected void setPreferredColumnWidthForKey(String key, int width) {
        int columnIndex = getTableModel().getColumnIndexForKey(key);
        TableColumn column = getTable().getTableHeader().getColumnModel().getColumn(columnIndex);
        column.setPreferredWidth(width);
    }

    /**
     * Gets the full featured edit or dialogue.
     *
     * @return The only instance of the dialogue, created on first call.
     */
    protected AbstractItemEditorDialogue<I> getEditorDialogue() {
        // One dialogue is reused for every edit and every new item. Callers must set the existing
        // names and the new-item flag before each showEditor call.
        if (mEditorDialogue == null) {
            mEditorDialogue = createEditorDialogue();
        }
        return mEditorDialogue;
    }

    /**
     * Carries out whatever is appropriate when the user double clicks on an entry in the table.
     * This could be to edit the item, or to mark the item as selected and close the dialogue.
     */
    protected void handleDoubleClickInTable() {
        showEditorForSelectedItem();
    }

    /**
     * To get import action.
     * @return Action object.
     */
    protected Action getImportAction() {
        if (mImportAction == null) {
            mImportAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    // A null result means the user cancelled or the import failed and was already
                    // reported.
                    final Set<I> items = getImportedItems(false);
                    if (items == null)
                        return;

                    for (I item : items)
                    {
                        I existingItemByTheSameName = getTableModel().findByName(item.getName());
                        // If there's already an existing item with the same name, assign it that item's
                        // ID so that it will overwrite the existing item
                        if (existingItemByTheSameName != null) {
                            // The imported item takes the existing item's ID so that storing it
                            // replaces the existing item instead of adding a second item with the
                            // same name. Name matching uses findByName on the model.
                            item.setId(existingItemByTheSameName.getId());
                        }
                        getTableModel().store(item);
                    }
                }
            };
            I18N_HELPER.setPropertiesFor(mImportAction, "AbstractItemManagerPanel.mImportAction");            
        }

        return mImportAction;
    }

    /**
     * Subclasses return true to add the AIF import button. While this is false, the AIF getters
     * throw.
     */
    protected boolean isAIFSupported() {
        return false;
    }

    protected List<I> getAIFImportedItems() {
        throw new UnsupportedOperationException();
    }

    /**
     * To get action object marked as "AIF".
     */
    protected Action getImportAIFAction() {
        // Without AIF support this throws, so callers check isAIFSupported first, as createToolbar
        // does.
        if (!isAIFSupported())
            throw new UnsupportedOperationException();

        if (mImportAIFAction == null) {
            mImportAIFAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    final Set<I> items = getImportedItems(true);
                    if (items == null)
                        return;
                    // AIF imports are stored as they are, with no ID matching by name.
                    for (I item : items)
                        getTableModel().store(item);
                }
            };
            I18N_HELPER.setPropertiesFor(mImportAIFAction, "AbstractItemManagerPanel.mImportAIFAction");
        }

        return mImportAIFAction;
    }

    /**
     * To get action for editing purposes.
     */
    protected Action getEditAction() {
        if (mEditAction == null) {
            mEditAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    showEditorForSelectedItem();
                }
            };
            I18N_HELPER.setPropertiesFor(mEditAction, "AbstractItemManagerPanel.mEditAction");            
        }

        return mEditAction;
    }

    protected Action getDeleteAllAction() {
        if (mDeleteAllAction == null) {
            mDeleteAllAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    deleteAllItems();
                }
            };
            I18N_HELPER.setPropertiesFor(mDeleteAllAction, "AbstractItemManagerPanel.mDeleteAllAction");            
        }

        return mDeleteAllAction;
    }

    protected Action getNewAction() {
        if (mNewAction == null) {
            mNewAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                	showEditorForNewItem();
                }
            };
            I18N_HELPER.setPropertiesFor(mNewAction, "AbstractItemManagerPanel.mNewAction");            
        }

        return mNewAction;
    }

    /**
     * To get export action object.
     */
    protected Action getExportAction() {
        if (mExportAction == null) {
            mExportAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    int[] selectedRowIndexes = getTable().getSelectedRows();
                    if ((selectedRowIndexes != null) && (selectedRowIndexes.length != 0)) {
                        List<I> itemList = new ArrayList<>();
                        for (int selectedRowIndex : selectedRowIndexes) {
                            itemList.add(getTableModel().findFilteredByRowIndex(selectedRowIndex));
                        }
                        exportItems(itemList);
                    } else {
                        System.err.println("WARNING: export action performed while no rows were selected. Export not done.");
                    }
                }
            };
            I18N_HELPER.setPropertiesFor(mExportAction, "AbstractItemManagerPanel.mExportAction");            
        }

        return mExportAction;
    }

    protected Action getDeleteAction() {
        if (mDeleteAction == null) {
            mDeleteAction = new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent actionEvent) {
                    deleteSelectedItems();
                }
            };
            I18N_HELPER.setPropertiesFor(mDeleteAction, "AbstractItemManagerPanel.mDeleteAction");            
        }

        return mDeleteAction;
    }

    /**
     * To get list selection listener. The listener is responsible for enable some of actions when user select
     * some rows.
     * @return A list selection listener instance.
     */
    protected ListSelectionListener createTableListSelectionListener() {
        ListSelectionListener listSelectionListener = new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent listSelectionEvent) {
                updateActionEnabledProperties();
            }
        };
        return listSelectionListener;
    }

    protected TableModelListener createTableModelListener() {
        TableModelListener tableModelListener = new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                updateActionEnabledProperties();
            }
        };
        return tableModelListener;
    }

    protected MouseListener createTableMouseListener() {
        MouseListener tableMouseListener = new MouseAdapter() {
            public void mouseReleased(MouseEvent mouseEvent) {
                // Popup-trigger releases are ignored, so a context click never opens the editor.
                if (!mouseEvent.isPopupTrigger()) {
                    if (mouseEvent.getClickCount() == 2) {
                        handleDoubleClickInTable();
                    }
                }
            }
        };
        return tableMouseListener;
    }

    protected void updateActionEnabledProperties() {
        int[] selectedRowIndexes = getTable().getSelectedRows();
        // Edit needs exactly one selected row. Delete and Export need at least one.
        int selectedRowCount = selectedRowIndexes.length;
        getEditAction().setEnabled(selectedRowCount == 1);
        getDeleteAction().setEnabled(selectedRowCount > 0);
        getExportAction().setEnabled(selectedRowCount > 0);
        // getRowCount counts only the rows the filter shows, which matches Delete All removing
        // only the filtered items.
        boolean tableIsPopulated = getTable().getRowCount() > 0;
        getDeleteAllAction().setEnabled(tableIsPopulated);
    }
    
    /**
     * A cell renderer class for filling a cell in the colour column with the corresponding colour.
     */
    protected class ColourCellRenderer extends DefaultTableCellRenderer {
        
        protected EmptyIcon mColourIcon;
        
        protected ColourCellRenderer() {
            super();
            
            // The swatch is 16 pixels.
            mColourIcon = new EmptyIcon(16);
        }
        
        /**
         * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, 
         * java.lang.Object, boolean, boolean, int, int)
         */
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, 
            int rowIndex, int columnIndex) {
            DefaultTableCellRenderer component = (DefaultTableCellRenderer)super.getTableCellRendererComponent(table, value, 
                isSelected, hasFocus, rowIndex, columnIndex);
            // The text is cleared so only the colour swatch shows. One icon is shared by every
            // cell and recoloured on each call. The value must be a Color, or the cast throws.
            component.setText(null);
            component.setIcon(mColourIcon);
            component.setHorizontalAlignment(SwingConstants.CENTER);
            mColourIcon.setColor((Color)value);
            return component;
        }
    }

    /**
     * Subclasses can override this to supply a different colour renderer.
     */
    protected AbstractItemManagerPanel<I>.ColourCellRenderer createColourCellRenderer() {
        return new ColourCellRenderer();
    }
    
    /**
     * Return a FileFilter which accepts all text files (those with extension .txt).
     */
    protected FileFilter getTextFilesFilter() {
        if (mTextFilesFilter == null) {
            mTextFilesFilter = createFileFilter(TEXT_FILES_PATTERN, I18N_HELPER.getMessage("AbstractItemManagerPanel.fileChooser.description.textFiles"));
        }
        
        return mTextFilesFilter;
    }
    
    /**
     * Return a FileFilter which accepts all files.
     */
    protected FileFilter getAllFilesFilter() {
        if (mAllFilesFilter == null) {
            mAllFilesFilter = createFileFilter(ALL_FILES_PATTERN, I18N_HELPER.getMessage("AbstractItemManagerPanel.fileChooser.description.allFiles"));
        }
        
        return mAllFilesFilter;
    }
    
    /**
     * Creates FileFilter which displays files with given pattern as a regular expression and given description.
     *
     * @param pattern The compiled regular expression pattern to be matched on files
     * @param description Description of the file type
     */
    protected FileFilter createFileFilter(final Pattern pattern, final String description) {
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Directories are always accepted so the user can browse into them. matches()
                // tests the whole name: "a.TXT" and "a.tXt" pass, but "a.txt.bak" does not.
                return file.isDirectory() || pattern.matcher(file.getName()).matches();
            }
            @Override
            public String getDescription() {
                return description;
            }
        };
    }

    /**
     * A set is used, so items sharing a colour add that colour only once.
     */
    protected Set<Color> getExistingColours() {
        Set<Color> existingColours = new HashSet<>();
        List<I> items = getTableModel().findAll();
        for (I item : items)
            existingColours.add(item.getColor());

        return existingColours;
    }

    /**
     * User has requested to import some items from the user's guess of a file.
     * Load the items carefully and report problems.
     */
    protected Set<I> getImportedItems(boolean isAIF) {
        JFileChooser fileChooser = isAIF ? getImportAIFChooser() : getImportFileChooser();
        int openOption = fileChooser.showOpenDialog(this);
        if (openOption != JFileChooser.APPROVE_OPTION) {
            // User canceled we're done
            return null;
        }
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return null;
        }
        // Reset the behest since its a new import, so the user needs to be asked again.
        mPersistentDuplicateNameUserBehest = null;
        IItemReader<I> itemReader = null;
        try {
            itemReader = createItemReader(file, getTableModel().getItemNames(), getExistingColours(), isAIF);
            Set<I> items = itemReader.getItems();
            // A cancelled read skips validation and the result dialogue.
            if (!itemReader.isCancelled()) {
                items = validatedItems(items);
                showImportResult(items.size(), itemReader.getExceptions());
            }
            return items;
        } catch (FileNotFoundException fileNotFoundException) {
            String key = "AbstractItemManagerPanel.errorDialogue.FileNotFoundException";
            LOGGER.error(key, fileNotFoundException);
            // This exception carries no file, so the path shown to the user is the file picked in
            // the chooser.
            String[] arguments = { fileNotFoundException.getMessage(), file.getAbsolutePath().toString()};
            showError(I18N_HELPER.getMessage(key, arguments), true);
        } catch (UnsupportedFileException unsupportedFileException) {
            String key = "AbstractItemManagerPanel.errorDialogue.UnsupportedFileException";
            LOGGER.error(key, unsupportedFileException);
            String[] arguments = { unsupportedFileException.getMessage(), unsupportedFileException.getFile().getAbsolutePath().toString()};
            showError(I18N_HELPER.getMessage(key, arguments), true);
        } catch (MalformedFileException malformedFileException) {
            String key = "AbstractItemManagerPanel.errorDialogue.MalformedFileException";
            LOGGER.error(key, malformedFileException);
            String[] arguments = { malformedFileException.getMessage(), malformedFileException.getFile().getAbsolutePath().toString()};
            showError(I18N_HELPER.getMessage(key, arguments), true);
        } catch (IOException ioException) {
            String key = "AbstractItemManagerPanel.errorDialogue.IOException";
            LOGGER.error(key, ioException);
            String[] arguments = { ioException.getMessage()};
            showError(I18N_HELPER.getMessage(key, arguments), true);
        } catch (Throwable t) {
            String key = "AbstractItemManagerPanel.errorDialogue.ImportException";
            LOGGER.error(key, t);
            String s = I18N_HELPER.getMessage(key, new String[] { t.getLocalizedMessage() });
            showError(s, true);
        }
        return null;
    }
    
    /**
     * This is called by {@link #getImportedItems(boolean)} to allow subclasses to validate the imported items
     * and warn the user about which ones are invalid.
     */
    protected abstract Set<I> validatedItems(Set<I> items);
    
    /**
     * Warns the user via an error dialogue that the names of the items in the list
     * have incompatible dyes, and calls showError().
     * 
     * @param namesOfItemsWithIncompatibleDyes a non-empty list of the names of items
     * with incompatible dyes
     */
    protected void complainAboutIncompatibleDyes(List<String> namesOfItemsWithIncompatibleDyes) {
        // A null or empty list throws IllegalArgumentException.
        if ( (namesOfItemsWithIncompatibleDyes == null) || (namesOfItemsWithIncompatibleDyes.size() < 1) ) {
            throw new IllegalArgumentException("namesOfItemsWithIncompatibleDyes must contain at least one element");
        }
        String message;
        if (namesOfItemsWithIncompatibleDyes.size() == 1) {
            // A single name is passed as the only message argument.
            message = 
                I18N_HELPER.getMessage("AbstractItemManagerPanel.incomatibleDyes.one", 
                                       namesOfItemsWithIncompatibleDyes.toArray(new String[1]));
        }
        else {
            StringBuilder stringBuilder = new StringBuilder();
            for (String itemName : namesOfItemsWithIncompatibleDyes) {
                String[] arguments = { itemName };
                // With several names, each name is formatted on its own and the fragments are
                // joined into one argument.
                stringBuilder.append(I18N_HELPER.getMessage("AbstractItemManagerPanel.incomatibleDyes.iterator", 
                                                            arguments));
            }
            String[] arguments = { stringBuilder.toString() };
            message = I18N_HELPER.getMessage("AbstractItemManagerPanel.incomatibleDyes.many", arguments);
        }
        // The true flag selects the import error title.
        showError(message, true);
    }
    
    /**
     * Stores the dye as a new custom dye if none of that name exists, otherwise checks that its type fits.
     * @param name The name of the dye.
     * @param type The type the dye is expected to have.
     * @return true if the dye was stored or is compatible, otherwise false.
     */
    protected static boolean storeOrValidateDye(String name, Dye.Type type) {
        
        // The dye cache is static, so all panels share it.
        Dye existingDye = mDyeCache.getDyeByName(name);
        //the dye does not exist, add it to the cache
        if (existingDye == null) {
            // An unknown dye is stored as a custom dye of type Both, whatever type was asked for.
            // Later checks for this name then pass for any type.
            Dye newDye = new Dye(name, Dye.Type.Both);
            newDye.setCustom( true );
            mDyeCache.store(newDye);
            
            return true;
        } else {
            // Both TYPE means it was custom, anyone can use this dye
            if ( existingDye.getType() == Dye.Type.Both) return true;
            
            // When imported, compatible dye types should match
            return existingDye.getType() == type;
        }
    }

    
    protected void exportItems( List<I> itemList ) {
        JFileChooser fileChooser = getExportFileChooser();
        int saveOption = fileChooser.showSaveDialog(this);
        if (saveOption != JFileChooser.APPROVE_OPTION) {
            // User canceled
            return;
        }
        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }
        
        // Add the selected filter's extension to the chosen file where needed.
        file = SwingUtil.appendExtension(file, fileChooser);
        IItemWriter<I> itemWriter = createItemWriter(file, itemList);
        try {
            itemWriter.write();           
            // The result is shown only after a successful write. An IOException shows an error
            // dialogue, and other exceptions propagate to the caller.
            showExportResult(itemList.size(), file);
        } catch (IOException ioException) {
            String[] arguments = { ioException.getMessage()};
            showError(I18N_HELPER.getMessage("AbstractItemManagerPanel.errorDialogue.IOException", arguments), false);
        }        
    }

    /**
     * To get import file's chooser object.
     * @return Import file chooser object.
     */
    protected JFileChooser getImportFileChooser() {
        JFileChooser importFileChooser = getFileChooser();
        I18N_HELPER.setPropertiesFor(importFileChooser, "AbstractItemManagerPanel.importFileChooser");
        // The selection is cleared so that the previous import's file is not preselected.
        importFileChooser.setSelectedFile(null);

        return importFileChooser;
    }

    /**
     * To get import AIF file's chooser.
     * @return Import AIF file's chooser object.
     */
    protected JFileChooser getImportAIFChooser() {
        if (!isAIFSupported())
            throw new UnsupportedOperationException();

        JFileChooser importAIFChooser = getFileChooser();
        I18N_HELPER.setPropertiesFor(importAIFChooser, "AbstractItemManagerPanel.importAIFChooser");
        importAIFChooser.setSelectedFile(null);

        return importAIFChooser;
    }

    /**
     * To get text file's chooser object.
     * @return Export file's chooser object.
     */
    protected JFileChooser getExportFileChooser() {
    	
        // The export chooser is static and is built only once. All panels share it, along with the
        // filters from whichever panel created it first.
        if (mExportFileChooser == null) {
            mExportFileChooser = new JFileChooser() {
            	
            	@Override
            	public void approveSelection() {
            		// The extension is appended before the existence check, so the file checked is
            		// the same name exportItems will write.
            		File file = super.getSelectedFile();
            		file = SwingUtil.appendExtension(file, this);
            		
            		if (file != null && file.exists()) {
            			
            			String msg = I18N_HELPER.getMessage(OVERWRITE_FILE_MSG_KEY, 
                                new String[] {file.getAbsolutePath()});
            			String title = I18N_HELPER.getMessage(OVERWRITE_FILE_TITLE_KEY);
            			
            			int decision = JOptionPane.showConfirmDialog(null, msg, title,
            					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            			
            			// OK_OPTION and YES_OPTION have the same value, so this branch is taken on
            			// "Yes". On "No" the chooser stays open.
            			if (decision == JOptionPane.OK_OPTION) {
            				// The existing file is deleted before the selection is approved. If
            				// the delete fails, approveSelection is never called and the chooser
            				// stays open after the error message.
            				boolean deleted = file.delete();
            				if (!deleted) {
            					String msgErr = I18N_HELPER.getMessage(CANNOT_OVERWRITE_MSG_KEY, 
            							new String[] {file.getAbsolutePath()});
            					String titleErr = I18N_HELPER.getMessage("ERROR");
            					
            					JOptionPane.showMessageDialog(null, msgErr, titleErr, JOptionPane.ERROR_MESSAGE);
            				} else {
            					super.approveSelection();
            				}
            			}
            		} else {
            		    super.approveSelection();
            		}
            	}
            };
            mExportFileChooser.setMultiSelectionEnabled(false);
            // The default filters, including accept-all, are removed first, so only the text
            // filter and the all-files filter are offered, with text as the default.
            for (FileFilter fileFilter : mExportFileChooser.getChoosableFileFilters()) {
                mExportFileChooser.removeChoosableFileFilter(fileFilter);
            }
            mExportFileChooser.addChoosableFileFilter(getTextFilesFilter());
            mExportFileChooser.addChoosableFileFilter(getAllFilesFilter());
            mExportFileChooser.setFileFilter(getTextFilesFilter());
            I18N_HELPER.setPropertiesFor(mExportFileChooser, "AbstractItemManagerPanel.exportFileChooser");
            mExportFileChooser.setSelectedFile(null);
        }
        
        return mExportFileChooser;
    }
    
    /**
     * Reset the shared mFileChooser. Then client must set title, extension, etc.
     *
     * @return   the shared importing file chooser
     */
    protected static JFileChooser getFileChooser() {
        // This single static chooser serves every import in every panel. Its filters are cleared
        // on each call, and the caller relabels it.
        if (mFileChooser == null) {
            mFileChooser = new JFileChooser();
            mFileChooser.setMultiSelectionEnabled(false);
        }
        
        // Remove all file filters
        for (FileFilter fileFilter : mFileChooser.getChoosableFileFilters()) {
            mFileChooser.removeChoosableFileFilter(fileFilter);
        }
        
        return mFileChooser;
    }

    /**
     * Return a list of selected items from the items manager table.
     */
    public List<I> getSelectedItemsList() {
        int[] selectedRowIndexes = getTable().getSelectedRows();
        List<I> selectedItems = new ArrayList<I>();

        // Selected rows are looked up through the filtered view, in selection order.
        for (int index = 0; index < selectedRowIndexes.length; index++) {
            I item = getTableModel().findFilteredByRowIndex(selectedRowIndexes[index]);
            selectedItems.add(item);
        }

        return selectedItems;
    }

    /**
     * To create item reader object.
     * @param file A file instance.
     * @param itemNames New item's names.
     * @param itemColours New item's colours.
     * @param aifImport If user wants to import AIF.
     * @return A reader instance.
     * @throws FileNotFoundException
     * @throws UnsupportedFileException
     * @throws MalformedFileException
     * @throws IOException
     */
    protected abstract IItemReader<I> createItemReader(
            File file, Collection<String> itemNames, Collection<Color> itemColours, boolean aifImport)
            throws FileNotFoundException, UnsupportedFileException, MalformedFileException, IOException;

    /**
     * To create item writer object.
     * @param file A file instance.
     * @param itemsToExport List of items which prepared to export.
     * @return A writer instance.
     */
    protected abstract IItemWriter<I> createItemWriter(File file, List<I> itemsToExport);

    protected I createNewItem() {
        // The existing names and colours are passed so the new item can avoid them.
        return getItemFactory().createNewItem(getTableModel().getItemNames(), getExistingColours());
    }

    /**
     * Provides new items.
     *
     * @return The one and only factory for this model.
     */
    protected abstract AbstractLibraryItemFactory<I> getItemFactory();

    /**
     * Create an edit or dialogue.
     *
     * @return   the dialogue that is displayed when the user edits or creates an item
     */
    protected abstract AbstractItemEditorDialogue<I> createEditorDialogue();

    /**
     * Creates the dialogue to be shown when a duplicate unique name is encountered in an imported single file, giving
     * a few options about how to handle it.
     * 
     * @param duplicateName - The duplicate name whose encounter caused this method to be called
     */
    protected abstract DuplicateImportedItemDialogue createDuplicateImportedItemDialogue(String duplicateName);

    /**
     * To create table's model.
     * @param persistentManager A library item manager instance.
     * @return Table's model.
     */
    protected abstract AbstractItemManagerTableModelAdapter<I> createTableModel(
            ILibraryItemManager<I> persistentManager);

    /**
     * A template method to be implemented by the specific item's manager and dialogue.
     * @return A string describing instructions.
     */
    protected abstract String getInstructions();

    /**
     * A template method used by the various subclasses to return the specific action key used for Aztec's
     * Help Manager, used to display the correct help topic.
     * 
     * @return The action key specific to the desired Help topic
     */
    protected abstract String getHelpActionKey();
}
