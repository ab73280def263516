/*
 * Toggles an instrument run for one experiment: the green style means a click starts a run and any
 * other style means a click stops it. The constructor gets an ExperimentUsecaseController from the
 * experiment type's builder in the Spring context. It then subscribes to button clicks, to the
 * controller's usecase events and to the experiment's FILE property. A run-start event turns the
 * button red. An abort, or an incomplete or uncommitted run-complete, turns it green again. A
 * disconnect recomputes whether the button is enabled. Start and stop work runs on a new thread
 * while a modal progress dialog, registered as a usecase listener, blocks the UI.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.actions.SaveAction;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.swing.AztecButton;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.ProgressDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * Start Button
 */
public class StartRunButton extends AztecButton
  {
  /**
   * Resource keys that setPropertiesFor uses to switch the button's text and properties between
   * the stop and start states; the current state is read back from the style, never from these
   * keys.
   */
  protected static final String KEY_STOP_RUN = "StartRunButton.STOP";
  protected static final String KEY_START_RUN = "StartRunButton.START";
  /**
   * Label of the cancel choice in both stop dialogs, and also the option those dialogs select
   * initially.
   */
  protected static final String CANCEL_OPTION = I18nHelper.getMessage(StartRunButton.class,
                                                                      "StartRunButton.CANCEL");
  /**
   * The static helper sets the button's properties from a key, while the instance helper
   * i18nHelper resolves the dialog messages.
   */
  private static final I18nHelper I18N_HELPER = new I18nHelper(StartRunButton.class);
  private static final Logger LOGGER = Logger.getLogger(StartRunButton.class);

  private IExperiment mExperiment;
  /**
   * Stop-process dialog; a new one is created for each confirmed stop request.
   */
  protected ProgressDialog mProgressDialog;
  /**
   * Start-process dialog; it stays null until the first start, and it is hidden and disposed when
   * a run-start or abort event arrives.
   */
  protected ProgressDialog mStartProgressDialog;
  protected ExperimentUsecaseController mExperimentUsecaseController;

  protected I18nHelper i18nHelper;

  /**
   * Message keys resolved through i18nHelper.getMessage for the start and stop progress dialogs
   * and the stop question.
   */
  private String OVERWRITE_FILE = "StartRunButton.OVERWRITE_FILE";
  private String STARTING_RUN = "StartRunButton.STARTING_RUN";

  protected String STOP_QUESTION = "StartRunButton.STOP_QUESTION";
  protected String STOP_RUN = "StartRunButton.STOP_RUN";
  protected String STOPPING_RUN = "StartRunButton.STOPPING_RUN";
  private String WAIT_START_MSG = "StartRunButton.WAIT_START_MSG";

  protected String WAIT_STOP_MSG = "StartRunButton.WAIT_STOP_MSG";
  /**
   * Optional; when set, its outstanding edits are committed before a run starts.
   */
  private UserEditable editor;

  /**
   * The experiment must have a type whose builder returns an ExperimentUsecaseController for it,
   * because the result is cast to that class.
   */
  public StartRunButton(IExperiment experiment)
    {
    super();
    mExperiment = experiment;

    i18nHelper = new I18nHelper(StartRunButton.class);

    setStyle(Style.GREEN);
    setPreferredSize(new Dimension(125, 30));
    setFont(getFont().deriveFont(Font.BOLD));
    FontUtil.validateFontForText(this);
    setHorizontalTextPosition(SwingConstants.LEADING);
    I18N_HELPER.setPropertiesFor(this, KEY_START_RUN);
    // The type manager is fetched by the bean name experimentTypeManager, then keyed by the
    // experiment type's ID to reach the builder.
    IExperimentTypeManager man = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean(
        "experimentTypeManager");
    IExperimentBuilder builder = man.getExperimentBuilder(mExperiment.getExperimentType().getID());
    mExperimentUsecaseController = (ExperimentUsecaseController) builder.getUsecaseController(mExperiment);

    registerListeners();
    // The initial enablement assumes the instrument can run; a later disconnect event narrows it
    // using the instrument's own isRunnable.
    updateState(true);
    }

  protected IExperiment getExperiment()
    {
    return mExperiment;
    }

  /**
   * The button is enabled only when the controller reports the experiment runnable and the caller
   * passes true. For example, a runnable experiment with updateState(false) still leaves the
   * button disabled.
   */
  public void updateState(boolean instrRunnable)
    {
    setEnabled(mExperimentUsecaseController.isRunnable() && instrRunnable);
    }

  /**
   * Called once from the constructor. It wires clicks to doActionPerformed, usecase events to
   * handleStateChange, and experiment property changes to updateState.
   */
  private void registerListeners()
    {
    ActionListener al = new ActionListener()
    {
    @Override
    public void actionPerformed(ActionEvent ae)
      {
      doActionPerformed();
      }
    };
    addActionListener(al);
    /*
     * We listen to events coming from the experiment controller.
     */
    AbstractUsecaseController.UsecaseListener ul = new AbstractUsecaseController.UsecaseListener()
    {
    @Override
    public void stateChanged(AbstractUsecaseController.UsecaseEvent event)
      {
      handleStateChange(event);
      }
    };

    mExperimentUsecaseController.addUsecaseListener(ul);

    /*
     * We'll need to watch the experiment's file property so that when it gets
     * set, we can get updated
     */
    PropertyChangeListener experimentListener = new PropertyChangeListener()
    {
    @Override
    public void propertyChange(PropertyChangeEvent event)
      {
      // Only a change to the FILE property recomputes enablement; all other experiment property
      // changes are ignored here.
      if (IExperiment.FILE.equals(event.getPropertyName()))
        {
        updateState(true);
        }
      }
    };
    ((IEventSource) mExperiment).addPropertyChangeListener(experimentListener);
    }

  /**
   * Logs run-start instrument events to standard error, then passes every event on to
   * doHandleStateChange.
   */
  private void handleStateChange(AbstractUsecaseController.UsecaseEvent event)
    {
    if (event instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent)
      {
      InstrumentEvent ie = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) event).getInstrumentEvent();
      if (ie instanceof InstrumentRunStartEvent)
        {
        System.err.println("Instrument Run start event received.");
        }
      }
    doHandleStateChange(event);
    }

  /**
   * Dispatches on the event type. Wrapped instrument events are split into run complete, run start
   * and connection events. A run-abort event closes the start dialog and resets the button. Any
   * other event is ignored.
   */
  private void doHandleStateChange(AbstractUsecaseController.UsecaseEvent event)
    {
    if (event instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent)
      {
      InstrumentEvent ie = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) event).getInstrumentEvent();
      if (ie instanceof InstrumentRunCompleteEvent)
        {
        handleRunCompleteState();
        }
      else if (ie instanceof InstrumentRunStartEvent)
        {
        handleRunStartState();
        }
      else if (ie instanceof InstrumentConnectionEvent)
        {
        handleConnectionEvent((InstrumentConnectionEvent) ie);
        }
      }
    else if (event instanceof ExperimentUsecaseController.ExperimentUsecaseRunAbortEvent)
      {
      // The null check covers an abort that arrives before any start dialog has been created.
      if (mStartProgressDialog != null)
        {
        mStartProgressDialog.setVisible(false);
        mStartProgressDialog.dispose();
        }
      setStyle(Style.GREEN);
      I18N_HELPER.setPropertiesFor(this, KEY_START_RUN);
      }
    }

  /**
   * Switches to the red stop state and closes the start dialog, which ends the modal wait that
   * showProgressDialog began in handleStarting.
   */
  protected void handleRunStartState()
    {
    setStyle(Style.RED);
    I18N_HELPER.setPropertiesFor(this, KEY_STOP_RUN);
    if (mStartProgressDialog != null)
      {
      mStartProgressDialog.setVisible(false);
      mStartProgressDialog.dispose();
      }
    }

  protected void handleRunCompleteState()
    {
    // When no run is pending and the run was committed, only enablement is recomputed and the
    // style is left unchanged. In every other case the button returns to the green start state.
    if (!mExperimentUsecaseController.hasPendingRun() && mExperimentUsecaseController.isRunCommitted())
      {
      updateState(true);
      }
    else
      {
      setStyle(Style.GREEN);
      I18N_HELPER.setPropertiesFor(this, KEY_START_RUN);
      }
    }

  /**
   * Reconnections are ignored; only a loss of connection recomputes enablement from the source
   * instrument's isRunnable.
   */
  protected void handleConnectionEvent(InstrumentConnectionEvent event)
    {
    // if the instrument just became not connected then we are not even
    // considered runnable
    if (!event.getConnectionState())
      {
      IInstrument src = event.getSource();
      updateState(src.isRunnable());
      }
    }

  protected void doActionPerformed()
    {
    // The style doubles as the run state. A green click starts a run only if the controller's
    // shouldRunStart agrees; any other style leads to the stop dialog.
    if (Style.GREEN.equals(getStyle()))
      {
      if (mExperimentUsecaseController.shouldRunStart())
        {
        handleStarting();
        }
      }
    else
      {
      handleStopping();
      }
    }

  public void setEditor(UserEditable editor)
    {
    this.editor = editor;
    }

  /**
   * Commits pending edits and registers the start dialog as a usecase listener before the worker
   * thread starts, so that events fired during startup reach the dialog. It then shows the dialog
   * unless an event has already asked it to close.
   */
  @SuppressWarnings("serial")
  protected void handleStarting()
    {
    if (editor != null)
      editor.commitOutstandingChanges();

    // A fresh dialog is created for each start; the previous one is left registered with the
    // controller.
    mStartProgressDialog = new ProgressDialog(Application.getRootFrame(), i18nHelper.getMessage(STARTING_RUN));

    mStartProgressDialog.setMessage(i18nHelper.getMessage(WAIT_START_MSG));
    mExperimentUsecaseController.addUsecaseListener(mStartProgressDialog);
    Boolean result = false;

    try
      {
		// The save action is installed and startRunProcess runs off the event thread, so the modal
		// dialog can appear and repaint while the run starts.
		Thread t = new Thread(new Runnable()
          {
          public void run()
            {
            mExperimentUsecaseController.setSaveExperimentAction(new SaveAction());
            mExperimentUsecaseController.startRunProcess();
            }
          });
		t.start();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }

	// only show the progress dialog if it hasn't closed itself
	if (!mStartProgressDialog.hasPendingCloseEvent())
		showProgressDialog(mStartProgressDialog);
  }

  /**
   * Builds a stop dialog whose choices depend on the current protocol stage and on the instrument.
   * It then runs stopRunProcess on a new thread behind a modal progress dialog.
   */
  protected void handleStopping()
    {
    String msg = i18nHelper.getMessage(STOP_QUESTION);
    // Converts the stage number to a zero-based index. A stage number of 0 or less gives a
    // negative index, so the stage checks below are skipped and every flag stays false.
    int stageIndex = mExperimentUsecaseController.getCurrentStageNumber() - 1;
    boolean inInfiniteStage = false;
    boolean isMeltCurveStage = false;
    boolean isCyclingStage = false;
    int numberOfStages = mExperiment.getTCProtocol().getNumOfStages();
    if (stageIndex >= 0)
      {
      TCStageFlag stageFlag = this.mExperiment.getTCProtocol().getStage(stageIndex).getStageFlag();
      inInfiniteStage = stageFlag == TCStageFlag.INFINITE_HOLD;
      isMeltCurveStage = stageFlag == TCStageFlag.DISSOCIATION;
      isCyclingStage = this.mExperiment.getTCProtocol().getStage(stageIndex).getNumRepetitions() > 1;
      }
    // if we are cycling or if the number of stages is greater than one, and
    // the current stage is not held and it's not a melt curve stage we let
    // people stop after the current cycle or stage
    boolean allowStopAfterCurrentCycle;
    // A cycling stage always allows stopping after the current cycle. Otherwise it needs several
    // stages, a known current stage, and a stage that is neither an infinite hold nor a melt
    // curve. For example, a single-repetition hold at index 1 of a 3-stage protocol qualifies, but
    // a 1-stage protocol does not.
    if (isCyclingStage)
      {
      allowStopAfterCurrentCycle = true;
      }
    else
      {
      allowStopAfterCurrentCycle = (numberOfStages > 1) && (stageIndex >= 0) && !inInfiniteStage && !isMeltCurveStage;
      }
    // override if this instrument can't support it
    try
      {
      // The instrument can veto the option. If the instrument changed while being queried, the
      // exception is ignored and the protocol-based choice stands.
      IInstrument inst = mExperimentUsecaseController.getRunnableInstrument();
      if (!inst.allowStopAfterCurrentCycle())
        allowStopAfterCurrentCycle = false;
      }
    catch (InstrumentChangedException e)
      {
      }

    if (allowStopAfterCurrentCycle)
      {
      // Suffix word for the second option, chosen from the same cycling test as above.
      String stepOrCycleWord = (isCyclingStage ? I18nHelper.getMessage(StartRunButton.class, "StartRunButton.CYCLE")
                                              : I18nHelper.getMessage(StartRunButton.class, "StartRunButton.STAGE"));

      // The options map to indices: 0 is stop immediately, 1 is stop after the current cycle or
      // stage, and 2 is cancel. Cancel, or closing the dialog (which returns -1), does nothing.
      int result = JOptionPane
          .showOptionDialog(Application.getRootFrame(), msg, i18nHelper.getMessage(STOP_RUN), JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, new Object[]
                            {
                            I18nHelper.getMessage(StartRunButton.class, "StartRunButton.STOP_IMMEDIATELY"),
                            I18nHelper.getMessage(StartRunButton.class, "StartRunButton.STOP_AFTER_CURRENT")
                                + stepOrCycleWord, CANCEL_OPTION }, CANCEL_OPTION);
      if (result == 0 || result == 1)
        {
        // Final copy so the worker thread can read the choice; index 0 means stop now and index 1
        // means stop after the current cycle or stage.
        final boolean immediately = (result == 0);
        mProgressDialog = new ProgressDialog(Application.getRootFrame(), i18nHelper.getMessage(STOPPING_RUN));
        mProgressDialog.setMessage(i18nHelper.getMessage(WAIT_STOP_MSG));
        mProgressDialog.setModal(true);
        // The dialog is registered as a listener before the stop thread starts, so the events that
        // end the stop can close it.
        mExperimentUsecaseController.addUsecaseListener(mProgressDialog);
        new Thread(new Runnable()
        {
        public void run()
          {
          mExperimentUsecaseController.stopRunProcess(immediately);
          }
        }).start();
        showProgressDialog(mProgressDialog);
        }
      }
    else
      {
      // Otherwise we assume they want to stop now, we show them the
      // stop immediately dialog
      int result = JOptionPane
          .showOptionDialog(Application.getRootFrame(), msg, i18nHelper.getMessage(STOP_RUN), JOptionPane.YES_NO_OPTION,
                            JOptionPane.WARNING_MESSAGE, null, new Object[]
                            {
                            I18nHelper.getMessage(StartRunButton.class, "StartRunButton.STOP_IMMEDIATELY"),
                            CANCEL_OPTION }, CANCEL_OPTION);
      // Only index 0 stops the run; cancel (1) or closing the dialog (-1) leaves it running.
      if (result == 0)
        {
        mProgressDialog = new ProgressDialog(Application.getRootFrame(), i18nHelper.getMessage(STOPPING_RUN));
        mProgressDialog.setMessage(i18nHelper.getMessage(WAIT_STOP_MSG));
        mProgressDialog.setModal(true);
        mExperimentUsecaseController.addUsecaseListener(mProgressDialog);
        new Thread(new Runnable()
        {
        public void run()
          {
          // This branch always stops immediately, because stopping after the current cycle or
          // stage was not allowed.
          mExperimentUsecaseController.stopRunProcess(true);
          }
        }).start();
        showProgressDialog(mProgressDialog);
        }
      }
    }

  /**
   * This method should be called to actually show a progress dialog which is
   * sized appropriately and centered on the center of the screen
   *
   * @param dialog the progress dialog
   */
  protected static void showProgressDialog(ProgressDialog dialog)
    {
    // Uses a fixed 450 by 120 size and positions the dialog relative to the active desktop's root
    // frame. Because the dialog is modal, setVisible(true) blocks the caller until the dialog is
    // closed.
    dialog.setSize(450, 120);
    SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), dialog);
    dialog.setModal(true);
    dialog.setVisible(true);
    }

  protected ExperimentUsecaseController getUseCaseController()
    {
    return mExperimentUsecaseController;
    }
  }
