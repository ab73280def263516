package com.nortaro.sds.platform.application.startup;

import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Panel with a centred message above a row of buttons, one per Action from getOptions. block and
 * unblock let a caller wait for a button press.
 */
abstract class StartupInputPane extends JPanel
{
	private JButton[] mOptionBtns;
	private JPanel mButtonPane;
	private boolean mUnblocked;
	protected JPanel mInfoPane;
	protected String mMessage;

	StartupInputPane(String message)
	{
		mMessage = message;
		// initComponents calls getOptions from this super constructor, before subclass fields are
		// initialised, so getOptions must not rely on them.
		initComponents();
		layoutComponents();
	}

	/**
	 * get the confirmation option of the current action selected
	 */
	public abstract int getConfirmation();

	abstract Action[] getOptions();

	private void initComponents()
	{
		setOpaque(false);
		mInfoPane = new JPanel();
		mInfoPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		mInfoPane.setOpaque(false);

		mButtonPane = new JPanel();
		mButtonPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 8, 0));
		mButtonPane.setOpaque(false);

		Action[] options = getOptions();
		mOptionBtns = new JButton[options.length];
		for (int i=0; i < options.length; i++)
			mOptionBtns[i] = new JButton(options[i]);
	}

	private void layoutComponents()
	{
		layoutInfoPane();
		layoutButtonPane();
		layoutContent();
	}

	/**
	 * Overridable; any override runs during construction too.
	 */
	protected void layoutContent()
	{
		setLayout(new BorderLayout());
		add(mInfoPane, BorderLayout.NORTH);
		add(mButtonPane, BorderLayout.CENTER);
	}

	protected void layoutInfoPane()
	{
		/* Create layout */
		mInfoPane.setLayout(new BorderLayout(5, 0));

		/* Message text */
		JTextPane textPane = new JTextPane();
		textPane.setDisabledTextColor(SwingUtil.UIManager.getColor("SplashScreen.foreground"));
		textPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		textPane.setEditable(false);
		// Disabled so the text cannot be selected or focused; the disabled colour set above keeps
		// it in the splash foreground colour.
		textPane.setEnabled(false);
		textPane.setOpaque(false);

		/* Align Text and set the font */
		StyledDocument doc = textPane.getStyledDocument();
		MutableAttributeSet standard = new SimpleAttributeSet();
		StyleConstants.setFontFamily(standard, SwingUtil.UIManager.getFont("Label.font").getFamily());
		StyleConstants.setAlignment(standard, StyleConstants.ALIGN_CENTER);
		// Applied to the still-empty document, before the message is set.
		doc.setParagraphAttributes(0, 0, standard, true);

		textPane.setText(mMessage);
		mInfoPane.add(textPane, BorderLayout.CENTER);
	}

	protected void layoutButtonPane()
	{
		/* Create layout */
		mButtonPane.setLayout(new GridBagLayout());
		GridBagConstraints gbc;

		/* Add buttons */
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 5, 5, 5);
		int gridx = 0;
		// gbc is reused with its default relative position, so each button goes after the previous
		// one in a single row.
		for (JButton btn : mOptionBtns) 
		{
			mButtonPane.add(btn, gbc);
			++gridx;
		}
	}
    
    //synchronized method to notify thread to wake from waiting state
    void unblock() {
    	 // Wakes every thread waiting in block on this pane.
    	 synchronized(this) {
             mUnblocked = true;
             notifyAll();
    	 }
    }
    
    //synchronized method to make thread to wait
    void block() {
    	 // Waits on this pane until unblock, returning at once if unblock already came. An interrupt
    	 // also ends the wait and stays set on the thread. The button actions that unblock run on
    	 // the event thread, so this must not be called there.
    	 synchronized(this) {
             try {
                  while (!mUnblocked)
                       wait();
             }
             catch (InterruptedException e) {
                  Thread.currentThread().interrupt();
             }
             mUnblocked = false;
         }
    }
}
