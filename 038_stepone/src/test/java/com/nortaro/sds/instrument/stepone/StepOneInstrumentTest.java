/*
 * Drives one StepOneInstrument, made by its factory, against an InstrumentStandIn listening on a
 * loopback port picked at start; both are held in static fields and shared by every test. A
 * listener added before connecting records all instrument events into the synchronized EVENTS
 * list, which tests clear and then count or poll with waitFor. Runs go through start(), which sets
 * a protocol, locks and opens a session, and each run test makes the latch from runEnd() before
 * starting. instrumentManager() hands other code a proxy whose default instrument is this one.
 */
package com.nortaro.sds.instrument.stepone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.instrument.aztec.AztecInstrumentUpdateManager;
import com.nortaro.sds.instrument.aztec.calibration.AztecCalibrationManager;
import com.nortaro.sds.instrument.aztec.validation.PreStartRunPendingCollectionValidator;
import com.nortaro.sds.platform.experiment.service.AbstractExperimentBuilder;
import com.nortaro.sds.platform.instrument2.IExperimentStateFilter;
import com.nortaro.sds.platform.instrument2.IExperimentStateFilters;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.instrument2.InstrumentCycleStartEvent;
import com.nortaro.sds.platform.instrument2.InstrumentDataCollectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentRunCompleteEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunPausedEvent;
import com.nortaro.sds.platform.instrument2.InstrumentRunResumedEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStageEvent;
import com.nortaro.sds.platform.instrument2.InstrumentStatusEvent;
import com.nortaro.sds.platform.instrument2.InstrumentUpgradeEvent;
import com.nortaro.sds.platform.protocol.InstrumentProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;
import com.nortaro.sds.platform.update.FileUploadListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.instrument.InstrumentStandIn;

/**
 * The driver (036/037) through the 48-well instrument factory, against the stand-in instrument on
 * a free loopback port.
 */
public class StepOneInstrumentTest {

    private static File folder;
    private static InstrumentStandIn standIn;
    private static StepOneInstrument instrument;
    /**
     * Synchronized because events arrive while tests read the list; count also locks it while
     * iterating.
     */
    private static final List<InstrumentEvent> EVENTS = Collections.synchronizedList(new ArrayList<InstrumentEvent>());

    @BeforeClass
    public static void connect() throws Exception {
        folder = Files.createTempDirectory("standin").toFile();
        standIn = new InstrumentStandIn(folder, "stepone", 200);
        // Port 0 lets the system pick a free port, read back through getPort.
        standIn.start(0);
        instrument = newInstrument(standIn.getPort());
        // Added before connect so the connection's events are recorded too.
        instrument.addInstrumentListener(new InstrumentListener() {
            public void stateChanged(InstrumentEvent e) {
                EVENTS.add(e);
            }
        });
        assertTrue(instrument.connect(30000));
    }

    @AfterClass
    public static void disconnect() throws Exception {
        instrument.disconnect();
        standIn.stop();
    }

    private static StepOneInstrument newInstrument(int port) {
        StepOneInstrumentFactory factory = new StepOneInstrumentFactory();
        Map<String, String> params = new HashMap<String, String>();
        params.put("command_port_number", Integer.toString(port));
        params.put("socket_timeout", "15000");
        params.put("cache_images", "false");
        params.put("default_instrument_template", "default");
        factory.initFactory(params);
        Map<String, String> init = new HashMap<String, String>();
        init.put("hostname", "localhost");
        StepOneInstrument inst = (StepOneInstrument) factory.newInstrument(init);
        inst.setHostName("localhost");
        return inst;
    }

    @Test
    public void connectAuthenticatesAndReadsTheInstrumentProperties() {
        assertTrue(instrument.isConnected());
        assertEquals(IInstrument.STATE_READY, instrument.getState());
        assertEquals("stepone", instrument.getProperty("INSTRUMENT_PRODUCT_ID"));
        assertEquals("1", instrument.getProperty("BLOCK_ID"));
        assertEquals("BLUE,GREEN,RED", instrument.getProperty("FILTER_ORDER"));
        assertEquals("SO0001", instrument.getProperty("serial-number"));
    }

    @Test
    public void connectFailsWhenNothingAnswers() throws Exception {
        // Binding port 0 and closing it again yields a port with nothing listening, so connect
        // must fail.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        StepOneInstrument nobody = newInstrument(port);
        assertFalse(nobody.connect(500));
        assertFalse(nobody.isConnected());
    }

    @Test
    public void consoleCommandGetsItsReply() {
        assertEquals("OK SYST:PROD? stepone", instrument.sendInstrumentManualControl("SYST:PROD?"));
        assertTrue(instrument.sendInstrumentManualControl("BOGUS:CMD").startsWith("ERRor BOGUS:CMD -->"));
    }

    @Test
    public void experimentSentIsDownloadedBack() {
        // Bytes of i * 7 cut to a byte vary along the file, so a reordered or cut-short transfer
        // fails the array comparison.
        byte[] eds = new byte[3000];
        for (int i = 0; i < eds.length; i++) {
            eds[i] = (byte) (i * 7);
        }
        assertTrue(instrument.beginRunSession("shared"));
        instrument.createFile("/experiments/shared/shared.eds", eds);
        assertTrue(instrument.isFile("/experiments/shared/shared.eds"));
        assertArrayEquals(eds, instrument.readFile("/experiments/shared/shared.eds"));
        assertTrue(instrument.getInstrumentExperiments(null).size() >= 1);
        // A path that was never written reads as null.
        assertNull(instrument.readFile("/experiments/shared/missing.eds"));
    }

    /**
     * A one-step hold flagged pre-cycling, then a two-step stage flagged cycling and repeated
     * cycles times.
     */
    private static TCProtocol protocol(int cycles) {
        TCProtocol protocol = new TCProtocol(AbstractExperimentBuilder.getDefaultTCProtocolConstraints(), 1);
        TCStage hold = new TCStage(1);
        hold.setStageFlag(TCStageFlag.PRE_CYCLING);
        hold.addStep(new TCStep(0, 1.6, new double[] {95.0}, 60));
        protocol.addStage(hold);
        TCStage pcr = new TCStage(1);
        pcr.setStageFlag(TCStageFlag.CYCLING);
        pcr.setNumRepetitions(cycles);
        pcr.addStep(new TCStep(0, 1.6, new double[] {95.0}, 15));
        pcr.addStep(new TCStep(1, 1.6, new double[] {60.0}, 60));
        protocol.addStage(pcr);
        return protocol;
    }

    /**
     * The latch opens on the first run-complete event, and the listener then removes itself so it
     * does not fire on later runs; it is made before start so a quick run's end cannot be missed.
     */
    private static CountDownLatch runEnd() {
        final CountDownLatch ended = new CountDownLatch(1);
        instrument.addInstrumentListener(new InstrumentListener() {
            public void stateChanged(InstrumentEvent e) {
                if (e instanceof InstrumentRunCompleteEvent) {
                    ended.countDown();
                    instrument.removeInstrumentListener(this);
                }
            }
        });
        return ended;
    }

    /**
     * Sets the protocol, then locks, opens a session under the run name and starts the run, each
     * step asserted to succeed.
     */
    private static void start(String run, int cycles) {
        Set<InstrumentProtocol> protocols = new HashSet<InstrumentProtocol>();
        protocols.add(protocol(cycles));
        instrument.setInstrumentProtocols(protocols);
        assertTrue(instrument.lock(1000));
        assertTrue(instrument.beginRunSession(run));
        assertTrue(instrument.startRun(run));
    }

    /**
     * Counts recorded events of the type, holding the list's lock as iterating a synchronized list
     * requires.
     */
    private static int count(Class<?> type) {
        int n = 0;
        synchronized (EVENTS) {
            for (InstrumentEvent e : EVENTS) {
                n += type.isInstance(e) ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Polls every 50 ms until n events of the type are recorded, failing with the type's name
     * after 30 seconds.
     */
    private static void waitFor(Class<?> type, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (count(type) < n) {
            assertTrue(type.getSimpleName() + " expected", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void runIsFollowedToItsEndWithDataPerCycle() throws Exception {
        // Cleared so the counts below hold only this run's events.
        EVENTS.clear();
        CountDownLatch ended = runEnd();
        start("run one", 4);
        assertTrue(ended.await(60, TimeUnit.SECONDS));
        // One data collection per cycle: four cycles give four.
        assertEquals(4, count(InstrumentDataCollectionEvent.class));
        assertTrue(count(InstrumentCycleStartEvent.class) >= 5);
        assertTrue(count(InstrumentStageEvent.class) >= 2);
        assertTrue(count(InstrumentStatusEvent.class) >= 1);
        List raw = instrument.getAllRawDatas("run one");
        // Three raw data per cycle, as many as the filters in FILTER_ORDER: 4 * 3 = 12.
        assertEquals(4 * 3, raw.size());
        IRawData last = (IRawData) raw.get(raw.size() - 1);
        assertEquals(4, last.getCycle());
        // The last raw data is from cycle 4, and its bytes decode as an image.
        assertNotNull(ImageIO.read(new ByteArrayInputStream((byte[]) last.getData())));
        assertTrue(instrument.endRunSession("run one"));
        assertEquals(IInstrument.STATE_READY, instrument.getState());
    }

    @Test
    public void abortedRunEndsBeforeItsLastCycle() throws Exception {
        EVENTS.clear();
        CountDownLatch ended = runEnd();
        // 200 cycles keep the run going long enough to abort it after two collections.
        start("run two", 200);
        waitFor(InstrumentDataCollectionEvent.class, 2);
        assertTrue(instrument.abortRun("run two"));
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        // Fewer than 200 collections show the run ended early.
        assertTrue(count(InstrumentDataCollectionEvent.class) < 200);
        assertTrue(instrument.endRunSession("run two"));
    }

    @Test
    public void runIsPausedResumedAndStoppedAfterItsCycle() throws Exception {
        EVENTS.clear();
        CountDownLatch ended = runEnd();
        start("run three", 200);
        // Waiting for a first collection makes sure the run is under way before pausing.
        waitFor(InstrumentDataCollectionEvent.class, 1);
        assertTrue(instrument.pauseRun("run three"));
        waitFor(InstrumentRunPausedEvent.class, 1);
        assertTrue(instrument.resumeRun("run three"));
        waitFor(InstrumentRunResumedEvent.class, 1);
        // Stop ends the run with a run-complete event too, before its last cycle.
        assertTrue(instrument.stopRun("run three"));
        assertTrue(ended.await(30, TimeUnit.SECONDS));
        assertTrue(count(InstrumentDataCollectionEvent.class) < 200);
        assertTrue(instrument.endRunSession("run three"));
    }

    @Test
    public void pendingCollectionValidatorEndsAnExperimentThatNeverRan() throws Exception {
        // A session that is opened but never started counts as an uncollected experiment.
        assertTrue(instrument.beginRunSession("never run"));
        IExperimentStateFilter uncollected = new IExperimentStateFilters.ExpStateFilterUncollected();
        int pending = instrument.getInstrumentExperiments(uncollected).size();
        assertTrue(pending >= 1);
        // The validator, given no experiment, ends one pending experiment on the instrument, so
        // the count drops by exactly one.
        new PreStartRunPendingCollectionValidator().validate(null, instrument);
        assertEquals(pending - 1, instrument.getInstrumentExperiments(uncollected).size());
    }

    @Test
    public void calibrationFilesAreWrittenAndReadBack() {
        Map<String, String> calibrations = new HashMap<String, String>();
        calibrations.put(AztecCalibrationManager.CALIBRATION_BACKGROUND, "[background]\nBLUE=120\n");
        // Only the background calibration is written; a separate manager reads it back, and the
        // peak one is absent.
        instrument.getCalibrationManager().setInstrumentCalibrations(calibrations);
        Map read = new AztecCalibrationManager(instrument).getInstrumentCalibrations(null);
        assertEquals("[background]\nBLUE=120\n", read.get(AztecCalibrationManager.CALIBRATION_BACKGROUND));
        assertNull(read.get(AztecCalibrationManager.CALIBRATION_PEAK));
    }

    @Test
    public void scannerProfileIsSavedAndRead() {
        assertTrue(instrument.getCurrentScannerProfiles().contains("normal"));
        assertTrue(instrument.saveScannerProfile("custom", "-version=1 -interval=4"));
        // The data read back is trimmed before comparing.
        assertEquals("-version=1 -interval=4", instrument.getScannerProfileData("custom").trim());
        instrument.deleteScannerProfile("custom");
        assertFalse(instrument.getCurrentScannerProfiles().contains("custom"));
    }

    /** The instrument manager bean of the test context: the instrument under test is the default one. */
    public static IInstrumentManager instrumentManager() {
        // getDefaultInstrument and connectDefaultInstrument reach the shared instrument; any other
        // method returns false when it returns boolean and null otherwise.
        return (IInstrumentManager) Proxy.newProxyInstance(IInstrumentManager.class.getClassLoader(),
            new Class[] {IInstrumentManager.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("getDefaultInstrument")) {
                        return instrument;
                    }
                    if (method.getName().equals("connectDefaultInstrument")) {
                        return instrument.connect();
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            });
    }

    @Test
    public void firmwareUploadRunsToItsEnd() throws Exception {
        File packageDir = new File(folder, "update/1.0.1");
        packageDir.mkdirs();
        Files.write(new File(packageDir, "fw.bin").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(packageDir, "instrument.ini").toPath(), "[instrument]\n".getBytes());
        final List<String> uploads = Collections.synchronizedList(new ArrayList<String>());
        FileUploadListener uploadListener = new FileUploadListener() {
            public void fileUploadStarted(File file) {
                uploads.add("started " + file.getName());
            }

            public void fileUploadCompleted(File file) {
                uploads.add("completed " + file.getName());
            }
        };
        final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);
        instrument.addInstrumentListener(new InstrumentListener() {
            public void stateChanged(InstrumentEvent e) {
                if (e instanceof InstrumentUpgradeEvent) {
                    String message = ((InstrumentUpgradeEvent) e).getUpgradeMessage();
                    messages.add(message);
                    if (message.contains("upgrade finished")) {
                        finished.countDown();
                    }
                }
            }
        });
        Map<String, Object> contents = new HashMap<String, Object>();
        contents.put(AztecInstrumentUpdateManager.SRC_DIR_KEY, packageDir.getPath());
        // Files are listed semicolon-separated and uploaded in that order, as the listener record
        // below shows.
        contents.put(AztecInstrumentUpdateManager.SRC_FILES_KEY, "fw.bin;instrument.ini");
        // The upload listener travels in the contents map under this key.
        contents.put("upload-listener", uploadListener);
        assertTrue(instrument.lockForUpdate(100));
        new AztecInstrumentUpdateManager().update(instrument, contents);
        // Checked right after update returns, so both uploads have started and completed by then.
        assertEquals("[started fw.bin, completed fw.bin, started instrument.ini, completed instrument.ini]", uploads.toString());
        // The upgrade's end is reported through upgrade events, so the test waits for the finished
        // message.
        assertTrue(finished.await(30, TimeUnit.SECONDS));
        assertTrue(messages.toString(), messages.toString().contains("upgrade completed fw.bin"));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder, "upgrade/fw.bin").toPath()));
        // the state manager applies the state the upgrade's end returns after it publishes "upgrade finished"
        for (int i = 0; i < 50 && !IInstrument.STATE_READY.equals(instrument.getState()); i++) {
            Thread.sleep(100);
        }
        assertEquals(IInstrument.STATE_READY, instrument.getState());
        // Releases the lock taken by lockForUpdate.
        instrument.unLock();
    }
}
