/*
 * Stores java.util.prefs preferences as a tree of directories, one per node, each holding a
 * preferences.properties file with that node's keys. Two lazily created static roots live under
 * the directory named by the preferences.dir system property: the system root in a system
 * subdirectory, the user root in user/<current user>, where the current user is read from the
 * system root's user key. Each node loads its file into an in-memory map when it is built and
 * again on sync, serves reads and writes from that map, and rewrites its file on flush. Children
 * that exist only on disk join the tree once forceLoadChildren walks the directories.
 */
package com.nortaro.sds.global.preferences;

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
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Abi implementation of java.util.prefs.Preferences. This implementation
 * stores the preferences in a file.
 */

public class AbiPreferences  extends AbstractPreferences {

    private static final Logger LOG = Logger.getLogger("com.nortaro.sds.global.preferences");

    private static final String PREFERENCES_FILE = "preferences.properties";
    private static final String PREFERENCES_DIR  = "preferences.dir";
    private static final String PREFERENCES      = "Preferences";
    private static final String USER             = "user";
    private static final String SYSTEM           = "system";
    private static final String DEFAULT          = "default";


    /**
     * Shared by every caller; getUserRoot replaces it when the current user changes.
     */
    private static AbiPreferences sUserRoot;
    private static AbiPreferences sSystemRoot;
    /**
     * Name of the user whose directory the cached user root uses; empty while the system root is
     * being built.
     */
    private static String        sCurrentUser;

    /**
     * In-memory key to value map that serves all reads and writes between sync and flush.
     */
    protected HashMap mEntries = new HashMap();
    /**
     * Names handed out through childSpi; only these are reported as children.
     */
    protected Set     mChildrens = new HashSet();
    protected boolean mIsUserNode;
    protected String  mHomeDirectory;

    public static Preferences getUserRoot() {
        // The cached user root is kept only while sCurrentUser matches the user key held in memory
        // by the system root. Putting a different user there makes the next call build a root in
        // that user's directory. A system root without a user key defaults to sCurrentUser, so it
        // counts as a match.
        if (sUserRoot == null) {
            sUserRoot = new AbiPreferences(false);
        } else if(!sCurrentUser.equals(
                getSystemRoot().get(USER, sCurrentUser)))
        {
            // If the currently logged in user and the user in
            // the preferences.properties file under the system
            //  root are NOT the same then ignore the cached instance
            sUserRoot = new AbiPreferences(false);
        }

        return sUserRoot;
    }

    public static Preferences getSystemRoot() {
        if (sSystemRoot == null) {
            sSystemRoot = new AbiPreferences(true);
        }
        return sSystemRoot;
    }

    protected AbiPreferences(boolean systemPreferences) {
        // A null parent and an empty name make this a root node.
        super(null, "");

        String prefDirectory = System.getProperty(PREFERENCES_DIR);
        // Must run before createRootDirectory, which builds the user path from sCurrentUser. For
        // the user root this call may create the system root, whose constructor sets sCurrentUser
        // to an empty string before this assignment replaces it.
        sCurrentUser         = getCurrentUserFromSystem(systemPreferences);
        mIsUserNode          = !systemPreferences;
        // With preferences.dir set to /data/prefs and user default, the user root becomes
        // /data/prefs/user/default and the system root /data/prefs/system. If preferences.dir is
        // unset, the replace call throws NullPointerException.
        mHomeDirectory       = createRootDirectory(prefDirectory, systemPreferences);

        updateWithFileSystem();
    }

    private AbiPreferences(AbiPreferences parent, String name) {
        super(parent, name);

        // A child of /data/prefs/system named a lives in /data/prefs/system/a; the directory is
        // created if absent.
        mHomeDirectory = createHomeDirectory(
             parent.getHomeDirectory() + File.separator + name);

        // A node is a user node if it lives below the user root directory
        mIsUserNode = (sUserRoot != null
                && mHomeDirectory.indexOf(sUserRoot.mHomeDirectory) >= 0);

        updateWithFileSystem();
    }

    public boolean isUserNode() {
        return mIsUserNode;
    }

    public static void ForceLoadChildren(Preferences prefs) {
        ((AbiPreferences) prefs).forceLoadChildren();
    }

    protected synchronized void forceLoadChildren() {
       // Each subdirectory goes through node(), which calls childSpi for names not yet cached, so
       // names on disk enter mChildrens and their files are loaded. Plain files such as
       // preferences.properties are skipped.
       File subDirs[] = (new File(getHomeDirectory())).listFiles();
       for(int i = 0; i < subDirs.length; i++) {
           if(subDirs[i].isDirectory()) {
               AbiPreferences child =
                   (AbiPreferences) node(subDirs[i].getName());
               child.forceLoadChildren();
           }
       }
    }

    protected String getHomeDirectory() {
        return mHomeDirectory;
    }

    private String createRootDirectory(String path, boolean systemPreferences)
    {
        // System roots get no per-user path segment.
        String user = systemPreferences ? "" :
            sCurrentUser + File.separator;

        String p = path.replace('/', File.separatorChar) + File.separator +
                   (systemPreferences ? SYSTEM : USER) + File.separator +
                   user;

        File dir = new File(p);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    private String createHomeDirectory(String path) {
        File dir = new File(path.replace('/', File.separatorChar));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir.getAbsolutePath();
    }

    private String getCurrentUserFromSystem(boolean systemPreferences) {
        if (systemPreferences) {
            return "";
        }

        Preferences preferences = getSystemRoot();
        try {
            // Syncing first merges the system file from disk, so a user name written by another
            // run is seen. Without a user key the name is default.
            preferences.sync();
        } catch (BackingStoreException e) {
            e.printStackTrace(System.err);
        }
        return preferences.get(USER, DEFAULT);
    }

    private void updateWithFileSystem() {
        Properties properties = new Properties();
        FileInputStream in = null;

        try {
            in = new FileInputStream(
                mHomeDirectory + File.separator + PREFERENCES_FILE);
            properties.load(in);

            Enumeration enumeration = properties.keys();

            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();

                mEntries.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) { }
            }
        }
    }

    protected String[] childrenNamesSpi()
        throws BackingStoreException {
        // Lists only names added through childSpi in this run, not directories merely present on
        // disk.
        return (String[])mChildrens.toArray(new String[mChildrens.size()]);
    }

    protected AbstractPreferences childSpi(String name)
    {
        // Recorded before the node is built so childrenNamesSpi sees it.
        mChildrens.add(name);
        return new AbiPreferences(this, name);
    }

    protected String getSpi(String key)
    {
        return (String)mEntries.get(key);
    }

    protected String[] keysSpi()
        throws BackingStoreException
    {
        return (String[])mEntries.keySet().toArray(
                new String[mEntries.keySet().size()]);
    }

    protected void putSpi(String key, String value) {
        mEntries.put(key, value);
    }

    /**
     * The properties file and the then empty node directory are deleted, and the name is dropped
     * from the parent's mChildrens.
     */
    protected void removeNodeSpi() throws BackingStoreException
    {
        File file = new File(mHomeDirectory + File.separator + PREFERENCES_FILE);
        file.delete();
        new File(mHomeDirectory).delete();
        ((AbiPreferences) parent()).mChildrens.remove(name());
        // A fresh map drops every entry the removed node still held.
        mEntries = new HashMap();
    }

    protected void removeSpi(String key) {
        mEntries.remove(key);
    }

    protected void syncSpi()
        throws BackingStoreException
    {
        updateWithFileSystem();
    }

    protected void flushSpi()
        throws BackingStoreException
    {
        LOG.log(Level.FINE, "flushSpi - START");
        // Copies every in-memory entry and writes the file anew, replacing its previous contents.
        // An IOException is printed to standard error and the method returns normally.
        Properties properties = new Properties();
        Iterator   iter       = mEntries.keySet().iterator();

        while (iter.hasNext()) {
            String key   = (String) iter.next();
            String value = (String) mEntries.get(key);
            LOG.log(Level.FINER, "key:" + key + " -- value:" + value);

            properties.put(key, value);
        }

        FileOutputStream out = null;
        try {
            String fileName = mHomeDirectory + File.separator + PREFERENCES_FILE;
            LOG.log(Level.FINER, "persisting under:" + fileName);
            out = new FileOutputStream(fileName);
            // PREFERENCES becomes the comment line at the top of the file.
            properties.store(out, PREFERENCES);
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } finally {
            if (out != null) {
                try { out.close(); } catch (IOException e) { e.printStackTrace(System.err); }
            }
        }
        LOG.log(Level.FINE, "flushSpi - DONE");
    }
}
