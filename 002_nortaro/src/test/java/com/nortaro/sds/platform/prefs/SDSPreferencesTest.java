/*
 * Exercises the file-backed preferences store through its factory. A class-level setup makes a
 * temporary folder and points the preferences.dir system property at it before any test builds a
 * root, and teardown deletes the folder. Each test writes through a root, flushes, and then checks
 * the properties file under the folder or a newly built root. User values are looked up under the
 * user named by the system root's "user" entry; when that user has no value the system value is
 * used, and when neither has one the caller's default is returned.
 */
package com.nortaro.sds.platform.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The preferences store as the program installs it (SDSPreferencesFactory over the folder named
 * by preferences.dir).
 */
public class SDSPreferencesTest {

    private static final TemporaryFolder FOLDER = new TemporaryFolder();
    private static File sPrefsDir;

    @BeforeClass
    public static void setUpStore() throws Exception {
        FOLDER.create();
        sPrefsDir = FOLDER.newFolder("prefs");
        // This is set before the first SDSPreferencesFactory root is made in any test, and the
        // tests expect the files to appear under this folder's system and user subfolders.
        System.setProperty("preferences.dir", sPrefsDir.getAbsolutePath());
    }

    @AfterClass
    public static void removeStore() {
        FOLDER.delete();
    }

    @Test
    public void systemNodeIsWrittenToItsFolderAndReadBackByANewRoot() throws Exception {
        Preferences system = new SDSPreferencesFactory().systemRoot();
        system.node("startup").put("first-time", "true");
        // The flush puts the value on disk; the properties file read below is expected to exist
        // after it.
        system.flush();

        Properties onDisk = new Properties();
        FileInputStream in = new FileInputStream(new File(sPrefsDir, "system/startup/preferences.properties"));
        try {
            onDisk.load(in);
        } finally {
            in.close();
        }
        assertEquals("true", onDisk.getProperty("first-time"));

        // A root built directly through the constructor with true is expected to read back "true",
        // where the default "false" would show a miss.
        Preferences reread = new SDSPreferences(true);
        assertEquals("true", reread.node("startup").get("first-time", "false"));
    }

    @Test
    public void userValueOverridesSystemValueAndFollowsTheUserNamedBySystem() throws Exception {
        Preferences system = new SDSPreferencesFactory().systemRoot();
        // The system root's "user" entry picks the user folder that holds user preferences, so
        // "alice" leads to user/alice below.
        system.put("user", "alice");
        system.node("units").put("volume", "uL");
        system.flush();

        // No user value exists yet, so the system value "uL" is returned rather than the default
        // "mL".
        assertEquals("uL", SDSPreferences.getUserPreference("units", "volume", "mL"));
        SDSPreferences.setUserPreference("units", "volume", "nL");
        assertEquals("nL", SDSPreferences.getUserPreference("units", "volume", "mL"));
        // User values are saved under user/<name>/<node>, which the file check below confirms.
        SDSPreferences.getUserRoot().flush();
        assertTrue(new File(sPrefsDir, "user/alice/units/preferences.properties").isFile());

        // Another user (the entry is saved at once, as the program saves it) has no value of
        // his own and sees the system one.
        system.put("user", "bob");
        // This is flushed at once so that the lookup below sees "bob" as the current user.
        system.flush();
        assertEquals("uL", SDSPreferences.getUserPreference("units", "volume", "mL"));
        // Neither the user nor the system root has "missing", so the caller's default comes back.
        assertEquals("mL", SDSPreferences.getUserPreference("units", "missing", "mL"));
    }

    @Test
    public void aRemovedNodeIsGoneFromItsParentAndFromTheDisk() throws Exception {
        Preferences system = new SDSPreferencesFactory().systemRoot();
        Preferences old = system.node("old");
        old.put("k", "v");
        system.flush();

        // The node is removed and then both it and its parent are flushed; afterwards the test
        // expects the child name and the system/old folder both to be gone.
        old.removeNode();
        old.flush();
        system.flush();

        assertFalse(Arrays.asList(system.childrenNames()).contains("old"));
        assertFalse(new File(sPrefsDir, "system/old").exists());
    }
}
