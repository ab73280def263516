/*
 * Swing header strip for an experiment run, showing a start-run button, estimated time remaining,
 * a run-status line, the instrument connection state and, when a notification manager is supplied,
 * a notifications toggle. The constructor stores the handler and manager and builds the grid in
 * initialize(). For a run already past RUNNING, it then swaps in the run-times message and shows
 * done. Child components are created lazily by getters and cached in fields, so each later call
 * returns the same instance. Callers drive the display through setETA, setProgress,
 * resetStatusComponent and showRunTimes, while each paint refreshes the connection label from the
 * default instrument.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.notification.INotificationManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.swing.util.FontUtil;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.UIManager;

public class RunStatusPanel extends ExperimentComponent {

	/**
	 * Status texts for the single shared status label; each getRun...Label method puts one of them
	 * into it.
	 */
	private static final String MSG_NOT_STARTED = I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.NOT_STARTED_LABEL");
	private static final String MSG_STARTED = I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.STARTED_LABEL");
	private static final String MSG_ABORTED = I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.ABORTED_LABEL");
	private static final String MSG_STOPPED = I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.STOPPED_LABEL");
	private static final String MSG_COMPLETED = I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.COMPLETED_LABEL");
	private static final String MSG_INITIALIZED = I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.INITIALIZED_LABEL");

	/**
	 * Icons and several strings are looked up relative to RunMonitorPanel, so they come from that
	 * class's resources and message bundle rather than this one's.
	 */
	private static final Icon NOTIFICATION_SETTINGS_SELECTED = SwingUtil.getIcon(RunMonitorPanel.class, "notification_settings_white.png");
	private static final Icon INSTRUMENT_CONNECTED_ICON = SwingUtil.getIcon(RunMonitorPanel.class, "connected.png");
	private static final Icon INSTRUMENT_DISCONNECTED_ICON = SwingUtil.getIcon(RunMonitorPanel.class, "disconnected.png");

	private static final String ENABLE_NOTIFICATIONS = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Enable_Notifications");
	private static final String RUN_PROGRESS = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Run_Status");
	
	private static final String INSTRUMENT_STATUS = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Instrument_Status");
	private static final String CONNECTED = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Connected");
	private static final String DISCONNECTED = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Disconnected");
	private static final String DONE = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.done");
	
	/**
	 * Instance field read from the look-and-feel defaults when the panel is built; setProgress
	 * applies it as the progress bar colour.
	 */
	private final Color PROGRESS_BAR_FOREGROUND = UIManager.getColor("runProgressBar.foreground");
	
	private static final String MIN = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.min");
	private static final String TIME_REMAINING = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.Estimated_Time_Remaining");
	private static final String SEC = I18nHelper.getMessage(RunMonitorPanel.class, "RunMonitorPanel.sec");
	public final static String SHOW_NOTIFICATIONS_PAGE_COMMAND = "RunStatusPanel.SHOW_NOTIFICATIONS_PAGE";
	private JLabel mInstrumentStatusLabel;
	private JProgressBar mProgressBar;
	private JLabel mTimeRemainingLabel;
	private JLabel mInstrumentConnectionLabel;
	/**
	 * One label backs the not-started, started, aborted, stopped and completed states, and
	 * whichever getter ran last decides its text.
	 */
	private JLabel mRunNotStartedLabel;

	/**
	 * May be null; showRunTimes then shows an empty message.
	 */
	private IRunMonitorEventHandler runMonitorHandler;
	private JPanel mInstrumentStatusPanel;
	private JPanel mRunStatusHolder;
	private JLabel mRunCompleteLabel;

	private JButton mStartRunButton;
	private JCheckBox mEnableNotificationsCheckBox;
	/**
	 * May be null; then no listener is registered and the notifications panel is never built or
	 * added.
	 */
	private INotificationManager mNotificationManager;
	private JPanel mNotificationsPanel;
	private JPanel mRunStatusLabelPanel;
	private JLabel mNotificationHyperlinkLabel;

	/**
	 * Set only while updateEnableNotificationsCheckBox copies the manager's state into the check
	 * box, so the check box's action listener returns early during that sync instead of writing
	 * the value back and saving preferences.
	 */
	protected boolean mCurrentlyIsIgnoringViewEvents;

	public RunStatusPanel(IExperiment experiment) {
		// Passing no handler and no manager means no notifications row and an empty run-complete
		// message.
		this(experiment, null,null);
	}
	
	public RunStatusPanel(IExperiment experiment, 
						  IRunMonitorEventHandler runMonitorHandler, 
						  INotificationManager notificationManager) {
		super(experiment);
		this.runMonitorHandler = runMonitorHandler;
		mNotificationManager = notificationManager;
		if (mNotificationManager != null) {
				// Registered before initialize so the check box follows ENABLED changes made
				// anywhere after construction.
				mNotificationManager.addPropertyChangeListener("INotificationManager.ENABLED",
															  createNotificationManagerEnabledPropertyChangeListener());
		}
		// Transparent so the parent's background shows through.
		setOpaque(false);
		initialize();
		// A panel opened on a run whose run state or pre-read state is already past RUNNING starts
		// with the run-complete message in the status slot, and the time label reads done because
		// setETA(0) takes the zero branch.
		if (getExperiment().getRunState().after(RunState.RUNNING) 
		 || getExperiment().getPreReadState().after(RunState.RUNNING)) {
			showRunTimes();
			setETA(0);
		}
	}

	private void initialize() {
		// Two-row, four-column grid: column 0 holds the start button over the run-status caption,
		// column 1 the time-remaining label over the status holder, column 2 empty fillers, and
		// column 3 the instrument status over the optional notifications row.
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		// The same constraints object is mutated cell by cell, so each value set here carries into
		// later cells until changed; ipady adds 10 pixels of height to every component.
		constraints.ipady = 10;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		add(getStartRunButton(), constraints);

		constraints.gridy = 1;
		add(getRunStatusLabelPanel(), constraints);

		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 0;
		add(getTimeRemainingLabel(), constraints);

		constraints.gridy = 1;
		add(getRunStatusHolder(), constraints);

		constraints.gridx = 2;
		constraints.gridy = 0;
		// Only column 2 has nonzero weight, so all spare width goes to these empty labels and
		// pushes column 3 to the right edge.
		constraints.weightx = 1;
		JLabel dummy = new JLabel();
		dummy.setName(I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.DUMMY_LABEL_THIRD"));
		add(dummy, constraints);
		
		constraints.gridy = 1;
		dummy = new JLabel();
		dummy.setName(I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.DUMMY_LABEL_FOURTH"));
		add(dummy, constraints);

		constraints.gridx = 3;
		constraints.gridy = 0;
		constraints.weightx = 0;
		// The EAST anchor also carries to the notifications panel below, aligning both to the
		// right.
		constraints.anchor = GridBagConstraints.EAST;
		add(getInstrumentStatusPanel(), constraints);

		// Row 1 of column 3 stays empty when there is no manager.
		if (mNotificationManager != null) {
			constraints.gridy = 1;
			add(getNotificationsPanel(), constraints);
		}
	}

	protected JButton getStartRunButton() {
		// Built through the overridable createStartRunButton, so a subclass can supply a different
		// button while the name is still set here.
		if (mStartRunButton == null) {
			mStartRunButton = createStartRunButton();
			mStartRunButton.setName("RunMonitorPanel.mStartRunButton");
		}
		return mStartRunButton;
	}

	protected JButton createStartRunButton() {
		return new StartRunButton(getExperiment());
	}

	private JPanel getInstrumentStatusPanel() {
		if (mInstrumentStatusPanel == null) {
			mInstrumentStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
			mInstrumentStatusPanel.setName("mInstrumentStatusPanel");
			mInstrumentStatusPanel.setOpaque(false);
			mInstrumentStatusPanel.setBorder(BorderFactory.createEmptyBorder());
			mInstrumentStatusPanel.add(getInstrumentStatusLabel());
			mInstrumentStatusPanel.add(Box.createHorizontalStrut(10));
			mInstrumentStatusPanel.add(getInstrumentConnectionLabel());
		}
		return mInstrumentStatusPanel;
	}

	private JPanel getRunStatusHolder() {
		if (mRunStatusHolder == null) {
			mRunStatusHolder = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			mRunStatusHolder.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			mRunStatusHolder.setOpaque(false);
			// The initial status text is picked from the run state, and for any state other than
			// these five the holder starts empty. All five branches add the same shared label,
			// each with different text.
			if (RunState.RUNNING.equals(getExperiment().getRunState())) {
				mRunStatusHolder.add(getRunStartedLabel());
			} else if (RunState.ABORTED.equals(getExperiment().getRunState())) {
				mRunStatusHolder.add(getRunAbortedLabel());
			} else if (RunState.STOPPED.equals(getExperiment().getRunState())) {
				mRunStatusHolder.add(getRunStoppedLabel());
			} else if (RunState.COMPLETE.equals(getExperiment().getRunState())) {
				mRunStatusHolder.add(getRunCompletedLabel());
			} else if (RunState.INIT.equals(getExperiment().getRunState())) {
				mRunStatusHolder.add(getRunNotStartedLabel());
			}
		}
		return mRunStatusHolder;
	}

	private JPanel getRunStatusLabelPanel() {
		if (mRunStatusLabelPanel == null) {
			mRunStatusLabelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			mRunStatusLabelPanel.setOpaque(false);
			mRunStatusLabelPanel.setBorder(BorderFactory.createEmptyBorder());
			
			JLabel runStatusLabel = new JLabel(RUN_PROGRESS, JLabel.LEFT);
			runStatusLabel.setName("mRunStatusLabel");
	        runStatusLabel.setFont(SDSFont.RUN_HEADER_BAR);
	        mRunStatusLabelPanel.add(runStatusLabel);
		}
		return mRunStatusLabelPanel;
	}

	private JLabel getTimeRemainingLabel() {
		if (mTimeRemainingLabel == null) {
			// The initial text is a placeholder; the label stays hidden until setETA first sets
			// real text and makes it visible.
			mTimeRemainingLabel = new JLabel(TIME_REMAINING + I18nHelper.getMessage(RunStatusPanel.class, "RunStatusPanel.TIME_REMAINING"));
	
			mTimeRemainingLabel.setName("mTimeRemainingLabel");
			mTimeRemainingLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			mTimeRemainingLabel.setFont(SDSFont.RUN_HEADER_BAR);
			mTimeRemainingLabel.setVisible(false);
		}
		return mTimeRemainingLabel;
	}

	private JLabel getInstrumentStatusLabel() {
		if (mInstrumentStatusLabel == null) {
			
			mInstrumentStatusLabel = new JLabel(INSTRUMENT_STATUS);	
			mInstrumentStatusLabel.setName("mInstrumentStatusLabel");
			mInstrumentStatusLabel.setFont(SDSFont.RUN_HEADER_BAR);
		}
		return mInstrumentStatusLabel;
	}

	private JLabel getInstrumentConnectionLabel() {
		if (mInstrumentConnectionLabel == null) {
			// Starts as disconnected; updateInstrumentConnetionLabel corrects it on the first
			// paint.
			mInstrumentConnectionLabel = new JLabel(DISCONNECTED, INSTRUMENT_DISCONNECTED_ICON, JLabel.CENTER);
			mInstrumentConnectionLabel.setName("mInstrumentConnectionLabel");
			mInstrumentConnectionLabel.setFont(SDSFont.RUN_HEADER_BAR);
			FontUtil.validateFontForText(mInstrumentConnectionLabel);
			mInstrumentConnectionLabel.setOpaque(false);
		}
		return mInstrumentConnectionLabel;
	}

	private JPanel getNotificationsPanel() {
		if (mNotificationsPanel == null) {
			mNotificationsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			mNotificationsPanel.setOpaque(false);
			mNotificationsPanel.setBorder(BorderFactory.createEmptyBorder());
			mNotificationsPanel.add(getNotificationHyperlinkLabel());
			mNotificationsPanel.add(Box.createHorizontalStrut(5));
			mNotificationsPanel.add(getEnableNotificationsCheckBox());
		}
		return mNotificationsPanel;
	}

	private JLabel getNotificationHyperlinkLabel() {
		if (mNotificationHyperlinkLabel == null) {
			mNotificationHyperlinkLabel = new JLabel(NOTIFICATION_SETTINGS_SELECTED);
			mNotificationHyperlinkLabel.setName("notificationIconLabel");

			// The anonymous adapter calls setCursor on the enclosing RunStatusPanel, so the hand
			// cursor covers the whole panel while the pointer is over the icon, and the default
			// cursor returns when it leaves.
			mNotificationHyperlinkLabel.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent mouseEvent) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}

				@Override
				public void mouseExited(MouseEvent mouseEvent) {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			});
		}

		return mNotificationHyperlinkLabel;
	}

	private JCheckBox getEnableNotificationsCheckBox() {
		if (mEnableNotificationsCheckBox == null) {
			mEnableNotificationsCheckBox = new JCheckBox(ENABLE_NOTIFICATIONS);
			mEnableNotificationsCheckBox.setName("enableNotificationsCheckBox");
			mEnableNotificationsCheckBox.setOpaque(false);
			mEnableNotificationsCheckBox.setFont(SDSFont.RUN_HEADER_BAR);
			// Needs a non-null manager; this getter is reached only through getNotificationsPanel
			// and the property listener, and both exist only when a manager was given.
			mEnableNotificationsCheckBox.setSelected(mNotificationManager.getEnabled());
			mEnableNotificationsCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					// Skips events raised while the box is being synced from the manager.
					if (mCurrentlyIsIgnoringViewEvents) {
						return;
					}
					boolean enableNotifications = getEnableNotificationsCheckBox().isSelected();
					// User toggles go straight to the manager and are persisted at once through
					// saveProcessorsPrefs.
					mNotificationManager.setEnabled(enableNotifications);
					mNotificationManager.saveProcessorsPrefs();
				}
			});
		}
		return mEnableNotificationsCheckBox;
	}

	private void updateEnableNotificationsCheckBox() {
		// The flag brackets the programmatic setSelected so the action listener ignores anything
		// it triggers, and it is cleared right after.
		mCurrentlyIsIgnoringViewEvents = true;
		getEnableNotificationsCheckBox().setSelected(mNotificationManager.getEnabled());
		mCurrentlyIsIgnoringViewEvents = false;
	}

	private PropertyChangeListener createNotificationManagerEnabledPropertyChangeListener() {
		return new NotificationManagerEnabledPropertyChangeListener();
	}

	private class NotificationManagerEnabledPropertyChangeListener implements PropertyChangeListener {
		@Override
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
			// Any ENABLED change, including one made through this panel's own check box, resyncs
			// the box from the manager.
			updateEnableNotificationsCheckBox();
		}
	}

	public JLabel getRunNotStartedLabel() {
		if (mRunNotStartedLabel == null) {
			mRunNotStartedLabel = new JLabel(MSG_NOT_STARTED);
			mRunNotStartedLabel.setName("mRunStatusValue");
			mRunNotStartedLabel.setFont(SDSFont.RUN_HEADER_BAR);
		}
		// Text is set on every call, not only at creation, because the shared label may hold
		// another state's message.
		mRunNotStartedLabel.setText(MSG_NOT_STARTED);
		return mRunNotStartedLabel;
	}

	public JLabel getRunStartedLabel() {
		// Tests and fills the same mRunNotStartedLabel field as getRunNotStartedLabel, so it
		// returns that one label with the started text.
		if (mRunNotStartedLabel == null) {
			mRunNotStartedLabel = new JLabel(MSG_STARTED);
			mRunNotStartedLabel.setName("mRunStatusValue");
			mRunNotStartedLabel.setFont(SDSFont.RUN_HEADER_BAR);
		}
		mRunNotStartedLabel.setText(MSG_STARTED);
		return mRunNotStartedLabel;
	}

	public JLabel getRunAbortedLabel() {
		if (mRunNotStartedLabel == null) {
			mRunNotStartedLabel = new JLabel(MSG_ABORTED);
			mRunNotStartedLabel.setName("mRunStatusValue");
			mRunNotStartedLabel.setFont(SDSFont.RUN_HEADER_BAR);
		}
		mRunNotStartedLabel.setText(MSG_ABORTED);
		return mRunNotStartedLabel;
	}

	public JLabel getRunStoppedLabel() {
		if (mRunNotStartedLabel == null) {
			mRunNotStartedLabel = new JLabel(MSG_STOPPED);
			mRunNotStartedLabel.setName("mRunStatusValue");
			mRunNotStartedLabel.setFont(SDSFont.RUN_HEADER_BAR);
		}
		mRunNotStartedLabel.setText(MSG_STOPPED);
		return mRunNotStartedLabel;
	}

	public JLabel getRunCompletedLabel() {
		if (mRunNotStartedLabel == null) {
			mRunNotStartedLabel = new JLabel(MSG_COMPLETED);
			mRunNotStartedLabel.setName("mRunStatusValue");
			mRunNotStartedLabel.setFont(SDSFont.RUN_HEADER_BAR);
		}
		mRunNotStartedLabel.setText(MSG_COMPLETED);
		return mRunNotStartedLabel;
	}

	public JProgressBar getRunProgressBar() {
		if (mProgressBar == null) {
			// The range starts at 0 to 40 and setMaxProgess changes the upper bound. The painted
			// string starts empty, so no percentage appears until setProgress supplies a message.
			mProgressBar = new JProgressBar(0, 40);
			mProgressBar.setName("RunProgressBar");
			mProgressBar.setOpaque(false);
			mProgressBar.setStringPainted(true);
			mProgressBar.setString("");
			mProgressBar.setFont(SDSFont.RUN_HEADER_BAR);
		}
		return mProgressBar;
	}

	public int getMaxProgess() {
		return getRunProgressBar().getMaximum();
	}

	public void setMaxProgess(int max) {
		getRunProgressBar().setMaximum(max);
	}
	
	public void setProgress(int value, String progressMessage) {
		// The foreground is reapplied on each update before the value and caption are set;
		// JProgressBar clamps a value outside its range.
		getRunProgressBar().setForeground(PROGRESS_BAR_FOREGROUND);
		getRunProgressBar().setValue(value);
		getRunProgressBar().setString(progressMessage);
	}

	public void resetStatusComponent(JComponent statusComponent) {
		// Replaces whatever occupies the status slot, a state label or the run-complete label, and
		// gives the new component the header font.
		getRunStatusHolder().removeAll();
		statusComponent.setFont(SDSFont.RUN_HEADER_BAR);
		getRunStatusHolder().add(statusComponent);
		// Forces a relayout and repaint so the swap shows while the panel is already on screen.
		getRunStatusHolder().invalidate();
		getRunStatusHolder().validate();
		getRunStatusHolder().repaint();
	}

	public void showRunTimes() {
		// Without a handler the message is empty, but the run-complete label still replaces the
		// status text.
		String msg = runMonitorHandler == null ? "" : runMonitorHandler.getRunCompleteMessage();
		getRunCompleteLabel().setText(msg);
		resetStatusComponent(getRunCompleteLabel());
	}

	public void disableRunButton() {
		getStartRunButton().setEnabled(false);
	}

	private JLabel getRunCompleteLabel() {
		if (mRunCompleteLabel == null) {
			mRunCompleteLabel = new JLabel();
			mRunCompleteLabel.setName("mRunCompleteLabel");
		}
		return mRunCompleteLabel;
	}

	/**
	 * Splits seconds into whole minutes and a remainder: 125 gives 2 minutes 5 seconds, shown as
	 * "2 min 5 sec" with the localized units, 45 gives "45 sec", and 0 shows done. The result
	 * follows the time-remaining prefix, and the label is made visible.
	 */
	public void setETA(int seconds) {
		String value = "  ";
		int minutes = seconds / 60;
		seconds = seconds % 60;
		if (minutes == 0 && seconds == 0) {
			value = " " + DONE;
		} else if (minutes > 0) {
			value = minutes + " " + MIN + " " + seconds + " " + SEC;
		} else {
			value = seconds + " " + SEC;
		}
		getTimeRemainingLabel().setText(TIME_REMAINING + value);
		getTimeRemainingLabel().setVisible(true);
	}
	
    /**
     * Polls the default instrument on each call and sets the text, icon and green or red text
     * colour to match.
     */
    public void updateInstrumentConnetionLabel(){
    	if (InstrumentHelper.isDefaultInstrumentConnected()){
			getInstrumentConnectionLabel().setText(CONNECTED);
		    getInstrumentConnectionLabel().setIcon(INSTRUMENT_CONNECTED_ICON);
		    getInstrumentConnectionLabel().setForeground(Color.GREEN);
        } else {
			getInstrumentConnectionLabel().setText(DISCONNECTED);
		    getInstrumentConnectionLabel().setIcon(INSTRUMENT_DISCONNECTED_ICON);
		    getInstrumentConnectionLabel().setForeground(Color.RED);
        }
    }
    
    public void reset(){
    	// Changes only the shared label's text; if another component such as the run-complete
    	// label occupies the status slot, it stays there.
    	getRunNotStartedLabel().setText(MSG_NOT_STARTED);
    }

	@Override
	public void paintComponent(Graphics g) {
		// Refreshes the connection label before each paint, so the shown state tracks the
		// instrument whenever the panel repaints.
		updateInstrumentConnetionLabel();
		super.paintComponent(g);
	}

}
