/*
 * Turns chart and grid interactions into study changes and series visibility. Grid selection
 * changes pick which plot series the chart shows. Omit, threshold and baseline chart events are
 * written into the study, its well metrics or its analysis protocol, and most are then announced
 * as an AnalysisDirtyEvent through StudyEditorManager. The handler registers itself as a study
 * listener when built and records the experiment from ExperimentSelectedEvent, which the
 * single-plate path of setSeriesVisibility needs. Series keys act as plot identifiers, and
 * MultiPlateUtility maps them back to study wells.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.algorithms.sds.expression.model.IGexValue;
import com.nortaro.algorithms.sds.expression.model.IWellAssayIdentifier;
import com.nortaro.algorithms.sds.expression.model.impl.WellAssayIdentifier;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.common.BaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ChartEvent;
import com.nortaro.sds.platform.charting.common.IChartEventListener;
import com.nortaro.sds.platform.charting.common.SeriesSelectionEvent;
import com.nortaro.sds.platform.charting.common.TargetBaselineModifiedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdClickedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdModifiedEvent;
import com.nortaro.sds.platform.charting.common.ThresholdProperty;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.watt.event.AnalysisDirtyEvent;
import com.nortaro.watt.event.ExperimentSelectedEvent;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.model.analysis.AnalysisProtocolUtil;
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

public class ChartSelectionHandler implements IChartEventListener, GridSelectionListener, IStudyEventListener {
    
    protected AmpPlot mPlotContainer;
    protected WattStudy mStudy;
    /**
     * Stays null until an ExperimentSelectedEvent arrives through handleEvent, and while it is
     * null single-plate coordinates are skipped when building visible series.
     */
    protected IExperiment mSelectedExperiment;
    
    public ChartSelectionHandler(AmpPlot container, WattStudy study) {
        mPlotContainer = container;
        mStudy = study;
        // Registration makes handleEvent receive study events from the moment the handler exists,
        // so no separate start call is needed.
        StudyEditorManager.instance().registerStudyEventListener(mStudy, this);
    }
    
    /**
     * The event's own content is not read; the current selection is taken from the container's
     * model, which is cast to the multi-plate model.
     */
    public void valueChanged(GridSelectionEvent e) {
        ColoredXYChart xyChart = mPlotContainer.getXYChart();
        MultiPlateGridSelectionModel selModel = 
            (MultiPlateGridSelectionModel) mPlotContainer.getGridSelectionModel();
        GridCoordinate[] coords;

        // With hiding on, only selected coordinates stay visible; otherwise every multi-plate
        // coordinate is passed, so all series show whatever is selected.
        if (mPlotContainer.isHideUnselectedWellsInPlot()) {
            coords = selModel.getSelectedCoordinates();
        } else {
            coords = selModel.getAllMultiPlateGridCoord();
        }
        setSeriesVisibility(coords, xyChart);
    }
    
    public void setSeriesVisibility(final GridCoordinate[] selectedCoords, final ColoredXYChart xyChart) {
                
        // The work is deferred to the Swing event thread, so the array and chart are read when the
        // runnable runs, not when this method returns.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // A set, so coordinates that yield the same plot identifier are passed to the
                // chart once; an empty coordinate array yields an empty set.
                HashSet<Comparable> plotIDSet = new HashSet<Comparable>();
                String plotID = null;
                int i;
                for (i = 0; i < selectedCoords.length; ++i) {
                    // The type of the first coordinate picks the branch for every element; the
                    // multi-plate branch needs the plate's column count from the study to form the
                    // identifier.
                    if (selectedCoords[0] instanceof MultiPlateGridCoord) { // selection is happened on overview pane
                        final MultiPlateGridCoord coord = (MultiPlateGridCoord) selectedCoords[i];
                        int columnCount = mStudy.getPlateType(coord.getPlateName()).getColumnCount();
                        plotID = MultiPlateUtility.getPlotIdentifier(coord, columnCount);
                    } else { // selection is happened on single-plate-grid
                        // Without a selected experiment the element is skipped and nothing is
                        // added for it.
                        if(mSelectedExperiment == null) continue;
                        final int wellIndex = 
                            MultiPlateUtility.getWellIndex(selectedCoords[i], 
                                mSelectedExperiment.getPlate().getColumns());
                        // only the first detector of the well is used
                        final IWell well = mSelectedExperiment.getPlate().getAllWells()[wellIndex];
                        String probeName = well.getDetectors()[0].getName();
                        String sampleName = well.getSample().getName();
                        String wellLabel = 
                            MultiPlateUtility.getWellLabel(wellIndex, mSelectedExperiment.getPlate().getColumns());
                        // Identifiers here are experiment name, well label, first detector name
                        // and sample name joined by hyphens, e.g. experiment "Run1", probe "P",
                        // sample "S" gives "Run1-" + label + "-P-S".
                        plotID = mSelectedExperiment.getName() + "-" + wellLabel + "-" + probeName + "-" + sampleName;
                    }
                    plotIDSet.add(plotID);
                }
                xyChart.setSeriesVisibility(plotIDSet);
            }
        });
    }

    
    /**
     * Only OMIT_EVENT is acted on.
     */
    private void plotSelected(SeriesSelectionEvent event) {
        switch ( event.getEventType() ) {
        case SeriesSelectionEvent.OMIT_EVENT:
            handleOmitEvent(event);
            break;
        }
        
    }
    
    /**
     * Dispatch is by event class; a chart event of any class not tested below has no effect.
     */
    public void onEvent(ChartEvent event) {
        if ( event instanceof SeriesSelectionEvent ) {
            plotSelected ((SeriesSelectionEvent)event);

        } else if ( event instanceof ThresholdClickedEvent) {
            ThresholdClickedEvent e = (ThresholdClickedEvent)event;
            // THRESHOLD_SELECTED selects the clicked threshold's target and THRESHOLD_UNSELECTED
            // selects all targets. Other types do nothing.
            if ( e.getEventType() == ThresholdClickedEvent.THRESHOLD_SELECTED ) {
                // The probe name of the clicked threshold becomes the container's selected target.
                String ProbeName = ((ThresholdClickedEvent)event).getThresholdProperty().probeName;
                this.mPlotContainer.setSelectedTarget(ProbeName);
            } else if (e.getEventType() == ThresholdClickedEvent.THRESHOLD_UNSELECTED) {
                this.mPlotContainer.setSelectedTargetAll();
            }
        } else if ( event instanceof ThresholdModifiedEvent) {
            handleThresholdModifiedEvent((ThresholdModifiedEvent)event);
        
        } else if ( event instanceof TargetBaselineModifiedEvent ) {
            handleTargetBaselineModified ((TargetBaselineModifiedEvent)event);
            
        } else if ( event instanceof BaselineModifiedEvent ) {
            handleBaselineModified((BaselineModifiedEvent)event);
        }
    }
    
    /**
     * Target-level baseline. TARGET_BASELINE_BEGIN_MODIFIED sets the start and any other type sets
     * the stop. Controls are refreshed afterwards to show the new value.
     */
    private void handleTargetBaselineModified (TargetBaselineModifiedEvent evt) {
        boolean isStart = (evt.getEventType() == TargetBaselineModifiedEvent.TARGET_BASELINE_BEGIN_MODIFIED );
        AnalysisProtocolUtil.setDetectorBaselineValue (mStudy, evt.getTargetName(), evt.getNewIntegerValue(), isStart );
        // The settings-changed event carries the active panel's chart and is fired before the
        // controls are refreshed.
        StudyEditorManager.instance().fireStudyEvent(mStudy,
                AnalysisDirtyEvent.createAnalysisSettingsChangedEvent(mPlotContainer.getActiveChartPanel().getChart()));
        this.mPlotContainer.updateControls();
        
    }
    
    /**
     * Each series identifier is handled on its own: it is mapped to a well assay identifier and
     * its study well, and the change is applied and announced per identifier, so a change on three
     * series fires three study events.
     */
    private void handleBaselineModified(BaselineModifiedEvent event) {
        List<String> ids = event.getSeriesIdentifier();
        int i;
        for (i = 0; i < ids.size(); ++i) {
            final String  plotID = ids.get(i);
            final IWellAssayIdentifier wellID = MultiPlateUtility.getWellAssayIdentifier(plotID);
            // A one-element set, because the protocol call takes a set of wells but each
            // identifier is stored separately.
            final Set<IWellAssayIdentifier> welllist = new HashSet<IWellAssayIdentifier>();
            welllist.add(wellID);
            
            switch ( event.getEventType()) {
                // BASELINE_BEGIN_MODIFIED writes the new start into the well's metrics and marks it
                // dirty before storing it in the analysis protocol.
                case BaselineModifiedEvent.BASELINE_BEGIN_MODIFIED:
                {
                    IGexValue rst = getStudyWell(plotID);
                    rst.getWellData().getTimeSeriesMetrics().setBaselineStart(event.getNewIntegerValue());
                    rst.getWellData().getTimeSeriesMetrics().setIsBaselineStartDirty(true);
                    // The true flag selects the baseline start; the end case below passes false
                    // for the stop.
                    AnalysisProtocolUtil.setBaselineDataValue(mStudy, welllist, true, event.getNewIntegerValue());
                    StudyEditorManager.instance().fireStudyEvent(mStudy,
                            AnalysisDirtyEvent.createBlineBeginModifiedEvent(
                            mPlotContainer.getActiveChartPanel().getChart(), event.getNewIntegerValue()));
                    break;
                }
                case BaselineModifiedEvent.BASELINE_END_MODIFIED:
                {
                    IGexValue wellrst = getStudyWell(plotID);
                    wellrst.getWellData().getTimeSeriesMetrics().setBaselineStop(event.getNewIntegerValue());
                    wellrst.getWellData().getTimeSeriesMetrics().setIsBaselineStopDirty(true);
                    AnalysisProtocolUtil.setBaselineDataValue(mStudy, welllist, false, event.getNewIntegerValue());
                    StudyEditorManager.instance().fireStudyEvent(mStudy,
                    AnalysisDirtyEvent.createBlineEndModifiedEvent(
                            mPlotContainer.getActiveChartPanel().getChart(), event.getNewIntegerValue()));
                    break;
                }
                // PROBE_BASELINE resets the well to its detector settings and fires no study event.
                // Other types are ignored.
                case BaselineModifiedEvent.PROBE_BASELINE:
                {
                    IGexValue iwellrst = getStudyWell(plotID);
                    AnalysisProtocolUtil.setWellToDetectorSettings(mStudy, iwellrst);
                    break;
                }
            }
        }// end of for loop
        
    }
    /**
     * THRESHOLD_AUTO_MODIFIED switches auto threshold mode and THRESHOLD_MODIFIED sets the threshold
     * value. The event's own chart is passed on, not the active panel's.
     */
    private void handleThresholdModifiedEvent(ThresholdModifiedEvent event) {
        if ( event.getEventType() == ThresholdModifiedEvent.THRESHOLD_AUTO_MODIFIED ) {
            ThresholdProperty prop = event.getThresholdProperty();
            AnalysisProtocolUtil.setDetectorThresholdMode(mStudy, prop.probeName, prop.isAuto);
            StudyEditorManager.instance().fireStudyEvent(mStudy,
                    AnalysisDirtyEvent.createAutoThresholdModifiedEvent(event.getChart(), prop.isAuto));
        } else if ( event.getEventType() == ThresholdModifiedEvent.THRESHOLD_MODIFIED) {
            ThresholdProperty tp = event.getThresholdProperty();
            AnalysisProtocolUtil.setDetectorThresholdData(mStudy, tp.probeName, tp.thresholdValue);
            StudyEditorManager.instance().fireStudyEvent(mStudy,
                    AnalysisDirtyEvent.createThresholdModifiedEvent(event.getChart(), tp.thresholdValue));
        }
    }
    
    /**
     * Collects the study wells behind the omitted series, marks them all omitted in one call, then
     * announces them with the container as the event's chart argument.
     */
    private void handleOmitEvent(SeriesSelectionEvent event) {
        if ( event.getEventType() == SeriesSelectionEvent.OMIT_EVENT) {
            // The set holds series indices into the chart's dataset; each index is turned into its
            // series key, which is a plot identifier.
            Set selList = event.getSeriesInices();
            Iterator it = selList.iterator();
            
            XYDataset dataset = event.getChart().getChart().getXYPlot().getDataset();
            // A set, so a well reached through several selected series is omitted and reported
            // once.
            Set<IGexValue> welllist = new HashSet<IGexValue>();
            while ( it.hasNext() ) {
                Integer selInt = (Integer) it.next();
                String seriesKey = (String) dataset.getSeriesKey(selInt);
                IGexValue id = getStudyWell(seriesKey);
                welllist.add(id);
            }
            // An empty selection changes nothing and fires no event.
            if ( welllist.size() > 0 ) {
                List<IGexValue> list = new ArrayList<IGexValue>(welllist);
                // Omission is applied to the study before the event is fired, so listeners see the
                // omitted state.
                mStudy.setWellsOmitted(list, true);
                StudyEditorManager.instance().fireStudyEvent(mStudy,  
                        AnalysisDirtyEvent.createWellOmittedEvent( this.mPlotContainer, welllist));
                
            }
        }
    }
    
    /**
     * Linear scan of the study's well list comparing each entry by equals against the parsed
     * identifier; the first match is returned and null when none matches.
     */
    protected IGexValue getStudyWell(String PlotID) {
        WellAssayIdentifier id = MultiPlateUtility.getWellAssayIdentifier(PlotID);
        
        List<IGexValue> wellList = mStudy.getList();
        for ( int i = 0 ; i < wellList.size() ; i++) {
            IGexValue rst = wellList.get(i);
            if ( rst.equals(id)) {
                return rst;
            } 
        }
        return null;
    }

    /**
     * Entry point for plot controls rather than chart events: it sets the detector's baseline mode
     * and then announces a settings change with the active panel's chart.
     */
    public void setDetectorBaselineAuto(String probe, boolean autoBase) {
        AnalysisProtocolUtil.setDetectorBaselineMode(mStudy, probe, autoBase);
        StudyEditorManager.instance().fireStudyEvent(mStudy,
                AnalysisDirtyEvent.createAnalysisSettingsChangedEvent(mPlotContainer.getActiveChartPanel().getChart()));
        
    }
    
    /**
     * Same protocol call and event type as THRESHOLD_AUTO_MODIFIED, but the event carries the
     * active panel's chart instead of an event's chart.
     */
    public void setThresholdAuto(String probe, boolean autoBase) {
        AnalysisProtocolUtil.setDetectorThresholdMode(mStudy, probe, autoBase);

        StudyEditorManager.instance().fireStudyEvent(mStudy,
                AnalysisDirtyEvent.createAutoThresholdModifiedEvent(mPlotContainer.getActiveChartPanel().getChart(),  autoBase));
    }

    /**
     * Only ExperimentSelectedEvent is acted on, replacing the recorded experiment; other study
     * events are ignored.
     */
    public void handleEvent(EventObject event) throws GenericEventException {
        if ( event instanceof ExperimentSelectedEvent) {
            this.mSelectedExperiment = ((ExperimentSelectedEvent)event).getExperiment();
        }
        
    }

}
