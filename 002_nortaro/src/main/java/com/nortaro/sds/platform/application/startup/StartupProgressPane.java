/*
 * Provides the panel used as a waiting indicator. It has an endlessly running bar on top and a
 * small centered line of text below, which callers change with setMessage. The text pane is
 * disabled, so its color comes from the disabled text color, and it installs no caret.
 */
package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextPane;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class StartupProgressPane extends JPanel
{
	private static final long serialVersionUID = -8664665380602733059L;
	private JTextPane mInfoText;

	StartupProgressPane()
	{
		initComponents();
		layoutComponents();
	}

	private void initComponents()
	{
		setOpaque(false);

		mInfoText = new JTextPane();
		mInfoText.setDisabledTextColor(SwingUtil.UIManager.getColor("SplashScreen.foreground"));
		mInfoText.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		mInfoText.setEditable(false);
		mInfoText.setEnabled(false);
		mInfoText.setOpaque(false);
		// An empty install keeps the caret from attaching, so the read-only text shows no blinking
		// cursor.
		mInfoText.setCaret(new DefaultCaret()
		{
			/* This disables the caret */
			@Override
			public void install(JTextComponent c)
			{
			}
		});

		/* Align Text and set the font */
		StyledDocument doc = mInfoText.getStyledDocument();
		MutableAttributeSet standard = new SimpleAttributeSet();
		// Takes the look and feel's label font family, at a fixed 10-point size.
		StyleConstants.setFontFamily(standard, SwingUtil.UIManager.getFont("Label.font").getFamily());
		StyleConstants.setFontSize(standard, 10);
		StyleConstants.setAlignment(standard, StyleConstants.ALIGN_CENTER);
		doc.setParagraphAttributes(0, 0, standard, true);
	}

	private void layoutComponents()
	{
		layoutContent();
	}

	private void layoutContent()
	{
		/* Progress spinner */
		JProgressBar progressBar = new JProgressBar();
		progressBar.setForeground(Color.ORANGE);
		progressBar.setIndeterminate(true);
		progressBar.setBorderPainted(false);
		// Gives the bar a preferred and maximum size of 200 by 14 pixels.
		Dimension dim = new Dimension(200, 14);
		progressBar.setPreferredSize(dim);
		progressBar.setMaximumSize(dim);

		setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP, 0, 0, false, true));
		add(progressBar);
		add(mInfoText);
	}

	public void setMessage(String message)
	{
		// Replaces the whole text; an empty string blanks the line.
		mInfoText.setText(message);
	}
}
