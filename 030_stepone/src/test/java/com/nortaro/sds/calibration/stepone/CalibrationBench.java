package com.nortaro.sds.calibration.stepone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortaro.sds.calibration.aztec.peak.PeakCalibUsecaseController;
import com.nortaro.sds.calibration.aztec.theta.AztecThetaCalibExperimentUsecaseController;
import com.nortaro.sds.instrument.aztec.AztecInstrument;
import com.nortaro.sds.instrument.aztec.AztecInstrumentFactory;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.algorithms.calibration.IBackgroundCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ICalibration;
import com.nortaro.sds.platform.algorithms.calibration.IPureDyeCalibration;
import com.nortaro.sds.platform.algorithms.calibration.ISpatialCalibration;
import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.instrument.aztec.protocol.AztecScanProfile;
import com.nortaro.sds.platform.experiment.ExperimentRun;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IExperimentProcessor;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experiment.swing.BuildExperimentFromFileCommand;
import com.nortaro.sds.platform.instrument2.IInstrumentCalibrationManager;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.RawData;
import com.nortaro.sds.platform.instrument2.SpringInstrumentManager;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.chain.impl.ContextBase;

import standin.instrument.InstrumentStandIn;

/**
 * One instrument type's calibrations as the program joins them: its Spring processors, the
 * stand-in instrument connected through the type's factory, and made camera images.
 */
public class CalibrationBench {

    public static InstrumentStandIn standIn;
    public static AztecInstrument instrument;
    public static String type;
    /** Image rows (reads) where the plate's well rows lie. */
    public static int[] rows;

    public static void connect(String product, AztecInstrumentFactory factory, int wellRows) throws Exception {
        type = product;
        rows = new int[wellRows];
        for (int r = 0; r < wellRows; r++) {
            rows[r] = 12 + 20 * r;
        }
        // a second per cycle: the driver reads a run's images while the run goes on, and gathers
        // them when it ends (the stand-in ends half a cycle after its last images)
        standIn = new InstrumentStandIn(Files.createTempDirectory("calib-standin").toFile(), product, 1000);
        standIn.start(0);
        Map<String, String> params = new HashMap<String, String>();
        params.put("command_port_number", Integer.toString(standIn.getPort()));
        params.put("socket_timeout", "15000");
        params.put("cache_images", "false");
        params.put("default_instrument_template", "default");
        factory.initFactory(params);
        instrument = (AztecInstrument) factory.newInstrument(Collections.singletonMap("hostname", "localhost"));
        instrument.setHostName("localhost");
        assertTrue(instrument.connect());
        ((SpringInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager"))
                .setRegisteredInstruments(new ArrayList<Object>(Collections.singletonList(instrument)));
    }

    public static void disconnect() throws Exception {
        instrument.disconnect();
        standIn.stop();
    }

    /**
     * The program gives the run's lock back when it has handled the run's end, which goes on
     * after the analysis; a disconnect before that leaves its last command unanswered.
     */
    public static void waitForTheLockGivenBack() throws Exception {
        for (int i = 0; i < 120 && instrument.isLocked(); i++) {
            Thread.sleep(250);
        }
        assertFalse(instrument.isLocked());
    }

    /** A 16-bit camera image, reads high and scans wide: background plus a bump at each given row. */
    public static byte[] image(int level, int[] rowPeaks, int height) throws Exception {
        int reads = rows[rows.length - 1] + 12;
        int scans = 40;
        BufferedImage image = new BufferedImage(scans, reads, BufferedImage.TYPE_USHORT_GRAY);
        for (int y = 0; y < reads; y++) {
            for (int x = 0; x < scans; x++) {
                double v = level + 3 * ((x * 7 + y * 13) % 5);
                for (int p : rowPeaks) {
                    v += height * Math.exp(-(y - p) * (y - p) / 18.0);
                }
                image.getRaster().setSample(x, y, 0, (int) v);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ImageIO.write(image, "tiff", out));
        return out.toByteArray();
    }

    /** Frames of one image per filter of the instrument, cycle-major as the instrument delivers them. */
    public static List<RawData> frames(int frames, byte[] image) {
        List<RawData> raw = new ArrayList<RawData>();
        for (int c = 1; c <= frames; c++) {
            for (String f : instrument.getSpectraBins()) {
                raw.add(new RawData(c, f, image));
            }
        }
        return raw;
    }

    public static IExperiment completedRun(Map<String, ICalibration> calibrations) {
        IExperiment exp = ModelFactory.newExperiment();
        IPlate plate = ModelFactory.newPlate();
        plate.setBlockType(instrument.getType().getCurrentBlockType());
        exp.setPlate(plate);
        exp.setAllCalibrations(calibrations);
        exp.setRunState(RunState.COMPLETE);
        return exp;
    }

    /** The result of the type's processor bean, e.g. "<type>PeakCalibrationExperimentProcessor". */
    public static ICalibration analyse(String processor, IExperiment exp, List<RawData> raw) {
        IExperimentProcessor p = (IExperimentProcessor) SDSApplicationContextFactory.buildContext()
                .getBean(type + processor + "CalibrationExperimentProcessor");
        return (ICalibration) p.analyze(exp, raw, false).get("sds_calibration");
    }

    /** The theta wizard's peak run saved to the instrument, then a background run on it. */
    public static Map<String, ICalibration> peakAndBackground() throws Exception {
        ISpatialCalibration peaks = (ISpatialCalibration) analyse("Peak",
                completedRun(new HashMap<String, ICalibration>()), frames(1, image(1000, rows, 20000)));
        assertTrue(peaks.isPassed());
        assertEquals(rows.length, peaks.getPeakLocations()[0].length);
        assertEquals(rows[1], peaks.getPeakLocations()[2][1][5], 0.5);

        IInstrumentCalibrationManager calMgr = instrument.getCalibrationManager();
        calMgr.setInstrumentCalibrations(Collections.singletonMap(calMgr.getCalibrationKey(CalibrationType.Theta), peaks.toString()));
        Map<String, ICalibration> calibrations = new HashMap<String, ICalibration>();
        calibrations.put(ISpatialCalibration.class.getName(), calMgr.getCalibration(ISpatialCalibration.class));

        IBackgroundCalibration background = (IBackgroundCalibration) analyse("BK",
                completedRun(calibrations), frames(3, image(2000, new int[0], 0)));
        assertTrue(background.isPassed());
        calibrations.put(IBackgroundCalibration.class.getName(), background);
        return calibrations;
    }

    /** A calibration plate template of config/, copied to a folder and loaded as the builders load it. */
    public static IExperiment template(String name) throws Exception {
        File file = new File(Files.createTempDirectory("calib-run").toFile(), name);
        try (InputStream in = CalibrationBench.class.getResourceAsStream("/config/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ContextBase load = new ContextBase();
        load.put(BuildExperimentFromFileCommand.KEY_FILE_NAME, file.getPath());
        new BuildExperimentFromFileCommand().execute(load);
        IExperiment exp = (IExperiment) load.get(BuildExperimentFromFileCommand.KEY_EXPERIMENT);
        exp.setFile(file);
        return exp;
    }

    /**
     * The theta run: the dense "calibrate" profile (one coordinate per image column, theta falling
     * by 10 a column) and an image of the plate's well spots, its columns spread apart towards the
     * edges by the given factors as the lens shows them. The result passes, and its theta positions
     * are written into the "temp" profile that the peak run then scans with.
     */
    public static ISpatialCalibration thetaCalibration(double[] spread) throws Exception {
        double[] columns = new double[spread.length + 1];
        columns[0] = 6;
        for (int c = 1; c < columns.length; c++) {
            columns[c] = columns[c - 1] + 10 * spread[c - 1];
        }
        int width = (int) columns[columns.length - 1] + 6;
        int reads = rows[rows.length - 1] + 12;
        StringBuilder profile = new StringBuilder("-version=1 -unidirectional=True -axis=x -interval=1 -offset=0 -points="
                + reads + " -timed=False -distance=" + reads);
        for (int x = 0; x < width; x++) {
            profile.append(" 3000 ").append(10 * (width - x));
        }
        assertTrue(instrument.saveScannerProfile("calibrate", profile.toString()));

        BufferedImage image = new BufferedImage(width, reads, BufferedImage.TYPE_USHORT_GRAY);
        for (int y = 0; y < reads; y++) {
            for (int x = 0; x < width; x++) {
                double v = 1000;
                for (double c : columns) {
                    for (int r : rows) {
                        v += 20000 * Math.exp(-(x - c) * (x - c) / 4.5 - (y - r) * (y - r) / 18.0);
                    }
                }
                image.getRaster().setSample(x, y, 0, (int) v);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "tiff", out);

        IExperiment exp = completedRun(new HashMap<String, ICalibration>());
        ExperimentRun run = new ExperimentRun();
        run.setInstrumentProfile(new InstrumentProfile());
        exp.setExperimentRun(run);
        ISpatialCalibration theta = (ISpatialCalibration) analyse("Theta", exp, frames(1, out.toByteArray()));
        assertTrue(theta.isPassed());
        AztecScanProfile temp = (AztecScanProfile) instrument.getScannerProfile("temp");
        assertEquals(columns.length, temp.getNumberOfScans());
        assertEquals(theta.getTheta()[1], temp.getCoordinateArray()[1].theta);
        // one read per scanner step over the distance the algorithm found
        assertEquals(Math.abs(theta.getDistance()), temp.getNumberOfReads());
        return theta;
    }

    /**
     * The peak run that follows a passing theta run, as the theta controller starts it: the peak
     * plate's experiment runs on the stand-in with the "temp" profile and is analysed; the peaks
     * are saved to the instrument and "temp" becomes the "normal" profile. Returns the run's use
     * case controller.
     */
    public static PeakCalibUsecaseController peakRunAfterTheta(String plate) throws Exception {
        IExperiment peak = template(plate);
        IExperimentTypeManager types = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
        PeakCalibUsecaseController run = (PeakCalibUsecaseController) types.getExperimentBuilder("peakCalibration").getUsecaseController(peak);
        assertTrue(run.startRunProcess());
        for (int i = 0; i < 120 && !peak.isFinalAnalysisCompleted(); i++) {
            Thread.sleep(250);
        }
        assertTrue(peak.getRunState() + " " + peak.getRawData().size(), peak.isFinalAnalysisCompleted());
        waitForTheLockGivenBack();
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        run.savePeaks();

        AztecThetaCalibExperimentUsecaseController theta = new AztecThetaCalibExperimentUsecaseController(peak);
        theta.getRunnableInstrument();
        String scanned = instrument.getScannerProfileData("temp");
        theta.saveScanProfile();
        assertEquals(scanned, instrument.getScannerProfileData("normal"));
        assertEquals(null, instrument.getScannerProfileData("temp"));
        instrument.unLock();
        return run;
    }

    /**
     * A custom dye run analysed through the type's pure dye processor: the plate template loaded
     * as the builder loads it, the dye put in every well as the custom wizard does, on the peak and
     * background calibrations; every well row glows, through each filter at the given height.
     */
    public static IPureDyeCalibration customDyeCalibration(String plateTemplate, int[] heights) throws Exception {
        IExperiment exp = template(plateTemplate);
        assertEquals("puredyeCalibration", exp.getExperimentType().getID());
        IPlate plate = exp.getPlate();
        DetectorTaskMap dyes = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        dyes.setMaxBinCount(plate.getBinCount());
        for (int i = 0; i < plate.getAllWells().length; i++) {
            DetectorTaskList list = new DetectorTaskList(plate.getBinCount());
            list.add(new DetectorTask(new Detector("MYDYE", "MYDYE", "NFQ-MGB"), "UNKNOWN"));
            dyes.setDetectorTaskList(i, list);
        }
        plate.updateFeatureMap(dyes);
        exp.setRunType("custom pure dye");
        exp.setAllCalibrations(peakAndBackground());
        exp.setRunState(RunState.COMPLETE);

        List<RawData> raw = new ArrayList<RawData>();
        for (int c = 1; c <= 3; c++) {
            for (int f = 0; f < heights.length; f++) {
                raw.add(new RawData(c, instrument.getSpectraBins()[f], image(2000, rows, heights[f])));
            }
        }
        return (IPureDyeCalibration) analyse("PureDye", exp, raw);
    }
}
