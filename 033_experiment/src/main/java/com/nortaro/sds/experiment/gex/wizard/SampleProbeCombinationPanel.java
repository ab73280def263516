/*
 * Shows an editable checkbox grid of which probes are used with which samples, held as a list with
 * one inner list of Booleans per sample and one entry per probe. Two table models lay out the same
 * grid, either samples as rows and probes as columns or the reverse, chosen by a combo box that
 * rebuilds the model. Experiment changes under five watched keys reload the grid, and each table
 * change writes the grid back to the experiment; the mIgoreUpdate flag makes the observer skip the
 * reload such a write-back would cause. Wide tables switch off column auto-resizing.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.experiment.gex.wizard.model.QuantificationExperiment;
import com.nortaro.sds.experiment.gex.wizard.model.StandardCurveMethod;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.ObjectUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Panel with a table that shows which probes should be used with which samples
 */
public class SampleProbeCombinationPanel extends JPanel implements Observer
{

    // -- constants ---
    private static final long serialVersionUID = -8719775735101182723L;

    // -- static fields ---

    private static I18nHelper mI18nHelper = new I18nHelper(SampleProbeCombinationPanel.class);

    // -- constants ---
    private static final String TABLE_ORIENTATION = "SampleProbeCombinationPanel.TABLE_ORIENTATION"; //$NON-NLS-1$
    /**
     * Combo box positions of the two orientations; they must follow the order in which ROWS and
     * COLUMNS are added to the combo.
     */
    private static final int ROW_INDEX = 0;
    private static final int COLUMN_INDEX = 1;
    // -- attributes ---

    private JPanel mTableOrientationPanel;
    private JTable mSampleProbeTable;
    private SampleProbeTableModel mSampleProbeTableModel;
    private JPanel mTopPanel;
    private JComboBox mOrientationCombo;
    /**
     * Starts true, matching the combo's initial selection of its first item, so the first table
     * model is row based.
     */
    private boolean mIsRowBased = true;
    private QuantificationExperiment mModel;
    /**
     * Raised just before the panel writes the grid back to the experiment and cleared by the next
     * observer call for a watched key, so that call does not reload the table from the panel's own
     * change.
     */
    private boolean mIgoreUpdate = false;

    // -- construction ---

    public SampleProbeCombinationPanel(QuantificationExperiment inModel)
    {
        super();
        // init runs before mModel is assigned, so its updateView call finds no model and leaves
        // the table empty; the load below fills it once the model is set and observed.
        init();
        mModel = inModel;
        inModel.addObserver(this);
        getSampleProbeTableModel().setSampleProbes(getModel().getSamples(),
                                                   getModel().getProbes(),
                                                   getModel().getSampleProbes());
        updateTableAutoResizeMode();
    }

    // -- properties ---

    private QuantificationExperiment getModel()
    {
        return mModel;
    }

    // -- GUI construction ---

    private void init()
    {
        // Create scroller
        JScrollPane sampleProbeScroller = new JScrollPane(getSampleProbeTable(),
                                                          JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        sampleProbeScroller.setOpaque(false);
        sampleProbeScroller.getViewport().setOpaque(false);
        // Keeps at least a 300 by 100 pixel area for the table even when the surrounding layout is
        // tight.
        sampleProbeScroller.setPreferredSize(new Dimension(300, 100));
        sampleProbeScroller.setMinimumSize(new Dimension(300, 100));

        // Set up panel
        setLayout(new GridBagLayout());
        setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.BOTH;
        add(getTopPanel(), gbc);

        gbc.gridy = 1;
        // Only the table row takes extra height; the orientation row keeps its preferred height.
        gbc.weighty = 1;
        add(sampleProbeScroller, gbc);

        updateView();
    }

    // -- observer ---

    public void update(Observable o, Object arg)
    {
        // Skip update if model is null
        if (getModel() != null)
        {
            // Keys are compared by reference against the constants, so an equal but distinct
            // String does not match; a non-String argument throws ClassCastException.
            String key = (String)arg;
            // Only update view on the setSampleProbes key, if the update didn't originate from the table model
            if (key == QuantificationExperiment.SAMPLE_PROBES_KEY
                || key == QuantificationExperiment.SAMPLES_KEY
                || key == StandardCurveMethod.STANDARD_CURVE_COUNT_KEY
                || key == StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY
                || key == StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY)
            {
                // Reloads only when the change did not come from this panel's own write-back; the
                // flag is cleared either way, so it suppresses one notification at most.
                if (!mIgoreUpdate)
                {
                    getSampleProbeTableModel()
                            .setSampleProbes(getModel().getSamples(), getModel().getProbes(),
                                             getModel().getSampleProbes());
                    updateTableAutoResizeMode();
                }
                mIgoreUpdate = false;
            }
        }
    }

    // -- model update ---

    /** Update the model as needed, given the view has shown up or changed */
    protected void updateModelForKey(String key)
    {
        if (getModel() == null)
        {
            return;
        }
        // Raised before the write so that, if the experiment then notifies observers under a
        // watched key, update skips reloading the table from the grid it was just given.
        mIgoreUpdate = true;
        if (key == QuantificationExperiment.SAMPLE_PROBES_KEY)
        {
            // Passes back the list the table model holds, the same list object its setValueAt
            // edits in place.
            getModel().setSampleProbes(getSampleProbeTableModel().getSampleProbes());
        }
    }

    // -- GUI update ---

    /** Update the GUI panel to match the model */
    public void updateView()
    {
        // Does nothing until a model is set, as during construction.
        if (getModel() != null)
        {
            getSampleProbeTableModel()
                    .setSampleProbes(getModel().getSamples(), getModel().getProbes(), getModel().getSampleProbes());
            updateTableAutoResizeMode();
        }
    }

    private Component getTopPanel()
    {
        if (mTopPanel == null)
        {
            mTopPanel =
                    new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, true, false));
            mTopPanel.setOpaque(false);
            mTopPanel.add(getTableOrientationPanel());
        }
        return mTopPanel;
    }

    JTable getSampleProbeTable()
    {
        if (mSampleProbeTable == null)
        {
            // Built over the table model current at the first call; orientationChanged later swaps
            // in a new model with setModel.
            mSampleProbeTable = JTableUtilities.createJTable(getSampleProbeTableModel());
            mSampleProbeTable.setPreferredScrollableViewportSize(new Dimension(420, 100));

            // Header renderer aligning the column titles
            TableCellRenderer defaultHeaderRenderer =
                    mSampleProbeTable.getTableHeader().getDefaultRenderer();
            // Wraps the existing header renderer so that only the text alignment changes.
            mSampleProbeTable.getTableHeader()
                    .setDefaultRenderer(new TableHeaderRenderer(defaultHeaderRenderer));

            // Table settings
            mSampleProbeTable.setCellSelectionEnabled(false);
            // Cells are used only as checkboxes, so no selection or focus highlight is shown.
            mSampleProbeTable.setFocusable(false);
            mSampleProbeTable.setRowHeight(30);

        }
        return mSampleProbeTable;
    }

    private SampleProbeTableModel getSampleProbeTableModel()
    {
        if (mSampleProbeTableModel == null)
        {
            // The orientation flag decides which layout is built; both start empty and are filled
            // by a later setSampleProbes call.
            if (mIsRowBased)
            {
                mSampleProbeTableModel = new RowBasedSampleProbeTableModel(new ArrayList<>(),
                                                                           new ArrayList<>(),
                                                                           new ArrayList<>());
            }
            else
            {
                mSampleProbeTableModel = new ColumnBasedSampleProbeTableModel(new ArrayList<>(),
                                                                              new ArrayList<>(),
                                                                              new ArrayList<>());
            }

            //  Respond to table model updates by updating the model too, if the user 
            //  manipulates the table model.
            mSampleProbeTableModel.addTableModelListener(new TableModelListener()
            {

                public void tableChanged(TableModelEvent e)
                {
                    // Every change, including the full reload fired by setSampleProbes, is written
                    // back, so loading data from the experiment also hands the same grid back to
                    // it.
                    updateModelForKey(QuantificationExperiment.SAMPLE_PROBES_KEY);
                }
            });
        }
        return mSampleProbeTableModel;
    }

    private JPanel getTableOrientationPanel()
    {
        if (mTableOrientationPanel == null)
        {
            mTableOrientationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            mTableOrientationPanel.setOpaque(false);
            mTableOrientationPanel.add(new JLabel(mI18nHelper.getMessage(TABLE_ORIENTATION)));
            mTableOrientationPanel.add(getOrientationCombo());
        }
        return mTableOrientationPanel;
    }

    private JComboBox getOrientationCombo()
    {
        if (mOrientationCombo == null)
        {
            mOrientationCombo = new JComboBox(new String[]{mI18nHelper.getMessage("ROWS"),
                                                           mI18nHelper.getMessage("COLUMNS")});

            mOrientationCombo.addItemListener(new ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    // Runs for every item event, and a selection change fires one event for the
                    // item left and one for the item chosen, so a switch calls orientationChanged
                    // twice.
                    orientationChanged();
                }
            });
        }
        return mOrientationCombo;
    }

    private void orientationChanged()
    {
        // The flag changes only when the chosen index differs from the current orientation; e.g.
        // choosing COLUMNS while row based sets it false, and the second event of that switch
        // leaves it unchanged.
        if (!mIsRowBased && mOrientationCombo.getSelectedIndex() == ROW_INDEX)
        {
            mIsRowBased = true;
        }
        else if (mIsRowBased && mOrientationCombo.getSelectedIndex() == COLUMN_INDEX)
        {
            mIsRowBased = false;
        }

        // Clearing the field makes the getter build a fresh model of the current orientation with
        // its own write-back listener; this happens on each call, even when the flag did not
        // change.
        mSampleProbeTableModel = null;
        getSampleProbeTable().setModel(getSampleProbeTableModel());
        // Reloads the grid from the experiment; the fired table change also writes it back through
        // the new model's listener.
        getSampleProbeTableModel().setSampleProbes(getModel().getSamples(),
                                                   getModel().getProbes(),
                                                   getModel().getSampleProbes());
        updateTableAutoResizeMode();

    }

    private void updateTableAutoResizeMode()
    {
        // More than 8 columns, e.g. 8 probes plus the title column in row layout, turns
        // auto-resize off so columns keep their widths and the scroller scrolls sideways;
        // otherwise columns are fitted to the width. The table field is used directly, so the
        // table must already exist.
        if (getSampleProbeTableModel().getColumnCount() > 8)
        {
            mSampleProbeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        }
        else
        {
            mSampleProbeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        }
        mSampleProbeTable.doLayout();

    }

    /**
     * Shared base of the two layouts: column 0 holds titles, every other cell is one Boolean from
     * sampleProbes, and subclasses map each table cell to a sample index and a probe index.
     */
    private abstract class SampleProbeTableModel extends AbstractABStyleTableModel
    {
        List<Probe> probes;
        /**
         * Indexed as sampleProbes.get(sample).get(probe); the subclasses size the table from this
         * grid rather than from samples or probes.
         */
        List<List<Boolean>> sampleProbes;
        List<ISample> samples;

        // -- Construction SampleProbeTableModel

        /** Create a table model for the given samples, probes and sample to probe association */
        public SampleProbeTableModel(List<ISample> samples,
                                     List<Probe> inProbes,
                                     List<List<Boolean>> samplesProbes)
        {
            super();
            // Loads the given lists and fires a change before any listener is attached, so
            // construction writes nothing back.
            setSampleProbes(samples, inProbes, samplesProbes);
        }

        // -- Properties ---

        /** Returns the current set of samples and probes you are using in your workflow. */
        public List<List<Boolean>> getSampleProbes()
        {
            return sampleProbes;
        }

        /** Updates the sample and probe table model for the given samples and probes and sample to probe association*/
        public void setSampleProbes(List<ISample> inSamples,
                                    List<Probe> inProbes,
                                    List<List<Boolean>> inSampleProbes)
        {
            // A null grid becomes an empty list, giving a table with no rows and no columns;
            // otherwise the given list is kept by reference.
            if (inSampleProbes == null)
            {
                this.sampleProbes = new ArrayList<>();
            }
            else
            {
                this.sampleProbes = inSampleProbes;
            }

            this.samples = inSamples;
            this.probes = inProbes;

            // Announces the whole table as changed, which also reaches the panel's write-back
            // listener.
            fireTableChanged(null);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex)
        {
            // Only the title column is read-only; every Boolean cell can be toggled.
            return columnIndex != 0;
        }

        public Class<?> getColumnClass(int columnIndex)
        {
            // The Boolean column class lets the table show and edit those cells as checkboxes.
            switch (columnIndex)
            {
                case 0:
                    return String.class;
                default:
                    return Boolean.class;
            }
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // Out-of-range indices throw IllegalArgumentException with a localized message
            // followed by the column index.
            if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0
                || columnIndex >= getColumnCount())
            {
                throw new IllegalArgumentException(I18nHelper.getMessage(SampleProbeCombinationPanel.class,
                                                                         "SampleProbeCombinationPanel.NO_COLUMN")
                                                   + columnIndex);
            }

            /* nothing to do in the titles column */
            if (columnIndex == 0)
            {
                return;
            }

            boolean changed = true;
            // Subclasses turn the table cell into grid indices; e.g. in row layout, cell (1, 2) is
            // sample 1, probe 1.
            int probeIndex = getProbeIndex(rowIndex, columnIndex);
            int sampleIndex = getSampleIndex(rowIndex, columnIndex);

            List<Boolean> sampleRow = getSampleProbes().get(sampleIndex);
            Boolean probeSelection = (Boolean)aValue;
            // The value is stored into the inner list itself, so the change is visible to any
            // holder of the same list.
            if (!ObjectUtilities.areEqual(sampleRow.get(probeIndex), probeSelection))
            {
                sampleRow.set(probeIndex, probeSelection);
            }

            if (changed)
            {
                // The cell update reaches the listener, which writes the grid back to the
                // experiment.
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            if (rowIndex < 0 || rowIndex >= getRowCount() || columnIndex < 0
                || columnIndex >= getColumnCount())
            {
                throw new IllegalArgumentException(I18nHelper.getMessage(SampleProbeCombinationPanel.class,
                                                                         "SampleProbeCombinationPanel.NO_COLUMN")
                                                   + columnIndex);
            }

            if (columnIndex == 0)
            {
                // The title column shows the row's sample or probe name, as the subclass decides.
                return getValueAt(rowIndex);
            }

            int probeIndex = getProbeIndex(rowIndex, columnIndex);
            int sampleIndex = getSampleIndex(rowIndex, columnIndex);

            List sampleRow = getSampleProbes().get(sampleIndex);
            Boolean probeSelection = (Boolean)sampleRow.get(probeIndex);
            return probeSelection;
        }

        abstract int getProbeIndex(int rowIndex, int columnIndex);

        abstract int getSampleIndex(int rowIndex, int columnIndex);

        abstract Object getValueAt(int rowIndex);

    }

    private class RowBasedSampleProbeTableModel extends SampleProbeTableModel
    {

        // -- constants ---
        private static final long serialVersionUID = 3307777369820580270L;

        // -- Construction RowBasedSampleProbeTableModel

        /** Create a table model with one row per sample and one column per probe */
        public RowBasedSampleProbeTableModel(List<ISample> samples,
                                             List<Probe> inProbes,
                                             List<List<Boolean>> samplesProbes)
        {
            super(samples, inProbes, samplesProbes);
        }

        public int getColumnCount()
        {
            // Columns are the first sample's entry count plus the title column; e.g. 3 samples
            // with 2 probes each give 3 columns and 3 rows. No samples or a null first row give 0
            // columns, so the title column goes too.
            if (getSampleProbes().size() == 0)
            {
                return 0;
            }
            else
            {
                List firstRow = getSampleProbes().get(0);
                if (firstRow == null)
                {
                    return 0;
                }
                return firstRow.size() + 1;
            }
        }

        public String getColumnName(int columnIndex)
        {
            if (getColumnCount() > 0)
            {
                if (columnIndex == 0)
                {
                    return mI18nHelper.getMessage("SAMPLE");
                }
                else
                {
                    // Column c names probe c - 1, so the probes list must be in the same order as
                    // each sample's entries.
                    Probe probe = probes.get(columnIndex - 1);
                    return probe.getName();
                }
            }
            else
            {
                // With no columns, every name request throws, including one for column 0.
                throw new IllegalArgumentException(I18nHelper.getMessage(SampleProbeCombinationPanel.class,
                                                                         "SampleProbeCombinationPanel.NO_COLUMN")
                                                   + columnIndex);
            }
        }

        @Override
        public int getRowCount()
        {
            return sampleProbes.size();
        }

        /** Returns the current set of samples and probes you are using in your workflow. */
        @Override
        public List<List<Boolean>> getSampleProbes()
        {
            // This returns the original - it is not a copy and can be modified
            return sampleProbes;
        }

        @Override
        int getProbeIndex(int rowIndex, int columnIndex)
        {
            // Shifts past the title column: column 1 is probe 0.
            return columnIndex - 1;
        }

        @Override
        int getSampleIndex(int rowIndex, int columnIndex)
        {
            return rowIndex;
        }

        @Override
        Object getValueAt(int rowIndex)
        {
            // Cast to Sample, so every entry in samples must be a Sample, not only an ISample.
            Sample sample = (Sample)samples.get(rowIndex);

            return sample.getName();
        }
    }

    private class ColumnBasedSampleProbeTableModel extends SampleProbeTableModel
    {
        // -- constants ---
        private static final long serialVersionUID = 4213381701773320997L;

        // -- Construction ColumnBasedSampleProbeTableModel

        /** Create a table model with one row per probe and one column per sample */
        public ColumnBasedSampleProbeTableModel(List<ISample> samples,
                                                List<Probe> inProbes,
                                                List<List<Boolean>> samplesProbes)
        {
            super(samples, inProbes, samplesProbes);
        }

        @Override
        public int getColumnCount()
        {
            // Columns are the sample count plus the title column; e.g. 3 samples give 4 columns,
            // and an empty grid gives 0.
            if (getSampleProbes().size() == 0)
            {
                return 0;
            }
            else
            {
                return getSampleProbes().size() + 1;
            }
        }

        @Override
        public String getColumnName(int columnIndex)
        {
            if (getColumnCount() > 0)
            {
                if (columnIndex == 0)
                {
                    return mI18nHelper.getMessage("DETECTOR");
                }
                else
                {
                    Sample sample = (Sample)samples.get(columnIndex - 1);
                    return sample.getName();
                }
            }
            else
            {
                throw new IllegalArgumentException(I18nHelper.getMessage(SampleProbeCombinationPanel.class,
                                                                         "SampleProbeCombinationPanel.NO_COLUMN")
                                                   + columnIndex);
            }
        }

        @Override
        public int getRowCount()
        {
            // One row per probe, counted from the first sample's entries; e.g. 3 samples with 2
            // probes each give 2 rows.
            if (sampleProbes == null || sampleProbes.size() < 1)
            {
                return 0;
            }
            else
            {
                List sampleRow = sampleProbes.get(0);
                return sampleRow.size();
            }
        }

        @Override
        int getProbeIndex(int rowIndex, int columnIndex)
        {
            return rowIndex;
        }

        @Override
        int getSampleIndex(int rowIndex, int columnIndex)
        {
            // Column 1 is sample 0, so cell (1, 2) is probe 1 of sample 1.
            return columnIndex - 1;
        }

        @Override
        Object getValueAt(int rowIndex)
        {
            // Row r is named after probe r, so probes must follow the grid's probe order.
            Probe probe = probes.get(rowIndex);
            return probe.getName();
        }

    }

    private class TableHeaderRenderer extends DefaultTableCellRenderer
    {
        private static final long serialVersionUID = 157698571383877015L;
        private TableCellRenderer theDefault;


        public TableHeaderRenderer(TableCellRenderer tableCellRenderer)
        {
            theDefault = tableCellRenderer;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            // The wrapped renderer's component must be a JLabel, or this cast throws
            // ClassCastException.
            JLabel c =
                    (JLabel)theDefault
                            .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Both branches set the alignment on every call, since the same component may be
            // returned for every column: sample or probe columns centered, the title column left.
            if (column > 0)
            {
                c.setHorizontalAlignment(JLabel.CENTER);
            }
            else
            {
                c.setHorizontalAlignment(JLabel.LEFT);
            }

            return c;
        }
    }
}
