/*
 * Runs the theta calibration and shows a header with run status and progress, with a scrolling
 * message log and a temperature plot side by side below it. init must run before getContentPanel.
 * It creates the result grid and run-status header that the layout reuses, and registers the event
 * listener. Events, moved to the Swing thread, drive progress, the status label colour and log
 * lines. The first RunStart whose controller reports a Peak run type rebuilds the status panel and
 * plot. On CalibrationComplete each well's cycles are overwritten with its first cycle.
 */
package com.nortaro.sds.calibration.wizard.theta;

import com.nortaro.sds.calibration.theta.AbstractThetaCalibrationController;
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

/**
 * Wizard page that runs the theta calibration and shows its status, messages and temperature plot.
 */
public class CalibrationPage extends WizardPage {
	private static final long serialVersionUID = 1670989700381627237L;

    /**
     * Read once when the class loads; LABEL_STOP is spliced into the running-state warning in
     * verifyData.
     */
    protected static final String LABEL_RUN_DIALOG_TITLE = 
    	I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.LABEL_RUN_DIALOG_TITLE");
	protected static final String LABEL_RUN = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.LABEL_START");
	protected static final String LABEL_STOP = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.LABEL_STOP");
		
	protected JPanel mContent;
	protected JTextArea mResults;
    
    /**
     * The message log group is built once and kept across relayouts, because handleRunPeakEvent
     * does not clear it.
     */
    private JComponent mMessagesPanel;
    private JComponent mResultPane;
    /**
     * Cleared by handleRunPeakEvent so that getTempPlotPanel builds a fresh plot on the next
     * layout.
     */
    private JPanel mTempPlotPanel;

    private QAndAPanel mRunStatusQAndAPanel;
    private RunStatusPanel mStatusPanel;
    
    private JLabel mRunStatusLbl;

    /**
     * Starts as Theta and changes at most once, to Peak, on a RunStart event.
     */
    private RunType mRunType = RunType.Theta;
    /**
     * Constructor
     * 
     *
     */
    public CalibrationPage() {
        super(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_PAGE_TITLE"),
                I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.THETA_CALIB_DESC"),
                WizardWorkflowIcons.RUN_BW, WizardWorkflowIcons.RUN_COLOR, UIConstants.RUN_THEME);
    }

	public String getHeader() {
        return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.THETA_CALIB_TITLE");
	}

	public String getDescription() {
        return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.THETA_CALIB_MSG");
	}

	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.calibration.wizard.WizardPage#init()
	 */
	public void init() {
        initComponents();
	}

    /**
     * Builds the parts that layoutContentPane reuses but never recreates: the result grid and the
     * run-status header, titled with the run type's display name at init time.
     */
    private void initComponents() {

        setPageHelpActionKey("Help.Calibration.Spatial.Run");
        
        mResultPane = new JPanel(new GridBagLayout());
        mResultPane.setOpaque(false);
        mResultPane.setBorder(BorderFactory.createEmptyBorder());
        
		String runTitle = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_STATUS", new String[] {mRunType.getDisplayName()});
        mRunStatusQAndAPanel = new QAndAPanel(runTitle, true);
        
        initCalibrationEventHandler();
    }
    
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
    
	/**
	 * Nulls the status panel and plot so the lazy getters create new ones, then lays the page out
	 * again; mContent must already exist.
	 */
	private void handleRunPeakEvent() {
		
		// drop the existing run widgets so they are rebuilt for the new run type
		mStatusPanel = null;
		mTempPlotPanel = null;
		layoutContentPane();	
	}

	/**
	 * Copies each well's cycle 0 over every later cycle in place. For example, a well with 3
	 * cycles ends with cycles 1 and 2 equal to cycle 0. The array is then set back on the data and
	 * the data on the experiment; with no multicomponent data nothing changes.
	 */
	protected void repackResultsData() {
       MulticomponentData mcd = getController().getExperiment().getMulticomponentData();
       if (mcd == null) {
           return;
       }
       float[][][] rawData = mcd.getRawData();    
	   
	   for(int well = 0; well < rawData.length; ++well) {
          // Cycle starts at 1 because cycle 0 is the source; each later cycle must be at least as
          // long as cycle 0, or arraycopy throws IndexOutOfBoundsException.
          for(int cycle = 1; cycle < rawData[well].length; ++cycle) {
             System.arraycopy(rawData[well][0], 0, rawData[well][cycle], 0, rawData[well][0].length);                      	
          }
	   }
       
	   mcd.setRawData(rawData);
	   getController().getExperiment().setMulticomponentData(mcd);
	}

    private JLabel getRunStatusLabel() {
        if (mRunStatusLbl == null) {
            mRunStatusLbl = new JLabel("");
            mRunStatusLbl.setName("mRunStatusValue");
            mRunStatusLbl.setFont(SDSFont.RUN_HEADER_BAR);
        }
        return mRunStatusLbl;
    }
    
	/**
	 * Leaving is allowed only in the complete or stopped state. Idle refuses silently, running
	 * refuses with a prompt that names the stop button, and any other state refuses with the abort
	 * message.
	 */
	@Override
	public boolean verifyData() {
        boolean result = false;

        String state = getController().getRunState();
        result = (ICalibrationController.STATE_COMPLETE.equals(state) || ICalibrationController.STATE_STOPPED.equals(state));
        if (!result) {
            if (!ICalibrationController.STATE_IDLE.equals(state)) {
                if (ICalibrationController.STATE_RUNNING.equals(state)) {
                    JOptionPane.showMessageDialog(this, 
                        I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MSG_SELECT") + LABEL_STOP +
                        I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MSG_CANCEL_BUTTON"));
                }         
                else {
                    JOptionPane.showMessageDialog(this, 
                            I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MSG_ABORT_OPERATION"));
                }
            }
        }
        
        return result;
    }
    
	/* (non-Javadoc)
	 * @see com.nortaro.sds.platform.calibration.wizard.WizardPage#getContentPanel() 
	 */
	protected JPanel getContentPanel() {
        if(mContent == null) {
           mContent = new JPanel(new BorderLayout(), true);
           mContent.setOpaque(false);
           layoutContentPane();
        }  
        return mContent;
	}
	
	/**
	 * Clears and refills both containers, so it can run again after a run-type switch. Messages
	 * take a quarter of the extra width and the plot three quarters, both filling vertically, with
	 * the run header above them.
	 */
	private void layoutContentPane() {
		mContent.removeAll();
		mResultPane.removeAll();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		
		gbc.gridx = 0;
		gbc.weightx = 0.25;
		gbc.insets = new Insets(5, 0, 5, 5);   // right inset of 5   
		mResultPane.add(getMessagesPanel(), gbc);
		
		gbc.gridx = 1;
		gbc.weightx = .75;
		gbc.insets = new Insets(5, 0, 5, 0);   // right inset of 0
		mResultPane.add(getTempPlotPanel(), gbc);
		
		GroupingHeaderPanel runHeaderPanel = new GroupingHeaderPanel(mRunStatusQAndAPanel, getRunStatusPanel());
		runHeaderPanel.setOpaque(true);
		runHeaderPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
		mContent.add(runHeaderPanel, BorderLayout.NORTH);
		mContent.add(mResultPane, BorderLayout.CENTER);
		
		// Components were swapped on a panel that may already be shown, so layout and painting
		// must be redone.
		mContent.revalidate();
		mContent.repaint();
	}

	private JPanel getTempPlotPanel() {
		if (mTempPlotPanel == null) {
			mTempPlotPanel = new TempPlotPanel(getController().getExperiment());
		}
		return mTempPlotPanel;
	}

	/**
	 * Read-only, unfocusable, word-wrapped log of five visible rows, scrolled and grouped under a
	 * localized header.
	 */
	private JComponent getMessagesPanel() {
		if (mMessagesPanel == null) {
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

	private RunStatusPanel getRunStatusPanel() {
		if (mStatusPanel == null) {
			mStatusPanel = new CalibrationRunStatusPanel(getController().getExperiment(), getController());
			mStatusPanel.setName("mStatusPanel");
			mStatusPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		}
		return mStatusPanel;
	}
    
    /**
     * Puts the run state text in the label. Running is blue and leaves the status panel alone.
     * Idle is grey, complete green, and incomplete or stopped red. An unknown state keeps the
     * previous colour, and every non-running state hands the label to the status panel.
     */
    protected void updateStatus() {
        if (getController() != null) {
            String runState = getController().getRunState();
            JLabel status = getRunStatusLabel();
            status.setText(runState);
            if (ICalibrationController.STATE_RUNNING.equals(runState)) {
                status.setForeground(Color.BLUE);
            }
            else {
                if (ICalibrationController.STATE_IDLE.equals(runState)) {
                    status.setForeground(Color.GRAY);                
                }
                else if (ICalibrationController.STATE_COMPLETE.equals(runState)) {
                    status.setForeground(Color.GREEN);                
                }
                else if (ICalibrationController.STATE_INCOMPLETE.equals(runState)) {
                    status.setForeground(Color.RED);                
                }
                else if (ICalibrationController.STATE_STOPPED.equals(runState)) {
                    status.setForeground(Color.RED);                
                }
                getRunStatusPanel().resetStatusComponent(status);
            }
        }
    }
        
    protected void updateViewWhileIgnoringViewEvents() {
    }
    
	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
    public void update(Observable observable, Object data) {
        // nothing to do yet
    }
    
    private void processCalibrationEvent(CalibrationEvent event) {
        if (event instanceof CalibrationEvent) {
            String runState = getController().getRunState();
            if (CalibrationEventType.RunStart.equals(event.getType())) {
            	
            	// switch to the peak run layout once the controller starts a peak run
            	if ((mRunType != RunType.Peak) && ((AbstractThetaCalibrationController)getController()).getRunType().equals(RunType.Peak)) {
            		mRunType = RunType.Peak;
            		handleRunPeakEvent();
            	}
            	
                // Each run start hands the progress bar back to the status panel, sets its maximum
                // to 100, and applies the event's progress with the current state.
                getRunStatusPanel().resetStatusComponent(getRunStatusPanel().getRunProgressBar());
                getRunStatusPanel().setMaxProgess(100);
                getRunStatusPanel().setProgress(event.getProgress(), runState);
                updateStatus();
                displayMessage(event.getMessage());
            }
            else if (CalibrationEventType.RunProgress.equals(event.getType())) {
                // Progress events only move the bar and add nothing to the log.
                getRunStatusPanel().setProgress(event.getProgress(), runState);
            }
            else if (CalibrationEventType.RunStop.equals(event.getType())) {
                updateStatus();
                displayMessage(event.getMessage());
            }
            else if (CalibrationEventType.RunComplete.equals(event.getType())) {
                updateStatus();
                displayMessage(event.getMessage());
            }
            else if (CalibrationEventType.CalibrationComplete.equals(event.getType())) {
            	// fill multicomponent data with the same data across all cycles
            	repackResultsData();
                updateStatus();
                displayMessage(event.getMessage());
            }
            else if (CalibrationEventType.Status.equals(event.getType())) {
            	displayMessage(event.getMessage());
            }

        }   
    }
    
    private void displayMessage(String message) {
    	// Each message goes on its own line; mResults exists only once getMessagesPanel has run
    	// during layout.
    	mResults.append(message);
    	mResults.append("\n"); 
   }
}
