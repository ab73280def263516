/*
 * A dynamic-text selection panel whose question area is an HTMLQAndAPanel, created empty with
 * whiteAndBold set. setHyperlinkActionKey forwards to that panel, and its cast relies on
 * createQAndAPanel returning one.
 */
package com.nortaro.sds.platform.swing.util;

public class HyperlinkDynamicTextQAndASelectionPanel extends DynamicTextQAndASelectionPanel {

    private static final long serialVersionUID = 5679742777635326983L;

    public HyperlinkDynamicTextQAndASelectionPanel(String questionText, boolean isMandatory, SelectableTextPanel[] optionPanels, String descriptionTextFieldName) {
        super(questionText, isMandatory, optionPanels);

        // Set GUI element name
        getDynamicTextArea().setName(descriptionTextFieldName);
    }

    public void setHyperlinkActionKey(String actionKey) {
        ((HTMLQAndAPanel)getQAndAPanel()).setHyperlinkActionKey(actionKey);
    }

    @Override
    protected QAndAPanel createQAndAPanel() {
        return new HTMLQAndAPanel("", true);
    }
}
