/*
 * Shows a three-column Swing panel for one instrument: the running plate's name, run type,
 * progress bar and time remaining; the instrument's name, connection status, block type and serial
 * number; and an email-notification checkbox with a settings dialog. The listener built by
 * createInstrumentListener passes every instrument event to one background thread. That thread
 * turns status events into progress and time-remaining updates, and passes error, run-start and
 * run-complete events to the notification manager. setProtocol sets the expected total run time
 * that progress is measured against, and setExperiment fills or clears the plate labels. The
 * checkbox and the notification manager stay in step through a property-change listener and a
 * guard flag.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experimentworkflow.NotificationSettingsPanel;
import com.nortaro.sds.platform.experimentworkflow.RunMonitorPanel;
import com.nortaro.sds.platform.experimentworkflow.notification.EmailNotificationProcessor;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationManager;
import com.nortaro.sds.platform.experimentworkflow.notification.NotificationManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.InstrumentErrorEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.SpringUtilities;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SpringLayout;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * 
 * This panel provides the user with information about the instrument and the plate running on the
 * instrument (if any).
 * <br><br>
 * This panel will contain the following sub-panels:
 * <ul>
 * <li> plate information
 * <li> instrument overview
 * <li> instrument notifications settings
 * </ul>
 */
public class InstrumentInfoPanel extends InstrumentPerspectivePanel {

	/**
	 * Passed as the only constructor argument of the email processor that the constructor
	 * registers with the notification manager.
	 */
	private static final String MONITOR_STATUS = "EmailNotificationProcessor-ConnectedInstrument";

	private static final long serialVersionUID = 4358955217808181841L;

	private static Logger LOGGER = Logger.getLogger(InstrumentInfoPanel.class);
	
	private static final Icon NOTIFICATION_ICON = SwingUtil.getIcon(RunMonitorPanel.class, "spiral.gif");
	
	/**
	 * Set to true only inside updateEnableNotificationsCheckBox. While it is true,
	 * EnableNotificationsAction returns at once, so a state copied from the manager is not written
	 * back or saved again.
	 */
	private boolean mCurrentlyIsIgnoringViewEvents;
	
	private I18nHelper i18nHelper;
	
	/**
	 * Message keys looked up through i18nHelper; the text shown comes from this class's resource
	 * messages, not from these strings.
	 */
	private static final String LBL_INSTRUMENT_NAME = "InstrumentInfoPanel.LBL_INSTRUMENT_NAME";
	private static final String LBL_INSTRUMENT_STATUS = "InstrumentInfoPanel.LBL_INSTRUMENT_STATUS";
	private static final String LBL_INSTRUMENT_BLOCK_TYPE = "InstrumentInfoPanel.LBL_INSTRUMENT_BLOCK_TYPE";
	private static final String LBL_INSTRUMENT_SERIAL_NUMBER = "InstrumentInfoPanel.LBL_INSTRUMENT_SERIAL_NUMBER";
	@SuppressWarnings("unused")
	private static final String LBL_INSTRUMENT_LED = "InstrumentInfoPanel.LBL_INSTRUMENT_LED";
	private static final String LBL_INSTRUMENT_RUN_TIME_REMAINING = "InstrumentInfoPanel.LBL_INSTRUMENT_RUN_TIME_REMAINING";
	private static final String LBL_PLATE_NAME = "InstrumentInfoPanel.LBL_PLATE_NAME";
	private static final String LBL_PLATE_RUN_TYPE = "InstrumentInfoPanel.LBL_PLATE_RUN_TYPE";
	private static final String LBL_PLATE_RUN_STATUS = "InstrumentInfoPanel.LBL_PLATE_RUN_STATUS";
	private static final String LBL_NO_PLATE_RUNNING = "InstrumentInfoPanel.LBL_NO_PLATE_RUNNING";
	private static final String LBL_UNDETERMINED = "InstrumentInfoPanel.LBL_UNDETERMINED";
	private static final String LBL_DONE = "InstrumentInfoPanel.LBL_DONE";
	private static final String LBL_MIN = "InstrumentInfoPanel.LBL_MIN";
	private static final String LBL_SEC = "InstrumentInfoPanel.LBL_SEC";
	@SuppressWarnings("unused")
	private static final String LBL_VIEW_LOG = "InstrumentInfoPanel.LBL_VIEW_LOG";
	private static final String CHK_ENABLE_EMAIL_NOTIFY = "InstrumentInfoPanel.CHK_ENABLE_EMAIL_NOTIFY";
	private static final String BTN_NOTIFICATION_SETTINGS = "InstrumentInfoPanel.BTN_NOTIFICATION_SETTINGS";

	/* GUI Components */

	private JPanel mOverviewPanel;
	private JPanel mNotificationsPanel;
	private JPanel mPlatePanel;
	
	private JLabel mLblPlateNameLabel;
	private JLabel mLblPlateRunType;
	private JLabel mLblPlateRunTimeRemaining;
	
	private JLabel mLblInstrumentBlockType;
	private JLabel mLblInstrumentSerialNumber;

	private JCheckBox mChkEnableNotifications;

	/**
	 * Built with the instrument's connection state as read when the overview panel is first
	 * created.
	 */
	private StatusLabel mStatusLbl;

	/* vars */
	
	private int mEstimatedTotalRunTimeSecs;

	/**
	 * Static, so every panel shares this single-thread executor. Events from all panels run one at
	 * a time, in the order they were submitted, off the instrument's callback thread.
	 */
	private static final ExecutorService EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

	/**
	 * Each panel owns its own notification manager. The constructor gives it an email processor
	 * and an ENABLED listener, and the checkbox and settings dialog act on it.
	 */
	private final INotificationManager mNotificationMgr = new NotificationManager();
	
	@SuppressWarnings("unused")
	private final IInstrumentConsoleUseCaseController mController = 
		(IInstrumentConsoleUseCaseController) SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
	/**
	 * Holds elapsed seconds as its value. Its maximum is the estimated total run time set by
	 * setProtocol and raised by handleRunProgressUpdate.
	 */
	private JProgressBar mPlateProgressBar;

	/**
	 * Constructor.
	 */
	public InstrumentInfoPanel(IInstrument instrument, InstrumentProfile instrumentProfile) {
		// The base constructor calls createInstrumentListener and registers the listener before
		// any line below runs. The listener therefore reads this panel's fields only when an event
		// arrives.
		super(instrument, instrumentProfile);
		
		i18nHelper = new I18nHelper(InstrumentInfoPanel.class);
		
		// Attachments are switched off on the only processor this manager is given here.
		EmailNotificationProcessor enp = new EmailNotificationProcessor(MONITOR_STATUS);
		enp.setSupportsAttachments(false);
		mNotificationMgr.addNotificationProcessor(enp);
		// Changes to the manager's ENABLED property are copied into the checkbox, for example when
		// the settings dialog changes them.
		mNotificationMgr.addPropertyChangeListener(
		        "INotificationManager.ENABLED", 
		        createNotificationManagerEnabledPropertyChangeListener());
				
		setLayout(new BorderLayout());
		setOpaque(false);

		//
		// 1x3 spring layout with 3 sub-panels side by side
		//
		JPanel roundedPanel = new RoundedPanel(new SpringLayout(), Color.WHITE, 36);
		// The order of adding sets the columns from left to right: plate, overview, notifications.
		// The 1 x 3 compact grid below expects exactly these three children.
		roundedPanel.add(getPlatePanel());
		roundedPanel.add(getOverviewPanel());
		roundedPanel.add(getNotificationsPanel());
		SpringUtilities.makeCompactGrid(roundedPanel, 
				1, 3, 	// rows, cols
				0, 0, 	// initX, initY
				6, 4);	// xPad, yPad
		
		add(roundedPanel, BorderLayout.CENTER);
		
		// This must come after the sub-panels are built, because setExperiment writes to their
		// labels. A null result leaves the plate column in its no-plate-running state.
		setExperiment(ExperimentUtil.downloadCurrentRunningExperiment(instrumentProfile,instrument));
	}

	/**
	 * Built once and then cached. It creates mStatusLbl, mLblInstrumentBlockType and
	 * mLblInstrumentSerialNumber, and setExperiment later updates the block type label.
	 */
	private JPanel getOverviewPanel() {
		/*
		 * Instrument Overview with Instrument name, status, etc.
		 */
		if(mOverviewPanel == null)
		{
			mOverviewPanel = new JPanel(new BorderLayout());
			mOverviewPanel.setBackground(Color.WHITE);
			mOverviewPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,5,0,5),BorderFactory.createMatteBorder(0, 0, 0, 3, Color.WHITE.darker())));
			
			JPanel innerPanel = new JPanel(new SpringLayout());
			innerPanel.setOpaque(false);
			innerPanel.add(new JLabel(i18nHelper.getMessage(LBL_INSTRUMENT_NAME)));
			innerPanel.add(new JLabel(getProfile().getInstrumentName()));
			innerPanel.add(new JLabel(i18nHelper.getMessage(LBL_INSTRUMENT_STATUS)));
			mStatusLbl = new StatusLabel(getInstrument().isConnected());
			innerPanel.add(mStatusLbl);
			innerPanel.add(new JLabel(i18nHelper.getMessage(LBL_INSTRUMENT_BLOCK_TYPE))); // Block Type
			mLblInstrumentBlockType = new JLabel(getInstrumentBlockType()); 
			innerPanel.add(mLblInstrumentBlockType);
			innerPanel.add(new JLabel(i18nHelper.getMessage(LBL_INSTRUMENT_SERIAL_NUMBER)));
			mLblInstrumentSerialNumber = new JLabel(getInstrumentSerialNumber()); 
			innerPanel.add(mLblInstrumentSerialNumber);
			
			// Four label/value pairs were added, so the grid is 4 rows by 2 columns.
			SpringUtilities.makeCompactGrid(innerPanel, 
					4, 2, 	// rows, cols
					0, 0, 	// initX, initY
					6, 4);	// xPad, yPad
						
			mOverviewPanel.add(innerPanel);
		}
		return mOverviewPanel;
	}

	private JPanel getNotificationsPanel() {
		/*
		 * Panel with a checkbox to enable notifications and a button to edit notifications settings
		 */
		if(mNotificationsPanel == null)
		{
			mNotificationsPanel = new JPanel(new BorderLayout());
			mNotificationsPanel.setBackground(Color.WHITE);
			JPanel innerPanel2 = new JPanel(new BorderLayout());
			innerPanel2.setOpaque(false);

			mChkEnableNotifications = new JCheckBox(new EnableNotificationsAction());
			// Must follow the creation of the checkbox above, because it reads
			// mChkEnableNotifications to copy the manager's enabled state into it.
			updateEnableNotificationsCheckBox();
			mChkEnableNotifications.setOpaque(false);
			
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonPanel.setOpaque(false);
			Action noficationSettingsAction = new NotificationSettingsAction(this);
			JButton btnNotificationSettings = new JButton(noficationSettingsAction);
			buttonPanel.add(new JLabel(NOTIFICATION_ICON));			
			buttonPanel.add(btnNotificationSettings);
			// the view log button is created disabled and not added to the panel
			Action viewLogAction = new ViewLogAction();
			JButton btnViewLog = new JButton(viewLogAction);
			btnViewLog.setEnabled(false);
			
			innerPanel2.add(mChkEnableNotifications,BorderLayout.NORTH);
			innerPanel2.add(buttonPanel,BorderLayout.CENTER);
			
			mNotificationsPanel.add(innerPanel2);
		}
		return mNotificationsPanel;
	}

	private JPanel getPlatePanel() {
		/*
	     * Plate Monitor with progress bar
		 */
		
		if(mPlatePanel == null)
		{
			mPlatePanel = new JPanel(new VerticalFlowLayout());
			mPlatePanel.setBackground(Color.WHITE);
			mPlatePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0,5,0,5),BorderFactory.createMatteBorder(0, 0, 0, 3, Color.WHITE.darker())));

			JPanel innerPanel2 = new JPanel(new SpringLayout());
			innerPanel2.setOpaque(false);
			
			// The range 0..40 lasts only until setProtocol replaces the maximum with the
			// protocol's total seconds.
			mPlateProgressBar = new JProgressBar(0,40);
			mPlateProgressBar.setOpaque(false);
			mPlateProgressBar.setForeground(UIManager.getColor("runProgressBar.foreground"));
			mPlateProgressBar.setStringPainted(true);		
			mPlateProgressBar.setString(i18nHelper.getMessage(LBL_NO_PLATE_RUNNING));

			innerPanel2.add(new JLabel(i18nHelper.getMessage(LBL_PLATE_RUN_STATUS)));
			innerPanel2.add(mPlateProgressBar);
			
			innerPanel2.add(new JLabel(i18nHelper.getMessage(LBL_INSTRUMENT_RUN_TIME_REMAINING)));
			mLblPlateRunTimeRemaining = new JLabel(i18nHelper.getMessage(LBL_UNDETERMINED));
			innerPanel2.add(mLblPlateRunTimeRemaining);
			
			// The only caller is the constructor, and it runs before the constructor calls
			// setExperiment, so the experiment is still null here and the else branch runs.
			// setExperiment fills these labels later.
			if(getExperiment() != null)
			{
				innerPanel2.add(new JLabel(i18nHelper.getMessage(LBL_PLATE_NAME)));
				mLblPlateNameLabel = new JLabel(getExperiment().getName());
				innerPanel2.add(mLblPlateNameLabel);
				innerPanel2.add(new JLabel(i18nHelper.getMessage(LBL_PLATE_RUN_TYPE)));
				mLblPlateRunType = new JLabel(getExperiment().getExperimentType().getName());
				innerPanel2.add(mLblPlateRunType);			
			}
			else
			{
				innerPanel2.add(new JLabel(i18nHelper.getMessage(LBL_PLATE_NAME)));
				mLblPlateNameLabel = new JLabel();
				innerPanel2.add(mLblPlateNameLabel);
				innerPanel2.add(new JLabel(i18nHelper.getMessage(LBL_PLATE_RUN_TYPE)));	
				mLblPlateRunType = new JLabel();
				innerPanel2.add(mLblPlateRunType);			
			}
			innerPanel2.add(new JLabel());
			SpringUtilities.makeCompactGrid(innerPanel2, 
					4, 2, 	// rows, cols
					0, 0, 	// initX, initY
					6, 4);	// xPad, yPad
			
	        mPlatePanel.add(innerPanel2);
		}
		return mPlatePanel;
	}	

	/**
	 * Create and return an <code>InstrumentListener</code> listening for a given instrument's events.
	 * <ul>
	 * <li> instrument status
	 * <li> run start and run complete events
	 * <li> error notifications 
	 * </ul>
	 * 
	 * @return the newly created instrument listener
	 */
	@Override
	protected InstrumentListener createInstrumentListener() {
		
		// The instrument calls stateChanged and only queues a task, so it returns at once. The
		// type checks and updates run later on the shared executor thread.
		return new InstrumentListener() {
			@Override
			public void stateChanged(final InstrumentEvent ie) {
				
				EXECUTOR_SERVICE.submit(new Callable<Object>() {
					
					@Override
					public Object call() throws Exception {
						
						try{
							// The type checks are not exclusive. A status event updates progress;
							// error, run-start and run-complete events go to the notification
							// manager. An event of any other type does nothing.
							if (ie instanceof InstrumentStatusEvent) {
								handleRunProgressUpdate((InstrumentStatusEvent) ie);
							}
							if (ie instanceof InstrumentErrorEvent ||ie instanceof InstrumentRunStartEvent || ie instanceof InstrumentRunCompleteEvent)
								mNotificationMgr.processEvent(ie);
							return null;
						}catch(Exception e){
							throw e;
						}
					}
				});
			}
		};
	};
	
	/**
	 * Synchronized with setProtocol so the total estimate and the bar maximum are not changed
	 * between reads. Example: with a total of 600 and 450 remaining, the label shows 7 min 30 sec,
	 * elapsed is 150, and the bar reads 150 and "25%".
	 */
	private synchronized void handleRunProgressUpdate(InstrumentStatusEvent ise)
	{

		// The estimate is narrowed to int seconds. A value of 0 only blanks the bar text and
		// leaves the time-remaining label as it was.
		int remainingTimeSecs = (int)ise.getEstimatedRemainingRunTime();	

		if(remainingTimeSecs == 0)
		{
			mPlateProgressBar.setString("");
		}
		else
		{
			setETA(remainingTimeSecs);
	
			//
			// have we gone over original estimate?
			//
			if(remainingTimeSecs > mEstimatedTotalRunTimeSecs)
			{
				mEstimatedTotalRunTimeSecs = remainingTimeSecs;
				mPlateProgressBar.setMaximum(mEstimatedTotalRunTimeSecs);
			}
	
			int elapsedTimeSecs = mEstimatedTotalRunTimeSecs - remainingTimeSecs;
	
			// For any positive remaining time this holds, since elapsed = total - remaining. A
			// negative remaining time makes elapsed larger than the total and skips the bar
			// update.
			if(elapsedTimeSecs < mEstimatedTotalRunTimeSecs)
			{	
				float status = (float) elapsedTimeSecs / mEstimatedTotalRunTimeSecs;			
				// The default-locale percent format turns a fraction into a whole-number
				// percentage, for example 0.25 into "25%".
				String percentDone = NumberFormat.getPercentInstance().format(status);
	
				mPlateProgressBar.setValue(elapsedTimeSecs);
				mPlateProgressBar.setString(percentDone);
			}
		}
	}
	
	/**
	 * Copies the manager's enabled state into the checkbox with the guard flag raised. The flag is
	 * cleared straight after, so later clicks by the user are handled normally.
	 */
	private void updateEnableNotificationsCheckBox() {
		mCurrentlyIsIgnoringViewEvents = true;
		mChkEnableNotifications.setSelected(mNotificationMgr.getEnabled());
		mCurrentlyIsIgnoringViewEvents = false;
	}
	
	/**
	 * A non-null experiment means a run has begun: the name, run type and block type are refreshed
	 * and the bar text is blanked. Null means the run has ended: the estimate drops to 0 and every
	 * plate field returns to its idle text. The sub-panels must already exist.
	 */
	@Override
	public void setExperiment(IExperiment exp) {
		super.setExperiment(exp);
		if(getExperiment() != null)
		{
			// a run begins
			mLblPlateNameLabel.setText(getExperiment().getName());
			mLblPlateRunType.setText(I18nHelper.getExperimentTypeName(getExperiment().getExperimentType()));
			mPlateProgressBar.setString("");
			mLblInstrumentBlockType.setText(getInstrumentBlockType());
		} else {
			// a run ends
			mEstimatedTotalRunTimeSecs = 0;
			
			mLblPlateNameLabel.setText("");
			mLblPlateRunType.setText("");
			mPlateProgressBar.setString(i18nHelper.getMessage(LBL_NO_PLATE_RUNNING));
			mPlateProgressBar.setValue(0);
			mLblPlateRunTimeRemaining.setText(i18nHelper.getMessage(LBL_UNDETERMINED));
		}
	}

	/**
	 * Formats whole seconds as minutes plus seconds. Example: 125 gives 2, the LBL_MIN text, 5,
	 * the LBL_SEC text; 45 gives 45 and the LBL_SEC text; 0 or less gives the undetermined text.
	 */
	private void setETA(int seconds) {
		
		String value = i18nHelper.getMessage(LBL_UNDETERMINED);

		if (seconds > 0) {
			
			int minutes = seconds / 60;
			seconds = seconds % 60;

			if (minutes <= 0 && seconds <= 0)
				value = i18nHelper.getMessage(LBL_DONE);
			
			else if (minutes > 0) {
				value = minutes + " " + i18nHelper.getMessage(LBL_MIN) + " " + seconds + " " + i18nHelper.getMessage(LBL_SEC);
			} else {
				value = seconds + " " + i18nHelper.getMessage(LBL_SEC);
			}
		}
		mLblPlateRunTimeRemaining.setText(value);
		
	}
	
	/**
	 * Works out the time remaining from the wall clock instead of from instrument events: the
	 * protocol's total time minus the seconds since the run started. Example: a total of 3600 with
	 * a start 600 s ago gives 3000, shown as 50 min 0 sec.
	 */
	class ProgressUpdateTimerAction extends AbstractAction{

		@Override
		public void actionPerformed(ActionEvent e) {	
			if(getExperiment() != null)
			{
				// Without a recorded start time there is no elapsed time to subtract, so the label
				// keeps its current text.
				if(getExperiment().getRunStartTime() == null)
					return;
				else
				{
					// The int cast applies to the millisecond difference, and integer division by
					// 1000 then drops any part of a second.
					int timePassed = (int)(System.currentTimeMillis() - getExperiment().getRunStartTime().getTime()) / 1000;
					int timeRemaining = getExperiment().getTCProtocol().getTotalTime() - timePassed;

					// Once the protocol time has passed, the label is no longer updated and keeps
					// its last value.
					if(timeRemaining > 0)
					{
						setETA(timeRemaining);
					}
				}

			}
			else
				return;

		}	
	}
	
	/**
	 * Returns an empty string when no instrument is set. Otherwise it expects the instrument to
	 * report a current block and reads the name of that block's type.
	 */
	private String getInstrumentBlockType() {
		String blockType = "";
		IInstrument instr = getInstrument();
		
		if (instr != null) {
			blockType = instr.getCurrentBlock().getBlockType().getName();
		}

		return blockType;
	}
	
	/**
	 * Returns an empty string when no instrument is set; otherwise it returns the instrument's
	 * "serial-number" property.
	 */
	private String getInstrumentSerialNumber() {
		String serial = "";
		IInstrument instr = getInstrument();
		
		if (instr != null) {
			serial = instr.getProperty("serial-number");
		}

		return serial;
	}
	
    private PropertyChangeListener createNotificationManagerEnabledPropertyChangeListener()
    {
        return new NotificationManagerEnabledPropertyChangeListener();
    }
    
    /**
     * Registered only for the manager's ENABLED property, so any change to that setting updates
     * the checkbox through the guarded update method.
     */
    private class NotificationManagerEnabledPropertyChangeListener implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent)
        {
            updateEnableNotificationsCheckBox();
        }
    }

	/**
	 * Opens a modal plain message dialog that holds a NotificationSettingsPanel bound to this
	 * panel's manager. The button text is also the dialog title.
	 */
	class NotificationSettingsAction extends AbstractAction 
	{
		
		private final JComponent parent;
		
		private final String mNotificationName = i18nHelper.getMessage(BTN_NOTIFICATION_SETTINGS);

		public NotificationSettingsAction(JComponent parent) 
		{
			this.parent = parent;
			this.putValue(NAME, mNotificationName);
		}

		@Override
		public void actionPerformed(ActionEvent e) 
		{
			NotificationSettingsPanel nsp = new NotificationSettingsPanel(mNotificationMgr);
			
			// The stored component is used only to find the frame that owns the dialog.
			JFrame parentFrame = SwingUtil.getAncestorFrame(this.parent);
			JOptionPane.showMessageDialog(parentFrame, nsp, mNotificationName, JOptionPane.PLAIN_MESSAGE);
		}
	}
	
	class EnableNotificationsAction extends AbstractAction {
		
		public EnableNotificationsAction() {
			  putValue(NAME, i18nHelper.getMessage(CHK_ENABLE_EMAIL_NOTIFY));
		}
		
		/**
		 * Copies the checkbox state into the manager and then saves the processors' preferences,
		 * so the choice outlives this panel.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			
			if (mCurrentlyIsIgnoringViewEvents) return;
			
			boolean enableNotifications = mChkEnableNotifications.isSelected();
			mNotificationMgr.setEnabled(enableNotifications);
			mNotificationMgr.saveProcessorsPrefs();
		}
	}
	
	class ViewLogAction extends AbstractAction {
		
		public ViewLogAction() {
			  putValue(NAME, i18nHelper.getMessage(LBL_VIEW_LOG));
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {			
		}
		
	}
	
	/**
	 * Synchronized with handleRunProgressUpdate. It sets the estimated total run time and the bar
	 * maximum from the protocol's total time, and a later status event may raise both. A null
	 * protocol is not handled.
	 */
	@Override
	public synchronized void setProtocol(TCProtocol protocol)
	{
		super.setProtocol(protocol);
		
		// set the estimated total run time for this progress bar
		
		mEstimatedTotalRunTimeSecs = protocol.getTotalTime();
		mPlateProgressBar.setMaximum(mEstimatedTotalRunTimeSecs);
	}
}
