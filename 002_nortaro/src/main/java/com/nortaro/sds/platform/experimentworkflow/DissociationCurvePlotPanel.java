/*
 * Shows melting-curve analysis results for the wells selected on a plate grid, as a chart of
 * either raw or derivative curves with a vertical Tm bar, a legend, and combo boxes for plot type,
 * detector filter and color scheme. Grid selection, analysis-session and plate change events all
 * lead to updateGraph, which rebuilds the curves of two DissociationCurveDataModel instances, sets
 * their edges and the Tm value, and then calls selectGraph to put the chosen model on the shared
 * grapher. Most widgets are built lazily by getters and cached in fields, so build order matters:
 * getPlotPanel creates the chart icon panel and popup menu before the control and main panels use
 * them. Each plot type keeps its own PlotProperties, stored on the experiment and reapplied when
 * it is shown. unInitialize detaches the listeners and empties the models.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.IColorable;
import com.nortaro.sds.platform.actions.CopyToClipboardAction;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.charting.common.ChartImageIconPanel;
import com.nortaro.sds.platform.charting.common.ColorManager;
import com.nortaro.sds.platform.charting.common.IColorManager;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.DissociationCurveDataModel.PlotColor;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.DoubleTextField;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.BGrapherWithVerticalLine;
import com.nortaro.sds.platform.swing.plot.GraphBarEvent;
import com.nortaro.sds.platform.swing.plot.GraphBarEventListener;
import com.nortaro.sds.platform.swing.plot.ICurveFamilyDataModel;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.plot.LinePlotDataRenderer;
import com.nortaro.sds.platform.swing.plot.MCPlotData;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.StackLayout;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.MathUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jdesktop.swingx.border.DropShadowBorder;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Acts as the grid selection listener through valueChanged, and keeps the raw and derivative
 * models in step so switching plot type needs no recalculation.
 */
public class DissociationCurvePlotPanel extends AbstractPlotPanel
{
	/**
	 * Stands in for the results when the experiment has no "MC" session, so updateGraph can read
	 * length and build its map without null checks.
	 */
	private static final MCAnalysisResult[] EMPTY_ANALYSIS_RESULTS = new MCAnalysisResult[] {};

	private static final long serialVersionUID = -6107165379529568005L;
	/**
	 * Formats Tm values with at most two fraction digits, for example 82.456f is shown as "82.46"
	 * and 80.0f as "80".
	 */
	public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("###.##");
	
	/**
	 * Resolved once when the class loads; getBGrapher also uses it as the initial chart title.
	 */
	public static final String TITLE = I18nHelper.getMessage(DissociationCurvePlotPanel.class, "DissociationCurvePlotPanel.TITLE");
	private static final String TEMPERATURE_AXIS_KEY = "DissociationCurvePlotPanel.TEMPERATURE_AXIS";
	private static final String RAW_AXIS_KEY = "DissociationCurvePlotPanel.RAW_AXIS";
	private static final String REPORTER_RAW_AXIS_KEY = "DissociationCurvePlotPanel.REPORTER_RAW_AXIS";
	private static final String DERIVATIVE_AXIS_KEY = "DissociationCurvePlotPanel.DERIVATIVE_AXIS";	
	private static final String REPORTER_DERIVATIVE_AXIS_KEY = "DissociationCurvePlotPanel.REPORTER_DERIVATIVE_AXIS";
	/**
	 * Prefix shown with the Tm bar text on the grapher.
	 */
	static final String LABEL_TM_KEY = "DissociationCurvePlotPanel.LABEL_TM";
	private static final String CBO_ITEM_RAW_KEY = "DissociationCurvePlotPanel.CBO_ITEM_RAW";
	private static final String CBO_ITEM_DERIVATIVE_KEY = "DissociationCurvePlotPanel.CBO_ITEM_DERIVATIVE";	

	private static final Color DEFAULT_TM_BAR_COLOR = new Color(20, 100, 233);
	/**
	 * Key under which the raw plot's PlotProperties are stored on and looked up from the
	 * experiment.
	 */
	private static final String RAW_PLOT_PROPERTIES_KEY = "DissociationPlot.Raw";
	
	private static final String DERIVATIVE_PLOT_PROPERTIES_KEY = "DissociationPlot.Derivative";
	
	/**
	 * Resource key of the message shown on the empty panel when the plate has no reagents.
	 */
	public static final String EMPTY_LABEL = "DissociationCurvePlotPanel.EMPTY_LABEL";
	/**
	 * Both keys are translated and used as the names under which the plot and empty panels are
	 * added to the stacked content panel.
	 */
	private static final String PLOT_PANEL = "DissociationCurvePlotPanel.PLOT_PANEL";
	private static final String EMPTY_PANEL = "DissociationCurvePlotPanel.EMPTY_PANEL";
	
	/**
	 * Shown when every selected well is counted as bad by updateGraph; WARNING_CERTAIN_WELLS is
	 * used when only some are.
	 */
	private static final String WARNING_ALL_WELLS = I18nHelper.getMessage(DissociationCurvePlotPanel.class, "DissociationCurvePlotPanel.WARNING_ALL_WELLS");
	private static final String WARNING_CERTAIN_WELLS = I18nHelper.getMessage(DissociationCurvePlotPanel.class, "DissociationCurvePlotPanel.WARNING_CERTAIN_WELLS");
	/**
	 * Default top edge of both models when there is no data, and the fallback top of the
	 * derivative model when the computed maximum is 0.
	 */
	private static final float MAX_DRN = 6;
	/**
	 * Legend column count used only by the four-argument constructor.
	 */
	private static final int NUMBER_OF_LEGEND_COLUMNS = 4;
	private JPanel mainPanel;
	private JPanel panControl;
	private JPanel emptyPanel;
	private JPanel contentPanel;
	private JPanel chartPanel;
	private StackLayout cardStacker;
	
	private JTextField txtTm;
	private JComboBox cboColor;
	private JComboBox cboPlot;
	private JComboBox cboProbe;
	/**
	 * One grapher serves both plot types; selectGraph swaps in the raw or derivative model.
	 */
	private BGrapherWithVerticalLine mBGrapher;
	/**
	 * Both models are filled together in updateGraph, so switching plot type shows data that
	 * already exists.
	 */
	private DissociationCurveDataModel mRnGraphModel;
	private DissociationCurveDataModel mDRnGraphModel;

	private PlotProperties rawPlotProperties;
	private PlotProperties derivativePlotProperties;
	
	/**
	 * Detached and reattached around the reset in selectGraph.
	 */
	private TmGraphBarEventListener tmBarListener = new TmGraphBarEventListener();
	/**
	 * Largest Tm among the displayed results, or the value last entered in the Tm field or taken
	 * from a bar event.
	 */
	private float tmValue;
	/**
	 * True once Tm comes from the text field or the bar; each updateGraph sets it back to false.
	 */
	private boolean isUserChangeTmValue = false;
	
	/**
	 * Detector names now listed in the probe combo, without the leading "ALL" entry; compared
	 * against fresh names to skip needless rebuilds.
	 */
	private ArrayList<String> cboProbeItems = new ArrayList<String>();
	/**
	 * Decides the plot combo's items, the initial bar visibility and whether updateGraph updates
	 * the warning message.
	 */
	private boolean mIsAnalysis;
	private JPanel mMessageAndChartIconPanel;
	private JPanel mMessagePanel;
	private ChartImageIconPanel chartIconImagePanel;
	/**
	 * Recreated by selectGraph for the current plot type; serves print, save and plot-property
	 * actions and getDissociationImage.
	 */
	private DissociationPlotActionListener actionListener;
	private SDSPopupMenu popupMenu;
	private JMenuItem saveAsMenuItem;
	private JMenuItem printMenuItem;
	/**
	 * Supplies the legend entries for the Well color scheme, chosen by plate type.
	 */
	protected IColorManager wellColorManager;
	private LegendPanel mLegend;

	// Warning message should be appeared in the left-center side of BGrapher
	private String mWarningMessage;
	private boolean mIsShowUserControls;
	private JPanel chartMainPanel;
	/**
	 * Cached so the very same instance can be removed and added back around combo rebuilds.
	 */
	private ActionListener probeComboListener;
	/**
	 * Selection remembered by setCboPlotRaw and setCboPlotDerivative and restored by
	 * setCboPlotSelected.
	 */
	private Object plotSelected;
	/**
	 * Held so unInitialize can remove the listener from both the experiment and the plate.
	 */
	private PropertyChangeListener mPlateListener;

	/**
	 * Uses a default LegendPanel and TITLE as component name; it leaves the control panel at its
	 * default visibility and assigns mPlateListener in the same statement that creates the
	 * listener.
	 */
	public DissociationCurvePlotPanel(final IExperiment experiment, GridSelectionModel model, final boolean isAnalysis)
	{
		super(experiment, model);
		setName(TITLE);
		mLegend = new LegendPanel();
		mLegend.setVisible(true);
		// mExperiment is the inherited field filled by the superclass constructor, so this must
		// follow super.
		wellColorManager = ColorManager.getInstanceForPlate(mExperiment.getPlate().getPlateType(), true);
		
		mIsAnalysis = isAnalysis;
		// Reuses properties already stored on the experiment so earlier chart settings come back;
		// otherwise builds defaults named with the lookup key and given temperature and axis
		// labels.
		rawPlotProperties = experiment.getPlotProperties(RAW_PLOT_PROPERTIES_KEY);
		if (rawPlotProperties == null)
		{
			rawPlotProperties = new PlotProperties();
			rawPlotProperties.setName(RAW_PLOT_PROPERTIES_KEY);
			rawPlotProperties.setXLabel(i18nHelper.getMessage(TEMPERATURE_AXIS_KEY));
			rawPlotProperties.setYLabel(i18nHelper.getMessage(RAW_AXIS_KEY));
		}
		
		derivativePlotProperties = experiment.getPlotProperties(DERIVATIVE_PLOT_PROPERTIES_KEY);
		if (derivativePlotProperties == null)
		{
			derivativePlotProperties = new PlotProperties();
			derivativePlotProperties.setName(DERIVATIVE_PLOT_PROPERTIES_KEY);
			derivativePlotProperties.setXLabel(i18nHelper.getMessage(TEMPERATURE_AXIS_KEY));
			derivativePlotProperties.setYLabel(i18nHelper.getMessage(DERIVATIVE_AXIS_KEY));
		}
		
		// One listener serves both sources: any change redraws with the current grid selection and
		// refreshes both combos, and only detector or marker task map changes re-check whether the
		// empty panel must cover the plot.
		PropertyChangeListener pcl = mPlateListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent pce)
			{
				updateGraph(getGridSelectionModel().getSelectedCoordinates());
				updateTargetComboBox();
				updateColorComboBox();				
				if (IPlate.DETECTOR_TASK_MAP.equals(pce.getPropertyName()) || IPlate.MARKER_TASK_MAP.equals(pce.getPropertyName()))
					possiblyRefreshView();
			}
		};

		((IEventSource) getExperiment()).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
		((IEventSource) experiment.getPlate()).addPropertyChangeListener(pcl);
		// Listener registration comes before init, and init builds the whole component tree;
		// nothing here calls updateGraph directly, so curves appear on the first event that does.
		getGridSelectionModel().addGridSelectionListener(this);
		init();
		// Decides from the reagent count whether the empty panel starts out covering the plot.
		possiblyRefreshView();
		
		// The panel must be focusable for the copy action, which is registered both as a focus
		// listener and in the ActionMap under its own name.
		setFocusable(true);
		ActionMap map = getActionMap();
		// Obtains the copy-to-clipboard action as the "copyToClipboardAction" bean of the
		// application context.
		ConfigurableApplicationContext context = SDSApplicationContextFactory.buildContext();
		CopyToClipboardAction ctca = (CopyToClipboardAction) context.getBean("copyToClipboardAction");
		addFocusListener(ctca);
		map.put(ctca.getName(), ctca);
	}

   /**
    * Same setup as the other constructor, except the legend has NUMBER_OF_LEGEND_COLUMNS columns,
    * the component name is the simple class name, and the user controls are shown or hidden by the
    * extra flag.
    */
   public DissociationCurvePlotPanel(final IExperiment experiment, GridSelectionModel model, final boolean isAnalysis, final boolean isShowUserControls)
   {
      super(experiment, model);
      setName(DissociationCurvePlotPanel.class.getSimpleName());
      mLegend = new LegendPanel(NUMBER_OF_LEGEND_COLUMNS);
		mLegend.setVisible(true);
		wellColorManager = ColorManager.getInstanceForPlate(mExperiment.getPlate().getPlateType(), true);
		
		mIsAnalysis = isAnalysis;
		mIsShowUserControls = isShowUserControls;
		rawPlotProperties = experiment.getPlotProperties(RAW_PLOT_PROPERTIES_KEY);
		
		if (rawPlotProperties == null)
		{
			rawPlotProperties = new PlotProperties();
			rawPlotProperties.setName(RAW_PLOT_PROPERTIES_KEY);
			rawPlotProperties.setXLabel(i18nHelper.getMessage(TEMPERATURE_AXIS_KEY));
			rawPlotProperties.setYLabel(i18nHelper.getMessage(RAW_AXIS_KEY));
		}
		
		derivativePlotProperties = experiment.getPlotProperties(DERIVATIVE_PLOT_PROPERTIES_KEY);		
		if (derivativePlotProperties == null)
		{
			derivativePlotProperties = new PlotProperties();
			derivativePlotProperties.setName(DERIVATIVE_PLOT_PROPERTIES_KEY);
			derivativePlotProperties.setXLabel(i18nHelper.getMessage(TEMPERATURE_AXIS_KEY));
			derivativePlotProperties.setYLabel(i18nHelper.getMessage(DERIVATIVE_AXIS_KEY));
		}
		
		PropertyChangeListener pcl = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent pce)
			{
				updateGraph(getGridSelectionModel().getSelectedCoordinates());
				updateTargetComboBox();
				updateColorComboBox();				
				if (IPlate.DETECTOR_TASK_MAP.equals(pce.getPropertyName()) || IPlate.MARKER_TASK_MAP.equals(pce.getPropertyName()))
					possiblyRefreshView();
			}
		};

		((IEventSource) getExperiment()).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
		((IEventSource) experiment.getPlate()).addPropertyChangeListener(pcl);
		getGridSelectionModel().addGridSelectionListener(this);
		init();
		possiblyRefreshView();
		
		setFocusable(true);
		ActionMap map = getActionMap();
		ConfigurableApplicationContext context = SDSApplicationContextFactory.buildContext();
		CopyToClipboardAction ctca = (CopyToClipboardAction) context.getBean("copyToClipboardAction");
		addFocusListener(ctca);
		map.put(ctca.getName(), ctca);
		// Stored after registration; unInitialize needs it to remove the listener again.
		mPlateListener = pcl;
		// Runs after init because getControlPanel was already built inside getPlotPanel; this only
		// changes its visibility.
		setUserControlsVisible(isShowUserControls);
   }

	@Override
	public String getTitle()
	{
		return TITLE;
	}
	
	/**
	 * Initilizes BGrapher and its settings. Tool tip for BGrapher is enabled.
	 * 
	 * @return	Initialized BGrapher
	 */
	public BGrapherWithVerticalLine getBGrapher()
	{
		// Built on first use; getPlotPanel creates popupMenu before this runs, so the menu is
		// attached as a mouse listener.
		if (mBGrapher == null)
		{
			mBGrapher = new BGrapherWithVerticalLine();
			mBGrapher.setName("DissociationCurvePlot");
			mBGrapher.setToolTipsEnabled(true);			
			mBGrapher.setTitle(getTitle());
			mBGrapher.setXAxisLegend(i18nHelper.getMessage(TEMPERATURE_AXIS_KEY));
			mBGrapher.setYAxisLegend(i18nHelper.getMessage(RAW_AXIS_KEY));
			mBGrapher.setAutoScaleX(true);
			mBGrapher.setAutoScaleY(true);
			mBGrapher.setScalable(false);

			mBGrapher.setLineDraw(true);
			mBGrapher.setPointDraw(false);
			// Starts on the raw model; selectGraph later replaces the model by plot type.
			mBGrapher.setCurveFamilyDataModel(getRawPlotDataModel());
			mBGrapher.setBarTextVisible(true);			
			mBGrapher.setBarTextPrefix(i18nHelper.getMessage(LABEL_TM_KEY));
			mBGrapher.setBarDotted(true);
			mBGrapher.setGraphMarginBottom(48);
			// Initial bar visibility follows the analysis flag; updateTmBar replaces it with an
			// unomitted-wells rule whenever selectGraph runs.
			mBGrapher.setBarVisible(mIsAnalysis);
			
			mBGrapher.addMouseListener(popupMenu);
		}
		return mBGrapher;
	}

	/**
	 * Returns panel for Legend.
	 * @return	Panel for Legend
	 */
	public JPanel getLegend()
	{
		return mLegend;
	}

	/**
	 * Update 'Color' Combo Box per Well, Sample, and Probe.
	 * Automatically, change plot color depends on the selected item from the ComboBox
	 */
	private void updateColorComboBox()
	{
		
		//TODO: Maybe we can be smarter about when we need to load the combos.
		JComboBox colorCb = getColorComboBox();
		// Clearing and refilling makes Swing select the first added item, WELL, so the listener
		// switches both models back to Well colors after each plate or session event.
		colorCb.removeAllItems();
		
		for (String cbItem : getColorComboBoxItems())
		{
			colorCb.addItem(cbItem);
		}
	}
	
	/**
	 * Get ComboBox for Colors
	 * @return	Color Combo Box
	 */
	JComboBox getColorComboBox()
	{
		if (cboColor == null)
		{
			// Items depend on current plate content; see getColorComboBoxItems.
			Vector<String> comboBoxItems = getColorComboBoxItems();
			cboColor = new JComboBox(new DefaultComboBoxModel(comboBoxItems));
			cboColor.setName("DissociationCurvePlot.ColorCombo");
			cboColor.setPreferredSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			cboColor.setMaximumSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			cboColor.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					JComboBox cb = (JComboBox) ae.getSource();
					Object plotColor = cb.getSelectedItem();					
					// A null selection, as during removeAllItems, matches no label, so only
					// updateLegend runs and it ignores null.
					if (I18nHelper.getMessage(I18nHelper.class, "WELL").equals(plotColor))
						changePlotColor(PlotColor.Well);
					else if (I18nHelper.getMessage(I18nHelper.class, "SAMPLE").equals(plotColor))
						changePlotColor(PlotColor.Sample);
					else if (I18nHelper.getMessage(I18nHelper.class, "DETECTOR").equals(plotColor))
						changePlotColor(PlotColor.Target);
					updateLegend();
				}
			});
		}
		return cboColor;
	}
	
	/**
	 * A method to change plot color
	 * @param pc	Plot Color to use
	 */
	private void changePlotColor(PlotColor pc)
	{
		// Both models get the same scheme so a later switch of plot type keeps the chosen colors.
		getRawPlotDataModel().setPlotColor(pc);
		getDerivativePlotDataModel().setPlotColor(pc);
	}
	
	@SuppressWarnings("unchecked")
	private Vector<String> getColorComboBoxItems()
	{
		// WELL is always offered; SAMPLE only if some unomitted well holds an ISample, DETECTOR
		// only if some well has a non-empty task list. For example, with sample features only on
		// well 5 and no tasks anywhere, the items are WELL and SAMPLE; with a null well array only
		// WELL remains.
		IWell[] wells = getExperiment().getPlate().getUnomittedWells();
		int numOfWells = wells != null ? wells.length : 0;

		int i = 0;
		boolean foundSamples = false;
		// Stops at the first well holding a sample, so the scan is at most one pass.
		while (!foundSamples && i < numOfWells)
		{
		   Object sample = wells[i].getFeatureValue(Feature.SAMPLE);
		   if (sample != null && (sample instanceof ISample))
		   {
		      foundSamples = true;
		   }
		   else
		   {
		      i++;
		   }
		}

		// Reset so the detector scan starts from the first well again.
		i = 0;
		boolean foundProbes = false;
		while (!foundProbes && i < numOfWells)
		{
		   // Requires the DETECTOR_TASK feature of every well to be a DetectorTaskList or null.
		   DetectorTaskList detectorTaskList = (DetectorTaskList) wells[i].getFeatureValue(Feature.DETECTOR_TASK);
		   if (detectorTaskList != null && detectorTaskList.size() > 0)
		   {
		      foundProbes = true;
		   }
		   else
		   {
		      i++;
		   }
		}   
		
		Vector<String> comboBoxItems = new Vector<String>(4);
		comboBoxItems.add(i18nHelper.getMessage("WELL"));
		if (foundSamples)
		{
			comboBoxItems.add(i18nHelper.getMessage("SAMPLE"));
		}
		if (foundProbes)
		{
		    comboBoxItems.add(i18nHelper.getMessage("DETECTOR"));
		}
		return comboBoxItems;
	}

	public JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			// Message and icon row on top, grapher filling the rest; needs chartIconImagePanel
			// from initChartImageIconPanel.
			mainPanel = new JPanel(new BorderLayout());
			mainPanel.setName("mainPanel");
			mainPanel.add(getMessageAndChartIconPanel(), BorderLayout.NORTH);
			mainPanel.add(getBGrapher(), BorderLayout.CENTER);
		}
		return mainPanel;
	}	

	/**
	 * Get panel for warning messages and charticon image of print and save as.
	 * Warning message is appeared at the left, and charticon is appeared at the right.
	 * 
	 * @return	Panel for Warning Message and ChartIcon Image
	 */
	private JPanel getMessageAndChartIconPanel()
	{
		if (mMessageAndChartIconPanel == null)
		{
			// The message cell takes all extra width with vertical padding; the icon panel sits in
			// column 1, pinned east with no extra width.
			mMessageAndChartIconPanel = new JPanel(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();

			gbc.weightx = 1;
			gbc.insets = new Insets(5, 0, 5, 0);
			mMessageAndChartIconPanel.add(getMessagePanel(), gbc);
			gbc.weightx = 0;
			gbc.gridx = 1;
			gbc.anchor = GridBagConstraints.EAST;
			gbc.insets = new Insets(0, 0, 0, 0);
			// chartIconImagePanel must already exist here, which getPlotPanel ensures by calling
			// initChartImageIconPanel first.
			mMessageAndChartIconPanel.add(chartIconImagePanel, gbc);
		}
		return mMessageAndChartIconPanel;
	}

	/**
	 * Initialize JPanel and BOrderLayout.
	 * @return	Initailized MessagePanel
	 */
	private JPanel getMessagePanel()
	{
		if (mMessagePanel == null)
		{
			mMessagePanel = new JPanel(new BorderLayout());
			// Placeholder so the panel has content before any warning is set.
			mMessagePanel.add(new JLabel(), BorderLayout.CENTER);
		}
		return mMessagePanel;
	}

	// This is a method to set or change warning message on UI.
	private void setWarningMessage(String message)
	{
		// Identity comparison is enough because callers pass only null or one of the two static
		// warning strings, so an unchanged warning rebuilds nothing.
		if (message != mWarningMessage)
		{
			mWarningMessage = message;
			JPanel messagePanel = new JPanel();
			if (mWarningMessage == null)
			{
				JComponent component = new JLabel();
				messagePanel.add(component, BorderLayout.CENTER);
			}
			else
			{
				// Wraps at word boundaries within 25 columns; disabled and uneditable, with the
				// disabled color set to the normal foreground so the text looks ordinary but
				// cannot be edited.
				JTextArea textArea = new JTextArea(message);
				textArea.setLineWrap(true);
				textArea.setWrapStyleWord(true);
				textArea.setColumns(25);
				textArea.setBorder(null);
				Color color = textArea.getForeground();
				textArea.setEditable(false);
				textArea.setDisabledTextColor(color);
				textArea.setOpaque(false);
				textArea.setEnabled(false);
				JComponent component = textArea;

				// The warning icon is loaded relative to this class's package.
				messagePanel.add(new JLabel(new ImageIcon(DissociationCurvePlotPanel.class.getResource("warning.gif"))),
						BorderLayout.WEST);
				messagePanel.add(component, BorderLayout.CENTER);
				// Black frame and yellow opaque background set the warning off from the chart.
				messagePanel.setBorder(new CompoundBorder(new LineBorder(Color.black, 2), new EmptyBorder(2, 2, 2, 2)));
				messagePanel.setOpaque(true);
				messagePanel.setBackground(Color.yellow);
			}
			// The content changes while the panel may be showing, so revalidate and repaint are
			// needed to lay out and draw the new message.
			getMessagePanel().removeAll();
			getMessagePanel().add(messagePanel, BorderLayout.CENTER);
			getMessagePanel().revalidate();
			getMessagePanel().repaint();
		}
	}
	
	/**
	 * Shows or hides the user controls.
	 * @param showControls	true to show the user controls
	 */
	public void setUserControlsVisible(boolean showControls)
	{
		// Builds the control panel first if it does not exist yet.
		getControlPanel().setVisible(showControls);
	}
	

	/**
	 * This method initIds the combo boxes (Plot, Probe, Color) and the Save user preference check box.
	 * @return JPanel Control Panel for Dissociation Curve Plot
	 */
	private JPanel getControlPanel()
	{
		if (panControl == null)
		{
			// Three label and combo pairs for plot, detector and color sit left-aligned on top,
			// with the save-settings check box at the bottom.
			panControl = ExperimentPlotPanel.createPlotSettingsPanel(new BorderLayout());
			panControl.setOpaque(false);
			panControl.setName("mcControlPanel");
			
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.setOpaque(false);
			panel.setName("DissociationCurvePlot.panControl");
			
			JLabel lblPlot = new JLabel(i18nHelper.getMessage("PLOT"));
			lblPlot.setName("DissociationCurvePlot.PlotLabel");
			panel.add(lblPlot);
			JComboBox plotCB = getPlotComboBox();
			panel.add(plotCB);
			
			JLabel lblProbe = new JLabel(i18nHelper.getMessage("DETECTOR"));
			lblProbe.setName("DissociationCurvePlot.ProbeLabel");
			panel.add(lblProbe);
			JComboBox probeCB = getProbeComboBox();
			panel.add(probeCB);			

			JLabel lblColor = new JLabel(i18nHelper.getMessage("COLOR"));
			lblColor.setName("DissociationCurvePlot.ColorLabel");
			panel.add(lblColor);
			JComboBox colorCB = getColorComboBox();
			panel.add(colorCB);

			panControl.add(panel, BorderLayout.NORTH);

			Hashtable<String, JComponent> store = ExperimentPlotPanel.createKeyComponentStore();
			
			// Keys join the panel name and the combo name, for example
			// "mcControlPanel.DissociationCurvePlot.PlotCombo", so the save-settings check box can
			// find each combo.
			store.put(panControl.getName() + "." + plotCB.getName(), plotCB);
			store.put(panControl.getName() + "." + probeCB.getName(), probeCB);
			store.put(panControl.getName() + "." + colorCB.getName(), colorCB);
			JCheckBox saveUserPrefCheckBox = ExperimentPlotPanel.createSaveSettingsCheckBox(panControl.getName(), store);
			panControl.add(saveUserPrefCheckBox, BorderLayout.SOUTH);
			// updateLegend reads cboColor directly, so it has to follow getColorComboBox.
			updateLegend();
		}
		return panControl;
	}

	/**
	 * Returns Derivative Plot Data Model. 
	 * Conditionally set Plot Color to Well.
	 * @return	DissociationCurveDataModel
	 */
	private DissociationCurveDataModel getDerivativePlotDataModel()
	{
		// Built on first use with the Well color scheme, like the raw model.
		if (mDRnGraphModel == null)
		{
			mDRnGraphModel = new DissociationCurveDataModel(getExperiment());
			mDRnGraphModel.setPlotColor(PlotColor.Well);
		}
		return mDRnGraphModel;
	}
	
	/**
	 * This method initIds ComboBox of probe list.
	 * If a probe value is changed, then graph changes		
	 * @return	Combo Box of Probe
	 */
	private JComboBox getProbeComboBox()
	{
		if (cboProbe == null)
		{
			// Starts with no items; updateTargetComboBox and resetProbeComboBox fill it.
			cboProbe = new JComboBox();
			cboProbe.setName("DissociationCurvePlot.ProbeCombo");
			cboProbe.setPreferredSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			cboProbe.setMaximumSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			cboProbe.addActionListener(getProbeComboListener());
		}
		return cboProbe;
	}
	
	/**
	 * On a probe choice, collects the coordinates of unomitted wells: every non-null well for
	 * "ALL", otherwise each well with a task whose detector name matches. A well is added once per
	 * matching task. The result becomes the grid selection and is drawn at once.
	 */
	private ActionListener getProbeComboListener()
	{		
		if (probeComboListener == null)
		{
			probeComboListener = new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					String probeName = (String)((JComboBox)ae.getSource()).getSelectedItem();
					// A null selection produces no change in the grid selection.
					if (probeName != null)
					{
						List<GridCoordinate> coordinatesList = new ArrayList<GridCoordinate>();
						PlateType plateType = getExperiment().getPlate().getPlateType();
						IWell[] wells = getExperiment().getPlate().getUnomittedWells();
						int numOfWells = wells != null ? wells.length : 0;
						for (int i=0; i<numOfWells; i++)
						{
							IWell well = wells[i];
							if (well != null)
							{
								if (i18nHelper.getMessage("ALL").equals(probeName))
								{
									GridCoordinate coordinate = plateType.toCoordinate(well.getIndex());
									coordinatesList.add(coordinate);
								}
								else
								{
									DetectorTask[] tasks = well.getDetectorTasks();
									int numOfTasks = tasks != null ? tasks.length : 0;
									
									for (int j=0; j<numOfTasks; j++)
									{
										IDetector detector = tasks[j].getDetector();
										if (detector != null)
										{
											String name = detector.getName();
											if (name != null && probeName.equals(name))
											{
												GridCoordinate coordinate = plateType.toCoordinate(well.getIndex());
												coordinatesList.add(coordinate);
											}
										}
									}
								}
							}
						}
						
						
						
						GridCoordinate[] coordinates = coordinatesList.toArray(new GridCoordinate[]{});
						// Pushes the filtered wells to the shared grid selection, then redraws
						// with exactly that set.
						setSelectedCoordinates(coordinates);
						updateGraph(coordinates);
					}
				}
			};
		}
		return probeComboListener;
	}

	/**
	 * This method initIds Tm text field
	 * @return Tm text field
	 */
	private JTextField getTmTextField()
	{
		if (txtTm == null)
		{
			// Enter and focus loss parse the text the same way: empty text means 0, and only a
			// value that differs from the current Tm is stored, marked as a user change and moves
			// the bar. For example " 78.5 " gives 78.5, and nothing happens if Tm is already 78.5.
			txtTm = new DoubleTextField();
			txtTm.setName("DissociationCurvePlot.TmTextField");
			txtTm.setPreferredSize(new Dimension(80, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			txtTm.setText(NUMBER_FORMAT.format(getTmValue()));
			txtTm.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae)
				{
					String inputValue = txtTm.getText().trim();
					float tempTmValue = !"".equals(inputValue) ? Float.valueOf(inputValue).floatValue() : 0;
					if (getTmValue() != tempTmValue)
					{
						setTmValue(tempTmValue);
						setUserChangeTmValue(true);
						updateTmBar();
					}
				}
			});
			// Focus loss commits a typed value even when Enter was not pressed.
			txtTm.addFocusListener(new FocusListener() {
				public void focusLost(FocusEvent e)
				{
					String inputValue = txtTm.getText().trim();
					float tempTmValue = !"".equals(inputValue) ? Float.valueOf(inputValue).floatValue() : 0;
					if (getTmValue() != tempTmValue)
					{
						setTmValue(tempTmValue);
						setUserChangeTmValue(true);
						updateTmBar();
					}
				}
				
				public void focusGained(FocusEvent e)
				{
					// Do nothing
				}
			});
		}
		return txtTm;
	}
	
	/**
	 * If the probe list is changed, then Combo Box is updated.
	 */
	private void updateTargetComboBox()
	{
		// Collects distinct detector names across unomitted wells in first-seen order.
		ArrayList<String> probes = new ArrayList<String>();
		final IWell[] wells = getExperiment().getPlate().getUnomittedWells();
		int numOfWells = wells != null ? wells.length : 0;
		for (int i=0; i<numOfWells; i++)
		{
			IWell well = wells[i];
			DetectorTask[] tasks = well.getDetectorTasks();
			int numOfTasks = tasks != null ? tasks.length : 0;
			
			for (int j=0; j<numOfTasks; j++)
			{
				IDetector detector = tasks[j].getDetector();
				if (detector != null)
				{
					String name = detector.getName();
					if (name != null && !probes.contains(name))
					{
						probes.add(name);
					}
				}
			}
		}			
		
		// Order is ignored: with [A, B] shown and [B, A] found, sizes and mutual containsAll
		// match, so no rebuild occurs.
		if (cboProbeItems.size() == probes.size())
		{
			if (cboProbeItems.containsAll(probes) && probes.containsAll(cboProbeItems))
			{
				// no need to update the combo box
				return;
			}
		}
		
		cboProbeItems = probes;
		
		// The probe listener is detached while items change, so rebuilding does not filter wells
		// or reset the grid selection; it is added back at the end.
		JComboBox cboProbes = getProbeComboBox();
		cboProbes.removeActionListener(getProbeComboListener());
		cboProbes.removeAllItems();
		cboProbes.addItem(i18nHelper.getMessage("ALL"));
		int numOfProbes = probes != null ? probes.size() : 0;
		for (int i=0; i<numOfProbes; i++)
			cboProbes.addItem(probes.get(i));
		
		// "ALL" is always added, so the item count is at least one and the combo ends enabled.
		cboProbes.setEnabled(cboProbes.getItemCount() > 0);
		cboProbes.addActionListener(getProbeComboListener());

	}

	public boolean isUserChangeTmValue()
	{
		return isUserChangeTmValue;
	}

	public void setUserChangeTmValue(boolean isUserInputTmValue)
	{
		this.isUserChangeTmValue = isUserInputTmValue;
	}

	/**
	 * Return Tm value
	 * @return	Tm value (float)
	 */
	private float getTmValue()
	{
		return tmValue;
	}
	
	/**
	 * Set Tm value
	 * @param maxTm	Max Tm value
	 */
	private void setTmValue(final float maxTm)
	{
		this.tmValue = maxTm;
	}

	/**
	 * This method initIds Combo Box for Plot (Raw and Derivative).
	 * Every time that a plot drop down value is changed, action is applied to graph, tool bar, and popup menu.
	 * 
	 * @return	Combo Box for Plot
	 */
	private JComboBox getPlotComboBox()
	{
		// In analysis mode the derivative item comes first and is the default, with raw second;
		// otherwise raw is the only item.
		if (cboPlot == null)
		{
			if (mIsAnalysis)
			{
				cboPlot = new JComboBox(new DefaultComboBoxModel(new Object[] {
						i18nHelper.getMessage(CBO_ITEM_DERIVATIVE_KEY),
						i18nHelper.getMessage(CBO_ITEM_RAW_KEY) }));
				
			}
			else
			{
				cboPlot = new JComboBox(new DefaultComboBoxModel(new Object[] {
						i18nHelper.getMessage(CBO_ITEM_RAW_KEY) }));
			}
			cboPlot.setName("DissociationCurvePlot.PlotCombo");
			cboPlot.setPreferredSize(new Dimension(140, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			cboPlot.setMaximumSize(new Dimension(140, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
			cboPlot.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					
					// Properties for the new type are applied first, then selectGraph swaps the
					// model and refreshes listeners and the Y label.
					updateGraphWithPlotProperties(getPlotProperties(getPlotType()));
					selectGraph();
				}
			});
		}
		return cboPlot;
	}
	

	
	/**
	 * Returns Raw Plot Data Model. 
	 * Conditionally set Plot Color to Well.
	 * @return	DissociationCurveDataModel
	 */
	private DissociationCurveDataModel getRawPlotDataModel()
	{
		if (mRnGraphModel == null)
		{
			mRnGraphModel = new DissociationCurveDataModel(getExperiment());
			mRnGraphModel.setPlotColor(PlotColor.Well);
		}
		return mRnGraphModel;
	}
	
	/**
	 * Get panel for chart
	 * @return Panel for chart
	 */
	private JPanel getPlotPanel()
	{
		if (chartPanel == null)
		{
			 // The icon panel and popup must exist before getControlPanel and getMainPanel run,
			 // because getMessageAndChartIconPanel adds the icon panel and getBGrapher attaches
			 // the popup.
			 chartPanel = new JPanel();
			
			 initChartImageIconPanel();
			 initPopupMenu();
			 // Create graph page layout
			 chartPanel.setLayout(new GridBagLayout());
			 GridBagConstraints constraints = new GridBagConstraints();
			 constraints.fill = GridBagConstraints.BOTH;
			 constraints.anchor = GridBagConstraints.NORTHWEST;
			 constraints.ipadx = 1; 
			 constraints.ipady = 5;
			 constraints.gridx = 0; 
			 constraints.gridy = 0;
			 constraints.weightx = 1.0;
			 // Control panel goes in row 0 with full width and no vertical weight.
			 chartPanel.add(getControlPanel(), constraints);				 
			 constraints.gridx = 0;
			 constraints.gridy = 1;
			 constraints.weightx = 1.0;
			 constraints.weighty = 1.0;
			 // Inner chart panel: main panel in row 0, legend in row 1 with weighty 0.001, so
			 // nearly all height goes to the chart.
			 getChartPanel().add(getMainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
			 getChartPanel().add( mLegend, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.001, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
			 // Row 1 takes the remaining height through weighty 1.0 set just above.
			 chartPanel.add(getChartPanel(), constraints);
			 chartPanel.setBackground(Color.white);

			 // The plot combo already exists from getControlPanel, so getPlotType has a selection
			 // here.
			 updateGraphWithPlotProperties(getPlotProperties(getPlotType()));			 							
		 }
		return chartPanel;
	}
	
	public JPanel getChartPanel()
	{
		if (chartMainPanel == null)
		{
			chartMainPanel = new JPanel();
			chartMainPanel.setLayout(new GridBagLayout());
		}
		return chartMainPanel;
	}
	
	/**
	 * This method is called once from class constructor. 
	 * The aim of this method is to initiate panels and apply them to this panel.
	 */
	private void init()
	{
		BorderLayout layout = new BorderLayout();
		setLayout(layout);
		setOpaque(false);
		// Requesting the content panel builds the whole component tree, placed in a scroll pane
		// filling this panel.
		add(getScrollerPane(getContentPanel()), BorderLayout.CENTER);
	}

	/**
	 * Initiate JScroll Pane which includes all kind of panels.
	 * @param aPanel	A Panel for scrolling (Chart or Empty panel)
	 * @return	Roller Pane
	 */
	private JComponent getScrollerPane(JComponent aPanel)
	{
		JScrollPane jsp = new JScrollPane(aPanel);
		jsp.setOpaque(false);
		jsp.setBorder(null);
		jsp.getViewport().setOpaque(false);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		return jsp;
	}
	
	/** 
	 * Create a panel that stacks the chart panel and the empty panel.
	 * @return	Panel for chart and empty panel
	 */
	private JPanel getContentPanel()
	{
		if (contentPanel == null)
		{
			// Both the plot panel and the empty panel go on the stack; possiblyRefreshView decides
			// whether the empty panel covers the plot.
			contentPanel = new JPanel(getCardStacker());
			contentPanel.setOpaque(false);
			contentPanel.add(i18nHelper.getMessage(PLOT_PANEL), getPlotPanel());
			contentPanel.add(i18nHelper.getMessage(EMPTY_PANEL), getEmptyPanel());
		}
		return contentPanel;
	}
	
	/**
	 * Show the empty panel over the graph when the plate has no reagents.
	 */
	private void possiblyRefreshView()
	{
		// The empty panel is visible exactly when the plate has no reagents.
		getEmptyPanel().setVisible(getExperiment().getPlate().getNumberOfReagents() == 0);
		getContentPanel().repaint();
	}
	
	private StackLayout getCardStacker()
	{
		if (cardStacker == null)
		{
			cardStacker = new StackLayout();
		}
		return cardStacker;
	}
	
	private JPanel getEmptyPanel()
	{
		if (emptyPanel == null)
		{
			emptyPanel = new JPanel(new GridBagLayout());
			emptyPanel.setName("emptyMCPlotPanel");
			emptyPanel.setBackground(UIConstants.BLANKET_COLOR);
			// An empty mouse listener makes this panel receive mouse events itself, so clicks on
			// it do not reach the chart below.
			emptyPanel.addMouseListener(new MouseAdapter()
			{
			});

			JPanel messageHolder = new JPanel(new BorderLayout());
			messageHolder.setOpaque(false);
			messageHolder.setBorder(new DropShadowBorder());
			IconText label = new IconText(SwingUtil.INFO_ICON, i18nHelper.getMessage(EMPTY_LABEL), 20);
			label.setBackground(Color.WHITE);
			label.setFont(SDSFont.BIG_QUESTION);
			label.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			messageHolder.add(label);

			emptyPanel.add(messageHolder);
		}
		return emptyPanel;
	}
	
	private void initChartImageIconPanel()
	{
		// Holds print, save and plot-property actions set by selectGraph, plus a button that
		// toggles the legend.
		chartIconImagePanel = new ChartImageIconPanel(false);
		chartIconImagePanel.setName("MCChartImageIconPanel");
		chartIconImagePanel.add(new JideButton(mLegend.getToggleActionNoText()));
		
	}
	
	/**
	 * Initiate Popup menu with print and save as items.
	 */
	private synchronized void initPopupMenu()
	{
		// Pressing the mouse on the grapher also focuses this panel, where the copy action is
		// registered.
		popupMenu = new SDSPopupMenu()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				super.mousePressed(e);
				DissociationCurvePlotPanel.this.grabFocus();
			}
		};
		saveAsMenuItem = new JMenuItem();
		i18nHelper.setPropertiesFor(saveAsMenuItem, "saveAsAction");
		// Action commands SAVE and PRINT let the shared listener set in selectGraph tell the two
		// items apart.
		saveAsMenuItem.setActionCommand("SAVE");
		popupMenu.addMenuItem("saveAsMenuItem", saveAsMenuItem);
		popupMenu.addSeparator();
		printMenuItem = new JMenuItem();
		i18nHelper.setPropertiesFor(printMenuItem, "printAction");
		printMenuItem.setActionCommand("PRINT");
		popupMenu.addMenuItem("printMenuItem", printMenuItem);
	}

	/**
	 * Initiate probe combo box
	 */
	private void resetProbeComboBox(ArrayList<String> probes)
	{
		// Acts only while no probes are listed. All action listeners are removed during the fill
		// and restored afterwards. If probes is empty, cboProbeItems stays empty and the next
		// updateGraph tries again.
		if (cboProbeItems.size() == 0)
		{
			cboProbeItems = probes;
			JComboBox cboProbes = getProbeComboBox();
			cboProbes.removeAllItems();
			ActionListener[] listeners = cboProbes.getActionListeners();
			int numOfListeners = listeners != null ? listeners.length : 0;
			for (int i=0; i<numOfListeners; i++)
			{
				cboProbes.removeActionListener(listeners[i]);
			}
			cboProbes.addItem(i18nHelper.getMessage("ALL"));
			int numOfProbes = probes != null ? probes.size() : 0;
			for (int i=0; i<numOfProbes; i++)
				cboProbes.addItem(probes.get(i));
			
			cboProbes.setEnabled(cboProbes.getItemCount() > 0);
			
			for (int i=0; i<numOfListeners; i++)
			{
				cboProbes.addActionListener(listeners[i]);
			}
		}
	}
	
	/**
	 * Applies the data model, the Tm bar and the print/save listeners
	 * for the plot selected in the plot combo box.
	 */
	private void selectGraph()
	{
		
		// Chooses the model by the selected label; if the label matches neither, the grapher keeps
		// its current model and edges.
		BGrapherWithVerticalLine bGrapher = getBGrapher();
		ICurveFamilyDataModel model = null;

		if (this.getPlotComboBox().getSelectedItem().equals(i18nHelper.getMessage(CBO_ITEM_RAW_KEY)))
		{
			model = getRawPlotDataModel();
			bGrapher.setCurveFamilyDataModel(model);
			bGrapher.setPlotDataRenderer(new LinePlotDataRenderer(model));
			bGrapher.setCurveEdges(model.getCurveFamilyEdgeLeft(), model.getCurveFamilyEdgeRight(),
					model.getCurveFamilyEdgeTop(), model.getCurveFamilyEdgeBottom());
		}
		else if (this.getPlotComboBox().getSelectedItem().equals(i18nHelper.getMessage(CBO_ITEM_DERIVATIVE_KEY)))
		{
			
			model = getDerivativePlotDataModel();
			bGrapher.setCurveFamilyDataModel(model);
			bGrapher.setPlotDataRenderer(new LinePlotDataRenderer(model));
			bGrapher.setCurveEdges(model.getCurveFamilyEdgeLeft(), model.getCurveFamilyEdgeRight(),
					model.getCurveFamilyEdgeTop(), model.getCurveFamilyEdgeBottom());
		}
		// The bar listener is kept out of the reset and the bar repositioning, then attached
		// again.
		bGrapher.removeGraphBarEventListener(tmBarListener);
		bGrapher.reset();
		bGrapher.setLineDraw(true);
		bGrapher.setPointDraw(false);
		updateTmBar();
		bGrapher.addGraphBarEventListener(tmBarListener);
		
		// Print, save and property actions use the properties of the plot type now shown.
		PlotProperties plotProperties = (this.getPlotComboBox().getSelectedItem().equals(i18nHelper.getMessage(CBO_ITEM_RAW_KEY))) ?
				rawPlotProperties : derivativePlotProperties;
		// Kept so it can be detached from the menu items; the icon panel's clear calls drop its
		// old listeners.
		ActionListener oldActionListener = actionListener;
		actionListener = new DissociationPlotActionListener(this, plotProperties, getPlotType());
		chartIconImagePanel.clearPrintActionListener();
		chartIconImagePanel.clearSaveActionListener();
		chartIconImagePanel.clearPlotPropertyActionListener();
		chartIconImagePanel.setPrintActionListener(actionListener);
		chartIconImagePanel.setSaveAsActionListener(actionListener);
		chartIconImagePanel.setPlotPropertyActionListener(actionListener);
		updateYAxisLabel(bGrapher);
		// remove old ActionListener
		if (oldActionListener != null)
		{
			if (saveAsMenuItem != null)
				saveAsMenuItem.removeActionListener(oldActionListener);
			if (printMenuItem != null)
				printMenuItem.removeActionListener(oldActionListener);
		}

		// After this each menu item carries only the listener built here.
		if (saveAsMenuItem != null)
			saveAsMenuItem.addActionListener(actionListener);
		if (printMenuItem != null)
			printMenuItem.addActionListener(actionListener);
	}
	
	/**
	 * Requires that selectGraph has run, since actionListener is created there.
	 */
	public BufferedImage getDissociationImage()
	{
		return actionListener.createDissociationPlotImage();
	}
	
	/**
	 * Returns the translated label, which getPlotProperties and setPlotProperties compare with.
	 */
	private String getPlotType()
	{
		return this.getPlotComboBox().getSelectedItem().toString() ;
	}
	
	/**
	 * Returns null for an unknown label; updateGraphWithPlotProperties ignores null.
	 */
	public PlotProperties getPlotProperties(String plotType)
	{
		PlotProperties plotProperties = null;
		if (plotType.equals(i18nHelper.getMessage(CBO_ITEM_RAW_KEY)))
		{
			plotProperties = rawPlotProperties;
		}
		else if (plotType.equals(i18nHelper.getMessage(CBO_ITEM_DERIVATIVE_KEY)))
		{
			plotProperties = derivativePlotProperties;
		}
		return plotProperties;
	}

	/**
	 * Stores the properties for the named type and adds them to the experiment so the constructor
	 * finds them later; the graph is updated only if that type is currently shown.
	 */
	public void setPlotProperties(PlotProperties plotProperties, String plotType)
	{
		if (plotType.equals(i18nHelper.getMessage(CBO_ITEM_RAW_KEY)))
		{
			rawPlotProperties = plotProperties;
		}
		else if (plotType.equals(i18nHelper.getMessage(CBO_ITEM_DERIVATIVE_KEY)))
		{
			derivativePlotProperties = plotProperties;
		}
		getExperiment().addPlotProperties(plotProperties);
		if (getPlotType().equals(plotType))
		{
			updateGraphWithPlotProperties(plotProperties);
		}
	}
	
	/**
	 * Rebuilds the raw and derivative curves of the given coordinates from the
	 * melt curve analysis results and updates the curve edges and the Tm value.
	 */
	private void updateGraph(GridCoordinate[] coordinates)
	{
		// Needs at least one result whose first entry has more than one sample temperature;
		// otherwise both models are emptied and default edges are kept: Rn and DRn from 0 to
		// MAX_DRN, temperature 60 to 95, and Tm and its field left unchanged.
		int numOfCoordinates = coordinates != null ? coordinates.length : 0;
		IExperiment experiment = getExperiment();
		if (experiment == null)
			return;
		MCAnalysisSession session = (MCAnalysisSession) experiment.getAnalysisSession("MC");
		MCAnalysisResult[] results = session != null ? (MCAnalysisResult[]) session.getAnalysisResults() : EMPTY_ANALYSIS_RESULTS;
		int numOfResults = results.length;
		float minRn = 0.0f;
		float maxRn = MAX_DRN;
		float minDRn = 0.0f;
		float maxDRn = MAX_DRN;
		float minTemperature = 60;
		float maxTemperature = 95;
		float maxTm = 0f;
		
		Map<Integer, MCAnalysisResult> resultByWellNumber = initResultMap(results);

		// Only the first result's temperature count is checked here.
		if (numOfResults > 0 && results[0].getSampleTemperatures().length > 1)
		{
			int numberOfBadWells = 0;
			List<IPlotData[]> rnCurves = new ArrayList<IPlotData[]>(numOfCoordinates);
			List<IPlotData[]> dRnCurves = new ArrayList<IPlotData[]>(numOfCoordinates);
			boolean minMaxSet = false;
			for (int i = 0; i < numOfCoordinates; i++)
			{
				IWell well = experiment.getPlate().getWell(coordinates[i]);
				// Each coordinate must map to a well; wells without a result add no curve.
				int wellIndex = well.getIndex();
				MCAnalysisResult result = findResult(resultByWellNumber, wellIndex);
				if (result != null)
				{
					float[] temperatures = result.getSampleTemperatures();
					float[] rns = result.getRn();
					float[] dRns = result.getDerivativeRNs();
					float[] drnTemperatures = result.getDRnSampleTemperatures();
					
					// The reading count comes from the derivative array, and the same index is
					// used into the Rn and both temperature arrays.
					int numOfReadings = dRns != null ? dRns.length : 0;
					IPlotData[] rnPlots = new IPlotData[numOfReadings];
					IPlotData[] dRnPlots = new IPlotData[numOfReadings];
					for (int j = 0; j < numOfReadings; j++)
					{
						float rn = MathUtilities.getCleanFloatValue(rns[j]);
						float dRn = MathUtilities.getCleanFloatValue(dRns[j]);
						float temperature = MathUtilities.getCleanFloatValue(temperatures[j]);
						float drnTemperature = MathUtilities.getCleanFloatValue(drnTemperatures[j]);						
						
						// The first reading of all wells seeds the ranges. minRn changes only if
						// it is negative, so the raw bottom is never above 0, and maxTemperature
						// is not seeded, so the right edge is at least 95. For example, Rn 1.2 to
						// 3.4 over 65 to 94 gives raw edges 0 to 3.4 and 65 to 95.
						if (!minMaxSet)
						{
							if (rn < 0)
								minRn = rn;
							maxRn = rn;
							minDRn = maxDRn = dRn;
							minTemperature = temperature;
							minMaxSet = true;
						}
						if (rn > maxRn)
							maxRn = rn;
						if (rn < minRn)
							minRn = rn;
						if (dRn > maxDRn)
							maxDRn = dRn;
						if (dRn < minDRn)
							minDRn = dRn;
						if (temperature > maxTemperature)
							maxTemperature = temperature;
						if (temperature < minTemperature)
							minTemperature = temperature;
						// Tracks the largest Tm over all results with at least one reading;
						// starting at 0 means a negative Tm never wins.
						if (maxTm < result.getMaxTm())
							maxTm = result.getMaxTm();
						// Each point carries its well index and that well's Tm along with its x
						// and y values.
						rnPlots[j] = new MCPlotData(temperature, rn, wellIndex, result.getMaxTm());
						dRnPlots[j] = new MCPlotData(drnTemperature, dRn, wellIndex, result.getMaxTm());
					}
					// A result whose last derivative temperature is 0 counts as a bad well.
					if (drnTemperatures.length > 0)
					{
						// If the last derivative temperature is zero, then increase badWell.
						if (drnTemperatures[drnTemperatures.length - 1] == 0)
							numberOfBadWells++;
							
					}
					rnCurves.add(rnPlots);
					dRnCurves.add(dRnPlots);
				}
			
				if (mIsAnalysis)
				{
					// Runs once per coordinate with the running count, so the last call reflects
					// all wells: 0 bad clears the warning, bad equal to the coordinate count shows
					// WARNING_ALL_WELLS, otherwise WARNING_CERTAIN_WELLS.
					updateWarningMessage(coordinates, numberOfBadWells);
				}
			}
			getRawPlotDataModel().setCurves(rnCurves);
			getDerivativePlotDataModel().setCurves(dRnCurves);
			// Tm and its text follow the data; user values are overwritten here.
			setTmValue(maxTm);
			getTmTextField().setText(NUMBER_FORMAT.format(maxTm));
			// A zero maximum, as when all derivatives are 0, would give top equal to bottom, so it
			// falls back to MAX_DRN.
			if (maxDRn == 0)
				maxDRn = MAX_DRN;
		}
		else 
		{
			getRawPlotDataModel().setCurves(Collections.EMPTY_LIST);
			getDerivativePlotDataModel().setCurves(Collections.EMPTY_LIST);
		}
		// Both models share the temperature edges, which come from the Rn temperatures.
		getRawPlotDataModel().setCurveFamilyEdgeTop(maxRn);
		getRawPlotDataModel().setCurveFamilyEdgeBottom(minRn);
		getRawPlotDataModel().setCurveFamilyEdgeLeft(minTemperature);
		getRawPlotDataModel().setCurveFamilyEdgeRight(maxTemperature);
		getDerivativePlotDataModel().setCurveFamilyEdgeTop(maxDRn);
		getDerivativePlotDataModel().setCurveFamilyEdgeBottom(minDRn);
		getDerivativePlotDataModel().setCurveFamilyEdgeLeft(minTemperature);
		getDerivativePlotDataModel().setCurveFamilyEdgeRight(maxTemperature);
		// A rebuilt graph means Tm is computed again, not user-chosen.
		setUserChangeTmValue(false);
		
		// Update the probe combo box.
		if (cboProbeItems.size() == 0)			
		{
			// Fills the probe combo the first time any detector names exist.
			ArrayList<String> probes = new ArrayList<String>();
			IWell[] wells = experiment.getPlate().getUnomittedWells();
			int numOfWells = wells != null ? wells.length : 0;
			for (int i=0; i<numOfWells; i++)
			{
				IWell well = wells[i];
				DetectorTask[] tasks = well.getDetectorTasks();
				int numOfTasks = tasks != null ? tasks.length : 0;
				
				for (int j=0; j<numOfTasks; j++)
				{
					IDetector detector = tasks[j].getDetector();
					if (detector != null)
					{
						String name = detector.getName();
						if (name != null && !probes.contains(name))
						{
							probes.add(name);
						}
					}
				}
			}
			resetProbeComboBox(probes);
		}
		// Always ends by putting the chosen model, edges, Tm bar and actions on the grapher.
		selectGraph();
	}
	
	private void updateYAxisLabel(BGrapherWithVerticalLine bGrapher)
	{				
		// With a passive reference dye and the melt-curve normalization setting on, the standard
		// axis labels are used; otherwise the reporter labels. Both property objects get their Y
		// label replaced each time selectGraph runs.
		String passiveDye = getExperiment().getPlate().getPassiveReferenceDye();
		boolean isRoxNormalizationEnabled = getExperiment().getAnalysisProtocol().getMeltCurveSettings().isRoxNormalizationEnabled();
		if (passiveDye != null && isRoxNormalizationEnabled)
		{
			rawPlotProperties.setYLabel(i18nHelper.getMessage(RAW_AXIS_KEY));
			derivativePlotProperties.setYLabel(i18nHelper.getMessage(DERIVATIVE_AXIS_KEY));
		}
		else
		{
			rawPlotProperties.setYLabel(i18nHelper.getMessage(REPORTER_RAW_AXIS_KEY));
			derivativePlotProperties.setYLabel(i18nHelper.getMessage(REPORTER_DERIVATIVE_AXIS_KEY));
		}
		
		// The grapher shows the label of the plot type now selected.
		if (this.getPlotComboBox().getSelectedItem().equals(i18nHelper.getMessage(CBO_ITEM_RAW_KEY)))
		{
			bGrapher.setYAxisLegend(rawPlotProperties.getYLabel());
		}
		else
		{
			bGrapher.setYAxisLegend(derivativePlotProperties.getYLabel());
		}
		getBGrapher().invalidate();
		getBGrapher().repaint();
	}
	
	private void updateWarningMessage(GridCoordinate[] coordinates, int numberOfBadWells)
	{
		
		// Only called in analysis mode; coordinates also counts wells that had no result.
		if (numberOfBadWells == 0)
		{
			setWarningMessage(null);		// no bad wells, so no warning message
		}
		else if (numberOfBadWells == coordinates.length)
		{
			setWarningMessage(WARNING_ALL_WELLS);
		}
		else
		{
			setWarningMessage(WARNING_CERTAIN_WELLS);
		}
	}
	
	/**
	 * Keyed by getWellNumber and later looked up by well.getIndex(), so both must use the same
	 * numbering; with duplicate numbers the last result wins.
	 */
	private Map<Integer, MCAnalysisResult> initResultMap(MCAnalysisResult[] results)
	{
		Map<Integer, MCAnalysisResult> resultByWellNumber = new HashMap<Integer, MCAnalysisResult>();
		for (MCAnalysisResult result : results)
		{
			resultByWellNumber.put(result.getWellNumber(), result);
		}
		return resultByWellNumber;
	}
	
	/**
	 * Returns null when the well has no result.
	 */
	private MCAnalysisResult findResult(Map<Integer, MCAnalysisResult> results, int wellIndex)
	{
		return results.get(wellIndex);
	}
	
	/**
	 * Reads cboColor directly, so the color combo must already exist. A null selection leaves the
	 * legend unchanged, and an unmatched label clears it through the empty list.
	 */
	private void updateLegend()
	{
		Object comboValue = cboColor.getSelectedItem();
		if (comboValue != null)
		{
			Collection<IColorable> newItems = new ArrayList<IColorable>();
			if (comboValue.equals(i18nHelper.getMessage("WELL")))
			{
				newItems = wellColorManager.getLegendColorables();
			}
			else if (comboValue.equals(i18nHelper.getMessage("SAMPLE")))
			{
				for (ISample sample : mExperiment.getPlate().getSamples())
				{
					newItems.add(sample);
				}
			}
			else if (comboValue.equals(i18nHelper.getMessage("DETECTOR")))
			{
				for (IDetector detector : mExperiment.getPlate().getDetectors())
				{
					newItems.add(detector);
				}
			}
			mLegend.setColorables(newItems);
		}
	}

	/**
	 * Update graph according to the plot properties
	 */
	public void updateGraphWithPlotProperties(PlotProperties plotProperties)
	{
		// Null properties are ignored. Null title, colors and fonts keep the grapher's current
		// values, while visibility flags, autoscale and min and max edges are always applied.
		if (plotProperties != null)
		{
			BGrapher bGrapher = getBGrapher();

			// Sets plot title
			if (plotProperties.getTitle() != null)
			{
				bGrapher.setTitle(plotProperties.getTitle());
			}

			if (plotProperties.getTitleColor() != null)
			{
				bGrapher.setTitleLegendColor(plotProperties.getTitleColor());
			}
			bGrapher.setTitleLegendFont(FontUtil.getFont(bGrapher.getTitle(), plotProperties.getTitleFont() != null ? plotProperties
					.getTitleFont() : bGrapher.getTitleLegendFont()));
			bGrapher.setTitleVisible(plotProperties.isShowTitle());

			// Sets x and y legends
			if (plotProperties.getXLabel() != null)
			{
				bGrapher.setXAxisLegend(plotProperties.getXLabel());
			}
			bGrapher.setXLegendFont(FontUtil.getFont(bGrapher.getXAxisLegend(),
					plotProperties.getXFont() != null ? plotProperties.getXFont() : bGrapher.getXLegendFont()));

			if (plotProperties.getXColor() != null)
			{
				bGrapher.setXLegendColor(plotProperties.getXColor());
			}
			bGrapher.setGridXVisible(plotProperties.isXShowMajorTickLines());
			bGrapher.setMinGridXVisible(plotProperties.isXShowMinorTickLines());
			bGrapher.setTickXVisible(plotProperties.isXShowMajorTicks());
			bGrapher.setMinTickXVisible(plotProperties.isXShowMinorTicks());

			bGrapher.setAutoScaleX(plotProperties.isXAutoAdjust());
			// Fixed edges from the properties; selectGraph later sets curve edges from the model
			// again.
			bGrapher.setCurveEdgeLeft(Double.valueOf(plotProperties.getXMin()).floatValue());
			bGrapher.setCurveEdgeRight(Double.valueOf(plotProperties.getXMax()).floatValue());

			if (plotProperties.getYLabel() != null)
			{
				bGrapher.setYAxisLegend(plotProperties.getYLabel());
			}

			bGrapher.setLegendFont(FontUtil.getFont(bGrapher.getYAxisLegend(),
					plotProperties.getYFont() != null ? plotProperties.getYFont() : bGrapher.getLegendFont()));

			if (plotProperties.getYColor() != null)
			{
				bGrapher.setLegendColor(plotProperties.getYColor());
			}
			bGrapher.setGridYVisible(plotProperties.isYShowMajorTickLines());
			bGrapher.setMinGridYVisible(plotProperties.isYShowMinorTickLines());
			bGrapher.setTickYVisible(plotProperties.isYShowMajorTicks());
			bGrapher.setMinTickYVisible(plotProperties.isYShowMinorTicks());

			bGrapher.setAutoScaleY(plotProperties.isYAutoAdjust());
			bGrapher.setCurveEdgeBottom(Double.valueOf(plotProperties.getYMin()).floatValue());
			bGrapher.setCurveEdgeTop(Double.valueOf(plotProperties.getYMax()).floatValue());

			// Refresh UI
			bGrapher.getCurveFamilyDataModel().fireCurveFamilyEvent();
		}
	}

	/**
	 * Update Tm of graph.
	 */
	private void updateTmBar()
	{
		// Moves the bar to the current Tm; it stays visible only while the plate has unomitted
		// wells.
		getBGrapher().setWorldBarLoc(getTmValue());
		updateTmBarColor();
		IWell[] unOmittedWells = getExperiment().getPlate().getUnomittedWells();
		getBGrapher().setBarVisible(unOmittedWells != null && unOmittedWells.length > 0);
	}
	
	/**
	 * Set color of Tm Bar in Graph
	 */
	private void updateTmBarColor()
	{
		// Bar and bar text share one color.
		getBGrapher().setBarColor(DEFAULT_TM_BAR_COLOR);
		getBGrapher().setBarTextColor(DEFAULT_TM_BAR_COLOR);
	}
	
	@Override
	public void valueChanged(GridSelectionEvent gse)
	{
		// With no reagents the empty panel covers the plot, so no redraw is done.
		if (getExperiment().getPlate().getNumberOfReagents()!=0)
			updateGraph(gse.getCoordinates());
	}
	
	/**
	 * A bar event with a new value becomes the Tm: it is marked as a user change, shown formatted
	 * in the text field (81.237 shows "81.24"), and the bar color is reapplied.
	 */
	private class TmGraphBarEventListener implements GraphBarEventListener
	{
		public void handleGraphBarEvent(GraphBarEvent event)
		{
			if (event.getBarValue() != getTmValue())
			{
				setUserChangeTmValue(true);
				setTmValue(event.getBarValue());
				getTmTextField().setText(NUMBER_FORMAT.format(event.getBarValue()));
				updateTmBarColor();
			}
		}
	}
	
	/**
	 * Remembers the current plot and switches to raw; the plot combo's listener then reapplies
	 * properties and selectGraph. Pair with setCboPlotSelected to restore.
	 */
	public void setCboPlotRaw()
	{
		plotSelected = cboPlot.getSelectedItem();
		cboPlot.setSelectedItem(i18nHelper.getMessage(CBO_ITEM_RAW_KEY));
	}
	
	/**
	 * Without analysis mode the derivative item is absent, and a non-editable combo then keeps its
	 * current selection.
	 */
	public void setCboPlotDerivative()
	{
		plotSelected = cboPlot.getSelectedItem();
		cboPlot.setSelectedItem(i18nHelper.getMessage(CBO_ITEM_DERIVATIVE_KEY));
	}
	
	/**
	 * Restores the selection saved by the last setCboPlotRaw or setCboPlotDerivative.
	 */
	public void setCboPlotSelected()
	{
		cboPlot.setSelectedItem(plotSelected);
	}

   @Override
   public void unInitialize()
   {
      // The listeners come off while the experiment is still held; super.unInitialize lets it go.
      if (mPlateListener != null)
      {
         ((IEventSource) getExperiment()).removePropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, mPlateListener);
         ((IEventSource) getExperiment().getPlate()).removePropertyChangeListener(mPlateListener);
         // Cleared so a second call does not try to remove the listener again.
         mPlateListener = null;
      }
      super.unInitialize();
      // Emptying the models releases their curve data before the references are dropped.
      if (mRnGraphModel!=null)
         mRnGraphModel.setCurves(Collections.EMPTY_LIST);
      if (mDRnGraphModel!=null)
         mDRnGraphModel.setCurves(Collections.EMPTY_LIST);
      // Requires the grapher to exist, which the constructor ensures through init.
      mBGrapher.setCurveFamilyDataModel(null);
      mBGrapher = null;
      mRnGraphModel = null;
      mDRnGraphModel= null;
   }
}
