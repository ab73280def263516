package com.nortaro.sds.platform.login;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;
import java.util.prefs.Preferences;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Knows the users who have preferences on this machine (one folder each under
 * &lt;preferences.dir&gt;/user) and asks, through the LoginWindow, who is working now.
 */
public class LoginManager
{
	private static final Logger LOGGER = Logger.getLogger(LoginManager.class);

	public static final String GUEST_USER = "Guest";

	private static final String PREFERENCES_DIR = "preferences.dir";
	private static final String USER_DIR = "user";

	private static LoginManager sInstance;

	private String mUserName = GUEST_USER;
	private LoginWindow mLoginWindow;

	private LoginManager()
	{
	}

	public static synchronized LoginManager getInstance()
	{
		if (sInstance == null)
			sInstance = new LoginManager();
		return sInstance;
	}

	/**
	 * Shows the login window with the user named in the system preferences selected, and keeps
	 * the name chosen there (the guest user for an empty choice).
	 */
	public void doLogin()
	{
		mLoginWindow = new LoginWindow(this, getUserNames());
		mLoginWindow.showLoginWindow(Preferences.systemRoot().get("user", GUEST_USER), true);
		String name = mLoginWindow.getSelectedUserName();
		mUserName = (name == null || name.trim().length() == 0) ? GUEST_USER : name.trim();
		mLoginWindow = null;
	}

	public String getUserName()
	{
		return mUserName;
	}

	public boolean userExists(String name)
	{
		return name != null && getUserNames().contains(name);
	}

	public boolean userPreferenceDirExists(String name)
	{
		return getUserPreferenceDir(name).isDirectory();
	}

	/**
	 * Deletes the preference folders of the given users (the guest user is never deleted).
	 *
	 * @return true when every folder is gone
	 */
	public boolean deleteUser(Object[] names)
	{
		boolean deleted = true;
		for (int i = 0; i < names.length; i++)
		{
			if (names[i] == null || GUEST_USER.equals(names[i]))
				continue;
			File dir = getUserPreferenceDir(names[i].toString());
			try
			{
				FileUtils.deleteDirectory(dir);
			}
			catch (Exception e)
			{
				LOGGER.error("preferences of user " + names[i] + " could not be deleted", e);
				deleted = false;
			}
		}
		if (mLoginWindow != null)
			mLoginWindow.refreshUsersList(getUserNames());
		return deleted;
	}

	/**
	 * @return the guest user, then the users with a preference folder, sorted
	 */
	private Vector<String> getUserNames()
	{
		Vector<String> names = new Vector<String>();
		names.add(GUEST_USER);
		String[] dirs = getUsersDir().list();
		if (dirs != null)
		{
			Arrays.sort(dirs);
			for (int i = 0; i < dirs.length; i++)
			{
				if (!GUEST_USER.equals(dirs[i]) && new File(getUsersDir(), dirs[i]).isDirectory())
					names.add(dirs[i]);
			}
		}
		return names;
	}

	private File getUsersDir()
	{
		return new File(System.getProperty(PREFERENCES_DIR, "."), USER_DIR);
	}

	private File getUserPreferenceDir(String name)
	{
		return new File(getUsersDir(), name);
	}
}
