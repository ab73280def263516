/*
 * Displays a list of analysis flags as an editable table inside a transparent, padded panel.
 * getFlagTable builds the table lazily and installs editors and renderers by column class:
 * operator combos, double fields and centered checkboxes. setFlags swaps in a new list by
 * discarding the cached model, building a fresh one and installing it on the existing table.
 * Checkbox clicks schedule a repaint of the whole table.
 */
package com.nortaro.sds.platform.analysis.settings;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.experiment.swing.BooleanRenderer;
import com.nortaro.sds.platform.experiment.swing.OperatorComboTableCellEditor;
import com.nortaro.sds.platform.experiment.swing.OperatorComboTableCellRenderer;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.DoubleFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class FlagAnalysisSettingsPanel extends JPanel
{

    private static final long serialVersionUID = 5912824838821845870L;
    private List<IAnalysisFlag> mFlags;
    private JTable mFlagTable;
    private AnalysisFlagOptionTableModel mModel;

    public FlagAnalysisSettingsPanel(List<IAnalysisFlag> flags) {
        mFlags = flags;
        initialize();
    }

    public List<IAnalysisFlag> getFlags() {
        return mFlags;
    }

    public void setFlags(List<IAnalysisFlag> flags) {
        mFlags = flags;
        // Clearing mModel forces getFlagTableModel to build a new model around the new list
        // instead of returning the old one.
        mModel = null;
        getFlagTable().setModel(getFlagTableModel());
        getFlagTable().repaint();
    }

    private void initialize() {
        this.setLayout(new BorderLayout());

        this.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        // The panel, the scroll pane and its viewport are all non-opaque, so the parent's
        // background shows around and behind the table.
        setOpaque(false);

        add(createFlagTableScrollPane());

    }

    private JScrollPane createFlagTableScrollPane() {
        JScrollPane flagTableScrollPane = new JScrollPane(getFlagTable());
        flagTableScrollPane.setOpaque(false);
        flagTableScrollPane.getViewport().setOpaque(false);
        return flagTableScrollPane;
    }

    private JTable getFlagTable() {
        if (mFlagTable == null) {
            // The table is created once, on first access, and every later call returns the same
            // instance; the constructor triggers this through initialize.
            mFlagTable = JTableUtilities.createJTable("FlagAnalysisSettingsPanel.mFlagTable", new AnalysisFlagOptionTableModel(mFlags));

            JTableUtilities.setJTableProperties(mFlagTable);
            // Editors and renderers are chosen by the class the model reports for a column:
            // operator columns get a combo, Double columns a numeric text field, and Boolean
            // columns a checkbox.
            mFlagTable.setDefaultEditor(NumericFlagCriteria.Operator.class, new OperatorComboTableCellEditor());
            mFlagTable.setDefaultRenderer(NumericFlagCriteria.Operator.class, new OperatorComboTableCellRenderer());

            mFlagTable.setDefaultEditor(Double.class, new DoubleFieldCellEditor());
            mFlagTable.setDefaultRenderer(Double.class, new TextFieldCellRenderer());

            mFlagTable.setDefaultRenderer(Boolean.class, new CheckBoxRenderer());
            mFlagTable.setDefaultEditor(Boolean.class, new BooleanEditor());
        }
        return mFlagTable;
    }

    private AnalysisFlagOptionTableModel getFlagTableModel() {
        if (mModel == null) {
            mModel = new AnalysisFlagOptionTableModel(mFlags);
        }
        return mModel;
    }

    private void setColumnWidth(TableColumn column, int width) {
        column.setPreferredWidth(width);
    }

    /**
     * Boolean cells render the same checkbox either way; an editable cell is shown enabled, and a
     * read-only cell is shown disabled.
     */
    private class CheckBoxRenderer extends BooleanRenderer implements TableCellRenderer {

        @Override
        protected JComponent getEditableComponent(Object value) {
            JComponent editableComponent = super.getEditableComponent(value);
            editableComponent.setEnabled(true);

            return editableComponent;
        }

        @Override
        protected JComponent getUnEditableComponent(Object value) {
            // Builds the read-only component from the editable one and then disables it, so both
            // keep the same look apart from the enabled state.
            JComponent uneditableComponent = getEditableComponent(value);
            uneditableComponent.setEnabled(false);
            return uneditableComponent;
        }

    }

    private class BooleanEditor extends DefaultCellEditor {

        private int mSelectedRowIndex = -1;

        BooleanEditor() {
            super(new JCheckBox());

            JCheckBox checkBox = (JCheckBox) this.getComponent();
            // Centers the editing checkbox so it lines up with the centered checkbox the renderer
            // draws.
            checkBox.setHorizontalAlignment(JCheckBox.CENTER);

            checkBox.addActionListener(createActionListener());
        }

        private ActionListener createActionListener() {
            ActionListener actionListener = new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    // The repaint is deferred until the current event has been handled, so the
                    // table redraws after the click has been processed rather than in the middle
                    // of it.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            getFlagTable().repaint();
                        }
                    });
                }
            };
            return actionListener;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int columnIndex) {

            mSelectedRowIndex = rowIndex;

            return super.getTableCellEditorComponent(table, value, isSelected, rowIndex, columnIndex);
        }
    }

}
