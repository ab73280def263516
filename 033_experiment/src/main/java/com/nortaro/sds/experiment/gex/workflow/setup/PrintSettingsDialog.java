/*
 * Shows a modal dialog where the user picks a summary or detailed pipetting report, optionally
 * adds a plate grid image colored by sample or by task, and then previews or prints it. The
 * constructor builds the whole UI in init() before it stores the instruction and model; those two
 * fields are read only when a button fires. The report radio buttons write the shared choice
 * field, and the plate checkbox enables or disables the color radios through itemStateChanged. The
 * button listener reads both to build report parameters in preparePipettingReport, hands the
 * JasperPrint to a preview dialog or the printer, and disposes the dialog after any button.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.experiment.gex.pipetting.PipettingUtil;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.PipettingInstruction;
import com.nortaro.sds.platform.pipetting.StandardDilutionInfoSeries;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.ReportPreviewDialog;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.jidesoft.swing.JideSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import net.sf.jasperreports.engine.JREmptyDataSource;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.log4j.Logger;

public class PrintSettingsDialog extends JDialog implements ItemListener
{
	private final static Icon ICON_INFO_BIG = SwingUtil.INFO_ICON;
	private static final long serialVersionUID = 1302402125868364402L;
	
	/**
	 * Per-instance logger, used only to log the chosen report type before the report is built.
	 */
	private final Logger LOGGER = Logger.getLogger(PrintSettingsDialog.class);
	private static final String FRAME_TITLE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.TITLE");
    /**
     * These two are not localized: they are the action commands of the report radio buttons and
     * the only values the choice field is compared against.
     */
    private static final String SUMMARY_CHOICE = "SUMMARY";
    private static final String DETAIL_CHOICE = "DETAIL";
    /**
     * The localized button text also serves as the action command that the button listener
     * compares, so label and command are always the same string.
     */
    private static final String PRINT = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PRINT");
    private static final String CANCEL = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.CANCEL");
    private final static String PREVIEW = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PREVIEW");
    
    public static final String LABEL_INFO = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.INSTRUCTIONS");
    public static final String LABEL_SUMMARY = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.SUMMARY_INSTRUCTIONS");
    public static final String LABEL_DETAIL = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.DETAILED_INSTRUCTIONS");
    public static final String LABEL_INCLUDE_PLATE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.PLATE_LAYOUT");
    public static final String LABEL_PLATE_OPT = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.LAYOUT_OPTIONS");
    public static final String LABEL_SAMPLE = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.SAMPLE_COLOR");
    public static final String LABEL_TASK = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.TASK_COLOR");
    
    private ActionListener buttonListener;  
    private ActionListener choiceListener;
    /**
     * Starts as the summary command to match the summary radio button, which is preselected; the
     * two must stay in step or an untouched dialog would print the wrong report.
     */
    private String choice = SUMMARY_CHOICE;
    private JRadioButton sampleBut;
    private JRadioButton taskBut;
    /**
     * Created in getSelectionPanel and read by getPlateGrid when a report is built.
     */
    private JCheckBox chkPrintGridPlate;
    
    /**
     * Assigned after init(), which works because nothing in the layout code reads these fields;
     * only the button handler reaches them.
     */
    private PipettingInstruction mPipettingInstruction;
    private PipettingModel mPipettingModel;

    public PrintSettingsDialog(Frame frame, PipettingInstruction pinstruction, PipettingModel pipettingModel)
    {
        super(frame, FRAME_TITLE);
        // Builds and packs the UI but does not show it; the caller must call setVisible(true),
        // which blocks because init() makes the dialog modal.
        init();
        mPipettingInstruction = pinstruction;
        mPipettingModel = pipettingModel;
    }    
    
    private void init()
    {
        // Modal, so the caller's setVisible(true) does not return until the dialog is hidden or
        // disposed by the button handler.
        setModal(true);
        setResizable(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        getContentPane().setBackground(Color.WHITE);
        getContentPane().add(getContentPanel(), BorderLayout.CENTER);
        // Struts give 8-pixel margins on the north, west and east; the south slot holds the button
        // row.
        getContentPane().add(Box.createVerticalStrut(8), BorderLayout.NORTH);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.WEST);
        getContentPane().add(Box.createHorizontalStrut(8), BorderLayout.EAST);
        getContentPane().add(getButtonPanel(), BorderLayout.SOUTH);        
        // Sized once from the preferred sizes, and setResizable(false) keeps that size.
        pack();
    }
    
    private JPanel getContentPanel()
    {
        JPanel contentPanel = new JPanel(new BorderLayout(5,5), true);
        contentPanel.setOpaque(false);
        contentPanel.setBackground(UIConstants.SETUP_THEME.getNormalTabBackground());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        IconText defaultLabel = new IconText(ICON_INFO_BIG, LABEL_INFO, 30);
        defaultLabel.setBackground(UIConstants.getPageDescriptionBackground());  
        defaultLabel.setOpaque(true);
        // An empty title just draws a framed line around the instruction text.
        defaultLabel.setBorder(BorderFactory.createTitledBorder(""));
        
        contentPanel.add(defaultLabel, BorderLayout.NORTH);  
        contentPanel.add(getSelectionPanel(), BorderLayout.CENTER);
        return contentPanel;
    }
    
    private JPanel getSelectionPanel()
    {
        
        JPanel settingsPanel = new JPanel();
        settingsPanel.setLayout(new GridBagLayout()); 
        settingsPanel.setOpaque(false);
        
        JRadioButton summaryBut = new JRadioButton(LABEL_SUMMARY);
        summaryBut.setOpaque(false);
        summaryBut.setActionCommand(SUMMARY_CHOICE);
        summaryBut.setSelected(true);
        // Both report radio buttons share one lazily created listener instance from
        // getChoiceListener.
        summaryBut.addActionListener(getChoiceListener());
        settingsPanel.add(summaryBut, getSummaryButC());
        
        JRadioButton detailBut = new JRadioButton(LABEL_DETAIL);
        detailBut.setOpaque(false);
        detailBut.setActionCommand(DETAIL_CHOICE);
        detailBut.setEnabled(true);
        detailBut.addActionListener(getChoiceListener()); 
        settingsPanel.add(detailBut, getDetailButC());
        
        // The group keeps the two report options mutually exclusive, so choice always holds the
        // command of the last clicked one.
        ButtonGroup butGroup = new ButtonGroup();
        butGroup.add(summaryBut);
        butGroup.add(detailBut);
        
        JPanel printGridPlateSettingsPanel = new JPanel(new BorderLayout());
        printGridPlateSettingsPanel.setOpaque(false);
        chkPrintGridPlate = new JCheckBox(LABEL_INCLUDE_PLATE);
        chkPrintGridPlate.setOpaque(false);
        // The dialog itself listens for checkbox changes and turns the color scheme radios on or
        // off to match.
        chkPrintGridPlate.addItemListener(this);
        
        printGridPlateSettingsPanel.add(chkPrintGridPlate, BorderLayout.NORTH);
        // This call creates the sampleBut and taskBut fields, after the item listener is
        // registered, so the checkbox must not change state in code before this line or
        // itemStateChanged would dereference null fields.
        printGridPlateSettingsPanel.add(getPlateLayoutOptPanel(), BorderLayout.CENTER);
        
        // Stacks the report choice panel above the plate grid panel, using row positions set by
        // the two constraint helpers.
        JPanel card1 = new JPanel(new GridBagLayout());
        card1.setOpaque(false);
        card1.add(settingsPanel, getSettingsPanelConstraints());
        card1.add(printGridPlateSettingsPanel, getPrintGridPlateSettingsPanelConstraints());
        
        return card1;
    }
    
    private JPanel getPlateLayoutOptPanel() {
    	ButtonGroup gridGroup = new ButtonGroup();
		sampleBut = new JRadioButton(LABEL_SAMPLE);
		sampleBut.setOpaque(false);
		// Disabled at start because the checkbox starts unchecked; preselecting sample means the
		// sample scheme is used unless the user picks task.
		sampleBut.setEnabled(false);
		sampleBut.setSelected(true);
		gridGroup.add(sampleBut);

		//task color button
		taskBut = new JRadioButton(LABEL_TASK);
		taskBut.setOpaque(false);
		taskBut.setEnabled(false);
		gridGroup.add(taskBut);

		JPanel plateLayoutOptPanel = new JPanel();
		plateLayoutOptPanel.setOpaque(false);
		TitledBorder plateLayoutOptBorder = BorderFactory.createTitledBorder(LABEL_PLATE_OPT);
		plateLayoutOptBorder.setTitleColor(Color.BLACK);
		plateLayoutOptPanel.setBorder(plateLayoutOptBorder);
		plateLayoutOptPanel.setLayout(new VerticalFlowLayout());
		// Disabling a Swing container does not disable its children, which is why both radio
		// buttons are disabled separately above.
		plateLayoutOptPanel.setEnabled(false);
		plateLayoutOptPanel.add(sampleBut);
		plateLayoutOptPanel.add(taskBut);
		return plateLayoutOptPanel;
    }
    
    private JPanel getButtonPanel()
    {
        // Buttons are centered with a 5-pixel horizontal gap and a 15-pixel vertical gap.
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
        buttonPanel.setOpaque(false);
        
        JButton btnPreview = new JButton(PREVIEW);
        btnPreview.setActionCommand(PREVIEW);
        btnPreview.addActionListener(getActionListener());
        buttonPanel.add(btnPreview);
        JButton printB = new JButton(PRINT);
        printB.setActionCommand(PRINT);  
        printB.addActionListener(getActionListener());    
        buttonPanel.add(printB);  
        JButton cancelB = new JButton(CANCEL);
        cancelB.setActionCommand(CANCEL);    
        cancelB.addActionListener(getActionListener());
        buttonPanel.add(cancelB);
        return buttonPanel;
    }
    
    /**
     * Row 1, below the report choices; weighty 1 with fill BOTH lets the plate grid panel take any
     * extra space.
     */
    private GridBagConstraints getPrintGridPlateSettingsPanelConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }
    
    /**
     * Anchored top-left; with weightx but no fill, the panel keeps its preferred size inside the
     * wider cell.
     */
    private GridBagConstraints getSettingsPanelConstraints()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        return c;
    }
    
    private GridBagConstraints getSummaryButC()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }
    
    /**
     * gridy 1 places the detail option below the summary option, which stays in the default first
     * row.
     */
    private GridBagConstraints getDetailButC()
    {
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.gridy = 1;
        c.anchor = GridBagConstraints.WEST;
        return c;
    }
    
    /**
     * Created on first use and shared; it just copies the clicked radio button's action command
     * into choice.
     */
    private ActionListener getChoiceListener()
    {
        if (choiceListener == null)
        {
            choiceListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    choice = ae.getActionCommand();
                }
            };
        }
        return choiceListener;
    }
    
    /**
     * One shared listener serves Preview, Print and Cancel, and it tells them apart by action
     * command.
     */
    private ActionListener getActionListener()
    {
        if (buttonListener == null)
        {
            buttonListener = new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    String cmd = ae.getActionCommand();
                    // Cancel, or any other command, skips report building and falls straight
                    // through to dispose().
                    if (cmd.equals(PRINT) || cmd.equals(PREVIEW))
                    {
                    	// Defaults to summary, so any choice value other than the detail command
                    	// produces a summary report.
                    	boolean isSummary = true;  //true:summary  false: detailed  
                    	if (SUMMARY_CHOICE.equals(choice)) {
                    		isSummary = true;
                    	} else if (DETAIL_CHOICE.equals(choice)){
                    		isSummary = false;
                    	}
	                    // The localized report type name is used only in the debug log line below.
	                    String reportType = isSummary?I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.SUMMARY"):I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.DETAIL");
	                    LOGGER.debug(I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.REPORT_TYPE")+reportType);
	                    // The dialog is hidden first, so it is off screen while the report is
	                    // built and the preview or print step runs.
	                    PrintSettingsDialog.this.setVisible(false);

	                    
	                    // Preview and print get the same report; the image is null when the plate
	                    // layout checkbox is unchecked.
	                    JasperPrint jasperPrint = preparePipettingReport(getPlateGrid(), isSummary);
	                    if (PREVIEW.equals(cmd)) {
	                    	ReportPreviewDialog previewDialog = new ReportPreviewDialog(jasperPrint);
                            JideSwingUtilities.globalCenterWindow(previewDialog);
					        previewDialog.setVisible(true);
	                    } else {
	                    	JasperReportUtil.printReport2(jasperPrint);
	                    }
                    }                    
                    // Runs for every command, so each dialog instance is used once and must be
                    // built again to print again.
                    PrintSettingsDialog.this.dispose();                    
                }
            };
        }
        return buttonListener;
    }
    
    /**
     * Returns null when the checkbox is unchecked, and preparePipettingReport turns that into
     * PrintPlateGrid=false.
     */
    private Image getPlateGrid() {
    	if (chkPrintGridPlate.isSelected()) {
    		return mPipettingModel.createPlateGridImage(getDisplayOptions());
    	}
    	return null;
    }
    
    /**
     * The only display option passed to the model is the color scheme chosen by the radio buttons.
     */
    private Map<String, Object> getDisplayOptions() {
		Map<String, Object> displayOptions = new HashMap<String, Object>();
        displayOptions.put(PlateDisplayOptions.DISPLAY_COLOR_SCHEME, getSelectBackground());
        return displayOptions;
    }
    
    /**
     * Task wins when selected, otherwise sample; null comes back only if neither button is
     * selected.
     */
    private String getSelectBackground() {
    	String selectBackground = null;
    	if (taskBut.isSelected()) {
			selectBackground =  PlateDisplayOptions.DISPLAY_COLOR_SCHEME_TASK;
		} else if(sampleBut.isSelected()){
			selectBackground =  PlateDisplayOptions.DISPLAY_COLOR_SCHEME_SAMPLE;
		}
    	return selectBackground;
    }

	@Override
	public void itemStateChanged(ItemEvent e) {
		// The radio selection is kept while the buttons are disabled, so rechecking the box
		// restores the last pick.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			sampleBut.setEnabled(true);
			taskBut.setEnabled(true);
		} else if (e.getStateChange() == ItemEvent.DESELECTED) {
			sampleBut.setEnabled(false);
			taskBut.setEnabled(false);
		}
	}
	
	/**
	 * Collects the header values into a parameter map keyed by name, then picks one of three
	 * report generators from isSummary and whether standard series exist.
	 */
	private JasperPrint preparePipettingReport (Image image, boolean isSummary) {
		Map<String, Object> parameters = new HashMap<String,Object>();
		String plateName = mPipettingInstruction.getExperimentName();
		
		// Only null is replaced by the localized default; an empty experiment name is passed
		// through as it is.
		if(plateName == null)
			plateName = I18nHelper.getMessage(PrintSettingsDialog.class, "PrintSettingsDialog.EXPERIMENT_NAME");
		
		//print plate grid 
		if(image != null) {
			 // With an image, the grid flag is set and an empty data source is supplied alongside
			 // it; without one, the flag is false and the data source entry is null.
			 parameters.put("PrintPlateGrid", true);
			 parameters.put("PlateGridDataSource", new JREmptyDataSource());
			 parameters.put("PlateGrid", image);
		 } else {
			 parameters.put("PrintPlateGrid", false);
			 parameters.put("PlateGridDataSource", null);
		 }
		
		parameters.put("PlateName", plateName);
		String userName = mPipettingInstruction.getOperatorName();
		// A null operator name becomes an empty string, so the UserName parameter is never null.
		if(userName == null)
			userName = "";
		
		parameters.put("UserName", userName);
	
		Double commonConcentration = new Double(mPipettingInstruction.getCommonSampleConcentration());
		parameters.put("CommonConcentration", commonConcentration);

		//Dec number format
		NumberFormat nFormat= NumberFormat.getNumberInstance();

        nFormat.setMaximumFractionDigits(2);
        nFormat.setMinimumFractionDigits(2);//always two decimals, e.g. 2.50
        String commonConcentrationString = nFormat.format(commonConcentration.doubleValue());
		parameters.put("CommonConcentrationString", commonConcentrationString);

		parameters.put("ConcentrationUnits", mPipettingModel.getCommonSampleConcentrationUnits());
		// The dilution point count comes only from the first probe usage, so at least one probe
		// usage must exist.
		parameters.put("NoOfDilutionPoints", new Integer(mPipettingInstruction.getProbeUsages().get(0).getNumberOfDilutionPoints()));
		// The cast truncates toward zero, so a well volume of 20.9 is reported as 20.
		parameters.put("WellVolume", new Integer((int)mPipettingInstruction.getWellVolume()));
		parameters.put("SampleMaterial", mPipettingInstruction.getMaterialType());
		parameters.put("ChemistryType", mPipettingInstruction.getChemistryType().getName());
		parameters.put("ExperimentType", mPipettingInstruction.getExperimentType());		
		
    	// The unknown sample dilution array is wrapped as a fixed-size list view and used by all
    	// three generators.
    	List sampleSeries = Arrays.asList(mPipettingInstruction.getUnknownDilutionInfo());
    	PipettingUtil pu = PipettingUtil.getInstance();
    	if (isSummary) {
    		List<StandardDilutionInfoSeries> stdSeries = mPipettingInstruction.getStandardSeries();
    		// A null or empty standard series selects the DDCt summary generator; otherwise the
    		// standard summary generator is used, both with the summary probe pipetting info.
    		if(stdSeries == null || stdSeries.size() == 0 )
    			return pu.generateSummaryDDCtPipettingReport(sampleSeries, mPipettingInstruction.getSummaryProbePipettingInfo(), parameters);
    		 return pu.generateSummaryPipettingReport(sampleSeries, mPipettingInstruction.getSummaryProbePipettingInfo(), parameters);
    	} else {
    		// The detailed report takes the standard series unchecked, so it receives null or
    		// empty exactly as the instruction returns it, along with the reaction mix and setup
    		// info.
    		return pu.generateNewDetailPipettingReportV2(sampleSeries, mPipettingInstruction.getStandardSeries(), mPipettingInstruction.getReactionMixInfo(), mPipettingInstruction.getReactionSetupInfoV2(), parameters);    		
    	}
	}
}
