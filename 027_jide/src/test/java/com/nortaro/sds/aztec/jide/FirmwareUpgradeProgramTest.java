package com.nortaro.sds.aztec.jide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * A start with a pending instrument upgrade (startup/auto-update-system=true; the home's updates
 * folder with its instrument.ini and a package folder), against the stand-in instrument
 * (stubs/instrument, on a free loopback port the default instrument profile names): the start
 * offers the update, uploads and installs the package, waits out the instrument's reboot, connects
 * again and goes on to the main window, the instrument at the new version and nothing pending.
 */
public class FirmwareUpgradeProgramTest {

    private static final String[] PARTS = { "037_common", "036_instrument", "038_stepone" };

    @Test
    public void startInstallsThePendingUpgradeAndGoesOnToTheMainWindow() throws Exception {
        RunningProgram.assumeBuilt("037_common", "036_instrument", "038_stepone", "stubs/instrument");
        Process standIn = RunningProgram.startStandIn("stepone", 1000);
        RunningProgram program = null;
        RunningProgram.PREFS.put("user/DEFAULT/startup", "auto-connect=true\nauto-calibration=false\nauto-rnasep-run=false\nauto-update-system=true\n");
        RunningProgram.FILES.put("updates/instrument.ini", "[instrument]\ninstrument=1.1.0\n");
        RunningProgram.FILES.put("updates/1.1.0/firmware.bin", "firmware");
        try {
            program = RunningProgram.start(PARTS);
            RunningProgram.press("Update");
            assertNotNull("the main frame is shown", RunningProgram.waitForMainFrame(180000));
            Class<?> versions = RunningProgram.loadFromBundle(program.starter, "com.nortaro.sds.platform",
                    "com.nortaro.sds.platform.instrument2.InstrumentVersionUtil");
            assertEquals("1.1.0", versions.getMethod("getRemoteInstrumentVersionString").invoke(null));
            assertEquals(false, RunningProgram.call(program.bean("UpdateManager"), "hasPendingUpdates"));
        } finally {
            RunningProgram.PREFS.clear();
            RunningProgram.FILES.clear();
            if (program != null) {
                program.shutdown();
            }
            standIn.destroy();
        }
    }
}
