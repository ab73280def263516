/*
 * JUnit 3 tests that drive the store through the standard Preferences entry points. For flush,
 * sync and user switching they also read the preferences.properties files under the
 * preferences.dir directory. Roots are static, so within one JVM keys put by one test stay visible
 * to later tests on the same node. The file checks assume Preferences resolves to AbiPreferences.
 * mCurrentUser mirrors the user key written to the system root so createRelativePrefPath can
 * rebuild a user directory.
 */
package com.nortaro.sds.global.preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import junit.framework.TestCase;
import junit.textui.TestRunner;

/**
 * Test suite for AbiPreferences.
 */

public class AbiPreferencesTest extends TestCase {
    private static String PREF_DIR;
    private        String mCurrentUser = "default";

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        TestRunner.run(AbiPreferencesTest.class);
    }

    public void setUp() {
        // Read again before each test; null when the property is absent, which
        // testPrefencesDirEnvVariable reports.
        PREF_DIR = System.getProperty("preferences.dir");
    }

    public void tearDown() {
    }

    public void testPrefencesDirEnvVariable() {
        assertNotNull("preferences.dir env not set", PREF_DIR);
    }

    public void testUserNode() {
        Preferences prefs = Preferences.userRoot();

        assertNotNull("Prefs are NULL", prefs);
        assertTrue("Not a user node", prefs.isUserNode());
        assertFalse("Wrong system node", !prefs.isUserNode());
    }

    public void testSystemNode() {
        Preferences prefs = Preferences.systemRoot();

        assertNotNull("Prefs are NULL", prefs);
        assertTrue("Not a system node", !prefs.isUserNode());
        assertFalse("Wrong user node", prefs.isUserNode());
    }

    public void testKeys() {
        Preferences prefs = Preferences.userRoot();
        prefs.put("Color", "0,0,0");
        prefs.put("Font", "Helvetica");
        prefs.put("Name", "Ralph");

        String[] keys = null;
        try {
            // keys comes from the user root's in-memory map, so no flush is needed first.
            keys = prefs.keys();
        } catch (BackingStoreException e) {
            e.printStackTrace(System.err);
        }

        assertTrue("No Color", stringArrayContains(keys, "Color"));
        assertTrue("No Font", stringArrayContains(keys, "Font"));
        assertTrue("No Name", stringArrayContains(keys, "Name"));
    }

    /**
     * Scans the whole array; array must be non-null.
     */
    private static boolean stringArrayContains(String[] array, String word) {
        boolean found = false;
        int     count = array.length;

        for (int i = 0; i < count; i++) {
            if (array[i].equals(word)) {
                found = true;
            }
        }

        return found;
    }

    public void testPut() {

        try {
            Preferences prefs = Preferences.userRoot();
            prefs.put("Color", "0,0,0");
            prefs.put("Font", "Helvetica");
            prefs.put("Folder", "C:/folder");
            prefs.put("Name", "Ralph");
            prefs.put("Age", "30");
            // The five keys put here replace any same-named keys put earlier, for example by
            // testKeys, so those do not raise the count.
            assertEquals("Number of keys wrong", 5, prefs.keys().length);
        } catch (BackingStoreException e) {
            e.printStackTrace(System.err);
            fail("BackingStoreException was catched");
        }
    }

    public void testPutAndGet() {

        try {
            // Resolves to /com/nortaro/sds/global/preferences under the current user root.
            Preferences prefs = Preferences.userNodeForPackage(this.getClass());

            prefs.put("One", "1");
            prefs.put("Two", "2");

            assertEquals("One not found,", "1", prefs.get("One", "0"));
            assertEquals("One not found,", "2", prefs.get("Two", "0"));

            // With user default this writes
            // PREF_DIR/user/default/com/nortaro/sds/global/preferences/preferences.properties.
            prefs.flush();
            prefs = null;

            prefs = Preferences.userNodeForPackage(this.getClass());

            assertEquals("One not found,", "1", prefs.get("One", "0"));
            assertEquals("One not found,", "2", prefs.get("Two", "0"));
        } catch (BackingStoreException e) {
            e.printStackTrace(System.err);
            fail("Exception was caught");
        }
    }

    public void testPackage() {
        Preferences prefs   = Preferences.userNodeForPackage(this.getClass());
        Preferences parent  = prefs.parent();
        // The parent is /com/nortaro/sds/global, and node("preferences") returns the same cached
        // child, so its get sees the puts without a flush.
        Preferences pchild  = parent.node("preferences");

        prefs.put("Color", "0,0,0");
        prefs.put("Folder", "C:/folder");

        assertEquals("node name is wrong", prefs.absolutePath(), pchild.absolutePath());
        assertEquals("partent.child does not have right preferences 1",
            "0,0,0", pchild.get("Color", "1,1,1"));
        assertEquals("partent.child does not have right preferences 2",
            "C:/folder", pchild.get("Folder", "/root/unix"));
    }

    public void testFlush() {
        Preferences prefs    = Preferences.systemRoot();
        // A random key cannot match an entry left by an earlier run.
        String      rndValue = Double.toString(Math.random());

        prefs.put(rndValue, rndValue);

        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            e.printStackTrace(System.err);
            fail("BackingStoreException was catched");
        }

        prefs = null;
        prefs = Preferences.systemRoot();

        // The system root's absolute path is "/", so the relative part is empty and the path is
        // PREF_DIR/system/ followed by a separator and preferences.properties. java.io.File
        // collapses the doubled separator.
        File prefFile = new File(createRelativePrefPath(prefs, true));
        Properties properties = new Properties();

        assertTrue("No prefences file created", prefFile.exists());

        try {
            try (FileInputStream in = new FileInputStream(prefFile)) {
                properties.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            fail("Exception was catched");
        }

        assertTrue("Wrong key", properties.containsKey(rndValue));
        assertTrue("Wrong value", properties.containsValue(rndValue));
    }

    public void testSync() {
        Preferences prefs    = Preferences.systemRoot();

        // The file must already exist, for example from testFlush, or loading fails the test.
        File prefFile = new File(PREF_DIR + File.separator + "system" +
            File.separator + "preferences.properties");
        Properties properties = new Properties();
        String rndValue = Double.toString(Math.random());

        try {
            try (FileInputStream in = new FileInputStream(prefFile)) {
                properties.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace(System.err);
            fail("Exception was catched");
        }

        properties.put(rndValue, rndValue);

        try {
            try (FileOutputStream out = new FileOutputStream(prefFile)) {
                properties.store(out, "testFlush");
            }
            // The key exists only in the file until sync merges it into the system root's map.
            prefs.sync();
        } catch (Exception e) {
            e.printStackTrace(System.err);
            fail("Exception was catched");
        }

        assertEquals("No synching happend", rndValue, prefs.get(rndValue, "wrong"));
    }

    /**
     * Switches the system root's user key between two random names. It then checks that values put
     * under the first user come back after switching away and back, which needs getUserRoot to
     * build a new root each time and reload it from user/<name>.
     */
    public void testChangeUser() {

        try {
           Preferences prefs    = Preferences.systemRoot();
           String      rndValue1 = Double.toString(Math.random());
           String      rndValue2 = Double.toString(Math.random());

            mCurrentUser = rndValue1;
            prefs.put("user", rndValue1);
            // put alone changes what getUserRoot compares against. Flushing also lets the sync
            // inside the new root's constructor read the same name from the file.
            prefs.flush();
            prefs = null;

            prefs = Preferences.systemRoot();
            assertEquals("User hasn't changed", rndValue1,
                prefs.get("user", "wrong"));

            prefs = null;
            // The user key no longer matches, so this is a new root at PREF_DIR/user/<rndValue1>.
            prefs = Preferences.userRoot();
            prefs.put(rndValue1, rndValue1);
            prefs.flush();

            prefs = null;
            // userNodeForPackage reaches the new root through the factory, so this node lives
            // under the same user directory.
            prefs = Preferences.userNodeForPackage(this.getClass());
            prefs.put(rndValue1, rndValue1);
            prefs.flush();

            prefs = Preferences.systemRoot();
            mCurrentUser = rndValue2;
            prefs.put("user", rndValue2);
            prefs.flush();
            prefs = null;

           prefs = Preferences.systemRoot();
            assertEquals("User hasn't changed", rndValue2,
                prefs.get("user", "wrong"));

            prefs = null;
            prefs = Preferences.userRoot();
            prefs.put(rndValue2, rndValue2);
            prefs.flush();

            prefs = null;
            prefs = Preferences.userNodeForPackage(this.getClass());
            prefs.put(rndValue2, rndValue2);
            prefs.flush();

            prefs = Preferences.systemRoot();
            mCurrentUser = rndValue1;
            prefs.put("user", rndValue1);
            prefs.flush();
            prefs = null;

            prefs = Preferences.systemRoot();
            assertEquals("User hasn't changed", rndValue1,
                prefs.get("user", "wrong"));

            prefs = null;
            prefs = Preferences.userRoot();

            // After the third switch the root is rebuilt, so this value must come from the file
            // flushed in the first phase.
            assertEquals("Value wrong", rndValue1,
                prefs.get(rndValue1, "wrong"));

            prefs = null;
            prefs = Preferences.userNodeForPackage(this.getClass());

            assertEquals("Value wrong", rndValue1,
                prefs.get(rndValue1, "wrong"));

            prefs = Preferences.systemRoot();
            // Restores default so later tests and runs use user/default again.
            prefs.put("user", "default");
            prefs.flush();
        } catch (BackingStoreException e) {
            fail("Exception was caught");
        }
    }

    private String createRelativePrefPath(Preferences prefs, boolean isSystem) {
        String relPath = prefs.absolutePath();
        // For user default and the package node:
        // PREF_DIR/user/default/com/nortaro/sds/global/preferences/preferences.properties.
        String root = PREF_DIR +
            File.separator + (isSystem ? "system" :
            "user" + File.separator + mCurrentUser);
        root = root.replace('/', File.separatorChar);
        // Drops the leading slash of the absolute node path.
        relPath = relPath.substring(1);
        relPath = relPath.replace('/', File.separatorChar);

        return root + File.separator + relPath + File.separator +
            "preferences.properties";
    }
}
