/*
 * Lays out the raw-data chart, its legend and an optional cycle slider, and keeps the slider and
 * the data source in step. The slider reports a 1-based cycle number, which is turned into the
 * data source's 0-based cycle index. New multicomponent data on the experiment resets the slider's
 * range and moves it to the last cycle. The data source and chart are created lazily on first
 * request. Constructor order matters: initComponents needs the data source, and layoutComponents
 * needs the slider and options panel that initComponents creates.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.experiment.ExperimentDataSource;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RDPlotPanel extends ExperimentPlotPanel
	{
	private static final long serialVersionUID = -2447291258880853193L;
	private static final I18nHelper I18N_HELPER = new I18nHelper(RDPlotPanel.class);
	private RDDataSource mDataSource;
	private RDXYChart mXYChart;
	private RDCycleSliderControl mCycleSlider;
	private PropertyChangeListener mListener;
	private JPanel mOptionsPanel;
	private boolean mIsShowOptions = true;

    public static final int NUMBER_OF_LEGEND_COLUMNS = 4;

	public RDPlotPanel(IExperiment experiment, GridSelectionModel selectionModel)
		{
		this(experiment, selectionModel, true);
		}
	public RDPlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean isShowOptions)
		{
		super(experiment, selectionModel, isShowOptions);
		mIsShowOptions = isShowOptions;

		setName("RDPlotPanel");
		initComponents();
		layoutComponents();

		if (experiment != null)
			((IEventSource)experiment).addPropertyChangeListener(IExperiment.MULTICOMPONENT_DATA, getPropertyChangeListener());
		}

	private void initComponents()
		{
		setOpaque(false);

		mOptionsPanel = createOptionsPanel(new BorderLayout());
		initCycleSlider();
		}

	private void initCycleSlider()
		{
		RDDataSource ds = (RDDataSource)getDataSource();
		int cycleCount = ds.getCycleCount();

		mCycleSlider = new RDCycleSliderControl(I18N_HELPER.getMessage("RDPlotPanel.SHOW_CYCLE"), cycleCount);
		mCycleSlider.setName("RDCycleSlider");

		mCycleSlider.addSliderChangeListener(new ChangeListener()
			{

			public void stateChanged(ChangeEvent e)
				{
				RDDataSource ds = (RDDataSource)getDataSource();
				// Slider numbers are 1-based, so cycle 40 maps to index 39.
				int cycleIndex = mCycleSlider.getCycleNumber() - 1;

				// Skipping an unchanged index avoids clearing and rebuilding the dataset, e.g.
				// when the slider is moved to the last cycle after the data source has already
				// selected it.
				if (ds.getCycleIndex() == cycleIndex)
					return;

				// Regenerates the plot
				ds.setCycleIndex(cycleIndex);
				}
			});

		// Starts on the last cycle. A cycle count of 0 sets index -1, which the data source turns
		// into an empty plot.
		if (cycleCount != -1)
			{
			ds.setCycleIndex(cycleCount -1);
			}
		mCycleSlider.setEnabled(cycleCount != -1);
		}

	@Override
	protected IXYChartDataSource getDataSource()
		{
		// Created once per panel and reused by every caller that casts it to RDDataSource.
		if (mDataSource == null)
			{
			mDataSource = new RDDataSource(getExperiment());
			mDataSource.setPaintFilter(I18nHelper.getStandardString("WELL"));
			}
		return mDataSource;
		}

	@Override
	public ColoredXYChart getXYChart()
		{
		// Built once, so the legend toggle button is added only at creation and repeated calls add
		// no duplicates.
		if (mXYChart == null)
			{
			mXYChart = new RDXYChart(getDataSource());

			// Add legend toggle button
			mXYChart.getImageIconPanel().add(new JideButton(mLegend.getToggleActionNoText()));
			}
		return mXYChart;
		}

	private void layoutComponents()
		{
		// Grid rows: the chart in row 0 takes all extra height, the legend goes in row 1, and the
		// options panel with the slider goes in row 2 only when options are shown. Legend items
		// are read from the data source after the rows are added.
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.weightx = 1.0;

		gbc.gridy = 0;
		gbc.weighty = 1.0;
		add(createPlotPanel(), gbc);

		gbc.gridy = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets(0, 0, 5, -2);
		add(mLegend, gbc);

		if (mIsShowOptions)
			{
			gbc.gridy = 2;
			gbc.insets = new Insets(0, 2, 0, 0);
			mOptionsPanel.add(mCycleSlider, BorderLayout.CENTER);
			add(mOptionsPanel, gbc);
			}

		ExperimentDataSource eds = (ExperimentDataSource)getDataSource();
		mLegend.setColorables(eds.getLegendItems());
		}

	private JPanel createPlotPanel()
		{
		JPanel panel = getXYChart().getMainPanel();
		panel.setName("RDXYChart.MainPanel");
		return panel;
		}

	@Override
	public void setUserControlsVisible(boolean b)
		{
		super.setUserControlsVisible(b);
		// The options panel is toggled even when it was never added to the layout.
		mOptionsPanel.setVisible(b);
		}

	protected PropertyChangeListener getPropertyChangeListener()
		{
		if (mListener == null)
			{
			mListener = new PropertyChangeListener()
				{

				// Updates the slider's maximum and selects the newest cycle. The slider's change
				// listener then moves the data source to that index if it differs.
				public void propertyChange(PropertyChangeEvent pce)
					{
					RDDataSource ds = (RDDataSource)getDataSource();
					int max = ds.getCycleCount();
					mCycleSlider.setEnabled(max != -1);
					if (max != -1)
						{
						mCycleSlider.setMaximumNumberOfCycles(max);
						mCycleSlider.setCycleNumber(max);
						}
					}
				};
			}
		return mListener;
		}

	@Override
	protected void nowVisible()
		{
		// mXYChart is non-null here because layoutComponents builds the chart during construction.
		mXYChart.reconfigure();
		}

	}
