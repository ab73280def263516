/*
 * Shows the outcome of a theta calibration as a pass/fail status box with a message, and adjusts
 * the wizard's finish action when calibration events arrive. getContentPanel builds the widgets
 * once, then on every call refreshes them from the controller's validity and registers an event
 * listener. activate also refreshes them. Listener callbacks are moved onto the Swing event thread
 * before processCalibrationEvent reads the controller and renames the finish action. A passed
 * validity shows the instructions and hides the error button, and any other validity does the
 * reverse.
 */
package com.nortaro.sds.calibration.wizard.theta;

import com.nortaro.sds.calibration.CalibrationErrors;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class AnalysisPage extends WizardPage {
	private static final long serialVersionUID = 791430382912870289L;
	
	/**
	 * Calibration fetched from the controller on first activation; the page's own methods only
	 * test it for null.
	 */
	protected ICalibration mCalibration;
	protected JButton mShowErrors;
    /**
     * Built with the page rather than lazily, so updateStatus can toggle it; it is visible only
     * when validity has passed.
     */
    protected JLabel mInstructions = new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.0"));
    
    protected JPanel mContent;
    
    protected JTextArea mMessage;
    protected JPanel mAnalysisPanel;
    
    /**
     * HTML status box whose background and text show passed (green) or failed (red).
     */
    protected JEditorPane mStatus;
    
    /**
     * Constructor
     * 
     */
    public AnalysisPage() {
        
        // Title and subtitle are localized messages; the icons and theme mark this as the analysis
        // step of the workflow.
        super(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.TITLE"),
              I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.TITLE_THETA_CALIB_ANALYSIS"),
              WizardWorkflowIcons.ANALYSIS_BW, WizardWorkflowIcons.ANALYSIS_COLOR, UIConstants.ANALYSIS_THEME);
        
        setPageHelpActionKey("Help.Calibration.Spatial.Analysis");
    }

	public String getHeader() {
        return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.TITLE_THETA_CALIB_ANALYSIS");
    }

	public String getDescription() {
        return I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.TITLE_THETA_CALIB_ANALYSIS");
    }

    /**
     * Lazily builds a top row with the status label, status box, error button and instructions,
     * and puts the message area below it, separated by 5-pixel struts.
     */
    protected JPanel getContentPanel() {
        if(mContent == null) {
           mContent = new JPanel(new BorderLayout(), true);
           mContent.setOpaque(false);
           mInstructions.setOpaque(false);
           mStatus = SwingUtil.createHTMLDisplayComponent("");
           mStatus.setOpaque(true);
           mStatus.setForeground(Color.BLACK);
           // The status box is held to 60 to 70 pixels wide and 20 high so the horizontal box does
           // not stretch it.
           mStatus.setPreferredSize(new Dimension(60, 20));
           mStatus.setMaximumSize(new Dimension(70, 20));
           
           Box hBox = Box.createHorizontalBox();
           hBox.add(Box.createHorizontalStrut(5));
           hBox.add(new JLabel(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.LABEL_STATUS")));
           hBox.add(Box.createHorizontalStrut(5));
           hBox.add(mStatus);
           hBox.add(Box.createHorizontalStrut(20));  	   	
           hBox.add(getShowErrorsButton());         
           hBox.add(mInstructions);
           // Trailing glue takes the spare width so the row's items stay packed to the left.
           hBox.add(Box.createHorizontalGlue());
           
           Box vBox = Box.createVerticalBox();
           vBox.add(Box.createVerticalStrut(5));
           vBox.add(hBox);
           vBox.add(Box.createVerticalStrut(5));
           vBox.add(getAnalysisPanel());
           vBox.add(Box.createVerticalStrut(5));
           mContent.add(vBox, BorderLayout.CENTER);                           
        }
        
        // Runs after the build block, so the status box, message area and error button exist
        // before updateStatus writes to them.
        updateStatus();
        
        initCalibrationEventHandler();
        
        return mContent;
    }
    
    /**
     * Events may come from any thread, so each one is re-posted to the Swing event thread with
     * invokeLater before it touches widgets or the wizard.
     */
    private void initCalibrationEventHandler() {
        getController().addCalibrationEventListener(new CalibrationEventListener() {
            @Override
            public void stateChanged(final CalibrationEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                       processCalibrationEvent(event);
                    }
                });
            }
        });
    }
    
    
    protected JPanel getAnalysisPanel() {
        if(mAnalysisPanel == null) {
            mAnalysisPanel = new JPanel(new BorderLayout());            
            mAnalysisPanel.add(getAnalysisMessage(), BorderLayout.CENTER);
        }
    	
    	return mAnalysisPanel;
    }
    
    protected JTextArea getAnalysisMessage() {
        if(mMessage == null) {
            mMessage = new JTextArea();
        }
        return mMessage;    	
    }
    
    /**
     * Only a validity equal to VALIDITY_PASSED gives green, the success message and the
     * instructions; any other value, null included, gives red, the re-run message and the error
     * button. getContentPanel must have built the widgets first.
     */
    protected void updateStatus() {
        String validity = getController().getCalibrationValidity();
        if(ICalibrationController.VALIDITY_PASSED.equals(validity)) {
           mStatus.setBackground(Color.GREEN);
           mStatus.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.LABEL_PASSED"));
           mMessage.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.MSG_CALIB_SUCCESSFULLY_COMPLETED"));
           mShowErrors.setVisible(false);
           mInstructions.setVisible(true);
        }
        else {
           mStatus.setBackground(Color.RED);
           mStatus.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.LABEL_FAILED"));
           mMessage.setText(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.MSG_CALIB_FALILURE_RE_RUN"));
           mInstructions.setVisible(false);
           mShowErrors.setVisible(true);
        }
    }
    
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.calibration.wizard.WizardPage#activate()
	 */
    @Override
	public void activate() {
        // The calibration is fetched only once; later activations keep the first one and only
        // refresh the status.
        if (mCalibration == null) {
            mCalibration = getController().getInstrumentCalibration();
        }
        updateStatus();
    }
    
    protected void updateViewWhileIgnoringViewEvents() {
    }
    
    public void update(Observable observable, Object data) {
    }

    /**
     * The handler reads the error code from the current controller at click time, so the dialog
     * reports the latest failure, mapped to text by CalibrationErrors and shown over the active
     * desktop's root frame.
     */
    protected JButton getShowErrorsButton() {
        if (mShowErrors == null) {
           mShowErrors = new JButton(I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.LABEL_SHOW_ERRORS"));
           mShowErrors.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				int errorCode = AnalysisPage.this.getController().getCurrentController().getErrorCode();
        		String errors = CalibrationErrors.getErrorMessage(errorCode);        		
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                        errors,
                        I18nHelper.getMessage(AnalysisPage.class, "AnalysisPage.SPATIAL_CALIBRATION"),
                        JOptionPane.ERROR_MESSAGE);
			}});
        }
        return mShowErrors;
    }
    
    
    /**
     * Only CalibrationComplete and RunStop are handled, and other event types are ignored; the
     * instanceof test also rejects a null event.
     */
    private void processCalibrationEvent(CalibrationEvent event) {
        if (event instanceof CalibrationEvent) {
            if (CalibrationEventType.CalibrationComplete.equals(event.getType())) {
                // Acts only when the run state is the complete state. The wizard jumps to this
                // page, and the finish action is enabled and shown. It becomes Finish for a passed
                // calibration or Close with a cancel type for a failed one; any other validity
                // leaves its label as it was.
                if (getController().getRunState() == ICalibrationController.STATE_COMPLETE) {        
                    getController().getWizard().setCurrentPage(this);
                    WizardAction action = getController().getWizard().getFinishAction();
                    action.setEnabled(true);
                    action.setVisible(true);
                    if (ICalibrationController.VALIDITY_PASSED.equals(getController().getCalibrationValidity())) {
                        action.setName(TX.ACTION_FINISH);
                        action.putValue("action type", "finish");
                    }
                    else if (ICalibrationController.VALIDITY_FAILED.equals(getController().getCalibrationValidity())) {
                        action.setName(TX.ACTION_CLOSE);
                        action.putValue("action type", "cancel");
                    }
                }
            }
            else if (CalibrationEventType.RunStop.equals(event.getType())) {
                // Note that for this to occur the run must be in a valid state
                // So do not need to check states
                WizardAction action = getController().getWizard().getFinishAction();
                // A stopped run always offers Close with the cancel action type, whatever the
                // validity.
                action.setEnabled(true);
                action.setVisible(true);
                action.setName(TX.ACTION_CLOSE);
                action.putValue("action type", "cancel");
            } 
        } 
    }
    
	@Override
	public boolean verifyData() {
        
        // The wizard may leave this page only when the controller reports a passed validity.
        return ICalibrationController.VALIDITY_PASSED.equals(getController().getCalibrationValidity());     
    }   
}
