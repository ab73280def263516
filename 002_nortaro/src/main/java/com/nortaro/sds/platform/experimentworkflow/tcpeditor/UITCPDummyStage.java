package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Use this class when a TCP stage must be created but no GUI stage is needed.
 * 
 * 
 */
public class UITCPDummyStage extends UITCPStage {

    /**
     * Resolved once when the class loads and shared by every instance.
     */
    private static final String NAME = I18nHelper.getMessage(
            UITCPDummyStage.class, "UITCPDummyStage.NAME");

    /**
     * Stored only. It is null until setDescription is called.
     */
    private String mDescription;

    /**
     * Normal constructor for the dummy stage.
     * 
     * @param mediator
     *            The central point of communication between GUI objects
     * @param parent
     *            The Parent object
     */
    public UITCPDummyStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);
        initUI();
    }

    private void initUI() {
        setName(NAME);
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
