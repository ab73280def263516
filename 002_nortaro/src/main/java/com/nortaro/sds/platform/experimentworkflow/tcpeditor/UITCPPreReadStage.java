package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

public class UITCPPreReadStage extends UITCPStage {
    /**
     * Resolved once when the class loads and shared by every pre-read stage.
     */
    private static final String NAME = I18nHelper.getMessage(
            UITCPPreReadStage.class, "UITCPPreReadStage.Pre_Read_Hold_Stage");
    
    /**
     * Normal constructor for the hold stage before signal collection.
     * 
     * @param mediator
     *            The central point of communication between GUI objects
     * @param parent
     *            The Parent object
     */
    public UITCPPreReadStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);
        initUI();
    }

    private final void initUI() {
        setName(NAME);
    }
}
