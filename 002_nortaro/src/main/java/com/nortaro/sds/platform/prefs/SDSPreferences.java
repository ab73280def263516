package com.nortaro.sds.platform.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Preferences kept as a directory tree under the preferences.dir system property, with each node's
 * entries in its preferences.properties file. Entries live in memory and reach disk only on flush.
 */
public class SDSPreferences extends AbstractPreferences {

    private static final Logger LOGGER = Logger.getLogger(SDSPreferences.class);

    private static final String PREFERENCES_FILE = "preferences.properties";
    private static final String PREFERENCES_DIR = "preferences.dir";
    private static final String PREFERENCES = "Preferences";

    private static final String USER = "user";
    private static final String SYSTEM = "system";
    private static final String DEFAULT = "default";

    private static SDSPreferences sUserRoot;
    private static SDSPreferences sSystemRoot;
    private static String sCurrentUser;

    protected HashMap mEntries = new HashMap();
    protected Set mChildrens = new HashSet();
    protected boolean mIsUserNode;

    protected String mHomeDirectory;


    /**
     * The user root is rebuilt when the system root's "user" entry names someone other than
     * sCurrentUser. A missing entry defaults to sCurrentUser, so the current root is kept.
     */
    public static Preferences getUserRoot() {
        if (sUserRoot == null) {
            sUserRoot = new SDSPreferences(false); // This preferences is an user one
        } else {
            //verify that the user based on the system entry for the current user is the same as the current user
            if (!sCurrentUser.equals(getSystemRoot().get(USER, sCurrentUser))) {
                sUserRoot = new SDSPreferences(false); // Create a new root because the user
                // have changed
            }
        }
        return sUserRoot;
    }


    public static Preferences getSystemRoot() {
        if (sSystemRoot == null) {
            sSystemRoot = new SDSPreferences(true); // This preferences is a system one
        }
        return sSystemRoot;
    }


    /**
     * Lookup order is user node, then system node, then defaultValue. For example, with system
     * "units=mm" and no user entry the result is "mm"; a user "units=in" gives "in".
     */
    public static String getUserPreference(final String node, final String key, final String defaultValue) {
        // This implementation has to respect the user/system preference policy
        // so the system value serves as the default for the user value
        String defaultSystemValue = getSystemRoot().node(node).get(key, defaultValue);
        return getUserRoot().node(node).get(key, defaultSystemValue);
    }


    public static void setUserPreference(final String nodeName, final String key, final String value) {
        getUserRoot().node(nodeName).put(key, value);
    }


    protected SDSPreferences(final boolean systemPreferences) {
        super(null, ""); // "null" indicates that the object is the root
        String prefDirectory = System.getProperty(PREFERENCES_DIR);

        // This must be set before createRootDirectory, which puts the user name into the path. For
        // a user root the call first builds the system root, whose constructor sets sCurrentUser
        // to "", and this assignment then overwrites it.
        sCurrentUser = getCurrentUserFromSystem(systemPreferences);

        mIsUserNode = !(systemPreferences);
        mHomeDirectory = createRootDirectory(prefDirectory, systemPreferences);
        updateWithFileSystem();
    }


    private SDSPreferences(final SDSPreferences parent, final String name) {
        super(parent, name);
        // Every node created, even one that is only looked up, gets a directory on disk.
        mHomeDirectory = createHomeDirectory(parent.getHomeDirectory() + File.separator + name);

        // User or system node is defined by the root object, not by his childrens :
        // If the home directory of the object is relative to the user home directory
        // then they are user preferences and not system ones!
        getUserRoot();
        // getUserRoot above ensures sUserRoot exists before its directory is read. A node is a
        // user node when the user root's directory occurs in its own path.
        mIsUserNode = mHomeDirectory.indexOf(sUserRoot.mHomeDirectory) >= 0;
        updateWithFileSystem();
    }


    public boolean isUserNode() {
        return (mIsUserNode);
    }


    public static void ForceLoadChildren(final Preferences prefs) {
        ((SDSPreferences) prefs).forceLoadChildren();
    }


    /**
     * childrenNamesSpi reports only names created through childSpi. This walks the subdirectories
     * on disk and creates a node for each, recursively, so stored children become visible.
     */
    protected synchronized void forceLoadChildren() {
        File[] subDirs = new File(getHomeDirectory()).listFiles();

        for (int i = 0; i < subDirs.length; i++) {
            if (subDirs[i].isDirectory()) {
                SDSPreferences child = (SDSPreferences) node(subDirs[i].getName());
                child.forceLoadChildren();
            }
        }
    }


    /**
     * The home directory have to be like this :
     *
     * <PREFERENCES_DIR>/<system/user>/<username>/...
     *
     * Note : For system preferences, the username part is empty.
     *
     */
    protected String getHomeDirectory() {
        return mHomeDirectory;
    }


    private String createRootDirectory(final String path, final boolean systemPreferences) {
        // For example, preferences.dir "/prefs" gives "/prefs/system" for the system root and
        // "/prefs/user/<user>" for a user root. The property must be set, since path is
        // dereferenced.
        String user = systemPreferences ? "" : (sCurrentUser + File.separator);
        String p = path.replace('/', File.separatorChar) + File.separator
                + (systemPreferences ? SYSTEM : USER) + File.separator + user;

        File dir = new File(p);

        if (!dir.exists()) {
            dir.mkdirs(); // create it
        }

        return dir.getAbsolutePath();
    }


    private String createHomeDirectory(final String path) {
        File dir = new File(path.replace('/', File.separatorChar));
        if (!dir.exists()) {
            dir.mkdirs(); // create it
        }

        return dir.getAbsolutePath();
    }


    private String getCurrentUserFromSystem(final boolean systemPreferences) {
        if (systemPreferences) {
            return "";
        }

        // The system root is synced first so its "user" entry is read fresh from disk; "default"
        // is used when none is stored.
        Preferences preferences = getSystemRoot();
        try {
            preferences.sync();
        } catch (BackingStoreException e) {
            e.printStackTrace(System.err);
        }
        return preferences.get(USER, DEFAULT);
    }


    /**
     * File values overwrite entries in mEntries, but keys absent from the file are kept. A missing
     * or unreadable file leaves the entries unchanged.
     */
    private void updateWithFileSystem() {
        Properties properties = new Properties();
        try {
            FileInputStream in = new FileInputStream(mHomeDirectory + File.separator + PREFERENCES_FILE);
            try {
                properties.load(in);
            } finally {
                in.close();
            }

            Enumeration enu = properties.keys();
            while (enu.hasMoreElements()) {
                String key = (String) enu.nextElement();

                mEntries.put(key, properties.getProperty(key));
            }

        } catch (IOException e) {
            // no stored preferences file for this node yet
        }
    }


    /**
     * Only names created through childSpi; see forceLoadChildren.
     */
    protected String[] childrenNamesSpi() throws BackingStoreException {
        return ((String[]) mChildrens.toArray(new String[mChildrens.size()]));
    }


    protected AbstractPreferences childSpi(final String name) {
        mChildrens.add(name);
        return new SDSPreferences(this, name);
    }


    protected String getSpi(final String key) {
        return (String) mEntries.get(key);
    }


    protected String[] keysSpi() throws BackingStoreException {
        return ((String[])mEntries.keySet().toArray(new String[mEntries.keySet().size()]));
    }


    protected void putSpi(final String key, final String value) {
        mEntries.put(key, value);
    }


    /**
     * The properties file and the node directory are removed, and the parent forgets the name.
     */
    protected void removeNodeSpi() throws BackingStoreException {
        // Remove the file that contains all preferences
        File file = new File(mHomeDirectory + File.separator + PREFERENCES_FILE);
        file.delete();
        new File(mHomeDirectory).delete();
        ((SDSPreferences) parent()).mChildrens.remove(name());

        // Reset the HashMap on this node
        mEntries = new HashMap();
    }


    protected void removeSpi(final String key) {
        mEntries.remove(key);
    }


    protected void syncSpi() throws BackingStoreException {
        // Reload from FS
        updateWithFileSystem();
    }


    /**
     * Writes every in-memory entry, replacing the whole file. A write failure is printed and
     * thrown as a BackingStoreException, so flush reports it.
     */
    protected void flushSpi() throws BackingStoreException {
        LOGGER.debug("flushSpi - START");
        // A removed node is not written back.
        if (isRemoved()) return;

        // Save to FS
        Properties properties = new Properties();

        Iterator iter = mEntries.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) mEntries.get(key);
            LOGGER.debug("key:" + key + " -- value:" + value);

            properties.put(key, value);
        }
        try {
            String fileName = mHomeDirectory + File.separator + PREFERENCES_FILE;
            LOGGER.debug("persisting under:" + fileName);
            FileOutputStream out = new FileOutputStream(fileName);
            try {
                properties.store(out, PREFERENCES);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
            throw new BackingStoreException(e);
        }
        LOGGER.debug("flushSpi - DONE");

    }

}
