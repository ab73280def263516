/*
 * Wizard page that shows a background calibration run: a run-status header with a progress bar and
 * state label sits above a result area that splits a read-only message log from a temperature
 * plot. Calibration events from the controller are moved onto the Swing event thread and handled
 * by processCalibrationEvent, which drives the progress bar, the colored state label and the
 * message log. Most components are built lazily by their getters. init must run before
 * getContentPanel, because the layout uses the result pane and run-status header that init
 * creates. verifyData lets the wizard move on only once the run has completed or been stopped, and
 * warns the user in the other non-idle states.
 */
package com.nortaro.sds.calibration.aztec.wizard.background;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventListener;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.CalibrationRunStatusPanel;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.experimentworkflow.RunStatusPanel;
import com.nortaro.sds.platform.experimentworkflow.TempPlotPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class CalibrationPage
    extends WizardPage
{
	private static final long serialVersionUID = 1670989700381627237L;

	// Resources
	protected static final String LABEL_RUN_DIALOG_TITLE = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.TITLE_RUN_CALIB");
	protected static final String LABEL_RUN = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.LABEL_START");
	/**
	 * LABEL_STOP is spliced into the running-state warning in verifyData, so that message names
	 * the stop button.
	 */
	protected static final String LABEL_STOP = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.LABEL_STOP");

	// GUI components
	protected JPanel mContent;
	/**
	 * Message log that displayMessage appends to; getMessagesPanel creates it, so it stays null
	 * until the content panel has been laid out.
	 */
	protected JTextArea mResults;

	private JComponent mMessagesPanel;
	private JComponent mResultPane;
	private JPanel mTempPlotPanel;
	/**
	 * Title panel for the run-status group; initComponents creates it and layoutContentPane reuses
	 * it.
	 */
	private QAndAPanel mRunStatusQAndAPanel;
	private RunStatusPanel mStatusPanel;
	/**
	 * State label created on first use by getRunStatusLabel; updateStatus puts it into the status
	 * panel once a run is no longer running.
	 */
	private JLabel mRunStatusLbl;

	public CalibrationPage()
	{
		super(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.TITLE_RUN"), I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.BG_CALIB_RUN_DESC"), WizardWorkflowIcons.RUN_BW, WizardWorkflowIcons.RUN_COLOR, UIConstants.RUN_THEME);
	}

	@Override
	public String getHeader()
	{
		return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.TITLE_BG_CALIB_RUN");
	}

	@Override
	public String getDescription()
	{
		return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.DESCRIPTION");
	}

	@Override
	public void init()
	{
		initComponents();
	}

	/**
	 * Creates the result pane and run-status title panel that layoutContentPane needs but does not
	 * build itself, then subscribes to calibration events.
	 */
	private void initComponents()
	{
		// Set help manager key
		setPageHelpActionKey("Help.Calibration.Background.Run");

		mResultPane = new JPanel(new GridBagLayout());
		mResultPane.setOpaque(false);
		mResultPane.setBorder(BorderFactory.createEmptyBorder());

		String runTitle = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_STATUS");
		mRunStatusQAndAPanel = new QAndAPanel(runTitle, true);

		initCalibrationEventHandler();
	}

	private void initCalibrationEventHandler()
	{
		getController().addCalibrationEventListener(new CalibrationEventListener()
		{
			public void stateChanged(final CalibrationEvent event)
			{
				// Events may arrive on any thread; invokeLater hands each one to the Swing event
				// thread, where the label, progress bar and text area may be changed, and keeps
				// them in arrival order.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						processCalibrationEvent(event);
					}
				});
			}
		});
	}

	/**
	 * Overwrites every later cycle of each well with that well's cycle 0 readings, then stores the
	 * data back; for example, a well with cycles [a, b, c] ends as [a, a, a]. A well with one
	 * cycle is left as is, and nothing happens when the experiment has no multicomponent data.
	 */
	protected void repackResultsData()
	{
		MulticomponentData mcd;
		float[][][] rawData;

		mcd = getController().getExperiment().getMulticomponentData();

		if (mcd == null)
		{
			return;
		}

		rawData = mcd.getRawData();

		for (int well = 0; well < rawData.length; well++)
		{
			for (int cycle = 1; cycle < rawData[well].length; cycle++)
			{
				System.arraycopy(rawData[well][0], 0, rawData[well][cycle], 0, rawData[well][0].length);
			}
		}

		// The array was changed in place; it is still passed back through both setters, so the
		// data object and the experiment both receive it.
		mcd.setRawData(rawData);
		getController().getExperiment().setMulticomponentData(mcd);
	}

	private JLabel getRunStatusLabel()
	{
		if (mRunStatusLbl == null)
		{
			mRunStatusLbl = new JLabel("");
			mRunStatusLbl.setName("mRunStatusValue");
			mRunStatusLbl.setFont(SDSFont.RUN_HEADER_BAR);
		}

		return mRunStatusLbl;
	}

	/**
	 * Shows the controller's run state as text and colors it: blue for running, gray for idle,
	 * green for complete, red for incomplete or stopped. Any other state keeps the label's
	 * previous color, and nothing happens without a controller.
	 */
	protected void updateStatus()
	{

		if (getController() != null)
		{
			String runState = getController().getRunState();

			JLabel status = getRunStatusLabel();

			status.setText(runState);

			if (ICalibrationController.STATE_RUNNING.equals(runState))
			{
				status.setForeground(Color.BLUE);
			}
			else
			{
				if (ICalibrationController.STATE_IDLE.equals(runState))
				{
					status.setForeground(Color.GRAY);
				}
				else if (ICalibrationController.STATE_COMPLETE.equals(runState))
				{
					status.setForeground(Color.GREEN);
				}
				else if (ICalibrationController.STATE_INCOMPLETE.equals(runState))
				{
					status.setForeground(Color.RED);
				}
				else if (ICalibrationController.STATE_STOPPED.equals(runState))
				{
					status.setForeground(Color.RED);
				}

				// While running, the progress bar stays in the status panel
				getRunStatusPanel().resetStatusComponent(status);
			}
		}

	}

	@Override
	public void activate()
	{

	}

	/**
	 * Passes only when the run is complete or stopped.
	 */
	public boolean verifyData()
	{
		String state = getController().getRunState();

		boolean result = ICalibrationController.STATE_COMPLETE.equals(state) || ICalibrationController.STATE_STOPPED.equals(state);
		// Idle returns false with no dialog; running asks the user to stop first; any other state,
		// such as incomplete, shows the abort message.
		if (!result && !ICalibrationController.STATE_IDLE.equals(state))
		{
			if (ICalibrationController.STATE_RUNNING.equals(state))
			{
				JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MSG_SELECT_2") + LABEL_STOP + I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MSG_CANCEL_BUTTON"));
			}
			else
			{
				JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MSG_ABORT_CALIBRATION"));
			}
		}

		return result;
	}

	/**
	 * Built once; layoutContentPane runs only when the panel is first created.
	 */
	protected JPanel getContentPanel()
	{
		if (mContent == null)
		{
			mContent = new JPanel(new BorderLayout(), true);
			mContent.setOpaque(false);

			layoutContentPane();
		}

		return mContent;
	}

	/**
	 * Clears both containers first, so a rebuild does not add the same children twice. Column 0
	 * holds the message log and gets a quarter of the spare width; column 1 holds the temperature
	 * plot and gets three quarters. Both stretch to the full height.
	 */
	private void layoutContentPane()
	{
		mContent.removeAll();
		mResultPane.removeAll();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;

		gbc.gridx = 0;
		gbc.weightx = .25;
		gbc.insets = new Insets(5, 0, 5, 5);
		mResultPane.add(getMessagesPanel(), gbc);

		gbc.gridx = 1;
		gbc.weightx = .75;
		gbc.insets = new Insets(5, 0, 5, 0);
		mResultPane.add(getTempPlotPanel(), gbc);

		// The run-status header joins the title panel created in initComponents with the shared
		// status panel.
		GroupingHeaderPanel runHeaderPanel = new GroupingHeaderPanel(mRunStatusQAndAPanel, getRunStatusPanel());
		runHeaderPanel.setOpaque(true);
		runHeaderPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());

		mContent.add(runHeaderPanel, BorderLayout.NORTH);
		mContent.add(mResultPane, BorderLayout.CENTER);

		// revalidate and repaint make the rebuilt hierarchy appear if the panel is already on
		// screen.
		mContent.revalidate();
		mContent.repaint();
	}

	private JPanel getTempPlotPanel()
	{
		if (mTempPlotPanel == null)
		{
			// Created once, with the experiment the controller holds at the first call.
			mTempPlotPanel = new TempPlotPanel(getController().getExperiment());
		}

		return mTempPlotPanel;
	}

	private JComponent getMessagesPanel()
	{
		if (mMessagesPanel == null)
		{
			// Read-only, non-focusable text area that wraps at word boundaries and asks for five
			// rows of height.
			mResults = new JTextArea();
			mResults.setEditable(false);
			mResults.setFocusable(false);
			mResults.setWrapStyleWord(true);
			mResults.setLineWrap(true);
			mResults.setRows(5);

			JScrollPane messagePane = new JScrollPane(mResults);
			messagePane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

			QAndAPanel qAndAPanel = new QAndAPanel(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MESSAGES"), true);

			GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, messagePane);
			groupingHeaderPanel.setOpaque(true);
			groupingHeaderPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
			mMessagesPanel = groupingHeaderPanel;
		}

		return mMessagesPanel;
	}

	private RunStatusPanel getRunStatusPanel()
	{
		if (mStatusPanel == null)
		{
			// Created once from the controller's experiment and the controller itself; it holds
			// the progress bar or the state label, whichever was last set.
			mStatusPanel = new CalibrationRunStatusPanel(getController().getExperiment(), getController());
			mStatusPanel.setName("mStatusPanel");
			mStatusPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		}
		return mStatusPanel;
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents()
	{

	}

	public void update(Observable observable, Object arg)
	{

	}

	/**
	 * The instanceof test fails only for a null event, which is then ignored. The run state is
	 * read from the controller, not from the event. Event types not listed below are dropped.
	 */
	private void processCalibrationEvent(CalibrationEvent event)
	{
		if (event instanceof CalibrationEvent)
		{
			String runState = getController().getRunState();

			if (CalibrationEventType.RunStart.equals(event.getType()))
			{
				// Puts the progress bar back in place of any state label left by a previous run,
				// then starts it at 0 on a scale of 100.
				getRunStatusPanel().resetStatusComponent(getRunStatusPanel().getRunProgressBar());
				getRunStatusPanel().setMaxProgess(100);
				getRunStatusPanel().setProgress(0, runState);
				updateStatus();
				displayMessage(event.getMessage());
			}
			else if (CalibrationEventType.RunProgress.equals(event.getType()))
			{
				// RunProgress only moves the bar; its value is read against the maximum of 100 set
				// at RunStart, and the state label is left alone.
				getRunStatusPanel().setProgress(event.getProgress(), runState);
			}
			else if (CalibrationEventType.RunStop.equals(event.getType()))
			{
				// RunStop and RunComplete refresh the state label, which replaces the bar, and log
				// the event message.
				updateStatus();
				displayMessage(event.getMessage());
			}
			else if (CalibrationEventType.RunComplete.equals(event.getType()))
			{
				updateStatus();
				displayMessage(event.getMessage());
			}
			else if (CalibrationEventType.CalibrationComplete.equals(event.getType()))
			{
				// CalibrationComplete and Status events only add their message to the log.
				displayMessage(event.getMessage());
			}
			else if (CalibrationEventType.Status.equals(event.getType()))
			{
				displayMessage(event.getMessage());
			}
		}

	}

	/**
	 * Appends each message on its own line; it relies on mResults, which getMessagesPanel creates
	 * during the first getContentPanel call.
	 */
	private void displayMessage(String message)
	{
		mResults.append(message);
		mResults.append("\n");
	}

}
