/*
 * Table cell editor for the filter rows that swaps components per column: one shared combo box for
 * the logic, column, condition and listed-value cells, a digit-filtered text field for integer and
 * float values, a date combo for dates, and the inherited text field otherwise.
 * getTableCellEditorComponent records the chosen component in mCurrentEditor, and
 * getCellEditorValue reads that field to decide how to extract the value, so the two must stay in
 * step. Focus listeners end editing when an editor permanently loses focus.
 */
package com.nortaro.sds.platform.filterable.dialog;

import com.nortaro.sds.platform.filterable.FilterItem;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateComboBoxRenderer;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.util.ColorComboBoxRenderer;
import com.nortaro.sds.platform.util.BooleanCheckBoxListCellRenderer;
import com.jidesoft.combobox.DateComboBox;
import com.jidesoft.grid.DateCellEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

public class FilterTableCellEditor extends DefaultCellEditor
        implements FocusListener {

    /**
     * Component returned by the last getTableCellEditorComponent call; compared by identity in
     * getCellEditorValue.
     */
    public Component mCurrentEditor;
    private FilterTableModel mTableModel;
    private FilteredTextField mFilteredTF;
    private TriStateEditor mTriStateEditor;
    private DateCellEditor mDateCellEditor;
    private Component mDateCellEditorComponent;
    private JCheckBox mChEditor;
    private JColorChooser mClrChooserEditor;
    /**
     * Shared by four columns; its items and renderer are replaced each time an editor is
     * requested.
     */
    private JComboBox mCbValueEditor; //, renderer + editor
    private ListCellRenderer cbRenderer;
    private ListCellRenderer defaultRenderer;

    public FilterTableCellEditor(FilterTableModel model) {
        super(new JTextField());
        mTableModel = model;
        init();
    }

    public Object getCellEditorValue() {
        if (mCurrentEditor == mCbValueEditor) {
            return mCbValueEditor.getSelectedItem();
        }
        if (mCurrentEditor == mFilteredTF) {
            String number = mFilteredTF.getText();

            // A blank numeric field is read as zero, so "  " yields 0.0; any other text is parsed
            // as a Double for both integer and float items.
            if (number.trim().length() == 0) {
                number = "0";
            }
            Double d = new Double(number);
            return d;
        }
        if (mCurrentEditor == mDateCellEditorComponent) {
            return mDateCellEditor.getCellEditorValue();
        }

        return super.getCellEditorValue();
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value,
                                        boolean isSelected, int row, int column) {
        // Editing the last row appends another, so the table always ends with a blank row for the
        // next filter; FilterQueryPanel.applyFilters skips that trailing row.
        if (row == mTableModel.getRowCount() - 1) {
            mTableModel.addRow();
        }

        // The listener is removed before switching components so a reused text field does not
        // collect duplicate listeners.
        if (mCurrentEditor != null && mCurrentEditor instanceof JTextField) {
            mCurrentEditor.removeFocusListener(this);
        }

        // Loads the value into the inherited text field, which stays the editor unless a column
        // case below replaces it.
        mCurrentEditor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Resets the renderer left by a previous value cell so logic, column and condition lists
        // render as plain text.
        mCbValueEditor.setRenderer(defaultRenderer);

        FilterItem item;
        switch (column) {
            case FilterTableModel.LOGIC:
                updateComboBoxElements(mCbValueEditor, mTableModel.getDefaultFilterLogicTypes());
                mCurrentEditor = mCbValueEditor;
                break;

            case FilterTableModel.COLUMN: // Set the Associated FilterTypes to the specified Filter
                updateComboBoxElements(mCbValueEditor, mTableModel.getFilterable().getFilterTypes());
                mCurrentEditor = mCbValueEditor;
                break;
            case FilterTableModel.CONDITION:
                // The operator list depends on the item chosen in the same row's column cell, so
                // the condition choices follow that item's class and default values.
                item = (FilterItem) mTableModel.getValueAt(row, FilterTableModel.COLUMN);

                // Should this be done for every row
                Object[] list =
                        FilterTableModel.getDefaultFilterConditionForClass(item.getClassType(), item.getDefaultValues()).getDefaultOperatorValues();

                updateComboBoxElements(mCbValueEditor, list);
                mCurrentEditor = mCbValueEditor;
                break;
            case FilterTableModel.VALUE: // Values
                item = (FilterItem) mTableModel.getValueAt(row, FilterTableModel.COLUMN);
                //Change the renderer or editor ?
                cbRenderer = defaultRenderer;
                mCbValueEditor.setRenderer(defaultRenderer);
                Object[] defValues = item.getDefaultValues();

                // A non-empty default value list always becomes a combo choice; only the first
                // element's class is checked when choosing the renderer.
                if (defValues != null && defValues.length > 0) {
                    // Assign the default values
                    if (defValues[0].getClass().isAssignableFrom(TriState.class)) {
                        // Change Renderer
                        mCbValueEditor.setRenderer(new TriStateComboBoxRenderer());
                    } else if (defValues[0].getClass().isAssignableFrom(Boolean.class)) {
                        // Add a Boolean CheckBox Renderer
                        mCbValueEditor.setRenderer(new BooleanCheckBoxListCellRenderer());
                    } else if (defValues[0].getClass().isAssignableFrom(Color.class)) {
                        mCbValueEditor.setRenderer(new ColorComboBoxRenderer());
                    }

                    updateComboBoxElements(mCbValueEditor, defValues);
                    mCurrentEditor = mCbValueEditor;

                } else {
                    if (item.getClassType() == Integer.class) {
                        mFilteredTF = new FilteredTextField(FilteredTextField.DIGITS_ONLY);
                        mCurrentEditor = mFilteredTF;
                    } else if (item.getClassType() == Float.class) {
                        mFilteredTF = new FilteredTextField(FilteredTextField.DECIMAL_DIGITS);
                        mCurrentEditor = mFilteredTF;
                    } else if (item.getClassType() == Date.class) {
                        // The date combo is made non-editable and has no none button, so the user
                        // can only pick a date, never type one or clear it.
                        mDateCellEditorComponent = mDateCellEditor.getTableCellEditorComponent(table, value, isSelected, row, column);
                        ((DateComboBox) mDateCellEditorComponent).setEditable(false);
                        ((DateComboBox) mDateCellEditorComponent).setShowNoneButton(false);
                        mCurrentEditor = mDateCellEditorComponent;
                    } else { // It should never get in here
                        // Other classes without default values keep the inherited text field; the
                        // posted runnable does nothing.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                            }
                        });

                    }
                }
                break;
        }

        if (mCurrentEditor != null && mCurrentEditor instanceof JTextField) {
            JTextField tf = ((JTextField) mCurrentEditor);
            mCurrentEditor.addFocusListener(this);
            // Each text editor starts empty, including the inherited field that the super call
            // filled with the cell value.
            tf.setText(" ");
            tf.setText("");
        }

        return mCurrentEditor;
    }

    protected Component getDefaultEditorForClass(Class classType) {
        Component comp = getComponent();
        if (classType == Color.class) {
            comp = mClrChooserEditor;
        } else if (classType == boolean.class) {
            comp = mChEditor;
        }
        return comp;
    }

    protected void init() {
        mDateCellEditor = new DateCellEditor(true);
        mDateCellEditorComponent = null;

        mCbValueEditor = new JComboBox();
        // The combo and color chooser keep their focus listeners for this editor's whole life,
        // unlike text fields, which get one per request.
        mCbValueEditor.addFocusListener(this);
        mClrChooserEditor = new JColorChooser();
        mClrChooserEditor.addFocusListener(this);

        defaultRenderer = new DefaultListCellRenderer();
        cbRenderer = new ColorComboBoxRenderer();
    }

    protected void updateComboBoxElements(JComboBox cb, Object [] items) {
        cb.removeAllItems();
        for(int i = 0; i < items.length; i++) {
            cb.addItem(items[i]);
        }
    }

    public boolean isCellEditable(EventObject evt) {
        if (evt instanceof MouseEvent) {
            int clickCount = 1;
            // A single click is enough to start editing; keyboard and other non-mouse events
            // always start it.
            return ((MouseEvent) evt).getClickCount() >= clickCount;
        }
        return true;
    }

    public void focusGained(FocusEvent e) {
        int j = 0;
    }

    public void focusLost(final FocusEvent e) {
        // Temporary losses, such as switching windows, keep the edit open; a permanent loss
        // commits it through stopCellEditing.
        if (!e.isTemporary()) {
            stopCellEditing();
        }
    }
}
