/*
 * Shows a live temperature chart for an instrument run, with a side panel of current readings and
 * controls for the visible time window. The panel registers as an instrument listener, and
 * stateChanged drives everything: a local run-start event resets the start time and clears the
 * series, and each status event while running (or in remote mode) appends cover, block and sample
 * points at x = milliseconds since start. The domain axis then slides with new data in AUTO mode,
 * or follows the horizontal scrollbar in MANUAL mode. Checkboxes in the status panel hide or show
 * renderer series by index, which relies on the fixed series order set up when the chart is built.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.TimeTemperatureSeries;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.util.EmptyIcon;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.UnZoomableXYPlot;

import info.clearthought.layout.TableLayout;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

public class TemperaturePlotPanel extends ExperimentComponent implements InstrumentListener {
	public static final int GAP = 5;
	private static final long serialVersionUID = 6182909433436423776L;

	public static final String LBL_VIEW_CHART = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.View_Chart");
	public static final String LBL_SHOW = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.View");
	public static final String LBL_MODE = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Fixed_View");
	public static final String LBL_TIME = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Time");
	public static final String LBL_TEMPERATURE = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Temperature");
	public static final String LBL_TEMPERATURE_PLOT = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Temperature_Plot");
	public static final String LBL_VIEW_TEMPERATURE = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.View_Temperature");
	public static final String LBL_CURRENT_TEMPERATURES = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Current_Temperatures");

	public static final String ALL =  I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.All");
	public static final String AUTO = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Auto");
	public static final String MANUAL =  I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Manual");
	public static final String UNKNOWN = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.Unknown");

	/** how many minutes to span */
	public static final String MINUTE_1 = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.1_Minute");
	/** how many minutes to span */
	public static final String MINUTE_5 = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.5_Minutes");
	/** how many minutes to span */
	public static final String MINUTE_10 =  I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.10_Minutes");
	/** how many minutes to span */
	public static final String MINUTE_20 =  I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.20_Minutes");
	/** how many minutes to span */
	public static final String MINUTE_30 =  I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.30_Minutes");

	public static final String HOUR_1 = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.1_hour");
	public static final String HOUR_2 = I18nHelper.getMessage(TemperaturePlotPanel.class, "TemperaturePlotPanel.2_hours");

	public static final String FONT_SAN_SERIF = "SansSerif";

	private IInstrument mInstrument;
	private JComboBox mRangeComboBox;
	private JCheckBox mModeComboBox;

	private JPanel mChartControlPane;
	private JPanel mChartScrollPane;
	private JScrollBar mScrollBar;
	private JPanel tempPlotPane;

	private NumberAxis mDomain;
	/**
	 * Width of the visible time window, in the same millisecond units as the x values; the range
	 * box overwrites it and the scrollbar maximum divides by it.
	 */
	private double mDomainWindow = TemperatureWindowSize.TEN.getValue();
	private TemperatureWindowMode mWindowMode = TemperatureWindowMode.AUTO;
	private XYSeriesCollection mDataset;
	private XYItemRenderer mRenderer;
	private XYPlot mPlot;
	private JFreeChart mChart;

	private XYSeries mCover;
	/**
	 * One series per zone, sized from zoneCount; index i here lines up with index i of the
	 * temperature arrays in status events and with the label arrays.
	 */
	private XYSeries[] mBlocks;
	private XYSeries[] mSamples;

	/**
	 * Zero means no start time yet; remote mode relies on this to take the start time from the
	 * first status event it sees.
	 */
	private long mStartTime = 0;

	/**
	 * Set on a local run start and cleared on run complete; status events are only plotted while
	 * this is true or the panel is remote.
	 */
	private boolean mIsRunning = false;
	private boolean mRemote;

	private int zoneCount;

	private JLabel mCoverTempLabel;

	private JLabel[] mSampleTempLabels;
	private JLabel[] mBlockTempLabels;
	/**
	 * Renderer series indexes recorded while series are added: cover first, then all block series,
	 * then all sample series.
	 */
	private int coverSeriesIndex;
	private int sampleSeriesIndex;

	private int blockSeriesIndex;

	/**
	 * Order matters: zoneCount must be read before any arrays or rows are sized, and the chart
	 * pane must exist before the status panel, because selecting the default range there fires a
	 * listener that uses mDomain and mCover. The listener is registered last, so events only
	 * arrive once every component exists.
	 */
	public TemperaturePlotPanel(final IInstrument instrument) {
		zoneCount = instrument.getType().getCurrentBlockType().getNumOfZones();
		setLayout(new BorderLayout());
		setOpaque(false);

		final RoundedPanel roundedPanel = new RoundedPanel(new BorderLayout(), UIConstants.RUN_THEME.getRoundedPanelColor(),36);
		roundedPanel.add(createTempPlotPane(), BorderLayout.CENTER);
		roundedPanel.add(createStatusPanel(), BorderLayout.EAST);
		add(roundedPanel);
		setInstrument(instrument);
	}

	/**
	 * Truncates toward zero to one decimal rather than rounding: 37.46 gives 374 and then 37.4,
	 * and -2.35 gives -23 and then -2.3.
	 */
	private static double formatDouble(final double d) {
		final int n = (int) (d * 10);
		return n / 10.0;
	}

	private JComboBox createChartRangeBox() {
		mRangeComboBox = new JComboBox(TemperatureWindowSize.values());
		mRangeComboBox.setName("rangeComboBox");
		mRangeComboBox.setOpaque(false);
		// A fixed size shows a window ending at the newest cover point, with its start clamped at
		// 0. For a window of 600 and last x of 900 the range is 300 to 900; for last x of 200 it
		// is 0 to 600. ALL lets the axis fit all data.
		mRangeComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final JComboBox rangeCombo = (JComboBox) e.getSource();
				final TemperatureWindowSize newSize = (TemperatureWindowSize) rangeCombo.getSelectedItem();

				switch (newSize) {
				case ALL:
					mDomain.setAutoRange(true);
					break;
				default:
					// fixed window size
					mDomain.setAutoRange(false);

					// set the window to the latest timestamp
					if (mCover.getItemCount() > 0) {
						final double min = Math.max(0L, mCover.getX(mCover.getItemCount() - 1).longValue()
								- newSize.getValue());
						final double max = min + newSize.getValue();
						mDomain.setRange(min, max);
					}
				}

				mDomainWindow = newSize.getValue();
				updateChart();
			}
		});
		// setSelectedItem fires the listener above, which already needs mDomain and mCover, so the
		// chart must be created before this control panel.
		mRangeComboBox.setSelectedItem(TemperatureWindowSize.valueOf((long) mDomainWindow));
		return mRangeComboBox;
	}

	private JComponent createChartModeBox() {
		mModeComboBox = new JCheckBox();
		mModeComboBox.setName("modeCheckBox");
		mModeComboBox.setOpaque(false);
		mModeComboBox.setEnabled(true);
		mModeComboBox.setSelected(mWindowMode == TemperatureWindowMode.MANUAL);
		// Selected means MANUAL. Switching back to AUTO does not move the axis at once; it slides
		// again only when a new point passes the current upper bound.
		mModeComboBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final JCheckBox cb = (JCheckBox) e.getSource();

				if (cb.isSelected()) {
					mWindowMode = TemperatureWindowMode.MANUAL;
				} else {
					mWindowMode = TemperatureWindowMode.AUTO;
				}

				updateChart();
				mChart.fireChartChanged();
			}
		});
		return mModeComboBox;
	}

	private JPanel createChartControlPanel() {
		mChartControlPane = new JPanel();
		mChartControlPane.setOpaque(false);
		mChartControlPane.setLayout(new GridBagLayout());
		// The range and mode controls are built here, so this call also triggers the default range
		// selection described in createChartRangeBox.
		mChartControlPane.setPreferredSize(new Dimension(175, 100));
		mChartControlPane.setBackground(UIConstants.RUN_THEME.getRoundedPanelColor());
		final Border border = new RoundedTitleBorder(LBL_VIEW_CHART, UIConstants.TITLED_BORDER_BLUE_COLOR,24);
		mChartControlPane.setBorder(border);
		mChartControlPane.add(
				new JLabel(LBL_SHOW),
				new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(2, GAP, 2, 2), 0, 0));
		mChartControlPane.add(
				createChartRangeBox(),
				new GridBagConstraints(1, 0, 2, 1, .2, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));
		mChartControlPane.add(new JLabel(LBL_MODE), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, GAP, 2, 2), 0, 0));
		mChartControlPane.add(createChartModeBox(),
				new GridBagConstraints(1, 1, 2, 1, .2, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
						new Insets(2, 2, 2, 2), 0, 0));

		return mChartControlPane;
	}

	private ChartPanel createChartPanel() {
		// Each series keeps points in insertion order and allows duplicate x values, so repeated
		// timestamps are still stored.
		mCover = new XYSeries("cover", false, true);
		mSamples = new XYSeries[zoneCount];
		mBlocks = new XYSeries[zoneCount];
		for (int i = 0; i < zoneCount; i++) {
			mSamples[i] = new XYSeries("sample" + i, false, true);
			mBlocks[i] = new XYSeries("block" + i, false, true);
		}
		mDataset = new XYSeriesCollection();

		mDomain = new NumberAxis(LBL_TIME);
		mDomain.setAutoRange(false);
		// Autorange stays off at first so the axis shows the first window from 0 until data or the
		// range box changes it.
		mDomain.setRange(0.0, mDomainWindow);

		// Shows axis values, which are milliseconds since run start, as hh:mm:ss. For 3725000:
		// 3725 seconds, secs 5, 3720 leaves 62 minutes, so hours 1, mins 2, giving 01:02:05. Hours
		// do not wrap at 24, and each part is zero-padded to two digits.
		mDomain.setNumberFormatOverride(new NumberFormat() {
			@Override
			public StringBuffer format(double value, final StringBuffer buffer, final FieldPosition position) {
				// convert value to seconds
				value = value / 1000;
				// The cast to int binds before the modulo, so the seconds come from the
				// whole-second count.
				final int secs = (int) value % 60;
				value -= secs;
				int mins = (int) value / 60;
				final int hours = mins / 60;
				mins = mins % 60;
				if (hours < 10) {
					buffer.append(0);
				}
				buffer.append(hours);
				buffer.append(':');
				if (mins < 10) {
					buffer.append(0);
				}
				buffer.append(mins);
				buffer.append(':');
				if (secs < 10) {
					buffer.append(0);
				}
				buffer.append(secs);
				return buffer;
			}

			@Override
			public StringBuffer format(long value, final StringBuffer buffer, final FieldPosition position) {
				// convert value to seconds
				value = value / 1000;
				final int secs = (int) value % 60;
				value -= secs;
				int mins = (int) value / 60;
				final int hours = mins / 60;
				mins = mins % 60;
				if (hours < 10) {
					buffer.append(0);
				}
				buffer.append(hours);
				buffer.append(':');
				if (mins < 10) {
					buffer.append(0);
				}
				buffer.append(mins);
				buffer.append(':');
				if (secs < 10) {
					buffer.append(0);
				}
				buffer.append(secs);
				return buffer;
			}

			@Override
			public Number parse(final String source, final ParsePosition position) {
				return Double.parseDouble(source);
			}
		});
		final NumberAxis range = new NumberAxis(LBL_TEMPERATURE);

		mDomain.setTickLabelFont(new Font(FONT_SAN_SERIF, Font.PLAIN, 12));
		range.setTickLabelFont(new Font(FONT_SAN_SERIF, Font.PLAIN, 12));
		mDomain.setLabelFont(new Font(FONT_SAN_SERIF, Font.PLAIN, 14));
		range.setLabelFont(new Font(FONT_SAN_SERIF, Font.PLAIN, 14));

		// Lines only, no point markers; the block series get a dashed stroke below so they can
		// share zone colours with the sample series.
		mRenderer = new XYLineAndShapeRenderer(true, false);
		mRenderer.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_BEVEL));

		// The temperature axis is fixed at 0 to 110 rather than fitted to the data.
		range.setRange(0.0, 110.0);

		mPlot = new UnZoomableXYPlot(mDataset, mDomain, range, mRenderer);
		mPlot.setBackgroundPaint(Color.WHITE);
		mPlot.setDomainGridlinePaint(Color.GRAY);
		mPlot.setRangeGridlinePaint(Color.GRAY);
		mPlot.setAxisOffset(new RectangleInsets(5, 5, 5, 5));

		mDomain.setTickLabelsVisible(true);

		final Font font = new Font(FONT_SAN_SERIF, Font.BOLD, 15);
		mChart = new JFreeChart(LBL_TEMPERATURE_PLOT, font, mPlot, false);
		mChart.setBackgroundPaint(Color.white);

		// Each base index is read from the series count just before its group is added. With two
		// zones the cover is 0, blocks 1 and 2, and samples 3 and 4; setSeriesVisibility adds the
		// zone to these bases.
		coverSeriesIndex = mDataset.getSeriesCount();
		mDataset.addSeries(mCover);
		mRenderer.setSeriesPaint(coverSeriesIndex, TimeTemperatureSeries.COLOR_COVER);
		blockSeriesIndex = mDataset.getSeriesCount();
		for (int i = 0; i < zoneCount; i++) {
			mDataset.addSeries(mBlocks[i]);
			mRenderer.setSeriesPaint(blockSeriesIndex + i, TimeTemperatureSeries.getZoneColor(i, zoneCount));
			mRenderer.setSeriesStroke(blockSeriesIndex + i, TimeTemperatureSeries.DASHED_STROKE);
		}
		sampleSeriesIndex = mDataset.getSeriesCount();
		for (int i = 0; i < zoneCount; i++) {
			mDataset.addSeries(mSamples[i]);
			mRenderer.setSeriesPaint(sampleSeriesIndex + i, TimeTemperatureSeries.getZoneColor(i, zoneCount));
		}

		final ChartPanel chartPanel = new ChartPanel(mChart);
		chartPanel.setOpaque(false);

		chartPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(4,4,4,4), BorderFactory.createLineBorder(Color.black)));
		return chartPanel;
	}

	private JPanel createTempPlotPane() {
		// Starts at value 0, extent 20, range 0 to 20 and disabled; stateChanged resets the
		// maximum to the number of windows elapsed, and updateChart enables it only in manual
		// mode.
		mScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 20, 0, 20);
		mScrollBar.setBlockIncrement(15);
		mScrollBar.setEnabled(false);
		mScrollBar.addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(final AdjustmentEvent e) {
				// Reacts only while the thumb is being dragged in MANUAL mode and when there is
				// data, since indexing an empty cover series would fail.
				if (TemperatureWindowMode.MANUAL.equals(mWindowMode) && e.getValueIsAdjusting()
						&& mCover.getItemCount() > 0) {
					final double value = mScrollBar.getValue();
					// The scroll fraction picks a cover point by index, and the window starts at
					// that point's time. With value 3 and maximum 6 the fraction is 0.5, and with
					// 101 points the index is 50. Max of at least 1 avoids a division by zero.
					final double max = Math.max(1, mScrollBar.getMaximum());

					// determine where the user has scrolled to
					final double position = value / max;

					// move the window to that location
					final int index = (int) (position * (mCover.getItemCount() - 1));
					final double windowStart = mCover.getX(index).doubleValue();
					mDomain.setRange(windowStart, windowStart + mDomainWindow);
				}
			}
		});

		// wrapper panel so the scrollbar sits underneath the chart panel
		mChartScrollPane = new JPanel();
		mChartScrollPane.setOpaque(false);
		mChartScrollPane.setLayout(new BorderLayout());
		mChartScrollPane.add(mScrollBar);

		tempPlotPane = new JPanel();
		tempPlotPane.setOpaque(false);
		tempPlotPane.setLayout(new BorderLayout());

		tempPlotPane.add(createChartPanel(), BorderLayout.CENTER);
		tempPlotPane.add(mChartScrollPane, BorderLayout.SOUTH);

		return tempPlotPane;
	}

	/**
	 * Enables the scroll bar only in manual window mode.
	 */
	private void updateChart() {
		if (TemperatureWindowMode.MANUAL.equals(mWindowMode)) {
			mScrollBar.setEnabled(true);

		} else {
			mScrollBar.setEnabled(false);
		}
	}

	/**
	 * Empties every series so a new local run starts with a blank chart; the value labels keep
	 * their last text.
	 */
	private void clearAllSeries() {
		clear(mSamples);
		clear(mBlocks);
		mCover.clear();
	}

	private void clear(final XYSeries[] ss) {
		for (final XYSeries s : ss) {
			s.clear();
		}

	}

	/**
	 * In remote mode status events are plotted without a run-start event, and run-start events
	 * leave the start time and the series alone.
	 */
	public void setRemote(final boolean isRemote) {
		mRemote = isRemote;
	}

	/**
	 * Rejects null, moves the listener from the previous instrument to the new one, and does
	 * nothing for the same instrument, so the panel never listens twice or to two instruments.
	 */
	public void setInstrument(final IInstrument instrument) {
		if (instrument == null) {
			throw new IllegalArgumentException("null instrument");
		}

		if (mInstrument != instrument) {
			// remove the listener from the old
			if (mInstrument != null) {
				mInstrument.removeInstrumentListener(this);
			}

			mInstrument = instrument;

			// listen to the new instrument
			mInstrument.addInstrumentListener(this);
		}
	}

	@Override
	public void stateChanged(final InstrumentEvent ie) {
		try {
			if (ie instanceof InstrumentStatusEvent) {
				// Status events outside a run are dropped unless remote; the remote start time is
				// fixed once, because the run-start branch below is skipped when remote.
				if (mIsRunning || mRemote) {
					if (mRemote && mStartTime == 0) {
						// we need to set the temperature start time here if we
						// are remote since we're
						// missing the run started event.
						mStartTime = ie.getTimeStamp();
					}

					final InstrumentStatusEvent ev = (InstrumentStatusEvent) ie;
					// Every series in one event shares this x, so cover, block and sample points
					// stay aligned in time.
					final double x = ev.getTimeStamp() - mStartTime;
					double t;
					double[] y;

					// Update the cover data.
					t = ev.getCoverTemperature();
					mCover.add(x, t);
					set(mCoverTempLabel, t);

					// Update the sample and block temperatures
					y = ev.getSampleTemperature();
					addMeasurement(mSamples, mSampleTempLabels, x, y);

					y = ev.getBlockTemperature();
					addMeasurement(mBlocks, mBlockTempLabels, x, y);

					// Counts how many whole windows have elapsed, such as 2 for x 1300 with a
					// window of 600; a window of 0 or less is treated as 1.
					mScrollBar.setMaximum((int) (x / (mDomainWindow <= 0 ? 1 : mDomainWindow)));

					// In AUTO mode, once a point passes the right edge, the window moves so that
					// its right edge is the new x, but never starts below 0: window 600 and x 650
					// give 50 to 650, and x 400 gives 0 to 600.
					if (TemperatureWindowMode.AUTO.equals(mWindowMode) && x > mDomain.getRange().getUpperBound()) {
						final double maxRange = Math.max(x, mDomainWindow);
						final double minRange = maxRange - mDomainWindow;
						mDomain.setRange(minRange, maxRange);
					}

				}

			} else if (ie instanceof InstrumentRunStartEvent) {
				// Only local runs reset here; the series are cleared before recording starts so
				// that no status event mixes old and new data.
				if (!mRemote) {
					mStartTime = ie.getTimeStamp();
					updateChart();

					clearAllSeries();

					mIsRunning = true;
				}

			} else if (ie instanceof InstrumentRunCompleteEvent) {
				// Stops recording but keeps the plotted data and start time until the next local
				// run start.
				mIsRunning = false;
			}

		} catch (final Exception e) {
			// Any failure in handling one event is printed and swallowed, so later events are
			// still processed.
			e.printStackTrace();
		}
	}

	/**
	 * Appends one point per zone and updates that zone's label. If the event array is shorter than
	 * the series array, the missing zones get no point and their label is blanked, while the other
	 * zones are still updated.
	 */
	private void addMeasurement(
			final XYSeries[] series,
			final JLabel[] labels,
			final double x,
			final double[] y) {
		for (int i = 0; i < series.length; i++) {
			try {
				series[i].add(x, y[i]);
				set(labels[i], y[i]);
			} catch (final ArrayIndexOutOfBoundsException e) {
				labels[i].setText(" ");
			}
		}
	}

	/**
	 * Shows the truncated value with a degree Celsius suffix, so 37.46 displays as 37.4°C.
	 */
	private void set(final JLabel label, final double value) {
		label.setText(Double.toString(formatDouble(value)) + "\u00b0C");
	}

	/**
	 * Builds one cover row, then a sample row and a block row per zone, places them in a scrolling
	 * table above the chart controls, and fills the label arrays that stateChanged updates.
	 */
	private JPanel createStatusPanel() {
		// create temperature label components

		final JCheckBox[] sampleCheckboxes = new JCheckBox[zoneCount];
		final JLabel[] sampleLegends = new JLabel[zoneCount];
		final JLabel[] blockLegends = new JLabel[zoneCount];
		mSampleTempLabels = new JLabel[zoneCount];
		mBlockTempLabels = new JLabel[zoneCount];

		// setup the components for the plot.
		for (int z = 0; z < zoneCount; z++) {
			// The zone number is added to names and legends only when there is more than one zone,
			// as " 1", " 2" and so on.
			final String postfix = (zoneCount == 1) ? "" : " " + (z + 1);

			// final copy of z for the listener
			final int zone = z;
			// Sample Checkbox
			JCheckBox cb = new JCheckBox();
			cb.setName("sampleTempCheckbox" + postfix);
			cb.setSelected(true);
			// One checkbox per zone hides or shows both that zone's sample and block series
			// together; block rows have no checkbox of their own.
			cb.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent ev) {
					setSeriesVisibility(sampleSeriesIndex, zone, ev);
					setSeriesVisibility(blockSeriesIndex, zone, ev);
				}
			});
			sampleCheckboxes[z] = cb;

			// Sample legend
			JLabel t = new JLabel(TempDataSource.getZoneLabelText(postfix));
			t.setName("sampleLegend" + postfix);
			sampleLegends[z] = t;

			// Block legend
			t = new JLabel(i18nHelper.getMessage("TemperaturePlotPanel.Block"));
			t.setName("TemperaturePlotPanel.Block" + postfix);
			blockLegends[z] = t;

			// Sample value
			t = new JLabel(" ");
			t.setName("mSampleTempLabel" + postfix);
			mSampleTempLabels[z] = t;

			// Block value
			t = new JLabel(" ");
			t.setName("mBlockTempLabel" + postfix);
			mBlockTempLabels[z] = t;
		}

		// cover on plot
		final JCheckBox coverChechbox = new JCheckBox();
		coverChechbox.setSelected(true);
		coverChechbox.setName("coverTempCheckbox");
		coverChechbox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent ev) {
				// the cover has a single series, so the zone offset is 0
				setSeriesVisibility(coverSeriesIndex, 0, ev);
			}
		});
		final JLabel coverLabel = new JLabel(
				i18nHelper.getMessage("TemperaturePlotPanel.Cover"));
		coverLabel.setName("TemperaturePlotPanel.Cover");
		mCoverTempLabel = new JLabel(" ");
		mCoverTempLabel.setName("mCoverTempLabel");

		// one row for the cover plus a sample and a block row per zone, all preferred height
		final double[] rows = (zoneCount == 1) ? new double[3] : new double[zoneCount * 2 + 1];
		// In TableLayout -2 is preferred size; in the column spec -3 is minimum size, used for the
		// checkbox and icon columns.
		Arrays.fill(rows, -2);

		final TableLayout layout = new TableLayout(new double[] {
				-3,
				-3,
				-1, // legend column takes the remaining width
				-2, }, rows);
		layout.setHGap(2);
		layout.setVGap(2);

		final JPanel tp = new JPanel(layout);
		tp.setName("plotStatusContainer");
		final int sz = 16; // height of status icons
		// Row 0 holds the cover; zone z then uses rows 2z+1 for the sample and 2z+2 for the block,
		// matching the row count above.
		int row = 0;

		// create plot status panel
		add(tp, row++, coverChechbox, new EmptyIcon(sz, TimeTemperatureSeries.COLOR_COVER), coverLabel, mCoverTempLabel);
		for (int z = 0; z < zoneCount; z++) {
			final Color c = TimeTemperatureSeries.getZoneColor(z, zoneCount);
			add(tp, row++, sampleCheckboxes[z], new EmptyIcon(sz, c), sampleLegends[z], mSampleTempLabels[z]);
			// The block icon is drawn dashed in the zone colour to match the block line's dashed
			// stroke in the chart.
			add(tp, row++, null, new TempPlotPanel.DashIcon(sz, c), blockLegends[z], mBlockTempLabels[z]);
		}

		final JScrollPane scroll = new JScrollPane(
				tp,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setViewportBorder(new EmptyBorder(1, 2, 1, 2));
		scroll.setBorder(new EmptyBorder(1, 1, 1, 1));
		scroll.setName("plotStatusContainerScroll");
		scroll.setBackground(UIConstants.RUN_THEME.getRoundedPanelColor());
		scroll.setBorder(new RoundedTitleBorder(LBL_CURRENT_TEMPERATURES, UIConstants.TITLED_BORDER_BLUE_COLOR,24));

		final JPanel p = new JPanel(new BorderLayout(GAP, GAP));
		p.setName("plotStatus");
		p.setBorder(new EmptyBorder(0, GAP, 0, 0));
		p.add(scroll, BorderLayout.CENTER);
		p.add(createChartControlPanel(), BorderLayout.SOUTH);
		return p;
	}

	/**
	 * Places a row using TableLayout "column,row" strings: checkbox in column 0, icon in 1, legend
	 * in 2, value in 3. A null checkbox, icon or value leaves its cell empty, and the value is
	 * right-aligned.
	 */
	private static void add(
			final JPanel p,
			final int row,
			final JCheckBox c,
			final Icon ic,
			final JLabel t,
			final JLabel v) {
		if (c != null) {
			c.setOpaque(false);
			p.add(c, "0," + row);
		}
		if (ic != null) {
			p.add(new JLabel(ic), "1," + row);
		}
		p.add(t, "2," + row);
		if (v != null) {
			v.setHorizontalAlignment(JLabel.RIGHT);
			p.add(v, "3," + row);
		}
	}

	/**
	 * Reads the state of the checkbox that fired the event and applies it to the renderer series
	 * at base index plus zone, so the indexes must follow the order set in createChartPanel.
	 */
	private void setSeriesVisibility(
			final int seriesIndex,
			final int zone,
			final ActionEvent ev) {
		final boolean isVisible = ((JCheckBox) ev.getSource()).isSelected();

		mRenderer.setSeriesVisible(seriesIndex + zone, isVisible);
	}
}
