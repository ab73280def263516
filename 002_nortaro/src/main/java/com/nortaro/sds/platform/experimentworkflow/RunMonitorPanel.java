package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.ExperimentUsecaseController;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.notification.EmailNotificationProcessor;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationManager;
import com.nortaro.sds.platform.experimentworkflow.notification.NotificationManager;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCoverEvent;
import com.nortaro.sds.platform.instrument2.InstrumentCycleEndEvent;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.log4j.SDSLevel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Panel for showing the Thermal Cycling Protocol, real-time plots, and notification settings
 * 
 */
public abstract class RunMonitorPanel extends ExperimentPanel implements IRunMonitorEventHandler {

	static final Icon RUN_ICON = SwingUtil.getIcon(RunMonitorPanel.class, "icon32runbw.gif");
	static final Icon RUN_SELECTED_ICON = SwingUtil.getIcon(RunMonitorPanel.class, "icon32runcolor.gif");

	// TODO move this variable to UIConstants
	protected static final Icon AMP_PLOT_DESELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "amp_plot_white.png");
	protected static final Icon AMP_PLOT_SELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "amp_plot_gold.png");
	private static final Icon NOTIFICATION_SETTINGS_DESELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "notification_settings_white.png");
	private static final Icon NOTIFICATION_SETTINGS_SELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "notification_settings_gold.png");
	private static final Icon THERMAL_PROTOCOL_DESELECTED = SwingUtil.getIcon(SetupPanel.class, "method_white.png");
	private static final Icon THERMAL_PROTOCOL_SELECTED = SwingUtil.getIcon(SetupPanel.class, "method_gold.png");
	private static final Icon TEMPERATURE_PLOT_DESELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "temp_plot_white.png");
	private static final Icon TEMPERATURE_PLOT_SELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "temp_plot_gold.png");

	 private static final String MONITOR_STATUS = "EmailNotificationProcessor-RemoteMonitor";
	
	// TODO figure out the purpose of time formatters and where to put them
	protected static final DateFormat DATE_TIME_FORMATTER = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
	protected static final DateFormat TIME_FORMATTER = DateFormat.getTimeInstance(DateFormat.SHORT);
	/**
	 * Placeholder printed in place of a missing start or end time.
	 */
	protected static final String NO_DATE_AVAILABLE_STR = " ------ ";

	private int mCurrentCycleNumber = 0;
	/** True while a run is in progress. */
	private volatile boolean running;

	/** Logger. */
	protected static final Logger LOGGER = Logger.getLogger(RunMonitorPanel.class.getName());

	/** Amplification Plot tab name. */
	protected static final String AMPLIFICATION_PLOT = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Amplification_Plot");
	protected static final String NOTIFICATION_SETTINGS = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Notification_Settings");
	private static final String RUN = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Run");
	protected static final String TEMPERATURE_PLOT = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Temperature_Plot");
	protected static final String THERMAL_CYCLING_PROTOCOL = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Thermal_Cycling_Protocol");
	private static final String RUN_STATUS_GROUPING_HEADER = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.RUN_STATUS_GROUPING_HEADER");
	private static final String RUN_AT = "RunMonitorPanel.RUN_AT";

	/** Listener for updating run monitor status and running thermal cycling protocol panel. */
	private RunMonitorUpdateListener mRunMonitorUpdateListener;

	/** Main panel for the run monitor. */
	private JPanel mMonitorPane;

	/** Panel that holds run status and instrument status. */
	private RunStatusPanel mStatusPanel;

	/** TC Run Panel */
	protected TCRunPanel mTcPane;

	/** Single threaded executor for processing instrument events. */
	protected static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

	/** Temperature plot panel */
	private TempPlotPanel mTempPlotPanel;

	/** plot view card definitions */
	private List<Card> cards;
	
	/** prior card selected by user */
	private Card mDefaultCard;
	
	protected INotificationManager notificationManager;

	private ExperimentTitlePanel mTitlePanel;
	
	private PropertyChangeListener mProtocolChangeListener;


	/**
	 * Constructs this panel for the experiment.
	 * @param experiment the experiment
	 */
	public RunMonitorPanel(IExperiment experiment) {
		super(experiment, RUN);
		setName(i18nHelper.getMessage("RUN"));
		setOpaque(false);
		setIcon(RUN_ICON);
		setSelectedIcon(RUN_SELECTED_ICON);
		
		// TODO this couples the Thermal Protocol Panel and Run Monitor Panel together in a tight way. Can these be decoupled?
		if ((experiment != null) && (experiment.getTCProtocol() != null)) {
			((IEventSource)experiment.getTCProtocol()).addPropertyChangeListener(TCProtocol.STAGES, getProtocolChangeListener());
		}
	}
	
	protected AbstractUsecaseController.UsecaseListener createRunMonitorUpdateListener() {
		// A single listener instance is cached so that removeUsecaseListeners detaches the same
		// object that initialize attached.
		if (mRunMonitorUpdateListener == null) {
			mRunMonitorUpdateListener = new RunMonitorUpdateListener();
		}
		return mRunMonitorUpdateListener;
	}

	protected TempPlotPanel createTempPlotPanel() {
		mTempPlotPanel = new TempPlotPanel(getExperiment());
		return mTempPlotPanel;
	}

	/**
	 * Set up the Notification Panel
	 * <br>CustomComponent: NotificationSettingsPanel</br>
	 * <br>Change Name: Notification Settings</br>
	 */
	protected JPanel createNotificationSettingsPanel() {
		QAndAPanel qAndAPanel = new QAndAPanel(NOTIFICATION_SETTINGS, true);
		NotificationSettingsPanel notificationSettingsPanel = new NotificationSettingsPanel(notificationManager);
		
		notificationSettingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));

		// the following code add or removes scrollbars as needed
		final JScrollPane notificationSettingsScrollPane = new JScrollPane(notificationSettingsPanel);
		notificationSettingsScrollPane.setOpaque(false);
		notificationSettingsScrollPane.getViewport().setOpaque(false);
		notificationSettingsScrollPane.setBorder(null);
		
		GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, notificationSettingsScrollPane); 
		return groupingHeaderPanel;
	}

	/**
	 * Returns the monitor pane. The card layout shows one of the card panels.
	 * @return the monitor Pane
	 */
	private JPanel getMonitorPanel() {
		if (mMonitorPane == null) {
			mMonitorPane = new JPanel(new CardLayout());
			mMonitorPane.setName("mMonitorPane");
			mMonitorPane.setOpaque(false);
			mMonitorPane.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		}
		return mMonitorPane;
	}

	/**
	 * Shows the card with the given name in the monitor pane.
	 * @param name the name of the card to show
	 */
	private void showCard(String name) {

		LayoutManager layout = getMonitorPanel().getLayout();
		// The CardLayout check protects against a subclass that has replaced the monitor pane's
		// layout. In that case the call does nothing.
		if (layout instanceof CardLayout) {
			CardLayout cardLayout = (CardLayout) getMonitorPanel().getLayout();
			cardLayout.show(getMonitorPanel(), name);
		}
	}

	/**
	 * Returns the status panel, where the run status and instrument status is
	 * displayed.
	 */
	protected RunStatusPanel getStatusPanel() {

		// Created once, through the overridable createRunStatusPanel.
		if (mStatusPanel == null) {
			mStatusPanel = createRunStatusPanel();
			mStatusPanel.setName("mStatusPanel");
			mStatusPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		}

		return mStatusPanel;
	}

	/**
	 * Subclasses may override this to supply their own status panel. It reads notificationManager,
	 * so it must not be called before initialize has set it.
	 */
	protected RunStatusPanel createRunStatusPanel() {
		return new RunStatusPanel(getExperiment(), this, this.notificationManager);
	}

	/**
	 * Returns the TCRunPanel used to display the Thermal Cycling Profile.
	 */
	protected TCRunPanel getTCPanel() {
		// Created lazily on first use and reused afterwards. The experiment must be non-null with
		// a protocol, and the pane starts in the experiment's current run state.
		if (mTcPane == null) {
			mTcPane = new TCRunPanel(3, getExperiment().getTCProtocol(), getExperiment());
			mTcPane.setProtocolMode(getExperiment().getRunState());
			mTcPane.setName("mTcPane");
		}
		return mTcPane;
	}

	@Override
	protected void initialize() {
		super.initialize();
		setTheme(UIConstants.RUN_THEME);
		setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder());
		
		// The notification manager must exist before the header panel is built and before
		// initComponents runs, because the status panel and the notification settings panel both
		// receive it.
		notificationManager = new NotificationManager();
		
		EmailNotificationProcessor enp = new EmailNotificationProcessor(MONITOR_STATUS);
		enp.setSupportsAttachments(true);
		notificationManager.addNotificationProcessor(enp);  // TODO replace with bean definition.

		ExperimentUsecaseController controller = getController();
		controller.addUsecaseListener(createRunMonitorUpdateListener());
		controller.addUsecaseListener(notificationManager);

		add(createHeaderPanel(), BorderLayout.NORTH);

		// The temperature plot and TC panes must be created before initComponents, because they
		// become the first two cards.
		mTempPlotPanel = createTempPlotPanel();

		mTcPane = getTCPanel();

		new TCProtocolRunTimeController(mExperiment, mTcPane);
		initComponents();
		add(getMonitorPanel(), BorderLayout.CENTER);
	}

	@Override
	protected void unInitialize() {
		// Detaches the two listeners attached in initialize.
		removeUsecaseListeners();
	}

	private void removeUsecaseListeners() {
		// This works only if getController returns the same controller that initialize registered
		// with, because the controller is looked up again on each call.
		getController().removeUsecaseListener(createRunMonitorUpdateListener());
		getController().removeUsecaseListener(notificationManager);
	}

	private void addInstrumentListeners() {
		IInstrumentProfileManager profMan = (IInstrumentProfileManager) SDSApplicationContextFactory
				.buildContext().getBean("instrumentProfileManager");
		InstrumentProfile mInstrumentProfile = profMan
				.getDefaultInstrumentProfile();

		if (mInstrumentProfile == null) {
			LOGGER.error("default instrument profile is null");
		} else {
			IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory
					.buildContext().getBean("instrumentManager");
			IInstrument mInstrument = man.getInstrument(mInstrumentProfile);
			if (mInstrument == null) {
				LOGGER.error("instrument not found. profile="
						+ mInstrumentProfile);
			}
		}
	}

	private void removeInstrumentListeners() {
		IInstrumentProfileManager profMan = (IInstrumentProfileManager) SDSApplicationContextFactory
				.buildContext().getBean("instrumentProfileManager");
		InstrumentProfile mInstrumentProfile = profMan
				.getDefaultInstrumentProfile();

		if (mInstrumentProfile == null) {
			LOGGER.error("default instrument profile is null");
		} else {
			IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory
					.buildContext().getBean("instrumentManager");
			IInstrument mInstrument = man.getInstrument(mInstrumentProfile);
			if (mInstrument == null) {
				LOGGER.error("instrument not found. profile="
						+ mInstrumentProfile);
			}
		}
	}

	/**
	 * Returns the header panel, holding the title panel and the run status
	 * grouping panel.
	 */
	protected JPanel createHeaderPanel() {
		final JPanel headerPanel = new JPanel();
		headerPanel.setName("headerPanel");
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));
		headerPanel.setOpaque(false);

		// create the pieces
		headerPanel.add(getTitlePanel());
		headerPanel.add(Box.createVerticalStrut(5));

		final JPanel contentComponent = getStatusPanel();

		final QAndAPanel headerComponent = new QAndAPanel(
				RUN_STATUS_GROUPING_HEADER, true);
		final JPanel runStatusGroupingPanel = new GroupingHeaderPanel(
				headerComponent, contentComponent);
		runStatusGroupingPanel.setName("runStatusPanel");

		final JPanel panelForBorder = new JPanel(new BorderLayout());
		panelForBorder.setOpaque(false);
		panelForBorder.setName("panelForBorder");
		panelForBorder.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));

		// add to the header
		panelForBorder.add(runStatusGroupingPanel);
		headerPanel.add(panelForBorder);
		headerPanel.setBorder(BorderFactory.createEmptyBorder());
		return headerPanel;
	}

	/**
	 * Returns the experiment title panel.
	 * 
	 * @return the title panel
	 */
	protected ExperimentTitlePanel getTitlePanel() {
		if (this.mTitlePanel == null) {
			this.mTitlePanel = new ExperimentTitlePanel(getExperiment(), new JComponent[] {});
			this.mTitlePanel.setName("RunmTitlePanel");
		}
		return this.mTitlePanel;
	}

	/**
	 * Initializes components.
	 */
	protected void initComponents() {
		Card tempPlotCard = addCard(TEMPERATURE_PLOT, TEMPERATURE_PLOT,
				"Help.Run.TemperaturePlot", TEMPERATURE_PLOT_SELECTED,
				TEMPERATURE_PLOT_DESELECTED, mTempPlotPanel);

		// The temperature plot card is the default card. Without a default, getDefaultCard falls
		// back to the first card added.
		setDefaultCard(tempPlotCard);
		addCard(THERMAL_CYCLING_PROTOCOL, THERMAL_CYCLING_PROTOCOL,
				"Help.Run.ThermalProtocol", THERMAL_PROTOCOL_SELECTED,
				THERMAL_PROTOCOL_DESELECTED, mTcPane);
		addCard(NOTIFICATION_SETTINGS, NOTIFICATION_SETTINGS,
				"Help.Run.NotificationSettings", NOTIFICATION_SETTINGS_SELECTED,
				NOTIFICATION_SETTINGS_DESELECTED,
				createNotificationSettingsPanel());
	}

	/**
	 * Adds a Card to the panel using the name specified.
	 * @param title card name
	 * @param tooltip as displayed over icon
	 * @param helpFileHref used for help
	 * @param selected icon
	 * @param deselected icon
	 * @param component used to render as the card
	 * @return the card
	 */
	protected Card addCard(String title, String tooltip, String helpFileHref,
			Icon selected, Icon deselected, JComponent component) {
		// The card title doubles as the CardLayout name, so showCard and displayCard find a card
		// by its title.
		getMonitorPanel().add(title, component);
		Card card = new Card(component, title, tooltip, selected, deselected, helpFileHref);
		getCards().add(card);
		fireCardsChanged();
		return card;
	}

	/**
	 * Inserts a Card to the panel at the specified index.
	 * @param title
	 * @param tooltip as displayed over icon
	 * @param helpFileHref used for help
	 * @param selected icon
	 * @param deselected icon
	 * @param component
	 * @param index
	 * @return the card
	 */
	protected Card insertCard(String title, String tooltip, String helpFileHref,
			Icon selected, Icon deselected, JComponent component, int index) {
		getMonitorPanel().add(title, component);
		Card card = new Card(component, title, tooltip, selected, deselected, helpFileHref);
		// The index places the card only in the card list. In the monitor pane the component is
		// still appended.
		getCards().add(index, card);
		fireCardsChanged();
		return card;
	}

	/**
	 * Handler for monitor status related notifications.
	 */
	private class RunMonitorUpdateListener implements AbstractUsecaseController.UsecaseListener {
		public RunMonitorUpdateListener() {
		}

		/**
		 * Update state based on the specified event.
		 */
		public void stateChanged(final AbstractUsecaseController.UsecaseEvent ue) {
			// The event is processed on the single-threaded executor rather
			// than on the calling thread.
			
			Callable<Object> callable = new Callable<Object>() {
				
				public Object call() throws Exception {
					
					try{
						
						// Only instrument events are handled; any other usecase event is ignored.
						if (ue instanceof ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) {
							InstrumentEvent ie = ((ExperimentUsecaseController.ExperimentUsecaseInstrumentEvent) ue).getInstrumentEvent();

							if (ie instanceof InstrumentCycleEndEvent) {
								processCycleEvent((InstrumentCycleEndEvent) ie);
							} else if (ie instanceof InstrumentRunStartEvent) {
								processRunStartEvent((InstrumentRunStartEvent) ie);
							} else if (ie instanceof InstrumentRunCompleteEvent) {
								processRunCompleteEvent((InstrumentRunCompleteEvent) ie);
							} else if (ie instanceof InstrumentErrorEvent) {
								processErrorEvent((InstrumentErrorEvent) ie);
							} else if (ie instanceof InstrumentStageEvent) {
								processStageEvent((InstrumentStageEvent) ie);
							} else if (ie instanceof InstrumentConnectionEvent) {
								processConnectionEvent((InstrumentConnectionEvent) ie);
							} else if (ie instanceof InstrumentCoverEvent) {
								processCoverEvent((InstrumentCoverEvent) ie);
							} else if (ie instanceof InstrumentStatusEvent) {
								processStatusEvent((InstrumentStatusEvent) ie);
							}
					
							// pass the event along to the TC run panel
							mTcPane.processInstrumentEvent(ie);
						}

						return null;
					} catch(Exception e){
						e.printStackTrace();
						throw e;
					}
				}
			};
			
			// EXECUTOR_SERVICE is static and single-threaded, so events from every open run
			// monitor are handled one at a time in submission order, off the Swing event thread.
			// The returned Future is dropped, so an exception thrown by the task is seen only
			// through the stack trace printed inside call().
			EXECUTOR_SERVICE.submit(callable);
		}
	}

	public TCProtocol getTCProtocol() {
		return getExperiment().getTCProtocol();
	}

	public String getRunCompleteMessage() {
		final StringBuilder buf = new StringBuilder(I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.RUN_STARTED_AT"));

		Date runStartStamp = getExperiment().getRunStartTime();
		DateFormat dateFormatter = DATE_TIME_FORMATTER;
		// When the start time is known, the end time is printed with the time only. When the start
		// time is missing, the end time keeps its date.
		if (runStartStamp == null) {
			buf.append(NO_DATE_AVAILABLE_STR);
			buf.append("          ");
		} else {
			buf.append(dateFormatter.format(runStartStamp));
			buf.append("          ");
			dateFormatter = TIME_FORMATTER;
		}
		final String experimentRunState = getExperiment().getRunState().getDescription();
		buf.append(I18nHelper.getMessage(RunMonitorPanel.class, RUN_AT, new String[] {experimentRunState}));
		runStartStamp = getExperiment().getRunEndTime();
		buf.append(runStartStamp == null ? NO_DATE_AVAILABLE_STR : dateFormatter.format(runStartStamp));
		return buf.toString();
	}

	/**
	 * Handles when a stage starts. (Stage state = 0 implies start of stage).
	 * @param event to be processed
	 */
	public void processStageEvent(InstrumentStageEvent event) {
		if (event.getStageState() == 0) { // start stage
			// convert to zero based.
			int stageNum = event.getStageNumber() - 1;
			if (stageNum >= 0 && stageNum < getTCProtocol().getNumOfStages()) {
				TCStage stage = getTCProtocol().getStage(stageNum);
				if (stage.getStageFlag() == TCStageFlag.CYCLING) {
					// Reset the progress bar.
					getStatusPanel().resetStatusComponent(
							getStatusPanel().getRunProgressBar());

					int numOfCycles = getTCProtocol().getNumOfCycles();

					// When a cycling stage starts, the bar is reset to cycle 0 of the protocol's
					// total cycle count.
					setProgressValue(0, numOfCycles);

				} else {
					// Non-cycling stages swap the progress bar for the status label.
					getStatusPanel().resetStatusComponent(
							getStatusPanel().getRunNotStartedLabel());
					if (stage.getStageFlag() == TCStageFlag.PRE_CYCLING) {
						String holdStageMessage = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.HOLD");
						// A PRE_CYCLING-flagged stage shows the pre-cycling message when it is the
						// first stage and the post-cycling message when it is the last stage.
						// Anywhere else it shows the generic hold message.
						if (stageNum == 0) {
							holdStageMessage = getStageMessage(TCStageFlag.PRE_CYCLING);
						} else if (stageNum == getTCProtocol().getNumOfStages() - 1) {
							holdStageMessage = getStageMessage(TCStageFlag.POST_CYCLING);
						}
						getStatusPanel().getRunNotStartedLabel().setText(holdStageMessage);

					} else {
						// CYCLING never reaches this call because it is handled above.
						// getStageMessage throws for any flag it has no message for.
						getStatusPanel().getRunNotStartedLabel().setText(getStageMessage(stage.getStageFlag()));
					}
				}
			}
		}
	}

	protected void processCoverEvent(InstrumentCoverEvent event) {
		// Only operation code 1 changes the status label. Other codes leave it unchanged.
		if (event.getOperation() == 1) {
			getStatusPanel()
					.getRunNotStartedLabel()
					.setText(
							I18nHelper
									.getMessage(RunMonitorPanel.class, "RunMonitorPanel.RAISING_COVER_TEMPERATURE"));
		}
	}

	protected void processStatusEvent(final InstrumentStatusEvent event) {

		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				long estimatedRemainingRunTime = event.getEstimatedRemainingRunTime();
				// A remaining time of zero means no estimate is available, so the ETA and the bar
				// keep their previous values.
				if (estimatedRemainingRunTime == 0) {
					return;
				}

				// The ETA is narrowed to int when it is passed on.
				getStatusPanel().setETA((int) estimatedRemainingRunTime);

				getStatusPanel().getRunProgressBar().setMaximum(100);

				// this is a total run time, including estimated time remaining 
				int value = 0;
				// Progress is the share of elapsed time in the estimated total. For example, 30
				// elapsed and 90 remaining gives 100 * 30 / 120 = 25. Multiplying before dividing
				// keeps integer precision. The zero check guards the division.
				long totalEstimatedTime = (event.getCurrentRunTime() + event.getEstimatedRemainingRunTime());
				
				if(totalEstimatedTime != 0){
					value = (int) (100 * event.getCurrentRunTime() / totalEstimatedTime);
				}
				getStatusPanel().setProgress(value, "Running");
			}
		});
	}

	protected void processConnectionEvent(InstrumentConnectionEvent event) {
		if (!event.getConnectionState()) {
			// Losing the instrument connection ends the run as ABORTED. A connection event with a
			// true state is ignored.
			updateEndOfRun(RunState.ABORTED);
		}
	}

	/**
	 * Updates state when the run has ended. Sets the end time of the run and,
	 * if the experiment is still running, the given run state.
	 * @param runState the run state to be applied to the experiment
	 */
	protected void updateEndOfRun(final RunState runState) {
		running = false;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				getExperiment().setRunEndTime(new Date());
				// The run state is only overwritten while the experiment is still RUNNING, so a state that
				// was set earlier is kept. The TC pane still receives the given runState either way.
				if (getExperiment().getRunState() == RunState.RUNNING) {
					getExperiment().setRunState(runState);
				}
				
				getStatusPanel().showRunTimes();
				getStatusPanel().setETA(0);
				mTcPane.setProtocolMode(runState);
			}
		});
	}
	
	/**
	 * Handle the Instrument Error messages.
	 * ErrorType
	 * 	instrument -- could be system error that is not necessarily tied to a run (i.e. plate out of bounds)
	 * 	run -- error during a run 
	 * ErrorLevel
	 * 	message - informational
	 * 	warning -- possible problem, may not stop run
	 * 	error -- problem that is unrecoverable in the run
	 * Error Identifier -- opportunity for sub code
	 * Error Message
	 * 
	 * @param e Instrument Error Event
	 */
	public void processErrorEvent(InstrumentErrorEvent e) {
		LOGGER.log(SDSLevel.WORKFLOW, "instrument error message received. message="
				+ e.getErrorMessage() + ",level=" + e.getErrorLevel() + ", " + "id="
				+ e.getErrorId() + ", type=" + e.getErrorType());
		// Error type 1 is treated as a run error: it ends the run in the UI and shows a modal
		// dialog. Any other type only shows a warning message and leaves the run state alone.
		if (e.getErrorType() == InstrumentErrorEvent.ERROR_TYPE_RUN) {
			processRunError(e);
		} else {
			displaySystemErrors(e);
		}
	}
	
	/**
	 * Display system errors sent to the UI by the instrument
	 * @param e the event sent from the instrument
	 */
	private void displaySystemErrors(InstrumentErrorEvent e) {
		Application.getInstance().getActiveDesktop().showMessage("msg.warn", I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.InstrumentError") + " " + e.getErrorMessage());
	}
	
	/**
	 * Process error during a run event
	 * @param e the event sent from the instrument
	 */
	private void processRunError(InstrumentErrorEvent e) {
		updateUIEndOfRun();
		showErrorDialog(e);
	}
	
	/**
	 * Process fatal system errors
	 * @param e the event sent from the instrument
	 */
	private void processFatalSystemError(InstrumentErrorEvent e) {		
		if (e.getErrorLevel() == InstrumentErrorEvent.ERROR_LEVEL_NON_RECOVERABLE) {
			updateUIEndOfRun();
			boolean displayError = true;
			if (e.getErrorMessage() != null) {
				displayError = !e.getErrorMessage().contains("Aborted");	//If the error has to do with aborting a run, then don't show dialog for error.
			}
			if (displayError) {
				showErrorDialog(e);
			}
		}
	}
	
	/**
	 * Show an error dialog with the information from the instrument error message
	 * @param e instrument error message
	 */
	private void showErrorDialog(InstrumentErrorEvent e) {	
		String errorMessage = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.ERROR_MESSAGE_1");
		if (e.hasErrorId()) {
			errorMessage += " " + I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.ERROR_MESSAGE_1_ERROR_CODE") + e.getErrorId();
		}
		
		String entireMessage = errorMessage + "\n" + e.getErrorMessage() + "\n" + I18nHelper.getMessage(RunMonitorPanel.class,"RunMonitorPanel.ERROR_MESSAGE_2");
		final ExperimentUsecaseController controller = getController();
		// The extra message is added only when the run has not been committed.
		if (!controller.isRunCommitted()) {
			entireMessage += "\n";
			entireMessage += I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.ERROR_MESSAGE_3");
		}
		final String dialogMessage = entireMessage;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(Application.getInstance()
						.getActiveDesktop().getRootFrame(),
						dialogMessage, I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.ERROR"),
						JOptionPane.ERROR_MESSAGE);
			}
		});
	}
	

	/**
	 * Updates the UI display when the run is completed abnormally or stopped.
	 */
	private void updateUIEndOfRun() {
		// Unlike updateEndOfRun, this sets neither the end time nor the run state. It only clears
		// the running flag and disables the run button.
		running = false;
		getStatusPanel().disableRunButton();
	}
	
	/**
	 * Disables the run button when the run is stopped.
	 */
	private void updateStatusWhenStopped() {
		getStatusPanel().disableRunButton();
	}
	
	public void processRunCompleteEvent(InstrumentRunCompleteEvent irce) {
		updateEndOfRun(RunState.COMPLETE);
		// Instrument listeners are removed only when no further run is pending on the controller.
		if (!getController().hasPendingRun()) {
			this.removeInstrumentListeners();
		}
	}

	/**
	 * The controller is resolved through the application context on each call, using the
	 * experiment's type. The experiment and its type must be non-null.
	 */
	private ExperimentUsecaseController getController() {
		IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory
				.buildContext().getBean("experimentTypeManager");
		IExperimentBuilder builder = mgr.getExperimentBuilder(this.getExperiment().getExperimentType().getID());
		return (ExperimentUsecaseController)builder.getUsecaseController(getExperiment());
	}

	public void processRunStartEvent(InstrumentRunStartEvent irse) {
		running = true;
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The remaining run-start state is applied on the Swing event thread. The status
				// message is cleared and the bar restarts at zero.
				Application.getInstance().getActiveDesktop().showMessage("msg.info", "");
				getExperiment().setRunStartTime(new Date());
				getStatusPanel().resetStatusComponent(
						getStatusPanel().getRunProgressBar());
				getStatusPanel().setProgress(0, "Running");

				mTcPane.setProtocolMode(RunState.RUNNING);

			}
		});
	}

	/**
	 * Returns true if the stage of the specified event is a cycling stage.
	 * @param icee end cycle event
	 * @return true if cycling
	 */
	private boolean isCyclingStage(InstrumentCycleEndEvent icee) {
		final int stageNum = (icee.getStageNumber()) - 1;
		if (stageNum >= 0 && stageNum < getTCProtocol().getNumOfStages()) {
			final TCStage stage = getTCProtocol().getStage(stageNum);
			return stage.getStageFlag() == TCStageFlag.CYCLING;
		}
		return false;
	}

	/**
	 * Updates progress bar as cycles complete.
	 * @param icee end cycle event
	 */
	public void processCycleEvent(InstrumentCycleEndEvent icee) {

		if (isCyclingStage(icee)) {
			// maxCycles is used only for the debug message. setProgressValue does the actual bar
			// update.
			int maxCycles = getStatusPanel().getMaxProgess();

			// The last cycle number is kept so a later protocol change can redisplay progress.
			mCurrentCycleNumber = icee.getCycleNumber();

			TCProtocol protocol = getTCProtocol();

			int numOfCycles = protocol.getNumOfCycles();

			LOGGER.debug("progress bar value: " + ((mCurrentCycleNumber + 1)
					* maxCycles / numOfCycles));
			setProgressValue(mCurrentCycleNumber, numOfCycles);
		}
	}

	/**
	 * Sets the progress bar value.
	 * @param cycle
	 * @param numOfCycles
	 */
	private void setProgressValue(int cycle, int numOfCycles) {
		if ( running) {
			// The label shows the cycle in progress as one-based and never goes past the total.
			// For example, cycle 0 of 40 shows "1/40", cycle 39 shows "40/40" and cycle 45 shows
			// "40/40". The bar itself gets the raw cycle value. Nothing changes unless a run is in
			// progress.
			final int nextCycle = 
				(cycle >= numOfCycles)? numOfCycles : cycle + 1;
			getStatusPanel().setProgress(cycle,
					nextCycle + "/" + numOfCycles);
		}
	}

	/**
	 * Maps a non-cycling stage flag to its status text. CYCLING and any unlisted flag throw
	 * IllegalArgumentException.
	 */
	private static String getStageMessage(TCStageFlag flag) {
		final String message;
		switch (flag) {
		case PRE_CYCLING:
			message = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.PRE_CYCLING");
			break;
		case POST_CYCLING:
			message = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.POST_CYCLING");
			break;
		case PRE_READ:
			message = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.PRE_READ");
			break;
		case POST_READ:
			message = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.POST_READ");
			break;
		case DISSOCIATION:
			message = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.DISSOCIATION");
			break;
		case INFINITE_HOLD:
			message = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.INFINITE_HOLD");
			break;
		case CYCLING:
		default:
			throw new IllegalArgumentException(I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.NO_MSG") + flag);
		}
		return message;
	}

	private void updateTCProtocol() {
		mTcPane.setTCProtocol(getExperiment().getTCProtocol());
	}

	public List<Card> getCards() {
		// The card list is created lazily, so this never returns null.
		if (cards == null) {
			cards = new ArrayList<Card>();
		}		
		return cards;
	}

	public void displayCard(Card card) {
		String name = card.getTitle();
		getTitlePanel().setHelpProperty(name, card.getHelpFileHref());
		showCard(name);		
	}	

	public Card getDefaultCard() {
		if (mDefaultCard != null) {
			return mDefaultCard;
		}
		// Returns null when no cards have been added and no default is set.
		if (getCards() != null && getCards().size() > 0) {
			return getCards().get(0);
		}
		return null;
	}
	
	protected void setDefaultCard(Card card) {
		mDefaultCard = card;
	}
	
	/**
	 * Returns the listener for protocol changes.
	 * @return the protocol change listener
	 */
	public PropertyChangeListener getProtocolChangeListener() {
		if (mProtocolChangeListener == null) {
			mProtocolChangeListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					String property = evt.getPropertyName();
					if (property == TCProtocol.STAGES) {
						updateTCProtocol();
						
						TCProtocol protocol = getTCProtocol();
						if ((protocol != null) && (protocol.containsStage(TCStageFlag.CYCLING))) {
							// After a stage edit on a protocol that has cycling, the bar's maximum
							// becomes the protocol's cycle count and the last known cycle is shown
							// again.
							getStatusPanel().setMaxProgess(protocol.getNumOfCycles());
							setProgressValue(mCurrentCycleNumber, protocol.getNumOfCycles());
						}
					}
				}
			};
		}
		return mProtocolChangeListener;
	}
	
}
