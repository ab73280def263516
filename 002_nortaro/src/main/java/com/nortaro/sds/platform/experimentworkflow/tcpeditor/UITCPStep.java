/*
 * Swing panel for one step of a temperature protocol editor, holding one temperature per zone, a
 * hold time, a ramp rate and optional per-cycle temperature and time deltas. Each value has a
 * label shown in the graph view and a spinner shown in the tabular view. Clicking a label or
 * pressing the temperature bar starts an edit, and finishing it compares the new value with the
 * stored one and sends any change through the mediator's command processor so it can be undone.
 * Setters write values back into the widgets, pass this step's end temperature to the next step as
 * its start temperature, and repaint; drawing itself is handed to a painter. A hidden-component
 * set overrides later requests to show a widget, and an isUpdating flag keeps the delta setters
 * from re-entering their own widget listeners.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.HoldTimeCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.RampRateCommand;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.TemperatureCommand;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.text.ModelViolationListener;
import com.nortaro.sds.platform.swing.util.text.NumberField;
import com.nortaro.sds.platform.swing.util.text.NumberSpinner;
import com.nortaro.sds.platform.swing.util.text.TimeSpinner;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerEditor;
import com.nortaro.sds.platform.swing.util.text.TimeSpinnerModel;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.undo.Command;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.TCProtocolWarningException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

/**
 * Mediator and parent stage must be set before any widget is created, because widget creation
 * reads the constraints, the view mode and the parent stage type from them.
 */
public class UITCPStep extends JPanel implements UITCPGraphComponent, Cloneable {
  private static final I18nHelper I18N_HELPER = new I18nHelper(UITCPStep.class);

  public static final String START_TEMPERATURE = new String("startTemperature");
  /**
   * Formats with exactly one decimal, so 54 becomes "54.0" and 54.06 becomes "54.1".
   */
  protected static final DecimalFormat FORMAT_XXX_X = new DecimalFormat("##0.0");
  static final Border EMPTY_BORDER_1 = BorderFactory.createEmptyBorder(1, 1, 1, 1);
  /**
   * Share of the panel width taken by the temperature bar at its right edge; at the 185 pixel
   * width this gives a bar 74 pixels wide starting at x 111.
   */
  private static final double RAMP_BAR_FACTOR = 0.4;
  /**
   * Used both as the preferred and minimum size; the maximum size keeps the same width and leaves
   * the height unbounded.
   */
  private static final Dimension MINIMUM_SIZE = new Dimension(185, 200);
  private static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
  private static final Cursor MOVE_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);

  protected static final ImageIcon DATA_COLLECT_ICON_ON = new ImageIcon(UITCPStep.class.getResource("collect_data_on.png"));
  protected static final ImageIcon DATA_COLLECT_ICON_OFF = new ImageIcon(UITCPStep.class.getResource("collect_data_off.png"));
  protected static final ImageIcon EXT_ICON_ON = new ImageIcon(UITCPStep.class.getResource("auto_delta_on.png"));
  protected static final ImageIcon EXT_ICON_OFF = new ImageIcon(UITCPStep.class.getResource("auto_delta_off.png"));

  private static final String POSITIVE_TIME_MESSAGE = I18N_HELPER.getMessage("UITCPStep.POSITIVE_TIME");
  private static final String VERIFLEX = I18N_HELPER.getMessage("UITCPStep.VERIFLEX");
  private static final String NEGATIVE_TIME_MESSAGE = I18N_HELPER.getMessage("UITCPStep.NEGATIVE_TIME");
  private static final String POSITIVE_TEMPERATURE_MESSAGE = I18N_HELPER.getMessage("UITCPStep.POSITIVE_TEMPERATURE");
  private static final String NEGATIVE_TEMPERATURE_MESSAGE = I18N_HELPER.getMessage("UITCPStep.NEGATIVE_TEMPERATURE");

  protected static final int TEMPERATURE_BAR_HEIGHT = 5;
  /**
   * Upper bound shown in the temperature tooltips, whatever larger maximum the editor allows.
   */
  protected static final int MAX_TEMPERATURE = 100;
  /**
   * This 24 pixel bottom gap plus the 20 pixel top gap make up the 44 pixels that
   * getTempAreaHeight subtracts from the panel height.
   */
  protected static final int BOTTOM_STEP_NAME_GAP = 24;
  protected static final int TOP_TEMPERATURE_GAP = 20;

  /**
   * One entry per zone. setTemperatures keeps the array it is given rather than a copy, and
   * dragging the temperature bar edits this array in place.
   */
  protected double[] mTemperatures;
  /**
   * Written by the previous step whenever its temperatures change, so the painter can draw the
   * ramp from where that step ended.
   */
  private double mStartTemperature;
  private boolean mIsFirstStep;
  private boolean mIsLastStep;
  /**
   * Seconds, as getTimeString splits it into minutes and seconds.
   */
  protected int mHoldTime;
  /**
   * Held as a percentage; the violation message divides it by 100 before formatting it as a
   * percent.
   */
  private double mRampRate;

  /**
   * Signed per-cycle deltas. The widgets show the sign through a combo box and the magnitude
   * through a spinner.
   */
  private double mExtTemperature;
  private int mExtHoldTime;

  TCPLabel mTemperatureLabel;
  protected NumberSpinner mTemperatureSpinner;

  TCPLabel mTimeLabel;
  TimeSpinner mTimeSpinner;

  TCPLabel mRampRateLabel;
  NumberSpinner mRampRateSpinner;

  CollectDataIconLabel mCollectOnRampLabel;
  CollectDataIconLabel mCollectOnHoldLabel;

  /**
   * True from a press inside the temperature bar until the release; drag events only move the bar
   * while it is set.
   */
  private boolean mIsTemperatureBarPressed;
  /**
   * Copy of the zone temperatures taken when the bar is pressed, so modifyTemperature can compare
   * the finished drag with the values before it.
   */
  private double[] temperaturesOnDragStart;

  protected UITCPStep mNextStep;
  protected UITCPStep mPrevStep;

  private UITCPStepPainter mPainter;
  private UITCPStage mParentStage;
  private UITCPStepDnD mStepDnD;
  private boolean mShowEndDropLine;
  private boolean mShowBeginningDropLine;
  private boolean mIsSelected;
  protected Mediator mMediator;
  private MouseListener mMouseListener;

  JComboBox mDeltaTmpCombo;
  JComboBox mDeltaTimeCombo;
  JSpinner mDeltaTemperatureSpinner;
  TimeSpinner mDeltaTimeSpinner;
  JLabel mDeltaTmpLabel;
  JLabel mDeltaTimeLabel;
  /**
   * Set while setExtTemperature or setExtHoldTime writes to the delta widgets, so the listeners
   * those writes trigger return at once instead of issuing undoable commands.
   */
  private boolean isUpdating = false;

  private final boolean mShowHours = false;

  /**
   * Set on the first drag event after a press, so a plain click on the bar does not trigger
   * protocol validation on release.
   */
  private boolean isDragging = false;
  /**
   * Copied from the mediator once at construction; later mediator changes are not seen unless
   * setCollectionMode is called.
   */
  protected String mCollectionMode;

  private SpinnerNumberModel mRampRateSpinnerModel;

  /**
   * Components in this set stay invisible even when setVisible(c, true) or setSpinnerVisible asks
   * to show them.
   */
  private final HashSet<JComponent> mHiddenComponentSet = new HashSet<JComponent>();

  /**
   * initUI must run before the setters below, because each setter writes into the spinners and
   * labels it creates.
   */
  public UITCPStep(Mediator mediator, UITCPStage parent, int holdTime, double rampRate, double extTemp, int extHoldTime) {
    mMediator = mediator;
    mParentStage = parent;
    setName("Step");
    mIsLastStep = false;
    initCollectionMode();
    initUI();
    setTemperatures(createTemperatures());
    setHoldTime(holdTime);
    setRampRate(rampRate);
    setExtTemperature(extTemp);
    setExtHoldTime(extHoldTime);
  }

  /**
   * Builds the step from a protocol model step; the array from step.getTemperatures() is kept as
   * is, not copied.
   */
  public UITCPStep(Mediator mediator, UITCPStage parent, TCStep step) {
    mMediator = mediator;
    mParentStage = parent;
    setName("Step");
    mIsLastStep = false;
    initCollectionMode();
    initUI();
    setTemperatures(step.getTemperatures());
    setHoldTime(step.getHoldTime());
    setRampRate(step.getRampRate());
    setExtTemperature(step.getExtTemperature());
    setExtHoldTime(step.getExtHoldTime());
  }

  /**
   * Default step with hold time 20, ramp rate 100.0 and no deltas.
   */
  public UITCPStep(Mediator mediator, UITCPStage parent) {
    this(mediator, parent, 20, 100.0, 0.0, 0);
  }

  /**
   * Returns the live set, so callers adding or removing entries change what this step treats as
   * hidden.
   */
  public Collection<JComponent> getHiddenComponents() {
    return mHiddenComponentSet;
  }

 /**
  * Returns whether a component is in the hidden component set, which is used to prevent a
  * component that is meant to be hidden from being displayed unintentionally.
  *
  * @param c A component that will be checked against the hidden component set
  * @return Whether c is in the hidden component set
  */
  public boolean isHidden(JComponent c) {
    return mHiddenComponentSet.contains(c);
  }

  /**
   * Sets the hidden state of a component. When a component is hidden, it always remains hidden until
   * it is specifically removed from the hidden component set.
   *
   * @param c The component whose hidden state will be set
   * @param isHidden Whether to hide the component
   */
  public void setHidden(JComponent c, boolean isHidden) {
    // Hiding takes effect at once, but un-hiding only removes the entry; the component stays
    // invisible until something later calls setVisible(c, true).
    if (isHidden) {
      mHiddenComponentSet.add(c);
      c.setVisible(false);
    }
    else {
      mHiddenComponentSet.remove(c);
    }
  }

  private void initCollectionMode() {
    mCollectionMode = mMediator.getCurrentCollectionMode();
  }

  private void initUI() {
    // With a null layout the panel does not place its children, so their bounds have to be set
    // explicitly before they show.
    setLayout(null);
    mPainter = new UITCPStepPainter(this);
    createTemperatureWidgets();
    createTimeWidgets();
    createRampRateWidgets();
    createCollectDataWidgets();
    createExtentionWidgets();

    //order for TAB traversal
    add(mTemperatureLabel);
    add(mTemperatureSpinner);

    add(mTimeLabel);
    add(mTimeSpinner);

    add(mRampRateLabel);
    add(mRampRateSpinner);
    // The collect-on-ramp icon is added only when the mediator allows ramp collection or this is a
    // UIDissociationStep; otherwise it exists but is never part of the panel.
    if (mMediator.isCollectionOnRampAllowed() || (this instanceof UIDissociationStep)) {
      add(mCollectOnRampLabel);
    }

    add(mCollectOnHoldLabel);
    add(mDeltaTimeLabel);
    add(mDeltaTmpLabel);
    add(mDeltaTmpCombo);
    add(mDeltaTemperatureSpinner);
    add(mDeltaTimeCombo);
    add(mDeltaTimeSpinner);

    // Mouse handling on the panel itself covers the temperature bar, selection and the popup menu;
    // the DnD listener is skipped for pre-read and post-read steps.
    addMouseListeners();
    addDnDListener();

    setPreferredSize(MINIMUM_SIZE);
    setBackground(Color.WHITE);
  }

  protected String getCollectionMode() {
    return mCollectionMode;
  }

  protected void setCollectionMode(String collectionMode) {
    mCollectionMode = collectionMode;
  }

  public Dimension getMinimumSize() {
    return MINIMUM_SIZE;
  }


  /**
   * Width stays fixed at 185 pixels so steps line up, while the height may stretch to fill the
   * stage.
   */
  public Dimension getMaximumSize() {
    return new Dimension(185, Integer.MAX_VALUE);
  }

  //This function deals with widgets being visible or not depending on what mHiddenComponentSet contains
  public void setVisible(JComponent c, boolean isVisible) {
    // Only acts when visibility actually changes. A request to show is refused for components in
    // the hidden set, while a request to hide always succeeds.
    if (c.isVisible() != isVisible) {
      if (isVisible) {
        if (!isHidden(c)) {
          c.setVisible(true);
        }
      }
      else {
        c.setVisible(false);
      }
    }
  }

  private void createTemperatureWidgets() {
    ITCProtocolConstraints constraints = getMediator().getConstraints();
    // Spinner range comes from the protocol constraints, starting at the minimum temperature with
    // a 0.1 degree step; the constructor later overwrites the value through setTemperatures.
    mTemperatureSpinner = new NumberSpinner(Double.class, new SpinnerNumberModel(constraints.getMinimumTemperature(), constraints.getMinimumTemperature(), constraints.getMaximumTemperature(),
        0.1));
    NumberField editor = (NumberField)mTemperatureSpinner.getEditor();
    editor.setName("mTemperatureSpinnerEditor");
    editor.setFont(SDSFont.TCP_STEP);
    editor.setColumns(5);
    editor.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    mTemperatureSpinner.setName("temperatureSpinner");

    String tp = createToolTip(I18nHelper.formatDouble(constraints.getMaximumTemperature()), I18nHelper.formatDouble(constraints.getMinimumTemperature()));
    mTemperatureSpinner.setToolTipText(tp);
    // The spinner is shown only in the tabular view and the label only in the graph view; the two
    // are toggled together through setSpinnerVisible afterwards.
    setVisible(mTemperatureSpinner, getMediator().isTabularView());

    mTemperatureLabel = new TCPLabel(getTemperatureRangeMessage(), SwingConstants.LEFT, this);
    mTemperatureLabel.setToolTipText(tp);
    mTemperatureLabel.setBorder(EMPTY_BORDER_1);
    mTemperatureLabel.setFont(SDSFont.TCP_STEP);
    setVisible(mTemperatureLabel, !getMediator().isTabularView());
    mTemperatureLabel.setName("temperatureLabel");
    mTemperatureLabel.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        if (getMediator().isTabularView()) {
          return;
        }
        // With a single displayed temperature the label is swapped for the spinner in place, after
        // ending any other edit; when several zone temperatures are shown the hold temperature
        // dialog is opened instead.
        if (!showVeriflexTemperatures()) {
          if (isEnabled()) {
            getMediator().stopEditing();
            startEditing(mTemperatureLabel, mTemperatureSpinner);
          }
        }
        else {
          showHoldTempEditor();
        }
      }
    });

    editor.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent event) {
        // Failures while committing are only printed here so that moving focus away never throws;
        // the graph is redrawn either way.
        try {
          modifyTemperature();
          getMediator().validateProtocol();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
        getMediator().updateGraphPanel();
      }
    });

    // Enter commits the value and restores the label; an unparseable entry makes
    // stopEditingTemperature throw IllegalArgumentException before the graph is updated.
    editor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        stopEditingTemperature();
        getMediator().updateGraphPanel();
        getMediator().validateProtocol();
      }
    });

    mTemperatureSpinner.addModelViolationListener(new ModelViolationListener() {
      public void modelViolated(Number min, Number max, Number actual) {
        String[] arguments = {I18nHelper.formatNumber(actual), I18nHelper.formatNumber(min), I18nHelper.formatNumber(max)};
        String message = I18nHelper.getMessage(UITCPStep.class, "UITCPStep.modelViolated.temperatureSpinner", arguments);
        // The status message appears only while the spinner or its editor owns focus, so
        // programmatic out-of-range values do not post messages; focus is always pulled back to
        // the spinner.
        if (mTemperatureSpinner.hasFocus() || ((NumberField)mTemperatureSpinner.getEditor()).hasFocus()) {
          Mediator.showViolationStatus(message);
        }
        mTemperatureSpinner.requestFocus();
      }
    });
  }

  private void showHoldTempEditor() {
    if (isEnabled()) {
      getMediator().showEditTempDialog(this);
    }
  }

  private void createTimeWidgets() {
    // Label text starts from mHoldTime, which is still zero here; setHoldTime from the constructor
    // replaces it.
    mTimeLabel = new TCPLabel(mHoldTime + "", SwingConstants.LEFT, this);
    ITCProtocolConstraints tcConstraints = getMediator().getConstraints();
    int minTime = (int)tcConstraints.getMinimumHoldTime();
    int maxTime = (int)tcConstraints.getMaximumHoldTime();

    mTimeSpinner = new TimeSpinner(new TimeSpinnerModel(minTime, maxTime), false);

    mTimeSpinner.setName("timeSpinner");
    mTimeSpinner.setFont(SDSFont.TCP_STEP);

    mTimeLabel.setBorder(EMPTY_BORDER_1);
    mTimeLabel.setName("timeLabel");
    mTimeLabel.setFont(SDSFont.TCP_STEP);
    mTimeSpinner.getEditor().setName("mTimeSpinnerEditor");

    String tp = createToolTip(TimeSpinnerModel.getTimeString(maxTime, false), TimeSpinnerModel.getTimeString(minTime, false));
    // Initial spinner value is the preferred minimum hold time until the constructor calls
    // setHoldTime.
    mTimeSpinner.setValue(new Integer((int)tcConstraints.getPreferredMinimumHoldTime()));
    setVisible(mTimeSpinner, getMediator().isTabularView());
    mTimeSpinner.setToolTipText(tp);
    mTimeLabel.setToolTipText(tp);
    setVisible(mTimeLabel, !getMediator().isTabularView());

    addMouseListeners(mTimeLabel, mTimeSpinner);
    ((TimeSpinnerEditor)mTimeSpinner.getEditor()).addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        stopEditingHoldTime();
        getMediator().updateGraphPanel();
        if(event.getActionCommand() == null) {
          validateHoldTime();
        }
      }
    });

    mTimeSpinner.addModelViolationListener(createTimeSpinnerModelViolationListener(mTimeSpinner));
  }

  /**
   * Falls back to the last accepted value stored in mValidFieldValues when there is one, then
   * clamps into range. For example, with limits 10 to 600, a stored 30 and an input of 900, the
   * spinner goes back to 30; with no stored value it becomes 600.
   */
  private ModelViolationListener createTimeSpinnerModelViolationListener(final TimeSpinner timeSpinner) {
    return new ModelViolationListener() {
      public void modelViolated(Number min, Number max, Number actual) {
        String[] arguments = {I18nHelper.formatNumber(actual), I18nHelper.formatNumber(min), I18nHelper.formatNumber(max)};
        String message = I18nHelper.getMessage(UITCPStep.class, "UITCPStep.modelViolated.timeSpinner", arguments);
        int requested = actual.intValue();
        Object oldValue = mValidFieldValues.get(timeSpinner);
        if (oldValue != null) {
          requested = ((Number)oldValue).intValue();
        }
        if (requested < min.intValue()) {
          adjustSpinnerValue(timeSpinner, min, message);
        }
        else {
          if (requested > max.intValue()) {
            adjustSpinnerValue(timeSpinner, max, message);
          }
          else {
            adjustSpinnerValue(timeSpinner, requested, message);
          }
        }
        timeSpinner.requestFocus();
      }
    };
  }

  /**
   * Both the model update and the warning dialog are queued on the event thread, so they run after
   * the current violation callback has returned rather than inside it.
   */
  private static void adjustSpinnerValue(final JSpinner spinner, final Object value, final String message) {
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        spinner.getModel().setValue(value);
        JOptionPane.showMessageDialog(spinner, message, I18nHelper.getMessage(UITCPStep.class, "UITCPStep.WARNING"), JOptionPane.WARNING_MESSAGE);
      }
    });
  }

  protected SpinnerNumberModel getRampRateSpinnerModel() {
    // Created once and reused, so the spinner and the tooltip text read the same model; its start
    // value 100.0 is replaced by setRampRate.
    if (mRampRateSpinnerModel == null) {
      mRampRateSpinnerModel = new SpinnerNumberModel(100.0, getMediator().getConstraints().getMinimumRampRate(), getMediator().getConstraints().getMaximumRampRate(), 0.1) {
        public Object getNextValue() {
          return super.getNextValue();
        } //--end of getNextValue

        public Object getPreviousValue() {
          return super.getPreviousValue();
        } //--end of getPreviousValue

      };
    }
    return mRampRateSpinnerModel;
  }

  public boolean isRampRateConfigurable() {
    return getMediator().isRampRateConfigurable();
  }

  private void createRampRateWidgets() {
    mRampRateLabel = new TCPLabel(mRampRate + "", SwingConstants.LEFT, this);
    mRampRateLabel.setFont(SDSFont.TCP_STEP);

    mRampRateSpinner = new NumberSpinner(Double.class, getRampRateSpinnerModel());
    NumberField editor = (NumberField)mRampRateSpinner.getEditor();
    editor.setName("mRampRateSpinnerEditor");
    editor.setFont(SDSFont.TCP_STEP);
    editor.setColumns(5);
    editor.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    mRampRateSpinner.setName("rampRateSpinner");
    // When the mediator says ramp rate cannot be configured, the spinner goes into the hidden set
    // and no editing listeners are attached below, leaving only the label.
    if (!isRampRateConfigurable()) {
      setHidden(mRampRateSpinner, true);
    }

    String tp = createToolTip("" + getRampRateSpinnerModel().getMaximum(), "" + getRampRateSpinnerModel().getMinimum());
    mRampRateLabel.setToolTipText(tp);
    mRampRateLabel.setBorder(EMPTY_BORDER_1);
    mRampRateLabel.setName("rampRateLabel");
    setRampRate(mRampRate);
    mRampRateSpinner.setToolTipText(tp);
    setSpinnerVisible(getMediator().isTabularView(), mRampRateLabel, mRampRateSpinner);

    if (isRampRateConfigurable()) {
      addMouseListeners(mRampRateLabel, mRampRateSpinner);
      editor.addFocusListener(new FocusAdapter() {
        public void focusLost(FocusEvent e) {
          // Focus moving to a child of the same spinner, such as its arrow buttons, is not the end
          // of the edit, so nothing is committed then.
          if (e.getOppositeComponent() != null && e.getOppositeComponent().getParent() == mRampRateSpinner) {
            return;
          }
          stopEditingRampRate();
          double newRampRate = (Double)mRampRateSpinner.getValue();
          if (getRampRate() != newRampRate) {
            runUndoableCommand(new RampRateCommand(mMediator, UITCPStep.this, newRampRate));
          }
          getMediator().updateGraphPanel();
        }
      });

      editor.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          stopEditingRampRate();
          getMediator().updateGraphPanel();
        }
      });

    }

    mRampRateSpinner.addModelViolationListener(getRampRateModelListener());
  }

  /**
   * Ramp rates are held as percentages, so 100.0 is passed as 1.0 to the percentage formatter; the
   * message is shown only while the spinner has focus.
   */
  protected ModelViolationListener getRampRateModelListener() {
    return new ModelViolationListener() {
      public void modelViolated(Number min, Number max, Number actual) {
        String[] arguments = {I18nHelper.formatPercentage(((Double)actual)/100, 1), I18nHelper.formatPercentage(((Double)min)/100, 1), I18nHelper.formatPercentage(((Double)max)/100, 1)};
        String message = I18nHelper.getMessage(UITCPStep.class, "UITCPStep.modelViolated.rampRateSpinner", arguments);
        if (mRampRateSpinner.hasFocus() || ((NumberField)mRampRateSpinner.getEditor()).hasFocus()) {
          Mediator.showViolationStatus(message);
        }
        mRampRateSpinner.requestFocus();
      }
    };
  }

  /**
   * Builds the localized range tooltip; arguments are passed maximum first, then minimum.
   */
  protected String createToolTip(String max, String min) {
    String[] arguments = { max, min };
    return I18N_HELPER.getMessage("UITCPStep.tooltip.range", arguments);
  }

  protected void createCollectDataWidgets() {
    mCollectOnRampLabel = createCollectOnRampWidget();
    mCollectOnHoldLabel = createCollectOnHoldWidget();
  }


  /**
   * The label's enabled state doubles as the collect flag, so it starts disabled, meaning no
   * collection, until setCollectOnRamp or setCollectOnHold is called.
   */
  protected CollectDataIconLabel createCollectOnRampWidget() {

    CollectDataIconLabel collectOnRampLabel = new CollectDataIconLabel(DATA_COLLECT_ICON_ON, DATA_COLLECT_ICON_OFF, getMediator(), isPreOrPostReadStep());

    collectOnRampLabel.setEnabled(false);
    setVisible(collectOnRampLabel, true);
    collectOnRampLabel.setName("collectOnRampLabel");
    return collectOnRampLabel;
  }


  protected CollectDataIconLabel createCollectOnHoldWidget() {

    CollectDataIconLabel collectOnHoldLabel = new CollectDataIconLabel(DATA_COLLECT_ICON_ON, DATA_COLLECT_ICON_OFF, getMediator(), isPreOrPostReadStep());

    collectOnHoldLabel.setEnabled(false);
    setVisible(collectOnHoldLabel, true);
    collectOnHoldLabel.setName("collectOnHoldLabel");
    return collectOnHoldLabel;
  }

  /**
   * The delta icons show in the graph view and the combo boxes in the tabular view, and only when
   * the parent is a UITCPCyclingStage with deltas enabled; the two delta spinners depend only on
   * the parent type and the view.
   */
  private void createExtentionWidgets() {

    mDeltaTmpLabel = new JLabel(EXT_ICON_OFF);
    mDeltaTmpLabel.setName("deltaTmpLabel");
    mDeltaTmpLabel.setFont(SDSFont.TCP_STEP);
    mDeltaTmpLabel.addMouseListener(getMouseListener());
    setVisible(mDeltaTmpLabel, (getParentUnit() instanceof UITCPCyclingStage && ((UITCPCyclingStage)getParentUnit()).isDeltaEnabled()) && !getMediator().isTabularView());

    mDeltaTimeLabel = new JLabel(EXT_ICON_OFF);
    mDeltaTimeLabel.setName("deltaTimeLabel");
    mDeltaTimeLabel.setFont(SDSFont.TCP_STEP);
    mDeltaTimeLabel.addMouseListener(getMouseListener());
    setVisible(mDeltaTimeLabel, (getParentUnit() instanceof UITCPCyclingStage && ((UITCPCyclingStage)getParentUnit()).isDeltaEnabled()) && !getMediator().isTabularView());

    mDeltaTmpCombo = new JComboBox();
    mDeltaTmpCombo.setName("deltaTmpCombo");
    mDeltaTmpCombo.setFont(SDSFont.TCP_STEP);
    mDeltaTmpCombo.addItem(POSITIVE_TEMPERATURE_MESSAGE);
    mDeltaTmpCombo.addItem(NEGATIVE_TEMPERATURE_MESSAGE);
    mDeltaTmpCombo.setPreferredSize(new Dimension(45, 0));
    setVisible(mDeltaTmpCombo, (getParentUnit() instanceof UITCPCyclingStage && ((UITCPCyclingStage)getParentUnit()).isDeltaEnabled()) && getMediator().isTabularView());
    // Index 0 is the positive sign and index 1 the negative sign; changing the sign can change
    // which magnitudes are legal, so the spinner limits are recomputed.
    mDeltaTmpCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        updateDeltaTemperature();
        updateLegalTemperatureRange();
      }
    });

    mDeltaTimeCombo = new JComboBox();
    mDeltaTimeCombo.setName("deltaTimeCombo");
    mDeltaTimeCombo.setFont(SDSFont.TCP_STEP);
    mDeltaTimeCombo.addItem(POSITIVE_TIME_MESSAGE);
    mDeltaTimeCombo.addItem(NEGATIVE_TIME_MESSAGE);
    mDeltaTimeCombo.setPreferredSize(new Dimension(45, 0));
    setVisible(mDeltaTimeCombo, (getParentUnit() instanceof UITCPCyclingStage && ((UITCPCyclingStage)getParentUnit()).isDeltaEnabled()) && getMediator().isTabularView());
    mDeltaTimeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        updateDeltaTime();
      }
    });

    ITCProtocolConstraints constraints = getMediator().getConstraints();
    mDeltaTimeSpinner = new TimeSpinner(new TimeSpinnerModel(constraints.getMinimumTimeDelta(), constraints.getMaximumTimeDelta()), false);
    TimeSpinnerEditor deltaTimeEditor = (TimeSpinnerEditor)mDeltaTimeSpinner.getEditor();
    mDeltaTimeSpinner.setName("deltaTimeSpinner");
    mDeltaTimeSpinner.setFont(SDSFont.TCP_STEP);

    deltaTimeEditor.setName("mDeltaTimeSpinnerEditor");
    // Both the editor's action and the model's change call updateDeltaTime; the equality check
    // there keeps a single edit from producing two commands.
    deltaTimeEditor.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        updateDeltaTime();
      }
    });
    mDeltaTimeSpinner.addModelViolationListener(createTimeSpinnerModelViolationListener(mDeltaTimeSpinner));

    setVisible(mDeltaTimeSpinner, (getParentUnit() instanceof UITCPCyclingStage) && getMediator().isTabularView());
    mDeltaTimeSpinner.addChangeListener(
      new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          updateDeltaTime();
        }
      }
    );

    // The spinner holds the unsigned magnitude with 0.01 steps and a two-decimal editor; the sign
    // comes from mDeltaTmpCombo.
    mDeltaTemperatureSpinner = new JSpinner(new SpinnerNumberModel(0.0, constraints.getMinimumTemperatureDelta(), constraints.getMaximumTemperatureDelta(), 0.01));
    mDeltaTemperatureSpinner.setName("deltaTemperatureSpinner");
    mDeltaTemperatureSpinner.addChangeListener(
      new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          // Changing the magnitude only recomputes the limits; the command is issued on focus loss
          // or a sign change.
          updateLegalTemperatureRange();
        }
      }
    );

    JSpinner.NumberEditor deltaTempEditor = new JSpinner.NumberEditor(mDeltaTemperatureSpinner, "0.00");
    deltaTempEditor.setFont(SDSFont.TCP_STEP);
    deltaTempEditor.getTextField().setColumns(4);
    deltaTempEditor.setName("mDeltaTemperatureSpinnerEditor");
    deltaTempEditor.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    deltaTempEditor.getTextField().addFocusListener(
      new FocusAdapter() {
        public void focusLost(FocusEvent focusEvent) {
          updateDeltaTemperature();
        }
      }
    );
    mDeltaTemperatureSpinner.setEditor(deltaTempEditor);
    setVisible(mDeltaTemperatureSpinner, (getParentUnit() instanceof UITCPCyclingStage) && getMediator().isTabularView());
  }

  /**
   * Spreads the room left above the hottest zone and below the coldest zone over the cycles from
   * the start cycle to the last. For example, maximum 100, hottest 95, coldest 60, minimum 4,
   * start cycle 5 of 40 gives 36 cycles, an upper delta of 0.13 and a lower delta of -1.55.
   */
  private void updateLegalTemperatureRange() {
    if (!(getParentUnit() instanceof UITCPCyclingStage))
      return;
    ITCProtocolConstraints constraints = getMediator().getConstraints();
    double maximumStepTemperature = Double.NEGATIVE_INFINITY;
    double minimumStepTemperature = Double.POSITIVE_INFINITY;
    double stepTemperatures[] = getTemperatures();
    for (double stepTemperature : stepTemperatures) {
      minimumStepTemperature = Math.min(minimumStepTemperature, stepTemperature);
      maximumStepTemperature = Math.max(maximumStepTemperature, stepTemperature);
    }
    int deltaCycleCount = ((UITCPCyclingStage)getParentUnit()).getStartCycle();
    int totalCycleCount = ((UITCPCyclingStage)getParentUnit()).getCycleCount();
    int cycleDifference = totalCycleCount - deltaCycleCount + 1;
    double maximumLegalTemperature = roundDown100((constraints.getMaximumTemperature() - maximumStepTemperature) / cycleDifference);
    double minimumLegalTemperature = roundDown100((constraints.getMinimumTemperature() - minimumStepTemperature) / cycleDifference);
    // Keeps min no greater than max before the values are mapped to the unsigned spinner range.
    if (maximumLegalTemperature < minimumLegalTemperature) {
      double t = minimumLegalTemperature;
      minimumLegalTemperature = maximumLegalTemperature;
      maximumLegalTemperature = t;
    }
    updateTemperatureComboBoxLimits(minimumLegalTemperature, maximumLegalTemperature);
  }

  /**
   * Maps the signed legal range to the spinner's unsigned magnitude for the selected sign. With
   * the example range -1.55 to 0.13, the positive sign allows 0 to 0.13 and the negative sign
   * allows 0 to 1.55; a sign with no legal room collapses to 0 to 0.
   */
  private void updateTemperatureComboBoxLimits(double minimumLegalTemperature, double maximumLegalTemperature) {
    double comboBoxMaximum, comboBoxMinimum;
    if (mDeltaTmpCombo.getSelectedIndex() == 1) {
      if (maximumLegalTemperature < 0.0) {
        comboBoxMaximum = -minimumLegalTemperature;
        comboBoxMinimum = -maximumLegalTemperature;
      }
      else {
        if (minimumLegalTemperature > 0.0) {
          comboBoxMaximum = 0.0;
          comboBoxMinimum = 0.0;
        }
        else {
          comboBoxMinimum = 0.0;
          comboBoxMaximum = -minimumLegalTemperature;
        }
      }
    }
    else {
      if (maximumLegalTemperature < 0.0) {
        comboBoxMaximum = 0.0;
        comboBoxMinimum = 0.0;
      }
      else {
        if (minimumLegalTemperature > 0.0) {
          comboBoxMaximum = maximumLegalTemperature;
          comboBoxMinimum = minimumLegalTemperature;
        }
        else {
          comboBoxMinimum = 0.0;
          comboBoxMaximum = maximumLegalTemperature;
        }
      }
    }
    SpinnerNumberModel model = (SpinnerNumberModel)mDeltaTemperatureSpinner.getModel();
    // The current value is clamped before the bounds are narrowed, so the model never holds a
    // value outside its new range.
    if (((Number)model.getValue()).doubleValue() > comboBoxMaximum)
      model.setValue(comboBoxMaximum);
    if (((Number)model.getValue()).doubleValue() < comboBoxMinimum)
      model.setValue(comboBoxMinimum);
    model.setMinimum(comboBoxMinimum);
    model.setMaximum(comboBoxMaximum);
  }

  /**
   * Truncates toward zero at two decimals, so 1.239 becomes 1.23 and -1.237 becomes -1.23 rather
   * than -1.24.
   */
  private double roundDown100(double d) {
    boolean negative = d < 0.0;
    d *= 100.0;
    d = Math.floor(Math.abs(d));
    d /= 100.0;
    return negative ? -d : d;
  }

  /**
   * Combines magnitude and sign, so a spinner value of 0.5 with the negative item selected yields
   * -0.5.
   */
  private double getDeltaTemperature() {
    double t = (Double)mDeltaTemperatureSpinner.getValue();
    if (mDeltaTmpCombo.getSelectedItem().equals(NEGATIVE_TEMPERATURE_MESSAGE)) {
      t = -t;
    }
    return t;
  }

  private int getDeltaTime() {
    int t = (Integer)mDeltaTimeSpinner.getValue();
    if (mDeltaTimeCombo.getSelectedItem().equals(NEGATIVE_TIME_MESSAGE)) {
      t = -t;
    }
    return t;
  }

  /**
   * Returns early while the setters are writing to the widgets and when the signed value already
   * matches mExtTemperature, so only real user changes become commands.
   */
  private void updateDeltaTemperature() {
    if (isUpdating) {
      return;
    }

    final double t = getDeltaTemperature();
    if (t == mExtTemperature) {
      return;
    }

    // A failed validation posts a warning through the mediator; the command below still runs.
    validateStepDelta();

    runUndoableCommand(new Command(getMediator(), I18N_HELPER.getMessage("UITCPStep.DELTA_TEMP")) {
      public void action() {
        setExtTemperature(t);
        UITCPStep.this.mMediator.updateGraphPanel(true);
      }

    });
  }

  private void updateDeltaTime() {
    if (isUpdating) {
      return;
    }

    final int t = getDeltaTime();
    if (t == mExtHoldTime) {
      return;
    }

    validateStepDelta();

    runUndoableCommand(new Command(getMediator(), I18N_HELPER.getMessage("UITCPStep.DELTA_TIME")) {
      public void action() {
        setExtHoldTime(t);
        UITCPStep.this.mMediator.updateGraphPanel(true);
      }

    });

  }

  /**
   * Checks the deltas as currently shown in the widgets, not the stored fields, using a temporary
   * TCStep built from this step's values. Rule violations and protocol warnings are reported and
   * return false; any other failure is printed and the method returns true.
   */
  public boolean validateStepDelta() {
    if (getParentUnit() instanceof UITCPCyclingStage) {
      UITCPCyclingStage cyclingUIStage = (UITCPCyclingStage)getParentUnit();
      if (cyclingUIStage.isDeltaEnabled()) {
        int cycleCount = ((UITCPCyclingStage)getParentUnit()).getCycleCount();
        TCStep step = new TCStep(0, getRampRate(), getTemperatures(), getHoldTime());
        step.setExtHoldTime(getDeltaTime());
        step.setExtTemperature(getDeltaTemperature());
        try {
          step.validateAutoDelta(getMediator().getConstraints(), cyclingUIStage.getStartCycle(), cycleCount);
          cyclingUIStage.validateStartCycle();
          getMediator().clearWarning();
        }
        catch (BusinessRuleViolationException e) {
          getMediator().warn(e.getMessage());
          return false;
        }
        catch (TCProtocolWarningException e) {
          getMediator().warn(e.getMessage());
          return false;
        }
        catch (Throwable t) {
          t.printStackTrace();
        }
      }
    }
    return true;
  }

  /**
   * One listener instance is shared by both delta icons so setReadOnly can find it among a label's
   * listeners and remove it by identity.
   */
  private MouseListener getMouseListener() {
    if (mMouseListener == null) {
      mMouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent event) {
          if (isEnabled())
            showDeltaDialog();
        }
      };
    }
    return mMouseListener;
  }

  /**
   * The dialog is modal, so setVisible blocks until it closes and validateHoldTime then checks the
   * values it may have changed.
   */
  private void showDeltaDialog() {
    JDialog dialog = new ExtendedStepDialog(Application.getRootFrame(), this, mMediator.getConstraints());
    dialog.setPreferredSize(new Dimension(350, 250));
    dialog.setModal(true);
    dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    dialog.pack();
    SwingUtil.centerInScreen(dialog);
    dialog.setVisible(true);
    validateHoldTime();
  }

  /**
   * Label clicks are ignored when disabled or in the tabular view, where the spinners are already
   * showing; otherwise any open edit is ended first so only one spinner is visible.
   */
  private void addMouseListeners(final JLabel label, final JSpinner spinner) {
    label.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent event) {
        if (!isEnabled() || getMediator().isTabularView()) {
          return;
        }
        getMediator().stopEditing();
        startEditing(label, spinner);
      }
    });

  }

  /**
   * Without Ctrl or Shift held, earlier selections are cleared first, so a plain click selects
   * only what the mediator picks for this event.
   */
  private void doFocusChange(MouseEvent mouseEvent) {
    if (!mouseEvent.isControlDown() && !mouseEvent.isShiftDown()) {
      getMediator().unselectAll();
    }

    //set selection
    mMediator.setSelectionForMouseEvent(mouseEvent);
    getParentUnit().getParentUnit().notifySelectionListeners();
  }

  /**
   * The step popup menu is offered only while the graph panel is in the editable setup mode.
   */
  protected void showPopupMenu(MouseEvent event) {
    int protocolMode = mMediator.getGraphPanel().getEditMode();
    if (protocolMode == TCConstants.SETUP_MODE_EDITABLE) {
      PopupMenuFactory.createStepPopupMenu(getMediator(), this).show((Component)event.getSource(), event.getX(), event.getY());
    }
  }

  private void addMouseListeners() {
    this.addMouseListener(
      new MouseAdapter()
      {
        public void mousePressed(MouseEvent mouseEvent) {
          // A press inside the temperature bar arms dragging; any other press ends open edits and
          // clears the drag state. Both paths then update the selection.
          if (isEnabled() && !getMediator().isTabularView() && getTempRectangle().contains(mouseEvent.getPoint().getX(), mouseEvent.getPoint().getY())) {
            // Cloned because dragging changes mTemperatures in place; without the copy the
            // starting values would be lost.
            temperaturesOnDragStart = getTemperatures().clone();
            mIsTemperatureBarPressed = true;
          }
          else {
            getMediator().stopEditing();
            temperaturesOnDragStart = null;
            mIsTemperatureBarPressed = false;
          }
          doFocusChange(mouseEvent);
        }

        // Ending a bar press commits the dragged value as one undoable change and validates the
        // protocol only if the bar actually moved; other releases may open the popup menu when
        // they are the platform's popup trigger.
        public void mouseReleased(MouseEvent event) {
          if (mIsTemperatureBarPressed && isEnabled()) {
            stopEditingTemperature();
            getMediator().updateGraphPanel();
            temperaturesOnDragStart = null;
            mIsTemperatureBarPressed = false;
            if (isDragging) {
              isDragging = false;
              mMediator.validateProtocol();
            }
          }
          else {
            if (isEnabled() && event.isPopupTrigger()) {
              showPopupMenu(event);
            }
          }
        }

        public void mouseExited(MouseEvent event) {
          super.mouseExited(event);
          if (mStepDnD != null) {
            mStepDnD.cleanDropLines();
          }
        }
      });

    addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent event) {
        if (!isEnabled()) {
          return;
        }

        // Each move converts the pointer's y position to a temperature, shifts every zone by the
        // same amount and calls setTemperatures on the same array to refresh the labels, tooltips
        // and the next step's start.
        if (isTemperatureBarPressed()) {
          isDragging = true;
          double newTemperature = translateY2Temperature(event.getY());
          adjustTemperatures(newTemperature);
          setTemperatures(mTemperatures);
        }
      }

      public void mouseMoved(MouseEvent event) {
        showAppropriateMouseCursor(event);
      }
    });
  }

  /**
   * Shifts all zones together so the midpoint reaches the target while no zone leaves the
   * constraint range. For example, zones 60 and 62 dragged to 70 become 69 and 71; zones 95 and 99
   * dragged to 120 with a maximum of 100 are held to a shift of 1, giving 96 and 100.
   */
  protected void adjustTemperatures(double newTemperature) {
    //calculate the total diff.
    double delta = newTemperature - getMidTemperature();

    if (getLowestTemperature() + delta < getMediator().getConstraints().getMinimumTemperature()) {
      delta = getMediator().getConstraints().getMinimumTemperature() - getLowestTemperature();
    }
    else {
      if (getHighestTemperature() + delta > getMediator().getConstraints().getMaximumTemperature()) {
        delta = getMediator().getConstraints().getMaximumTemperature() - getHighestTemperature();
      }
    }

    for (int i = 0; i < mTemperatures.length; i++) {
      mTemperatures[i] += roundToXPX(delta);
    }
  }

  /**
   * Rounds to one decimal through the value's string form, so 1.25 becomes 1.3 and -0.04 becomes
   * -0.0.
   */
  private static Double roundToXPX(Object value) {
    double dValue = Double.parseDouble(value.toString());
    dValue = Math.round(dValue * Math.pow(10, 1));
    dValue /= Math.pow(10, 1);

    return new Double(dValue);
  }

  /**
   * Clears old markers and shows the step drop line at x; at the first or last step, when the
   * matching edge flag is set, the stage drop line is shown as well.
   */
  private void showCurrentMouseSelection(int x) {
    if (mStepDnD != null) {
      mStepDnD.cleanDropLines();
      mStepDnD.showStepDropLine(x);

      if (isFirstStep() && isShowBeginningDropLine()) {
        mStepDnD.showStageDropLine();
      }
      else {
        if (isLastStep() && isShowEndDropLine()) {
          mStepDnD.showStageDropLine();
        }
      }
    }
  }

  /**
   * The resize cursor marks the area where a press would start a temperature drag.
   */
  private void showAppropriateMouseCursor(MouseEvent event) {
    if (isEnabled() && getTempRectangle().contains(event.getX(), event.getY())) {
      setCursor(MOVE_CURSOR);
    }
    else {
      setCursor(DEFAULT_CURSOR);
    }
  }

  /**
   * Pre-read and post-read steps get no drop target, which leaves mStepDnD null; the mouse
   * handlers check for that.
   */
  private void addDnDListener() {
    if (!isPreOrPostReadStep()) {
      mStepDnD = new UITCPStepDnD(this, getMediator());
      new DropTarget(this, DnDConstants.ACTION_MOVE, mStepDnD);
    }
  }

  /**
   * In the tabular view the spinners are already shown, so starting or stopping an edit leaves the
   * widgets as they are.
   */
  protected void startEditing(final JLabel label, final JSpinner spinner) {
    if (getMediator().isTabularView()) {
      return;
    }

    setSpinnerVisible(true, label, spinner);
  }

  protected void stopEditing(final JLabel label, final JSpinner spinner) {
    if (getMediator().isTabularView()) {
      return;
    }

    setSpinnerVisible(false, label, spinner);
  }

  /**
   * Shows the spinner or the label, never both; a spinner in the hidden set keeps the label
   * visible even while editing. Focus is requested only for a widget that has just become visible.
   */
  protected void setSpinnerVisible(boolean editing, final JLabel label, final JSpinner spinner) {
    boolean make_spinner_visible = editing && !isHidden(spinner);
    boolean prev_vis_spinner = spinner.isVisible();
    boolean prev_vis_label = label.isVisible();

    setVisible(spinner, make_spinner_visible);
    if (spinner.isVisible() && !prev_vis_spinner) {
      spinner.requestFocus();
      requestEditorFocus(spinner);
    }

    setVisible(label, !make_spinner_visible);
    if (label.isVisible() && !prev_vis_label) {
      label.requestFocus();
    }
  }

  /**
   * Time editors select their least significant nonzero unit; other editors get focus and, for
   * text editors, the caret is moved to the end of the text.
   */
  static protected void requestEditorFocus(final JSpinner spinner) {
    if (spinner == null) {
      return;
    }

    if (spinner.getEditor() instanceof TimeSpinnerEditor) {
      ((TimeSpinnerEditor)spinner.getEditor()).setUnitsSelectionToLeastSignificantNonZero();
      return;
    }

    spinner.getEditor().requestFocus();
    if (spinner.getEditor() instanceof JTextComponent) {
      final JTextComponent editor = (JTextComponent)spinner.getEditor();
      // The caret move is posted to the event thread after a 50 ms pause on a separate thread, so
      // it runs after the focus request above has been handled.
      final Thread hack = new Thread("Caret moving hack") {
        public void run() {
          try {
            sleep(50);
          }
          catch (InterruptedException ignored) {
          }
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              editor.setCaretPosition(editor.getText().length());
            }
          });
        }
      };
      hack.start();
    }
  }

  public UITCPStage getParentUnit() {
    return mParentStage;
  }

  protected Mediator getMediator() {
    return mMediator;
  }

  public void setShowBeginningDropLine(boolean isShow) {
    mShowBeginningDropLine = isShow;
    repaint();
  }

  public boolean isShowBeginningDropLine() {
    return mShowBeginningDropLine;
  }

  public void setShowEndDropLine(boolean isShow) {
    mShowEndDropLine = isShow;
    repaint();
  }

  public boolean isShowEndDropLine() {
    return mShowEndDropLine;
  }

  /**
   * Dummy steps are never marked as selected. For other steps the collect icons are refreshed,
   * then the mediator is told the selection changed.
   */
  public void setSelected(boolean isSelected) {
    mIsSelected = isSelected && !isDummyStep();
    if (!isPreOrPostReadStep() && !isDummyStep()) {
      setCollectOnHoldVisible(isCollectOnHold() ? true : isSelected);
      setCollectOnRampVisible(isCollectOnRamp() ? true : isSelected);
    }
    repaint();
    mMediator.selectionChanged();
  }

  public boolean isSelected() {
    return mIsSelected;
  }

  /**
   * Commits hold time, ramp rate and temperature in that order; a value that cannot be parsed
   * throws IllegalArgumentException and leaves the later fields uncommitted.
   */
  public void stopEditing() {
    stopEditingHoldTime();
    stopEditingRampRate();
    stopEditingTemperature();
    getMediator().updateGraphPanel();

    repaint();
  }

  /**
   * A parse failure is turned into an IllegalArgumentException carrying a localized message; an
   * unchanged value issues no command.
   */
  private void stopEditingRampRate() {
    try {
      mRampRateSpinner.commitEdit();
    }
    catch (ParseException e) {
      throw new IllegalArgumentException(I18nHelper.getMessage(UITCPStep.class, "UITCPStep.WRONG_RAMP_RATE"));
    }
    double newRampRate = (Double)mRampRateSpinner.getValue();
    if (getRampRate() != newRampRate) {
      runUndoableCommand(new RampRateCommand(mMediator, this, newRampRate));
    }
    stopEditing(mRampRateLabel, mRampRateSpinner);
  }

  /**
   * validateHoldTime may raise the value and already stores it, so the old value is read first to
   * decide whether an undoable command is needed.
   */
  private void stopEditingHoldTime() {
    try {
      mTimeSpinner.commitEdit();
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalArgumentException(I18nHelper.getMessage(UITCPStep.class, "UITCPStep.WRONG_HOLD_TIME"));
    }

    stopEditing(mTimeLabel, mTimeSpinner);
    int oldHoldTime = getHoldTime();
    validateHoldTime();
    if (oldHoldTime != getHoldTime()) {
      runUndoableCommand(new HoldTimeCommand(mMediator, UITCPStep.this, getHoldTime()));
    }
  }

  private void stopEditingTemperature() {
    try {
      modifyTemperature();
    } catch (Exception e) {
      throw new IllegalArgumentException(I18nHelper.getMessage(UITCPStep.class, "UITCPStep.WRONG_TEMPERATURE"));
    }
    stopEditing(mTemperatureLabel, mTemperatureSpinner);
    //Make sure hold time isn't too low when collecting data on hold
    validateHoldTime();
  }

  /**
   * When a drag just ended, the comparison uses the values from before the drag, because the drag
   * has already written the new value into mTemperatures and the spinner; comparing with the
   * current values would find no change and record nothing.
   */
  private void modifyTemperature() throws Exception {
    mTemperatureSpinner.commitEdit();
    double[] oldtemp;
    if (temperaturesOnDragStart == null) {
      oldtemp = getTemperatures();
    }
    else {
      oldtemp = temperaturesOnDragStart;
      temperaturesOnDragStart = null;
    }

    // Only single-temperature display edits through the spinner; when several zone temperatures
    // are shown they are edited through the hold temperature dialog.
    if (!showVeriflexTemperatures()) {
      double newtemp = ((Double)mTemperatureSpinner.getValue()).doubleValue();
      if (newtemp != oldtemp[0]) {
        runUndoableCommand(new TemperatureCommand(mMediator, this, newtemp));
      }
    }
  }

  public UITCPStep getNextUnit() {
    return mNextStep;
  }

  public void setNextStep(UITCPStep uiStep) {
    mNextStep = uiStep;
  }

  public UITCPStep getPreviousUnit() {
    return mPrevStep;
  }

  public void setPrevStep(UITCPStep uiStep) {
    mPrevStep = uiStep;
  }

  public void setName(String name) {
    super.setName(name);
    repaint();
  }

  void setLastStep(boolean isLastStep) {
    mIsLastStep = isLastStep;
  }

  public boolean isLastStep() {
    return mIsLastStep;
  }

  void setFirstStep(boolean isFirstStep) {
    mIsFirstStep = isFirstStep;
  }

  public boolean isFirstStep() {
    return mIsFirstStep;
  }

  public double getRampRate() {
    return mRampRate;
  }

  /**
   * Writes the model value directly, and the label shows the plain double, such as "100.0" for
   * 100.
   */
  public void setRampRate(double rampRate) {
    mRampRate = rampRate;
    ((SpinnerNumberModel)mRampRateSpinner.getModel()).setValue(new Double(rampRate));
    mRampRateLabel.setText(Double.toString(mRampRate));
    repaint();
  }

  /**
   * Maps a time spinner to its last accepted value; filled by setHoldTime and setExtHoldTime and
   * read when a time spinner reports an out-of-range entry.
   */
  protected final HashMap mValidFieldValues = new HashMap();

  public int getHoldTime() {
    return mHoldTime;
  }

  /**
   * The accepted value is recorded before the spinner is updated so the violation listener can
   * fall back to it.
   */
  public void setHoldTime(int duration) {
    mHoldTime = duration;
    mValidFieldValues.put(mTimeSpinner, mHoldTime);
    mTimeSpinner.setValue(new Integer(mHoldTime));
    repaint();
  }


  public double[] getTemperatures() {
    return mTemperatures;
  }

  /**
   * The next step's start temperature becomes the first zone when a single temperature is
   * displayed, or the midpoint of all zones otherwise; in that second case the spinner is left
   * untouched.
   */
  public void setTemperatures(double[] temperatures) {
    mTemperatures = temperatures;

    if (!showVeriflexTemperatures()) {
      ((SpinnerNumberModel)mTemperatureSpinner.getModel()).setValue(mTemperatures[0]);
      if (mNextStep != null) {
        mNextStep.setStartTemperature(mTemperatures[0]);
      }
      String[] arguments = {FORMAT_XXX_X.format(mTemperatures[0])};
      mTemperatureLabel.setText(I18nHelper.getMessage(I18nHelper.class, "DEGREES_CELSIUS", arguments));
    }
    else {
      mTemperatureLabel.setText(getTemperatureRangeMessage());
      if (mNextStep != null) {
        mNextStep.setStartTemperature(getMidTemperature());
      }
    }
    String tp = createTemperatureToolTip();
    mTemperatureSpinner.setToolTipText(tp);
    mTemperatureLabel.setToolTipText(tp);

    repaint();
  }


  /**
   * Maps a collection flag onto the two collect icons; unknown flags leave both unchanged.
   */
  public void setCollectionPointsFromFlag(int uitcpgraphflag) {
    switch (uitcpgraphflag) {
      case TCConstants.DATA_COLLECT_NONE:
        setCollectOnRamp(false);
        setCollectOnHold(false);
        break;
      case TCConstants.DATA_COLLECT_ON_HOLD:
        setCollectOnRamp(false);
        setCollectOnHold(true);
        break;
      case TCConstants.DATA_COLLECT_ON_RAMP:
        setCollectOnRamp(true);
        setCollectOnHold(false);
        break;
      case TCConstants.DATA_COLLECT_BOTH:
        setCollectOnRamp(true);
        setCollectOnHold(true);
        break;
      default:
        break;
    }
  }

  //Callers are responsible for ensuring min < max and that at least one temperature is within range
  protected void setMinimumLegalTemperature(double minimumLegalTemperature) {
    NumberField temperatureEditor = (NumberField)mTemperatureSpinner.getEditor();
    temperatureEditor.setMinimum(minimumLegalTemperature);
    validateTemperatures();
    updateTemperatureToolTips();
  } //--end of setMinimumLegalTemperature

  /**
   * Bounds are set on the editor rather than the spinner model, and existing zone temperatures are
   * then pulled into the new range.
   */
  protected void setMaximumLegalTemperature(double maximumLegalTemperature) {
    final NumberField temperatureEditor = (NumberField)mTemperatureSpinner.getEditor();
    temperatureEditor.setMaximum(maximumLegalTemperature);
    validateTemperatures();
    updateTemperatureToolTips();
  } //--end of setMaximumLegalTemperature

  /**
   * Clamps each zone into the editor's bounds and calls setTemperatures only if something changed,
   * so unchanged steps skip the label updates and the next-step update.
   */
  protected void validateTemperatures() {
    final NumberField temperatureEditor = (NumberField)mTemperatureSpinner.getEditor();
    boolean dirty = false;
    for (int i = 0; i < mTemperatures.length; i++) {
      if (mTemperatures[i] < temperatureEditor.getMinimum()) {
        mTemperatures[i] = temperatureEditor.getMinimum();
        dirty = true;
      }
      if (mTemperatures[i] > temperatureEditor.getMaximum()) {
        mTemperatures[i] = temperatureEditor.getMaximum();
        dirty = true;
      }
    } //--end of for: ever index in the temperatures array

    if (dirty) { setTemperatures(mTemperatures); }
  } //--end of validateTemperatures

  /**
   * The maximum shown is capped at MAX_TEMPERATURE, so an editor maximum of 105 appears as 100 in
   * the tooltip.
   */
  protected void updateTemperatureToolTips() {
    final NumberField temperatureEditor = (NumberField)mTemperatureSpinner.getEditor();
    String tp = createToolTip(I18nHelper.formatDouble(Math.min(temperatureEditor.getMaximum().doubleValue(), MAX_TEMPERATURE)), I18nHelper.formatDouble(temperatureEditor.getMinimum().doubleValue()));
    mTemperatureLabel.setToolTipText(tp);
    mTemperatureSpinner.setToolTipText(tp);
  } //--end of updateTemperatureToolTip

  /**
   * Lists every zone numbered from 1 when multi-zone is enabled, otherwise only the first zone,
   * each rounded to one decimal.
   */
  private String createTemperatureToolTip() {
    StringBuilder stringBuilder = new StringBuilder();
    int length;
    if (mMediator.isMultiZoneEnabled()) {
      length = mTemperatures.length;
    }
    else {
      length = 1;
    }

    for (int i = 0; i < length; i++) {
      String[] temp = { I18nHelper.formatDouble(roundToXPX(mTemperatures[i]).doubleValue()) };
      String tempMsg = I18nHelper.getMessage(I18nHelper.class, "DEGREES_CELSIUS", temp);

      String[] arguments = { I18nHelper.formatInteger(i + 1), tempMsg };
      stringBuilder.append(I18N_HELPER.getMessage("UITCPStep.tooltip.temperature.iteration", arguments));
    }
    String[] arguments = { stringBuilder.toString() };
    String tooltip = I18N_HELPER.getMessage("UITCPStep.tooltip.temperature.delimiter", arguments);
    return tooltip;
  }

  public double getStartTemperature() {
    return mStartTemperature;
  }

  public double CalculateMidTemperature() {
    return (getLowestTemperature() + getHighestTemperature()) / 2;
  }

  /**
   * Returns 0 when there are no temperatures; getHighestTemperature does the same.
   */
  public double getLowestTemperature() {
    double min = 0;
    if (mTemperatures != null && mTemperatures.length > 0) {
      min = mTemperatures[0];
      for (int i = 0; i < mTemperatures.length; i++) {
        if (mTemperatures[i] < min) {
          min = mTemperatures[i];
        }
      }
    }
    return min;
  }

  public double getHighestTemperature() {
    double max = 0;
    if (mTemperatures != null && mTemperatures.length > 0) {
      max = mTemperatures[0];
      for (int i = 0; i < mTemperatures.length; i++) {
        if (mTemperatures[i] > max) {
          max = mTemperatures[i];
        }
      }
    }
    return max;
  }

  /**
   * Zones at different temperatures show the VERIFLEX text; equal zones show the single
   * temperature with one decimal.
   */
  public String getTemperatureRangeMessage() {
    String message;
    if (getLowestTemperature() != getHighestTemperature()) {
      message = VERIFLEX;
    }
    else {
      String[] arguments = { FORMAT_XXX_X.format(getLowestTemperature()) };
      message = I18nHelper.getMessage(I18nHelper.class, "DEGREES_CELSIUS", arguments);
    }
    return message;
  }

  public void setStartTemperature(double startTemperature) {
    mStartTemperature = startTemperature;
    repaint();
  }

  /**
   * Panel height minus the top temperature gap and the bottom step-name gap.
   */
  final int getTempAreaHeight() {
    return getHeight() - 44;
  }

  final int getTableHeight() {
    return getHeight() - 24;
  }

  /**
   * Maps 0 to 100 degrees onto the temperature area, higher temperatures nearer the top. With a
   * 244 pixel panel the area is 200 pixels, so 50 degrees maps to 20 + (200 - 100) = 120.
   */
  final int translateTemperature2Y(double t) {
    int y = TOP_TEMPERATURE_GAP;
    int yT = (int) ((getTempAreaHeight() / 100.0) * t);
    yT = getTempAreaHeight() - yT;
    y += yT;
    return y;
  }

  /**
   * Inverse of translateTemperature2Y, cut to whole degrees and clamped to the editor bounds; y
   * 120 on a 244 pixel panel gives 50, and y 121 gives 49.5, cut to 49.
   */
  final double translateY2Temperature(int y) {
    double temp = (100.0 / getTempAreaHeight()) * (y - TOP_TEMPERATURE_GAP);
    temp = 100.0 - temp;
    temp = (int) temp;

    NumberField temperatureEditor = (NumberField)mTemperatureSpinner.getEditor();
    if (temp < temperatureEditor.getMinimum()) {
      temp = temperatureEditor.getMinimum();
    } else if (temp > temperatureEditor.getMaximum()) {
      temp = temperatureEditor.getMaximum();
    }

    return temp;
  }

  final int getTempRectangleWidth() {
    return (int)(getWidth() * RAMP_BAR_FACTOR);
  }

  /**
   * The bar is one pixel taller than TEMPERATURE_BAR_HEIGHT and sits at the mid temperature, so a
   * press hits it even when zone temperatures differ.
   */
  final Rectangle getTempRectangle() {
    return new Rectangle(getWidth() - getTempRectangleWidth(), translateTemperature2Y(getMidTemperature()), getTempRectangleWidth(), TEMPERATURE_BAR_HEIGHT + 1);
  }

  /**
   * Spans from the hottest zone down to the midpoint; there is no rectangle when there is only one
   * zone.
   */
  final Rectangle getUpperTempRectangle() {
    if (mTemperatures.length > 1) {
      int h1 = translateTemperature2Y(getHighestTemperature());
      int h2 = translateTemperature2Y(getMidTemperature());
      return new Rectangle(getWidth() - getTempRectangleWidth(), h1, getTempRectangleWidth(), h2 - h1);
    }
    return null;
  }

  final Rectangle getLowerRectangle() {
    if (getLowestTemperature() != getHighestTemperature()) {
      int h1 = translateTemperature2Y(getMidTemperature());
      int h2 = translateTemperature2Y(getLowestTemperature());
      return new Rectangle(getWidth() - getTempRectangleWidth(), h1, getTempRectangleWidth(), h2 - h1);
    }
    return null;
  }

  public double getMidTemperature() {
    return (getLowestTemperature() + getHighestTemperature()) / 2;
  }

  /**
   * Formats the hold time as mm:ss, so 125 seconds gives "02:05".
   */
  final String getTimeString() {
    int total = getHoldTime();
    int hours = total / 3600;
    total %= 3600;
    int min = total / 60;
    total %= 60;
    int sec = total;

    StringBuffer sb = new StringBuffer();
    sb.append((min < 10 ? "0" + min : "" + min) + ":");
    sb.append((sec < 10 ? "0" + sec : "" + sec));

    return sb.toString();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D)g;
    mPainter.draw(g2);
  }

  /**
   * The collect-on-ramp icon follows the enabled state only for steps that are not
   * UIDissociationStep, and stays read-only whenever the mediator disallows ramp collection. The
   * delta icons gain or lose their click listener.
   */
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    mTemperatureSpinner.setEnabled(enabled);
    mTimeSpinner.setEnabled(enabled);
    mRampRateSpinner.setEnabled(enabled);
    mTemperatureLabel.setEnabled(enabled);
    mTimeLabel.setEnabled(enabled);
    mRampRateLabel.setEnabled(enabled);
    mCollectOnHoldLabel.setReadOnly(!enabled);
    if (!(this instanceof UIDissociationStep)) {
      mCollectOnRampLabel.setReadOnly(!enabled);
    }

    if (!mMediator.isCollectionOnRampAllowed()) {
      mCollectOnRampLabel.setReadOnly(true);
    }
    mDeltaTmpCombo.setEnabled(enabled);
    mDeltaTimeCombo.setEnabled(enabled);
    mDeltaTemperatureSpinner.setEnabled(enabled);
    mDeltaTimeSpinner.setEnabled(enabled);
    setReadOnly(mDeltaTmpLabel, !enabled);
    setReadOnly(mDeltaTimeLabel, !enabled);
  }

  /**
   * Checks for the shared listener first so it is never added twice or removed when absent.
   */
  private void setReadOnly(final JLabel label, final boolean readOnly) {
    boolean hasListener = Arrays.asList(label.getMouseListeners()).contains(getMouseListener());
    if (!readOnly && !hasListener) {
      label.addMouseListener(getMouseListener());
    }
    else if (readOnly && hasListener) {
      label.removeMouseListener(getMouseListener());
    }
  }

  public void setCollectOnRamp(boolean isCollect) {
    mCollectOnRampLabel.setEnabled(isCollect);
  }

  /**
   * The icon's enabled state is the collect flag, not whether the user can click it; read-only
   * state is tracked separately.
   */
  public boolean isCollectOnRamp() {
    return mCollectOnRampLabel.isEnabled();
  }

  public void setCollectOnHold(boolean isCollect) {
    mCollectOnHoldLabel.setEnabled(isCollect);
  }

  public boolean isCollectOnHold() {
    // Returns false before the label exists.
    return mCollectOnHoldLabel == null ? false : mCollectOnHoldLabel.isEnabled();
  }

  public void setCollectOnRampVisible(final boolean isVisible) {
    setVisible(mCollectOnRampLabel, true);
  }

  public void setCollectOnHoldVisible(final boolean isVisible) {
    setVisible(mCollectOnHoldLabel, true);
  }

  boolean isTemperatureBarPressed() {
    return mIsTemperatureBarPressed;
  }

  public int getZoneCount() {
    return mTemperatures.length;
  }

  public boolean isPreOrPostReadStep() {
    return mParentStage instanceof UITCPPreReadStage ||
           mParentStage instanceof UITCPPostReadStage;
  }

  public boolean isDummyStep() {
    return mParentStage instanceof UITCPDummyStage;
  }

  /**
   * Dummy steps always stay in label mode.
   */
  public void tabChanged() {
    setTabMode(getMediator().isTabularView() && !isDummyStep());
  }

  protected void setTabMode(boolean isTabMode) {
    setSpinnerVisible(isTabMode, mRampRateLabel, mRampRateSpinner);
    setSpinnerVisible(isTabMode, mTemperatureLabel, mTemperatureSpinner);
    setSpinnerVisible(isTabMode, mTimeLabel, mTimeSpinner);
  }

  public double getExtTemperature() {
    return mExtTemperature;
  }

  /**
   * The guard makes the combo and spinner writes below silent: their listeners see isUpdating and
   * return. The icon turns on for magnitudes above 0.0001, so tiny rounding leftovers read as no
   * delta.
   */
  public void setExtTemperature(double extTemp) {
    if (isUpdating) {
      return;
    }

    mExtTemperature = extTemp;

    isUpdating = true;
    if (extTemp >= 0)
      mDeltaTmpCombo.setSelectedIndex(0);
    else
      mDeltaTmpCombo.setSelectedIndex(1);
    SpinnerNumberModel model = (SpinnerNumberModel)mDeltaTemperatureSpinner.getModel();
    model.setValue(Math.abs(extTemp));
    if (Math.abs(extTemp) > 0.0001)
      mDeltaTmpLabel.setIcon(EXT_ICON_ON);
    else
      mDeltaTmpLabel.setIcon(EXT_ICON_OFF);

    repaint();
    isUpdating = false;
  }

  public int getExtHoldTime() {
    return mExtHoldTime;
  }

  /**
   * Mirrors setExtTemperature, and also records the magnitude as the delta time spinner's last
   * accepted value.
   */
  public void setExtHoldTime(int extHoldTime) {

    if (isUpdating) {
      return;
    }

    mExtHoldTime = extHoldTime;

    isUpdating = true;
    if (extHoldTime >= 0)
      mDeltaTimeCombo.setSelectedIndex(0);
    else
      mDeltaTimeCombo.setSelectedIndex(1);

    if (extHoldTime != 0) {
      mDeltaTimeLabel.setIcon(EXT_ICON_ON);
    }
    else {
      mDeltaTimeLabel.setIcon(EXT_ICON_OFF);
    }

    Integer newExtHoldTime = new Integer(Math.abs(extHoldTime));
    mDeltaTimeSpinner.setValue(newExtHoldTime);
    mValidFieldValues.put(mDeltaTimeSpinner, newExtHoldTime);
    repaint();
    isUpdating = false;

  }

  /**
   * Showing still respects the hidden set, since each call goes through setVisible.
   */
  public void setDeltaComponentState(boolean state) {
    setVisible(mDeltaTmpCombo, state);
    setVisible(mDeltaTimeCombo, state);
    setVisible(mDeltaTemperatureSpinner, state);
    setVisible(mDeltaTimeSpinner, state);
    setVisible(mDeltaTmpLabel, state);
    setVisible(mDeltaTimeLabel, state);
  }

  /**
   * Collecting on hold needs at least 10 seconds, so a value of 5 is raised to 10 before it is
   * stored; auto-delta validation then runs when the parent stage has deltas enabled.
   */
  private void validateHoldTime() {
    int holdTime = (Integer)mTimeSpinner.getValue();
    if (isCollectOnHold() && holdTime < 10) {
      holdTime = 10;
    }
    setHoldTime(holdTime);

    if (getParentUnit() instanceof UITCPCyclingStage)
    {
      UITCPCyclingStage cy = ((UITCPCyclingStage)getParentUnit());
      if (cy.isDeltaEnabled()) {
        cy.validateAutoDelta();
      }
    }
  }

  /**
   * Every user edit goes through here so the command processor records it and the undo actions are
   * refreshed.
   */
  private void runUndoableCommand(Command c) {
    mMediator.getCommandProcessor().doIt(c);
    mMediator.getActionManager().updateUndoActions();
  }

  /**
   * Dissociation stages and ExperimentModel holders never show zone temperatures separately. An
   * IExperiment shows them only when its plate is multi-zoneable and multi-zone is enabled, and is
   * false without a plate; other holders follow the mediator's multi-zone flag.
   */
  private boolean showVeriflexTemperatures() {
    boolean bShow = false;
    Object experimentHolder = mMediator.getExperimentHolder();
    if (mParentStage instanceof UITCPDissociationStage) {
      bShow = false;
    }
    else {
      if (experimentHolder instanceof IExperiment) {
        IPlate plate = ((IExperiment)experimentHolder).getPlate();
        if (plate != null) {
          boolean isMultiZoneable = plate.isMultiZoneable();
          boolean isMultiZoneEnabled = plate.isMultiZoneEnabled();
          if (!isMultiZoneable) {
            bShow = false;
          }
          else {
            bShow = isMultiZoneEnabled;
          }
        }
      }
      else {
        if (experimentHolder instanceof ExperimentModel) {
          bShow = false;
        }
        else {
          bShow = mMediator.isMultiZoneEnabled();
        }
      }
    }
    return bShow;
  }

  /**
   * Every zone starts at the same value of 54, and the zone count comes from the mediator at
   * construction.
   */
  private double[] createTemperatures() {
    double[] temperatures = new double[mMediator.getNumberOfZones()];
    Arrays.fill(temperatures, 54);
    return temperatures;
  }
}
