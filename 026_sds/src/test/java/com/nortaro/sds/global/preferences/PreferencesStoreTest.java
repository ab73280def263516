/*
 * Checks the program's file-backed Preferences store. Flushed values must land in a
 * preferences.properties file under the directory named by the preferences.dir property and be
 * read back by a root built afresh. The user root must also follow the "user" key of the system
 * root.
 */
package com.nortaro.sds.global.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.junit.Test;

/** Runs with the program's preferences factory, set up by this module's surefire configuration. */
public class PreferencesStoreTest {

    @Test
    public void valuesWrittenAreReadBackFromTheirFiles() throws BackingStoreException {
        Preferences node = Preferences.userRoot().node("sdsTest/plot");
        node.put("Color", "0,0,255");
        node.putInt("LineWidth", 3);
        node.flush();

        String dir = System.getProperty("preferences.dir");
        // The node path sdsTest/plot maps to the directory user/default/sdsTest/plot, where
        // "default" is the current user.
        assertTrue(new File(dir, "user/default/sdsTest/plot/preferences.properties").isFile());
        // a root built afresh reads the same values from disk
        Preferences reread = new AbiPreferences(false).node("sdsTest/plot");
        assertEquals("0,0,255", reread.get("Color", null));
        assertEquals(3, reread.getInt("LineWidth", 0));
    }

    @Test
    public void userRootFollowsTheUserNamedInTheSystemRoot() throws BackingStoreException {
        Preferences.userRoot().node("sdsTest/owner").put("Name", "default user");
        Preferences.userRoot().node("sdsTest/owner").flush();
        Preferences system = Preferences.systemRoot();
        try {
            // With the user set to alice, the same path resolves in another user's tree, where
            // Name was never stored, so get returns null.
            system.put("user", "alice");
            assertNull(Preferences.userRoot().node("sdsTest/owner").get("Name", null));
        } finally {
            // The user is restored in finally so that a failed assertion does not leave later
            // tests on alice; the last assertion then sees the default user's value again.
            system.put("user", "default");
        }
        assertEquals("default user", Preferences.userRoot().node("sdsTest/owner").get("Name", null));
    }
}
