/*
 * Plots one curve per selected well from the last cycle of the experiment's raw multicomponent
 * data, with the bin index on the X axis and the amplitude on the Y axis. The graph is rebuilt
 * from the current grid selection whenever the selection changes, the experiment's analysis
 * session map changes or its multicomponent data changes. getRawDatas extracts one well's
 * last-cycle row, and updateGraph turns those rows into curves. updateGraph then sets the plot's
 * right and top edges and resets and repaints the graph.
 */
package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.DefaultIPlotData;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.LinePlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.SimpleCurveDataModel;
import com.nortaro.sds.platform.swing.util.FontUtil;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class CalibrationRawDataPlotPanel extends ExperimentComponent implements PropertyChangeListener {
    private BGrapher graph;
    private SimpleCurveDataModel graphModel;
    
	private String RAW_DATA_PLOT = "CalibrationRawDataPlotPanel.Raw_Data_Plot";
	private String FILTER = "CalibrationRawDataPlotPanel.Filter";
	private String AMPLITUDE = "CalibrationRawDataPlotPanel.Amplitude";
	
	private I18nHelper i18nHelper;
		
    public CalibrationRawDataPlotPanel(IExperiment experiment, GridSelectionModel gridSelectionModel) {
    	super(experiment, gridSelectionModel);
    	
    	i18nHelper = new I18nHelper(CalibrationRawDataPlotPanel.class);

    	// This anonymous listener makes analysis-session changes redraw the current selection,
    	// just as multicomponent data changes do through this panel's own propertyChange.
    	PropertyChangeListener pcl = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				updateGraph(getGridSelectionModel().getSelectedCoordinates());
			}
    	};
    	
        ((IEventSource) getExperiment()).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
    	((IEventSource) experiment).addPropertyChangeListener(IExperiment.MULTICOMPONENT_DATA, this);
        graph = new BGrapher();
        graphModel = new SimpleCurveDataModel();
        graph.setPlotDataRenderer(new LinePlotDataRenderer(graphModel));
        graph.setCurveFamilyDataModel(graphModel);
        graph.setToolTipsEnabled(true);  
        graph.setTitle(i18nHelper.getMessage(RAW_DATA_PLOT));
        graph.setXAxisLegend(i18nHelper.getMessage(FILTER));
        graph.setYAxisLegend(i18nHelper.getMessage(AMPLITUDE));
        graph.setTitleLegendFont(FontUtil.getFont(graph.getTitle(), graph.getFont()));
        graph.setXLegendFont(FontUtil.getFont(graph.getXAxisLegend(), graph.getXLegendFont()));
        graph.setLegendFont(FontUtil.getFont(graph.getYAxisLegend(), graph.getLegendFont()));
        graph.setAutoScaleX(true);
        graph.setAutoScaleY(true);
        setLayout(new BorderLayout());
        add(graph);
    }

    public void setTitle(String title) {
		graph.setTitle(title);
	}

	public void setXAxisLabel(String label) {
		graph.setXAxisLegend(label);
	}

	public void setYAxisLabel(String label) {
		graph.setYAxisLegend(label);
	}
	
	/**
	 * Returns a copy of the given well's last-cycle row from raw data indexed as
	 * [well][cycle][bin]. When the experiment has no multicomponent data, it returns an empty
	 * array instead.
	 */
	private float[] getRawDatas(GridCoordinate coordinates) {
		float[] binAmp = new float[0];
		MulticomponentData md = getExperiment().getMulticomponentData();
		IWell well = getExperiment().getPlate().getWell(coordinates);
		int wellIndex = well.getIndex();
		if (md != null) {
			float[][][] rawDatas = md.getRawData();
			int numberOfCycles = rawDatas[wellIndex].length;
			// Only the final cycle is plotted; for example, with 40 cycles the row at cycle index
			// 39 is read.
			int cyclesIndex = numberOfCycles - 1;
			int numberOfBins = rawDatas[wellIndex][cyclesIndex].length;
			binAmp = new float[numberOfBins];
			// The copy goes into a new array, so the plot does not hold the experiment's own row.
			System.arraycopy(rawDatas[wellIndex][cyclesIndex], 0, binAmp, 0, numberOfBins);
		}
		return binAmp;
	}
	
	/**
	 * A selection event carries its own coordinates, so those are plotted directly instead of
	 * asking the selection model.
	 */
	public void valueChanged(GridSelectionEvent gse) {
		updateGraph(gse.getCoordinates());
	}

	public void propertyChange(PropertyChangeEvent evt) {
		updateGraph(getGridSelectionModel().getSelectedCoordinates());
	}
	
	/**
	 * Builds one curve of (bin index, amplitude) points for each coordinate, in selection order.
	 * The top edge starts at 200 and rises only to the largest amplitude seen. For example, a peak
	 * of 150 still gives a top of 200, while a peak of 950 gives 950.
	 */
	private void updateGraph(GridCoordinate[] coordinates) {
		List curves = new ArrayList();
		float[] binAmp = new float[0];
		double maxAmp = 200;
		
		for (int i = 0; i < coordinates.length; i++) {
			List plots = new ArrayList();
			
			binAmp = getRawDatas(coordinates[i]);
			float bin = binAmp.length;
			
			for(int k = 0; k < bin; k++) {
				float amplitude = binAmp[k];
				maxAmp = Math.max(maxAmp, amplitude);
				IPlotData plotdata = new DefaultIPlotData(k, amplitude);
				plots.add(plotdata);
			}
			
			curves.add(plots.toArray(new IPlotData[0]));
		}
		
		// binAmp holds the last coordinate's row, so with 4 bins the right edge is 3. With no
		// selection, or with no data, the row is empty and the previous edges stay unchanged.
		if(binAmp.length > 0) {
			graphModel.setCurveFamilyEdgeRight(binAmp.length-1);
			graphModel.setCurveFamilyEdgeTop((float)maxAmp);
		}
		
		graphModel.setCurves(curves);
		
		graph.reset();
		graph.repaint();
    }
	
}
