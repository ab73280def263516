/*
 * Builds the wizard page where the user picks chemistry, ramp speed, sample material and cycling
 * read options, and pushes those choices into the experiment model. Every sub-panel and option is
 * created lazily by its getter and cached in a field, so `getContentPanel` builds the whole tree
 * on its first call. Selection listeners on the material and speed options call
 * `updateThermalProtocol`, which derives the thermal-cycling protocol mode from whether RNA is
 * chosen and which speed is chosen. Model notifications for the chemistry, protocol-mode and
 * material keys refresh the pre/post read panel through `updateViewWhileIgnoringViewEvents`.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.protocol.PrePostReadControlPanel;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.wizard.model.WizardPrePostReadDataProvider;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.DynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.HTMLQAndAPanel;
import com.nortaro.sds.platform.swing.util.HyperlinkDynamicTextQAndASelectionPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ChemistryAndSampleTypePage extends PlusMinusExperimentWizardPage {
	/**
	 * Resolves the message keys below into display text for this page.
	 */
	private static I18nHelper mI18nHelper = new I18nHelper(ChemistryAndSampleTypePage.class);
	
	private static final long serialVersionUID = -7332325060264872114L;

	private static final String CHEMISTRY_SELECTION = "ChemistryAndSampleTypePage.CHEMISTRY_SELECTION";
	private static final String TAQMAN = "ChemistryAndSampleTypePage.TAQMAN";
	private static final String TAQMAN_DESC = "ChemistryAndSampleTypePage.TAQMAN_DESC";
	
	private static final String CYCLING_SELECTION = "ChemistryAndSampleTypePage.CYCLING_SELECTION"; 
	
	private static final String TEMPLATE_SELECTION = "ChemistryAndSampleTypePage.TEMPLATE_SELECTION";
	private static final String DNA = "ChemistryAndSampleTypePage.DNA";
	private static final String DNA_DESC = "ChemistryAndSampleTypePage.DNA_DESC";
	
	private static final String RAMP_SPEED_SELECTION = "ChemistryAndSampleTypePage.RAMP_SPEED_SELECTION";
	
	private static final String STANDARD_DESC = "ChemistryAndSampleTypePage.STANDARD_DESC";
	private static final String FAST_DESC = "ChemistryAndSampleTypePage.FAST_DESC";
	private static final String UNPROCESSED_TISSUE_SAMPLE_ERROR = "ChemistryAndSampleTypePage.UNPROCESSED_TISSUE_SAMPLE_ERROR";
	private static final String CDNA = "ChemistryAndSampleTypePage.CDNA";
	private static final String CDNA_DESC = "ChemistryAndSampleTypePage.CDNA_DESC";
	private static final String RNA = "ChemistryAndSampleTypePage.RNA";
	private static final String RNA_DESC = "ChemistryAndSampleTypePage.RNA_DESC";
	private static final String GDNA = "ChemistryAndSampleTypePage.GDNA";
	private static final String GDNA_DESC = "ChemistryAndSampleTypePage.GDNA_DESC";
	
	private static final String WARNING = "ChemistryAndSampleTypePage.WARNING";
	
	private static final String UNPROCESSED_TISSUE_SAMPLE = "ChemistryAndSampleTypePage.UNPROCESSED_TISSUE_SAMPLE";
	private static final String UNPROCESSED_TISSUE_SAMPLE_DESC = "ChemistryAndSampleTypePage.UNPROCESSED_TISSUE_SAMPLE_DESC";
	private static final String SAMPLE_TYPE_SELECTION = "ChemistryAndSampleTypePage.SAMPLE_TYPE_SELECTION";
	private static final String RT_1_STEP = "ChemistryAndSampleTypePage.RT_1_STEP";
	private static final String RT_2_STEP = "ChemistryAndSampleTypePage.RT_2_STEP";
    private static final String TAQMAN_RT_2_STEP_INFO_TEXT = "ChemistryAndSampleTypePage.TAQMAN_RT_2_STEP_INFO_TEXT";
    
    
	/**
	 * Wrapping text area under the material options; it shows the description of whichever
	 * material was last selected.
	 */
	private JTextArea mSampleTypeDescriptionLabel;
	
	private JPanel mContentPanel;
	
	private JPanel mChemistryPanel;

	private JPanel mCyclingPanel;
	
	private JPanel mRampSpeedPanel;
	
	private JPanel mTemplatePanel;
	
	/**
	 * Pre/post read controls in the cycling section; `updateViewWhileIgnoringViewEvents` refreshes
	 * it from the model's protocol.
	 */
	private PrePostReadControlPanel mPrePostPanel;
	
	/**
	 * Supplies the protocol editor that the pre/post read panel reads from and attaches to, so it
	 * must be non-null before `getPrePostControlPanel` runs.
	 */
	private ThermalProtocolPage protocolPage;
	


	private SelectableTextPanel mFastOption;

	private SelectableTextPanel mStandardOption;

	/**
	 * Groups the Standard and Fast options; `updateThermalProtocol` reads its selection as the
	 * fallback source of the protocol mode.
	 */
	private SelectionGroup mCyclingGroup;

	private SelectableTextPanel mCdnaOption;
    private SelectableTextPanel mGdnaOption;

	private SelectableTextPanel RnaOption;

	/**
	 * Groups the cDNA, RNA, gDNA and unprocessed-tissue options; the selected option's action
	 * command becomes the model's sample material type.
	 */
	private SelectionGroup mMaterialGroup;

	private SelectionListener mChangeSampleTypeAction;

	private SelectableTextPanel mUnprocessedOption;

	private QAndAPanel mSampleTypeQAndAPanel;

	private JPanel mRTPanel;

	private SelectableTextPanel mRTOneStepOption;

	private SelectableTextPanel mRTTwoStepsOption;

	private SelectionListener mRTListener;

	/**
	 * Groups the one-step and two-step reverse transcription options.
	 */
	private SelectionGroup mRTButtonGroup;

	private SelectionListener mProtocolSpeedListener;
    


    /**
     * The help key is handed to the base page, and the component name lets the page be located by
     * name.
     */
    public ChemistryAndSampleTypePage(String title, String header, String description, Icon icon, Icon downIcon, ThermalProtocolPage editor) {
        super(title, header, description, icon, downIcon, "Help.Wizard.methodsAndMaterialsPage");
        setName("PlusMinusChemistryPage");
        protocolPage = editor;
    }

    @Override
	public JPanel getContentPanel() {
    	// Panels are added top to bottom in the order chemistry, ramp speed, material, cycling,
    	// with a filler label after each. Ramp speed is built before the material panel, so the
    	// speed options exist before the RNA option is selected by default.
    	if (mContentPanel == null) {
    		mContentPanel = new JPanel();
    		mContentPanel.setOpaque(false);
    		mContentPanel.setLayout(new GridBagLayout());
    		mContentPanel.add(getChemistryPanel(), VERTICAL_STANDARD_CONSTRAINTS);
    		mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
    		mContentPanel.add(getRampSpeedPanel(), VERTICAL_STANDARD_CONSTRAINTS);
    		mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
    		mContentPanel.add(getTemplatePanel(), VERTICAL_STANDARD_CONSTRAINTS);
    		mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
    		mContentPanel.add(getCyclingPanel(), VERTICAL_STANDARD_CONSTRAINTS);
    		mContentPanel.add(new JLabel(), VERTICAL_FILLER_CONSTRAINTS);
    	}
		return mContentPanel;
	}
    
 
	private JPanel getCyclingPanel() {
		if (mCyclingPanel == null) {
			// The cycling question forms the header and the pre/post read controls form the body.
			mCyclingPanel = new GroupingHeaderPanel(getCyclingQAndAPanel(), getPrePostControlPanel());
			mCyclingPanel.setOpaque(true);
			mCyclingPanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());

		}
		return mCyclingPanel;
	}
	
	/**
	 * Not cached; `getCyclingPanel` calls it only once, inside its null check.
	 */
	private QAndAPanel getCyclingQAndAPanel() {
		HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(mI18nHelper.getMessage(CYCLING_SELECTION),true);
		qAndAPanel.getQuestionComponent().setName(CYCLING_SELECTION);
		qAndAPanel.setHyperlinkActionKey("Help.template");
		return qAndAPanel;
	}

	

	private JPanel getPrePostControlPanel() {
		if(mPrePostPanel == null) {
			// The data provider ties the panel to both the model and the protocol page's editor.
			// The title label is overridden to be empty because the group header already shows the
			// cycling question.
			mPrePostPanel = new PrePostReadControlPanel(new WizardPrePostReadDataProvider(getModel(), protocolPage.getTCProtocolEditor()))   {
				@Override
				protected JLabel createTitleLabel() {
					return new JLabel(""); 
				}
				
			};
			
			mPrePostPanel.setName("prePostReadControlPanel");
			
			// Links the read controls to the protocol panel that the protocol page's editor
			// already holds.
			mPrePostPanel.setProtocolPanel(protocolPage.getTCProtocolEditor().getTCEditorPanel().getProtocolPanel());
		}
		return mPrePostPanel;
	}

	private Component getTemplatePanel() {
		if (mTemplatePanel == null) {
			JPanel internal = new JPanel(new VerticalFlowLayout());
			internal.setOpaque(false);
			internal.setName("PMOverallMaterialPanel");
			// One row of four cells holds three options plus an empty label, so each option gets a
			// quarter of the width.
			JPanel sampleTypePanel = new JPanel(new GridLayout(1,4,10,10));
			sampleTypePanel.setOpaque(false);
			sampleTypePanel.setName("PMChemistryPageSampleOptionsPanel");
			
			sampleTypePanel.add(getCdnaOption());
			sampleTypePanel.add(getRnaOption());
			sampleTypePanel.add(getGdnaOption());
			sampleTypePanel.add(new JLabel());
			
			sampleTypePanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
			
			internal.add(sampleTypePanel);
			
			JPanel descPanel = new JPanel(new BorderLayout(0,5));
			descPanel.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 10));
			descPanel.setOpaque(false);
			descPanel.setName("PMChemistryPageSampleDescriptionPanel");
			
			descPanel.add(getSampleTypeDescriptionLabel(), BorderLayout.CENTER);
			// The reverse transcription choices sit below the description; `materialTypeChanged`
			// shows them only while RNA is selected.
			descPanel.add(getRTPanel(), BorderLayout.SOUTH);
			
			internal.add(descPanel);
			
			
			mTemplatePanel = new GroupingHeaderPanel(getSampleTypeQAndAPanel(), internal);
			mTemplatePanel.setName("PMMaterialSelectionPanel");
			mTemplatePanel.setOpaque(true);
			mTemplatePanel.setBackground(UIConstants.getGroupingHeaderPanelContentBackground());
		}
		return mTemplatePanel;
	}
	
	private SelectableTextPanel getCdnaOption() {
		if (mCdnaOption == null) {
			mCdnaOption = new SelectableTextPanel();
			mCdnaOption.setDescription(mI18nHelper.getMessage(CDNA_DESC));
			mCdnaOption.setText(mI18nHelper.getMessage(CDNA));
			mCdnaOption.setName(CDNA);
			mCdnaOption.setOpaque(false);
			mCdnaOption.setActionCommand(mI18nHelper.getMessage(CDNA));
			// Joining the material group before the listener is attached keeps the options in one
			// group; each of them shares the single listener from `getSampleTypeListener`.
			getMaterialGroup().add(mCdnaOption);
			mCdnaOption.addSelectionListener(getSampleTypeListener());
		}
		return mCdnaOption;
	}
	
	private SelectableTextPanel getRnaOption() {
		if (RnaOption == null) {
			RnaOption = new SelectableTextPanel();
			RnaOption.setDescription(mI18nHelper.getMessage(RNA_DESC));
			RnaOption.setText(mI18nHelper.getMessage(RNA));
			RnaOption.setName(RNA);
			RnaOption.setOpaque(false);
			RnaOption.setActionCommand(mI18nHelper.getMessage(RNA));
			getMaterialGroup().add(RnaOption);
			RnaOption.addSelectionListener(getSampleTypeListener());
			// RNA is the default material. It is selected after its listener is attached, so that
			// listener sees the selection.
			RnaOption.setSelected(true);
		}
		return RnaOption;
	}
	
	private SelectableTextPanel getGdnaOption() {
		if (mGdnaOption == null) {
			mGdnaOption = new SelectableTextPanel();
			mGdnaOption.setDescription(mI18nHelper.getMessage(GDNA_DESC));
			mGdnaOption.setText(mI18nHelper.getMessage(GDNA));
			mGdnaOption.setName(GDNA);
			mGdnaOption.setOpaque(false);
			mGdnaOption.setActionCommand(mI18nHelper.getMessage(GDNA));
			getMaterialGroup().add(mGdnaOption);
			mGdnaOption.addSelectionListener(getSampleTypeListener());
		}
		return mGdnaOption;
	}
	
	/**
	 * One shared listener for all material options, created once and reused by each option getter.
	 */
	private SelectionListener getSampleTypeListener() {
		if (mChangeSampleTypeAction == null) {
			mChangeSampleTypeAction = new SelectionListener() {
				@Override
				public void selectionChanged(Selectable selectable) {
					if (selectable.isSelected() == false) {
						return; // the new selection does not matter, wait for the "active" link to be chosen.
					}
					
					// The protocol mode is recomputed first from the now-current material and
					// speed selection. The description, the stored material type and the RT panel
					// are updated after it.
					updateThermalProtocol();
					
					materialTypeChanged(selectable);
										
				}
			};
		}
		return mChangeSampleTypeAction;
	}

	/**
	 * Derives the protocol mode. RNA with Standard gives OneStep and RNA with Fast gives
	 * OneStepFast. For any other material, the selected speed option's action command is turned
	 * back into a mode through `valueOf`. If no speed is selected and the material is not RNA, the
	 * mode is left unchanged.
	 */
	private void updateThermalProtocol() {
		if(getRnaOption().isSelected() && getStandardOption().isSelected() ){
			getModel().setTCProtocolMode(TCProtocolMode.OneStep);
		}else if(getRnaOption().isSelected() && getFastOption().isSelected()){
			getModel().setTCProtocolMode(TCProtocolMode.OneStepFast);
		}else if(getCyclingGroup().getSelection() != null){
			// Works because the speed options store `TCProtocolMode.Standard.toString()` and
			// `Fast.toString()` as their action commands.
			getModel().setTCProtocolMode(TCProtocolMode.valueOf(getCyclingGroup().getSelection().getActionCommand()));
		}
	}

	private JTextArea getSampleTypeDescriptionLabel() {
		if (mSampleTypeDescriptionLabel == null) {
			mSampleTypeDescriptionLabel = SwingUtil.createWrapableLabel("");
			mSampleTypeDescriptionLabel.setName("mSampleTypeDescriptionLabel");			
		}
		return mSampleTypeDescriptionLabel;
	}
	
	/**
	 * Assumes the selectable is a SelectableTextPanel; every option that registers the sample-type
	 * listener is one.
	 */
	private void materialTypeChanged(Selectable selectable) {
		SelectableTextPanel textPanel = (SelectableTextPanel)selectable;
		getSampleTypeDescriptionLabel().setText(textPanel.getDescription());
		// The stored value is the option's action command, which here is the localized label text
		// rather than a fixed key.
		getModel().setSampleMaterialType(getMaterialGroup().getSelection().getActionCommand());
		// show the reverse transcription options only for RNA
		getRTPanel().setVisible(getRnaOption().isSelected());
		
		// Unprocessed tissue is not accepted. The user gets a warning with a help link, and the
		// selection moves to cDNA, which fires the sample-type listener again for cDNA.
		if (getUnprocessedOption().isSelected()) {	
			showWarningWithHyperlink(mI18nHelper.getMessage(UNPROCESSED_TISSUE_SAMPLE_ERROR), "Link.PurificationReagents");
			
			getCdnaOption().setSelected(true);
			
			getCdnaOption().requestFocusInWindow();
		} 
		
		
	}

	private JPanel getRTPanel() {
		if (mRTPanel == null) {
			mRTPanel = new JPanel(new BorderLayout());
			mRTPanel.setOpaque(false);
			mRTPanel.setName("mRTPanel");

			// Four columns with two empty labels keep the two RT options the same width as the
			// material options above.
			JPanel panel = new JPanel(new GridLayout(1,4,5,5));
			panel.setBorder(BorderFactory.createEmptyBorder());
			panel.setOpaque(false);
			panel.setName("PMRealTimeProtocolOptionsPanel");
			
			panel.add(getRTOneStepOption());
			panel.add(getRTTwoStepsOption());
			panel.add(new JLabel());
			panel.add(new JLabel());
			
			mRTPanel.add(panel, BorderLayout.CENTER);
			
		}
		return mRTPanel;
	}
	
	private SelectableTextPanel getRTOneStepOption() {
		if (mRTOneStepOption == null) {
			mRTOneStepOption = new SelectableTextPanel();
			mRTOneStepOption.setText(mI18nHelper.getMessage(RT_1_STEP));
			mRTOneStepOption.setName(RT_1_STEP);
			mRTOneStepOption.setOpaque(false);
			getRTButtonGroup().add(mRTOneStepOption);
			mRTOneStepOption.addSelectionListener(createRTListener());
			// One-step is the default reverse transcription choice.
			mRTOneStepOption.setSelected(true);
		}
		return mRTOneStepOption;
	}

	private SelectableTextPanel getRTTwoStepsOption() {
		if (mRTTwoStepsOption == null) {
			mRTTwoStepsOption = new SelectableTextPanel();
			mRTTwoStepsOption.setText(mI18nHelper.getMessage(RT_2_STEP));
			mRTTwoStepsOption.setName(RT_2_STEP);
			mRTTwoStepsOption.setOpaque(false);
			getRTButtonGroup().add(mRTTwoStepsOption);
			mRTTwoStepsOption.addSelectionListener(createRTListener());
		}
		return mRTTwoStepsOption;
	}
	
	/**
	 * Created once and shared by both RT options.
	 */
	private SelectionListener createRTListener() {
		if (mRTListener == null) {
			mRTListener = new SelectionListener() {

				@Override
				public void selectionChanged(Selectable selectable) {
					if (selectable.isSelected() == false) { return; }
					
					// Choosing two-step is not kept. The selection goes back to one-step and the
					// material switches to cDNA, after an informational dialog when the TaqMan
					// option reports selected.
					if (getRTTwoStepsOption().equals(selectable)) {
						if(getTaqmanOption().isSelected()){
					        showWarningWithHyperlink(mI18nHelper.getMessage(TAQMAN_RT_2_STEP_INFO_TEXT), "Link.HighCapacitycDNAArchiveKit.Taqman");
						}
						getRTOneStepOption().setSelected(true);
						getCdnaOption().setSelected(true);
					}
					
					
				}
				
			};
		}
		return mRTListener;
	}

	private SelectionGroup getRTButtonGroup() {
		if (mRTButtonGroup == null) {
			mRTButtonGroup = new SelectionGroup();
		}
		return mRTButtonGroup;
	}
	
	/**
	 * Cached so that the material section's header is built only once.
	 */
	private QAndAPanel getSampleTypeQAndAPanel() {
		if (mSampleTypeQAndAPanel == null) {
			HTMLQAndAPanel qAndAPanel = new HTMLQAndAPanel(mI18nHelper.getMessage(SAMPLE_TYPE_SELECTION),true);
			qAndAPanel.getQuestionComponent().setName(SAMPLE_TYPE_SELECTION);
			qAndAPanel.setHyperlinkActionKey("Help.template");
			mSampleTypeQAndAPanel = qAndAPanel;
		}
		return mSampleTypeQAndAPanel;
	}
	
	private SelectableTextPanel getUnprocessedOption() {
		if (mUnprocessedOption == null) {
			mUnprocessedOption = new SelectableTextPanel();
			mUnprocessedOption.setDescription(mI18nHelper.getMessage(UNPROCESSED_TISSUE_SAMPLE_DESC));
			mUnprocessedOption.setText(mI18nHelper.getMessage(UNPROCESSED_TISSUE_SAMPLE));
			mUnprocessedOption.setName(UNPROCESSED_TISSUE_SAMPLE);
			mUnprocessedOption.setOpaque(false);
			mUnprocessedOption.setActionCommand(mI18nHelper.getMessage(UNPROCESSED_TISSUE_SAMPLE));
			getMaterialGroup().add(mUnprocessedOption);
			mUnprocessedOption.addSelectionListener(getSampleTypeListener());
		}
		return mUnprocessedOption;
	}

	/**
	 * Created on first use by whichever option getter runs first, so every material option joins
	 * the same group.
	 */
	private SelectionGroup getMaterialGroup() {
		if (mMaterialGroup == null) {
			mMaterialGroup = new SelectionGroup();
		}
		return mMaterialGroup;
	}

	private Component getChemistryPanel() {
		if (mChemistryPanel == null) {
			mChemistryPanel = createChemistryQAndAPanel();
		}
		return mChemistryPanel;
		
	}

	/**
	 * Builds a new, pre-selected TaqMan option on each call and does not cache it.
	 */
	private SelectableTextPanel getTaqmanOption() {
		SelectableTextPanel taqmanOption = new SelectableTextPanel();
		taqmanOption.setName("taqmanOption");
		taqmanOption.setDescription(mI18nHelper.getMessage(TAQMAN_DESC));
		taqmanOption.setText(mI18nHelper.getMessage(TAQMAN));
		taqmanOption.setSelected(true);
		return taqmanOption;
	}
	
	private DynamicTextQAndASelectionPanel createChemistryQAndAPanel() {
		String questionText = mI18nHelper.getMessage(CHEMISTRY_SELECTION);
		// The TaqMan option is the only answer passed to this question panel.
		HyperlinkDynamicTextQAndASelectionPanel qAndAPanel = new HyperlinkDynamicTextQAndASelectionPanel(questionText, false, new SelectableTextPanel[]{getTaqmanOption()}, "taqmanDescriptionTextArea");
		qAndAPanel.setHyperlinkActionKey("Help.chemistry");
		qAndAPanel.setName("chemistryQuestionPanel");
		return qAndAPanel;
	}
	
	private JPanel getRampSpeedPanel() {
		if (mRampSpeedPanel == null) {
			// Sets the Fast option's visibility and default selection for the current instrument
			// before the speed options are put into the panel.
			updateProtocolSpeedOptions();

			SelectableTextPanel[] rampSpeedOptions = new SelectableTextPanel[] { getStandardOption(), getFastOption() };
			HyperlinkDynamicTextQAndASelectionPanel qAndAPanel = new HyperlinkDynamicTextQAndASelectionPanel(mI18nHelper.getMessage(RAMP_SPEED_SELECTION), false, rampSpeedOptions, "RampSpeedDescriptionTextArea");
			qAndAPanel.getQAndAPanel().getQuestionComponent().setName(RAMP_SPEED_SELECTION);
			qAndAPanel.setHyperlinkActionKey("Help.rampSpeed");
			
			mRampSpeedPanel = qAndAPanel;
			mRampSpeedPanel.setName("PlusMinusChemistrySamplePage.RampSpeedPanel");
		}
		return mRampSpeedPanel;
	}	
	
	
	/**
	 * Returns true only for the ids "stepone" and "steponeplus"; null or any other id gives false.
	 * For example, "steponeplus" returns true and a null id returns false.
	 */
	private boolean supportsFastMode(String instrumentType) {

		if(instrumentType == null || !(instrumentType.equals("stepone") || instrumentType.equals("steponeplus"))) {
			return false;
		}
		
		return true;
	}
	
	private void updateProtocolSpeedOptions() {
		// On an instrument with fast support, Fast is shown and selected by default; otherwise it
		// is hidden and deselected, so Standard is the only speed left to choose.
		if(supportsFastMode(getModel().getInstrumentTypeId())) {
			getFastOption().setVisible(true);
			getFastOption().setSelected(true);
		}else {
			getFastOption().setVisible(false);
			getFastOption().setSelected(false);
		}
	}
	
	private SelectableTextPanel getStandardOption() {
		if (mStandardOption == null) {
			mStandardOption = new SelectableTextPanel();
			mStandardOption.setDescription(mI18nHelper.getMessage(STANDARD_DESC));
			// The display text comes from the mode's display name, while the action command is the
			// enum's `toString`. That command is what `updateThermalProtocol` passes back to
			// `valueOf`.
			mStandardOption.setText(TCProtocolMode.Standard.getDisplayName());
			mStandardOption.setName("ChemistryAndSampleTypePage.STANDARD_PROTOCOL");
			mStandardOption.setOpaque(false);
			mStandardOption.setActionCommand(TCProtocolMode.Standard.toString());
			getCyclingGroup().add(mStandardOption);
			mStandardOption.addSelectionListener(getProtocolSpeedListener());

		}
		return mStandardOption;
	}
	
	private SelectableTextPanel getFastOption() {
		if (mFastOption == null) {
			mFastOption = new SelectableTextPanel();
			mFastOption.setDescription(mI18nHelper.getMessage(FAST_DESC));
			mFastOption.setText(TCProtocolMode.Fast.getDisplayName());
			mFastOption.setName("ChemistryAndSampleTypePage.FAST_PROTOCOL");
			mFastOption.setOpaque(false);
			mFastOption.setActionCommand(TCProtocolMode.Fast.toString());
			getCyclingGroup().add(mFastOption);
			mFastOption.addSelectionListener(getProtocolSpeedListener());
			
		}
		return mFastOption;
	}
	
	/**
	 * Keeps Standard and Fast mutually exclusive by clearing the other one, then recomputes the
	 * protocol mode. The null checks let it run while only one of the two options has been
	 * created, as happens when `updateProtocolSpeedOptions` builds the Fast option before the
	 * Standard one.
	 */
	private SelectionListener getProtocolSpeedListener() {
		if (mProtocolSpeedListener == null) {
			mProtocolSpeedListener = new SelectionListener() {
				@Override
				public void selectionChanged(Selectable selectable) {
					// Nothing happens until a model is attached, because `updateThermalProtocol`
					// writes into it.
					if(getModel() != null) {
						if (mFastOption != null
								&& mFastOption.isSelected()
								&& mStandardOption != null) {
							mStandardOption.setSelected(false);
						} else if (mStandardOption != null
								&& mStandardOption.isSelected()
								&& mFastOption != null) {
							mFastOption.setSelected(false);
						}
						// Runs after the exclusivity step, so the mode is derived from the final
						// pair of selections.
						updateThermalProtocol();
					}
				}
			};
			
		}
		return mProtocolSpeedListener;
	}

	private SelectionGroup getCyclingGroup() {
		if (mCyclingGroup == null) {
			mCyclingGroup = new SelectionGroup();
		}
		return mCyclingGroup;
	}

	@Override
	public void update(Observable o, Object arg) {
		// Notifications carrying `changingKey`, and any notification that arrives with no model,
		// are dropped.
		if (arg == changingKey || getModel() == null) { return; }
		
		ignoringViewEvents = true;
		
		String key = (String) arg;
		
		// Keys are matched by reference against the model's constants. Chemistry, protocol-mode
		// and material-type changes all lead to the same refresh, and other keys are ignored.
		if (key == PlusMinusExperimentModel.CHEMISTRY_KEY) {
			updateViewWhileIgnoringViewEvents();
		} else if (key == PlusMinusExperimentModel.TCP_MODE_KEY) {
			updateViewWhileIgnoringViewEvents();
		}else if(key == PlusMinusExperimentModel.SAMPLE_MATERIAL_TYPE_KEY){
			updateViewWhileIgnoringViewEvents();
		}
		
		ignoringViewEvents = false;
	}
	
	/**
	 * Refreshes the pre/post read panel from the model's current protocol with view events
	 * suppressed. It does nothing if that panel has not been built yet.
	 */
	protected void updateViewWhileIgnoringViewEvents() {
		if (getModel() != null) {
			ignoringViewEvents = true;
			
			if(mPrePostPanel != null) {
				mPrePostPanel.update(getModel().getTCProtocol());
			}
			
			ignoringViewEvents = false;
		}
	}
	
	/**
	 * Renders the HTML message in an editor pane and enables help on it for the given hyperlink
	 * key. It then shows the pane in a modal warning dialog over the active desktop's root frame,
	 * so the caller continues only after the dialog is dismissed.
	 */
	private void showWarningWithHyperlink(String htmlString, String hyperlinkActionKey){
		JEditorPane editor = SwingUtil.createHTMLDisplayComponent(htmlString);

		AztecHelpManager.enableHelpForComponent(editor, hyperlinkActionKey);

		JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), editor,
		                              mI18nHelper.getMessage(WARNING),
		                              JOptionPane.WARNING_MESSAGE);
	}
}
