package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Representation of a hold stage.
 * 
 * 
 */
public class UITCPHoldStage extends UITCPStage {

    /**
     * Resolved once when the class loads, so every hold stage shares the same name.
     */
    private static final String NAME = I18nHelper.getMessage(
            UITCPHoldStage.class, "UITCPHoldStage.Hold_Stage");

    /**
     * Normal constructor for the hold stage.
     * 
     * @param mediator
     *            The central point of communication between GUI objects
     * @param parent
     *            The Parent object
     */
    public UITCPHoldStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);
        initUI();
    }

    private void initUI() {
        setName(NAME);
    }
}
