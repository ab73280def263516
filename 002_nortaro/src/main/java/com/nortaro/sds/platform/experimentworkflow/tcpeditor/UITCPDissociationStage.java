/*
 * Names a dissociation stage and, only when the mediator allows both step-and-hold and programmed
 * ramp, adds a pair of radio buttons to choose the collection mode. The radio-button listener and
 * setCollectionMode both go through notifyMode, which sets the mode on each UIDissociationStep in
 * mSteps and reports it to the mediator. When the panel is not built, the button fields stay null,
 * so the methods that touch them check first.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class UITCPDissociationStage extends UITCPStage {
    private I18nHelper mI18nHelper = new I18nHelper(UITCPDissociationStage.class);
    private JRadioButton continousRadioButton;
    private JRadioButton stepAndHoldRadionButton;

    public UITCPDissociationStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);

        initCollectionTypePanel();
    }

    private void initCollectionTypePanel() {
        setName(mI18nHelper.getMessage("UITCPDissociationStage.name"));
        // Without both permissions no panel is added and the radio buttons are never created.
        if (mMediator.isStepAndHoldAllowed() && mMediator.isProgrammedRampAllowed()) {
            mStageFooterPanel.add(createCollectionTypePanel());
        }
    }

    protected JPanel createCollectionTypePanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.setOpaque(false);

        continousRadioButton = new JRadioButton("Continuous");
        continousRadioButton.setOpaque(false);
        panel.add(continousRadioButton);

        stepAndHoldRadionButton = new JRadioButton("Step and Hold");
        stepAndHoldRadionButton.setOpaque(false);
        panel.add(stepAndHoldRadionButton);

        ButtonGroup group = new ButtonGroup();
        group.add(continousRadioButton);
        group.add(stepAndHoldRadionButton);

        // Sets the initial selection from the mediator's mode before the listeners are attached.
        setCollectionMode(mMediator.getCurrentCollectionMode());

        ModeListener mCollectionTypeListener = new ModeListener();
        stepAndHoldRadionButton.addActionListener(mCollectionTypeListener);
        continousRadioButton.addActionListener(mCollectionTypeListener);

        return panel;
    }

    public void setCollectionMode(String mode) {
        // The same check keeps the null buttons untouched; any mode other than the step-and-hold
        // mode selects continuous, and notifyMode runs in both cases.
        if (mMediator.isStepAndHoldAllowed() && mMediator.isProgrammedRampAllowed()) {
            // mode must not be null, since equals is called on it.
            if (mode.equals(mMediator.getStepAndHoldMode()))
                stepAndHoldRadionButton.setSelected(true);
            else
                continousRadioButton.setSelected(true);
        }
        notifyMode(mode);
    }

    @SuppressWarnings("unused")
    private void removeDefaultListeners(JRadioButton radioButton) {
        for (KeyListener l : radioButton.getKeyListeners()) {
            radioButton.removeKeyListener(l);
        }
        for (MouseListener l : radioButton.getMouseListeners()) {
            radioButton.removeMouseListener(l);
        }
    }

    /**
     * Maps the selected button to the mediator's step-and-hold or continuous mode string.
     */
    class ModeListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (stepAndHoldRadionButton.isSelected()) {
                notifyMode(mMediator.getStepAndHoldMode());
            } else {
                notifyMode(mMediator.getContinousMode());
            }
        }
    }
    
    private void notifyMode(String mode){
        // Steps that are not UIDissociationStep instances are skipped.
        for (UITCPStep step : mSteps) {
            if(step instanceof UIDissociationStep) {
                step.setCollectionMode(mode);
                mMediator.setCollectionMode(step, mode);
            }
        }
    }

    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        // The radio buttons only exist when the collection type panel was created
        if (continousRadioButton != null) {
            continousRadioButton.setEnabled(flag);
            stepAndHoldRadionButton.setEnabled(flag);
        }
    }
}
