package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class UITCPPostReadStage extends UITCPStage {
    /**
     * Resolved once when the class loads and shared by every post-read stage.
     */
    private static final String NAME = I18nHelper.getMessage(
            UITCPPostReadStage.class, "UITCPPostReadStage.Post_Read_Hold_Stage");

    /**
     * Normal constructor for the hold stage after signal collection.
     * 
     * @param mediator
     *            The central point of communication between GUI objects
     * @param parent
     *            The Parent object
     */
    public UITCPPostReadStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);
        initUI();
    }

    private final void initUI() {
        setName(NAME);
    }
}
