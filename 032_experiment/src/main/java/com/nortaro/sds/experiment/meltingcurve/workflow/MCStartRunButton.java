package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.StartRunButton;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.ProgressDialog;

import javax.swing.JOptionPane;

/**
 *  Overrides base class to handle melt curve specific UI issues
 */
public class MCStartRunButton extends StartRunButton
{
    /** Generated serial version UID */
    private static final long serialVersionUID = 7701601045008911695L;

        /**
         * Constructor
         * 
         * @param experiment The experiment
         */
        public MCStartRunButton(IExperiment experiment)
        {
            super(experiment);
        }
      
        /*
         * (non-Javadoc)
         * @see com.nortaro.sds.platform.experimentworkflow.StartRunButton#handleStopping()
         */
        protected void handleStopping()
        {
            // Put up stop run question dialog box
            String msg = i18nHelper.getMessage(STOP_QUESTION);
                        
            // There are two buttons: stop immediately, which is option 0 and equals YES_OPTION,
            // and cancel. Cancel, or closing the dialog, returns something other than YES_OPTION,
            // so the run keeps going.
            int result = JOptionPane.showOptionDialog(Application.getInstance().getActiveDesktop().getRootFrame(), msg, i18nHelper.getMessage(STOP_RUN), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[]{I18nHelper.getMessage(StartRunButton.class, "StartRunButton.STOP_IMMEDIATELY"), CANCEL_OPTION}, CANCEL_OPTION);
            
            if (result == JOptionPane.YES_OPTION)
            {
                // Create the progress dialog
                mProgressDialog = new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(), i18nHelper.getMessage(STOPPING_RUN));
             // Set the progress dialog message
                mProgressDialog.setMessage(i18nHelper.getMessage(WAIT_STOP_MSG));
                // The dialog is registered as a use case listener before the stop thread starts,
                // so it receives the controller's events from the start.
                mProgressDialog.setModal(true);
               
                // Add a listener to the use case controller
                mExperimentUsecaseController.addUsecaseListener(mProgressDialog);

                // Running in separate thread
                new Thread(new Runnable()
                                {
                                    // The stop runs on its own thread so it can proceed while the
                                    // modal progress dialog is shown on the calling thread.
                                    public void run()
                                    {
                                        // Stop run
                                        mExperimentUsecaseController.stopRunProcess(true);
                                    }
                                }).start();
               
                showProgressDialog(mProgressDialog);
            }
        }
    }
