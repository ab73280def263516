/*
 * Shows a sample library as a table under an instruction label and a find row, and reports which
 * samples the user has selected. The constructor builds every component once through initUI, and
 * the table's model reads the shared mSamples list on each call, so setSamples only swaps the list
 * the model and getSelectedSamples index into. getSelectedSamples turns each selected table row
 * index straight into a list index, so it relies on row i of the table being element i of
 * mSamples. The find row's combo box and text field are laid out but not kept in any field.
 */
package com.nortaro.sds.platform.sample.swing;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

public class SampleLibraryView extends JPanel {
    private static final long serialVersionUID = -2497621611101385005L;

    /**
     * Resolved once when the class loads. The order must match the column numbers in both switches
     * of SampleTableModel, and the array length is the model's column count, so adding a header
     * means adding a case to each switch.
     */
    private static final String[] TABLE_HEADERS = {
            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.TABLE_HEADER_NAME"),
            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.TABLE_HEADER_PARENT"),
            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.TABLE_HEADER_TYPE"),
            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.TABLE_HEADER_CONCENTRATION"),
            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.TABLE_HEADER_DESCRIPTION"),
            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.TABLE_HEADER_COLOR")
    };

    private JTable mTable;

    /**
     * Shared with SampleTableModel: row count and row values come from this list at the moment the
     * table asks.
     */
    private List<ISample> mSamples;

    public SampleLibraryView() {
        // Must be non-null before initUI runs, because building the table can already ask the
        // model for getRowCount; the empty list gives zero rows until setSamples is called.
        mSamples = Collections.emptyList();
        initUI();
    }

    /**
     * The parameter is a raw List assigned to List<ISample>, so every element is later cast to
     * ISample when the model or getSelectedSamples reads it.
     */
    public void setSamples(List samples) {
        mSamples = samples;
    }

    public List<ISample> getSelectedSamples() {
        List<ISample> results = new ArrayList<ISample>();

        // JTable returns an empty array when nothing is selected, which yields an empty result
        // list.
        int[] rows = mTable.getSelectedRows();
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                // Selected rows {0, 2} give samples 0 and 2 of mSamples, in that order.
                results.add(mSamples.get(rows[i]));
            }
        }

        return results;
    }

    /**
     * Tests the SampleLibraryView class.
     */
    public static void main(String[] args) {
        // Starts with an empty sample list, so the dialog shows the label, the find row and an
        // empty table.
        SwingUtil.setAztecLookAndFeel();

        SampleLibraryView view = new SampleLibraryView();

        JOptionPane.showInputDialog(null,
                                            view,
                                            I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.SELECT_SAMPLE"),
                                            JOptionPane.PLAIN_MESSAGE);
    }

    /**
     * Lays out one row of three GridBag cells, at x 0, 1 and 2; weights of 0 and fill NONE keep
     * each at its preferred size, and the 11-pixel left insets space the combo box and the
     * 16-column text field from their left neighbours.
     */
    private Component createFindPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.add(new JLabel(I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.FIND")),
                  new GridBagConstraints(0, 0,
                                         1, 1,
                                         0, 0,
                                         GridBagConstraints.WEST,
                                         GridBagConstraints.NONE,
                                         new Insets(2, 2, 2, 2), 0, 0));

        JComboBox comboBox = new JComboBox();
        comboBox.addItem(I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.CONTAINING"));
        panel.add(comboBox, new GridBagConstraints(1, 0,
                                                   1, 1,
                                                   0, 0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 11, 0, 0), 0, 0));

        JTextField textField = new JTextField(16);
        panel.add(textField, new GridBagConstraints(2, 0,
                                                    1, 1,
                                                    0, 0,
                                                    GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(0, 11, 0, 0), 0, 0));

        return panel;
    }

    private Component createInfoPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        JLabel label = new JLabel(I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.SELECT_SAMPLES"));
        panel.add(label);

        return panel;
    }

    /**
     * Assigns mTable as a side effect, so initUI must call this before getSelectedSamples can be
     * used.
     */
    private Component createTablePanel() {
        mTable = JTableUtilities.createJTable(new SampleTableModel());

        JScrollPane pane = new JScrollPane(mTable);

        // Keeps the columns in the order of TABLE_HEADERS.
        mTable.getTableHeader().setReorderingAllowed(false);
        // With auto-resize off, columns keep their own widths and the scroll pane can scroll
        // sideways instead of squeezing them.
        mTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        Dimension dim = mTable.getPreferredScrollableViewportSize();
        // Twelve rows tall: with a row height of 16 pixels the viewport asks for 192 pixels, and
        // the width stays the table's default.
        int height = mTable.getRowHeight() * 12;
        mTable.setPreferredScrollableViewportSize(new Dimension(dim.width, height));

        return pane;
    }

    private void initUI() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // The panel holds rows 0 to 2; each insets value sets the gap above and to the left of its
        // row, and only the table row also gets an 11-pixel right gap.
        gbc.insets = new Insets(12, 12, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = 0;
        gbc.gridx = 0;
        add(createInfoPanel(), gbc);

        gbc.insets = new Insets(11, 12, 0, 0);
        gbc.gridy = 1;
        add(createFindPanel(), gbc);

        gbc.insets = new Insets(11, 12, 0, 11);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridy = 2;
        add(createTablePanel(), gbc);

        gbc.insets = new Insets(17, 12, 11, 11);
        gbc.gridy = 3;
    }

    /**
     * Inner class so it reads mSamples and TABLE_HEADERS of the enclosing view directly; it holds
     * no data of its own.
     */
    private class SampleTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 7329837760244927603L;

        /**
         * Column types let the table pick a renderer per column: text for name, parent, type and
         * description, Double for concentration and Color for the colour column.
         */
        public Class<?> getColumnClass(int col) {
            Class result = null;

            switch (col) {
                case 0:
                case 1:
                case 2:
                case 4:
                    result = String.class;
                    break;
                case 3:
                    result = Double.class;
                    break;
                case 5:
                    result = Color.class;
                    break;
                // Any index outside 0 to 5, such as 6, throws with the localized message followed
                // by the index.
                default:
                    throw new IllegalArgumentException(I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.COLUMN_INDEX") +
                                                       col);
            }

            return result;
        }

        public int getColumnCount() {
            return TABLE_HEADERS.length;
        }

        public String getColumnName(int col) {
            return TABLE_HEADERS[col];
        }

        /**
         * Read from mSamples on every call, so an empty list gives a table with no rows.
         */
        public int getRowCount() {
            return mSamples.size();
        }

        /**
         * Maps a row to the sample at the same index of mSamples and a column to one getter, using
         * the same numbering as TABLE_HEADERS.
         */
        public Object getValueAt(int row, int col) {
            Object result;

            ISample sample = mSamples.get(row);

            switch (col) {
                case 0:
                    result = sample.getName();
                    break;
                case 1:
                    // A sample without a parent shows an empty string in the parent column rather
                    // than null.
                    ISample parent = sample.getParent();
                    if (parent != null) {
                        result = parent.getName();
                    } else {
                        result = "";
                    }
                    break;
                case 2:
                    result = sample.getType();
                    break;
                case 3:
                    result = sample.getConcentration();
                    break;
                case 4:
                    result = sample.getDescription();
                    break;
                case 5:
                    result = sample.getColor();
                    break;
                default:
                    throw new IllegalArgumentException(I18nHelper.getMessage(SampleLibraryView.class, "SampleLibraryView.COLUMN_INDEX") +
                                                       col);
            }

            return result;
        }
    }
}
