/*
 * Shows a question-and-answer panel whose question is rendered as HTML in a JEditorPane instead of
 * plain text. createQuestionComponent builds and styles the pane, getQuestionComponent returns it
 * typed as JEditorPane, and setHyperlinkActionKey binds that pane to a help action key.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.help.AztecHelpManager;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

public class HTMLQAndAPanel extends QAndAPanel {

	public HTMLQAndAPanel() {
		super();
	}

	public HTMLQAndAPanel(Color color) {
		super(color);
	}

	public HTMLQAndAPanel(String question, String answer, Color color) {
		super(question, answer, color);
	}

	public HTMLQAndAPanel(String question, String answer) {
		super(question, answer);
	}

	public HTMLQAndAPanel(String question) {
		super(question);
	}

	public HTMLQAndAPanel(String question, boolean whiteAndBold) {
		super(question, whiteAndBold);
	}

	@Override
	protected void updateQuestionTextUI() {
	    getQuestionComponent().setText(getQuestion());
	}

	@Override
	public JComponent createQuestionComponent() {
        // The background comes from a new JLabel so the editor pane matches ordinary labels. The
        // font starts as the pane's own font at 15 points, and FontUtil then picks the final font
        // for the question text.
        JEditorPane c = SwingUtil.createHTMLDisplayComponent(getQuestion());
        c.setBackground(new JLabel().getBackground());
        c.setBorder(UIConstants.SELECTABLE_PANEL_DEFAULT_LABEL_BORDER);
        c.setFont(FontUtil.getFont(getQuestion(), c.getFont().deriveFont(15.0F)));
        c.setForeground(UIConstants.getGroupingHeaderForeground());

        return c;
    }

    @Override
	public JEditorPane getQuestionComponent() {
		return (JEditorPane) super.getQuestionComponent();
	}

    public void setHyperlinkActionKey(String actionKey) {
        JEditorPane editor = getQuestionComponent();
        AztecHelpManager.disableHelpForComponent(editor);
        AztecHelpManager.enableHelpForComponent(editor, actionKey);
    }
}
