/*
 * Lays out a study's experiment table above a tabbed area that holds a well results table and a
 * plate grid, and keeps the three in step. Selecting rows in the experiment table shows the
 * topmost selected plate in the grid and narrows the results table to the selected experiments. It
 * also broadcasts an ExperimentSelectedEvent through StudyEditorManager. The inner listener moves
 * the experiment selection to match such events from other sources, and refreshes the results
 * table when the experiment table's model changes. The plate grid tab is enabled only after
 * showPlateGrid receives a non-null experiment.
 */
package com.nortaro.watt.study;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.watt.event.ExperimentSelectedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.plate.MetaPlate;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTable;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTablePanel;
import com.nortaro.watt.ui.rqmanager.treetable.ResultsTreeTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.EventObject;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ExperimentWellPanel extends JPanel
{
    private static final long serialVersionUID = -3159211207265316733L;

    protected WattStudy mStudy;

    protected ResultsTable mResultsTable;

    protected ResultsTreeTableModel mResultsTableModel;
    
    protected ResultsTablePanel mResultsPanel;

    protected ExperimentResultsTable mExperimentTable;
    
    protected ExperimentResultsPanel mExperimentPanel;
    
    protected JTabbedPane mWellInfoPane;
    
    protected StudyPlateGridPanel mPlateGridPanel;

    protected MultiPlateGridSelectionModel mGridSelectionModel;
 
    protected ExperimentTableListener mExperimentTableListener;
      
        public ExperimentWellPanel(WattStudy study, MultiPlateGridSelectionModel gridSelectionModel)
    {
        setOpaque(false);
        setLayout(new BorderLayout());

        mStudy = study;
        mGridSelectionModel = gridSelectionModel;

        // The grid panel is made before createResultsTablePanel runs, because createWellInfoPanel
        // inserts it as a tab.
        mPlateGridPanel = new StudyPlateGridPanel(mGridSelectionModel, mStudy, true);

        add(createResultsTablePanel(), BorderLayout.CENTER);
        // The preferred width is 415, and a height of 0 leaves the vertical size to the enclosing
        // layout.
        setPreferredSize(new Dimension(415, 0));
       
    }

    
    protected JComponent createResultsTablePanel()
    {
        mResultsTableModel = new ResultsTreeTableModel(mStudy);
        mResultsPanel = new ResultsTablePanel(mStudy, mResultsTableModel, mGridSelectionModel);
        mResultsTable = mResultsPanel.getResultsTable();

        mExperimentPanel = new ExperimentResultsPanel(mStudy);
        mExperimentTable = mExperimentPanel.getExperimentResultsTable();
        // The listener registers itself with the experiment table's model and with study events in
        // its constructor; it is added to the selection model here.
        mExperimentTableListener = new ExperimentTableListener(mExperimentTable, mResultsPanel.getResultsTable());
        mExperimentTable.getSelectionModel().addListSelectionListener(mExperimentTableListener);
 
        JSplitPane splitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mExperimentPanel, createWellInfoPanel());
        splitter.setOpaque(false);
        // The divider starts 300 pixels down, and a resize weight of 0.5 shares extra height
        // equally between the two halves.
        splitter.setDividerLocation(300);
        splitter.setBorder(BorderFactory.createEmptyBorder());
        splitter.setResizeWeight(0.5);
        splitter.setOneTouchExpandable(true);
        splitter.setDividerSize(15);

        return splitter;
    }
    
    /**
     * Set to false while displayExperiments changes the selection, so the selection listener does
     * not narrow the results table partway through.
     */
    private  boolean candisplay = true;
    /**
     * Needs at least one experiment row, since row 0 is read and selected, and at least one
     * results row after the update, since every results row is then selected.
     */
    public void displayExperiments()
    {
    	candisplay = false;
        Set<String> experiments = mExperimentTable.getFilteredExperiments();
        MetaPlate plate = mExperimentTable.getExperimentAt(0);

		// Selecting row 0 fires valueChanged, which still shows the grid and broadcasts the event
		// but skips the results-table update while candisplay is false.
		mExperimentTable.setRowSelectionInterval(0,0);
		showPlateGrid(plate.getExperiment());
		
        mResultsTableModel.setDisplayExperiments(experiments);
        mResultsTable.setRowSelectionInterval(0, mResultsTable.getRowCount()-1);
        candisplay = true;
    }

    protected Component createWellInfoPanel()
    {
        GroupingHeaderPanel wellInfoPanel = new GroupingHeaderPanel();
        wellInfoPanel.setHeaderComponent(new QAndAPanel(I18nHelper.getMessage(
                ExperimentDataPanel.class, "ExperimentDataPanel.WellResults"), true));
        wellInfoPanel.setBackground(Color.WHITE);

        mWellInfoPane = new JTabbedPane();
        mWellInfoPane.setOpaque(false);

        // Tab 0 holds the results table and tab 1 the plate grid; showPlateGrid relies on these
        // positions.
        mWellInfoPane.insertTab(I18nHelper.getMessage(ExperimentDataPanel.class,
                "ExperimentDataPanel.ResultsTableTab"), null, mResultsPanel, " ", 0);

        mWellInfoPane.insertTab(I18nHelper.getMessage(ExperimentDataPanel.class,
                "ExperimentDataPanel.PlateGridTab"), null, mPlateGridPanel, " ", 1);

        // The grid tab stays disabled until showPlateGrid receives an experiment.
        mWellInfoPane.setEnabledAt(1, false);
        
        wellInfoPanel.setContentComponent(mWellInfoPane);

        return wellInfoPanel;
    }

    
    protected void showPlateGrid(IExperiment experiment)
    {
    	// The results model is told first, even when experiment is null.
    	mResultsTableModel.setPlateGridExperiment(experiment);
        if (experiment == null)
        {
            // Tab 0 is selected before tab 1 is disabled, so a disabled tab is never left showing.
            mWellInfoPane.setSelectedIndex(0);
            mWellInfoPane.setEnabledAt(1, false);
            mWellInfoPane.revalidate();
            mWellInfoPane.repaint();
        }
        else
        {
            mPlateGridPanel.setExperiment(experiment);
            mWellInfoPane.setEnabledAt(1, true);
            mPlateGridPanel.invalidate();
            mPlateGridPanel.repaint();
        }
    }    
    public JScrollPane getResultsPane()
    {
    	return mResultsPanel.getResultsPane();
    }
    public JComponent getExperimentsPane()
    {
    	return mExperimentPanel.getExperimentsPane();
    }
    
    
    public ResultsTable getResultsTable()
    {
    	return mResultsTable;
    }
    
    public ExperimentResultsTable getExperimentTable()
    {
    	return mExperimentTable;
    }
    
    
    public MultiPlateGridSelectionModel getGridSelectionModel()
    {
    	return mGridSelectionModel;
    }
    public StudyPlateGridPanel getPlateGridPanel()
    {
    	return mPlateGridPanel;
    }
    
    class ExperimentTableListener implements ListSelectionListener, TableModelListener,
            IStudyEventListener
    {
        private ExperimentResultsTable mExperimentTable;

        public ExperimentTableListener(ExperimentResultsTable experimentTable, ResultsTable resultsTable)
        {
            mExperimentTable = experimentTable;
            // This sets the outer panel's mResultsTable field, since the inner class declares
            // none; its own mExperimentTable field shadows the outer one.
            mResultsTable = resultsTable;

            // Listening on the table's current model makes tableChanged run whenever that model
            // reports a change.
            mExperimentTable.getModel().addTableModelListener(this);
            StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
        }

        public void valueChanged(ListSelectionEvent e)
        {
        	 // Adjusting events are skipped; setDisplayExperiments on the table brackets its
        	 // changes, so only the final event gets past here.
        	 if (e.getValueIsAdjusting())
                return;

            Set<String> experiments = mExperimentTable.getSelectedExperiments();

            IExperiment experiment = null;
            String plateName = null;
            
            // With nothing selected, the grid is cleared and no event is broadcast.
            if (experiments.isEmpty())
            {
                showPlateGrid(null);
                return;
            }
            else
            {
                // getSelectedRow gives the lowest selected view row, so with several plates
                // selected the grid shows the topmost one, while the event carries all the
                // selected names.
                int row = mExperimentTable.getSelectedRow();
                MetaPlate metaplate = mExperimentTable.getExperimentAt(row);
                plateName = metaplate.getPlateName();
                experiment = metaplate.getExperiment();     
            }

            showPlateGrid(experiment);

            if(candisplay)
            {
            	mResultsTable.setDisplayExperiments(experiments);
            }

            // The event's source is this listener, which lets handleEvent recognise and skip it
            // when it comes back.
            StudyEditorManager.instance().fireStudyEvent(mStudy,
                    new ExperimentSelectedEvent(this, experiment, experiments, plateName));
                
        }
        
        
        public void tableChanged(TableModelEvent e)
        {
            // Pushes the set from getFilteredExperiments to the results table on every model
            // change, such as a filter or a reload.
            Set<String> experiments = mExperimentTable.getFilteredExperiments();
            mResultsTable.setDisplayExperiments(experiments);
        }

        public void handleEvent(EventObject event) throws GenericEventException
        {
            if (event instanceof ExperimentSelectedEvent)
            {
                // Events this listener fired itself are skipped, so a selection does not echo back
                // into the table.
                if(!event.getSource().equals(this))
                { 
                	Set<String>  experiments = ((ExperimentSelectedEvent)event).getExperiments();

                	// detach while syncing the selection so no new selection event is fired back
                	mExperimentTable.getSelectionModel().removeListSelectionListener(mExperimentTableListener);
                    mExperimentTable.setDisplayExperiments(experiments);
                    mExperimentTable.getSelectionModel().addListSelectionListener(mExperimentTableListener);
                    // The results table and the grid are updated here directly, because the
                    // selection listener was detached while the rows changed.
                    mResultsTable.setDisplayExperiments(experiments);
                    showPlateGrid(((ExperimentSelectedEvent)event).getExperiment());
                }
            }
        }
    }

}
