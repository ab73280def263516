/*
 * Draws a scatter plot of plus/minus analysis results, with one point per well and detector: x is
 * the 1-based well number and y is the delta Rn value for the chosen target or control detector.
 * Experiment property changes, combo box and check box actions, and grid selection events all lead
 * to updateGraph or updatePlotInGraph. These read the "PM" analysis session, have getPlotData
 * build per-well point lists filtered by detector, task, call and control flags, hand the lists to
 * the shared data model and reset the grapher. The detector combos are refilled by
 * retrieveDetectorNames from the plate's detector tasks, and the current choices live in fields
 * that every redraw reads. Print, save and properties commands reach actionPerformed, which either
 * renders the chart panel to an image or edits and stores the plot properties.
 */
package com.nortaro.sds.experiment.plusminus.workflow.analysis;

import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.charting.amp.AmpBaselineChartPanel;
import com.nortaro.sds.platform.charting.common.ChartImageIconPanel;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.common.PlotPropertiesDialog;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.swing.ImageUtil;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.action.ToggleVisibilityAction;
import com.nortaro.sds.platform.swing.plot.BGrapher;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.swing.plot.amp.BGrapherWithPlotSelector;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jfree.ui.ExtensionFileFilter;

/**
 * This panel shows the scatter plot graph.
 */

public class PlusMinusPlotPanel extends ExperimentComponent
        implements GridSelectionListener, ActionListener, Printable {
    /**
     * Title shown on the grapher, used as the combo box text client property and as the print
     * error dialog title.
     */
    private static final String TITLE = I18nHelper.getMessage(PlusMinusPlotPanel.class, "PlusMinusPlotPanel.TITLE");
    /**
     * Key under which the experiment stores this plot's properties; the constructor reads it and
     * the PROPERTIES action saves under the name set here.
     */
    private static final String PLOT_PROPERTIES_KEY = "PlusMinusPlot";
    private static final String INTENSITY_AXIS_KEY = "PlusMinusPlotPanel.INTENSITY_AXIS_KEY";
    private static final String WELL_POSITION_AXIS_KEY = "PlusMinusPlotPanel.WELL_POSITION_AXIS_KEY";
    private static final String LBL_TARGET_DETECTOR = "PlusMinusPlotPanel.LBL_TARGET_DETECTOR";
    private static final String LBL_CONTROL_DETECTOR = "PlusMinusPlotPanel.LBL_CONTROL_DETECTOR";
    private static final String LBL_SHOW_CALLS = "PlusMinusPlotPanel.LBL_SHOW_CALLS";
    private static final String LBL_SHOW_IPC = "PlusMinusPlotPanel.LBL_SHOW_IPC";
    private static final String LBL_SHOW_NTC = "PlusMinusPlotPanel.LBL_SHOW_NTC";

    private static final String SAVE_AS = "PlusMinusPlotPanel.SAVE_AS";

    private static final String FILE_EXISTS = "PlusMinusPlotPanel.FILE_EXISTS";

    /**
     * Created lazily by getBGrapher; setIPCPlateSetup reads the field directly, so it relies on
     * init having created it.
     */
    private BGrapherPlusMinus mBGrapher;
    private PlotProperties plotProperties;
    /**
     * Last coordinates received by updatePlotInGraph; updateGraph flags points against these, and
     * they are null until the first grid selection event arrives.
     */
    private GridCoordinate[] coords;
    private PlusMinusScatterPlotDataModel dataModel;

    private String targetDetectorName;
    private String controlDetectorName;

    /**
     * Whether control-detector points are plotted; set by the IPC check box and by showControls,
     * and read by getPlotData.
     */
    private boolean isShowIPC;
    /**
     * Starts as the constructor's isShowUserControls value; it then follows the NTC check box and
     * showControls and gates NTC target points and control points in control wells.
     */
    private boolean isShowControl;

    /**
     * Carries over between redraws: getPlotData overwrites it only with a non-zero threshold, so
     * with no new value the previous one is passed to the data model again.
     */
    float targetThreshold = 0.0f;

    private boolean allWells = true;

    private JComboBox cboTargetDetector;
    private JComboBox cboControlDetector;
    private JComboBox cboCall;
    private JPanel panControl;
    private JPanel bGraphPanel; // Graph Panel
    private JPanel panLegend; // Legend Panel
    private JCheckBox chkShowIPC;

    private static final String JPEG_EXT = ".jpg";
    private int totalWells;
    private JCheckBox chkShowNTC;

    private static final String JPEG = "JPEG Image Files";
    protected AmpBaselineChartPanel mChartPanel;
    private SDSPopupMenu popupMenu;

    /**
     * Image that print() draws; it must be rendered before a print job runs, which actionPerformed
     * does right before calling print on the job.
     */
    BufferedImage adplot;
    private JMenuItem saveAsMenuItem;
    private JMenuItem printMenuItem;

    private JPanel mLegend;
    private JPanel chartPanel;

    /**
     * Builds the whole panel during construction: plot properties first, then the experiment
     * listener, then init, which creates the controls, fills the detector combos and applies the
     * properties.
     */
    public PlusMinusPlotPanel(IExperiment experiment, GridSelectionModel gsm, boolean isShowUserControls) {
        super(experiment, gsm);
        setName("PlusMinusPlotPanel");
        this.isShowControl = isShowUserControls;
        // A null result means the experiment has no saved properties for this plot, so defaults
        // are built below with only the name and axis labels set.
        plotProperties = experiment.getPlotProperties(PLOT_PROPERTIES_KEY);

        if (null == plotProperties) {
            plotProperties = new PlotProperties();
            plotProperties.setName(PLOT_PROPERTIES_KEY);
            plotProperties.setXLabel(i18nHelper.getMessage(WELL_POSITION_AXIS_KEY));
            plotProperties.setYLabel(i18nHelper.getMessage(INTENSITY_AXIS_KEY));
        }

        // Reacts to changes in the experiment's analysis session map and the plate's detector task
        // map; any other property name is ignored.
        PropertyChangeListener pcl = new PropertyChangeListener() { // Start - Property
            // change listener

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                String property = evt.getPropertyName();

                if (IExperiment.ANALYSIS_SESSION_MAP.equals(property)) {
                    // A new analysis session only changes the results, so the detector lists are
                    // kept and the graph is rebuilt.
                    updateGraph(PlusMinusPlotPanel.this.getGridSelectionModel().getSelectedCoordinates());
                } else if (IPlate.DETECTOR_TASK_MAP.equals(property)) {
                    // Detector tasks changed, so the combos are refilled first; the redraw that
                    // follows then uses the freshly selected first target and control detectors.
                    retrieveDetectorNames();
                    updateGraph(PlusMinusPlotPanel.this.getGridSelectionModel().getSelectedCoordinates());
                }
            }
        }; // End - Property change listener

        ((IEventSource) this.getExperiment()).addNestedPropertyChangeListener(pcl);
        // Runs after the listener is registered, so the experiment can notify this panel while
        // init is still building components.
        init(isShowUserControls);
        // Read after init has applied the stored plot properties, so a saved title replaces the
        // default TITLE here.
        this.putClientProperty("comboboxText", this.getBGrapher().getTitle());
    }

    /**
     * Builds the right-click menu once; both items send their action command ("SAVE" or "PRINT")
     * to this panel's actionPerformed.
     */
    private SDSPopupMenu getPopupMenu() {
        if (null == popupMenu) {
            this.popupMenu = new SDSPopupMenu();
            this.saveAsMenuItem = new JMenuItem();
            i18nHelper.setPropertiesFor(saveAsMenuItem, "saveAsAction");
            saveAsMenuItem.setActionCommand("SAVE");
            saveAsMenuItem.addActionListener(this);

            popupMenu.addMenuItem("saveAsMenuItem", saveAsMenuItem);
            popupMenu.addSeparator();
            this.printMenuItem = new JMenuItem();

            i18nHelper.setPropertiesFor(printMenuItem, "printAction");
            printMenuItem.setActionCommand("PRINT");
            printMenuItem.addActionListener(this);
            popupMenu.addMenuItem("printMenuItem", printMenuItem);
        }
        return popupMenu;
    }

    /**
     * Panel that holds the grapher.
     */
    private JPanel getBGraphPanel() {
        if (this.bGraphPanel == null) {
            bGraphPanel = new JPanel(new BorderLayout());
            bGraphPanel.setName("bGraphPanel");
            bGraphPanel.add(getBGrapher(), BorderLayout.CENTER);
        }
        return this.bGraphPanel;
    }

    /**
     * The toolbar's print, save-as and plot-property buttons all report to actionPerformed on this
     * panel; the legend toggle needs mLegend, so init assigns mLegend before calling this.
     */
    private JComponent getSelectorToolBar() {
        ChartImageIconPanel imagePanel = new ChartImageIconPanel();
        Box topControls = Box.createHorizontalBox();

        imagePanel.setPrintActionListener(this);
        imagePanel.setSaveAsActionListener(this);
        imagePanel.setPlotPropertyActionListener(this);
        // Toggles the legend panel's visibility, starting from its current state, which init sets
        // from isShowUserControls.
        ToggleVisibilityAction showHide = new ToggleVisibilityAction(mLegend, mLegend.isVisible(), null,
                LegendPanel.SHOW_HIDE_TOOLTIPS, LegendPanel.SHOW_HIDE_ICONS);

        imagePanel.add(new JideButton(showHide));
        // The cast requires getBGrapher to return a BGrapherWithPlotSelector; the tool is tied to
        // the shared grid selection model and the plate.
        PlotSelectorTool selectionTool = new PlotSelectorTool(
                (BGrapherWithPlotSelector) this.getBGrapher(), this.getGridSelectionModel(), getExperiment().getPlate());
        topControls.add(selectionTool.getControlToolbar());
        // Glue pushes the image buttons to the right end, past the selector controls.
        topControls.add(Box.createHorizontalGlue());
        topControls.add(imagePanel);
        return topControls;
    }

    /**
     * Builds the grapher once with fixed axes and no scaling, drawing points only, since each well
     * is a separate scatter point and no lines join them; all later calls return the same
     * instance.
     */
    protected BGrapher getBGrapher() {
        if (this.mBGrapher == null) {
            this.mBGrapher = new BGrapherPlusMinus();
            this.mBGrapher.setToolTipsEnabled(true);

            this.mBGrapher.setName("PlusMinusPlot");
            this.mBGrapher.setTitle(TITLE);

            this.mBGrapher.setXAxisLegend(i18nHelper.getMessage(WELL_POSITION_AXIS_KEY));
            this.mBGrapher.setYAxisLegend(i18nHelper.getMessage(INTENSITY_AXIS_KEY));

            // Auto-scaling stays off here; updatePlot then sets the scale flags and axis edges
            // from plotProperties.
            this.mBGrapher.setAutoScaleX(false);
            this.mBGrapher.setAutoScaleY(false);
            this.mBGrapher.setScalable(false);
            this.mBGrapher.setLineDraw(false);
            this.mBGrapher.setPointDraw(true);

            // Links the grapher to the shared data model, which getPlotData fills with curves on
            // every redraw.
            this.mBGrapher.setCurveFamilyDataModel(this.getDataModel());
            mBGrapher.addMouseListener(this.getPopupMenu());
        }
        return this.mBGrapher;
    }

    /**
     * Lays out a seven-column grid: glue, label, combo, strut, label, check box, glue. Rows 0 to 2
     * hold the target, control and call selectors, and the IPC and NTC check boxes sit in columns
     * 4 and 5 of rows 0 and 1.
     */
    private JPanel getControlPanel() {
        if (this.panControl == null) {
            panControl = ExperimentPlotPanel.createPlotSettingsPanel(new BorderLayout());
            panControl.setName("PlusMinusPanControl");
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setOpaque(false);

            panel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 0, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            JLabel lblTargetDetector = I18nHelper.createI18nJLabel(new JLabel(i18nHelper.getMessage(LBL_TARGET_DETECTOR)));
            lblTargetDetector.setName("PlusMinusDetectorSelectionLabel");
            panel.add(lblTargetDetector, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            // The target combo must be created before the control combo, because
            // getControlDetectorComboBox reads cboTargetDetector to decide whether to enable
            // itself.
            final JComboBox targetCB = getTargetDetectorComboBox();
            panel.add(targetCB, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            panel.add(Box.createHorizontalStrut(15),
                    new GridBagConstraints(3, 0, 1, 1, 0.20, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));

            panel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 1, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            JLabel lblControlDetector = I18nHelper
                    .createI18nJLabel(new JLabel(i18nHelper.getMessage(LBL_CONTROL_DETECTOR)));
            lblControlDetector.setName("PlusMinusControlSelectionLabel");
            panel.add(lblControlDetector, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            final JComboBox detectorCB = getControlDetectorComboBox();
            panel.add(detectorCB, new GridBagConstraints(2, 1, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            panel.add(Box.createHorizontalStrut(15),
                    new GridBagConstraints(3, 1, 1, 1, 0.1, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));

            panel.add(Box.createHorizontalGlue(), new GridBagConstraints(0, 2, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            JLabel lblShowCalls = I18nHelper.createI18nJLabel(new JLabel(i18nHelper.getMessage(LBL_SHOW_CALLS)));
            lblShowCalls.setName("PlusMinusCallSelectionLabel");
            panel.add(lblShowCalls, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            final JComboBox callCB = getCallComboBox();
            panel.add(callCB, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
            panel.add(Box.createHorizontalStrut(15),
                    new GridBagConstraints(3, 2, 1, 1, 0.10, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 0, 0, 0), 0, 0));

            JLabel lblShowIPC = I18nHelper.createI18nJLabel(new JLabel(i18nHelper.getMessage(LBL_SHOW_IPC)));
            lblShowIPC.setName("PlusMinusShowIPCLabel");
            panel.add(lblShowIPC, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

            final JCheckBox ipcCheckBox = getShowIPCCheckBox();
            panel.add(ipcCheckBox, new GridBagConstraints(5, 0, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

            JLabel lblShowNTC = I18nHelper.createI18nJLabel(new JLabel(i18nHelper.getMessage(LBL_SHOW_NTC)));
            lblShowNTC.setName("PlusMinusShowNTCLabel");
            panel.add(lblShowNTC, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

            final JCheckBox ntcCheckBox = getShowNTCCheckBox();
            panel.add(getShowNTCCheckBox(), new GridBagConstraints(5, 1, 1, 1, 0.1, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

            panel.add(Box.createHorizontalGlue(), new GridBagConstraints(6, 0, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(Box.createHorizontalGlue(), new GridBagConstraints(6, 1, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panel.add(Box.createHorizontalGlue(), new GridBagConstraints(6, 2, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            panControl.add(panel, BorderLayout.NORTH);

            // Save user preference both toggle and combo box components
            Hashtable<String, JComponent> store = ExperimentPlotPanel.createKeyComponentStore();
            // Each key joins the panel name and the component name, for example
            // "PlusMinusPanControl.PlusMinusDetectorSelectionCombo", so renaming a component
            // changes the key its setting is stored under.
            store.put(panControl.getName() + "." + targetCB.getName(), targetCB);
            store.put(panControl.getName() + "." + detectorCB.getName(), detectorCB);
            store.put(panControl.getName() + "." + callCB.getName(), callCB);
            store.put(panControl.getName() + "." + ipcCheckBox.getName(), ipcCheckBox);
            store.put(panControl.getName() + "." + ntcCheckBox.getName(), ntcCheckBox);
            // The save-settings check box is built from the panel name and the key-to-component
            // map, and sits at the bottom of the control panel.
            JCheckBox saveUserPrefCheckBox = ExperimentPlotPanel.createSaveSettingsCheckBox(panControl.getName(), store);
            panControl.add(saveUserPrefCheckBox, BorderLayout.SOUTH);
        }

        return this.panControl;
    }

    /**
     * Choices come from the data model's PM_CALLS; every change redraws the graph, and isShowCall
     * reads the current selection.
     */
    private JComboBox getCallComboBox() {
        if (this.cboCall == null) {
            this.cboCall = new JComboBox<>(PlusMinusScatterPlotDataModel.PM_CALLS);
            cboCall.setName("PlusMinusCallSelectionCombo");
            cboCall.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    updateGraph(PlusMinusPlotPanel.this.getGridSelectionModel().getSelectedCoordinates());
                }
            });
        }

        return this.cboCall;
    }

    /**
     * Its enabled state at creation depends on the target combo's item count, so the target combo
     * has to exist first; resetControlDetectors sets it again from its own item count.
     */
    private JComboBox getControlDetectorComboBox() {
        if (this.cboControlDetector == null) {
            this.cboControlDetector = new JComboBox<>();
            cboControlDetector.setName("PlusMinusControlSelectionCombo");
            cboControlDetector
                    .setPreferredSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
            cboControlDetector
                    .setMaximumSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
            cboControlDetector.setEnabled(cboTargetDetector.getItemCount() > 0);

            cboControlDetector.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Stores the selection before redrawing, because getPlotData matches task
                    // detectors by this name and not by the combo itself.
                    controlDetectorName = (String) ((JComboBox) ae.getSource()).getSelectedItem();
                    updateGraph(PlusMinusPlotPanel.this.getGridSelectionModel().getSelectedCoordinates());
                }
            });
        }

        return this.cboControlDetector;
    }

    /**
     * Single data model shared by the grapher and getPlotData, and by the check box listeners that
     * set its IPC and NTC flags.
     */
    protected PlusMinusScatterPlotDataModel getDataModel() {
        if (this.dataModel == null) {
            this.dataModel = new PlusMinusScatterPlotDataModel();
        }
        return this.dataModel;
    }

    /**
     * Display Legend.
     *
     * @return JPanel
     */
    protected JPanel getLegendPanel() {
        if (null == this.panLegend) {
            this.panLegend = new PlusMinusPlotLegend();
        }

        return this.panLegend;
    }

    /**
     * Dispatches on the action command: "PRINT" and "SAVE" come from the popup menu, and the
     * toolbar's buttons send their commands here too.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getActionCommand().equals("PRINT")) {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            printJob.setPrintable(this);

            // Nothing is printed or rendered if the user cancels the print dialog.
            if (printJob.printDialog()) {
                try {

                    // The chart image is rendered after the dialog is accepted and before
                    // printing, because print() draws adplot.
                    this.adplot = createClusterPlotImage();
                    printJob.print();
                } catch (Exception e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this, e.toString(), TITLE, JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (ae.getActionCommand().equals("SAVE")) {
            try {
                this.doSaveAs();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                JOptionPane.showMessageDialog(this, ioe.toString(), getI18nHelper().getMessage(SAVE_AS),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (ae.getActionCommand().equals("PROPERTIES")) {
            // Copies the grapher's current state into plotProperties so the dialog opens with the
            // values on screen, not the last saved ones.
            BGrapher bGrapher = getBGrapher();
            plotProperties.setTitle(bGrapher.getTitle());
            plotProperties.setTitleColor(bGrapher.getTitleLegendColor());
            plotProperties.setTitleFont(bGrapher.getTitleLegendFont());
            plotProperties.setShowTitle(bGrapher.getTitleVisible());

            plotProperties.setXLabel(bGrapher.getXAxisLegend());
            plotProperties.setXShowMajorTicks(bGrapher.getMinTickXVisible());
            plotProperties.setXFont(bGrapher.getXLegendFont());
            plotProperties.setXColor(bGrapher.getXLegendColor());
            plotProperties.setXShowMajorTickLines(bGrapher.getGridXVisible());
            plotProperties.setXShowMinorTickLines(bGrapher.getMinGridXVisible());
            plotProperties.setXShowMajorTicks(bGrapher.getTickXVisible());
            plotProperties.setXShowMinorTicks(bGrapher.getMinTickXVisible());
            plotProperties.setXAutoAdjust(bGrapher.getAutoScaleX());
            plotProperties.setXMin(bGrapher.getCurveEdgeLeft());
            plotProperties.setXMax(bGrapher.getCurveEdgeRight());

            plotProperties.setYLabel(bGrapher.getYAxisLegend());

            plotProperties.setYShowMajorTicks(bGrapher.getMinTickYVisible());
            plotProperties.setYFont(bGrapher.getLegendFont());
            plotProperties.setYColor(bGrapher.getLegendColor());
            plotProperties.setYShowMajorTickLines(bGrapher.getGridYVisible());
            plotProperties.setYShowMinorTickLines(bGrapher.getMinGridYVisible());
            plotProperties.setYShowMajorTicks(bGrapher.getTickYVisible());
            plotProperties.setYShowMinorTicks(bGrapher.getMinTickYVisible());
            plotProperties.setYAutoAdjust(bGrapher.getAutoScaleY());
            plotProperties.setYMin(bGrapher.getCurveEdgeBottom());
            plotProperties.setYMax(bGrapher.getCurveEdgeTop());

            PlotProperties changedProperties = PlotPropertiesDialog.showDialog(
                    Application.getInstance().getActiveDesktop().getRootFrame(), this, plotProperties,
                    0);
            // A null result means the dialog was cancelled, and nothing is applied or saved;
            // otherwise the new properties go to the grapher and are stored in the experiment.
            if (changedProperties != null) {
                plotProperties = changedProperties;
                updatePlot();
                getExperiment().addPlotProperties(plotProperties);
            }
        }
    }

    /**
     * Renders the chart panel, which holds both the graph and the legend, into an image used by
     * printing and by saving.
     */
    public BufferedImage createClusterPlotImage() {
        Dimension imageSize = new Dimension(555, 692);
        BufferedImage img = new BufferedImage(imageSize.width, imageSize.height, BufferedImage.TYPE_INT_RGB);
        img = ImageUtil.exportToImage(getChartPanel());
        return img;
    }


    /**
     * Creates the helper lazily from the runtime class when the inherited field is still null.
     */
    protected I18nHelper getI18nHelper() {
        if (this.i18nHelper == null) {
            this.i18nHelper = new I18nHelper(this.getClass());
        }
        return this.i18nHelper;
    }

    /**
     * The implementation of the Save As ... ActionEvent.
     */
    public void doSaveAs() throws IOException {
        final I18nHelper i18nHelper = this.getI18nHelper();

        final JFileChooser fileChooser = new JFileChooser() {
            @Override
            public void approveSelection() {
                File theFile = getSelectedFile();
                String path = theFile.getAbsolutePath();

                // The check is case-sensitive: "plot" becomes "plot.jpg", and "plot.JPG" becomes
                // "plot.JPG.jpg".
                if (!path.endsWith(JPEG_EXT)) {
                    path = path + JPEG_EXT;
                }

                theFile = new File(path);
                this.setSelectedFile(theFile);

                if (theFile.exists()) {
                    String[] arguments = {path};
                    String message = i18nHelper.getMessage(FILE_EXISTS, arguments);

                    int decision = JOptionPane.showConfirmDialog(this, message,
                            i18nHelper.getMessage(SAVE_AS), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

                    // only approve the selection if the user chooses "yes"
                    // otherwise do nothing, and let the user continue
                    if (decision == JOptionPane.YES_OPTION) {
                        // Only Yes closes the dialog; No leaves it open so the user can pick
                        // another name.
                        super.approveSelection();
                    }
                } else {
                    super.approveSelection();
                }
            }
        };

        ExtensionFileFilter filterJPEG = new ExtensionFileFilter(JPEG, JPEG_EXT);
        fileChooser.addChoosableFileFilter(filterJPEG);

        fileChooser.setSelectedFile(new File(i18nHelper.getMessage("PlusMinusPlotPanel.DEFAULT_FILENAME")));
        int option = fileChooser.showSaveDialog(this);

        if (option == JFileChooser.APPROVE_OPTION) {
            // Create an image of the chart panel
            this.adplot = createClusterPlotImage();

            // Writes to the selected file, which approveSelection has already given the ".jpg"
            // ending.
            ImageIO.write(adplot, "jpeg", fileChooser.getSelectedFile());
        }
    }

    /**
     * Prints one page only. The image is moved to the printable area's origin and scaled 80%
     * across and 85% down, so a 600 by 700 image takes 480 by 595 units.
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) {
        if (pageIndex == 0) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.translate(pf.getImageableX(), pf.getImageableY());
            g2d.scale(.80, .85);
            g2d.drawImage(this.adplot, 0, 0, this.adplot.getWidth(), this.adplot.getHeight(), this);
            return Printable.PAGE_EXISTS;
        } else {
            return Printable.NO_SUCH_PAGE;
        }
    }

    /**
     * Created once with the grapher's background, so getBGrapher runs first; toggling it updates
     * the field and the data model and then redraws.
     */
    private JCheckBox getShowIPCCheckBox() {
        if (chkShowIPC == null) {
            this.chkShowIPC = new JCheckBox();
            chkShowIPC.setName("PlusMinusShowIPCCheck");
            chkShowIPC.setBackground(getBGrapher().getBackground());

            this.chkShowIPC.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    isShowIPC = ((JCheckBox) ae.getSource()).isSelected();
                    getDataModel().setShowingIPCControls(isShowIPC);
                    updateGraph(getGridSelectionModel().getSelectedCoordinates());
                }
            });
        }

        return chkShowIPC;
    }

    /**
     * Like the IPC box, but it drives isShowControl, which getPlotData reads both for NTC target
     * points and for control points in control wells.
     */
    private JCheckBox getShowNTCCheckBox() {
        if (chkShowNTC == null) {
            this.chkShowNTC = new JCheckBox();
            chkShowNTC.setName("PlusMinusShowNTCCheck");
            chkShowNTC.setBackground(getBGrapher().getBackground());

            this.chkShowNTC.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    isShowControl = ((JCheckBox) ae.getSource()).isSelected();
                    getDataModel().setShowingNTCControls(isShowControl);
                    updateGraph(getGridSelectionModel().getSelectedCoordinates());
                }
            });
        }

        return chkShowNTC;
    }

    /**
     * Interface with Experiment Window to display controls
     */
    public void showControls() {
        this.isShowIPC = true;
        this.isShowControl = true;
        this.getDataModel().setShowingIPCControls(isShowIPC);
        this.getDataModel().setShowingNTCControls(isShowControl);
        updateGraph(this.getGridSelectionModel().getSelectedCoordinates());
    }

    /**
     * The combo starts empty and disabled; resetTargetDetectors later fills it and enables it when
     * it has items.
     */
    private JComboBox getTargetDetectorComboBox() {
        if (this.cboTargetDetector == null) {
            this.cboTargetDetector = new JComboBox<>();
            cboTargetDetector.setName("PlusMinusDetectorSelectionCombo");
            cboTargetDetector
                    .setPreferredSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
            cboTargetDetector
                    .setMaximumSize(new Dimension(100, SwingUtil.REFERENCE_TEXT_FIELD.getPreferredSize().height));
            cboTargetDetector.setEnabled(cboTargetDetector.getItemCount() > 0);

            cboTargetDetector.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    // Stores the selection before redrawing, because getPlotData compares task
                    // detectors against this name.
                    targetDetectorName = (String) ((JComboBox) ae.getSource()).getSelectedItem();
                    updateGraph(getGridSelectionModel().getSelectedCoordinates());
                }
            });
        }

        return this.cboTargetDetector;
    }

    /**
     * Builds the controls even when they are hidden, because retrieveDetectorNames fills the
     * combos and the listeners depend on them. Rows are: controls (only if shown), toolbar, then
     * the chart panel, which alone takes the extra vertical space.
     */
    private void init(boolean isShowUserControls) {
        this.setLayout(new GridBagLayout());
        this.setBackground(Color.WHITE);

        JPanel controls = getControlPanel();
        if (isShowUserControls) {
            this.add(controls, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        }

        // mLegend must be set before getSelectorToolBar, whose legend toggle reads it.
        this.mLegend = getLegendPanel();
        mLegend.setVisible(isShowUserControls);

        this.add(getSelectorToolBar(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // Within the chart panel the graph takes all extra space in row 0 and the legend fills the
        // width of row 1.
        getChartPanel().add(getBGraphPanel(),
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                        new Insets(4, 2, 4, 2), 0, 0));
        getChartPanel().add(mLegend, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        this.add(getChartPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(4, 2, 4, 2), 0, 0));

        // Fills the detector combos and selects the first names, then applies the stored plot
        // properties to the grapher.
        retrieveDetectorNames();
        updatePlot();
    }

    /**
     * Holds the graph and the legend; printing and saving render this panel, so anything added to
     * it appears in the exported image.
     */
    public JPanel getChartPanel() {
        if (null == this.chartPanel) {
            this.chartPanel = new JPanel();
            this.chartPanel.setLayout(new GridBagLayout());
        }

        return this.chartPanel;
    }

    /**
     * Add plot data for all curves.
     *
     * @param plate experiment plate
     * @param results array of plus-minus results
     * @param curves list to add plot data
     * @param coordinates coordinates of selected wells
     * @param allWellsSelected selection flag, recomputed for each well from the coordinates
     */
    private void getPlotData(IPlate plate, PlusMinusAnalysisResult[] results, List<List> curves,
                             GridCoordinate[] coordinates, boolean allWellsSelected) {
        // Prerequisite selections
        if ((null != this.targetDetectorName) && (null == this.controlDetectorName)) {
        }

        // Starts at 0 and stays 0 when no control point is plotted; otherwise it ends as the
        // largest threshold among plotted control points.
        float ipcPlusThreshold = 0.0f;
        boolean bFirst = true;

        // Get calls to plot
        if (results != null) {
            for (int i = 0; i < results.length; i++) {
                PlusMinusAnalysisResult result = results[i];

                if (result != null) {
                    // The result's well number is used as a 0-based plate index for getWell and
                    // isSelected, and only then shifted for the x value.
                    int wellNumber = result.getWellNumber();
                    IWell well = plate.getWell(wellNumber);
                    allWellsSelected = isSelected(plate, coordinates, wellNumber);
                    // For example, result well 0 is drawn at x = 1 and well 95 at x = 96.
                    wellNumber += 1; // shifted to make well 1 as origin

                    // Holds this well's points; it becomes one curve, and only if at least one
                    // point passed the filters.
                    List<IPlusMinusPlotData> resultPlotData = new ArrayList<>();

                    // Get all detector task of the well
                    DetectorTask[] tasks = well.getDetectorTasks();
                    int numOfTasks = (tasks != null ? tasks.length : 0);

                    // Whether the well holds an NTC task
                    boolean isControlWell = isControlWell(tasks);

                    // One well can give a target point and a control point when it has tasks for
                    // both detectors.
                    for (int j = 0; j < numOfTasks; j++) {
                        DetectorTask task = tasks[j];
                        IDetector detector = task.getDetector();

                        if (detector != null) {
                            // Target Detector
                            if ((null != this.targetDetectorName)
                                    && (this.targetDetectorName.equals(detector.getName()))) {
                                String taskName = task.getTask();

                                // Unknown-task wells always qualify, while NTC wells qualify only
                                // when controls are shown; the comparison ignores case.
                                if ("UNKNOWN".equalsIgnoreCase(taskName)
                                        || ("NTC".equalsIgnoreCase(taskName) && this.isShowControl)) {
                                    int call = result.getPMCall(this.targetDetectorName);

                                    if (this.isShowCall(call)) {
                                        IPlusMinusPlotData plotData = new com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotDataImpl(
                                                result);
                                        plotData.setX(wellNumber);
                                        // Y is the delta Rn for the target detector and the call
                                        // comes from the same detector, so both describe one
                                        // detector.
                                        plotData.setY(result.getDeltaRnValue(this.targetDetectorName));
                                        plotData.setCall(call);
                                        plotData.setCallType(PlusMinusAnalysisResult.getCallType(taskName));

                                        if (allWellsSelected) {
                                            plotData.setAllWellsSelected(allWellsSelected);
                                        } else {
                                            plotData.setAllWellsSelected(allWellsSelected);
                                        }

                                        resultPlotData.add(plotData);

                                        // always capture the latest non-zero threshold value
                                        float threshold = result.getThresholdValue(this.targetDetectorName);

                                        if (threshold != 0) {
                                            // The last plotted point with a non-zero threshold
                                            // wins, so with thresholds 0.2, 0, 0.3 in result order
                                            // the field ends at 0.3.
                                            this.targetThreshold = threshold;
                                        }
                                    }
                                }
                            }

                            // Control Detector
                            if ((null != this.controlDetectorName)
                                    && (this.controlDetectorName.equals(detector.getName()))) {
                                String taskName = task.getTask();

                                // A well that is not a control well needs only IPC display on; a
                                // control well needs both IPC and control display on.
                                if ((!isControlWell && this.isShowIPC) || (isControlWell && this.isShowIPC && this.isShowControl)) {
                                    int call = result.getPMCall(this.controlDetectorName);

                                    if (this.isShowCall(call)) {
                                        IPlusMinusPlotData plotData = new com.nortaro.sds.experiment.plusminus.workflow.analysis.PlusMinusPlotDataImpl(
                                                result);
                                        plotData.setX(wellNumber);
                                        plotData.setY(result.getDeltaRnValue(this.controlDetectorName));
                                        plotData.setCall(call);
                                        plotData.setCallType(PlusMinusAnalysisResult.getCallType(taskName));

                                        if (allWellsSelected) {
                                            plotData.setAllWellsSelected(allWellsSelected);
                                        } else {
                                            plotData.setAllWellsSelected(allWellsSelected);
                                        }

                                        resultPlotData.add(plotData);

                                        // always capture the max threshold value
                                        float threshold = result.getThresholdValue(this.controlDetectorName);

                                        // The first plotted control value is taken whatever its
                                        // sign, then only larger ones replace it: -0.1 then 0.05
                                        // gives 0.05.
                                        if (bFirst || (threshold > ipcPlusThreshold)) {
                                            bFirst = false;
                                            ipcPlusThreshold = threshold;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Wells with no qualifying point add no empty curve to the list.
                    if (resultPlotData.size() > 0) {
                        curves.add(resultPlotData);
                    }
                }
            }
        }

        // Both thresholds are handed to the data model after every pass, whether or not any point
        // was plotted.
        this.getDataModel().setTargetThreshold(this.targetThreshold);
        this.getDataModel().setIPCPlusThreshold(ipcPlusThreshold);
    }

    /**
     * Returns true as soon as any task's name equals "NTC", ignoring case; a null array gives
     * false.
     */
    private boolean isControlWell(DetectorTask[] tasks) {
        // Check if NTC on well
        if (tasks != null) {
            for (DetectorTask task : tasks) {
                if ("NTC".equalsIgnoreCase(task.getName())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * If the coordinate count equals the plate's well count, every well counts as selected without
     * checking. Otherwise it looks for a coordinate whose well index equals the given index, so on
     * a 96-well plate with 3 coordinates it checks each of the three.
     */
    private boolean isSelected(IPlate plate, GridCoordinate[] coordinates, int index) {
        if (null != coordinates) {
            if (plate.getWellCount() == coordinates.length) {
                return true;
            }

            for (GridCoordinate gc : coordinates) {
                // Compared against the 0-based index, so the caller passes the well number before
                // its +1 shift.
                int selectedWellIndex = plate.getWell(gc).getIndex();

                if (index == selectedWellIndex) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reset target detectors
     */
    private void resetTargetDetectors(List<String> detectorNames) {
        // Clear detector combo box
        cboTargetDetector.removeAllItems();

        // Remove action list (disable the pre-event)
        ActionListener[] listeners = cboTargetDetector.getActionListeners();
        int numOfListeners = listeners != null ? listeners.length : 0;

        // Without this, removeAllItems, addItem and setSelectedIndex would each fire the selection
        // listener and redraw with half-filled items.
        for (int i = 0; i < numOfListeners; i++) {
            cboTargetDetector.removeActionListener(listeners[i]);
        }

        // Add All detectors
        if (cboTargetDetector.getItemCount() == 0) {
            int numOfNames = detectorNames != null ? detectorNames.size() : 0;

            for (int i = 0; i < numOfNames; i++) {
                cboTargetDetector.addItem(detectorNames.get(i));
            }
        }

        if (cboTargetDetector.getItemCount() > 0) {
            cboTargetDetector.setSelectedIndex(0);
        }

        cboTargetDetector.setEnabled(cboTargetDetector.getItemCount() > 0);

        // Register event listener
        for (int i = 0; i < numOfListeners; i++) {
            cboTargetDetector.addActionListener(listeners[i]);
        }

        // Set directly because the detached listener did not run; null when there are no names,
        // and getPlotData then plots no target points.
        this.targetDetectorName = cboTargetDetector.getItemCount() > 0 ? (String) cboTargetDetector.getItemAt(0)
                : null;
    }

    /**
     * Reset control detectors
     */
    private void resetControlDetectors(List<String> detectorNames) {
        // Clear detector combo box
        cboControlDetector.removeAllItems();

        // Remove action list (disable the pre-event)
        ActionListener[] listeners = cboControlDetector.getActionListeners();
        int numOfListeners = listeners != null ? listeners.length : 0;

        for (int i = 0; i < numOfListeners; i++) {
            cboControlDetector.removeActionListener(listeners[i]);
        }

        // Add All detectors
        if (cboControlDetector.getItemCount() == 0) {
            int numOfNames = detectorNames != null ? detectorNames.size() : 0;

            for (int i = 0; i < numOfNames; i++) {
                cboControlDetector.addItem(detectorNames.get(i));
            }
        }

        if (cboControlDetector.getItemCount() > 0) {
            cboControlDetector.setSelectedIndex(0);
        }

        cboControlDetector.setEnabled(cboControlDetector.getItemCount() > 0);

        // Register event listener
        for (int i = 0; i < numOfListeners; i++) {
            cboControlDetector.addActionListener(listeners[i]);
        }

        // Null when the plate has no IPC detectors, which turns off every control point in
        // getPlotData.
        this.controlDetectorName = cboControlDetector.getItemCount() > 0 ? (String) cboControlDetector.getItemAt(0)
                : null;
    }

    /**
     * Update the plot with results (scatter graph image).
     *
     * @param coordinates selected coordinates
     */
    private void updatePlotInGraph(GridCoordinate[] coordinates) {
        this.coords = coordinates;

        // Analysis result
        IExperiment experiment = this.getExperiment();
        IPlate plate = experiment != null ? experiment.getPlate() : null;
        // Results are read only from the session stored under "PM"; without it the graph is left
        // as it was.
        AnalysisSession session = experiment != null ? experiment.getAnalysisSession("PM")
                : null;

        // Get the result plot data
        List<List> curves = new ArrayList<>();

        // Update Graph
        if (session != null) {
            PlusMinusAnalysisResult[] result = (PlusMinusAnalysisResult[]) session.getAnalysisResults();
            this.getPlotData(plate, result, curves, coordinates, true);
            this.getDataModel().setAllCurves(curves);
            // Resetting the grapher after the curves are replaced makes it lay out the new data.
            this.getBGrapher().reset();
        }
    }

    /**
     * Retrieve detector names from plate wells.
     */
    void retrieveDetectorNames() {
        // Analysis result
        IExperiment experiment = this.getExperiment();
        IPlate plate = experiment != null ? experiment.getPlate() : null;

        // Get experimental result
        AnalysisSession session = experiment != null ? experiment.getAnalysisSession("PM")
                : null;

        // Get plate wells
        IWell[] allWells = plate.getAllWells();
        List<String> targetDetectorNames = new ArrayList<>();
        List<String> controlDetectorNames = new ArrayList<>();

        for (IWell well : allWells) {
            DetectorTask[] tasks = well.getDetectorTasks();
            int numOfTasks = tasks != null ? tasks.length : 0;

            for (int j = 0; j < numOfTasks; j++) {
                DetectorTask task = tasks[j];
                String taskName = task != null ? task.getTask() : null;

                // Target Detector
                if ("UNKNOWN".equals(taskName)) {
                    IDetector detector = task.getDetector();
                    String detectorName = detector != null ? detector.getName() : null;

                    if ((null != detectorName) && !targetDetectorNames.contains(detectorName)) {
                        targetDetectorNames.add(detectorName);
                    }
                }
                // Control Detector
                else if ("IPC".equals(taskName)) {
                    IDetector detector = task.getDetector();
                    String detectorName = detector != null ? detector.getName() : null;

                    if ((null != detectorName) && !controlDetectorNames.contains(detectorName)) {
                        controlDetectorNames.add(detectorName);
                    }
                }
            }
        }

        // Both combos are reset to their first entries, which replaces any earlier user choice
        // after a detector task change.
        this.resetTargetDetectors(targetDetectorNames);
        this.resetControlDetectors(controlDetectorNames);
    }

    /**
     * Updates the graph from the current analysis results, using the last selected coordinates.
     *
     * @param coordinates
     */
    private void updateGraph(GridCoordinate[] coordinates) {
        // Analysis result
        IExperiment experiment = this.getExperiment();
        IPlate plate = experiment != null ? experiment.getPlate() : null;
        AnalysisSession session = experiment != null ? experiment.getAnalysisSession("PM")
                : null;

        // Update Graph
        if (session != null) {

            // Set curves
            PlusMinusAnalysisResult[] results = (PlusMinusAnalysisResult[]) session.getAnalysisResults();
            List<List> curves = new ArrayList<>();
            this.getPlotData(plate, results, curves, coords, false);
            this.getDataModel().setAllCurves(curves);
            this.getBGrapher().reset();
        }

    }

    /**
     * Check if call should be shown.
     *
     * @param call call type
     * @return true if call should be shown; false otherwise
     */
    private boolean isShowCall(int call) {
        // "All Calls" shows every point; any other label is turned into a classification code, and
        // only points whose call equals that code pass.
        String selectedChoice = (String) this.cboCall.getSelectedItem();

        return "All Calls".equals(selectedChoice) ? true
                : (call == PMClassification.getPMClassification(selectedChoice));
    }

    /**
     * For each non-null coordinate it adds the first result whose well number matches the
     * coordinate's well index. Coordinates with no result, or whose well is missing (index -1),
     * add nothing, duplicate coordinates add the result again, and a null plate gives an empty
     * array.
     */
    private PlusMinusAnalysisResult[] getSelectedAnalysisResults(GridCoordinate[] coordinates,
                                                                 PlusMinusAnalysisResult[] results) {
        List<PlusMinusAnalysisResult> retVal = new ArrayList<>();

        int numOfResults = results != null ? results.length : 0;
        int numOfCoordinates = coordinates != null ? coordinates.length : 0;

        IExperiment experiment = this.getExperiment();
        IPlate plate = experiment != null ? experiment.getPlate() : null;

        if (plate != null) {
            for (int i = 0; i < numOfCoordinates; i++) {
                GridCoordinate coordinate = coordinates[i];

                if (coordinate != null) { // Start - Check coordinate parameters
                    IWell well = plate.getWell(coordinate);
                    int wellNumber = well != null ? well.getIndex() : -1;

                    // Iterate results
                    int j = 0;
                    boolean found = false;

                    while (!found && (j < numOfResults)) { // Start - Iterate results
                        PlusMinusAnalysisResult result = results[j];

                        if ((result != null) && (wellNumber == result.getWellNumber())) {
                            found = true;
                            retVal.add(result);
                        } else {
                            j++;
                        }
                    } // End - Iterate results
                } // End - Check coordinate parameters
            }
        }

        // Output follows coordinate order, not result order.
        return retVal.toArray(new PlusMinusAnalysisResult[0]);
    }

    protected void updatePlot() {
        this.updatePlot(this.getBGrapher());
    }

    /**
     * Applies plotProperties to the given grapher: a null title, label or colour keeps the
     * grapher's current value, a null font falls back to the current font, and the flags and axis
     * edges are always applied.
     */
    protected void updatePlot(BGrapher bGrapher) {
        if (null != plotProperties) {
            if (null != plotProperties.getTitle()) {
                bGrapher.setTitle(plotProperties.getTitle());
            }

            if (null != plotProperties.getTitleColor()) {
                bGrapher.setTitleLegendColor(plotProperties.getTitleColor());
            }

            bGrapher.setTitleLegendFont(FontUtil.getFont(bGrapher.getTitle(),
                    (plotProperties.getTitleFont() != null) ? plotProperties.getTitleFont()
                            : bGrapher.getTitleLegendFont()));
            bGrapher.setTitleVisible(plotProperties.isShowTitle());

            // X-axis
            if (null != plotProperties.getXLabel()) {
                bGrapher.setXAxisLegend(plotProperties.getXLabel());
            }

            bGrapher.setXLegendFont(FontUtil.getFont(bGrapher.getXAxisLegend(),
                    (plotProperties.getXFont() != null) ? plotProperties.getXFont() : bGrapher.getXLegendFont()));

            if (null != plotProperties.getXColor()) {
                bGrapher.setXLegendColor(plotProperties.getXColor());
            }

            bGrapher.setGridXVisible(plotProperties.isXShowMajorTickLines());
            bGrapher.setMinGridXVisible(plotProperties.isXShowMinorTickLines());
            bGrapher.setTickXVisible(plotProperties.isXShowMajorTicks());
            bGrapher.setMinTickXVisible(plotProperties.isXShowMinorTicks());
            bGrapher.setAutoScaleX(plotProperties.isXAutoAdjust());

            // Axis edges are stored as doubles and narrowed to float for the grapher; with
            // auto-scale off these bounds set the visible range.
            bGrapher.setCurveEdgeLeft(Double.valueOf(plotProperties.getXMin()).floatValue());
            bGrapher.setCurveEdgeRight(Double.valueOf(plotProperties.getXMax()).floatValue());

            // Y-axis
            if (null != plotProperties.getYLabel()) {
                bGrapher.setYAxisLegend(plotProperties.getYLabel());
            }

            bGrapher.setLegendFont(FontUtil.getFont(bGrapher.getYAxisLegend(),
                    (plotProperties.getYFont() != null) ? plotProperties.getYFont() : bGrapher.getLegendFont()));

            if (null != plotProperties.getYColor()) {
                bGrapher.setLegendColor(plotProperties.getYColor());
            }

            bGrapher.setGridYVisible(plotProperties.isYShowMajorTickLines());
            bGrapher.setMinGridYVisible(plotProperties.isYShowMinorTickLines());
            bGrapher.setTickYVisible(plotProperties.isYShowMajorTicks());
            bGrapher.setMinTickYVisible(plotProperties.isYShowMinorTicks());
            bGrapher.setAutoScaleY(plotProperties.isYAutoAdjust());

            bGrapher.setCurveEdgeBottom(Double.valueOf(plotProperties.getYMin()).floatValue());
            bGrapher.setCurveEdgeTop(Double.valueOf(plotProperties.getYMax()).floatValue());

            // Notifies the data model's listeners once after all settings are applied, so the
            // graph reflects the whole change at once.
            bGrapher.getCurveFamilyDataModel().fireCurveFamilyEvent();
        }
    }

    /**
     * Selection events go through updatePlotInGraph, which also stores the coordinates for later
     * redraws.
     */
    public void valueChanged(GridSelectionEvent gse) {
        this.updatePlotInGraph(gse.getCoordinates());
    }

    public void setUserControlsVisible(boolean visible) {
    }

    public String getControlDetectorName() {
        return this.controlDetectorName;
    }

    public String getTargetDetectorName() {
        return this.targetDetectorName;
    }

    /**
     * Enables the IPC check box and shows the grapher's IPC threshold bar together; both
     * components exist only after the constructor has run init.
     */
    public void setIPCPlateSetup(boolean enabled) {
        this.chkShowIPC.setEnabled(enabled);
        mBGrapher.setIPCThresholdBarVisible(enabled);
    }

}
