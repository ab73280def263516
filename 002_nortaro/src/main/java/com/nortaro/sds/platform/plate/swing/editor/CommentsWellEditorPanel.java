/*
 * Edits one well's comment text. The constructor keeps the initial text, and initialize places a
 * localized label to the left of a scrolling, word-wrapping three-row text area. The area is
 * created lazily and seeded with that text, and getComment reads back whatever the area currently
 * holds.
 */
package com.nortaro.sds.platform.plate.swing.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class CommentsWellEditorPanel extends JPanel 
{

	private static final long serialVersionUID = 5437946526762249277L;
	private JTextArea commentsField;
	private String comment;

	public CommentsWellEditorPanel(String comment)
	{
		this.comment = comment;
		
		initialize();
	}

	private void initialize() 
	{
		this.setLayout(new BorderLayout(10, 5));
		this.setOpaque(false);
		
		JLabel commentsLabel = new JLabel(I18nHelper.getMessage(getClass(), "COMMENTS"));
		// Fixes only the width at 65 pixels and keeps the label's natural height.
		commentsLabel.setPreferredSize(new Dimension(65, commentsLabel.getPreferredSize().height));
		this.add(commentsLabel, BorderLayout.WEST);
		this.add(new JScrollPane(getCommentsField()), BorderLayout.CENTER);
	}

	private JTextArea getCommentsField() 
	{
		if (commentsField == null)
		{
			commentsField = new JTextArea();
			commentsField.setRows(3);
			commentsField.setWrapStyleWord(true);
			commentsField.setLineWrap(true);
			
			// Borrows a JTextField's default font so the area uses the single-line field font
			// instead of the text area's own default.
			commentsField.setFont(new JTextField().getFont());

			commentsField.setText(comment);
		}
		
		return commentsField;
	}

	public String getComment()
	{
		return getCommentsField().getText();
	}
	
	

}
