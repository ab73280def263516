/*
 * Builds a Swing card where the user shapes an export: tall or wide cell format (and, for wide,
 * which column), tab or comma separator, and which columns are included, in what order and with
 * what sort. Every choice is written into the export preference held by the superclass, and the
 * preview table is rebuilt from that preference by the export factory's table model generator
 * whenever the format or wide column changes. Sort clicks and column drags on the preview write
 * back into the preference's column info container. init must build every control before
 * updateViewUI copies the preference into them, and only afterwards does the card start listening
 * to the preference for output-format changes.
 */
package com.nortaro.sds.platform.export.editor;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.export.ColumnInfo;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.OutputFormat;
import com.nortaro.sds.platform.export.impl.ColumnOrderComparator;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.RolloverSortableTable;
import com.jidesoft.grid.SortEvent;
import com.jidesoft.grid.SortListener;
import com.jidesoft.grid.SortableTable;
import com.jidesoft.grid.SortableTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Class that represents a Card containing controls to customize
 * exported content. The content is presented in a preview table format.
 * <UL>
 * <LI>Allows the reordering of the table columns by dragging column headers</LI>
 * <LI>Allows the selection of the cell format (tall or wide) and, for the wide format, the wide column</LI>
 * <LI>Allows the selection of the separator (tab or comma)</LI>
 * <LI>Allows the selection of the columns which should be included into the exported data</LI>
 * </UL>
 */
public class DefaultCustomizeContentCardPanel extends AbstractCustomizeContentCardPanel {
    private static final long serialVersionUID = -3716126085593295754L;
    private static final Logger LOGGER = Logger.getLogger(DefaultCustomizeContentCardPanel.class);
    /**
     * Declared before the label constants below because static fields initialize in textual order,
     * and those constants call getMessage on this helper.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(DefaultCustomizeContentCardPanel.class);
    private static final String SELECT_CONTENT_KEY = "CustomizeContentCardPanel.SELECT_CONTENT";
    private static final String CELL_FORMAT_KEY = "CustomizeContentCardPanel.CELL_FORMAT";
    private static final String SEPARATOR_KEY = "CustomizeContentCardPanel.SEPARATOR";
    private static final String TAB_DELIM_KEY = "CustomizeContentCardPanel.TAB_DELIM";
    private static final String COMMA_DELIM_KEY = "CustomizeContentCardPanel.COMMA_DELIM";
    private static final String WIDE_KEY = "CustomizeContentCardPanel.WIDE";
    private static final String TALL_KEY = "CustomizeContentCardPanel.TALL";
    private static final String TABLE_TITLE_KEY = "CustomizeContentCardPanel.TABLE_TITLE";



    /**
     * Resolved once when the class loads, so these labels follow the locale in effect at that
     * moment. Each string is both a button's text and its action command, and the listeners pick a
     * branch by comparing the selected command against these values.
     */
    private static final String CMD_ITEM_TAB_SEP = mI18nHelper.getMessage(TAB_DELIM_KEY);
    private static final String CMD_ITEM_COMMA_SEP = mI18nHelper.getMessage(COMMA_DELIM_KEY);
    private static final String CMD_ITEM_WIDE = mI18nHelper.getMessage(WIDE_KEY);
    private static final String CMD_ITEM_TALL = mI18nHelper.getMessage(TALL_KEY);
    private static final String SELECT_COLUMN_KEY = "CustomizeContentCardPanel.SELECT_COLUMN";

    private JRadioButton mTallFormatRadioBtn;
    private JRadioButton mWideFormatRadioBtn;
    private ButtonGroup mCellFormatBtnGrp;
    private JComboBox mWideFormatColumnCombo;
    /**
     * Parallel to the combo items: entry i of the combo shows the display name of key i, and
     * wideColumnChanged turns a combo index back into a key through this array.
     */
    private String[] mWideFormatColumnKeys = new String[]{};

    private JRadioButton mTabSeparatorRadioBtn;
    private JRadioButton mCommaSeparatorRadioBtn;
    private ButtonGroup mSeparatorBtnGrp;
    private TableContentPicker mSelectContentsPanel;
    /**
     * Cached preview table; tablechanged sets it to null so that the next getContentTable call
     * builds a fresh table from the current preference.
     */
    private JTable mContentTable;
    private JScrollPane mTablePaneScroller;
    private JPanel mSelectionPanel;
    private JPanel mFormatSelectionPanel;

    public DefaultCustomizeContentCardPanel(IExportable exportable, IExportPreference preference) {
        super(exportable, preference);

        init();
    }

    /**
     * Every control is created inside getContentPanel, so it must run before updateViewUI, which
     * dereferences the button groups, radios and combo.
     */
    private void init() {
        this.setOpaque(false);
        this.setLayout(new BorderLayout());

        add(getContentPanel(), BorderLayout.CENTER);

        // Copies the stored output format, cell format and wide column into the controls; along
        // the way this rebuilds the preview once when the wide-column combo has items.
        updateViewUI();

        ((IEventSource)mPreference).addPropertyChangeListener(createPreferencePropertyChangeListener());
    }

    /**
     * Built once and cached; cell format sits on top, the column picker fills the middle and the
     * separator choice is at the bottom.
     */
    private JPanel getSelectionPanel(){
        if(mSelectionPanel == null){
            mSelectionPanel = new JPanel(new BorderLayout());
            mSelectionPanel.setOpaque(false);
            mSelectionPanel.setBorder(BorderFactory.createEmptyBorder());

            mSelectionPanel.add(getSelectCellFormatPanel(), BorderLayout.NORTH);
            mSelectionPanel.add(getSelectContentsPanel(), BorderLayout.CENTER);
            mSelectionPanel.add(getSelectSeparatorPanel(), BorderLayout.SOUTH);
        }

        return mSelectionPanel;
    }



    private JPanel getSelectContentsPanel() {
        // Calling getContentTable here creates the preview table for the first time; the table
        // scroll pane built afterwards by getTablePanel reuses that same cached instance.
        mSelectContentsPanel = new TableContentPicker(mPreference, getContentTable());
        // The picker fires CONTENT_CHANGED when the included columns change, and the listener
        // re-applies or clears the sort on the current table.
        mSelectContentsPanel.addPropertyChangeListener(TableContentPicker.Properties.CONTENT_CHANGED.toString(),
                                                       createContentPickerPropertyChangeListener());

        String titleSelectContents = mI18nHelper.getMessage(SELECT_CONTENT_KEY, new String[]{mPreference.getType().getDisplayName()});
        JPanel panel = new JPanel(new BorderLayout());

        panel.setOpaque(false);
        panel.setBorder(new CompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 5),
                BorderFactory.createTitledBorder(titleSelectContents))
        );
        // The picker area is held at 120 by 320 pixels and scrolls when it has more entries than
        // fit.
        JScrollPane scroller = new JScrollPane(mSelectContentsPanel);
        scroller.setBorder(BorderFactory.createEmptyBorder());
        scroller.setSize(120, 320);
        scroller.setPreferredSize(new Dimension(120, 320));
        scroller.setMaximumSize(new Dimension(120, 320));
        scroller.setOpaque(false);
        scroller.getViewport().setOpaque(false);
        panel.add(scroller);

        return panel;
    }

    private JPanel getSelectCellFormatPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        String titleFormat = mI18nHelper.getMessage(CELL_FORMAT_KEY);

        panel.setBorder(new CompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 5),
                BorderFactory.createTitledBorder(titleFormat)
        ));
        JPanel panelRadio = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelRadio.setOpaque(false);
        mCellFormatBtnGrp = new ButtonGroup();
        mTallFormatRadioBtn = new JRadioButton(CMD_ITEM_TALL);
        mTallFormatRadioBtn.setActionCommand(CMD_ITEM_TALL);
        mTallFormatRadioBtn.setOpaque(false);
        // Both radios share one listener behaviour that reads the group's current selection rather
        // than the event source.
        mTallFormatRadioBtn.addActionListener(createCellFormatActionListener());
        mCellFormatBtnGrp.add(mTallFormatRadioBtn);
        mWideFormatRadioBtn = new JRadioButton(CMD_ITEM_WIDE);
        mWideFormatRadioBtn.setOpaque(false);
        mWideFormatRadioBtn.setActionCommand(CMD_ITEM_WIDE);
        mWideFormatRadioBtn.addActionListener(createCellFormatActionListener());
        mCellFormatBtnGrp.add(mWideFormatRadioBtn);
        panelRadio.add(mTallFormatRadioBtn);
        panelRadio.add(mWideFormatRadioBtn);

        panel.add(panelRadio, BorderLayout.NORTH);
        panel.add(getFormatSelectionPanel(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel getFormatSelectionPanel(){
        if(mFormatSelectionPanel == null){
            mFormatSelectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            mFormatSelectionPanel.setOpaque(false);
            // The model is installed before the item listener is added, so the first item that
            // DefaultComboBoxModel preselects fires no wideColumnChanged while the card is still
            // being built and the column picker does not exist yet.
            mWideFormatColumnCombo = new JComboBox();
            buildSelectWideColumnComboItems();
            mWideFormatColumnCombo.addItemListener(createSelectWideColumnItemListener());

            mFormatSelectionPanel.add(I18nHelper.createI18nJLabel(new JLabel(mI18nHelper.getMessage(SELECT_COLUMN_KEY))));
            mFormatSelectionPanel.add(mWideFormatColumnCombo);
        }

        return mFormatSelectionPanel;
    }

    private void buildSelectWideColumnComboItems(){
        // The generator comes from the export factory for the preference's type and supplies both
        // the wide-column keys and their display names.
        ITableModelGenerator generator = getExportable().getExportFactory(mPreference.getType()).getTableModelGenerator();
        mWideFormatColumnKeys = generator.getSupportedWideColumns();
        String[] columnNames = new String[mWideFormatColumnKeys.length];
        for(int i = 0; i < mWideFormatColumnKeys.length; i++){
            // Names are looked up per key, keeping columnNames index-aligned with
            // mWideFormatColumnKeys.
            columnNames[i] = generator.getSupportedWideColumnName(mWideFormatColumnKeys[i]);
        }

        mWideFormatColumnCombo.setModel(new DefaultComboBoxModel(columnNames));
    }

    private ItemListener createSelectWideColumnItemListener(){
        return new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A selection change also reports DESELECTED for the old item; filtering on
                // SELECTED keeps it to one rebuild per change.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    wideColumnChanged();
                }
            }
        };
    }

    private void wideColumnChanged(){
        // Maps the combo position back to a key, for example picking the second entry stores
        // mWideFormatColumnKeys[1] as the preference's wide column.
        String selected  = mWideFormatColumnKeys[mWideFormatColumnCombo.getSelectedIndex()];
        mPreference.getDomainTypedPreferences().setWideColumn(selected);
        // The stored wide column changes the generated model, so the preview is rebuilt.
        tablechanged();
    }

    private JPanel getSelectSeparatorPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        String titleSeparator = mI18nHelper.getMessage(SEPARATOR_KEY);
        panel.setBorder(new CompoundBorder(
                BorderFactory.createEmptyBorder(0, 5, 0, 5),
                BorderFactory.createTitledBorder(titleSeparator))
        );

        // The separator radios map onto the output format: tab to TSV, comma to CSV.
        mSeparatorBtnGrp = new ButtonGroup();
        mTabSeparatorRadioBtn = new JRadioButton(CMD_ITEM_TAB_SEP);
        mTabSeparatorRadioBtn.setActionCommand(CMD_ITEM_TAB_SEP);
        mTabSeparatorRadioBtn.setOpaque(false);
        mTabSeparatorRadioBtn.addActionListener(createSeparatorActionListener());
        mSeparatorBtnGrp.add(mTabSeparatorRadioBtn);
        mCommaSeparatorRadioBtn = new JRadioButton(CMD_ITEM_COMMA_SEP);
        mCommaSeparatorRadioBtn.setOpaque(false);
        mCommaSeparatorRadioBtn.setActionCommand(CMD_ITEM_COMMA_SEP);
        mCommaSeparatorRadioBtn.addActionListener(createSeparatorActionListener());
        mSeparatorBtnGrp.add(mCommaSeparatorRadioBtn);

        panel.add(mTabSeparatorRadioBtn);
        panel.add(mCommaSeparatorRadioBtn);

        return panel;
    }

    private ActionListener createCellFormatActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cellFormatChanged(e);
            }
        };
    }

    private void cellFormatChanged(ActionEvent e) {
        // The group's selected command is the localized label of the radio that is on.
        String format = mCellFormatBtnGrp.getSelection().getActionCommand();

        // Compares the stored flag with whether Wide is selected, e.g. clicking Wide while
        // getWideFormat() is already true gives true == true and returns without rebuilding.
        if( mPreference.getWideFormat() == CMD_ITEM_WIDE.equalsIgnoreCase(format)){
            return;
        }

        if (CMD_ITEM_WIDE.equalsIgnoreCase(format)) {

            mPreference.setWideFormat(true);
            // The combo is usable only when the generator offered at least one wide column.
            mWideFormatColumnCombo.setEnabled(mWideFormatColumnCombo.getItemCount() > 0);
            getFormatSelectionPanel().setVisible(true);
            // Stores whichever key the combo currently shows and rebuilds the preview, so
            // switching to wide always persists a wide column.
            wideColumnChanged();
        } else if (CMD_ITEM_TALL.equalsIgnoreCase(format)) {

            mPreference.setWideFormat(false);
            mWideFormatColumnCombo.setEnabled(false);
            getFormatSelectionPanel().setVisible(false);
            // Switching to tall keeps the stored wide column untouched and only rebuilds the
            // preview.
            tablechanged();
        }

    }


    private void updateSelectWideColumnComboUI() {

        // With no stored wide column, the first key becomes the default and is written back, or an
        // empty string when there are no keys; for keys [K0, K1] and nothing stored, K0 is stored
        // and index 0 selected.
        String wideColumn = mPreference.getDomainTypedPreferences().getWideColumn();
        if( wideColumn == null ){
            wideColumn = mWideFormatColumnKeys == null || mWideFormatColumnKeys.length == 0 ? null : mWideFormatColumnKeys[0];
            mPreference.getDomainTypedPreferences().setWideColumn(wideColumn == null ? "" : wideColumn);
        }

        if(mWideFormatColumnKeys != null){
            List<String> columnKeyList = Arrays.asList(mWideFormatColumnKeys);
            // A stored key that is not among the offered keys, including the empty string stored
            // when none existed, leaves the combo selection as it is.
            int idx =  columnKeyList.indexOf(wideColumn);
            if( idx >= 0 ){
                // If this changes the selection, the combo fires an ItemEvent, which runs
                // wideColumnChanged and rebuilds the preview.
                mWideFormatColumnCombo.setSelectedIndex(idx);
            }
        }
    }

    private void tablechanged() {
        // Clearing the cache makes getContentTable create a new table from the current preference.
        mContentTable = null;
        getTableScrollPane().getViewport().removeAll();
        // The scroll pane is built once; only its viewport content is swapped for the new table.
        getTableScrollPane().setViewportView(getContentTable());
        // The column picker works against a specific table instance, so it is pointed at the
        // rebuilt one.
        mSelectContentsPanel.tableChanged(getContentTable());
    }

    private ActionListener createSeparatorActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each radio has its own listener instance, but both read the group's selection to
                // decide between TSV and CSV.
                String separator = mSeparatorBtnGrp.getSelection().getActionCommand();
                if (CMD_ITEM_TAB_SEP.equalsIgnoreCase(separator)) {
                    updateFileAttr(mPreference, OutputFormat.TSV);
                } else if (CMD_ITEM_COMMA_SEP.equalsIgnoreCase(separator)) {
                    updateFileAttr(mPreference, OutputFormat.CSV);
                }
            }
        };
    }

    private void updateFileAttr(IExportPreference pref, OutputFormat newFormat) {
        // A null preference leaves everything unchanged.
        if (pref == null) {
            return;
        }
        String fileName = pref.getFileName();
        String fileLoc = pref.getFileDirectory();
        OutputFormat format = pref.getOutputFormat();
        //if the format has been changed, we need to update the format
        if ((newFormat != null) && (!newFormat.equals(format))) {
            format = newFormat;
            pref.setOutputFormat(format);
        }

        // The path is the directory joined with the file name plus the format's extension; with
        // directory d, name n and extension e, it becomes d/n followed by e.
        File file = new File(fileLoc, fileName + format.getExtension());
        // Compared ignoring case, so a path that differs only in letter case is not rewritten.
        if (!file.toString().equalsIgnoreCase(pref.getFilePath())) {
            pref.setFilePath(file.toString());
        }
    }

    private PropertyChangeListener createContentPickerPropertyChangeListener(){
        return new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                // With a stored sort column the model is resorted after the content change; with
                // none, or an empty string, any sort is cleared.
                String sortedByColumn = mPreference.getDomainTypedPreferences().getSortedByColumn();
                if (sortedByColumn != null && !sortedByColumn.equals("")){
                    ((SortableTableModel)getContentTable().getModel()).resort();
                }
                else {
                    ((SortableTableModel)getContentTable().getModel()).reset();
                }
            }
        };
    }

    private PropertyChangeListener createPreferencePropertyChangeListener(){
        return new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();

                // Property names other than OUTPUT_FORMAT are ignored here.
                if (propertyName.equals(IExportPreference.OUTPUT_FORMAT)) {
                    updateOutputFormatUI();
                }
            }
        };
    }

    @Override
    public void updateViewUI() {
        // Output format first, then cell format; updateCellFormatUI already calls
        // updateSelectWideColumnComboUI when the combo has items, so the last call mostly matters
        // when it is empty.
        updateOutputFormatUI();
        updateCellFormatUI();
        updateSelectWideColumnComboUI();

    }

    private void updateOutputFormatUI() {
        OutputFormat outputFormat = mPreference.getOutputFormat();

        if (OutputFormat.CSV.equals(outputFormat)) {
            // ButtonGroup.setSelected changes the model selection without firing action events, so
            // the separator listener and updateFileAttr do not run from here.
            mSeparatorBtnGrp.setSelected(mCommaSeparatorRadioBtn.getModel(), true);
            mCommaSeparatorRadioBtn.setEnabled(true);
            mTabSeparatorRadioBtn.setEnabled(true);
        } else if (OutputFormat.TSV.equals(outputFormat)) {
            mSeparatorBtnGrp.setSelected(mTabSeparatorRadioBtn.getModel(), true);
            mCommaSeparatorRadioBtn.setEnabled(true);
            mTabSeparatorRadioBtn.setEnabled(true);
        } else if (OutputFormat.XLS.equals(outputFormat)) {
            // For XLS the separator has no meaning; both radios are disabled and the previous
            // selection is left as it was.
            mCommaSeparatorRadioBtn.setEnabled(false);
            mTabSeparatorRadioBtn.setEnabled(false);
        }
    }

    private void updateCellFormatUI(){
        boolean  isWide = mPreference.getWideFormat();

        if( isWide ){
            mCellFormatBtnGrp.setSelected(mWideFormatRadioBtn.getModel(), true);
            mWideFormatColumnCombo.setEnabled( mWideFormatColumnCombo.getItemCount() > 0);
            getFormatSelectionPanel().setVisible(true);
        }
        else{
            mCellFormatBtnGrp.setSelected(mTallFormatRadioBtn.getModel(), true);
            mWideFormatColumnCombo.setEnabled(false);
            getFormatSelectionPanel().setVisible(false);
        }

        // Even in tall mode this stores the combo's current key and rebuilds the preview; with no
        // wide columns offered, the Wide radio is disabled and no rebuild happens here.
        if(mWideFormatColumnCombo.getItemCount() > 0){
            updateSelectWideColumnComboUI();
            wideColumnChanged();
            mWideFormatRadioBtn.setEnabled(true);
        }
        else{
            mWideFormatRadioBtn.setEnabled(false);
        }
    }

    private JPanel getContentPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);

        // A 10-pixel vertical gap above both panels.
        panel.add(Box.createVerticalStrut(10), BorderLayout.NORTH);
        // Added before the table panel, which matters because building the selection panel is what
        // creates the preview table.
        panel.add(getSelectionPanel(), BorderLayout.WEST);
        panel.add(getTablePanel(), BorderLayout.CENTER);

        return panel;
    }

    private JPanel getTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        String title = mI18nHelper.getMessage(TABLE_TITLE_KEY, new String[]{mPreference.getType().getDisplayName()});
        panel.setBorder(new CompoundBorder(
                BorderFactory.createEmptyBorder(0, 0, 0, 5),
                BorderFactory.createTitledBorder(title))
        );
        panel.add(getTableScrollPane());
        return panel;
    }

    /**
     * Created once; later rebuilds replace only the viewport view, so the panel layout stays
     * intact.
     */
    private JScrollPane getTableScrollPane() {
        if (mTablePaneScroller == null) {
            mTablePaneScroller = new JScrollPane(getContentTable());
            mTablePaneScroller.setOpaque(false);
            mTablePaneScroller.getViewport().setOpaque(false);
        }

        return mTablePaneScroller;
    }

    @Override
    protected JTable getContentTable() {
        // A null cache, after construction or after tablechanged, triggers a full rebuild through
        // setupTableModel.
        if (mContentTable == null) {
            mContentTable = createTable();
        }

        return mContentTable;
    }

    private SortableTable createTable() {
        final SortableTable table = new RolloverSortableTable();

        // Auto-resize is off, so columns keep their own widths and a wide preview scrolls
        // horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        setupTableModel(table, mPreference);

        return table;
    }

    private void setupTableModel(SortableTable table, IExportPreference pref) {

        TableModel tableModel = null;
        // Filled by the generator with one ColumnInfo per generated column, which carries the id,
        // name, order, included flag and sort order.
        ColumnInfoContainer container = new ColumnInfoContainer();
        try {
            ITableModelGenerator generator = getExportable().getExportFactory(pref.getType()).getTableModelGenerator();
            if (generator != null) {
                tableModel = generator.getTableModel(getExportable(), pref, container);
            }

            if (tableModel != null) {
                // Stored before setupTableColumns, which reads the container back from the
                // preference rather than from this local variable.
                pref.setColumnInfoContainer(container);
                table.setModel(tableModel);

                TableColumnModel cModel = table.getColumnModel();
                // Columns are matched to their ColumnInfo by header text and given its id as
                // identifier; a header with no matching name keeps its default identifier.
                for (int i = 0; i < cModel.getColumnCount(); i++) {
                    TableColumn cCol = cModel.getColumn(i);
                    String cName = cCol.getHeaderValue().toString();
                    ColumnInfo cInfo = container.getColumnByName(cName);
                    if (cInfo != null) {
                        cCol.setIdentifier(cInfo.getId());
                    }
                }
                // Must follow the identifier step because getModelIndex looks each id up in the
                // column model created from the table model.
                setupTableColumns(table, pref);

                // Added after setupTableColumns has replaced the column model, so the column-move
                // listener is attached to the model the user will actually drag.
                setupTableListeners(table);

                // Restores the stored sort; sortColumn fires sortChanged, which runs
                // setSortedColumn again, e.g. restoring Ascending reports ascending, the order
                // stays Ascending and the same id is stored again.
                String sortedByColumn = pref.getDomainTypedPreferences().getSortedByColumn();
                if (sortedByColumn != null && !sortedByColumn.equals("")){
                    ColumnInfo sortedColumn = pref.getColumnInfoContainer().getColumnById(sortedByColumn);
                    if (sortedColumn != null && sortedColumn.isIncluded()){
                        // The sort is applied by model index, looked up through the restored
                        // column's id.
                        int modelIndex = getModelIndex(sortedColumn.getId(), table);
                        SortableTableModel sortableTableModel = (SortableTableModel)table.getModel();
                        if (sortedColumn.getSortingOrder().equals(ColumnInfo.Sort.Ascending.toString())){
                            sortableTableModel.sortColumn(modelIndex, true, true);
                        }
                        else if (sortedColumn.getSortingOrder().equals(ColumnInfo.Sort.Descending.toString())){
                            sortableTableModel.sortColumn(modelIndex, true, false);
                        }
                        else {
                            // Any stored order other than Ascending or Descending, such as None,
                            // leaves that column unsorted.
                            sortableTableModel.unsortColumn(modelIndex);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // A failure while building is logged. The table is still returned, with whatever
            // model it had before.
            LOGGER.error("Failed to set up the export preview table", e);
        }
    }

    private void setupTableListeners(final SortableTable table){

        // The cast assumes the table's model is a SortableTableModel once the generated model has
        // been set on the sortable table.
        final SortableTableModel sortedTableModel = (SortableTableModel)table.getModel();

        sortedTableModel.addSortListener(new SortListener() {
            @Override
            public void sortChanged(SortEvent event) {

                // Only the first sorting column is persisted, even if the model sorts by several.
                List<SortableTableModel.SortItem> sortedColumns = sortedTableModel.getSortingColumns();
                if (!sortedColumns.isEmpty()){
                    int colIndex = sortedColumns.get(0).getColumn();
                    // The sort item holds a model index; it is converted to a view index to read
                    // the column's identifier, which is the ColumnInfo id.
                    String columnId = table.getColumnModel().getColumn(table.convertColumnIndexToView(colIndex)).getIdentifier().toString();
                    ColumnInfoContainer container = mPreference.getColumnInfoContainer();
                    ColumnInfo columnInfo = container.getColumnById(columnId);
                    boolean isSorted = setSortedColumn(columnInfo, sortedColumns.get(0).isAscending());
                    // An empty string records that no column is sorted, matching the empty checks
                    // when restoring.
                    mPreference.getDomainTypedPreferences().setSortedByColumn(isSorted ? columnId : "");
                    // Written back so the preference holds the updated sort orders.
                    mPreference.setColumnInfoContainer(container);
                }

            }
        });

        table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            @Override
            public void columnAdded(TableColumnModelEvent e) {
            }

            @Override
            public void columnRemoved(TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(TableColumnModelEvent e) {

                // Both indices are view positions in the table's column model.
                int fromIndex = e.getFromIndex();
                int toIndex = e.getToIndex();

                // Equal indices are reported while a header is dragged without leaving its slot;
                // nothing needs to change then.
                if (fromIndex == toIndex){
                    return;
                }

                TableColumn fromColumn = table.getColumnModel().getColumn(fromIndex);
                TableColumn toColumn = table.getColumnModel().getColumn(toIndex);

                ColumnInfoContainer container = mPreference.getColumnInfoContainer();
                // Looked up by header text, which setupTableColumns set from ColumnInfo names.
                ColumnInfo fromColumnInfo = container.getColumnByName(fromColumn.getHeaderValue().toString());
                ColumnInfo toColumnInfo = container.getColumnByName(toColumn.getHeaderValue().toString());

                if (fromColumnInfo != null && toColumnInfo != null){
                    // Each move event is recorded as a swap of the stored order of the two columns
                    // at those positions.
                    container.swapOrder(fromColumnInfo, toColumnInfo);
                    mPreference.setColumnInfoContainer(container);
                }

            }

            @Override
            public void columnMarginChanged(ChangeEvent e) {
            }

            @Override
            public void columnSelectionChanged(ListSelectionEvent e) {
            }
        });

    }

    private void setupTableColumns(JTable table, IExportPreference pref) {
        if (table == null){
            return;
        }

        // Read from the preference, so setupTableModel has to store the container there first.
        ColumnInfoContainer container = pref.getColumnInfoContainer();
        if (container == null){
            return;
        }
        // Columns come back ordered by ColumnOrderComparator, which fixes the left-to-right order
        // of the preview.
        List columns = container != null ? container.getSortedColumns(new ColumnOrderComparator()) : null;

        Iterator iterator = columns.iterator();

        TableColumnModel tblOrientationColumnModel = null;

        // Built from scratch: excluded columns are left out entirely instead of being hidden.
        tblOrientationColumnModel = new DefaultTableColumnModel();

        while (iterator.hasNext()) {
            ColumnInfo columnInfo = (ColumnInfo) iterator.next();
            if (columnInfo.isIncluded()) {
                TableColumn column = new TableColumn();
                column.setIdentifier(columnInfo.getId());
                column.setHeaderValue(columnInfo.getName());
                // The model index is found through the table's current column model, the one built
                // from the table model before it is replaced below.
                column.setModelIndex(getModelIndex(columnInfo.getId(), table));
                tblOrientationColumnModel.addColumn(column);

            }
        }
        if (table != null) {
            // Replacing the column model applies the stored order and inclusion in one step.
            table.setColumnModel(tblOrientationColumnModel);
        }
    }

    /**
     * Returns -1 when the id or the table is null.
     */
    private static int getModelIndex(Object id, JTable table) {
        if (id == null || table == null) {
            return -1;
        }

        int retVal = -1;

        // JTable.getColumn throws IllegalArgumentException for an identifier not present in the
        // current column model, so callers pass ids already set on an existing column.
        TableColumn column = table.getColumn(id);
        if (column != null) {
            retVal = column.getModelIndex();
        }

        return retVal;
    }

    /**
     * Maps the direction reported by the table onto the stored cycle. An ascending report turns
     * Descending or None into Ascending. A descending report turns Ascending into None (returns false) and
     * anything else into Descending. For example, clicking a column stored as Ascending gets a
     * descending report, so it is stored as None and the sort column is cleared.
     */
    private boolean setSortedColumn(ColumnInfo column, boolean isAscending){
        // Stays true except in the case where a descending report clears an ascending column.
        boolean isSorted = true;
        if (isAscending){
            if (!column.getSortingOrder().equals(ColumnInfo.Sort.Ascending.toString())){
                column.setSortingOrder(ColumnInfo.Sort.Ascending.toString());
            }
        }
        else {
            if (column.getSortingOrder().equals(ColumnInfo.Sort.Ascending.toString())){
                column.setSortingOrder(ColumnInfo.Sort.None.toString());
                isSorted = false;
            }
            else {
                column.setSortingOrder(ColumnInfo.Sort.Descending.toString());
            }
        }


        // Resets every other column, matched by id, to None, so after this call at most this
        // column carries a sort order in the container.
        List columnList = mPreference.getColumnInfoContainer().getColumns();
        int numOfColumns = columnList.size();
        for (int i = 0; i < numOfColumns; ++i){
            ColumnInfo c = (ColumnInfo)columnList.get(i);
            if (!c.getId().equals(column.getId())){
                c.setSortingOrder(ColumnInfo.Sort.None.toString());
            }
        }

        // False tells the sort listener to store an empty sort column instead of this column's id.
        return isSorted;
    }

}
