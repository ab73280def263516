/*
 * A modal Swing dialog that asks for a login name and a password. The static initializer runs
 * once, when the class is first used. It switches to the system look and feel and sets the button
 * and label texts. The constructor builds the layout and wires the listeners. showDialog() fills
 * the fields from the logged-in user, if there is one, and then blocks while the dialog is
 * visible. quit() hides the dialog, and the caller then reads isOK() and the two fields. Releasing
 * a key in either field re-checks whether OK may be pressed.
 */
package com.nortaro.core.security.auth;

import com.nortaro.core.error.display.ErrorDialog;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

class SwingAuthorizationDialog extends JDialog
{
	/**
	 * Passed to the JTextField constructor as a column count, which sets the preferred width; it
	 * does not cap how many characters can be typed.
	 */
	final static int skMaxCharsForLogin = 20;
	final static int skMaxCharsForPassword = 20;
	private static final String skDefaultLoginName = "";
	final static String skDefaultPassword = "";
	private static String labelCancel;
	private static String labelOK;
	private static String labelLogin;
	private static String labelPassword;
	/**
	 * Set to true only by the OK listener; reset() and Cancel set it to false. Closing the window
	 * leaves it unchanged, so closing before OK reports false.
	 */
	private boolean mDoOK = false;
	private JButton mOKButton = null;

	JTextField mLoginNameField = new JTextField(skMaxCharsForLogin);
	JPasswordField mPasswordField = new JPasswordField(skMaxCharsForPassword);
	final JPanel m_userInputPanel = new JPanel();

	/**
	 * Runs before any instance exists, so the instance fields' components are created under the
	 * look and feel chosen here.
	 */
	static
	{
		try
		{
			// Query the current look and feel, then switch to the system look and feel.
			UIManager.getLookAndFeel();
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Throwable e)
		{
			// The failure is shown but not rethrown, so the label texts below are still assigned
			// and the class initializes.
			new ErrorDialog(e).show();
		}

		labelCancel = "Cancel";
		labelOK = "OK";
		labelLogin = "Login Name";
		labelPassword = "Password";
	}

	/**
	 * Called once from the constructor; it restores the empty defaults, names both fields so they
	 * can be found through getName(), and clears the OK flag.
	 */
	private void reset()
	{
		mLoginNameField.setText(skDefaultLoginName);
		mLoginNameField.setName("LoginNameField");

		mPasswordField.setText(skDefaultPassword);
		mPasswordField.setName("PasswordField");

		mDoOK = false;
	}

	/**
	 * Fields and button state are settled before setVisible(true). Because the dialog is modal,
	 * that call blocks until quit() hides it, so isOK() is final when this method returns.
	 */
	void showDialog()
	{
		setDialogFields();
		enableButtons();
		toFront();
		setVisible(true);
	}

	/**
	 * If the proxy yields a logged-in user, the name is shown read-only and focus goes to the
	 * password. The read-only state persists on this instance across later calls.
	 */
	private void setDialogFields()
	{
		LoggedInUserServer loggedin = (LoggedInUserServer) ProxyFactory.instance().getSyncSPProxy("LoggedInUserServer");
		if (loggedin != null)
		{
			User user = loggedin.getLoggedInUser();

			if (user != null)
			{
				Logger.global.info("SwingAuthorizationDialog.SwingAuthorizationDialog: " + user.getLoginName());

				mLoginNameField.setText(user.getLoginName());
				mLoginNameField.setEditable(false);
				mPasswordField.grabFocus();
			}
		}

		// Still editable means no logged-in user was applied, so both fields are cleared and the
		// user must type a name.
		if (mLoginNameField.isEditable())
		{
			mPasswordField.setText("");
			mLoginNameField.setText("");
			mLoginNameField.grabFocus();
		}
	}

	/**
	 * OK is enabled only when both fields are non-empty; for example, name "bob" with an empty
	 * password leaves it disabled.
	 */
	void enableButtons()
	{
		String password = new String(mPasswordField.getPassword());
		if ((password.length() > 0) && (mLoginNameField.getText().length() > 0))
		{
			mOKButton.setEnabled(true);
		}
		else
		{
			mOKButton.setEnabled(false);
		}
	}

	/**
	 * Hiding the dialog releases the blocked setVisible(true) in showDialog(); dispose() then
	 * frees its native resources.
	 */
	private void quit()
	{
		setVisible(false);
		dispose();
	}

	SwingAuthorizationDialog(Frame frame, String title)
	{
		// The true argument makes the dialog modal, which showDialog() relies on to block.
		super(frame, title, true);

		reset();
		JButton cancelButton = new JButton(labelCancel);
		cancelButton.setName("CANCELbutton");
		mOKButton = new JButton(labelOK);
		mOKButton.setName("OKbutton");
		// Starts disabled; enableButtons() recomputes it when the dialog is shown and on every key
		// release.
		mOKButton.setEnabled(false);

		addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent e)
				{
					quit();
				}
			});

		cancelButton.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The flag is set before quit(), because quit() resumes the caller, which
					// reads isOK() straight away.
					mDoOK = false;
					quit();
				}
			});

		mOKButton.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					mDoOK = true;
					quit();
				}
			});

		KeyListener keyListener = new KeyListener()
				{
					@Override
					public void keyTyped(KeyEvent e) {}

					@Override
					public void keyPressed(KeyEvent e) {}

					// Runs on release, after the keystroke has been applied to the field, so the
					// emptiness check sees the current text.
					@Override
					public void keyReleased(KeyEvent e)
					{
						enableButtons();

						if (e.getKeyChar() == '\n')
						{
							// If the fields are still incomplete the button is disabled, and a
							// programmatic click on it has no effect.
							mOKButton.doClick();
						}
					}
				};

		mPasswordField.addKeyListener(keyListener);
		mLoginNameField.addKeyListener(keyListener);

		mPasswordField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray));
		mLoginNameField.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.lightGray, Color.darkGray));

		// Pressing Enter anywhere in the dialog also activates OK when it is enabled.
		getRootPane().setDefaultButton(mOKButton);

		// Prettify the panel
		// add a bit of space all around.
		Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		// add a 3D etched edge
		Border etchedBorder = BorderFactory.createEtchedBorder();
		// put them together
		Border compoundBorder = BorderFactory.createCompoundBorder(emptyBorder, etchedBorder);
		// add some more space all around;
		emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
		// and put them together
		compoundBorder = BorderFactory.createCompoundBorder(compoundBorder, emptyBorder);

		JLabel loginNameLabel = new JLabel(labelLogin);
		JLabel passwordLabel = new JLabel(labelPassword);

		loginNameLabel.setForeground(Color.black);
		passwordLabel.setForeground(Color.black);

		m_userInputPanel.setBorder(compoundBorder);
		m_userInputPanel.setLayout(new GridBagLayout());
		// Column 0 holds the labels and column 1 the fields. Row 0 is the login name and row 1 the
		// password; only row 0 has a top inset.
		m_userInputPanel.add(loginNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 0, 6), 0, 0));
		m_userInputPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 6, 0, 6), 0, 0));
		m_userInputPanel.add(mLoginNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(6, 6, 0, 6), 0, 0));
		m_userInputPanel.add(mPasswordField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 6, 0, 6), 0, 0));

		// put the OK and cancel buttons in a separate Panel
		JPanel buttonPanel = new JPanel();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// The leading glue absorbs the extra width, so OK and Cancel sit at the right, 10 pixels
		// apart.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(mOKButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 20, 5, 20));

		Container contentPane = getContentPane();
		contentPane.add(m_userInputPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

		// Sizes the dialog to its components' preferred sizes before it is first shown.
		pack();
	}

	/**
	 * Only meaningful after showDialog() has returned.
	 */
	boolean isOK()
	{
		return mDoOK;
	}

}
