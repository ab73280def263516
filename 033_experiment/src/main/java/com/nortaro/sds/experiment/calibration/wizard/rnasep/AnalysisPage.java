/*
 * The wizard step that shows the RNase P calibration result and sets the wizard's finish action to
 * Finish or Close depending on how the run ended. The first call to getContentPanel builds a
 * ResultPanel, pushes the controller's current validity into it and registers a calibration
 * listener. That listener passes each event to processCalibrationEvent on the Swing thread.
 * activate caches the RNase P calibration from the experiment and refreshes the status, which
 * relies on the content panel already existing. verifyData lets the wizard move on only when the
 * controller reports VALIDITY_PASSED.
 */
package com.nortaro.sds.experiment.calibration.wizard.rnasep;

import com.nortaro.sds.experiment.calibration.rnasep.RNasePCalibrationController;
import com.nortaro.sds.experiment.calibration.rnasep.ResultPanel;
import com.nortaro.sds.experiment.gex.analysis.settings.SCAnalysisSettingsDialogue;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventListener;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.WizardAction;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.GridDataSource;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.swing.editor.PlateWorkspacePanel;
import com.nortaro.sds.platform.swing.plot.IPlotData;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class AnalysisPage extends WizardPage
{
	private static final long serialVersionUID = -8010989822526731591L;
	/**
	 * The RNase P calibration looked up in the experiment by activate; it stays null until the
	 * page is first activated.
	 */
	private ICalibration mCalibration;
	private ResultPanel mContent;
	private PlateWorkspacePanel mAnalysisPanel;  

	public AnalysisPage()
	{
		super(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.TITLE"),
			  I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.ANALYSIS_RUN"),
			  WizardWorkflowIcons.ANALYSIS_BW,
			  WizardWorkflowIcons.ANALYSIS_COLOR,
			  UIConstants.ANALYSIS_THEME);
		setPageHelpActionKey("Help.Calibration.RNasep.Analysis");
	}

	@Override
	public String getHeader()
	{
		return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.ANALYSIS_RUN");
	}

	@Override
	public String getDescription()
	{
		return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.INSPECT");
	}

	public GridCoordinate[] getSelectedCoordinates()
	{
		return mAnalysisPanel.getGridSelectionModel().getSelectedCoordinates();
	}

	/**
	 * Creates and returns the analysis settings button
	 *
	 * @return Analysis settings button
	 */
	protected JButton createAnalysisSettingsButton()
	{
		JButton b = new JButton(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.ANALYSIS_SETTINGS"));
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				// The dialog edits the controller's current experiment; being modal, setVisible
				// blocks until the user closes it, and a null relative component centres it on the
				// screen.
				JDialog dialog = new SCAnalysisSettingsDialogue(getController().getExperiment());
				dialog.setModal(true);
				dialog.setLocationRelativeTo(null);
				dialog.setVisible(true);

			}
		});

		b.setEnabled(true);
		return b;
	}

	@Override
	public JPanel getContentPanel()
	{
		// The content panel is built once; the same guard makes sure the status push and listener
		// registration happen only on the first call.
		if (mContent == null)
		{
			mContent = new ResultPanel(getController());
			updateStatus();
			initCalibrationEventHandler();
		}

		return mContent;
	}

	private void initCalibrationEventHandler()
	{
		getController().addCalibrationEventListener(new CalibrationEventListener()
		{
			public void stateChanged(final CalibrationEvent event)
			{
				// Listener callbacks may arrive on a non-UI thread, so the event is replayed on
				// the Swing thread before any wizard action or component is touched.
				SwingUtil.invokeLater(new Runnable()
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
	 * Builds an anonymous grid data source with a fixed Y axis scale of 100.
	 */
	protected GridDataSource getGridDataSource()
	{
		GridDataSource result = null;
		result = new GridDataSource()
		{
			protected float yScale = 100.0f;

			@Override
			public float getYAxisScale()
			{
				return yScale;
			}

			@Override
			public List<IPlotData[]> getData(GridCoordinate[] gcs)
			{
				ArrayList<IPlotData[]> curves = new ArrayList<IPlotData[]>();
				// Uses the calibration cached by activate when there is one; otherwise it falls
				// back to the experiment's calibration map.
				IRNasePCalibration model = ((IRNasePCalibration)mCalibration);
				if (model == null)
				{
					@SuppressWarnings("deprecation")
					Map<String, ICalibration> calibrations = getController().getExperiment().getAllCalibrations();
					if (calibrations != null)
					{
						// Calibrations are keyed by the fully qualified name of the
						// IRNasePCalibration interface, the same key that activate uses.
						model = (IRNasePCalibration)calibrations.get(IRNasePCalibration.class.getName());

					}
				}	

				return curves;
			}
		};

		return result;
	}

	protected void processCalibrationEvent(CalibrationEvent event)
	{
		if (event instanceof CalibrationEvent)
		{
			// On completion, when the run state is complete, the wizard is brought to this page
			// and its finish action is enabled, shown, labelled Finish and tagged with the action
			// type "finish".
			if (CalibrationEventType.CalibrationComplete.equals(event.getType()))
			{
				if (this.getController().getRunState() == ICalibrationController.STATE_COMPLETE) // Dont' show the finish when run failed
				{
					this.getController().getWizard().setCurrentPage(this);

					WizardAction action = this.getController().getWizard().getFinishAction();
					action.setEnabled(true);
					action.setVisible(true);
					action.setName(TX.ACTION_FINISH);
					action.putValue("action type", "finish");
				}
			}
			else if (CalibrationEventType.RunStop.equals(event.getType()))
			{
				// Change finish to a close button
				WizardAction action = this.getController().getWizard().getFinishAction();
				// Unlike the completion branch, this does not check the run state or switch pages;
				// it tags the action type as "cancel".
				action.setEnabled(true);
				action.setVisible(true);
				action.setName(TX.ACTION_CLOSE);
				action.putValue("action type", "cancel");
			}
		}
	}

	public void updateStatus()
	{
		// Casts the controller to RNasePCalibrationController, so this page only works under that
		// controller type; its validity flag drives the result panel.
		updateStatus(((RNasePCalibrationController)getController()).isCalibrationValid());
	}
	
	public void updateStatus(boolean isPassed)
	{
		// Depends on mContent, which getContentPanel creates, so neither overload may run before
		// the content panel has been built.
		mContent.updateStatus(isPassed);
	}

	@Override
	protected void updateViewWhileIgnoringViewEvents()
	{
	}

	@Override
	public void update(Observable observable, Object arg)
	{
	}

	@Override
	public void activate()
	{
		// The lookup runs once; later activations reuse the cached calibration even if the
		// experiment's map changes.
		if (mCalibration == null)
		{
			IExperiment experiment = getController().getExperiment();
			mCalibration =  experiment.getAllCalibrations().get(IRNasePCalibration.class.getName());  
		}

		updateStatus();
	}

	@Override
	public boolean verifyData()
	{
		// Leaving the page requires validity equal to VALIDITY_PASSED.
		return ICalibrationController.VALIDITY_PASSED.equals(getController().getCalibrationValidity());
	}
}
