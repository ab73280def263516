/*
 * Controls which series of the standard curve chart are shown, based on the wells selected in the
 * plate grid. For the selected wells it builds StdCurveSeriesKey values for the chosen detector,
 * or for every detector in the GEx session when no detector is chosen. It then shows each dataset
 * series whose key equals one of those keys and hides the rest. Keys match through
 * StdCurveSeriesKey equality, which compares the strings of the two keys. An empty selection shows
 * every series.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.experiment.gex.analysis.GExAnalysisSession;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.common.IPlotContainer;
import com.nortaro.sds.platform.charting.experiment.ExperimentChartEventHandler;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * StdCurveChartEventHandler class
 */
public class StdCurveChartEventHandler extends ExperimentChartEventHandler
{
    /**
     * StdCurveChartEventHandler constructor
     * @param container IPlotContainer
     * @param experiment IExperiment
     * @param xychart ColoredXYChart
     */
    public StdCurveChartEventHandler(IPlotContainer container, IExperiment experiment, ColoredXYChart xychart) {
        super(container, experiment, xychart);
    } // end constructor

    /**
     * method setDetectorName
     * @param detectorName String
     */
    public void setDetectorName(String detectorName) {
        mDetectorName = detectorName;
    }

    /**
     * method setSeriesVisibility
     * @param coordinates GridCoordinate[]
     * @param plot XYPlot 
     */
    public void setSeriesVisibility(GridCoordinate[] coordinates, XYPlot plot) {
        // A null plot gives a null renderer, but numOfSeries is then 0, so neither loop below
        // touches the renderer.
        XYItemRenderer renderer = plot != null ? plot.getRenderer() : null;
        int numOfSeries = plot != null && plot.getDataset() != null ? plot.getDataset().getSeriesCount() : 0;
        int numOfCoordinates = coordinates != null ? coordinates.length : 0;
        // A null or empty selection is treated as "no filter", so every series is made visible.
        if ( numOfCoordinates == 0 ) {
            for ( int i = 0; i < numOfSeries; i++ ) {
                renderer.setSeriesVisible(i, true);
            }
            return;
        }

        List<Comparable> keys = new ArrayList<Comparable>();
        IExperiment experiment = getExperiment();
        GExAnalysisSession session = experiment != null ? (GExAnalysisSession)experiment.getAnalysisSession("GEx") : null;
        IDetector[] detectors = session != null ? session.getDetectors() : null;
        IPlate plate = experiment != null ? experiment.getPlate() : null;

        // A set detector name limits the keys to that one detector; otherwise the session's
        // detector list is used.
        if ( mDetectorName != null ) {
            for ( int i=0 ; i<numOfCoordinates; i++) {
                IWell well = plate != null ? plate.getWell(coordinates[i]) : null;
                // A coordinate with no well on the plate gives -1 and adds no key.
                int wellNumber = well != null ? well.getIndex() : -1;
                if ( wellNumber >= 0 ) {
                    keys.add(new StdCurveSeriesKey(mDetectorName, wellNumber));
                }
            }
            // Adds the fitted-line key for the detector, plus a key with the boolean constructor
            // and false, whose string is the detector name followed by -1.
            keys.add(new StdCurveSeriesKey(mDetectorName, true));
            keys.add(new StdCurveSeriesKey(mDetectorName, false));
        }
        else {
            int numOfDetectors = detectors != null ? detectors.length : 0;
            for ( int i = 0; i < numOfDetectors; i++ ) {
                IDetector detector = detectors[i];
                String detectorName = detector != null ? detector.getName() : null;
                if ( detectorName != null ) {
                    for ( int j = 0;j < numOfCoordinates; j++) {
                        IWell well = plate != null ? plate.getWell(coordinates[j]) : null;
                        int wellNumber = well != null ? well.getIndex() : -1;
                        if ( wellNumber >= 0 ) {
                            keys.add(new StdCurveSeriesKey(detectorName, wellNumber));
                        }
                    }
                    keys.add(new StdCurveSeriesKey(detectorName, true));
                    keys.add(new StdCurveSeriesKey(detectorName, false));
                }
            }
            
        }
        // A series stays visible only if its key equals a gathered key. For example, detector D
        // with well index 5 selected keeps "D5" and "DStandardCurveSeries" and hides "D7".
        for (int i=0 ; i<numOfSeries; i++) {
            renderer.setSeriesVisible(i, keys.contains(plot.getDataset().getSeriesKey(i)));
        }
    }

    /**
     * method setSeriesVisibility
     */
    private void setSeriesVisibility() {
        // Takes the current grid selection from the container and applies it to the inherited
        // mXYChart.
        GridSelectionModel selModel = mContainer.getGridSelectionModel();
        GridCoordinate[] coords = selModel.getSelectedCoordinates();
        setSeriesVisibility(coords, mXYChart);
    }

    /**
     * A null value means keys are built for every detector in the session.
     */
    private String mDetectorName;

} // end class StdCurveChartEventHandler
