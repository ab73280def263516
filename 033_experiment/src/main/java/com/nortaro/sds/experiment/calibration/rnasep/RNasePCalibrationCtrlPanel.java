/*
 * Builds the calibration control panel with two ways to reach a result: a button that hands
 * control to the controller to start a new run, or a path field with Browse and Open buttons that
 * loads an existing run file. Opening a file asks the controller to open it and places a fresh
 * results panel in the lower grouping section. It then labels that section with the path,
 * reanalyzes the experiment and pushes pass or fail into the results panel on the event thread.
 * Most widgets are created once by lazy getters and shared between layout code and handlers, but
 * the results panel is rebuilt on every open or new run.
 */
package com.nortaro.sds.experiment.calibration.rnasep;

import com.nortaro.sds.experiment.gex.application.SCShowAnalysisSettingsAction;
import com.nortaro.sds.platform.actions.ShowAnalysisSettingsAction;
import com.nortaro.sds.platform.algorithms.calibration.IRNasePCalibration;
import com.nortaro.sds.platform.application.ApplicationState;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.SDSDelegateMediator;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.nortaro.sds.platform.swing.util.TitledSeparator;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.SDSFileFilter;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.pietschy.command.delegate.DelegatingCommand;

/**
 * RNaseP calibration wizard control panel: starts a calibration run or opens
 * an existing calibration file and shows its results.
 */
public class RNasePCalibrationCtrlPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * File name appended to the default data folder to form the initial path in the location
	 * field; a data folder of C:\data gives C:\data\ab-calib-rnasep.eds.
	 */
	public static final String DEFAULT_SYSTEM_RNASEP_RUN_NAME = "ab-calib-rnasep.eds";
	
	private static final String LABEL_CALIBRATE      = com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.LABEL_CALIBRATE");
    private static final String LABEL_OPEN_CALIBRATION = com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.LABEL_OPEN_CALIBRATION");
    
    /**
     * These are message keys, not text; they are resolved through I18nHelper only when an error
     * dialog is shown.
     */
    private static final String FILE_NOT_FOUND       ="RNasePCalibrationCtrlPanel.FILE_NOT_FOUND";
    private static final String UNABLE_TO_OPEN_FILE = "RNasePCalibrationCtrlPanel.UNABLE_TO_OPEN_FILE";
    /**
     * Static slot reassigned by every panel's init, so it holds the action of the most recently
     * built panel; each panel puts its own instance into its own action map at that moment.
     */
    private static ShowAnalysisSettingsAction ANALYSIS_SETTINGS_ACTION = null;
	
	private RNasePCalibrationController mController;
	private JButton mCalibButton;
	private JTextField mFileLocationTF;
	private JButton mBrowseButton;
	private JPanel mCalibPane;
	/**
	 * Replaced on each open or new calibration run; the previous panel is hidden before the
	 * controller supplies a new one.
	 */
	private ResultPanel  mResultPane;
	private JButton mOpenButton;
	private JPanel mDescPanel;
	private JLabel mFileLabel;
	
	private ActionCommand mEditAnalysisSettingsActionCommand;

    private com.nortaro.sds.platform.i18n.I18nHelper i18nHelper;
    
	/**
	 * Lower grouping section of the main layout; its header carries the file label and its content
	 * becomes the results panel once a file opens successfully.
	 */
	private GroupingHeaderPanel fieldPanel;
	
	/**
	 * Requires an RNasePCalibrationController; any other ICalibrationController fails the cast
	 * with a ClassCastException before any widget is built.
	 */
	public RNasePCalibrationCtrlPanel(ICalibrationController controller) {
		mController = (RNasePCalibrationController) controller;
        i18nHelper = new com.nortaro.sds.platform.i18n.I18nHelper(this.getClass());
        init();
	}
	
	private void init() {
		// Registered under the key analysisSettings, the same id that
		// getEditAnalysisSettingsActionCommand passes to its DelegatingCommand.
		ANALYSIS_SETTINGS_ACTION = new SCShowAnalysisSettingsAction();
		if (ANALYSIS_SETTINGS_ACTION != null) {
			getActionMap().put("analysisSettings", ANALYSIS_SETTINGS_ACTION);
		}
		
		setLayout(new BorderLayout());
        setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
        setBorder(BorderFactory.createEmptyBorder());

        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setBorder(UIConstants.WIZARD_CONTENT_BORDER);
        contentPanel.setBackground(UIConstants.WIZARD_THEME.getRoundedPanelColor());
        
        // Two rows: row 0 holds the calibrate/open controls and stretches only horizontally, while
        // row 1 gets weighty 1 so the results section takes all remaining height.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(5, 5, 2, 5);
        contentPanel.add(getCalibPanel(), c);
        
        
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.gridy++;
        c.insets = new Insets(1, 5, 2, 5);
        String calibHeader = com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.DATA_HEADER", new String[] {mController.getCalibrationType()});
        fieldPanel = new GroupingHeaderPanel();
		fieldPanel.setOpaque(true);
		fieldPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
		QAndAPanel panel = new QAndAPanel(calibHeader, true);
		JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		headerPanel.setOpaque(false);
		headerPanel.add(panel);
		// The file label sits beside the heading so the opened file's path shows in the section
		// header; it starts empty.
		headerPanel.add(getFileLabel());
		fieldPanel.setHeaderComponent(headerPanel);
        contentPanel.add(fieldPanel, c);
        add(contentPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Hides any earlier results panel and asks the controller for a new one on every call, so
	 * callers always get a fresh instance; the null argument is passed straight through to
	 * getResultsPanel.
	 */
	private JComponent getResultPane() {
		if (mResultPane != null) {
			mResultPane.setVisible(false);
		}
		mResultPane = mController.getResultsPanel(null);
		return mResultPane;
	}
	
	/**
	 * Built once: the first row holds the bold calibration type and a localized start prompt, and
	 * the second row spans all columns with the calibrate/open section.
	 */
	protected JPanel getCalibPanel() {
		if(mCalibPane == null) {
			mCalibPane = new JPanel();
			mCalibPane.setOpaque(false);
			
			mCalibPane.setLayout(new GridBagLayout());
			GridBagConstraints c =new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			c.insets = new Insets(0, 0, 5, 10);
			String calibType = mController.getCalibrationType();
			JLabel typeLbl = new JLabel(calibType);
			typeLbl.setFont(typeLbl.getFont().deriveFont(Font.BOLD));
			mCalibPane.add(typeLbl, c);
			c.gridx = 1;
			c.gridy = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			String startCalib = com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.START_CALIBRATION", new String[] {calibType});
			mCalibPane.add(new JLabel(startCalib), c);
			c.gridx = 0;
			c.gridy = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridwidth = GridBagConstraints.REMAINDER;
			c.weightx = 1;
			c.insets = new Insets(0, 0, 5, 0);
			mCalibPane.add(layoutCalibrateDyeSection(), c);
		} 
				
		return mCalibPane;
	}
	
	
	private JPanel layoutCalibrateDyeSection() {
	    GroupingHeaderPanel fieldPanel = new GroupingHeaderPanel();
	    fieldPanel.setOpaque(true);
		fieldPanel.setBackground(UIConstants.getCalibrationGroupingHeaderPanelBackground());
		String calibType = mController.getCalibrationType();
        String calibHeader = com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.CALIBRATE_HEADER", new String[] {calibType});
		QAndAPanel panel = new QAndAPanel(calibHeader, true);
		
		JPanel contentPanel = new JPanel();
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 5, 5, 5);
        
        // gridx is bumped before the first add, so the controls start in column 1 and column 0
        // stays empty.
        c.gridx++;
        contentPanel.add(getCalibButton(), c);
        // The connection state is read only while this section is built; nothing in this class
        // enables the button again later.
        if (!mController.isInstrumentConnected()) {
        	getCalibButton().setEnabled(false);
        }
        c.gridx++;
        contentPanel.add(new JLabel(com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.OR")), c);
        c.gridx++;
        contentPanel.add(new JLabel(LABEL_OPEN_CALIBRATION), c);
        c.gridx++;
        contentPanel.add(getFileLocationTF(), c);
        c.gridx++;
        contentPanel.add(getBrowseButton(), c);
        c.gridx++;
        // Only the last column carries weight, so extra width goes to the Open button's cell while
        // the other controls keep their preferred sizes.
        c.weightx = 1;
        contentPanel.add(getOpenButton(), c);
        
        fieldPanel.setHeaderComponent(panel);
        fieldPanel.setContentComponent(contentPanel);
        return fieldPanel;
	}
	
	
	private JPanel getDescPanel() {
		if(mDescPanel == null) {
			mDescPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			mDescPanel.setOpaque(false);
			mDescPanel.setBorder(new TitledSeparator());
			mDescPanel.add(new JLabel(com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.RUN_DATA")));
			mDescPanel.add(getFileLabel());
		} 
		return mDescPanel;
	}
	
	private JLabel getFileLabel() {
		if (mFileLabel == null) {
			mFileLabel = new JLabel();
			mFileLabel.setFont(SDSFont.BIG_QUESTION);
			mFileLabel.setForeground(Color.WHITE);
		}
		return mFileLabel;
	}

	private JTextField getFileLocationTF() {
		if (mFileLocationTF == null) {
			mFileLocationTF = new JTextField();
			mFileLocationTF.setPreferredSize(new Dimension(260, 20));
			mFileLocationTF.setMinimumSize(new Dimension(260, 20));
			// A backslash joins folder and name to form the default path; the field stays
			// editable, so Open uses whatever text it holds.
			String path = Application.getInstance().getEnvironment().getDefaultDataFolder() + "\\" + DEFAULT_SYSTEM_RNASEP_RUN_NAME;
			
			mFileLocationTF.setText(path);
		}
		return mFileLocationTF;
	}

	private JButton getBrowseButton() {
		if ( mBrowseButton == null) {
			mBrowseButton = new JButton(com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.BROWSE"));
			mBrowseButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// A path approved in the chooser is opened at once; a cancelled dialog skips
					// the open.
					if (modifyFileLocation()) { 
						openExperiment();
					}
				}
			});
		}
		return mBrowseButton;
	}
	
	private JButton getOpenButton() {
		if ( mOpenButton == null) {
			mOpenButton = new JButton(com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, "RNasePCalibrationCtrlPanel.OPEN"));
			mOpenButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					openExperiment();
				}
			});
		}
		return mOpenButton;
	}
	
	/**
	 * Resolves the typed path, adding the EDS suffix when needed, and calls the controller only
	 * after confirming the file exists.
	 */
	private void openExperiment() {
		try {
			File file = new File(mFileLocationTF.getText());
			file =  SDSFileFilter.EDS.addSuffixIfNeeded(file);
			if (!file.exists()) {
				// The missing-file case gets its own dialog showing this localized message; any
				// other failure, including exceptions from the controller or the reanalysis, falls
				// to the generic unable-to-open dialog below.
				throw new FileNotFoundException(com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, FILE_NOT_FOUND));
			}
			if (mController.openExperiment(file)) {
				// Success swaps in a fresh results panel and shows it; the label shows the field
				// text as typed, which may lack the suffix added above.
				fieldPanel.setContentComponent(getResultPane());
				mResultPane.setVisible(true);
				mFileLabel.setText(mFileLocationTF.getText());
				reanalyze();
			}  else {
				// When the controller declines, the current results panel is hidden and the path
				// label cleared, so no earlier result stays on screen.
				if (mResultPane != null) { mResultPane.setVisible(false); }
				mFileLabel.setText("");
			}
		} catch (FileNotFoundException fe) {
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
					fe.getLocalizedMessage(),
					com.nortaro.sds.platform.i18n.I18nHelper.getMessage(I18nHelper.class, "ERROR"), 
					JOptionPane.ERROR_MESSAGE);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
					com.nortaro.sds.platform.i18n.I18nHelper.getMessage(RNasePCalibrationCtrlPanel.class, UNABLE_TO_OPEN_FILE),
					com.nortaro.sds.platform.i18n.I18nHelper.getMessage(I18nHelper.class, "ERROR"), 
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Opens the chooser at the current field path and returns true only on approval, recording the
	 * chosen directory as the last data directory.
	 */
	private boolean modifyFileLocation() {
		boolean okayed = false;
		
		File file = new File(mFileLocationTF.getText());
		file =  SDSFileFilter.EDS.addSuffixIfNeeded(file);
		JFileChooser fc = new JFileChooser(file);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		fc.setFileFilter(SDSFileFilter.EDS);
		if (file != null) {
			fc.setSelectedFile(file);
		}
		
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			okayed = true;
			ApplicationState.setsLastDataDirectory(fc.getCurrentDirectory().getAbsolutePath());			
		}
		// The field is rewritten from the chooser's current directory and selected file name after
		// the dialog closes, whether approved or not.
		mFileLocationTF.setText(fc.getCurrentDirectory().getAbsolutePath() + "\\" + fc.getSelectedFile().getName());
		return okayed;
	}
	
	protected JButton getCalibButton() {
		if(mCalibButton == null) {
			mCalibButton = new JButton(LABEL_CALIBRATE);
			mCalibButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					startWizard();
				}
			});
			
		} 
		return mCalibButton;
	}
	
	/**
	 * Hides results and clears the path label before handing control to the controller;
	 * getResultPane here also replaces the stored panel with a new, hidden one.
	 */
	protected void startWizard() {
		getResultPane().setVisible(false);
		mFileLabel.setText("");
		mController.startWizard();
	}
	
	/**
	 * Created on first request and reused afterwards; the command id matches the action-map key
	 * set in init.
	 */
	public ActionCommand getEditAnalysisSettingsActionCommand() {
		if ( mEditAnalysisSettingsActionCommand == null ) {
			mEditAnalysisSettingsActionCommand = createDelegatingCommand("analysisSettings");
		}
		
		return mEditAnalysisSettingsActionCommand;
	}
	
	/**
	 * Looks up the delegate mediator and command manager beans by name from the Spring context
	 * returned by buildContext and wraps them in a DelegatingCommand for the given id.
	 */
	private ActionCommand createDelegatingCommand(String actionId) {
        SDSDelegateMediator  sdsMed = (SDSDelegateMediator) SDSApplicationContextFactory.buildContext().getBean("defaultDelegateMediator");
        CommandManager commandManager = (CommandManager) SDSApplicationContextFactory.buildContext().getBean("commandManager");
        ActionCommand command = new DelegatingCommand(commandManager, actionId, sdsMed);

        return command;
    }
	
    /**
     * Analysis runs on the calling thread; the status read is queued on the event thread, so the
     * results panel updates after pending UI events.
     */
    private void reanalyze() {
	mController.getExperiment().analyzeAndUpdate();
	EventQueue.invokeLater(new Runnable() {
			public void run() {
				// Calibrations are keyed by the fully qualified class name of IRNasePCalibration.
				IRNasePCalibration calib = (IRNasePCalibration) mController.getExperiment().getAllCalibrations().get(IRNasePCalibration.class.getName());  
				updateStatus(calib.isPassed());
			}
		});

    }
    
    /**
     * Forwards to the current results panel; reanalyze is reached only after openExperiment has
     * set it.
     */
    private void updateStatus(boolean isPassed) {
	mResultPane.updateStatus(isPassed);
    }
}
