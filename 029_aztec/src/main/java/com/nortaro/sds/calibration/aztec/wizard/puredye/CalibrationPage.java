/*
 * Drives the run step of a pure dye calibration as a wizard page with a run status header, a
 * message log and a temperature plot of the experiment. init must be called before
 * getContentPanel, because it creates the result pane, the status question panel and the plate
 * type that layoutContentPane and updateRunPlateNames read, and it registers the event listener.
 * Calibration events reach processCalibrationEvent on the Swing event thread. Run start resets the
 * progress bar, progress events move it, state changes recolor the state label, and the other
 * handled events append their message to the log. When a run of the second plate first starts, the
 * page renames itself and rebuilds its status and plot panels for that run.
 */
package com.nortaro.sds.calibration.aztec.wizard.puredye;

import com.nortaro.sds.calibration.puredye.AbstractPureDyeCalibrationController;
import com.nortaro.sds.calibration.wizard.puredye.PureDyePlate;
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

public class CalibrationPage extends WizardPage {
    private static final long serialVersionUID = 1670989700381627237L;

    static protected final String LABEL_RUN_DIALOG_TITLE = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_TITLE");
    static protected final String LABEL_RUN = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.START");
    static protected final String LABEL_STOP = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.STOP");
    
    protected JPanel mContent;
    protected JTextArea mResults;
    private JComponent mMessagesPanel;
    private JComponent mResultPane;
    /**
     * This field and mStatusPanel are cleared by handleRunPlate2Event, so layoutContentPane builds
     * fresh ones for the second plate's run.
     */
    private JPanel mTempPlotPanel;
    private QAndAPanel mRunStatusQAndAPanel;
    private RunStatusPanel mStatusPanel;
    private JLabel mRunStatusLbl;
    /**
     * The plate whose names label the page header and the run status question. It is PLATE1 for
     * system dye and the custom placeholder otherwise, and it switches to PLATE2 once a
     * second-plate run starts.
     */
    private PureDyePlate mPlateType;
    
    public CalibrationPage() {
        super(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.TAB_TITLE"), I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.TOOLTIP"), WizardWorkflowIcons.RUN_BW, WizardWorkflowIcons.RUN_COLOR, UIConstants.RUN_THEME);
    }

    public String getHeader() {
        return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.PAGE_TITLE");
    }

    public String getDescription() {

        boolean systemDye;
        // Any failure in the cast or the call falls back to the custom dye text.
        try {
            systemDye = ((AbstractPureDyeCalibrationController) getController()).isSystemDyeCalibration();
        } catch (Exception e) {
            systemDye = false;
        }

        if (systemDye)
            return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.DESCRIPTION");
        else
            return I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.DESCRIPTION_CUSTOM_DYE");
    }

    public void init() {
    	initComponents();
    }
    
    /**
     * Sets up everything layoutContentPane and updateRunPlateNames read, so it must finish before
     * getContentPanel. The plate type comes from the controller's dye mode, and the cast there
     * needs a pure dye controller.
     */
    private void initComponents() {
        setPageHelpActionKey("Help.Calibration.PureDye.Run");

        mResultPane = new JPanel(new GridBagLayout());
        mResultPane.setOpaque(false);
        mResultPane.setBorder(BorderFactory.createEmptyBorder());

        mRunStatusQAndAPanel = new QAndAPanel("", true);

        if (((AbstractPureDyeCalibrationController) getController()).isSystemDyeCalibration()) {
            mPlateType = PureDyePlate.PLATE1;
        } else {
            mPlateType = PureDyePlate.CUSTOM_PLATE_PLACEHOLDER;
        }

    	updateRunPlateNames();
        
        initCalibrationEventHandler();
    }
    
    private void initCalibrationEventHandler() {
        getController().addCalibrationEventListener(new CalibrationEventListener(){
            @Override
            public void stateChanged(final CalibrationEvent event) {
                // Events may be fired from any thread; they are handled on the Swing event thread
                // so the handler can update components.
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                        processCalibrationEvent(event);
                    }
                });
            }});
    }

    /**
     * For each well, every cycle after the first is overwritten with a copy of cycle 0, and the
     * data is then stored back on the experiment. For example, a well with cycles [a, b, c] ends
     * as [a, a, a], and a well with zero or one cycle is left as it is. Each later cycle's array
     * must be at least as long as cycle 0's, or arraycopy throws.
     */
    protected void repackResultsData() {
        final MulticomponentData mcd = getController().getExperiment().getMulticomponentData();
        final float[][][] rawData = mcd.getRawData();

        for (int well = 0; well < rawData.length; well++) {
            for (int cycle = 1; cycle < rawData[well].length; cycle++) {
                System.arraycopy(rawData[well][0], 0, rawData[well][cycle], 0, rawData[well][0].length); // repack
                // data
            }
        }

        mcd.setRawData(rawData);
        getController().getExperiment().setMulticomponentData(mcd);
    }

    /**
     * @return true - if the run has completed or was stopped
     */
    public boolean verifyData() {
        // Only a complete or stopped run lets the wizard move on. Idle returns false with no
        // message, running asks the user to stop the run first, and any other state shows the
        // abort message.
        final String state = getController().getRunState();
        final boolean result = ICalibrationController.STATE_COMPLETE.equals(state)
                || ICalibrationController.STATE_STOPPED.equals(state);

        if (!result) {
            if (!ICalibrationController.STATE_IDLE.equals(state)) {
                if (ICalibrationController.STATE_RUNNING.equals(state)) {
                    JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.STOP_RUN_MSG"));
                } else {
                    JOptionPane.showMessageDialog(this, I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.ABORT_CALIBRATION_MSG"));
                }
            }
        }

        return result;
    }


    
    /**
     * Built once; layoutContentPane fills it here and can be called again later to rebuild its
     * contents.
     */
    protected JPanel getContentPanel() {
        if (mContent == null) {
            mContent = new JPanel(new BorderLayout(), true);
            mContent.setOpaque(false);
            layoutContentPane();
        }

        return mContent;
    }

    
	private void layoutContentPane ()
	{
		// Both containers are cleared first, so the layout can run again for the second plate
		// without adding children twice.
		mContent.removeAll();
		mResultPane.removeAll();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;

    	gbc.gridx = 0;
		// Weights of 0.25 and 0.75 give the messages column a quarter and the plot three quarters
		// of any extra width, and weighty 1.0 lets both fill the height.
		gbc.weightx = 0.25;
		gbc.insets = new Insets(5,0, 5, 5);
		mResultPane.add(getMessagesPanel(), gbc);

		gbc.gridx = 1;
		gbc.weightx = 0.75;
		gbc.insets = new Insets(5, 0, 5, 0);
		mResultPane.add(getTempPlotPanel(), gbc);


		// getRunStatusPanel and getTempPlotPanel build new panels when their fields were cleared,
		// while the cached messages panel is reused, so the log keeps its text across a rebuild.
		final GroupingHeaderPanel runHeaderPanel = new GroupingHeaderPanel(mRunStatusQAndAPanel, getRunStatusPanel());
		runHeaderPanel.setOpaque(true);
		runHeaderPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
		mContent.add(runHeaderPanel, BorderLayout.NORTH);

    	mContent.add(mResultPane, BorderLayout.CENTER);

    	// The children change after the container may already be on screen, so layout and painting
    	// are requested again.
    	mContent.revalidate();
    	mContent.repaint();
	}

	private JPanel getTempPlotPanel()
	{
		if ( mTempPlotPanel == null )
		{
			mTempPlotPanel = new TempPlotPanel( getController().getExperiment() );
		}
		return( mTempPlotPanel );
	}


    /**
     * Also creates mResults, which displayMessage appends to, so no message can be logged until
     * the content panel has been built.
     */
    private JComponent getMessagesPanel() {
    	if (mMessagesPanel == null) {

    		mResults = new JTextArea();
    		mResults.setEditable(false);
    		mResults.setFocusable(false);
    		mResults.setWrapStyleWord(true);
    		mResults.setLineWrap(true);
    		mResults.setRows(5);
    		final JScrollPane messagePane = new JScrollPane(mResults);
    		messagePane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

    	    QAndAPanel qAndAPanel = new QAndAPanel(I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.MESSAGES"), true);
    	    final GroupingHeaderPanel groupingHeaderPanel = new GroupingHeaderPanel(qAndAPanel, messagePane);
    	    groupingHeaderPanel.setOpaque(true);
    	    groupingHeaderPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
    	    mMessagesPanel = groupingHeaderPanel;
    	}

    	return mMessagesPanel;
    }
    
    /**
     * Gets the RunStatusPanel that displays the progress of the ongoing run.
     * 
     * @return the run status panel
     */
    private RunStatusPanel getRunStatusPanel() {
        if (mStatusPanel == null) {
            // Created lazily; handleRunPlate2Event clears the field to get a new panel bound to
            // the same experiment and controller.
            mStatusPanel = new CalibrationRunStatusPanel(getController().getExperiment(), getController());
            mStatusPanel.setName("mStatusPanel");
            mStatusPanel.setBorder(BorderFactory.createEmptyBorder(0,8, 8, 8));
        }

        return mStatusPanel;
    }
    
    /**
     * The label shows the raw run state: blue for running, gray for idle, green for complete, red
     * for incomplete or stopped, and any other state keeps its previous color. While running, the
     * label is not installed, so the progress bar placed at run start stays in the header. In
     * every other state the label replaces it.
     */
    protected void updateStatus() {
        if (getController() != null) {
        final JLabel status = getRunStatusLabel();
        final String runState = getController().getRunState();
		status.setText(runState);
		if ( ICalibrationController.STATE_RUNNING.equals( runState ))
		{
		status.setForeground(Color.BLUE);
		}
		else
		{
		if ( ICalibrationController.STATE_IDLE.equals( runState ))
		{
		status.setForeground(Color.GRAY);
		}
		else if ( ICalibrationController.STATE_COMPLETE.equals( runState ))
		{
		status.setForeground(Color.GREEN);
		}
		else if ( ICalibrationController.STATE_INCOMPLETE.equals( runState ) ||
		          ICalibrationController.STATE_STOPPED.equals( runState ) )
		{
		status.setForeground(Color.RED);
		}
		getRunStatusPanel().resetStatusComponent(status);
		}
        }
    }

    @Override
    protected void updateViewWhileIgnoringViewEvents() {
    }

    public void update(final Observable arg0, final Object arg1) {
    }

    private JLabel getRunStatusLabel() {
        if (mRunStatusLbl == null) {
            mRunStatusLbl = new JLabel("");
            mRunStatusLbl.setName("mRunStatusValue");
            mRunStatusLbl.setFont(SDSFont.RUN_HEADER_BAR);
        }
        return mRunStatusLbl;
    }
    
    private void updateRunPlateNames()
    {
		// The status question carries the plate's short name and the page header its long name.
		final String question = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.RUN_STATUS", new String[] {mPlateType.getShortName()});
		mRunStatusQAndAPanel.setQuestion(question);
		
		String header = I18nHelper.getMessage(CalibrationPage.class, "CalibrationPage.PAGE_TITLE", new String[] {mPlateType.getLongName()});
		setHeader(header);
    }
    
	private void handleRunPlate2Event ()
	{
		updateRunPlateNames();
		// force status panel and plot panel to redraw.
		mStatusPanel = null;
		mTempPlotPanel = null;
		
		layoutContentPane();
		
	}
	
    private void processCalibrationEvent(final CalibrationEvent event) {
        if (event instanceof CalibrationEvent) {
            final String runState = getController().getRunState();
            if (CalibrationEventType.RunStart.equals(event.getType())) {
            	
            	// The mPlateType check limits the rebuild to the first start whose controller run
            	// type is PLATE2; later starts only reset progress.
            	if (mPlateType != PureDyePlate.PLATE2
            			&& ((AbstractPureDyeCalibrationController)getController()).getRunType().equals(PureDyePlate.PLATE2)) {
            		// this is first RunPlate2Event.
            		mPlateType = PureDyePlate.PLATE2;
            		handleRunPlate2Event ();
            	}
                // Each start puts the progress bar back into the header on a 0 to 100 scale before
                // updateStatus, which leaves it there while the state is running.
                getRunStatusPanel().resetStatusComponent(getRunStatusPanel().getRunProgressBar());
                getRunStatusPanel().setMaxProgess(100);
                getRunStatusPanel().setProgress(0, runState);
                updateStatus();
                displayMessage(event.getMessage());
            } else if (CalibrationEventType.RunProgress.equals(event.getType())) {
                // Progress events only move the bar and log nothing.
                getRunStatusPanel().setProgress(event.getProgress(), runState);
            } else if (CalibrationEventType.RunStop.equals(event.getType())) {
                updateStatus();
                displayMessage(event.getMessage());
                
            } else if (CalibrationEventType.RunComplete.equals(event.getType())) {
                updateStatus();
                displayMessage(event.getMessage());
                
            } else if (CalibrationEventType.CalibrationComplete.equals(event.getType())) {
            	displayMessage(event.getMessage());
            	
            } else if (CalibrationEventType.Status.equals(event.getType())) {
                displayMessage(event.getMessage());
            }

            
        }
    }
    
    private void displayMessage(final String message) {
        // Each message goes on its own line; mResults exists only after getMessagesPanel has run.
        mResults.append(message);
        mResults.append("\n");
    }
    
}
