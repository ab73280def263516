/*
 * Shows a modal, always-on-top login dialog where the user types or picks a name in an editable
 * combo box, logs in as the guest user, or opens a second dialog to delete users. The constructor
 * builds the header, name and button panels from the shared name list. A caller then calls
 * showLoginWindow, which blocks while the dialog is visible because it is modal, and reads
 * getSelectedUserName after it returns. Names are checked against INVALID_CHARS on each key
 * release and again on login, and deletion goes through the inner UserNamesListWindow, which hands
 * the chosen names to the LoginManager.
 */
package com.nortaro.sds.platform.login;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

 /**
  * Shows the UI for logging in and deleting users. User names cannot contain any of the
  * characters in INVALID_CHARS. The guest user can't be deleted.
  *
  */

public class LoginWindow extends JDialog {
	private static final I18nHelper mI18nHelper = new I18nHelper(LoginWindow.class);

	private static final Color BACKGROUND_COLOUR = UIConstants.getWelcomePageBackground();
	private static final Color COMPONENT_COLOUR = new Color(246, 245, 241);
	/**
	 * Computed once when the class loads, as 37.5% of the screen width and 30% of its height; on a
	 * 1920x1080 screen this gives 720x324, used for both dialogs.
	 */
	private static int WIDTH = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth() * 0.375);
	private static int HEIGHT = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight() * .3);
	private static final Dimension LOGIN_DIALOG_DIM = new Dimension(WIDTH, HEIGHT);
	private static final Dimension DELETE_USERS_DIALOG_DIM = new Dimension(WIDTH, HEIGHT);
	private static final String LOGIN_DIALOG_TITLE = mI18nHelper.getMessage("LoginWindow.LOGIN_DIALOG_TITLE");
	private static final String LOGIN_DIALOG_INFO = mI18nHelper.getMessage("LoginWindow.LOGIN_DIALOG_INFO");
	private static final String DELETE_DIALOG_INFO = mI18nHelper.getMessage("LoginWindow.DELETE_DIALOG_INFO");
	private static final String LOGIN_AS_GUEST = mI18nHelper.getMessage("LoginWindow.LOGIN_AS_GUEST");
	private static final String CANCEL = mI18nHelper.getMessage("LoginWindow.CANCEL");
	private static final String DELETE = mI18nHelper.getMessage("LoginWindow.DELETE");
	private static final String LOGIN = mI18nHelper.getMessage("LoginWindow.LOGIN");
	private static final String DELETE_USERS = mI18nHelper.getMessage("LoginWindow.DELETE_USERS");
	private static final String DELETE_DIALOG_TITLE = mI18nHelper.getMessage("LoginWindow.DELETE_DIALOG_TITLE");
	private static final String DELETE_MESG = mI18nHelper.getMessage("LoginWindow.DELETE_MESG");
	private static final String DELETE_ERROR_MSG = mI18nHelper.getMessage("LoginWindow.DELETE_ERROR_MSG");
	private static final String USER_NAME_ERROR_MSG = mI18nHelper.getMessage("LoginWindow.USER_NAME_ERROR_MSG");
	private static final String LOGIN_LABEL_TEXT = mI18nHelper.getMessage("LoginWindow.LOGIN_LABEL_TEXT");
	/**
	 * Taken from the message bundle; every character of this string is forbidden in a user name.
	 */
	private static final String INVALID_CHARS = mI18nHelper.getMessage("LoginWindow.INVALID_CHARS");
	private static final String INVALID_USER_TITLE = mI18nHelper.getMessage("LoginWindow.INVALID_USER_TITLE");

	private static final String EMPTY_USER_NAME_ERROR_MSG = mI18nHelper.getMessage("LoginWindow.EMPTY_USER_NAME_ERROR_MSG");

	/**
	 * Points at this dialog so the anonymous listeners and the inner class can reach the outer
	 * window.
	 */
	private LoginWindow mWindowInstance;
	/**
	 * Private copy of the names; the combo box model and the deletion list are both built from it.
	 */
	private Vector<String> mUserNamesList;
	private JComboBox mNamesDropDownList;
	private JButton mLoginButton, mCancelButton, mDeleteUserButton;
	/**
	 * Holds the last name given to setSelectedUserName; getSelectedUserName reads the combo editor
	 * instead, so the two can differ after typing.
	 */
	private String mSelectedUserName;
	private LoginManager mLoginManagerInstance;

	public LoginWindow(LoginManager loginManager, Vector<String> names) {
		mLoginManagerInstance = loginManager;

		mWindowInstance = this;
		// Copied so later changes to the caller's vector do not reach the combo box model.
		mUserNamesList = new Vector<String>(names);

		setAlwaysOnTop(true);
		setTitle(LOGIN_DIALOG_TITLE);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				closeWindow();
				// Closing the dialog from its title bar ends the whole process with status 0,
				// unlike the guest and login buttons, which only hide and dispose it.
				System.exit(0);
			}
		});

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBackground(BACKGROUND_COLOUR);
		mainPanel.add(makeHeaderLabelPanel(LOGIN_DIALOG_INFO), BorderLayout.NORTH);
		mainPanel.add(makeLoginPanel(), BorderLayout.WEST);
		mainPanel.add(makeButtonPanel(), BorderLayout.SOUTH);

		Container c = this.getContentPane();
		c.add(mainPanel);
		this.setSize(LOGIN_DIALOG_DIM);
		// Being modal, setVisible(true) in showLoginWindow does not return until closeWindow hides
		// the dialog.
		this.setModal(true);
		this.setResizable(false);
	}

	/**
	 * Displays the login window with the current user name selected.
	 * @param name the user name to set as selected upon showing the window
	 * @param showDialog {@code true} to show the login dialog; {@code false}
	 *                          to keep it hidden
	 */
	public void showLoginWindow(String name, boolean showDialog) {
		// The selection is applied even when showDialog is false, so a caller can preset the name
		// without displaying the dialog.
		setSelectedUserName(name);

		if (showDialog) {
			SwingUtil.centerInScreen(this);
			this.setVisible(true);
		}
	}

	/**
	 *Sets the selected user name in the users list and the text field upon
	 * showing the login window
	 */
	public void setSelectedUserName(String name) {
		// A null name is ignored and the previous selection is kept.
		if (name == null)
			return;

		mSelectedUserName = name;
		if (mNamesDropDownList != null)
			mNamesDropDownList.setSelectedItem(mSelectedUserName);

		if (mDeleteUserButton != null) {
			// The guest user always disables the delete button; any other user enables it only
			// when the LoginManager reports both the user and its preference directory exist, and
			// otherwise the button keeps its current state.
			if (mSelectedUserName.equals(LoginManager.GUEST_USER)) {
				mDeleteUserButton.setEnabled(false);
			} else {
				if (mLoginManagerInstance.userExists(mSelectedUserName) &&
						mLoginManagerInstance.userPreferenceDirExists(mSelectedUserName)) {
					mDeleteUserButton.setEnabled(true);
				}
			}
		}
	}

	/**Returns the user name set by the user during login
	 */
	public String getSelectedUserName() {
		// Returns the editor's text, so a typed name that is not in the list is returned as typed.
		return ((String) mNamesDropDownList.getEditor().getItem());
	}

	/**Refreshes internal list of user names with the list provided and displays it.
	 */
	@SuppressWarnings("unchecked")
	public void refreshUsersList(Vector<String> names) {
		// A null list is treated as empty.
		if (names == null) {
			mUserNamesList = new Vector<String>();
		} else {
			mUserNamesList = new Vector<String>(names);
		}

		if (mNamesDropDownList != null) {
			// A fresh DefaultComboBoxModel built from a non-empty vector selects its first
			// element, so the shown selection moves to the first name.
			DefaultComboBoxModel model = new DefaultComboBoxModel(mUserNamesList);
			mNamesDropDownList.setModel(model);
		}
	}

	/**
	 * Hiding then disposing the modal dialog lets the blocked setVisible call in showLoginWindow
	 * return.
	 */
	private void closeWindow() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Used by both the login dialog and the deletion dialog; the message is shown through an
	 * IconText with no icon.
	 */
	private JPanel makeHeaderLabelPanel(final String msg) {
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		panel.setBackground(BACKGROUND_COLOUR);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 0, 10);
		gbc.gridx = 0;
		gbc.gridy = 0;

		IconText instructionalLabel = new IconText(null, msg);
		instructionalLabel.setTextColor(COMPONENT_COLOUR);
		instructionalLabel.setOpaque(false);
		gbl.setConstraints(instructionalLabel, gbc);
		panel.add(instructionalLabel);

		return panel;
	}

	@SuppressWarnings("unchecked")
	private JPanel makeLoginPanel() {
		JPanel loginPanel = new JPanel();
		loginPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
		loginPanel.setBackground(BACKGROUND_COLOUR);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		loginPanel.setLayout(gbl);
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 5, 10, 5);
		gbc.gridx = 0;
		gbc.gridy = 0;

		JLabel label = new JLabel(LOGIN_LABEL_TEXT, SwingConstants.LEFT);
		label.setForeground(COMPONENT_COLOUR);
		gbl.setConstraints(label, gbc);
		loginPanel.add(label);
		gbc.gridx = 1;
		// The model is built on mUserNamesList, so both view the same vector.
		DefaultComboBoxModel model = new DefaultComboBoxModel(mUserNamesList);
		mNamesDropDownList = new JComboBox(model);
		mNamesDropDownList.setEditable(true); // allow user to enter name or
		// select from deletable list
		mNamesDropDownList.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Only SELECTED events are handled; the DESELECTED event fired for the previous
				// item is ignored.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// mDeleteUserButton is still null while this panel is being built, because
					// makeButtonPanel runs after makeLoginPanel in the constructor.
					if (getSelectedUserName().equals(LoginManager.GUEST_USER)) {
						if (mDeleteUserButton != null)
							mDeleteUserButton.setEnabled(false);
					} else if (mDeleteUserButton != null) {
						if (mLoginManagerInstance.userExists(getSelectedUserName()) &&
								mLoginManagerInstance.userPreferenceDirExists(getSelectedUserName())) {
							mDeleteUserButton.setEnabled(true);
						} else
							mDeleteUserButton.setEnabled(false);
					}
				}
			}
		});

		mNamesDropDownList.getEditor().getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				// Enter is left to the default Login button, which runs its own validation.
				if (e.getKeyCode() == KeyEvent.VK_ENTER)
					return;
				ComboBoxEditor editor = mNamesDropDownList.getEditor();
				String text = editor.getItem().toString();
				// Every key release while the text holds a forbidden character pops up the error
				// dialog; the result is not used here.
				isValidName(text, true);
			}
		});
		gbl.setConstraints(mNamesDropDownList, gbc);
		loginPanel.add(mNamesDropDownList);

		gbc.gridx = 0;
		gbc.gridy = 1;
		// An empty label fills row 1, column 0, as a spacer below the name label.
		label = new JLabel("", SwingConstants.LEFT);
		gbl.setConstraints(label, gbc);
		loginPanel.add(label);
		gbc.gridx = 1;

		return loginPanel;
	}

	private JPanel makeButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		buttonPanel.setLayout(new BorderLayout());
		JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel rightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBackground(BACKGROUND_COLOUR);
		leftPanel.setBackground(BACKGROUND_COLOUR);
		rightPanel.setBackground(BACKGROUND_COLOUR);

		mCancelButton = new JButton(LOGIN_AS_GUEST);
		mCancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Putting the guest name in the combo box makes getSelectedUserName return it once
				// the dialog closes.
				mNamesDropDownList.setSelectedItem(LoginManager.GUEST_USER);
				closeWindow();
			}
		});
		leftPanel.add(mCancelButton);
		mDeleteUserButton = new JButton(DELETE_USERS);
		mDeleteUserButton.addActionListener(new ActionListener() {
			// One deletion window object is made per login window; its list is rebuilt every time
			// showUsersForDeletion runs.
			UserNamesListWindow listener = new UserNamesListWindow();

			@Override
			public void actionPerformed(final ActionEvent e) {
				mWindowInstance.setAlwaysOnTop(false);
				listener.showUsersForDeletion();
			}
		});
		leftPanel.add(mDeleteUserButton);
		mLoginButton = new JButton(LOGIN);
		this.getRootPane().setDefaultButton(mLoginButton);
		mLoginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				String userName = (String) mNamesDropDownList.getEditor().getItem();
				// Only text that is empty after trimming is caught here; the error dialog keeps
				// the login window open.
				if (userName != null && userName.trim().equals("")) {
					JOptionPane.showMessageDialog(getContentPane(), EMPTY_USER_NAME_ERROR_MSG, INVALID_USER_TITLE, JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The dialog closes only when no character of INVALID_CHARS appears in the name;
				// otherwise the error dialog is shown and the login window stays open.
				if (isValidName(userName, true))
					closeWindow();
			}
		});
		this.getRootPane().setDefaultButton(mLoginButton);
		rightPanel.add(mLoginButton);
		buttonPanel.add(leftPanel, BorderLayout.WEST);
		buttonPanel.add(rightPanel, BorderLayout.EAST);

		// Releasing Escape clicks the guest button, so Escape logs in as guest.
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				mCancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		return buttonPanel;
	}

	/**
	 * Scans the characters of INVALID_CHARS in order and stops at the first one found in the name;
	 * for example, if '/' were forbidden, "a/b" fails because indexOf returns 1. Null and empty
	 * names count as valid, and show decides whether the error dialog appears.
	 */
	private boolean isValidName(final String name, final boolean show) {
		boolean valid = true;
		if (name != null) {
			for (int i = 0; i < INVALID_CHARS.length(); i++) {
				if (name.indexOf(INVALID_CHARS.charAt(i)) >= 0) {
					if (show) {
						JOptionPane.showMessageDialog(getContentPane(), USER_NAME_ERROR_MSG, INVALID_USER_TITLE, JOptionPane.ERROR_MESSAGE);
					}
					valid = false;
                    break;
				}
			}
		}
		return valid;
	}

	/**
	 * Listens to its own Delete and Cancel buttons and tells them apart by their text.
	 */
	private class UserNamesListWindow implements ActionListener {

		private JList list;
		private JDialog deletableUserListDialog;

		private UserNamesListWindow() {
			initDisplayList();
		}

		private void initDisplayList() {
			// Vector.remove(Object) removes only the first guest entry, so the guest cannot be
			// chosen for deletion.
			Vector<String> v = new Vector<String>(mUserNamesList);
			v.remove(LoginManager.GUEST_USER); // guest user not deletable
			list = new JList(v);
			// Preselecting the first name gives Delete a target whenever the list is not empty.
			if (list.getModel().getSize() > 0) {
				list.setSelectedIndex(0);
			}
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			JButton button = (JButton) e.getSource();
			if (button.getText().equals(DELETE)) {
				Object[] options = { CANCEL, DELETE };
				// The selection is read before the confirm dialog opens; a JList allows multiple
				// selection by default, so several names can be deleted at once.
				Object[] selectedNames = list.getSelectedValues();
				// Options are ordered {CANCEL, DELETE}, so n is 0 for Cancel and 1 for Delete, and
				// Cancel is the default choice.
				int n = JOptionPane.showOptionDialog(null, DELETE_MESG, DELETE_DIALOG_TITLE, JOptionPane.YES_NO_CANCEL_OPTION,
						JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
				// If the [x] was pressed, then n will be -1
				if (n < 0)
					return;
				String retValue = (String) options[n];
				if (retValue.equals(DELETE)) {
					// Success disables the delete button, while failure shows an error; either way
					// the deletion dialog then closes.
					if (mLoginManagerInstance.deleteUser(selectedNames)) {
						mDeleteUserButton.setEnabled(false);
					} else {
						JOptionPane.showMessageDialog(mWindowInstance.getContentPane(), DELETE_ERROR_MSG, DELETE_DIALOG_TITLE,
								JOptionPane.ERROR_MESSAGE);
					}
					// Choosing Cancel in the confirm dialog leaves the deletion dialog open for
					// another choice.
					closeWindow();
				}
			} else
				closeWindow();
		}

		/**
		 * Disposes only the deletion dialog; the login dialog stays open.
		 */
		private void closeWindow() {
			deletableUserListDialog.setVisible(false);
			deletableUserListDialog.dispose();
		}

		private void showUsersForDeletion() {
			// Rebuilt here so the list reflects any names set by refreshUsersList since the last
			// time it was shown.
			initDisplayList();
			JPanel mainPanel = new JPanel();
			mainPanel.setOpaque(false);
			mainPanel.setLayout(new BorderLayout());
			mainPanel.setBackground(BACKGROUND_COLOUR);
			mainPanel.add(makeHeaderLabelPanel(DELETE_DIALOG_INFO), BorderLayout.NORTH);
			mainPanel.add(makeNameListPanel(), BorderLayout.CENTER);
			mainPanel.add(makeButtonPanel(), BorderLayout.SOUTH);
			// Owned by the login window and modal, so setVisible(true) below blocks until one of
			// the buttons or the title bar closes it.
			deletableUserListDialog = new JDialog(mWindowInstance);
			deletableUserListDialog.getContentPane().add(mainPanel);
			deletableUserListDialog.getContentPane().setBackground(BACKGROUND_COLOUR);
			deletableUserListDialog.setTitle(DELETE_DIALOG_TITLE);
			deletableUserListDialog.setModal(true);
			deletableUserListDialog.setSize(DELETE_USERS_DIALOG_DIM);
			deletableUserListDialog.setLocationRelativeTo(mWindowInstance);
			deletableUserListDialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					closeWindow();
				}
			});
			deletableUserListDialog.setResizable(false);
			deletableUserListDialog.setVisible(true);
		}

		private JPanel makeNameListPanel() {
			GridBagLayout gbl = new GridBagLayout();
			JPanel panel = new JPanel(gbl);
			panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 0, 20));
			panel.setBackground(BACKGROUND_COLOUR);

			JScrollPane scrollPane = new JScrollPane(list);
			scrollPane.setOpaque(false);
			int width = DELETE_USERS_DIALOG_DIM.width;
			int height = DELETE_USERS_DIALOG_DIM.height;
			// The preferred size equals the whole dialog size; fill BOTH with both weights set
			// lets the scroll pane take the centre space of the panel.
			scrollPane.setPreferredSize(new Dimension(width, height));

			GridBagConstraints gbc = new GridBagConstraints();
			gbc.weightx = 1;
			gbc.weighty = 1;
			gbc.fill = GridBagConstraints.BOTH;
			gbc.insets = new Insets(0, 0, 0, 0);
			gbl.setConstraints(scrollPane, gbc);

			panel.add(scrollPane);
			return panel;
		}

		private JPanel makeButtonPanel() {
			// Both buttons share this object as listener, and actionPerformed tells them apart by
			// their text.
			JButton deleteButton = new JButton(DELETE);
			deleteButton.addActionListener(this);
			JButton cancelButton = new JButton(CANCEL);
			cancelButton.addActionListener(this);
			JPanel buttonPanel = new JPanel();
			buttonPanel.setOpaque(false);
			buttonPanel.setBackground(BACKGROUND_COLOUR);
			buttonPanel.add(cancelButton);
			buttonPanel.add(deleteButton);
			return buttonPanel;
		}
	}
}
