/*
 * Round-trips analysis settings through a plate file. The test builds the default AQ settings
 * group and changes one detector's threshold, auto Ct flag and baseline start. It stores the
 * group's bytes in the plate's preferences component, saves and reloads the file, and builds a
 * group again from the stored bytes. The checks cover the assay type, the changed values, and how
 * a detector that was never set falls back to the "Default" detector.
 */
package com.nortaro.sds.analysissettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.io.SDS2MainComponent;
import com.nortaro.sds.io.SDS2NewAnalysisSettingsComp;
import com.nortaro.sds.io.SDS2PreferencesComponent;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AnalysisSettingsStorageTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void detectorSettingsSavedInAPlateFileLoadBack() throws IOException {
        int aq = AnalysisSettingsConstants.ASSAY_TYPE_AQ;
        AnalysisSettingsGroup group = AnalysisSettingsManager.getInstance().createAnalysisSettingGroup(aq);
        // AQAnalysisSettingsAccess is an inner class, so it needs an enclosing
        // AnalysisSettingsAccess; both wrap the same group.
        AnalysisSettingsAccess.AQAnalysisSettingsAccess access =
            new AnalysisSettingsAccess(group).new AQAnalysisSettingsAccess(group);
        // The Default threshold is read before any change, so the fallback check at the end has a
        // value to compare with.
        float defaultThreshold = access.getThreshold("Default");
        access.setThreshold("GAPDH", 0.25f);
        access.setAutoCt("GAPDH", false);
        access.setBaselineStart("GAPDH", 6);

        File f = tmp.newFile("settings.sds");
        SDS2MainComponent plate = new SDS2MainComponent();
        plate.setAssayTag(aq);
        plate.setPlateTag(SDS2MainComponent.PlateTag_Plate96WellsClear);
        SDS2PreferencesComponent prefs =
            (SDS2PreferencesComponent) plate.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, true);
        ((SDS2NewAnalysisSettingsComp) prefs.getPreferences(SDS2NewAnalysisSettingsComp.SIGNATURE))
            .setAnalysisSettings(group.toBytes());
        // Only the byte form of the group goes into the file, through the new analysis settings
        // preferences.
        plate.saveFile(f);

        SDS2MainComponent read = new SDS2MainComponent();
        read.loadFile(f);
        byte[] blob = ((SDS2PreferencesComponent) read.getUniqueComponentBySignature(SDS2PreferencesComponent.SIGNATURE, false))
            .getNewAnalysisSettings();
        // The stored bytes become a group again only together with the assay type passed here.
        AnalysisSettingsGroup loaded = AnalysisSettingsManager.getInstance().createAnalysisSettingsGroup(aq, blob);
        AnalysisSettingsAccess.AQAnalysisSettingsAccess back =
            new AnalysisSettingsAccess(loaded).new AQAnalysisSettingsAccess(loaded);

        assertEquals(aq, loaded.getAssayType());
        // A delta of 0 requires the float to come back exactly as it was set.
        assertEquals(0.25f, back.getThreshold("GAPDH"), 0f);
        assertFalse(back.isAutoCt("GAPDH"));
        assertEquals(6, back.getBaselineStart("GAPDH"));
        // a detector with no settings of its own reads the Default ones
        assertEquals(defaultThreshold, back.getThreshold("ACTB"), 0f);
        // ACTB is compared with Default whatever Default's value is, because GAPDH's own auto Ct
        // was changed to false and would not test the fallback.
        assertTrue(back.isAutoCt("ACTB") == back.isAutoCt("Default"));
    }
}
