/*
 * Shows an amplification chart for an AmpPlotDataSource. The chart has a legend, and the
 * constructor can add a top control bar (plot type, linear/log axis, colour filter) and a bottom
 * bar (baseline, threshold, target). The constructor builds the chart first, then the controls and
 * the printer. It then registers the panel as a listener on the data source and with
 * StudyEditorManager for its study. Grid selection and chart mouse events both go to one
 * ChartSelectionHandler. The log/linear choice lives in mLogPlot and is always pushed to the data
 * source and the chart together. Changing it fires a PlotTypeChangedEvent that other AmpPlot
 * panels copy.
 */
package com.nortaro.watt.ui.rqmanager.plot;

import com.nortaro.sds.platform.charting.amp.AbstractAmpPlotDataSource;
import com.nortaro.sds.platform.charting.amp.AbstractPlotPanel;
import com.nortaro.sds.platform.charting.amp.AmpPlotTopControls;
import com.nortaro.sds.platform.charting.amp.AmpXYChart;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.amp.SelectionChartPanel;
import com.nortaro.sds.platform.charting.common.ChartPrinter;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.IPlotContainer;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.watt.event.GenericEventException;
import com.nortaro.watt.event.IStudyEventListener;
import com.nortaro.watt.event.PlotTypeChangedEvent;
import com.nortaro.watt.model.study.WattStudy;
import com.nortaro.watt.study.StudyEditorManager;
import com.nortaro.watt.ui.rqmanager.common.MultiPlateGridSelectionModel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.EventObject;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

public class AmpPlot extends AbstractPlotPanel implements IPlotContainer, IDataSourceEventListener, IHidePlotData, IStudyEventListener
{

	private static final long serialVersionUID = -5146922853814988712L;
	protected MultiPlateGridSelectionModel mGridSelectionModel;
	protected AmpPlotDataSource mDs;
	protected AmpXYChart mXYChart;
	protected ChartSelectionHandler mChartEventHandler;
	protected AmpPlotTopControls topControlPane;
	protected AmpPlotControlsPane bottomControlPane;
	/**
	 * True only while the CT plot type has removed the bottom control panel; it lets the panel be
	 * re-added once when the user switches away.
	 */
	protected boolean hide = false;
	protected LegendPanel mLegend;  // the legend panel
	private boolean mIsShowUserControls = true;
	private boolean mHideUnselectedWellsInPlot = true;
	/**
	 * Starts true, so the chart opens in log display even though createPlotPanel builds the
	 * AmpXYChart with isLog false.
	 */
	private boolean mLogPlot = true;
	
	private WattStudy mStudy;
	
	/**
	 * When isShowUserControls is false, neither control pane is created, so topControlPane and
	 * bottomControlPane stay null.
	 */
	public AmpPlot(AmpPlotDataSource ds, WattStudy study, MultiPlateGridSelectionModel gridSelModel, boolean isShowUserControls)
	{
		mIsShowUserControls = isShowUserControls;
		mGridSelectionModel = gridSelModel;
		mDs = ds;
		mStudy = study;
		setLayout(new BorderLayout(0, 2));
		setOpaque(false);
		
		// create the legend panel.
		mLegend = new LegendPanel();
		mLegend.setVisible(true);
		
		// Must run before setupChartPrinter, which reads mXYChart through getXYChart().
		JPanel jp = createPlotPanel(false);
		add(jp, BorderLayout.CENTER);

		
		// create control panels
		if (mIsShowUserControls)
		{
			JPanel panel = createTopControlPanel(ds);
			add(panel, BorderLayout.NORTH);
			
			panel = createBottomControlPanel();
			add(panel, BorderLayout.SOUTH);

			
		}
		this.setName("AmpPlot");
		mDs.addDatasourceListener(this);
		// Stores the data source's plot title under the "comboboxText" client property of this
		// panel.
		this.putClientProperty("comboboxText", mDs.getPlotProperties().getTitle());
		
		setupChartPrinter();
		// After this registration, handleEvent receives this study's events, including
		// PlotTypeChangedEvent from other plots.
		StudyEditorManager.instance().registerStudyEventListener(mStudy, this);

	}
	
	
	/**
	 * Gives the chart panel a ChartPrinter built from both the chart panel and the legend.
	 */
	private void setupChartPrinter()
	{
		SelectionChartPanel chartPanel = getXYChart().getChartPanel();
		ChartPrinter printer = new ChartPrinter(chartPanel, mLegend);
		chartPanel.setChartPrinter(printer);
	}
	
	public ChartPrinter getChartPrinter()
	{
		return getXYChart().getChartPanel().getChartPrinter();
	}

	
	
	/**
	 * Passes the grid's currently selected coordinates and the chart to the handler, which applies
	 * series visibility.
	 */
	public void setVisibility()
	{
		mChartEventHandler.setSeriesVisibility(mGridSelectionModel.getSelectedCoordinates(), mXYChart);
	}

	
	private JPanel createPlotPanel(boolean isLog)
	{		
		mXYChart = new AmpXYChart(mDs, isLog);
		mXYChart.enableDragingBaseline(false);
		
		// The handler is created only if it is null, so one instance is reused by any later call.
		if (mChartEventHandler == null)
		{
			mChartEventHandler = new ChartSelectionHandler(this, mDs.mStudy);
		}
		mXYChart.addChartMouseListener(mChartEventHandler);
		JPanel result = mXYChart.getMainPanel();
		
		// The Legend
		mXYChart.getImageIconPanel().add(new JideButton(mLegend.getToggleActionNoText()));
		result.add(mLegend, BorderLayout.SOUTH);
		mLegend.setColorables(mDs.getLegendItems());

		// listen to grid selection changes
		if (mGridSelectionModel != null)
		{
			// The same handler serves as both chart mouse listener and grid selection listener.
			mGridSelectionModel.addGridSelectionListener(mChartEventHandler);
		}
		
		// Data source log mode and chart Y-axis display are both set from mLogPlot, not from the
		// isLog argument.
		mDs.setLog(mLogPlot);
		setLogPlotUI();
		return result;
	}
	
	public ChartPanel getChartPanel()
	{
		return mXYChart.getChartPanel();
	}
	public ChartPanel getActiveChartPanel()
	{
		return mXYChart.getChartPanel();
	}
	public LegendPanel getLegend()
	{
		return mLegend;
	}
	
	public GridSelectionModel getGridSelectionModel()
	{
		return mGridSelectionModel;
	}
	

	private JPanel createTopControlPanel(final AmpPlotDataSource ds)
	{
		topControlPane = new AmpPlotTopControls(AmpPlotTopControls.ColorType.STANDARD);

		topControlPane.addPlotTypeActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e)
			{
				ds.setPlotType(topControlPane.getPlotTypeIndex());
				// Switching to CT removes the bottom panel and sets hide. Switching from CT to
				// another type while hide is true re-adds it. Switching between two non-CT types,
				// with hide false, leaves the layout unchanged.
				if (topControlPane.getPlotTypeIndex()==AbstractAmpPlotDataSource.CT_PLOT)
				{
	                if (bottomControlPane != null)
	                {
	                	AmpPlot.this.remove(bottomControlPane.getMainPanel());
					}
					hide = true;
					updateUI();
				}
				else if (hide)
				{
					if (bottomControlPane != null)
					{
						AmpPlot.this.add(bottomControlPane.getMainPanel(), BorderLayout.SOUTH);
					}
					hide = false;
					updateUI();
				}
			}});

		topControlPane.addGraphTypeActionListener(new ActionListener()
			{public void actionPerformed(ActionEvent e)
				{
					// Graph type index 1 means log; every other index means linear.
					boolean isLog = topControlPane.getGraphTypeIndex() == 1;
					// The event is fired only on a real change, so picking the current mode again
					// does nothing.
					if (mLogPlot != isLog)
					{
						mLogPlot = isLog;
						mDs.setLog(mLogPlot);
						setLogPlotUI();
						StudyEditorManager.instance().fireStudyEvent(mStudy, new PlotTypeChangedEvent(AmpPlot.this));
					}
				}});

		topControlPane.addColorActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e)
			{
				// The legend is refreshed here before the event is fired, so it already matches
				// the new paint filter.
				mDs.setPaintFilter(topControlPane.getColorComboItem());
				mLegend.setColorables(mDs.getLegendItems());
				// This plot is also a data source listener, so firing PLOT_COLOR_MODIFIED calls
				// DataSourceModified here and refreshes the legend once more.
				mDs.fireModifiedEvent(IDataSourceEventListener.PLOT_COLOR_MODIFIED);
			}});
		
		return topControlPane.getMainPanel();

	}
	
	private void setLogPlotUI()
	{
		getXYChart().setLogYDisplay(mLogPlot);
		// Refreshes the panel so the new axis display is shown.
		updateUI();
	}
	
	private JPanel createBottomControlPanel()
	{

		bottomControlPane = new AmpPlotControlsPane(mDs);

		bottomControlPane.addShowBaselineListener(new ItemListener()
		{public void itemStateChanged(ItemEvent e)
			{
				boolean isBaselined = bottomControlPane.showBaselineSelected();
				mXYChart.setShowBaseline(isBaselined);
			}});

		bottomControlPane.addShowThresholdListener(new ItemListener()
		{public void itemStateChanged(ItemEvent e)
			{
				boolean isThreshold = bottomControlPane.showThresholdSelected();
				mXYChart.setShowThreshold(isThreshold);
			}});

		bottomControlPane.addSelectTargetActionListener(new ActionListener()
		{public void actionPerformed(ActionEvent e)
			{
				String targetName = bottomControlPane.getTarget();
				// "All" is mapped to null, which is what selectThreshold receives when no single
				// target is chosen.
				if ("All".equals(targetName))
				{
					mXYChart.selectThreshold(null);
				}
				else
				{
					mXYChart.selectThreshold(bottomControlPane.getTarget());
				}
			}});

        return bottomControlPane.getMainPanel();
    }
	
	
	/**
	 * Relies on bottomControlPane, which exists only when the plot was built with user controls.
	 */
	public void setSelectedTarget(String probename)
	{
		bottomControlPane.setSelectedTarget(probename);
	}
	
	public void setSelectedTargetAll()
	{
		bottomControlPane.setSelectedTarget("All");
	}
	
	
	protected IXYChartDataSource getDataSource()
	{
		return mDs;
	}

	public ColoredXYChart getXYChart()
	{
		return mXYChart;
	}
	
	/**
	 * Undo and redo state is kept by the chart; these four methods only delegate to it.
	 */
	public void undo()
	{
		mXYChart.undo();
	}
	
	public void redo()
	{
		mXYChart.redo();
	}
	
	public boolean canUndo()
	{
		return mXYChart.canUndo();
	}
	
	public boolean canRedo()
	{
		return mXYChart.canRedo();
	}

	public void updateControls()
	{
		// Null when the plot was built without user controls; resetting is then skipped.
		if (bottomControlPane != null)
		{
			bottomControlPane.resetControls();
		}
	}
	
	/**
	 * DATA_PROPERTY_MODIFIED and DATASET_CHANGED_EVENT reset the bottom controls, and
	 * PLOT_COLOR_MODIFIED refreshes the legend. Every type, including unlisted ones, triggers a UI
	 * refresh.
	 */
	public void DataSourceModified(int eventType)
	{
		if (eventType == IDataSourceEventListener.DATA_PROPERTY_MODIFIED)
		{
			updateControls();
		}
		else if (eventType == IDataSourceEventListener.DATASET_CHANGED_EVENT)
		{
			updateControls();
		}
		else if (eventType == IDataSourceEventListener.PLOT_COLOR_MODIFIED)
		{
			mLegend.setColorables(mDs.getLegendItems());
		}
		
		// update UI
		updateUI();
	}

	
	/* (non-Javadoc)
	 * @see com.nortaro.watt.ui.rqmanager.plot.IHidePlotData#hideUnselectedWellsInPlot(boolean)
	 */
	@Override
	public void hideUnselectedWellsInPlot(boolean hide)
	{
		// Stores the flag and then re-fires the current grid selection, so its listeners re-apply
		// visibility using the new setting.
		mHideUnselectedWellsInPlot = hide;
		mGridSelectionModel.fireGridSelectionEvent();
	}
	
	/* (non-Javadoc)
	 * @see com.nortaro.watt.ui.rqmanager.plot.IHidePlotData#isHideUnselectedWellsInPlot()
	 */
	@Override
	public boolean isHideUnselectedWellsInPlot()
	{
		return mHideUnselectedWellsInPlot;
	}

	/* (non-Javadoc)
	 * @see com.nortaro.watt.event.IStudyEventListener#handleEvent(java.util.EventObject)
	 */
	@Override
	public void handleEvent(EventObject event) throws GenericEventException
	{
		if (event instanceof PlotTypeChangedEvent)
		{
			Object source = event.getSource();
			// Events fired by this plot are ignored because the originating panel has already
			// applied its own change.
			if (source instanceof AmpPlot && !source.equals(this))
			{
				AmpPlot source1 = (AmpPlot)source;
				// Copies the source's setting into this plot and applies it without firing a new
				// event, so the change does not echo back to the sender.
				mLogPlot = source1.isLogPlot();
				mDs.setLog(mLogPlot);
				setLogPlotUI();
			}
		}
	}


	public boolean isLogPlot()
	{
		return mLogPlot;
	}

}
