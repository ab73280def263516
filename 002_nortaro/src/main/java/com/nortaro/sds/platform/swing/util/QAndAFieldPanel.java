package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A lightweight panel which shows a question field followed by a constant
 * gap followed by an answer field. It uses a horizontal BoxLayout; the maximum
 * size of each field is kept at its preferred size.
 * 
 * The question and answer fields are JComponents, each added to the panel with a
 * single call to add().
 * 
 * The gap between the question and the answer field is 10 pixels.
 * 
 */

public class QAndAFieldPanel extends JPanel
{
	private static final long serialVersionUID = -5953868040697379778L;
	/**
	 * Either field may be null. The gap strut is then still added.
	 */
	private JComponent mQuestionField;
	private JComponent mAnswerField;
	private final transient PropertyChangeListener mCapListener = new PropertyChangeListener()
	{
		public void propertyChange(PropertyChangeEvent event)
		{
			if ("preferredSize".equals(event.getPropertyName()))
			{
				JComponent source = (JComponent) event.getSource();
				source.setMaximumSize(source.getPreferredSize());
			}
		}
	};


	public QAndAFieldPanel(JComponent questionField, JComponent answerField)
	{
		this(questionField, answerField, UIConstants.SELECTABLE_PANEL_DESELECTED_BACKGROUND_COLOR);
	}


	public QAndAFieldPanel(JComponent questionField, JComponent answerField, Color background)
	{
		setBackground(background);

		// Fields are set before initialize() because initialize() adds them.
		setQuestionFieldInternal(questionField);
		setAnswerFieldInternal(answerField);
		initialize();
	}


	public QAndAFieldPanel(JComponent questionField)
	{
		// With no answer field, only the question and the 10 px strut are shown.
		this(questionField, null);
	}


	public void setQuestionField(final JComponent question)
	{
		setQuestionFieldInternal(question);
		relayout();
	}


	public void setAnswerField(final JComponent answer)
	{
		setAnswerFieldInternal(answer);
		relayout();
	}


	public JComponent getQuestionField()
	{
		return mQuestionField;
	}


	public JComponent getAnswerField()
	{
		return mAnswerField;
	}


	private void initialize()
	{
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		if (getQuestionField() != null)
		{
			add(getQuestionField());
		}
		// The strut is always present, so the gap stays 10 px even when a field is missing.
		add(Box.createHorizontalStrut(10));
		if (getAnswerField() != null)
		{
			add(getAnswerField());
		}
	}


	private void relayout()
	{
		// Clears the old fields and strut before re-adding, so a replaced field is not left
		// behind.
		removeAll();
		if (getQuestionField() != null)
		{
			add(getQuestionField());
		}
		add(Box.createHorizontalStrut(10));
		if (getAnswerField() != null)
		{
			add(getAnswerField());
		}
		// Re-runs the BoxLayout with the new children, then repaints.
		invalidate();
		validate();
		repaint();
	}


	private void setQuestionFieldInternal(final JComponent question)
	{
		if (mQuestionField != null)
		{
			mQuestionField.removePropertyChangeListener(mCapListener);
		}
		mQuestionField = question;
		if (mQuestionField != null)
		{
			// Capping the maximum at the preferred size stops BoxLayout from stretching the field.
			// Extra width stays at the end.
			mQuestionField.setMaximumSize(mQuestionField.getPreferredSize());
			// Keeps the cap in step when the preferred size later changes, for example after new
			// text.
			mQuestionField.addPropertyChangeListener(mCapListener);
		}
	}


	private void setAnswerFieldInternal(final JComponent answer)
	{
		if (mAnswerField != null)
		{
			mAnswerField.removePropertyChangeListener(mCapListener);
		}
		mAnswerField = answer;
		if (mAnswerField != null)
		{
			// Same cap as for the question field.
			mAnswerField.setMaximumSize(mAnswerField.getPreferredSize());
			// Keeps the answer field's cap in step with its preferred size.
			mAnswerField.addPropertyChangeListener(mCapListener);
		}
	}

	/**
	 * This is a test of the QAndAFieldPanel class
	 */
	public static void main(String[] args)
	{
		try
		{
			// On failure the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception ex)
		{
		}
		QAndAFieldPanel chemistry = new QAndAFieldPanel(
				new JLabel(I18nHelper.getMessage(QAndAFieldPanel.class,
						"QAndAFieldPanel.SAMPLES"), JLabel.LEFT), new JTextField(3));
		QAndAFieldPanel sampleType = new QAndAFieldPanel(new JLabel(
				I18nHelper.getMessage(QAndAFieldPanel.class, "QAndAFieldPanel.PROBES"), JLabel.LEFT),
				null);
		QAndAFieldPanel quantitationMethod = new QAndAFieldPanel(new JLabel(
				I18nHelper.getMessage(QAndAFieldPanel.class, "QAndAFieldPanel.DILUTION"),
				JLabel.LEFT), new JTextField(3));

		// Setup a panel with all of the QAndA panels in a single-column grid

		JPanel container = new JPanel(new GridLayout(3, 1, 5, 5));

		// Three panels in one column with 5 px gaps.
		container.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		container.setOpaque(true);
		container.setBackground(Color.WHITE);

		container.add(chemistry);
		container.add(sampleType);
		container.add(quantitationMethod);

		// Place the panel inside a frame so it can be seen.

		JFrame frame = new JFrame(I18nHelper.getMessage(QAndAFieldPanel.class,
				"QAndAFieldPanel.FRAME"));
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event)
			{
				// Closing the test frame ends the program.
				System.exit(0);
			}
		});

		frame.setBackground(Color.WHITE);
		frame.setLayout(new BorderLayout());
		frame.add(container);
		frame.pack();
		frame.setVisible(true);
	}

}
