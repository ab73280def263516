/*
 * Builds three custom quick-start steps for gene expression (chemistry, protocol speed and RT-PCR
 * method) and keeps the chosen values in the shared preference map mPref. Each selection listener
 * writes its choice into mPref and then calls updateTCProtocol. That method asks the builder for a
 * default thermal-cycling protocol for the current instrument, block, speed and chemistry. It then
 * adds or removes a dissociation stage and passes the result to the protocol editor and the change
 * callback. The SYBR Green melt-curve option is a separate button whose command carries a suffix;
 * the suffix is stripped before the chemistry is stored and is kept as a boolean flag.
 */
package com.nortaro.sds.experiment.gex.quickstart;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.quickstart.ChangeCallBack;
import com.nortaro.sds.platform.quickstart.DefaultQuickStartView;
import com.nortaro.sds.platform.quickstart.QuickStartPreference;
import com.nortaro.sds.platform.quickstart.StepComponent;
import com.nortaro.sds.platform.swing.util.Selectable;
import com.nortaro.sds.platform.swing.util.SelectableTextPanel;
import com.nortaro.sds.platform.swing.util.SelectionGroup;
import com.nortaro.sds.platform.swing.util.SelectionListener;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GEXQuickStartView extends DefaultQuickStartView {

    /**
     * Appended to the SYBR Green ID to give the melt-curve button its own command, so it stays
     * distinct from plain SYBR Green in the button map.
     */
    private static final String MELT_CURVE_POSTFIX = "-MeltCurve";

    private static I18nHelper mI18nHelper = new I18nHelper(GEXQuickStartView.class);

    /**
     * Message keys resolved through mI18nHelper for button labels, speed commands and the method
     * step title.
     */
    private static final String SYBR_GREEN_DYE_WITH_MELT_CURVE = "GEXQuickStartViewFactory.SYBR_GREEN_DYE_WITH_MELT_CURVE";
    private static final String SYBR_GREEN_DYE_WITHOUT_MELT_CURVE = "GEXQuickStartViewFactory.SYBR_GREEN_DYE_WITHOUT_MELT_CURVE";
    private static final String TAQMAN = "GEXQuickStartViewFactory.TAQMAN";
    private static final String NO_FAST_OPTION = "GEXQuickStartViewFactory.NO_FAST_OPTION";
    private static final String WARNING = "GEXQuickStartViewFactory.WARNING";
    private static final String SELECT_METHOD_KEY = "GEXQuickStartViewFactory.SELECT_METHOD";
    private static final String STANDARD = "GEXQuickStartViewFactory.STANDARD";
    private static final String FAST = "GEXQuickStartViewFactory.FAST";
    /**
     * Keys under which the melt-curve flag and the RT-PCR method name are stored as strings in the
     * preference map.
     */
    private static final String PROP_INCLUDE_MELT_CURVE = "IncludeMeltCurve";
    private static final String PROP_METHOD = "Method";

    /**
     * Set by the chemistry listener from the selected command; updateTCProtocol reads this field
     * rather than the stored preference, so it is false until that listener has run.
     */
    private boolean mIsIncludeMeltingCurve = false;

    private StepComponent chemistryStep;
    private StepComponent speedStep;
    private StepComponent rampStep;
    private JPanel methodPanel;

    public GEXQuickStartView(ChangeCallBack callback, IExperimentBuilder builder, QuickStartPreference pref) {
        super(callback, builder, pref);
    }

    @Override
    public List<StepComponent> getCustomSteps() {
        List<StepComponent> steps = new ArrayList<>();
        // The components are rebuilt on every call and returned as chemistry, speed, method,
        // although they are created speed first.
        initStepComponents();
        steps.add(chemistryStep);
        steps.add(speedStep);
        steps.add(rampStep);
        return steps;
    }

    public void setIncludeMeltCurve(boolean include) {
        mPref.put(PROP_INCLUDE_MELT_CURVE, Boolean.toString(include));
    }

    public boolean isIncludeMeltCurve() {
        String selectStr = mPref.get(PROP_INCLUDE_MELT_CURVE);
        boolean selected = false;
        // A missing key means false; per Boolean.valueOf, any stored text other than "true"
        // (ignoring case) is also false.
        if (selectStr != null) {
            selected = Boolean.valueOf(selectStr);
        }
        return selected;
    }

    /**
     * Defaults to TwoStepRTPCR when nothing is stored; stored text that names no constant makes
     * valueOf throw IllegalArgumentException.
     */
    public RTPCRStep getMethod() {
        RTPCRStep method = RTPCRStep.TwoStepRTPCR;
        String methodStr = mPref.get(PROP_METHOD);
        if (methodStr != null) {
            method = RTPCRStep.valueOf(methodStr);
        }
        return method;
    }

    public void setMethod(RTPCRStep method) {
        // Stores the constant name, which getMethod turns back into the enum with valueOf.
        mPref.put(PROP_METHOD, method.toString());
    }

    /**
     * Order matters for the protocol listener: while methodPanel is still null, a speed selection
     * stores its mode directly and does not consult the method buttons.
     */
    private void initStepComponents() {
        speedStep = createSelectProtocolSpeedStep();
        chemistryStep = createSelectChemistryStep();
        rampStep = createMethodStep();
    }

    @Override
    protected JPanel getChemistryTypesPanel() {
        JPanel chemTypesPanel = new JPanel();
        chemTypesPanel.setOpaque(false);
        chemTypesPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));

        HashMap<String, SelectableTextPanel> chemistryTypeBtns = new HashMap<>();
        SelectionGroup chemistryTypeBtnGroup = new SelectionGroup();

        // The four options are padded by fillUpPanelWithDummies to fill the 2 x 3 grid, which has
        // 6 cells.
        int columns = 3;
        int rows = 2;
        chemTypesPanel.setLayout(new GridLayout(rows, columns, 10, 10));

        String command = Chemistry.TAQMAN.getID();
        String text = mI18nHelper.getMessage(TAQMAN);
        addChemistryOption(command, text, chemistryTypeBtns, chemistryTypeBtnGroup, chemTypesPanel);

        command = Chemistry.SYBR_GREEN.getID();
        text = mI18nHelper.getMessage(SYBR_GREEN_DYE_WITHOUT_MELT_CURVE);
        addChemistryOption(command, text, chemistryTypeBtns, chemistryTypeBtnGroup, chemTypesPanel);

        command = Chemistry.SYBR_GREEN.getID() + MELT_CURVE_POSTFIX;
        text = mI18nHelper.getMessage(SYBR_GREEN_DYE_WITH_MELT_CURVE);
        addChemistryOption(command, text, chemistryTypeBtns, chemistryTypeBtnGroup, chemTypesPanel);

        command = Chemistry.OTHER.getID();
        text = Chemistry.OTHER.getName();
        addChemistryOption(command, text, chemistryTypeBtns, chemistryTypeBtnGroup, chemTypesPanel);

        // Rebuilds the button command from the preference: with the melt-curve flag set, the SYBR
        // Green ID gains the suffix and so maps to the third button.
        String chemType = mPref.getChemistryId();
        if (isIncludeMeltCurve()) {
            chemType += MELT_CURVE_POSTFIX;
        }

        fillUpPanelWithDummies(chemTypesPanel, columns * rows);

        SelectableTextPanel chemTypeBtn = chemistryTypeBtns.get(chemType);
        // the stored chemistry may have no matching button
        try {
            chemTypeBtn.setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return chemTypesPanel;
    }

    /**
     * Registers one button in the selection group, in the lookup map keyed by its command, and in
     * the panel; a repeated command would replace the earlier button in the map only.
     */
    private void addChemistryOption(String command, String text, HashMap<String, SelectableTextPanel> chemistryTypeBtns, SelectionGroup chemistryTypeBtnGroup, JPanel chemTypesPanel) {
        SelectableTextPanel btn = createChemistrySelectableBtn(command, text);
        chemistryTypeBtnGroup.add(btn);
        chemistryTypeBtns.put(command, btn);
        chemTypesPanel.add(btn);
    }

    @Override
    protected SelectionListener createChemistryTypeListener() {
        return new SelectionListener() {
            @Override
            public void selectionChanged(Selectable selectable) {
                // Deselection events are ignored, so only the newly selected button drives
                // updates.
                if (!selectable.isSelected()) {
                    return;
                }

                SelectableTextPanel panel = (SelectableTextPanel) selectable;
                String chemistry = panel.getActionCommand();

                // Called with the raw command, suffix included, before it is reduced to the plain
                // SYBR Green ID.
                updateRampSpeedForSYBR(chemistry);

                // For example, the SYBR Green ID followed by "-MeltCurve" sets the flag and is
                // stored as the plain SYBR Green ID; TaqMan, plain SYBR Green or Other clear the
                // flag.
                mIsIncludeMeltingCurve = chemistry.endsWith(MELT_CURVE_POSTFIX);
                if (mIsIncludeMeltingCurve) {
                    chemistry = Chemistry.SYBR_GREEN.getID();
                }

                mPref.setChemistryId(chemistry);
                setIncludeMeltCurve(mIsIncludeMeltingCurve);

                // Chemistry and flag are stored first because updateTCProtocol reads both.
                updateTCProtocol();
            }
        };
    }

    /**
     * Adds a dissociation stage only when none exists, copying the flag and steps from the default
     * stage for the protocol's run mode. If there is no default, a stage built from the protocol's
     * zones with no steps is still added. Turning the option off clears every dissociation stage.
     */
    private void includeMeltCurveStage(TCProtocol protocol, boolean include) {
        if (include) {
            if (!protocol.containsStage(TCStageFlag.DISSOCIATION)) {
                TCStage defaultStage = getDefaultTCStage(protocol.getRunMode(), TCStageFlag.DISSOCIATION);
                TCStage stage = new TCStage(protocol.getZones());
                if (defaultStage != null) {
                    stage.setStageFlag(defaultStage.getStageFlag());
                    for (int i = 0; i < defaultStage.getNumOfSteps(); ++i) {
                        stage.addStep(defaultStage.getStep(i));
                    }
                }

                protocol.addStage(stage);
            }
        } else {
            protocol.clearStagesWith(TCStageFlag.DISSOCIATION);
        }
    }

    @Override
    protected SelectionListener createProtocolListener() {
        return new SelectionListener() {
            @Override
            public void selectionChanged(Selectable selectable) {
                if (!selectable.isSelected()) {
                    return;
                }

                SelectableTextPanel panel = (SelectableTextPanel) selectable;
                String mode = panel.getActionCommand();
                // methodPan stays null when the method panel has not been built; the later
                // branches read it only when methodPanel is non-null.
                SelectableTextPanel methodPan = null;
                if (methodPanel != null) {
                    methodPan = (SelectableTextPanel) methodPanel.getComponent(0); // one-step RT-PCR button
                    if (speedPanel.getComponent(1) instanceof SelectableTextPanel) {
                        SelectableTextPanel pp = (SelectableTextPanel) speedPanel.getComponent(1);
                        // Fast with one-step RT-PCR selected selects the second speed button and
                        // stores OneStepFast; Fast with two-step stores the mode named by the
                        // command.
                        if (mode.equalsIgnoreCase(mI18nHelper.getMessage(FAST))) {
                            if (methodPan.isSelected()) {
                                selectButton(1); //one step fast
                                // update pref
                                mPref.setProtocolSpeed(TCProtocolMode.OneStepFast);
                            } else {
                                mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));
                            }

                        }
                    }
                }
                // Standard is handled the same way: OneStep when one-step RT-PCR is chosen,
                // otherwise the command's mode. Before the method panel exists, any command is
                // stored directly through valueOf.
                if (methodPanel != null) {
                    if (mode.equalsIgnoreCase(mI18nHelper.getMessage(STANDARD))) {
                        if (methodPan.isSelected()) {
                            mPref.setProtocolSpeed(TCProtocolMode.OneStep);
                        } else {
                            mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));
                        }
                    }
                } else {
                    mPref.setProtocolSpeed(TCProtocolMode.valueOf(mode));
                }

                updateTCProtocol();

            }
        };
    }

    private void updateTCProtocol() {
        InstrumentType instrumentType = getInstrumentType();
        BlockType blockType = instrumentType.getCurrentBlockType();
        // The speed is read from mPref after the listeners have stored it.
        TCProtocolMode protocolMode = mPref.getProtocolSpeed();
        // Fall back to Standard when the instrument does not support Fast mode.
        if(protocolMode.toString().equals(TCProtocolMode.Fast.toString()) && !isModeSupported(TCProtocolMode.Fast)) {
            protocolMode = TCProtocolMode.Standard;
        }
        // The builder picks the default protocol from the speed, chemistry, zone count, instrument
        // ID and block ID; the melt stage is then added or removed to match the flag.
        TCProtocol protocol = mBuilder.getDefaultTCProtocol(protocolMode,
                mPref.getChemistry(), blockType.getNumOfZones(), instrumentType.getID(), blockType.getBlockTypeId());
        includeMeltCurveStage(protocol, mIsIncludeMeltingCurve);

        // The same protocol object goes to the editor and then to the change callback.
        getProtocolEditor().setTCProtocol(protocol);
        mCallback.protocolChanged(protocol);
    }

    private StepComponent createMethodStep() {
        return new StepComponent(mI18nHelper.getMessage(SELECT_METHOD_KEY), getMethodPanel());
    }

    private JPanel getMethodPanel() {
        // The two enum buttons fill the first two cells; index 0 is OneStepRTPCR because values()
        // follows declaration order, which the listeners depend on when they call getComponent(0).
        methodPanel = new JPanel(new GridLayout(1, 3, 10, 10)); // 1 row x 3 columns
        methodPanel.setOpaque(false);
        methodPanel.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
        HashMap<String, SelectableTextPanel> methodBtns = new HashMap<>();
        SelectionGroup methodBtnGroup = new SelectionGroup();

        RTPCRStep[] methods = RTPCRStep.values();
        for (RTPCRStep method : methods) {
            SelectableTextPanel btn = new SelectableTextPanel();
            btn.setText(method.getDisplayName());
            btn.setOpaque(false);
            btn.setActionCommand(method.toString());
            methodBtnGroup.add(btn);
            // Each button gets its own listener instance.
            btn.addSelectionListener(createMethodListener());
            methodBtns.put(method.toString(), btn);
            methodPanel.add(btn);
        }

        // put an empty label here to take the place of 3rd btn:
        methodPanel.add(new JLabel());

        // Preselects the stored method, which is TwoStepRTPCR when nothing is stored.
        String method = getMethod().toString();
        SelectableTextPanel speedBtn = methodBtns.get(method);
        speedBtn.setSelected(true);
        return methodPanel;
    }

    private SelectionListener createMethodListener() {
        return new SelectionListener() {

            @Override
            public void selectionChanged(Selectable selectable) {
                if (!selectable.isSelected()) {
                    return;
                }

                SelectableTextPanel panel = (SelectableTextPanel) selectable;
                // The method is stored before the speed is adjusted, so both are current when the
                // protocol is rebuilt.
                setMethod(RTPCRStep.valueOf(panel.getActionCommand()));
                SelectableTextPanel methodPan = (SelectableTextPanel) methodPanel.getComponent(0); // one-step RT-PCR button
                // Only the one-step case adjusts the speed: Fast becomes OneStepFast and any other
                // speed becomes OneStep. Choosing two-step leaves the stored speed as it is.
                if (methodPan.isSelected()) {
                    if (mPref.getProtocolSpeed().equals(TCProtocolMode.Fast)) {
                        mPref.setProtocolSpeed(TCProtocolMode.OneStepFast);
                    } else {
                        mPref.setProtocolSpeed(TCProtocolMode.OneStep);
                    }
                }

                updateTCProtocol();
            }
        };
    }

    /**
     * Selects speed button n (0 or 1) and deselects the other one; if the second component cannot
     * be cast or set, the first button is selected instead.
     */
    private void selectButton(int n) {
        ((SelectableTextPanel) speedPanel.getComponent(0)).setSelected(n == 0);
        try {
            ((SelectableTextPanel) speedPanel.getComponent(1)).setSelected(n == 1);
        } catch (Exception e) {
            ((SelectableTextPanel) speedPanel.getComponent(0)).setSelected(true);
        }
    }

}
