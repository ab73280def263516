// Stand-in for the real-time PCR instrument's optics and the plate in its drawer: wells, the dyes in
// them, their products' amplification over cycles and melting with temperature, imaged through the
// instrument's filters along a scanner profile as 16-bit TIFF images.
package standin.instrument;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Wells on a rows x columns grid. The scanner reads along x (READS_PER_ROW reads from one well row to
 * the next) at the theta of a well column; the lens spreads the columns apart towards the plate's edges.
 * A profile's scan (x, theta) gives one image column, its reads (distance / interval) the image rows,
 * from x - |distance| upwards. A well shows as a spot: the plate's own glow plus its dyes, each seen
 * through a filter by the distance of the filter's band from the dye's colour. A reporter whose
 * product is made grows on a sigmoid around its threshold cycle, and its product melts around its
 * melting temperature; passive dyes stay flat.
 */
class PlateModel {

    static final int READS_PER_ROW = 10;
    /** The scanner x at the end of a profile's reads over the plate, and theta steps of the dense profile. */
    static final int X_END = 3000;
    static final int THETA_STEP = 10;
    private static final double THETA_PER_COLUMN = 80;
    private static final double OFFSET = 4000;
    private static final double GLOW = 1500;
    private static final double DYE = 3000;
    private static final double GAIN = 6;
    /** Lens spread of the gaps between neighbouring columns, 8 and 12 columns. */
    private static final double[] LENS_8 = {1.125, 1.052, 1.010, 1.0, 1.012, 1.047, 1.118};
    private static final double[] LENS_12 = {1.550, 1.267, 1.126, 1.051, 1.013, 1.0, 1.011, 1.050, 1.123, 1.257, 1.535};
    private static final List<String> BANDS = List.of("BLUE", "GREEN", "YELLOW", "RED");
    private static final Map<String, Double> COLOURS = Map.of("FAM", 0.0, "SYBR", 0.15, "VIC", 1.0, "HEX", 0.95,
        "JOE", 1.15, "NED", 2.0, "TAMRA", 2.15, "ROX", 3.0, "CY5", 3.7);
    /** The pure dye kit's plates, by rows: F FAM, V VIC, R ROX, S SYBR, J JOE, N NED, T TAMRA; lower case mixed with ROX. */
    private static final String[][] KIT_48 = {
        {"RFRsFRfF", "fRFRvFRs", "FvfFRsFR", "RFRvFRsF", "sRFRfFRf", "FfsFRvFR"},
        {"JSJVSJVS", "VJSJVSJV", "SVVSJVSJ", "JSJVSJVS", "VJSJVSJV", "SVVSJVSJ"}};
    private static final String[][] KIT_96 = {
        {"NRFVNRFVNRFV", "VNRFVNRFVNRF", "FVNRFVNRFVNR", "RFVNRFVNRFVN", "NRFVNRFVNRFV", "VNRFVNRFVNRF",
            "FVNRFVNRFVNR", "RFVNRFVNRFVN"},
        {"TSnJTSfJTSvJ", "JTStJTSvJTSn", "vJTSsJTSnJTS", "SnJTSfJTStJT", "TStJTSvJTSsJ", "JTSsJTSnJTSf",
            "sJTSfJTStJTS", "SfJTSvJTSsJT"}};
    private static final Map<Character, String> KIT_DYES = Map.of('F', "FAM", 'V', "VIC", 'R', "ROX", 'S', "SYBR", 'J', "JOE",
        'N', "NED", 'T', "TAMRA");
    private static final Pattern FEATURE = Pattern.compile("<Index>(\\d+)</Index>(.*?)</FeatureValue>", Pattern.DOTALL);
    private static final Pattern TASK = Pattern.compile(
        "<(?:Detector|Marker)Task>\\s*<Task>([^<]*)</Task>(?:\\s*<Concentration>([^<]*)</Concentration>)?(.*?)</(?:Detector|Marker)Task>",
        Pattern.DOTALL);
    private static final Pattern REPORTER = Pattern.compile("<Reporter>\\s*([^<\\s]+)\\s*</Reporter>");

    /** One dye in a well: its amount, the cycle at which its product crosses (NaN: none made) and the product's Tm. */
    static class Dye {
        double amount = 1;
        double ct = Double.NaN;
        double tm = 80;
    }

    final int rows;
    final int columns;
    final String[] filters;
    private final double[] columnTheta;
    /** What the contents file says of its wells (replacing the plate's reporters there). */
    private final Map<Integer, Map<String, Dye>> contents = new HashMap<Integer, Map<String, Dye>>();
    private List<Map<String, Dye>> wells = new ArrayList<Map<String, Dye>>();
    /** Whether the plate's protocol reads it before its amplification. */
    boolean preRead;

    PlateModel(int rows, int columns, String[] filters) {
        this.rows = rows;
        this.columns = columns;
        this.filters = filters;
        double[] lens = columns == 8 ? LENS_8 : columns == 12 ? LENS_12 : new double[columns - 1];
        columnTheta = new double[columns];
        for (int c = 1; c < columns; c++) {
            columnTheta[c] = columnTheta[c - 1] - THETA_PER_COLUMN * (lens[c - 1] == 0 ? 1 : lens[c - 1]);
        }
        double middle = THETA_STEP * denseScans() / 2 - columnTheta[columns - 1] / 2;
        for (int c = 0; c < columns; c++) {
            columnTheta[c] += middle;
        }
        for (int w = 0; w < rows * columns; w++) {
            wells.add(new LinkedHashMap<String, Dye>());
        }
    }

    int denseScans() {
        return columns * 10;
    }

    /** The factory's profile over the plate: one scan at each column, or (dense) one every THETA_STEP. */
    String profile(boolean dense) {
        int reads = rows * READS_PER_ROW;
        StringBuilder p = new StringBuilder("-version=1 -unidirectional=True -axis=x -interval=1 -offset=0 -points="
            + reads + " -timed=False -distance=" + reads);
        for (int s = 0; s < (dense ? denseScans() : columns); s++) {
            p.append(' ').append(X_END).append(' ').append(dense ? THETA_STEP * (denseScans() - s) : Math.round(columnTheta[s]));
        }
        return p.toString();
    }

    /**
     * The contents file: per line a well (A1) and its dyes as dye[:Ct[:Tm]], a dye without a Ct making no
     * product; '#' starts a comment.
     */
    void readContents(String text) {
        for (String line : text.split("\n")) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Map<String, Dye> well = new LinkedHashMap<String, Dye>();
            for (int i = 1; i < words.length; i++) {
                String[] parts = words[i].split(":");
                Dye dye = new Dye();
                dye.ct = parts.length > 1 ? Double.parseDouble(parts[1]) : Double.NaN;
                dye.tm = parts.length > 2 ? Double.parseDouble(parts[2]) : dye.tm;
                well.put(parts[0].toUpperCase(), dye);
            }
            contents.put((words[0].toUpperCase().charAt(0) - 'A') * columns + Integer.parseInt(words[0].substring(1)) - 1, well);
        }
    }

    /**
     * Loads the plate of an experiment file (a zip of XML files): a calibration kit plate by the
     * experiment's type, else each well's tasks (a reporter amplifies unless its task has no template)
     * and the passive reference, with the contents file's wells over them (not over a calibration plate).
     */
    void readPlate(byte[] experimentFile, String title) {
        StringBuilder xml = new StringBuilder();
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(experimentFile));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().endsWith(".xml")) {
                    xml.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            xml.append(new String(experimentFile, StandardCharsets.ISO_8859_1));
        }
        String text = xml.toString();
        preRead = text.contains("<StageFlag>PRE_READ</StageFlag>");
        wells = new ArrayList<Map<String, Dye>>();
        for (int w = 0; w < rows * columns; w++) {
            wells.add(new LinkedHashMap<String, Dye>());
        }
        // a pure dye plate holds its dyes alone, other plates the master mix's passive reference
        boolean pureDye = text.contains("<Id>puredyeCalibration</Id>");
        Matcher passive = Pattern.compile("<PassiveReferenceDye>\\s*([^<\\s]+)\\s*<").matcher(text);
        String reference = passive.find() && !pureDye ? passive.group(1).toUpperCase() : null;
        if (text.contains("<Id>thetaCalibration</Id>") || text.contains("<Id>peakCalibration</Id>")) {
            for (Map<String, Dye> well : wells) {
                for (String dye : new String[] {"FAM", "VIC", "NED", "ROX"}) {
                    well.put(dye, amount(3));
                }
            }
            return;
        }
        Matcher m = FEATURE.matcher(text);
        while (m.find()) {
            int w = Integer.parseInt(m.group(1));
            Matcher task = TASK.matcher(m.group(2));
            while (task.find() && w < wells.size()) {
                addTask(w, task.group(1), task.group(2), task.group(3));
                if (reference != null) {
                    wells.get(w).put(reference, new Dye());
                }
            }
        }
        if (pureDye) {
            wells.forEach(well -> well.values().forEach(dye -> dye.ct = Double.NaN)); // dyes alone make no product
        }
        boolean empty = wells.stream().allMatch(Map::isEmpty);
        if (empty && pureDye) {
            String[] kit = (rows == 8 ? KIT_96 : KIT_48)[title.contains("puredye2") ? 1 : 0];
            for (int w = 0; w < wells.size(); w++) {
                char code = kit[w / columns].charAt(w % columns);
                wells.get(w).put(KIT_DYES.get(Character.toUpperCase(code)), new Dye());
                if (Character.isLowerCase(code)) {
                    wells.get(w).put("ROX", new Dye());
                }
            }
        }
        for (Map.Entry<Integer, Map<String, Dye>> well : contents.entrySet()) {
            if (well.getKey() < wells.size() && !pureDye && !text.contains("<Id>backgroundCalibration</Id>")) {
                wells.get(well.getKey()).keySet().removeIf(d -> !d.equals(reference));
                wells.get(well.getKey()).putAll(well.getValue());
            }
        }
    }

    private static Dye amount(double amount) {
        Dye dye = new Dye();
        dye.amount = amount;
        return dye;
    }

    /**
     * A task's reporters: no product without template (NTC, blocked IPC) or for the other allele of
     * an allele's positive control; standards cross at the cycle their quantity gives, other wells at
     * one that depends on the well.
     */
    private void addTask(int w, String task, String quantity, String detector) {
        Matcher r = REPORTER.matcher(detector);
        for (int allele = 1; r.find(); allele++) {
            Dye dye = new Dye();
            boolean made = !task.equals("NTC") && !task.equals("BlockedIPC") && !task.equals("PC_ALLELE_" + (3 - allele));
            if (made && task.equals("STANDARD") && quantity != null) {
                dye.ct = 35 - Math.log(Double.parseDouble(quantity)) / Math.log(2);
            } else if (made) {
                dye.ct = 18 + (w % columns) + 0.5 * (w / columns);
            }
            wells.get(w).put(r.group(1).toUpperCase(), dye);
        }
    }

    /** The filter band a dye is seen brightest through: blue for FAM and SYBR, green for VIC, JOE and HEX, and so on. */
    private static double colour(String dye) {
        for (Map.Entry<String, Double> c : COLOURS.entrySet()) {
            if (dye.startsWith(c.getKey())) {
                return c.getValue();
            }
        }
        return 0;
    }

    /** Fluorescence of one well through one filter after some cycles of amplification at a temperature. */
    double signal(int well, String filter, double cycles, double temperature) {
        double total = GLOW;
        for (Map.Entry<String, Dye> entry : wells.get(well).entrySet()) {
            Dye dye = entry.getValue();
            double seen = DYE * dye.amount * Math.exp(-1.3 * Math.abs(BANDS.indexOf(filter) - colour(entry.getKey())));
            double product = Double.isNaN(dye.ct) ? 0 : GAIN / (1 + Math.exp(-(cycles - dye.ct) / 1.6));
            total += seen * (1 + product / (1 + Math.exp((temperature - dye.tm) / 0.7)));
        }
        return total;
    }

    /** The TIFF image of the plate through one filter, scanned along a profile. */
    byte[] image(String profile, String filter, double cycles, double temperature) throws IOException {
        Map<String, Integer> keys = new HashMap<String, Integer>();
        List<int[]> scans = new ArrayList<int[]>();
        String[] words = profile.trim().split("[\\s=]+");
        for (int i = 0; i + 1 < words.length; i += 2) {
            if (words[i].startsWith("-")) {
                keys.put(words[i].substring(1).toLowerCase(), words[i + 1].matches("-?\\d+") ? Integer.parseInt(words[i + 1]) : 0);
            } else {
                scans.add(new int[] {Integer.parseInt(words[i]), Integer.parseInt(words[i + 1])});
            }
        }
        int interval = Math.max(1, keys.getOrDefault("interval", 1));
        int distance = Math.abs(keys.getOrDefault("distance", 0));
        int offset = keys.getOrDefault("offset", 0);
        int reads = Math.max(1, (distance - 2 * offset) / interval);
        BufferedImage image = new BufferedImage(Math.max(1, scans.size()), reads, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = image.getRaster();
        Random noise = new Random(filter.hashCode() * 31L + Math.round(cycles * 7 + temperature * 100));
        double[] wellSignal = new double[rows * columns];
        for (int w = 0; w < wellSignal.length; w++) {
            wellSignal[w] = signal(w, filter, cycles, temperature);
        }
        for (int s = 0; s < scans.size(); s++) {
            for (int y = 0; y < reads; y++) {
                double x = scans.get(s)[0] - distance + offset + y * interval - (X_END - rows * READS_PER_ROW + READS_PER_ROW / 2 - 0.5);
                // a few counts of read noise: a well's Rn then varies by about 0.15% from cycle to cycle, as
                // on a device (with 10 counts it varied by 0.45%, and a flat well's noise passed for amplification)
                double value = OFFSET + 3 * noise.nextGaussian();
                for (int c = 0; c < columns; c++) {
                    double across = (scans.get(s)[1] - columnTheta[c]) / 15;
                    for (int r = 0; r < rows; r++) {
                        double along = (x - r * READS_PER_ROW) / 1.5;
                        value += wellSignal[r * columns + c] * Math.exp(-(across * across + along * along) / 2);
                    }
                }
                raster.setSample(s, y, 0, (int) Math.min(65535, value));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "tiff", out)) {
            throw new IOException("no TIFF writer");
        }
        return out.toByteArray();
    }
}
