/*
 * Builds the two custom quick-start wizard steps: a row of chemistry buttons and a row of protocol
 * speed buttons. Each row is a SelectionGroup of SelectableTextPanel buttons, and their listeners
 * write the chosen value into the shared QuickStartPreference. Choosing a speed asks the
 * experiment builder for a default thermal-cycling protocol, loads it into the lazily created
 * protocol editor and reports it through the change callback. The instrument type comes from the
 * default instrument profile. If no type is found there and the preference is marked as not
 * connected, the preference's default instrument type is used instead.
 */
package com.nortaro.sds.platform.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experimentworkflow.TCProtocolEditor;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Holds the preference, builder and callback passed to the constructor. The listeners it creates
 * read and write that same preference object, so it is the shared state behind both wizard steps.
 */
public class DefaultQuickStartView implements QuickStartView {
    private static I18nHelper mI18nHelper = new I18nHelper(DefaultQuickStartView.class);
    private static final String SYBR_GREEN_DYE = "DefaultQuickStartView.SYBR_GREEN_DYE"; //$NON-NLS-1$
    private static final String TAQMAN ="DefaultQuickStartView.TAQMAN"; //$NON-NLS-1$

    private static final String SELECT_CHEMISTRY_TYPE_KEY = "DefaultQuickStartView.SELECT_CHEMISTRY_TYPE"; //$NON-NLS-1$
    private static final String SELECT_PROTOCOL_SPEED_KEY = "DefaultQuickStartView.SELECT_PROTOCOL_SPEED"; //$NON-NLS-1$
    private static final String MC_EXP = "DefaultQuickStartView.MC_EXP"; //$NON-NLS-1$
    
    /**
     * Supplies the experiment type, its supported chemistries, default protocols and well volume
     * constraints.
     */
    protected IExperimentBuilder mBuilder;
    protected QuickStartPreference mPref;

    /**
     * Both panels are replaced on every call to their builder methods, so these fields point at
     * the most recently built step. updateRampSpeedForSYBR reads speedPanel.
     */
    protected JPanel speedPanel;
    protected JPanel chemTypesPanel;
    /**
     * Null until getProtocolEditor is first called, then reused for the life of this view.
     */
    protected TCProtocolEditor mProtocolEditor;
    protected ChangeCallBack mCallback;
    private SelectableTextPanel fastPanel = null;
    
    public DefaultQuickStartView(ChangeCallBack callback, IExperimentBuilder builder, QuickStartPreference pref){
        mPref = pref;
        mBuilder = builder;
        mCallback = callback;
    }
    
    /**
     * The list order is the step order: chemistry first, then protocol speed. Each call builds new
     * panels and replaces the stored panel fields.
     */
    public List<StepComponent> getCustomSteps(){
        List<StepComponent> steps = new ArrayList<StepComponent>();
        steps.add(createSelectChemistryStep());
        steps.add(createSelectProtocolSpeedStep());
        return steps;
    }
    
    /**
     * Empty hook. The protocol listener calls it after a new protocol is loaded, so a subclass can
     * reset its own steps at that point.
     */
    public void resetCustomSteps(){
    }
    
    
    protected StepComponent createSelectChemistryStep(){
        return new StepComponent(mI18nHelper.getMessage(SELECT_CHEMISTRY_TYPE_KEY), getChemistryTypesPanel());
    }
    
    /**
     * Creates one button per chemistry supported by the builder's experiment type. It then pads
     * the row to at least three cells and preselects the button whose ID matches the stored
     * chemistry.
     */
    protected JPanel getChemistryTypesPanel(){      
        chemTypesPanel = new JPanel();
        
        chemTypesPanel.setOpaque(false);
        chemTypesPanel.setBorder(BorderFactory.createEmptyBorder(0,8,8,8));
        
        HashMap<String, SelectableTextPanel> chemistryTypeBtns = new HashMap<String, SelectableTextPanel>();
        
        SelectionGroup chemistryTypeBtnGroup = new SelectionGroup();
        Chemistry[] supportedChemistries = mBuilder.getExperimentType().getSupportedChemistries();
        // The grid always has at least three columns. For example, two chemistries give 3 columns
        // and five give 5. Unused cells are filled by fillUpPanelWithDummies.
        int cols = supportedChemistries.length>3 ? supportedChemistries.length:3;
        chemTypesPanel.setLayout (new GridLayout(1, cols, 10, 10));

        for (Chemistry chem : supportedChemistries){
            String text = chem.getID();
            String command = text;
            // SYBR Green and TaqMan get localized labels, and OTHER uses the chemistry's own name.
            // Any other chemistry shows its raw ID as the label.
            if (Chemistry.SYBR_GREEN.getID().equals(text)){
                text = mI18nHelper.getMessage(SYBR_GREEN_DYE);}
            else if(Chemistry.TAQMAN.getID().equals(text)){
                 text = mI18nHelper.getMessage(TAQMAN);
            }
            else if(Chemistry.OTHER.getID().equals(text)){
                text = Chemistry.OTHER.getName();
            }
           
           // The action command is the chemistry ID, not the label, so the listener stores an ID
           // that getChemistryTypesPanel can later match against mPref.getChemistryId().
           SelectableTextPanel btn = createChemistrySelectableBtn(chem.getID(), text);
            chemistryTypeBtnGroup.add(btn);
            chemistryTypeBtns.put(command, btn);
            chemTypesPanel.add(btn);
        }
        
        fillUpPanelWithDummies(chemTypesPanel, 3);
        
        // If the stored ID is not among the supported chemistries, the map lookup returns null and
        // no button starts out selected.
        String chemType = mPref.getChemistryId();
        SelectableTextPanel chemTypeBtn = chemistryTypeBtns.get(chemType);
        if (chemTypeBtn != null){
            chemTypeBtn.setSelected(true);
        }
        return chemTypesPanel;
    }
    
    /**
     * Adds empty labels until the panel holds min components. For example, two buttons with min 3
     * get one label, while four buttons get none.
     */
    protected void fillUpPanelWithDummies(JPanel panel, int min){
        int cnt = panel.getComponentCount();
        if (cnt < min){
            for (int i=0; i< min-cnt; i++){
                panel.add(new JLabel());
            }
        }
    }
    
    protected SelectableTextPanel createChemistrySelectableBtn(String command, String text){
        SelectableTextPanel btn = new SelectableTextPanel();
        btn.setText(text);
        btn.setOpaque(false);
        btn.setActionCommand(command);
        btn.addSelectionListener(createChemistryTypeListener());
       
        return btn;
    }
    
    /**
     * Deselection events return early, so only the button that becomes selected writes its ID into
     * the preference.
     */
    protected SelectionListener createChemistryTypeListener(){
        return new SelectionListener(){
            public void selectionChanged(Selectable s) {
                if (!s.isSelected()) {
                    return;
                }
                SelectableTextPanel panel = (SelectableTextPanel) s;
                String chemistry = panel.getActionCommand();
                mPref.setChemistryId(chemistry);
            }
        };
    }
    
    protected StepComponent createSelectProtocolSpeedStep(){
        return new StepComponent(mI18nHelper.getMessage(SELECT_PROTOCOL_SPEED_KEY) , getProtocolSpeedPanel());
    }

    /**
     * Builds one button per TC protocol mode supported by the current block type. The button whose
     * action command equals the stored speed starts selected.
     */
    protected JPanel getProtocolSpeedPanel() {
        speedPanel = new JPanel();
        speedPanel.setOpaque(false);
        speedPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));

        // The stored speed is compared as a string with each mode's toString(), which is also the
        // value the buttons use as their action command.
        String speed = mPref.getProtocolSpeed().toString();

        SelectionGroup protocolSpeedBtnGroup = new SelectionGroup();
        InstrumentType instrumentType = getInstrumentType();
        TCProtocolMode[] modes = instrumentType.getCurrentBlockType().getSupportedTCProtocolModes();
        // Same rule as the chemistry row: at least three columns, or one per mode if there are
        // more.
        int cols = modes.length > 3 ? modes.length : 3;
        speedPanel.setLayout(new GridLayout(1, cols, 10, 10));

        for (TCProtocolMode mode : modes) {
            SelectableTextPanel btn;
            btn = new SelectableTextPanel();
            btn.setText(mode.getDisplayName());
            btn.setOpaque(false);
            btn.setActionCommand(mode.toString());
            protocolSpeedBtnGroup.add(btn);
            // Preselection and the listener are applied before the visibility check below. A
            // hidden button therefore still belongs to the group and can carry the initial
            // selection.
            if (mode.toString().equals(speed)) {
                btn.setSelected(true);
            }
            btn.addSelectionListener(createProtocolListener());
            // Only the buttons that pass this text check are placed in the panel. Every button is
            // still created and joined to the selection group.
            if(!btn.getSelectedText().endsWith("RT-PCR")){//RT-PCR modes are not offered here
                speedPanel.add(btn);
                }
           
        }
        // Padding counts only the buttons actually added, so hidden modes do not take up grid
        // cells.
        fillUpPanelWithDummies(speedPanel, 3);
        return speedPanel;
    }
    /**
     * Asks the context factory for the bean named instrumentProfileManager. It reads the
     * instrument type string of the default profile and maps it to an InstrumentType.
     */
    protected InstrumentType getConnectedInstrumentType() {
        IInstrumentProfileManager mInsProfileManager = (IInstrumentProfileManager) SDSApplicationContextFactory
                .buildContext().getBean("instrumentProfileManager");
        String instrumentTypeStr = mInsProfileManager.getDefaultInstrumentProfile().getInstrumentType();
        return InstrumentHelper.getInstrumentType(instrumentTypeStr);
    }

    protected InstrumentType getInstrumentType() {
        InstrumentType it = getConnectedInstrumentType();
        // The fallback applies only when both conditions hold. If no type is found but the
        // preference says connected, this returns null. If a type is found, it is returned
        // whatever the preference says.
        return it == null && !mPref.isConnected() ? mPref.getDefaultInstrumentType() : it;
    }

    protected TCProtocolMode[] getSupportedModes() {
        InstrumentType instrumentType = getInstrumentType();
        return instrumentType.getCurrentBlockType().getSupportedTCProtocolModes();
    }

    /**
     * Modes are matched by their toString() values, not by identity. The result reflects the block
     * type resolved on this call.
     */
    protected boolean isModeSupported(TCProtocolMode mode) {
        TCProtocolMode[] suppportedModes = getSupportedModes();
        for (TCProtocolMode supportedMode : suppportedModes) {
            if (supportedMode.toString().equals(mode.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores deselection. On a new selection it stores the mode, rebuilds the default protocol
     * for the new speed and the stored chemistry, and loads it into the editor. It then calls
     * resetCustomSteps and notifies the callback. The speed must be stored first because the
     * protocol request reads it back from mPref.
     */
    protected SelectionListener createProtocolListener(){
        return new SelectionListener(){
            public void selectionChanged(Selectable s) {
                if (!s.isSelected()) {
                    return;
                }
                SelectableTextPanel panel = (SelectableTextPanel) s;
                String mode = panel.getActionCommand();
                mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));

                
                // Zone count, instrument ID and block type ID come from QuickStartSelectionPanel's
                // instrument type, not from this class's getInstrumentType().
                TCProtocol protocol = mBuilder.getDefaultTCProtocol(mPref.getProtocolSpeed(),mPref.getChemistry(),
                        QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType().getNumOfZones(), 
                        QuickStartSelectionPanel.getInstrumentType().getID(),
                        QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType().getBlockTypeId());
                // Creates the editor if it does not exist yet; otherwise the existing editor is
                // given the new protocol.
                getProtocolEditor().setTCProtocol(protocol);
                resetCustomSteps();
                mCallback.protocolChanged(protocol);
            }
        };
    }
    
    /**
     * Chooses a speed to suit the chemistry. Any ID starting with "SYBR" selects the first visible
     * speed button while fastPanel is null. A TaqMan or OTHER ID, matched ignoring case, selects
     * fastPanel when both panels exist.
     */
    protected void updateRampSpeedForSYBR(String chemistry){
        if(chemistry.startsWith("SYBR") && fastPanel==null){
            // Component 0 is the first mode button that passed the visibility filter in
            // getProtocolSpeedPanel.
            SelectableTextPanel stdPanel = (SelectableTextPanel) speedPanel.getComponent(0);
            stdPanel.setSelected(true);         
        }
        else if((chemistry.equalsIgnoreCase(Chemistry.TAQMAN.getID())||chemistry.equalsIgnoreCase(Chemistry.OTHER.getID()))&& speedPanel != null && fastPanel != null){
            fastPanel.setSelected(true);
        }
    }
    
    /**
     * Lazily creates the protocol editor for the current instrument type.
     * @return the protocol editor
     */
    public TCProtocolEditor getProtocolEditor() {
        // Work happens only on the first call; later calls return the same editor. The instrument
        // and block type are resolved once here and captured by the controller below.
        if (mProtocolEditor == null){
        	int editMode = 1;
        	InstrumentType instrumentType = getInstrumentType();
            BlockType blockType = instrumentType .getCurrentBlockType();
            // A stored Fast speed that the block type does not support is replaced by Standard in
            // the shared preference. Both the initial protocol and later controller calls then use
            // the downgraded speed.
            if(mPref.getProtocolSpeed().toString().equals(TCProtocolMode.Fast.toString()) && !isModeSupported(TCProtocolMode.Fast)) 
                mPref.setProtocolSpeed( TCProtocolMode.Standard );
            TCProtocol protocol = mBuilder.getDefaultTCProtocol(mPref.getProtocolSpeed(),mPref.getChemistry(),
                    blockType.getNumOfZones(), 
                    instrumentType.getID(), blockType.getBlockTypeId());
            protocol.setType(instrumentType.getID());
            
            // The controller reads chemistry and speed from mPref on each call, so later
            // selections are seen. The block type stays the one captured when the editor was
            // created.
            mProtocolEditor = new TCProtocolEditor(editMode, 
                new TCProtocolController2(){
                    // Regenerates the default protocol from the current preference. It copies
                    // sample volume, zones and constraints from the protocol currently in the
                    // editor, so those values carry over into the new default.
                    public TCProtocol getDefaultProtocol(){
                        TCProtocol protocol = mBuilder.getDefaultTCProtocol(mPref.getProtocolSpeed(),mPref.getChemistry(),
                                blockType.getNumOfZones(), instrumentType.getID(), blockType.getBlockTypeId());
                        protocol.setType(instrumentType.getID());
                        protocol.setSampleVolume(mProtocolEditor.getTCProtocol().getSampleVolume());
                        protocol.setZones(mProtocolEditor.getTCProtocol().getZones());
                        protocol.setConstraints(mProtocolEditor.getTCProtocol().getConstraints());
                    	return protocol;                        
                    }
                    
                    public Chemistry getChemistry(){
                        return mPref.getChemistry();
                    }
                    
                    public BlockType getBlockType(){
                        return blockType;
                    }
                    
                    public TCProtocolMode getTCProtocolMode(){
                        return mPref.getProtocolSpeed();
                    }
                },null);
            
            // The initial protocol is set only after the editor exists. getDefaultProtocol reads
            // mProtocolEditor and must not run before this assignment.
            mProtocolEditor.setTCProtocol(protocol);
            IWellVolumeConstraints constraints = mBuilder.getWellVolumeConstraint(BlockType.BLOCK_TYPE_96);
            mProtocolEditor.setWellVolumeConstraints(constraints);
        }
        return mProtocolEditor;
    }
    /**
     * Returns Fast if the block type lists it among its supported modes, otherwise Standard. A
     * null mode array also gives Standard; for example, [Standard, Fast] gives Fast.
     */
    protected TCProtocolMode getDefaultProtocolMode(){
        BlockType blockType = QuickStartSelectionPanel.getInstrumentType().getCurrentBlockType();
        TCProtocolMode defaultTCProtocolMode = TCProtocolMode.Standard;
        TCProtocolMode[] supportedProtocolModes = blockType.getSupportedTCProtocolModes();
        if (supportedProtocolModes != null) {
            for (int i = 0; i < supportedProtocolModes.length; i++) {
                if (supportedProtocolModes[i].equals(TCProtocolMode.Fast)){
                    defaultTCProtocolMode = TCProtocolMode.Fast;
                    break;
                }
            }
        }
        return defaultTCProtocolMode;
    }
    
    /**
     * Asks Application for the default stage file for this instrument ID, stage flag, run mode and
     * stored chemistry. It loads that file as a protocol and returns the stage of the requested
     * type.
     */
    protected TCStage getDefaultTCStage(String runMode, TCStageFlag stageType) {
        String fileName = Application.getInstance().getDefaultStageFileName(
               QuickStartSelectionPanel.getInstrumentType().getID(), stageType, runMode, mPref.getChemistry());
        TCProtocol tcprotocol = TCXmlUtil.getInstance().loadTCPFromXMLFile(fileName);
	return tcprotocol.getStage(stageType);
    }
}
