/*
 * Shows a gene expression plot for the wells selected in the plate grid. Both a change to the
 * selection and a change to the experiment's analysis session map lead to updatePlot with the
 * current coordinates. updatePlot gathers study results from the "GEx" session, but only when that
 * session is a DDCtAnalysisSession. It then replaces the panel's only child with a freshly built
 * GexPlot. The constructor runs the experiment's analysis once but never calls updatePlot itself.
 * The plot appears only after a later selection or session-map event. The last two methods expose
 * the current plot for printing.
 */
package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.experiment.gex.ddct.DDCtAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.genexp.GexPlot;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.ImageUtil;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.awt.Component;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Gene expression plot for the wells selected in the grid.
 */
public class GePlotPanel extends ExperimentComponent
{
    private static final long serialVersionUID = 6L;

    /**
     * Null until the first updatePlot call; updatePlot also reads it to decide whether the new
     * plot shows its legend.
     */
    private GexPlot gexPlot;
    protected boolean mIsShowUserControls;

    public GePlotPanel(IExperiment experiment, GridSelectionModel gridSelectionModel, boolean isShowUserControls)
    {
        super(experiment, gridSelectionModel);
        mIsShowUserControls = isShowUserControls;
        // redraw the plot when the analysis session map changes
        PropertyChangeListener pcl = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent pce) {
                updatePlot(getGridSelectionModel().getSelectedCoordinates());
            }
        };
        ((IEventSource) getExperiment()).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);

        // Registers this panel so that valueChanged receives every later selection change.
        getGridSelectionModel().addGridSelectionListener(this);

        // Runs the analysis at construction time and writes its results back into the experiment.
        updateGraph();
    }

    public void valueChanged(GridSelectionEvent gse)
    {
        updatePlot(gse.getCoordinates());
    }

    private void updateGraph()
    {
        // The map returned by the analysis is passed unchanged to
        // ExperimentUtils.updateExperiment.
        Map map = getExperiment().analyze();
        ExperimentUtils.updateExperiment(getExperiment(), map);
    }

    protected  void updatePlot( GridCoordinate[] coordinates)
    {
        // consolidate IStudyResults for given coordinates into a single list
        List<IStudyResult> studyResults = new ArrayList<IStudyResult>();

        // If there is no session under "GEx", or it is another session type, studyResults stays
        // empty and an empty plot is still built and shown.
        AnalysisSession primaryAnalysisSession = getExperiment().getAnalysisSession("GEx");
        if (primaryAnalysisSession != null && primaryAnalysisSession instanceof DDCtAnalysisSession) {
            DDCtAnalysisSession session = (DDCtAnalysisSession) primaryAnalysisSession;
            for (GridCoordinate coordinate : coordinates) {

                // Results are stored per well index, so each grid coordinate is first resolved to
                // its well on the plate.
                int wellIndex = getExperiment().getPlate().getWell(coordinate).getIndex();

                DDCtResult[] results = (DDCtResult[]) session.getResults(wellIndex);
                // Wells without results add nothing to the plot.
                if (results.length == 0) {
                    continue;
                }
                List<IStudyResult> myResults = DDCtResult.getStudyResults(results);
                studyResults.addAll(myResults);

            }
        }

        ExpGexDataSource gexPlotDataSource = new ExpGexDataSource(studyResults, getExperiment());

        //  sample first (although this may be changed inside the plot)
        gexPlotDataSource.setSampleFirst(true);

        // legend is visible only if a plot was already shown
        boolean legendVisible = (gexPlot != null);

        // On the first call gexPlot is still null, so the first plot has its legend hidden and
        // every later rebuild shows it.
        gexPlot = new GexPlot(gexPlotDataSource, legendVisible, mIsShowUserControls);

        gexPlot.setPlotType(GexPlot.PLOT_TYPE_TECH);

        // Removing all children first keeps the new plot as the single child, which getPlotImage
        // reads as components[0].
        removeAll();
        add(gexPlot);
        // Revalidation is needed so the container lays out the replaced child.
        revalidate();
    }


    /**
     * exposed to facilitate printing
     * @return chart printer of the current plot, or null if there is no plot
     */
    public ChartPrinter getChartPrinter() {
        if (gexPlot != null) {
            return gexPlot.getChartPrinter();
        }
        return null;
    }

    /**
     * exposed to facilitate printing
     * @return image that represents the current plot panel
     */
    public Image getPlotImage() {
        // Before the first updatePlot the panel has no children, so null is returned.
        Component components[] = getComponents();
        if ((components != null) && (components.length != 0)) {
            return ImageUtil.exportToImage(components[0]);
        }
        return null;
    }


}
