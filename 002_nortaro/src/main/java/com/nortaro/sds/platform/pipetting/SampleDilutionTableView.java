/*
 * Shows one row per SampleDilutionWorksheet in a five-column Swing table: sample, initial
 * concentration, initial volume, diluent volume and final volume. Callers push new worksheets
 * through updateSampleDilutionTable and a unit symbol through updateConcentrationUnit. The private
 * model then fires a data-changed event, and the view's listener checks every row and shows or
 * hides a message panel below the table. Only the initial-concentration cell can be edited. The
 * editor never writes into the model; it reports the sample and the typed value to registered
 * ViewListeners, which must supply fresh worksheets before the table changes.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.FormattedTextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.swing.util.text.RegexTextDocument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.text.DecimalFormat;
import java.util.EventListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * This table view contains a sample dilution table
 * which is a table containing rows correspond to each sample setup. The
 * columns of the table show the sample, its initial concentration and
 * the initial, diluent and final volumes.
 */
public class SampleDilutionTableView extends JPanel {

    /**
     * The table's only model. It holds the worksheet array that row counts, rendering and the
     * validity checks all read.
     */
    private SampleDilutionTableModel tableModel;
    private JTable sampleDilutionTable;
    /**
     * Created lazily by getBlanketPanel and placed under the table. It is visible while some row
     * has an initial concentration below its final concentration.
     */
    private JPanel blanketPanel;
    private IconText invalidMessageDisplayer;
    /**
     * Shared by the concentration column, as its editor, and by fireStockConcentrationChanged,
     * which reads the typed value from it.
     */
    private StockConcentrationEditor concentrationEditor;


    private I18nHelper i18n = new I18nHelper(SampleDilutionTableView.class);

    public SampleDilutionTableView() {
        // initComponents must run first, because layoutComponents places the table it creates.
        initComponents();
        layoutComponents();
    }

    @SuppressWarnings("serial")
    private void initComponents() {

        setOpaque(false);

        // Built before the column model because the concentration column takes it as its cell
        // editor.
        concentrationEditor = new StockConcentrationEditor();
        // the model
        tableModel = new SampleDilutionTableModel();


        // the column model
        TableColumnModel cm = new DefaultTableColumnModel();
        // One renderer instance serves all five columns and picks its formatting by column index.
        TableCellRenderer renderer = new SampleDilutionTableRenderer();

        // Each TableColumn is bound to a model index. Headers come from these header values, since
        // the model's getColumnName returns null.
        TableColumn col1 = new TableColumn(SampleDilutionTableModel.SAMPLE_COLUMN);
        col1.setHeaderValue(i18n.getMessage("SampleDilutionTableView.SAMPLE_HEADER"));
        col1.setCellRenderer(renderer);
        cm.addColumn(col1);

        TableColumn col2 = new TableColumn(SampleDilutionTableModel.INITIAL_CONCENTRATION_COLUMN);
        col2.setHeaderValue(i18n.getMessage("SampleDilutionTableView.INITIAL_CONCENTRATION_HEADER"));
        col2.setCellRenderer(renderer);
        col2.setCellEditor(concentrationEditor);
        cm.addColumn(col2);

        TableColumn col3 = new TableColumn(SampleDilutionTableModel.INITIAL_VOLUME_COLUMN);
        col3.setHeaderValue(i18n.getMessage("SampleDilutionTableView.INITIAL_VOLUME_HEADER"));
        col3.setCellRenderer(renderer);
        cm.addColumn(col3);

        TableColumn col4 = new TableColumn(SampleDilutionTableModel.DILUENT_VOLUME_COLUMN);
        col4.setHeaderValue(i18n.getMessage("SampleDilutionTableView.DILUENT_VOLUME_HEADER"));
        col4.setCellRenderer(renderer);
        cm.addColumn(col4);

        TableColumn col5 = new TableColumn(SampleDilutionTableModel.FINAL_VOLUME_COLUMN);
        col5.setHeaderValue(i18n.getMessage("SampleDilutionTableView.FINAL_VOLUME_HEADER"));
        col5.setCellRenderer(renderer);
        cm.addColumn(col5);

        // the table
        sampleDilutionTable = JTableUtilities.createJTable("sampleDilutionTable", tableModel, cm);
        sampleDilutionTable.setOpaque(false);
        sampleDilutionTable.setName("sampleDilutionTable");
        sampleDilutionTable.setRowSelectionAllowed(false);
        sampleDilutionTable.setRowHeight(30);
        sampleDilutionTable.getTableHeader().setReorderingAllowed(false);
        sampleDilutionTable.getTableHeader().setResizingAllowed(false);
        sampleDilutionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Runs after every model update. The message text is refreshed only for the invalid case,
        // and panel visibility follows the check over all rows. Before the first update the panel
        // keeps its default visibility, so it shows over an empty table. The first update, even
        // with an empty array, hides it when every row passes.
        tableModel.addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                boolean invalid = !tableModel.hasValidValues();
                if (invalid) {
                    getInvalidValuesMessageDisplayer().setText(getInvalidValuesMessage());
                }
                getBlanketPanel().setVisible(invalid);
            }
        });

    }

    private void layoutComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;

        // The viewport and the scroll pane are made non-opaque, like the table, so this panel's
        // background shows through.
        JScrollPane scrollPane = new JScrollPane(sampleDilutionTable);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setOpaque(false);
        this.add(scrollPane, gbc);

        // The blanket panel goes in the row below the scroll pane. With weighty 1.0 kept from
        // above, it shares spare height with the table while visible.
        gbc.gridy = 1;
        this.add(getBlanketPanel(), gbc);
    }

    @SuppressWarnings("serial")
    private JPanel getBlanketPanel() {
        // Built once. The holder is added with GridBagLayout's default constraints, so it sits
        // centred, and it wraps the shared message component in a drop-shadow border.
        if (blanketPanel == null) {
            blanketPanel = new JPanel(new GridBagLayout());
            blanketPanel.setName("blanketReactionPanel");
            blanketPanel.setBackground(UIConstants.BLANKET_COLOR);
            blanketPanel.addMouseListener(new MouseAdapter() {
            });
            JPanel messageHolder = new JPanel(new BorderLayout());
            messageHolder.setOpaque(false);
            messageHolder.setBorder(new DropShadowBorder());
            messageHolder.add(getInvalidValuesMessageDisplayer());
            blanketPanel.add(messageHolder);
        }
        return blanketPanel;
    }

    private IconText getInvalidValuesMessageDisplayer() {
        // Built once and reused. The table listener only replaces its text, which starts as the
        // same start message.
        if (invalidMessageDisplayer == null) {
            invalidMessageDisplayer = new IconText(
                    SwingUtil.INFO_ICON,
                    getInvalidValuesMessage(),
                    20);
            invalidMessageDisplayer.setBackground(Color.WHITE);
            invalidMessageDisplayer.setFont(SDSFont.BIG_QUESTION);
            invalidMessageDisplayer.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        }
        return invalidMessageDisplayer;
    }

    private String getInvalidValuesMessage() {
        // Returns the same localized message whichever row fails the check.
        return i18n.getMessage("SampleDilutionTableView.START_MSG");
    }

    private void updateInitialConcentrationHeader(String header) {
        updateTableHeader(SampleDilutionTableModel.INITIAL_CONCENTRATION_COLUMN, header);
    }

    /**
     * Immediately updates the header for the specified table column.
     *
     * @param col    the column number being updated.<br/>
     * @param header the header value.
     */
    private void updateTableHeader(int col, String header) {
        // Looks the column up by view index. Because column reordering is disabled in
        // initComponents, that index equals the model column constant passed in.
        TableColumn tc = sampleDilutionTable.getColumnModel().getColumn(col);
        tc.setHeaderValue(header);
        sampleDilutionTable.getTableHeader().repaint(); // force immediate repaint
    }

    public void updateSampleDilutionTable(SampleDilutionWorksheet[] worksheets) {
        // Hands the array to the model, which keeps the reference and fires the change event that
        // drives the message panel.
        tableModel.update(worksheets);
    }

    public void updateConcentrationUnit(ConcentrationUnit unit) {
        // The unit's symbol fills the argument of the localized header, so changing the unit only
        // retitles the column. Stored values are not converted.
        String header = i18n.getMessage("SampleDilutionTableView.INITIAL_CONCENTRATION_HEADER",
                new String[]{unit.getSymbol()});
        updateInitialConcentrationHeader(header);
    }

    /**
     * An interface for listeners to view events generated by this view.
     */
    public interface ViewListener extends EventListener {
        /**
         * Receives the sample of the row being edited and the parsed value, which is 0.0 when the
         * text cannot be parsed.
         */
        void stockConcentrationChanged(ISample sample, double initialConcentration);
    }

    public void addViewListener(ViewListener l) {
        // Uses the listenerList inherited from JComponent. View listeners share that storage with
        // Swing's own listeners but are read back by type.
        listenerList.add(ViewListener.class, l);
    }

    public void removeViewListener(ViewListener l) {
        listenerList.remove(ViewListener.class, l);
    }

    protected void fireStockConcentrationChanged() {

        // Must run while the cell is still being edited, because the sample is found through the
        // table's editing row, which JTable clears once editing stops.
        double factor = (Double) concentrationEditor.getCellEditorValue();
        int editingRow = sampleDilutionTable.getEditingRow();
        ISample sample = (ISample) tableModel.getValueAt(editingRow, SampleDilutionTableModel.SAMPLE_COLUMN);
        for (ViewListener l : listenerList.getListeners(ViewListener.class)) {
            l.stockConcentrationChanged(sample, factor);
        }
    }

    /**
     * A read-only, array-backed model with its own EventListenerList, separate from the view's
     * inherited one.
     */
    private static class SampleDilutionTableModel implements TableModel {

        static final int SAMPLE_COLUMN = 0;
        static final int INITIAL_CONCENTRATION_COLUMN = 1;
        static final int INITIAL_VOLUME_COLUMN = 2;
        static final int DILUENT_VOLUME_COLUMN = 3;
        static final int FINAL_VOLUME_COLUMN = 4;

        private EventListenerList listenerList = new EventListenerList();
        /**
         * Starts as an empty array, so the row count and validity checks work before the first
         * update.
         */
        private SampleDilutionWorksheet[] worksheets = new SampleDilutionWorksheet[0];

        void update(SampleDilutionWorksheet[] worksheets) {
            this.worksheets = worksheets;
            fireTableDataChanged();
        }

        @Override
        public int getColumnCount() {
            return 5;
        }

        @Override
        public int getRowCount() {
            return worksheets.length;
        }

        @Override
        public Object getValueAt(int row, int column) {
            Object value = null;
            // A row whose initial concentration is below its final one still shows its sample and
            // concentration, but returns null for the three volumes, which render blank. For
            // example, initial 1.0 with final 5.0 blanks the volumes, while initial 10.0 with
            // final 2.0 shows them.
            boolean rowHasValidValues = hasValidValues(row);
            switch (column) {
                case SAMPLE_COLUMN:
                    value = worksheets[row].getSample();
                    break;
                case INITIAL_CONCENTRATION_COLUMN:
                    value = worksheets[row].getInitialConcentration();
                    break;
                case INITIAL_VOLUME_COLUMN:
                    value = rowHasValidValues ? worksheets[row].getInitialVolume() : null;
                    break;
                case DILUENT_VOLUME_COLUMN:
                    value = rowHasValidValues ? worksheets[row].getDiluentVolume() : null;
                    break;
                case FINAL_VOLUME_COLUMN:
                    value = rowHasValidValues ? worksheets[row].getFinalVolume() : null;
                    break;
            }
            return value;
        }

        /**
         * Returns true when no row has an initial concentration below its final one, so an empty
         * array gives true. A NaN on either side makes the comparison false, and that row counts
         * as valid.
         */
        public boolean hasValidValues() {
            double commonConcentration, concentration;
            for (int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++) {
                concentration = worksheets[rowIndex].getFinalConcentration();
                commonConcentration = worksheets[rowIndex].getInitialConcentration();
                if (commonConcentration < concentration) return false;
            }
            return true;
        }

        /**
         * Applies the same test to one row. rowIndex must lie within the worksheet array.
         */
        public boolean hasValidValues(int rowIndex) {
            double commonConcentration, concentration;
            concentration = worksheets[rowIndex].getFinalConcentration();
            commonConcentration = worksheets[rowIndex].getInitialConcentration();
            if (commonConcentration < concentration) return false;
            return true;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            Class klazz = Object.class;
            switch (columnIndex) {
                case SAMPLE_COLUMN:
                    klazz = ISample.class;
                    break;
                case INITIAL_CONCENTRATION_COLUMN:
                    klazz = String.class;
                    break;
                default:
                    klazz = Double.class;
                    break;
            }
            return klazz;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the concentration column opens the editor, and edits never reach the stored
            // worksheets.
            return INITIAL_CONCENTRATION_COLUMN == columnIndex;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // edited concentrations are reported through ViewListener instead
        }

        @Override
        public void addTableModelListener(TableModelListener l) {
            listenerList.add(TableModelListener.class, l);
        }

        @Override
        public void removeTableModelListener(TableModelListener l) {
            listenerList.remove(TableModelListener.class, l);
        }

        protected void fireTableDataChanged() {
            // An event built from the source alone tells listeners that all rows may have changed,
            // so JTable re-reads the row count and repaints.
            TableModelEvent evt = new TableModelEvent(this);
            for (TableModelListener l : listenerList.getListeners(TableModelListener.class)) {
                l.tableChanged(evt);
            }
        }
    }

    private class SampleDilutionTableRenderer extends DefaultTableCellRenderer {

        /**
         * Formats volumes to two decimals, so 12.3456 shows as 12.35.
         */
        private DecimalFormat format = new DecimalFormat("0.00");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                       int row, int column) {
            // Calling super first applies the default colours and font before each column replaces
            // the text and alignment.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            switch (column) {
                case SampleDilutionTableModel.SAMPLE_COLUMN:
                    renderSample((ISample) value);
                    break;
                case SampleDilutionTableModel.INITIAL_CONCENTRATION_COLUMN:
                    renderConcentration((Double) value);
                    // Gives the concentration cell the same border the editor uses, marking it as
                    // editable.
                    setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));
                    break;
                default:
                    renderNumber((Double) value);
                    break;
            }
            return this;
        }

        /**
         * Displays the specified concentration number as a string. A null
         * or NaN value is displayed as an empty string.
         * @param value    the concentration number.<br/>
         */
        private void renderConcentration(Double value) {
            // Double.equals compares normalized bit patterns, so unlike == it does match NaN here.
            if (value == null || value.equals(Double.NaN)) {
                setText("");
            } else {
                // Unlike the volumes, the concentration is not rounded: 0.5 shows as 0.5, and
                // 1.0E-7 appears in exponent form.
                setText(String.valueOf(value));
            }
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        private void renderSample(ISample sample) {
            setHorizontalAlignment(SwingConstants.LEADING);
            setText(sample.getName());
        }

        private void renderNumber(Double value) {
            if (value == null || value.equals(Double.NaN)) {
                setText("");
            } else {
                setText(format.format(value));
            }
            setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

    private class StockConcentrationEditor extends DefaultCellEditor {

        /**
         * committed is cleared at the start of each edit, while committedValue keeps the last
         * reported value across edits.
         */
        private boolean committed;
        private Object committedValue;

        StockConcentrationEditor() {
            // The DefaultCellEditor gets a NumberTextField, which editorComponent() casts back to
            // JFormattedTextField.
            super(new NumberTextField(Double.class));
            initEditorComponent();
        }

        private JFormattedTextField editorComponent() {
            return (JFormattedTextField) editorComponent;
        }

        private void initEditorComponent() {
            // same border as the rendered concentration cell
            editorComponent.setBorder(UIManager.getBorder("Table.editableTextFieldCellBorder"));

            // The pattern allows an optional plus sign, digits with at most one decimal point and
            // an optional exponent, and it has no minus sign. Partial text such as "." or "1e"
            // matches but cannot be parsed, and getCellEditorValue turns it into 0.0.
            RegexTextDocument doc = new RegexTextDocument(editorComponent(), "^\\+?\\d*\\.?\\d*([Ee][\\+\\-]?\\d*)?");
            editorComponent().setDocument(doc);
            editorComponent().setHorizontalAlignment(SwingConstants.CENTER);
            // Enter fires this action, which reports the value without ending the edit.
            editorComponent().setAction(new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    commitValue();
                }
            });

            // sets focus auto commit of value.
            new FormattedTextFieldAutoFireTrigger(editorComponent())
                    .setCommitEditOnFireAction(false);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                    boolean isSelected, int row, int column) {
            resetEditor();
            Double concentration = (Double) value;
            // A missing or NaN concentration opens the editor with 0.0 rather than an empty field.
            if (concentration == null || concentration.isNaN()) {
                editorComponent().setText("0.0");
            } else {
                editorComponent().setText(String.valueOf(concentration));
            }

            return editorComponent;
        }


        @Override
        public Object getCellEditorValue() {
            try {
                // Parsing accepts what the pattern allows, so "+3" becomes 3.0. Empty text throws
                // and falls through to the catch.
                return Double.valueOf(editorComponent().getText());
            } catch (Exception e) {
                // returns 0.0 if anything bad happens.
                return new Double(0.0);
            }
        }

        private void resetEditor() {
            committed = false;
        }

        /**
         * Enter and stopCellEditing can both fire during one edit; the flag makes sure listeners
         * hear about each value only once.
         */
        private void commitValue() {
            Object value = getCellEditorValue();
            // Reports when nothing has been reported in this edit, or when the value differs from
            // the last report. Example: Enter on 5.0 fires, stopping with 5.0 still typed fires
            // nothing, and changing to 6.0 before stopping fires again.
            if (!committed || !value.equals(committedValue)) {
                fireStockConcentrationChanged();
                committed = true;
                committedValue = value;
            }
        }

        @Override
        public boolean stopCellEditing() {
            // commitValue runs before super.stopCellEditing because the superclass ends the edit,
            // after which the editing row needed by fireStockConcentrationChanged is gone.
            commitValue();
            return super.stopCellEditing();
        }
    }
}
