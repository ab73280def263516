package com.nortaro.sds.experiment.gex.workflow.ddct;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.experiment.gex.ddct.BioReplicateAnalysisSession;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.genexp.DDCtBioGexPlot;
import com.nortaro.sds.platform.charting.genexp.GexPlot;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionModel;

import java.util.ArrayList;
import java.util.List;

public class DDCtBioReplicateGePlotPanel extends GePlotPanel {
	// the ddct gex plot.
	private DDCtBioGexPlot gexPlot;
	public static final int BIO_REPLICATE_TYPE = 1;
	public static final int TECHNICAL_REPLICATE_TYPE = 0;
	
	private static String RQ_VS_PROBE = I18nHelper.getMessage(GexPlot.class, "GexPlot.Probe");
	private static String RQ_VS_BIOGROUP = I18nHelper.getMessage(GexPlot.class, "GexPlot.BioGroup");
	private static String[] PLOTS = new String[] { RQ_VS_PROBE, RQ_VS_BIOGROUP };
	

	// what type of plot is being shown. BIO_REPLICATE_TYPE or TECHNICAL_REPLICATE_TYPE
	private int replicateType = TECHNICAL_REPLICATE_TYPE;

	public DDCtBioReplicateGePlotPanel(final IExperiment experiment,
			final GridSelectionModel selectionModel, boolean isShowUserControls) {
		super(experiment, selectionModel, isShowUserControls);
		
	}

	/**
	 * redraw the plot with the specified coordinates if it is a technical
	 * replicate (well) based plot, otherwise we will make a
	 * ExpBioDDCtGexDataSource and show the bio replicate based plot
	 * 
	 * @param selectedCoordinates
	 *            - coordinates corresponding to the plate we want to show a
	 *            plot.
	 */
	@Override
	protected void updatePlot(GridCoordinate[] selectedCoordinates) {
		// Technical replicate mode keeps the base well-based plot; everything below applies only
		// to biological replicate mode.
		if(replicateType == TECHNICAL_REPLICATE_TYPE) {
			super.updatePlot(selectedCoordinates);
			return;
		}
		List<IStudyResult> studyResults = new ArrayList<IStudyResult>();
		// If no "Bio" session exists, or it has another type, studyResults stays empty and an
		// empty plot is still built and shown.
		AnalysisSession primaryAnalysisSession = getExperiment().getAnalysisSession("Bio");
		if (primaryAnalysisSession == null
				|| !(primaryAnalysisSession instanceof BioReplicateAnalysisSession)) {
			// Do nothing if analysis session is null or is not what it should be.
		}else{
			BioReplicateAnalysisSession session = (BioReplicateAnalysisSession)primaryAnalysisSession;
			for (GridCoordinate coord : selectedCoordinates) {
				IWell well = getExperiment().getPlate().getWell(coord);
				int wellIndex = well.getIndex();
				DDCtResult[] results = (DDCtResult[]) session.getResults(wellIndex);
				// Wells with no results add nothing to the plot.
				if (results.length == 0) {
					continue;
				}
				List<IStudyResult> myResults = DDCtResult.getStudyResults(results);
				studyResults.addAll(myResults);
			}
		}
		ExpBioDDCtGexDataSource ddctGexPlotDataSource = new ExpBioDDCtGexDataSource(
				studyResults, getExperiment());
		// Carries the legend state of the previous plot over to the new one; the first bio plot
		// starts with the legend hidden.
		boolean legendVisible = false;
		if (gexPlot != null) {
			legendVisible = gexPlot.isLegendVisible();
		}
		gexPlot = new DDCtBioGexPlot(ddctGexPlotDataSource, legendVisible, mIsShowUserControls);
		// The old plot is replaced rather than updated, and revalidate() lays out the new one.
		removeAll();
		add(gexPlot);
		revalidate();
	}

	/**
	 * @return int. the type of replicate that is being displayed.
	 */
	public int getReplicateType() {
		return replicateType;
	}

	@Override
	public ChartPrinter getChartPrinter() {
		if(replicateType == BIO_REPLICATE_TYPE){
			// Returns the printer of the plot built by the most recent bio-mode updatePlot call.
			return gexPlot.getChartPrinter();
		} else{
			return super.getChartPrinter();
		}
	}

	/**
	 * @param replicateType :  BIO_REPLICATE_TYPE or TECHNICAL_REPLICATE_TYPE
	 */
	public void setReplicateType(int replicateType) {
		// Only stores the mode. The shown plot changes on the next updatePlot call.
		this.replicateType = replicateType;
	}

}
