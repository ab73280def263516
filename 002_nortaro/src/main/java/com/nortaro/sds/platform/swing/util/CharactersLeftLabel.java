/*
 * Label that shows how many characters may still be typed into a text component whose document is
 * a RestrictedLengthDocument. The constructor rejects any other document, registers a listener on
 * it and sets the first text. Each later insert, removal or attribute change then recomputes the
 * count from the document's maximum and current length.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class CharactersLeftLabel extends JLabel {
	
	private JTextComponent mTextComponent;
	private RestrictedLengthDocument mDocument;
	
	/**
	 * Constructor
	 *
	 * @param textComponent
	 *            A <code>JTextComponent</code> that has a
	 *            <code>RestrictedLengthDocument</code>.
	 * @throws IllegalArgumentException
	 *             Thrown if the text component has some document other than a
	 *             <code>RestrictedLengthDocument</code>.
	 */
	public CharactersLeftLabel(JTextComponent textComponent) {
		super();
		mTextComponent = textComponent;
		// Checked before any cast or listener registration, so a rejected component is left
		// untouched.
		if (!(mTextComponent.getDocument() instanceof RestrictedLengthDocument)) {
			throw new IllegalArgumentException(I18nHelper.getMessage(CharactersLeftLabel.class, "CharactersLeftLabel.ILLEGAL_ARGUMENT"));
		}
		mDocument = (RestrictedLengthDocument) mTextComponent.getDocument();
		mDocument.addDocumentListener(new CharactersLeftLabelDocumentListener());
		updateText();
	}
	
	protected class CharactersLeftLabelDocumentListener implements DocumentListener
	{
		
		public void insertUpdate(DocumentEvent documentEvent) {
			updateText();
		}

		public void removeUpdate(DocumentEvent documentEvent) {
			updateText();
		}

		public void changedUpdate(DocumentEvent documentEvent) {
			updateText();
		}
		
	}
	
	protected void updateText() {
		// The remaining count is the maximum minus the current length; e.g. a maximum of 50 with
		// 12 characters typed gives 38. It is formatted as a localized integer and placed into the
		// CharactersLeftLabel.text message.
		int charactersLeft = mDocument.getMaxLength() - mDocument.getLength();
		String[] arguments = {I18nHelper.formatInteger(charactersLeft)};
		String text = I18nHelper.getMessage(CharactersLeftLabel.class, "CharactersLeftLabel.text", arguments);
		setText(text);
	}
	
}
