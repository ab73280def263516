/*
 * Shows a standard-curve chart for an experiment, with a control row for choosing one detector or
 * ALL and a colouring scheme, an info strip of fit values, and a legend. The data source, chart
 * and selection handler are each built on the first getter call and reused after that. The
 * detector combo sets the data source's detector filter. Data source events come back through one
 * listener, which runs on the Swing event thread and may add detector names to the combo, then
 * rebuilds the info strip with slope, intercept, R² and efficiency. Plate property changes rebuild
 * the combo from the detectors of unomitted wells.
 */
package com.nortaro.sds.experiment.gex.workflow.analysis;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.charting.amp.ColoredXYChart;
import com.nortaro.sds.platform.charting.amp.IXYChartDataSource;
import com.nortaro.sds.platform.charting.common.IDataSourceEventListener;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.experiment.ExperimentChartEventHandler;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.TablikePanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class StdCurvePlotPanel extends ExperimentPlotPanel {

	private final static I18nHelper I18N_HELPER = new I18nHelper(StdCurvePlotPanel.class);
	/**
	 * Upper limit on legend columns when there is no info strip: a legend with more items than
	 * this still uses two columns.
	 */
	public static final int NUMBER_OF_LEGEND_COLUMNS = 2;

	/**
	 * Resource keys for the info strip captions; the text shown is whatever I18N_HELPER returns
	 * for each key.
	 */
	private static final String TARGET = "StdCurvePlotPanel.infoPanelTargetLabel";
	private static final String SLOPE = "StdCurvePlotPanel.infoPanelSlopeLabel";
	private static final String Y_INTERCEPT = "StdCurvePlotPanel.infoPanelYInterceptLabel";
	private static final String R_SQUARE = "StdCurvePlotPanel.infoPanelRSquaredLabel";
	private static final String EFF = "StdCurvePlotPanel.infoPanelEffLabel";

	/**
	 * Choices in the colour combo. The name of the selected constant is passed to the data source
	 * as its paint filter, and FLAG_STATUS, at index 0, is the default.
	 */
	private enum PlotColour {
		FLAG_STATUS,
		SAMPLE,
		DETECTOR,
		TASK
	};

	/**
	 * Created lazily by getDataSource; the chart and the event handler below are likewise built on
	 * first request.
	 */
	private StdCurveDataSource mDataSource;
	private StdCurveXYChart mXYChart;
	private ExperimentChartEventHandler mChartEventHandler;
	// selector for using all detectors or just a single detector
	private JComboBox mDetectorComboBox;

	private IDataSourceEventListener mDataSourceEventListener;
	/**
	 * Whether the control panel is shown. createControlPanel reads it when it first builds the
	 * panel, so it must be set before layoutComponents runs.
	 */
	private boolean mIsShowUserControls;
	private JPanel mControlPanel;

	private JPanel mInfoPanel;
	private JLabel mSlopeLabel;
	private JLabel mTargetLabel;
	private JLabel mYInterceptLabel;
	private JLabel mRSquareLabel;
	private JLabel mEffLabel;
	/**
	 * One GridBagConstraints shared by every info strip row. gridy is reset to 0 before a rebuild
	 * and goes up by one per row, and gridx steps across the ten cells of a row.
	 */
	private GridBagConstraints constraints;

	private JCheckBox mSaveUserPrefCheckBox;
	private JPanel chartPanel;

	/**
	 * Builds the panel with the info strip and the user controls shown.
	 */
	public StdCurvePlotPanel(IExperiment experiment, GridSelectionModel selectionModel) {
		this(experiment, selectionModel, true);
	}

	/**
	 * Renders one chart image per combo entry, keyed by the entry text. For each index it sets the
	 * data source's detector directly instead of waiting for the combo listener, which defers its
	 * update with invokeLater. With entries [ALL, T1, T2] on a 600×400 panel, the map gets three
	 * 600×400 images, and the combo and data source are left on T2 afterwards.
	 */
	public Map getDetectorNameChartMap(){
		Map<String , BufferedImage> retVal = new HashMap<String, BufferedImage>();
		int numberDetector = getDetectorComboBox().getItemCount();
		for( int i =0; i < numberDetector ; i ++){
			String detectorName = (String)getDetectorComboBox().getItemAt(i);
			// select the detector by setting it to selected index i
			getDetectorComboBox().setSelectedIndex(i);
			((StdCurveDataSource) getDataSource()).setDetectorName(I18nHelper.getMessage(I18nHelper.class, "ALL").equals(detectorName) ? null : detectorName);

			// A panel that has not been laid out yet has zero width or height; in that case every
			// entry is skipped and the map stays empty.
			if( detectorName != null && getHeight() != 0 &&  getWidth() != 0 )
				retVal.put(detectorName, getXYChart().getChart().createBufferedImage(getWidth(), getHeight()));
		}
		return retVal;
	}

	public StdCurvePlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean hasInfoPanel) {
		super(experiment, selectionModel, hasInfoPanel);
		setName("StdCurvePlotPanel");
		// Stored before layoutComponents, which builds the control panel and reads this flag.
		mIsShowUserControls = hasInfoPanel;
		layoutComponents(hasInfoPanel);
		// refresh the target combo whenever the plate changes
		PropertyChangeListener pcl = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				updateTargetCombo();
			}
		};
		// Any plate property change rebuilds the detector combo, whatever the property name. The
		// cast throws ClassCastException if the plate does not implement IEventSource.
		IEventSource plate = (IEventSource) experiment.getPlate();
		plate.addPropertyChangeListener(pcl);
	}

	/**
	 * Shows or hides the control panel and the info strip together. createControlPanel only
	 * returns the cached panel here, and mInfoPanel was set during layoutComponents.
	 */
	@Override
	public void setUserControlsVisible(boolean isShow) {
		mIsShowUserControls = isShow;
		createControlPanel().setVisible(mIsShowUserControls);
		mInfoPanel.setVisible(isShow);
	}

	/**
	 * The event listener is registered only when the data source is created, so it is attached
	 * once; later calls return the same instance.
	 */
	protected IXYChartDataSource getDataSource() {
		if (mDataSource == null) {
			mDataSource = new StdCurveDataSource(getExperiment(), getGridSelectionModel());
			mDataSource.addDatasourceListener(getDataSourceEventListener());
		}
		return mDataSource;
	}

	/**
	 * The chart is built on the same data source instance that getDataSource returns.
	 */
	public ColoredXYChart getXYChart() {
		if (mXYChart == null)
			mXYChart = new StdCurveXYChart(getDataSource());
		return mXYChart;
	}

	/**
	 * Collects distinct detector names from unomitted wells in first-seen order, after the ALL
	 * entry placed first. A null well or task array counts as empty.
	 */
	private void updateTargetCombo() {
		// read probes from the unomitted wells
		ArrayList probes = new ArrayList<String>();
		IWell[] wells = getExperiment().getPlate().getUnomittedWells();
		for (int i = 0, numOfWells = wells != null ? wells.length : 0; i < numOfWells; i++) {
			IWell well = wells[i];
			DetectorTask[] tasks = well.getDetectorTasks();
			for (int j = 0, numOfTasks = tasks != null ? tasks.length : 0; j < numOfTasks; j++) {
				IDetector detector = tasks[j].getDetector();
				if (detector != null) {
					String name = detector.getName();
					if(name != null){
						if (!probes.contains(name)) {
							probes.add(name);
						}
					}
				}
			}
		}

		// Clearing and refilling drops the previous choice. In the default combo model the first
		// item added becomes selected, and that selection change fires the combo's action
		// listener.
		JComboBox cboProbes = getDetectorComboBox();
		cboProbes.removeAllItems();
		cboProbes.addItem(i18nHelper.getMessage("ALL"));
		for (int i = 0, numOfProbes = probes != null ? probes.size() : 0; i < numOfProbes; i++)
			cboProbes.addItem((String) probes.get(i));

		// enable the combo if there are any probes to select from
		cboProbes.setEnabled(cboProbes.getItemCount() > 0);
	}

	/**
	 * Lays out the GUI elements on the page.
	 */
	private void layoutComponents(boolean hasInfoPanel) {
		// The outer grid places the control row above the chart panel. The chart panel's own grid
		// stacks the plot, the optional info strip and the legend.
		GridBagLayout layout = new GridBagLayout();
		GridBagLayout layout1 = new GridBagLayout();

		setLayout(layout);
		setOpaque(false);
		getChartPanel().setLayout(layout1);

		// Building the control panel here also creates the data source and the detector combo,
		// which the later lines rely on.
		add(createControlPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		getChartPanel().add(createPlotPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 2, 4, 2), 0, 0));
		// Only this row gets vertical weight, so the control row keeps its preferred height and
		// the chart takes the extra space.
		add(getChartPanel(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 2, 4, 2), 0, 0));
		// The info panel is created even when no strip is shown, so later info updates and
		// setUserControlsVisible find a non-null panel.
		mInfoPanel = getInfoPanel();
		if (hasInfoPanel) {
			getChartPanel().add(getScrollerPane(mInfoPanel), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			mLegend = new LegendPanel();
			mLegend.setVisible(true);
		} else {
			// mDataSource is already set here because createControlPanel and createPlotPanel have
			// called getDataSource. With 5 items the legend gets 2 columns, with 1 item it gets 1
			// column, and with none it uses the default LegendPanel.
			Collection<IColorable> legendItems = mDataSource.getLegendItems(true);
			if (legendItems.size() > NUMBER_OF_LEGEND_COLUMNS) {
				mLegend = new LegendPanel(NUMBER_OF_LEGEND_COLUMNS);
			} else if (legendItems.size() == 0) {
				mLegend = new LegendPanel();
			} else {
				mLegend = new LegendPanel(legendItems.size());
			}
			mLegend.setVisible(true);
		}
		// Matches index 0 of the colour combo. It is set before the legend reads its items, so the
		// legend shows that scheme.
		getDataSource().setPaintFilter(PlotColour.FLAG_STATUS.toString());
		mLegend.setColorables(mDataSource.getLegendItems());

		// set up printing of the chart
		setupChartPrinter();

		getChartPanel().add(mLegend, new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		// Adds a button to the chart's icon panel that toggles the legend.
		getXYChart().getImageIconPanel().add(new JideButton(mLegend.getToggleActionNoText()));
	}

	/**
	 * Created on first use; the layout and the info strip both use this same container.
	 */
	public JPanel getChartPanel() {
		if (chartPanel == null) {
			chartPanel = new JPanel();
		}
		return chartPanel;
	}

	/**
	 * Puts the info strip in a scroll pane whose pane and viewport are both non-opaque. On a
	 * screen of exactly 1024 by 768, and no other size, the pane gets a minimum size of 320 by 55.
	 */
	private JComponent getScrollerPane(JPanel panel) {
		JScrollPane jsp = new JScrollPane(panel);
		jsp.setOpaque(false);
		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		if (Toolkit.getDefaultToolkit().getScreenSize().getWidth() == 1024d && Toolkit.getDefaultToolkit().getScreenSize().getHeight() == 768d) jsp.setMinimumSize(new Dimension(320, 55));
		return jsp;
	}

	/**
	 * Creates the handler once and registers it with the grid selection model on that first call
	 * only, so it is never added as a listener twice.
	 */
	protected ExperimentChartEventHandler getChartSelectionHandler() {
		if (mChartEventHandler == null) {
			mChartEventHandler = new StdCurveChartEventHandler(this, this.getExperiment(), this.getXYChart());
			getGridSelectionModel().addGridSelectionListener(mChartEventHandler);
		}
		return mChartEventHandler;
	}

	private IDataSourceEventListener getDataSourceEventListener() {
		if (mDataSourceEventListener == null) {
			mDataSourceEventListener = new IDataSourceEventListener() {
				// Handles only dataset created or changed events. The work is posted with
				// invokeLater, so combo and label changes run on the Swing event thread and read
				// the combo selection at that later time.
				public void DataSourceModified(final int eventType) {
					final JComboBox detectorComboBox = getDetectorComboBox();

					// only update the info panel when the dataset is created or changed
					if ((DATASET_CREATED_EVENT == eventType) || (DATASET_CHANGED_EVENT == eventType)) {

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								final StdCurveDataSource dataSource = (StdCurveDataSource) getDataSource();
								dataSource.updateDetectorNames(); // update the list of detector names
								String name = (String) detectorComboBox.getSelectedItem();

								// A selection equal to the literal text "All" is passed to
								// setDetectName as null; any other value, including a null
								// selection, is passed as it is.
								if ("All".equals(name)) {
									dataSource.setDetectName(null);
								} else {
									dataSource.setDetectName(name);
								}

								if (detectorComboBox.getItemCount() == 1) { // only add detectors if we havent done it yet
									String[] detectorNames = dataSource.getDetectorNames();
									for (int i = 0, numOfDetectorNames = detectorNames != null ? detectorNames.length : 0; i < numOfDetectorNames; i++) {
										String detectorName = detectorNames[i];
										if (detectorName != null) {
											detectorComboBox.addItem(detectorName);
										}
									}
								}
								// Each branch first clears the strip and resets gridy to 0, so
								// createComponentsForTargets starts at row 1. A specific detector
								// gets one row and ALL gets one row per detector.
								String selectedItem = (String) mDetectorComboBox.getSelectedItem();
								String detectorName = I18nHelper.getMessage(I18nHelper.class, "ALL").equals(selectedItem) ? null : selectedItem;
								if (detectorName != null) { // | we are looking at a specific detector
									getInfoPanel().removeAll();
									updateUI();
									getConstraints().gridy = 0;

									// A row is added only when slope, intercept and R² are all
									// numbers; if any is NaN the strip stays empty and is hidden
									// at the end. Efficiency here is the data source's own value.
									// Values show at most three fraction digits, so 0.99876
									// appears as 0.999. Any existing value labels are reused and
									// re-added after removeAll.
									if (!Double.isNaN(dataSource.getSlope()) && !Double.isNaN(dataSource.getYIntercept()) && !Double.isNaN(dataSource.getRSquare())) {
										createComponentsForTargets();

										getInfoPanel().setVisible(true);
										NumberFormat format = NumberFormat.getInstance();
										format.setMaximumFractionDigits(3);
										mTargetLabel.setText(detectorName);
										mTargetLabel.setIconTextGap(2);
										mSlopeLabel.setText(format.format(dataSource.getSlope()));
										mYInterceptLabel.setText(format.format(dataSource.getYIntercept()));
										mRSquareLabel.setText(format.format(dataSource.getRSquare()));
										mEffLabel.setText(format.format(dataSource.getEfficiency()));
									}
								} else { // | All
									if(mInfoPanel != null){
									getInfoPanel().removeAll();
									updateUI();
									getConstraints().gridy = 0;
									}

									// Visits every entry after index 0. For each one it points the
									// data source at that detector, asks it to recompute, and
									// reads that detector's fit.
									int count = detectorComboBox.getItemCount();
									if (count > 1) {
										for (int t = 1; t < count; t++) {
											String string = (String) detectorComboBox.getItemAt(t);
											if (!string.equals("All")) {
												dataSource.setDetectName(string);
												dataSource.updateDetectorInfo();
												// The value labels are cleared so
												// createComponentsForTargets makes new ones for this
												// row. Adding the same JLabel again would move the
												// previous row's label instead of adding a new one.
												mTargetLabel = null;
												mSlopeLabel = null;
												mYInterceptLabel = null;
												mRSquareLabel = null;
												mEffLabel = null;

												if (!Double.isNaN(dataSource.getSlope()) && !Double.isNaN(dataSource.getYIntercept()) && !Double.isNaN(dataSource.getRSquare())) {
													createComponentsForTargets();
													NumberFormat format = NumberFormat.getInstance();
													format.setMaximumFractionDigits(3);
													mTargetLabel.setText(string);
													mSlopeLabel.setText(format.format(dataSource.getSlope()));
													mYInterceptLabel.setText(format.format(dataSource.getYIntercept()));
													mRSquareLabel.setText(format.format(dataSource.getRSquare()));
													// Efficiency is 10^(-1/slope) - 1, shown as a
													// percentage. A slope of -3.322 gives about 2.0, so
													// about 100. A slope of -3.5 gives about 1.9307,
													// shown as about 93.07. A slope of 0 gives
													// 10^-Infinity = 0, shown as -100.
													double n = Math.pow(10, -1 / dataSource.getSlope());
													double efficiency = n - 1.0;
													mEffLabel.setText(format.format(100 * efficiency));
													getInfoPanel().setVisible(true);
												}
											}

										}
										((StdCurveDataSource) getDataSource()).setDetectName(detectorName);
									}
								}
								// The strip is visible only when at least one row was added.
								getInfoPanel().setVisible(getInfoPanel().getComponentCount() > 0);
							}// end run()
						});
					}
				}
			};
		}
		return mDataSourceEventListener;
	}

	private GridBagConstraints getConstraints() {
		if (constraints == null) {
			constraints = new GridBagConstraints();
		}
		return constraints;
	}

	/**
	 * On first creation it sets vertical insets of 5 on the shared constraints, and every row
	 * added later uses them.
	 */
	private JPanel getInfoPanel() {
		if (mInfoPanel == null) {
			mInfoPanel = new TablikePanel(null, new GridBagLayout());
			mInfoPanel.setName("StdCurveInfoPanel");
			mInfoPanel.setBorder(null);
			GridBagConstraints c = getConstraints();
			c.insets = new Insets(5, 0, 5, 0);
		}
		return mInfoPanel;
	}

	/**
	 * Appends one row at the next gridy: five caption and value pairs in cells 0 to 9, for target,
	 * slope, Y intercept, R² and efficiency. Captions are new HTML components with help keys. A
	 * value label is created only when its field is null and is reused otherwise, and the caller
	 * sets its text afterwards. All fonts are bold: 10 point on an exact 1024×768 screen, 12 point
	 * on any other.
	 */
	private void createComponentsForTargets() {
		JComponent label;
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Font infoPanelFont;
		if (screenSize.getHeight() == 768d && screenSize.getWidth() == 1024d) infoPanelFont = new Font("Arial", Font.PLAIN, 10);
		else
			infoPanelFont = new Font("Arial", Font.PLAIN, 12);

		// Target Label
		getConstraints().gridx = 0;
		getConstraints().gridy++;

		label = createHelpLabel(I18N_HELPER.getMessage(TARGET) + ":", "Help.targets");
		getInfoPanel().add(label, getConstraints());
		label.setName("DetectorLabeLabel");
		label.setFont(infoPanelFont.deriveFont(Font.BOLD));

		getConstraints().gridx++;
		if (mTargetLabel == null) {
			mTargetLabel = new JLabel();
			mTargetLabel.setName("DetectorValueLabel");
		}
		mTargetLabel.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(mTargetLabel, getConstraints());

		// Slope Label
		getConstraints().gridx++;
		label = createHelpLabel(I18N_HELPER.getMessage(SLOPE), "Help.slope");
		label.setName("SlopeLabelLabel");
		label.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(label, getConstraints());

		getConstraints().gridx++;
		if (mSlopeLabel == null) {
			mSlopeLabel = new JLabel();
			mSlopeLabel.setName("SlopeValueLabel");
		}
		mSlopeLabel.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(mSlopeLabel, getConstraints());

		// Y Intercept Label
		getConstraints().gridx++;
		label = createHelpLabel(I18N_HELPER.getMessage(Y_INTERCEPT), "Help.Y-Intercept");
		label.setName("YInterceptLabel");
		label.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(label, getConstraints());

		getConstraints().gridx++;
		if (mYInterceptLabel == null) {
			mYInterceptLabel = new JLabel();
			mYInterceptLabel.setName("YInterceptValueLabel");
		}
		mYInterceptLabel.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(mYInterceptLabel, getConstraints());

		// R Square Label
		getConstraints().gridx++;
		label = createHelpLabel(I18N_HELPER.getMessage(R_SQUARE), "Help.R2");
		label.setName("RSquareLabelLabel");
		label.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(label, getConstraints());

		getConstraints().gridx++;
		if (mRSquareLabel == null) {
			mRSquareLabel = new JLabel();
			mRSquareLabel.setName("RSquareValueLabel");
		}
		mRSquareLabel.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(mRSquareLabel, getConstraints());

		// Efficiency Label
		getConstraints().gridx++;
		label = createHelpLabel(I18N_HELPER.getMessage(EFF), "Help.Efficiency");
		label.setName("StdCurvePlotPanel.infoPanelEffLabel");
		label.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(label, getConstraints());

		getConstraints().gridx++;
		if (mEffLabel == null) {
			mEffLabel = new JLabel();
			mEffLabel.setName("effValueLabel");
		}
		mEffLabel.setFont(infoPanelFont.deriveFont(Font.BOLD));
		getInfoPanel().add(mEffLabel, getConstraints());
	}

	/**
	 * Wraps the caption text in an HTML display component and attaches the given help key.
	 */
	private JComponent createHelpLabel(String text, String helpKey) {
		JComponent comp = SwingUtil.createHTMLDisplayComponent(text);
		AztecHelpManager.enableHelpForComponent(comp, helpKey);
		return comp;
	}

	/**
	 * Update the detector combo box with a list of the current detectors from the data source. The combo box is
	 * only rebuilt when the list has changed.
	 */
	private void updateDetectorComboBox() {
		final String allStr = i18nHelper.getMessage("ALL");
		JComboBox cb = getDetectorComboBox();

		// The list of detectors that are already in the combo box.
		List oldDetectorList = new ArrayList();
		int oldDetectorCount = cb.getItemCount();
		for (int i = 0; i < oldDetectorCount; i++) {
			oldDetectorList.add(cb.getItemAt(i));
		}

		// Save the previously selected detector so we can select it again after updating.
		// If the new detector list contains this detector, it will still be selected.
		String previouslySelectedDetector = (String) cb.getSelectedItem();

		// The detectors that are currently in use.
		String[] detectorNames = ((StdCurveDataSource) getDataSource()).getDetectorNames();

		List newDetectorList = new ArrayList();
		newDetectorList.add(allStr);
		if (detectorNames != null) {
			newDetectorList.addAll(Arrays.asList(detectorNames));
		}

		// only remove and add detector if there is a change
		if (!oldDetectorList.equals(newDetectorList)) {
			cb.removeAllItems();
			for (Iterator it = newDetectorList.iterator(); it.hasNext();) {
				final String detectorName = (String) it.next();
				if (detectorName != null) {
					mDetectorComboBox.addItem(detectorName);
				}
			}

			// Restore the previously selected detector
			if (previouslySelectedDetector != null && newDetectorList.contains(previouslySelectedDetector)) {
				mDetectorComboBox.setSelectedItem(previouslySelectedDetector);
			}
		}
	}

	/**
	 * Builds a new colour combo on each call: the PlotColour constants, rendered through
	 * I18N_HELPER, starting on FLAG_STATUS with the matching paint filter. Its height is copied
	 * from the detector combo, so mDetectorComboBox must already exist; createControlPanel calls
	 * getDetectorComboBox first.
	 */
	protected JComboBox getPlotColorComboBox() {

		final JComboBox plotColorComboBox = new JComboBox(PlotColour.values());
		plotColorComboBox.setName("StdCurvePlotPanel.plotColorComboBox");
		I18N_HELPER.setRenderer(plotColorComboBox);
		plotColorComboBox.setSelectedIndex(0);
		getDataSource().setPaintFilter(PlotColour.FLAG_STATUS.toString());
		updateUI();

		// Set the preferred size so that it doesn't change as components it depends on are hidden
		final Dimension d = new Dimension(SwingUtil.PREFERRED_COMBO_WIDTH, (int) mDetectorComboBox.getPreferredSize().getHeight());
		plotColorComboBox.setPreferredSize(d);

		// update the paint filter and legend when the plot colour changes
		plotColorComboBox.addActionListener(new ActionListener() {
			// On a change, the paint filter becomes the selected constant's name and the legend
			// reloads its items. Both steps are deferred to a later turn of the event thread.
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						getDataSource().setPaintFilter(plotColorComboBox.getSelectedItem().toString());
						mLegend.setColorables(mDataSource.getLegendItems());
						updateUI();
					}
				});
			}
		});
		return plotColorComboBox;
	}

	/**
	 * The field is assigned before updateDetectorComboBox, which calls back into this getter, so
	 * the nested call returns this combo instead of making another. The first fill puts the ALL
	 * text at index 0, which is then selected. The action listener is added only after that fill
	 * and selection, so neither step triggers it.
	 */
	private JComboBox getDetectorComboBox() {
		if (mDetectorComboBox == null) {
			mDetectorComboBox = new JComboBox();
			mDetectorComboBox.setName("StdCurveDetectorSelectionCombo");
			updateDetectorComboBox();
			mDetectorComboBox.setSelectedIndex(0);
			// set to null initially so we dont limit ourself to just one
			// detector in the datamodel
			((StdCurveDataSource) getDataSource()).setDetectorName(null);
			updateUI();

			// Set the preferred size so that it doesn't change as components it depends on are hidden
			final Dimension d = new Dimension(SwingUtil.PREFERRED_COMBO_WIDTH, (int) mDetectorComboBox.getPreferredSize().getHeight());
			mDetectorComboBox.setPreferredSize(d);

			mDetectorComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// The ALL text becomes a null detector name; any other entry is passed
							// on as its own name.
							String selectedItem = (String) mDetectorComboBox.getSelectedItem();
							String detectorName = I18nHelper.getMessage(I18nHelper.class, "ALL").equals(selectedItem) ? null : selectedItem;
							((StdCurveDataSource) getDataSource()).setDetectorName(detectorName);
							updateUI();
						}
					});
				}
			});
		}
		return mDetectorComboBox;
	}

	private JPanel createPlotPanel() {
		JPanel panel = getXYChart().getMainPanel();
		panel.setName("StdCurveXYChartMainPanel");
		return panel;
	}

	/**
	 * Built once; later calls, including those from setUserControlsVisible, return the same panel.
	 * Both combos are registered for saved settings under keys made from the panel name and the
	 * combo name, for example "stdCurveControlPanel.StdCurveDetectorSelectionCombo". Its
	 * visibility follows mIsShowUserControls at build time.
	 */
	private JPanel createControlPanel() {
		if (mControlPanel == null) {
			mControlPanel = createPlotSettingsPanel(new BorderLayout());
			mControlPanel.setOpaque(false);
			mControlPanel.setName("stdCurveControlPanel");
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
			JPanel panel = new JPanel(layout);
			panel.setName("stdCurveControlInnerPanel");
			panel.setOpaque(false);

			JLabel detectorLabel = new JLabel(I18nHelper.getMessage(I18nHelper.class, "DETECTOR"));
			detectorLabel.setName("StdCurveDetectorSelectionLabel");
			panel.add(detectorLabel);
			JComboBox detectorCB = getDetectorComboBox();
			panel.add(detectorCB);

			panel.add(new JLabel("   ")); // Provide a spacer between combo
			// boxes

			// add color selection combo box
			panel.add(getPlotColorLabel());
			JComboBox plotColorCB = getPlotColorComboBox();
			panel.add(plotColorCB);

			mControlPanel.add(panel, BorderLayout.NORTH);
			// add check box to save user setting
			Hashtable<String, JComponent> store = createKeyComponentStore();
			store.put(mControlPanel.getName() + "." + detectorCB.getName(), detectorCB);
			store.put(mControlPanel.getName() + "." + plotColorCB.getName(), plotColorCB);

			mSaveUserPrefCheckBox = createSaveSettingsCheckBox(mControlPanel.getName(), store);
			mControlPanel.add(mSaveUserPrefCheckBox, BorderLayout.SOUTH);
			mControlPanel.setVisible(mIsShowUserControls);
		}
		return mControlPanel;
	}
}
