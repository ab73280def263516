package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.tristate.TriStateEditor;
import com.nortaro.sds.platform.swing.tristate.TriStateRenderer;
import com.nortaro.sds.platform.swing.util.TextFieldCellEditor;
import com.nortaro.sds.platform.swing.util.TextFieldCellRenderer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * The SplitSampleAssignmentPanel is an editor panel designed to represent the multiplex sample assignment.
 * It shows a table of sample names with a checkbox for assigning all samples to the well grid
 * and an editable sample name.
 */
public class SplitSampleAssignmentPanel extends ExperimentComponent
{
    private static final long serialVersionUID = 4231697943031268528L;
    private JTable sampleTable;
    private TableModel sampleTableModel;
    private JScrollPane sampleScroller;

    /**
     * Creates the panel for the given experiment and well selection.
     *
     * @param experiment The experiment is the model that the view will be based on.
     * @param model      The well selection model is the observable selection that the sample assignment will update on.
     */
    public SplitSampleAssignmentPanel(IExperiment experiment, GridSelectionModel model)
    {
        super(experiment, model);
        // This runs after the superclass has stored the experiment and selection model that the
        // table model reads.
        initialize();
    }

    /**
     * Lays out the panel with the scrolling sample table.
     */
    protected void initialize()
    {
        this.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));

        // Placed in the center, the scroller takes the space left over when the panel uses a
        // BorderLayout.
        add(getSampleScroller(), BorderLayout.CENTER);
    }

    /**
     * Method getSampleScroller returns a scrolling panel that contains the sample table.
     */
    private JScrollPane getSampleScroller()
    {
        if (this.sampleScroller == null)
        {
            this.sampleScroller = new JScrollPane(this.getSampleTable());
            // A 3-pixel top gap is added outside the scroll pane's existing border, not in place
            // of it.
            this.sampleScroller.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(3,0,0,0), this.sampleScroller.getBorder()));
            // The scroll pane and its viewport are both made non-opaque so the panel background
            // shows behind the table.
            this.sampleScroller.setOpaque(false);
            this.sampleScroller.getViewport().setOpaque(false);
        }

        return this.sampleScroller;
    }

    /**
     * Method getSampleTable lazily creates the sample table with its renderers and editors.
     */
    private JTable getSampleTable()
    {
        if (this.sampleTable == null)
        {

            this.sampleTable = JTableUtilities.createJTable(this.getSampleTableModel());
            this.sampleTable.setName("MultiplexAssignmentPanel.SampleTable");

            // Set the renderers and editors for the table.
            this.sampleTable.setDefaultRenderer(TriState.class, new TriStateRenderer());
            // This applies to whichever columns report TriState as their class.
            this.sampleTable.setDefaultEditor(TriState.class, new TriStateEditor());
            // Column 1 is set up by position, so the model must have at least two columns.
            this.sampleTable.getColumnModel().getColumn(1).setCellRenderer(new TextFieldCellRenderer());
            this.sampleTable.getColumnModel().getColumn(1).setCellEditor(new TextFieldCellEditor());

            // Pass the column to the fixed-width utility method.
            setColumnWidth(this.sampleTable.getColumnModel().getColumn(0), 40);

            // Set the name column to be wide.
            setColumnWidth(this.sampleTable.getColumnModel().getColumn(1), 200);
        }

        return this.sampleTable;
    }

    /**
     * Method getSampleTableModel returns this forms sample table model.
     *
     */
    private TableModel getSampleTableModel()
    {
        if (this.sampleTableModel == null)
        {
            // The model is created once and reused on every later call.
            this.sampleTableModel = new SplitSampleTableModel(getExperiment(), getGridSelectionModel());
        }

        return this.sampleTableModel;
    }

    /**
     * Set the preferred width of the passed column.
     */
    protected void setColumnWidth(TableColumn column, int width)
    {
        // Only the preferred width is set, so the table's auto-resize can still change the actual
        // width.
        column.setPreferredWidth(width);
    }

}
