/*
 * The run step of the RNase P calibration wizard, which shows run status, progress and event
 * messages above a plate workspace. init must come before getContentPanel, because
 * layoutContentPane fills resultPane, which initComponents creates. Calibration events are passed
 * through invokeLater to processCalibrationEvent. That method drives the run status panel's
 * progress bar, the coloured status label and the read-only message area. verifyData lets the
 * wizard leave only once the run is complete or stopped, and warns the user in any other state
 * except idle.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventListener;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.CalibrationRunStatusPanel;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.experimentworkflow.RunStatusPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.DefaultGridCoordinate;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CalibrationPage extends WizardPage
{
	private static final long serialVersionUID = 1670989700381627237L;

	/**
	 * Run dialog title text.
	 */
	protected static final String LABEL_RUN_DIALOG_TITLE = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_DIALOG");

	/**
	 * Start run Button Text.
	 */
	protected static final String LABEL_RUN = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.START");

	/**
	 * Stop run Button Text.
	 */
	protected static final String LABEL_STOP = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.STOP");

	/**
	 * Created lazily in getContentPanel and rebuilt by layoutContentPane.
	 */
	protected JPanel content;
	/**
	 * Created by getMessagesPanel; displayMessage appends to it, so messages can only be shown
	 * after the content has been laid out.
	 */
	protected JTextArea mResults;
	private PlateWorkspacePanel plateWorkspacePanel;
	/**
	 * Built in initComponents; layoutContentPane puts the messages panel at its north and the
	 * plate workspace in its centre.
	 */
	private JComponent resultPane;
	private JComponent mMessagesPanel;
	private RunStatusPanel mStatusPanel;
	/**
	 * Created lazily; updateStatus sets its text to the run state and colours it.
	 */
	private JLabel mRunStatusLbl;

	/**
	 * Default Constructor.
	 */
	public CalibrationPage()
	{
		super(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN"),
			  I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RNASEP_RUN"),
			  WizardWorkflowIcons.RUN_BW,
			  WizardWorkflowIcons.RUN_COLOR,
			  UIConstants.RUN_THEME);

	}

	/**
	 * Constructs the header for the wizard page.
	 *
	 * <P>
	 * For Run Page.
	 *
	 * @return Header for this wizard page.
	 */
	@Override
	public String getHeader()
	{
		return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RNASEP_RUN");
	}

	/**
	 * Constructs the description for the wizard page.
	 *
	 * <P>
	 * For Run Page .
	 *
	 * @return Description for this wizard page.
	 */
	@Override
	public String getDescription()
	{
		return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RNASEP_RUN_DESC");
	}

	@Override
	public void init()
	{
		initComponents();
	}

	@SuppressWarnings("deprecation")
	private void initComponents()
	{
		setPageHelpActionKey("Help.Calibration.RNasep.Run");

		// init the result panel
		resultPane = new JPanel(new BorderLayout(5, 5));
		resultPane.setOpaque(false);
		resultPane.setBorder(BorderFactory.createEmptyBorder());

		// Registering the listener here ties event handling to init, so events received before
		// init reach nothing on this page.
		initCalibrationEventHandler();
	}

	private void initCalibrationEventHandler()
	{
		getController().addCalibrationEventListener(new CalibrationEventListener() {
			public void stateChanged(final CalibrationEvent event)
			{
				// Events may be fired from the calibration's own thread; invokeLater keeps every
				// Swing change on the event dispatch thread.
				SwingUtil.invokeLater(new Runnable() { public void run() {
					processCalibrationEvent(event);
				} });
			}
		});
	}
	
	/**
	 * Overwrites each cycle with that well's first cycle, writes the data back to the experiment,
	 * then selects the whole plate. For example, with 3 cycles per well, cycles 1 and 2 become
	 * copies of cycle 0. The copy length is taken from cycle 0, so every later cycle row must be
	 * at least that long.
	 */
	protected void repackResultsData()
	{
		// Copy the first cycle's data of each well to all other cycles
		MulticomponentData mcd = this.getController().getExperiment().getMulticomponentData();
		float[][][] rawData = mcd.getRawData();
		for (int well = 0; well < rawData.length; well++)
		{
			// The loop starts at 1 because cycle 0 is the source, so wells with zero or one cycle
			// are left unchanged.
			for(int cycle = 1; cycle < rawData[well].length; cycle++)
			{
				System.arraycopy(rawData[well][0], 0, rawData[well][cycle], 0, rawData[well][0].length);
			}
		}
		
		mcd.setRawData(rawData);
		this.getController().getExperiment().setMulticomponentData(mcd);
		
		// Selects from the default coordinate to the last cell; on an 8 by 12 plate the far corner
		// is row 7, column 11.
		this.getPlateWorkspacePanel().getGridSelectionModel().setSelectionInterval(new DefaultGridCoordinate(), new DefaultGridCoordinate(this.getController().getExperiment().getPlate().getRows() - 1, this.getController().getExperiment().getPlate().getColumns() - 1));
	}
	
	private PlateWorkspacePanel getPlateWorkspacePanel()
	{
		if (plateWorkspacePanel == null)
		{
			plateWorkspacePanel = new RNasePWorkspacePanel(this.getController().getExperiment(), true);
		}

		return plateWorkspacePanel;
	}

	/**
	 * Validation of the run.
	 *
	 * @return Boolean result
	 */
	@Override
	public boolean verifyData()
	{
		// Complete or stopped returns true with no dialog, and idle returns false with no dialog.
		// Running returns false and tells the user to press the button named by LABEL_STOP, while
		// any other state returns false with the abort message.
		String state = getController().getRunState();
		boolean result = ICalibrationController.STATE_COMPLETE.equals(state) || ICalibrationController.STATE_STOPPED.equals(state);

		if (!result && !ICalibrationController.STATE_IDLE.equals(state))
		{
			if (ICalibrationController.STATE_RUNNING.equals(state))
			{
				JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.SELECT3") + LABEL_STOP + I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.SELECT4"));
			}
			else
			{
				JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.ABORT"));
			}
		}

		return result;
	}

	/**
	 * Retrieves the content panel for the run wizard page.
	 *
	 * @return Content panel for the run wizard page.
	 */
	@Override
	protected JPanel getContentPanel()
	{
		if (content == null)
		{
			// The true argument makes the panel double buffered.
			content = new JPanel(new BorderLayout(5, 5), true);
			content.setOpaque(false);
			layoutContentPane();
		}

		return content;
	}

	/**
	 * Layout the content pane.
	 * <P>
	 * Adds the run status header on top and, below it, the messages panel and the plate workspace panel.
	 */
	private void layoutContentPane()
	{
		// Both containers are emptied first so that a repeated layout does not add duplicate
		// children.
		content.removeAll();
		resultPane.removeAll();
		resultPane.add(getMessagesPanel(), BorderLayout.NORTH);
		resultPane.add(getPlateWorkspacePanel(), BorderLayout.CENTER);

		String runTitle = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_STATUS");
		QAndAPanel runStatusQAndAPanel = new QAndAPanel(runTitle, true);
		GroupingHeaderPanel runHeaderPanel = new GroupingHeaderPanel(runStatusQAndAPanel, getRunStatusPanel());

		content.add(runHeaderPanel, BorderLayout.NORTH);
		content.add(resultPane, BorderLayout.CENTER);
		// revalidate and repaint are needed because the children change after the panel may
		// already be showing.
		content.revalidate();
		content.repaint();
	}
	
	/**
	 * Create or retrieve the Messages Panel
	 * 
	 * @return Messages panel
	 */
	private JComponent getMessagesPanel()
	{
		if (this.mMessagesPanel == null)
		{
			mResults = new JTextArea();
			mResults.setEditable(false);
			mResults.setFocusable(false);
			mResults.setWrapStyleWord(true);
			mResults.setLineWrap(true);
			// Five rows set the preferred height of the message area; extra text scrolls inside
			// the JScrollPane.
			mResults.setRows(5);
			
			JScrollPane messagePane = new JScrollPane(mResults);
			messagePane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			QAndAPanel qAndAPanel = new QAndAPanel(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MESSAGES"), true);
			GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, messagePane);
			this.mMessagesPanel = groupingHeaderPanel;
		}

		return this.mMessagesPanel;	
	}

	/**
	 * Retrieve the status panel
	 *
	 * @return Status panel
	 */
	private RunStatusPanel getRunStatusPanel()
	{
		if (this.mStatusPanel == null)
		{
			// The status panel is bound to both the experiment and the controller; it is created
			// once and reused, keeping its progress state across layouts.
			mStatusPanel = new CalibrationRunStatusPanel(getController().getExperiment(), this.getController());
			mStatusPanel.setName("mStatusPanel");
			mStatusPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		}

		return mStatusPanel;
	}

	/**
	 * Retrieve the status label
	 *
	 * @return Status label
	 */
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

	protected void updateStatus()
	{
		// Guards against a page that has no controller yet; in that case nothing changes.
		if (getController() != null)
		{
			String runState = getController().getRunState();
			JLabel status = getRunStatusLabel();
			status.setText(runState);
			// Colours: running is blue, idle is grey, complete is green, and incomplete or stopped
			// is red; any other state keeps the previous colour.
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
				else
				if (ICalibrationController.STATE_COMPLETE.equals(runState))
				{
					status.setForeground(Color.GREEN);
				}
				else
				if (ICalibrationController.STATE_INCOMPLETE.equals(runState))
				{
					status.setForeground(Color.RED);
				}
				else
				if (ICalibrationController.STATE_STOPPED.equals(runState))
				{
					status.setForeground(Color.RED);
				}

				// Only in states other than running is the label swapped into the status panel, so
				// during a run the panel keeps the progress bar that RunStart put there.
				getRunStatusPanel().resetStatusComponent(status);
			}
		}
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents()
	{
	}

	@Override
	public void update(Observable observable, Object arg)
	{
	}

	/**
	 * Updates the run status, progress and messages according to the calibration event.
	 *
	 * @param event
	 *            The calibration event.
	 */
	private void processCalibrationEvent(CalibrationEvent event)
	{
		if (event instanceof CalibrationEvent)
		{
			// The run state is read once per event and passed to setProgress alongside the
			// progress value.
			String runState = getController().getRunState();
			if (CalibrationEventType.RunStart.equals(event.getType()))
			{
				// RunStart shows the progress bar again and resets it to 0 of a maximum of 100; a
				// later progress value of 50 then shows half.
				getRunStatusPanel().resetStatusComponent(getRunStatusPanel().getRunProgressBar());
				getRunStatusPanel().setMaxProgess(100);
				getRunStatusPanel().setProgress(0, runState);
				updateStatus();
				displayMessage(event.getMessage());
			}
			else
			if (CalibrationEventType.RunProgress.equals(event.getType()))
			{
				// Progress events only move the bar and add no message.
				getRunStatusPanel().setProgress(event.getProgress(), runState);
			}
			else
			if (CalibrationEventType.RunStop.equals(event.getType()))
			{
				updateStatus();
				displayMessage(event.getMessage());
			}
			else
			if (CalibrationEventType.RunComplete.equals(event.getType()))
			{
				updateStatus();
				displayMessage(event.getMessage());
			}
			else
			if (CalibrationEventType.CalibrationComplete.equals(event.getType()))
			{
				// CalibrationComplete and Status only append their message; event types not listed
				// here are ignored.
				displayMessage(event.getMessage());
			}
			else
			if (CalibrationEventType.Status.equals(event.getType()))
			{
				displayMessage(event.getMessage());
			}
		}
	}

	private void displayMessage(String message)
	{
		// Each message goes on its own line in the read-only area.
		mResults.append(message);
		mResults.append("\n");
	}
}
