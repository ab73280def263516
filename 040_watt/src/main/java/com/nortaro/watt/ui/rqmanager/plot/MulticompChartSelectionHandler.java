/*
 * Keeps a multicomponent chart in step with well selections and turns chart omit actions into well
 * omissions in the study. When the grid selection changes, it picks a set of coordinates: only the
 * selected ones if unselected wells are hidden, otherwise all of them. Each coordinate becomes a
 * series identifier, and the chart is given that set on the Swing event thread. For an omit event
 * from the chart, the chosen series indexes map to series keys, the keys map to study wells, and
 * those wells are marked omitted and announced. Plain grid coordinates need the experiment most
 * recently reported by an ExperimentSelectedEvent; until one arrives, they are skipped.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.SeriesSelectionEvent;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.ExperimentSelectedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridCoord;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateUtility;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataset;

public class MulticompChartSelectionHandler implements IChartEventListener, GridSelectionListener, IStudyEventListener {

    /**
     * Separates the file name, well label, probe name and sample name in identifiers built for
     * plain grid coordinates.
     */
    protected static final String KEY_DELIMITER = "-";
    protected MulticompPlot mPlotContainer;
    protected WattStudy mStudy;
    /**
     * Stays null until handleEvent receives an ExperimentSelectedEvent. While it is null,
     * setSeriesVisibility skips every coordinate that is not a MultiPlateGridCoord.
     */
    protected IExperiment mSelectedExperiment;
    
    /**
     * Construct a chart selection handler
     * 
     * @param container
     * @param study
     */
    public MulticompChartSelectionHandler(MulticompPlot container, WattStudy study) {
        mPlotContainer = container;
        mStudy = study;
        // This registration is what routes ExperimentSelectedEvent to handleEvent. Without it,
        // mSelectedExperiment would never be set.
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
        
    }

    /**
     * @see com.nortaro.sds.platform.swing.GridSelectionListener#valueChanged(com.nortaro.sds.platform.swing.GridSelectionEvent)
     */
    public void valueChanged(GridSelectionEvent e) {
        ColoredXYChart xyChart = mPlotContainer.getXYChart();
        MultiPlateGridSelectionModel selModel = (MultiPlateGridSelectionModel) mPlotContainer.getGridSelectionModel();
        GridCoordinate[] coords;
        // show only the selected wells when unselected ones are hidden, otherwise all wells
        if (mPlotContainer.isHideUnselectedWellsInPlot()) {
            coords = selModel.getSelectedCoordinates();
        }
        else {
           coords = selModel.getAllMultiPlateGridCoord();
        }
        // Passing every coordinate when hiding is off gives each well's series a place in the
        // visibility set.
        setSeriesVisibility(coords, xyChart);        

    }

    /**
     * Make the plot series of the given coordinates visible
     * 
     * @param selectedCoords
     * @param xyChart
     */
    public void setSeriesVisibility(final GridCoordinate[] selectedCoords, final ColoredXYChart xyChart) {
        // The set is built and applied later on the Swing event thread, so selectedCoords is read
        // when run() executes, not when this method is called.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                HashSet<Comparable> plotIDSet = new HashSet<Comparable>();
                String plotID = null;
                for (int i = 0; i < selectedCoords.length; i++) {
                    if (selectedCoords[i] instanceof MultiPlateGridCoord) {
                        MultiPlateGridCoord coord = (MultiPlateGridCoord) selectedCoords[i];
                        // The column count comes from the plate type of this coordinate's own
                        // plate, so plates with different layouts each get their own identifier
                        // mapping.
                        int columnCount = mStudy.getPlateType(coord.getPlateName()).getColumnCount();
                        plotID = MultiPlateUtility.getPlotIdentifier(coord, columnCount);                 
                    }                    
                    else {
                        if (mSelectedExperiment == null) {
                            continue;
                        }
                        int wellIndex = MultiPlateUtility.getWellIndex(selectedCoords[i], mSelectedExperiment.getPlate().getColumns());
                        IWell well = mSelectedExperiment.getPlate().getAllWells()[wellIndex];
                        // Only the first detector's name goes into the identifier; other detectors
                        // in the well are ignored.
                        String probeName = well.getDetectors()[0].getName();
                        String sampleName = well.getSample().getName();
                        String wellLabel = MultiPlateUtility.getWellLabel(wellIndex, mSelectedExperiment.getPlate().getColumns());
                        plotID = mSelectedExperiment.getFile().getName() + KEY_DELIMITER + wellLabel + KEY_DELIMITER + probeName + KEY_DELIMITER + sampleName;
                    }
                    
                    // The HashSet drops duplicate identifiers. On every path that reaches this
                    // line, plotID has been assigned for the current coordinate.
                    plotIDSet.add(plotID);
                }
                // An empty coordinate array, or one made only of skipped coordinates, passes an
                // empty set.
                xyChart.setSeriesVisibility(plotIDSet);
            }            
        });        
       
    }

    /**
     * Handle series selection event
     * @param event
     */
    private void plotSelected(SeriesSelectionEvent event) {
        // Only OMIT_EVENT leads to an action, and that action is omission.
        switch (event.getEventType()) {
            case SeriesSelectionEvent.OMIT_EVENT :
                handleOmitEvent(event);
                break;
    
            default :
                break;
        }
    }

    /**
     * @see com.nortaro.sds.platform.charting.common.IChartEventListener#onEvent(com.nortaro.sds.platform.charting.common.ChartEvent)
     */
    public void onEvent(ChartEvent event) {
        // Other chart event types are ignored.
        if (event instanceof SeriesSelectionEvent) {
            plotSelected((SeriesSelectionEvent) event);
        }

    }

    /**
     * Omit wells from chosen series
     * @param event
     */
    private void handleOmitEvent(SeriesSelectionEvent event) {
        // make sure the right event is handled
        if (event.getEventType() != SeriesSelectionEvent.OMIT_EVENT) {
            return;
        }
        // Holds indexes into the chart's XY dataset; each element is cast to Integer below.
        Set selList = event.getSeriesInices();
        Iterator it = selList.iterator();
        XYDataset dataset = event.getChart().getChart().getXYPlot().getDataset();
        // A HashSet, so two series that resolve to the same study entry omit it only once.
        Set<IGexValue> welllist = new HashSet<IGexValue>();
        while (it.hasNext()) {
            Integer selInt = (Integer) it.next();
            // The series key is a plot identifier string. getStudyWell parses it back into a
            // well/assay identity, and keys with no matching study entry give null, which is
            // skipped.
            String seriesKey = (String) dataset.getSeriesKey(selInt);
            IGexValue id = getStudyWell(seriesKey);
            if (id != null) {
                welllist.add(id);
            }
        }
        // If no series resolved to a study well, nothing is omitted and no event is fired.
        if (welllist.size() > 0) {
            List<IGexValue> list = new ArrayList<IGexValue>(welllist);
            // The omission is written to the study before the event fires, so listeners reacting
            // to the event see the updated state.
            mStudy.setWellsOmitted(list, true);
            StudyEditorManager.instance().fireStudyEvent(mStudy, AnalysisDirtyEvent.createWellOmittedEvent(mPlotContainer, welllist));
        }
    }
    
    /**
     * Get a study well via a plot identifier
     * 
     * @param PlotID
     * @return result study wells
     */
    protected IGexValue getStudyWell(String PlotID) {
        // Runs a linear scan over the study list and returns the first entry that equals the
        // parsed identifier, or null if none does.
        WellAssayIdentifier id = MultiPlateUtility.getWellAssayIdentifier(PlotID);
        List<IGexValue> wellList = mStudy.getList();
        for (int i = 0; i < wellList.size(); i++) {
            IGexValue rst = wellList.get(i);
            // Uses the entry's own equals against a WellAssayIdentifier, so matching depends on
            // how the IGexValue implementation defines equality.
            if(rst.equals(id)) {
                return rst;
            }
        }        
        return null;
    }

    /**
     * Handle Experiment event
     * @param event
     * @throws GenericEventException
     */
    public void handleEvent(EventObject event) throws GenericEventException {
        // Each ExperimentSelectedEvent replaces the held experiment; all other study events are
        // ignored here.
        if (event instanceof ExperimentSelectedEvent) {
            mSelectedExperiment = ((ExperimentSelectedEvent) event).getExperiment();
        }
        
    }
}
