/*
 * Builds an experiment's temperature-over-time view. The chart sits at the centre with a
 * horizontal scrollbar beneath it. An east column shows the current cover, sample and block
 * readings for each zone, with checkboxes that show or hide traces, above controls for the window
 * size and a fixed (manual) view. The data source and the chart are created lazily, starting from
 * the constructor's first getXYChart call. One listener registered on the data source refreshes
 * the reading labels on the Swing event thread and, in manual mode, stretches the scrollbar's
 * range. mDomainWindow and mWindowMode are written by the controls and read by the listener,
 * updateChart and the scrollbar.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;

/**
 * Temperature Time Plot control
 */
public class TempPlotPanel extends com.nortaro.sds.platform.charting.amp.AbstractPlotPanel
{
	/**
	 * Pixel gap used both between the status column's BorderLayout regions and as the left padding
	 * that separates that column from the chart.
	 */
	public static final int GAP = 5;

	/**
	 * Message keys rather than text; they are resolved through i18nHelper when the control panel's
	 * labels are built.
	 */
	public static final String LBL_SHOW = "TemperaturePlotPanel.View";
	public static final String LBL_MODE = "TemperaturePlotPanel.Fixed_View";
    private static final String CURRENT_TEMPERATURE_HEADING = "TemperaturePlotPanel.Current_Temperatures";
    private static final String VIEW_TEMPERATURE_HEADING = "TemperaturePlotPanel.View_Temperature";
    private static final String TEMPERATURE_PLOT_HEADING = "TemperaturePlotPanel.Temperature_Plot";

    /**
     * Display strings resolved once, when the class is initialised, through the static I18nHelper.
     */
    public static final String ALL = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.All");
    public static final String AUTO = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.Auto");
    public static final String MANUAL = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.Manual");
    public static final String UNKNOWN = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.Unknown");
    public static final String MINUTE_1 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.1_Minute");
    public static final String MINUTE_5 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.5_Minutes");
    public static final String MINUTE_10 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.10_Minutes");
    public static final String MINUTE_20 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.20_Minutes");
    public static final String MINUTE_30 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.30_Minutes");
    public static final String HOUR_1 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.1_hour");
    public static final String HOUR_2 = I18nHelper.getMessage(TempPlotPanel.class, "TemperaturePlotPanel.2_hours");

    private IExperiment mExperiment;
    private TempDataSource mDataSource;
    private TempXYChart mXYChart;
    /**
     * Holds only the chart scrollbar and is placed under the chart.
     */
    private JPanel mChartScrollPane;
    private JScrollBar mScrollBar;
    private JLabel mCoverTempLabel;
    /**
     * Indexed by zone; created in createStatusPanel and written by the data source listener.
     */
    private JLabel [] mSampleTempLabels, mBlockTempLabels; 

    private IDataSourceEventListener mDataSourceEventListener; 
    
    /**
     * Width of the visible time window in the chart's domain units. It starts at the one-hour
     * value and is changed by the range combo. It converts between domain values and scrollbar
     * steps.
     */
    private double mDomainWindow = TemperatureWindowSize.HOUR.getValue();
    /**
     * In AUTO the scrollbar is disabled and its events are ignored; in MANUAL it is enabled and
     * dragging it pans the domain axis.
     */
    private TemperatureWindowMode mWindowMode = TemperatureWindowMode.AUTO;
    
    /**
     * Degree sign followed by C, appended to every formatted reading.
     */
    public static final String DEG_C = (char) 0x00b0 + "C";
    
    /**
     * Zone count from the experiment's protocol. It stays 0 without an experiment, and then the
     * status column holds only the cover row.
     */
    private int zoneCount;


    /**
     * The whole component tree is built here; a null experiment gives zero zones and a chart
     * flagged as not running.
     */
    public TempPlotPanel(IExperiment experiment)
    {
    	mExperiment = experiment;
    	if (experiment != null)
    	{
    		zoneCount = experiment.getTCProtocol().getZones();
    	}
        // At most one fractional digit, using the default locale's separators; for example 36.94
        // prints as 36.9.
        format = NumberFormat.getInstance();
        format.setMaximumFractionDigits(1);

		this.setName("TempPlotPanel");
		this.setLayout(new BorderLayout());
		this.setOpaque(false);
        // createPlotPanel makes the first getXYChart call, which creates the data source, its
        // listener and the chart, so zoneCount must already be set.
        this.add(createPlotPanel(), BorderLayout.CENTER);
    }
    
    /**
     * Puts the chart and its scrollbar under a titled header in the centre, places the status
     * column to the east, and returns the outer container.
     */
    private JPanel createPlotPanel()
    {
    	// chart panel
    	JPanel chartPanel = getXYChart().getMainPanel();
    	
    	// set colors for charts:
    	getXYChart().getChart().setBackgroundPaint(UIConstants.RUN_THEME.getRoundedPanelColor());

    	chartPanel.setOpaque(false);

    	// scroller
    	mChartScrollPane = new JPanel();
    	mChartScrollPane.setOpaque(false);
    	mChartScrollPane.setLayout(new BorderLayout());
    	mChartScrollPane.add(getChartScrollBar());

    	JPanel tempPlotPane = new JPanel(new BorderLayout());
    	tempPlotPane.setOpaque(false);

    	tempPlotPane.add(chartPanel, BorderLayout.CENTER);
    	
    	tempPlotPane.add(mChartScrollPane, BorderLayout.SOUTH);

    	QAndAPanel headerComponent = new QAndAPanel(i18nHelper.getMessage(TEMPERATURE_PLOT_HEADING), true);

    	JPanel panel = new GroupingHeaderPanel(headerComponent, tempPlotPane);
    	panel.setName("theTemperaturePlotContentPanel");

    	JPanel contentComponent = new JPanel(new BorderLayout());
    	contentComponent.setName("retValSixth");
    	contentComponent.setOpaque(false);

    	contentComponent.add(panel, BorderLayout.CENTER);
    	contentComponent.add(createStatusPanel(), BorderLayout.EAST);

    	return contentComponent;
    }

    private JPanel createStatusPanel()
    {
    	JCheckBox[] sampleCheckboxes = new JCheckBox[zoneCount];
    	JLabel[] sampleLegends = new JLabel[zoneCount];
    	JLabel[] blockLegends = new JLabel[zoneCount]; 
    	mSampleTempLabels = new JLabel[zoneCount];
    	mBlockTempLabels = new JLabel[zoneCount];
    	
    	for (int z = 0; z < zoneCount; z++)
    	{
    		// The suffix numbers zones only when there is more than one: with three zones, names
    		// end in " 1", " 2" and " 3"; a single zone gets an empty suffix.
    		String postfix = (zoneCount == 1) ? "" : " " + (z + 1);
    		// A final copy is needed so each anonymous listener captures its own zone index.
    		final int zone = z;
    		
    		JCheckBox cb = new JCheckBox();
    		cb.setName("sampleTempCheckbox" + postfix);
    		cb.setSelected(true);
			// One checkbox toggles both the zone's sample trace and its dashed block trace; block
			// rows get no checkbox of their own.
			cb.addActionListener(new ActionListener()
	    	{
	    		public void actionPerformed(ActionEvent ev)
	    		{
	    			setSeriesVisibility("Sample Temperatures", zone, ev);
	    			setSeriesVisibility("Block Temperatures", zone, ev);
	    		}
	    	});
	    	sampleCheckboxes[z] = cb;
	    	
	    	JLabel t = new JLabel(TempDataSource.getZoneLabelText(postfix) );
			t.setName("sampleLegend" + postfix);
	    	sampleLegends[z] = t;

	    	t = new JLabel(i18nHelper.getMessage("TemperaturePlotPanel.Block") );
			t.setName("TemperaturePlotPanel.Block" + postfix);
	    	blockLegends[z] = t;

	    	// Value labels start as a single space so they take up row height before the first
	    	// reading arrives.
	    	t = new JLabel(" ");
			t.setName("mSampleTempLabel" + postfix);
	    	mSampleTempLabels[z] = t;
	    	
	    	t = new JLabel(" ");
			t.setName("mBlockTempLabel" + postfix);
	    	mBlockTempLabels[z] = t;
    	}
    	
    	JCheckBox coverChechbox = new JCheckBox();
    	coverChechbox.setSelected(true);
    	coverChechbox.setName("coverTempCheckbox");
    	coverChechbox.addActionListener(new ActionListener()
    	{
    		public void actionPerformed(ActionEvent ev)
    		{
    			// The cover series is looked up under zone 0.
    			setSeriesVisibility("Cover Temperatures", 0, ev);
    		}
    	});

    	JLabel coverLabel = new JLabel(i18nHelper.getMessage("TemperaturePlotPanel.Cover"));
    	coverLabel.setName("TemperaturePlotPanel.Cover");
    	mCoverTempLabel = new JLabel(" ");
    	mCoverTempLabel.setName("mCoverTempLabel");

    	
    	// One row for the cover plus two per zone (sample and block). One zone gives 3 rows either
    	// way, and zero zones leaves only the cover row.
    	double [] rows = (zoneCount == 1) ? new double[3] : new double[zoneCount*2+1];
    	Arrays.fill(rows, TableLayout.PREFERRED);
    	// Columns are checkbox, colour swatch, legend text that stretches to fill, and the
    	// reading.
    	TableLayout layout = new TableLayout(
    			new double[] {
    					TableLayout.MINIMUM, TableLayout.MINIMUM, TableLayout.FILL, TableLayout.PREFERRED}, 
    			rows);    	
    	layout.setHGap(2);
    	layout.setVGap(2);
    	
    	JPanel tp = new JPanel(layout);
		tp.setName("plotStatusContainer");
    	
    	int sz = 16;
    	int row = 0;
    	// row++ puts the cover in row 0, then zone z in rows 1+2z (sample, solid swatch) and 2+2z
    	// (block, dashed swatch); for example, the second of two zones uses rows 3 and 4.
    	add(tp, row++, coverChechbox, new EmptyIcon(sz, TimeTemperatureSeries.COLOR_COVER), coverLabel, mCoverTempLabel);
    	for (int z = 0; z < zoneCount; z++)
    	{
    		Color c = TimeTemperatureSeries.getZoneColor(z, zoneCount);
			add(tp, row++, sampleCheckboxes[z], new EmptyIcon(sz, c), sampleLegends[z], mSampleTempLabels[z]);
			add(tp, row++, null, new DashIcon(sz, c), blockLegends[z], mBlockTempLabels[z]);
    	}
    	// Scrolls only vertically, so a long zone list grows downward instead of widening the
    	// column.
    	JScrollPane scroll = new JScrollPane(tp, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    	
    	scroll.setViewportBorder(new EmptyBorder(1, 2, 1, 2));
    	scroll.setBorder(new EmptyBorder(1,1,1,1));
		scroll.setName("plotStatusContainerScroll");
    	
    	JPanel p = new JPanel(new BorderLayout(GAP, GAP));
		p.setName("plotStatus");
    	p.setBorder(new EmptyBorder(0, GAP, 0, 0 ));
    	p.add(new GroupingHeaderPanel(new QAndAPanel(i18nHelper.getMessage(CURRENT_TEMPERATURE_HEADING), true), scroll), BorderLayout.CENTER);
    	p.add(createChartControlPanel(), BorderLayout.SOUTH);

    	return p;
    }
    
    /**
     * Places one status row in a TableLayout panel using "column,row" constraint strings. A null
     * checkbox, icon or value label leaves that cell empty; the legend label must be present.
     */
    private static void add(JPanel p, int row, JCheckBox c, Icon ic, JLabel t, JLabel v)
    {
		if (c != null)
		{
			c.setOpaque(false);
	    	p.add(c, "0," + row);
		}
    	if (ic != null)
    	{
    		p.add(new JLabel(ic), "1," + row);
    	}
    	p.add(t, "2," + row);
    	if (v != null)
    	{
    		v.setHorizontalAlignment(SwingConstants.RIGHT);
    		p.add(v, "3," + row);
    	}
    }

	/**
	 * Maps a series name and zone to the data source's series index, then shows or hides that
	 * series in the plot renderer according to the checkbox that fired ev. Nothing changes when
	 * the plot or renderer is absent or the index is negative. The event source must be a
	 * JCheckBox.
	 */
	private void setSeriesVisibility(String seriesID, int zone, ActionEvent ev)
	{
        // get plot
        XYPlot plot = getXYChart().getChart().getXYPlot();

        if (plot != null)
        {
            // get plot's renderer
            XYItemRenderer renderer = plot.getRenderer();

            if (renderer != null)
            {
                // find series dataset index
                int ix = mDataSource.indexOf(seriesID, zone);
                if (ix >= 0)
                {
                	// get checkbox value
                    boolean isVisible = ((JCheckBox) ev.getSource())
                        .isSelected();
                   
                	// set trace visibility
                	renderer.setSeriesVisible(ix, isVisible);
                }
            }
        }
	}

    /*
     *  (non-Javadoc)
     * @see com.nortaro.sds.platform.charting.amp.AbstractPlotPanel#getDataSource()
     */
    @Override
    protected IXYChartDataSource getDataSource()
    {
        // Created once, with the listener attached at creation so every later dataset change
        // reaches this panel.
        if (mDataSource == null)
        {
            mDataSource = new TempDataSource(this.mExperiment);
            mDataSource.addDatasourceListener(getDataSourceEventListener());
        }

        return mDataSource;
    }

    @Override
    public ColoredXYChart getXYChart()
    {
        // do lazy initialization
        if (mXYChart == null)
        {
            // Tells the chart whether the run can still produce data, which is the case in state
            // RUNNING or INIT. Without an experiment it is false.
            boolean hasNotCompleted = (mExperiment != null) && ((mExperiment.getRunState() == RunState.RUNNING)
                || (mExperiment.getRunState() == RunState.INIT));
            // Assigning to a TempXYChart field means TempXYChartFast is a TempXYChart, which the
            // casts in the control listeners rely on.
            mXYChart = new TempXYChartFast(getDataSource(), hasNotCompleted);
        }

        return mXYChart;
    }
    
    /**
     * Creates one listener on first call and reuses it afterwards. Events other than dataset
     * changes are ignored.
     */
    private IDataSourceEventListener getDataSourceEventListener()
    {
       if (mDataSourceEventListener == null) 
       {
          mDataSourceEventListener = new IDataSourceEventListener()
          {
             @Override
             public void DataSourceModified(int eventType)
             {
             	try
             	{
             		if (IDataSourceEventListener.DATASET_CHANGED_EVENT == eventType)
             		{
                        // Label text changes run inside invokeLater so Swing components are
                        // touched on the event dispatch thread.
                        SwingUtil.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                            	TempDataSource dataSource = (TempDataSource)getDataSource();

                            	try
                            	{
                            		set(mCoverTempLabel, dataSource.getCoverTemperature());

                            		double[] sampleTemperatures = dataSource.getSampleTemperatures();
                            		double[] blockTemperatures = dataSource.getBlockTemperatures();
                            		// The loop covers the labels built for the protocol's zones,
                            		// not the data arrays. A zone with no entry in an array has
                            		// its label cleared, and extra array entries are ignored.
                            		for (int z = 0; z < mSampleTempLabels.length; z++)
                            		{
                            			if (z < sampleTemperatures.length)
                            			{
                            				set(mSampleTempLabels[z], sampleTemperatures[z]);
                            			}
                            			else
                            			{
                            				mSampleTempLabels[z].setText("");
                            			}
                            			
                            			if (z < blockTemperatures.length)
                            			{
                            				set(mBlockTempLabels[z], dataSource.getBlockTemperatures()[z]);
                            			}
                            			else
                            			{
                            				mBlockTempLabels[z].setText("");
                            			}
                            		}
                            	}
                            	catch (NullPointerException ignore)
                            	{}
                            	catch (Exception e)
                            	{
                            		e.printStackTrace();
                            	}
                            }
                        });
                        
                        // Set scroller's max value outside of invokeLater
                        if (mWindowMode == TemperatureWindowMode.MANUAL)
                        {
                			// Uses the same range calculation as updateChart but only raises the
                			// maximum, so the value is not moved to the end here. For example,
                			// maxX 250 with a window of 100 gives maxPos 2 + 1 = 3.
                			double maxX = mXYChart.getStartForPosition(1.0);
                			// A non-positive start means no usable extent yet, so the range is
                			// left unchanged.
                			if (maxX > 0)
                			{
                				int maxPos = (int)(maxX / mDomainWindow) + 1;
                				mScrollBar.setMaximum(maxPos);
                			}
                        }
             		}
             	}
             	catch (Exception e)
             	{
                	e.printStackTrace();
             	}
             }
          };

       }
       return mDataSourceEventListener;
    }
    
	private NumberFormat format;
	
	/**
	 * Writes a reading only when it exceeds 0.1. Zero, negative or NaN readings leave the label's
	 * existing text, which starts as a blank space. For example, 0.0 keeps the previous value,
	 * while 36.94 shows as 36.9 with the degree suffix.
	 */
	private void set(JLabel label, double t)
	{
		if (t > 0.1)
		{
			label.setText(format.format(t) + DEG_C);
		}
	}

	/**
	 * Builds a two-row grid under a titled header: the window-size combo and the manual-mode
	 * checkbox, each with a label. Both listeners push the new setting into the chart, update the
	 * shared field, then call updateChart.
	 */
	private JPanel createChartControlPanel()
	{
        JPanel contentComponent = new JPanel();
        contentComponent.setName("retVal");
        contentComponent.setOpaque(false);
        contentComponent.setLayout(new GridBagLayout());
        contentComponent.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));

        JLabel label;

        contentComponent.add(I18nHelper.createI18nJLabel(label = new JLabel(i18nHelper.getMessage(LBL_SHOW))), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        label.setName("LBL_SHOW");
        
        JComboBox cboRange  = new JComboBox(TemperatureWindowSize.values());
        cboRange.setName("cboRange");
        cboRange.setOpaque(false);
        cboRange.addActionListener(new ActionListener()
		{	
			@Override
			public void actionPerformed(ActionEvent e)
			{	
				JComboBox combo = (JComboBox)e.getSource();
				
				// The combo holds TemperatureWindowSize constants, so the selected item casts
				// directly.
				TemperatureWindowSize newSize = (TemperatureWindowSize)combo.getSelectedItem();
				((TempXYChart)getXYChart()).setWindowSize(newSize);
				
				mDomainWindow = newSize.getValue();

				updateChart();
			}
		});
        // Selects the entry for the starting window, cast to long for the lookup. The listener is
        // already attached and JComboBox fires an action event from setSelectedItem, so this also
        // pushes the initial size to the chart and runs updateChart.
        cboRange.setSelectedItem(TemperatureWindowSize.valueOf((long)mDomainWindow));
        contentComponent.add(cboRange, new GridBagConstraints(1, 0, 2, 1, 0.2D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        contentComponent.add(I18nHelper.createI18nJLabel(label = new JLabel(i18nHelper.getMessage(LBL_MODE))), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        label.setName("LBL_MODE");

		JCheckBox chkMode = new JCheckBox();
		chkMode.setName("chkMode");
		chkMode.setOpaque(false);
        chkMode.setEnabled(true);
        // Matches the starting mode, which is AUTO, so the box starts unchecked.
        chkMode.setSelected(mWindowMode == TemperatureWindowMode.MANUAL);
        chkMode.addActionListener(new ActionListener()
        {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JCheckBox cb = (JCheckBox)e.getSource();
				// Checked means MANUAL and unchecked means AUTO; the chart is told first, then the
				// scrollbar is updated.
				if (cb.isSelected())
				{
					mWindowMode = TemperatureWindowMode.MANUAL;
				}
				else
				{
					mWindowMode = TemperatureWindowMode.AUTO;
				}
				((TempXYChart)getXYChart()).setWindowMode(mWindowMode);

				updateChart();
			}
        });
        contentComponent.add(chkMode, new GridBagConstraints(1, 1, 2, 1, 0.2D, 0.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        QAndAPanel headerComponent = new QAndAPanel(i18nHelper.getMessage(VIEW_TEMPERATURE_HEADING), true);

        JPanel panel = new GroupingHeaderPanel(headerComponent, contentComponent);
        panel.setName("chartControlPanel");

		return panel;

	}

	/**
	 * Applies the current mode to the scrollbar. In MANUAL it is enabled, rescaled so one step
	 * equals one window width, and moved to its end. In AUTO it is disabled.
	 */
	private void updateChart()
	{
		if (mWindowMode == TemperatureWindowMode.MANUAL)
		{
			getChartScrollBar().setEnabled(true);
			// For example, a start of 450 at position 1.0 with a window of 100 gives maxPos 4 + 1
			// = 5. Setting the value to that maximum lets the scrollbar's model clamp it to the
			// last reachable position.
			double maxX = mXYChart.getStartForPosition(1.0);
			if (maxX > 0)
			{
				int maxPos = (int)
					(maxX / mDomainWindow) + 1;
				mScrollBar.setMaximum(maxPos);
				mScrollBar.setValue(maxPos);
			}
		}
		else
		{
			getChartScrollBar().setEnabled(false);
		}
	}

	/**
	 * Creates the horizontal scrollbar on first call: value 0, visible amount 20, range 0 to 20,
	 * block step 15. It stays disabled until manual mode is chosen.
	 */
	private JScrollBar getChartScrollBar()
	{
		if (mScrollBar == null)
		{
			mScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 20, 0, 20);
			mScrollBar.setBlockIncrement(15);
			mScrollBar.setEnabled(false);
			mScrollBar.addAdjustmentListener(new AdjustmentListener()
			{	
				@Override
				public void adjustmentValueChanged(AdjustmentEvent e)
				{	
					if (mWindowMode == TemperatureWindowMode.MANUAL)
					{
						// Only events flagged as still adjusting, such as those during a thumb
						// drag, move the axis.
						if (e.getValueIsAdjusting())
						{
							double value = (double)mScrollBar.getValue();
							// The maximum is floored at 1 to avoid dividing by zero. For example,
							// value 2 with maximum 5 gives position 0.4, which the chart turns
							// into a starting domain value.
							double max = (double)Math.max(1, mScrollBar.getMaximum());
							double position = value / max;
							double minX = mXYChart.getStartForPosition(position);
							// A non-positive start leaves the axis unchanged; otherwise the axis
							// shows exactly one window width from that start.
							if (minX > 0)
							{
					            NumberAxis domainAxis = (NumberAxis) getXYChart().getChart().getXYPlot().getDomainAxis();
								domainAxis.setRange(minX, minX + mDomainWindow);
							}
						}
					}
				}
			});

		}
		return mScrollBar;
	}

    /**
     * Legend swatch for block rows: it replaces the base icon's painting with a horizontal line in
     * the zone colour, drawn with the dashed stroke used for block series.
     */
    static class DashIcon extends EmptyIcon
    {
		private Color color;

		public DashIcon(int sz, Color c)
		{
			super(sz, c);
			color = c;
		}
    	
		@Override
		public void paintIcon(Component c, Graphics gg, int x, int y)
		{
			// The cast is needed because setStroke exists only on Graphics2D.
			Graphics2D g = (Graphics2D)gg;
			g.setColor(color);
			g.setStroke(TimeTemperatureSeries.DASHED_STROKE);
			
			// Draws across the host component's full width at half its height, measured from 0,0
			// instead of from x and y.
			int w = c.getWidth();
			int h = c.getHeight() / 2;

			g.drawLine(0, h, w, h);
		}
    }
}
