/*
 * Shows the outcome of a pure dye calibration as a wizard page: a pass/fail badge, an error button
 * or instructions, and a plate details panel that holds result views. getContentPanel builds the
 * widgets once, then refreshes the badge from the controller's validity and registers a
 * calibration event listener. activate fills the plate panel either with the system plates or with
 * a single custom-dye result panel. Choosing a plate in the details panel loads that plate's
 * results from the controller on a later event-thread turn. Calibration events are moved onto the
 * Swing event thread: a completed calibration brings the wizard to this page and turns the finish
 * action into Finish, and a stopped run turns it into Close.
 */
package com.nortaro.sds.calibration.aztec.wizard.puredye;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.calibration.puredye.AbstractPureDyeCalibrationController;
import com.nortaro.sds.calibration.wizard.puredye.PureDyePlate;
import com.nortaro.sds.calibration.wizard.puredye.PureDyePlateDetailsPanel;
import com.nortaro.sds.calibration.wizard.puredye.ResultPanel;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEvent;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventListener;
import com.nortaro.sds.platform.calibration.wizard.CalibrationEventType;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.WizardAction;
import com.nortaro.sds.platform.calibration.wizard.WizardPage;
import com.nortaro.sds.platform.calibration.wizard.WizardWorkflowIcons;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.i18n.TX;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class AnalysisPage extends WizardPage {
    private static final long serialVersionUID = -7667343776194418794L;

    /**
     * Read when the status panel is first built and by setShowStatus, so a value set before the
     * panel exists still takes effect.
     */
    protected boolean mShowStatus = true;
    protected JLabel mInstructions = new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.INSTRUCTIONS"));
    protected JButton mShowErrors;
    protected JPanel mStatusPanel;
    
    protected JPanel content;
    protected JEditorPane status;
    private PureDyePlateDetailsPanel mPlateDetailsPanel;

    public AnalysisPage() {
        super(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.PAGE_TITLE"), I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.TOOLTIP"), WizardWorkflowIcons.ANALYSIS_BW, WizardWorkflowIcons.ANALYSIS_COLOR, UIConstants.ANALYSIS_THEME);

        setPageHelpActionKey("Help.Calibration.PureDye.Analysis");
    }

    public String getHeader() {
        return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.PAGE_TITLE");
    }

    public String getDescription() {

        boolean systemDye;
        // Any failure in the cast or the call, such as a controller that is not a pure dye
        // controller, falls back to the custom dye text.
        try {
            systemDye = ((AbstractPureDyeCalibrationController) getController()).isSystemDyeCalibration();
        } catch (Exception e) {
            systemDye = false;
        }

        if (systemDye)
            return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.DESCRIPTION");
        else
            return I18nHelper.getMessage(CalibrationPage.class, "AnalysisPage.DESCRIPTION_CUSTOM_DYE");
    }

    
    /**
     * Built once. It needs the status editor pane to exist already because that pane is placed in
     * the row, so getContentPanel creates it first. The row ends with both the error button and
     * the instructions, and updateStatus makes only one of them visible.
     */
    private JPanel getStatusPanel() {
        if (mStatusPanel == null) {
            mStatusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            mInstructions.setOpaque(false);

            final Box hBox = Box.createHorizontalBox();
            hBox.add(Box.createHorizontalStrut(5));
            hBox.add(new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.STATUS")));
            hBox.add(Box.createHorizontalStrut(5));
            hBox.add(status);
            hBox.add(Box.createHorizontalStrut(20));

            hBox.add(getShowErrorsButton());
            hBox.add(mInstructions);
            hBox.add(Box.createHorizontalGlue());

            mStatusPanel.add(hBox);
            mStatusPanel.setVisible(mShowStatus);
        }

        return mStatusPanel;
    }

    /**
     * Created lazily and reused. Each press reads the error code of the controller's current
     * sub-controller at that moment and shows the matching CalibrationErrors text in a modal error
     * dialog over the desktop's root frame.
     */
    protected JButton getShowErrorsButton() {
        if (mShowErrors == null) {
            mShowErrors = new JButton(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.SHOW_ERROS"));
            mShowErrors.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ev) {
                    final int errorCode = getController().getCurrentController().getErrorCode();
                    final String errors = CalibrationErrors.getErrorMessage(errorCode);

                    JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), errors, I18nHelper.getMessage(AbstractPureDyeCalibrationController.class,
                            "PUREDYE_CALIBRATION"), JOptionPane.ERROR_MESSAGE);

                }
            });

        }
        return mShowErrors;
    }

    /**
     * Shows / hides the status widgets at the top of the window
     */
    public void setShowStatus(boolean b) {
        mShowStatus = b;
        if (mStatusPanel != null)
            mStatusPanel.setVisible(mShowStatus);
    }
    
    
    /**
     * The widgets are built only on the first call, but every call refreshes the badge and adds a
     * calibration listener. The status pane must be created before getStatusPanel, because that
     * method puts it in its row.
     */
    protected JPanel getContentPanel() {
        if (content == null) {
            content = new JPanel(new BorderLayout(), true);
            content.setOpaque(false);

            status = SwingUtil.createHTMLDisplayComponent("");
            status.setOpaque(true);
            status.setForeground(Color.BLACK);
            // A width of 60 to 70 pixels keeps the badge a small box beside its label instead of
            // stretching across the row.
            status.setPreferredSize(new Dimension(60, 20));
            status.setMaximumSize(new Dimension(70, 20));

            final Box vBox = Box.createVerticalBox();
            vBox.add(Box.createVerticalStrut(5));

            vBox.add(getStatusPanel());
            vBox.add(Box.createVerticalStrut(5));

            vBox.add(getPlateDetailsPanel());
            vBox.add(Box.createVerticalStrut(5));
            
            content.add(vBox, BorderLayout.CENTER);

        }

        updateStatus();
        initCalibrationEventHandler();
        return content;
    }
    
    private void initCalibrationEventHandler() {
        getController().addCalibrationEventListener(new CalibrationEventListener(){

            @Override
            public void stateChanged(final CalibrationEvent event) {
                // The listener can be called from any thread, so the event is handed to the Swing
                // event thread before any component is touched.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        processCalibrationEvent(event);
                    }
                });
            }});
    }    

    private PureDyePlateDetailsPanel getPlateDetailsPanel() {
        // The panel is created once with its selection handler attached, so every later plate
        // selection reaches PlateSelectionHandler.
        if (mPlateDetailsPanel == null) {
            mPlateDetailsPanel = new PureDyePlateDetailsPanel(I18nHelper.getMessage(I18nHelper.class, "RESULTS"));
            mPlateDetailsPanel.addPlateSelectionListener(new PlateSelectionHandler());
        }
        return mPlateDetailsPanel;
    }
    
    

    /**
     * Only the exact passed validity shows a green PASSED badge with the instructions. Any other
     * value, null included, shows a red FAILED badge with the error button. It needs the status
     * pane and the error button, so it must run after getContentPanel has built them.
     */
    protected void updateStatus() {
        final String validity = getController().getCalibrationValidity();

        if (ICalibrationController.VALIDITY_PASSED.equals(validity)) {
            status.setBackground(Color.GREEN);
            status.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.PASSED"));
            mShowErrors.setVisible(false);
            mInstructions.setVisible(true);
        } else {
            status.setBackground(Color.RED);
            status.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.FAILED"));
            mInstructions.setVisible(false);
            mShowErrors.setVisible(true);
        }

    }

    @Override
    protected void updateViewWhileIgnoringViewEvents() {

    }

	public void activate() {
		// The dye mode of the controller decides what the plate panel holds each time the page is
		// entered.
		final boolean isSystemDyeUsed = ((AbstractPureDyeCalibrationController)getController()).isSystemDyeCalibration();
		getPlateDetailsPanel().setCustomDyeUsed(!isSystemDyeUsed);
		
		if (isSystemDyeUsed) {
			// System dye: the standard plates are listed and PLATE1 is preselected.
			getPlateDetailsPanel().setPureDyePlates(PureDyePlate.SYSTEM_PLATES);
			getPlateDetailsPanel().setSelectedPlate(PureDyePlate.PLATE1);
		} else {
			// Custom dye: there is no plate list, so one result panel is built directly from the
			// experiment and the current run's calibration.
			ResultPanel resultsPanel = new ResultPanel(getController().getExperiment(),
					((AbstractPureDyeCalibrationController)getController()).getCurrentRunCalibration());

			getPlateDetailsPanel().setResultsComponent(resultsPanel);
		}

		// update status
		updateStatus();
	}
	

	public void update(final Observable arg0, final Object arg1) {

	}
	
	
    private class PlateSelectionHandler implements ItemListener {

        @Override
        public void itemStateChanged(ItemEvent e) {
            // Deselect events carry nothing to load and return early; the matching select event
            // does the work.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                // only act on newly selected items.
                return;
            }

            // run this after all swing events are done so results panel shows
            // selected state before loading
            final PureDyePlate plate = getPlateDetailsPanel().getSelectedPlate();

            // The plate was read at event time, so the deferred load uses the selection that
            // triggered it even if another change happens before the task runs.
            SwingUtilities.invokeLater( new Runnable() {
				@Override
				public void run() {
		            getPlateDetailsPanel().setResultsComponent(
							  ((AbstractPureDyeCalibrationController)getController()).getResultsPanelOfCurrentRun(plate));
				}
            });
        }
    }

	private void processCalibrationEvent(final CalibrationEvent event) {
		if (event instanceof CalibrationEvent) {
			// Only a CalibrationComplete arriving while the run state is complete moves the wizard
			// here and turns the finish action into an enabled Finish with action type finish.
			if (CalibrationEventType.CalibrationComplete.equals(event.getType())) {

				if (getController().getRunState() == ICalibrationController.STATE_COMPLETE) {
					getController().getWizard().setCurrentPage(this);
					final WizardAction action = getController().getWizard().getFinishAction();
					action.setEnabled(true);
					action.setVisible(true);
					action.setName(TX.ACTION_FINISH);
					action.putValue("action type", "finish");
				}

			} else if (CalibrationEventType.RunStop.equals(event.getType())) {
				// A stopped run reuses the same finish action but names it Close with action type
				// cancel.
				final WizardAction action = getController().getWizard().getFinishAction();
				action.setEnabled(true);
				action.setVisible(true);
				action.setName(TX.ACTION_CLOSE);
				action.putValue("action type", "cancel");
			}
		}
	}
	
	/**
	 * @return true - if calibration was completely successfully
	 */
	public boolean verifyData() {
		// Null or any validity other than passed gives false.
		return ICalibrationController.VALIDITY_PASSED.equals(getController().getCalibrationValidity());
	}

	
}
