package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 * Indication of an "Infinite" hold stage.
 * 
 * 
 */
public class UITCPInfiniteHoldStage extends UITCPStage {

    /**
     * Per-instance helper. The name is looked up at construction in initUI.
     */
    private I18nHelper mI18nHelper = new I18nHelper(UITCPInfiniteHoldStage.class);

    /**
     * Normal constructor for the infinite hold marker.
     * 
     * @param mediator
     *            The central point of communication between GUI objects
     * @param parent
     *            The Parent object
     */
    public UITCPInfiniteHoldStage(Mediator mediator, UITCPGraph parent) {
        // Calling the parent constructor sets the parent and mediator fields
        super(mediator, parent);
        initUI();
    }

    private void initUI() {
        setName(mI18nHelper.getMessage("UITCPInfiniteHoldStage.name"));
    }
}
