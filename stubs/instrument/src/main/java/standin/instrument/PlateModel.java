// Stand-in for the real-time PCR instrument's optics: a plate of wells, the dyes in them and their
// amplification over cycles, imaged through the instrument's filters as 16-bit TIFF images.
package standin.instrument;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

/**
 * Wells on a rows x columns grid, each holding the plate's dyes. A well's reporter signal follows a
 * sigmoid over the cycles with a threshold cycle that depends on the well; passive dyes stay flat.
 * An image has one spot of PIXELS_PER_WELL / 2 pixels square per well, in the well's grid cell.
 */
class PlateModel {

    static final int PIXELS_PER_WELL = 8;
    private static final int BACKGROUND = 200;
    private static final Pattern REPORTER =
        Pattern.compile("<(?:Reporter|Dye|DyeName)>\\s*([^<\\s]+)\\s*</", Pattern.CASE_INSENSITIVE);

    final int rows;
    final int columns;
    final String[] filters;
    private final List<String> dyes = new ArrayList<String>();

    PlateModel(int rows, int columns, String[] filters) {
        this.rows = rows;
        this.columns = columns;
        this.filters = filters;
        dyes.add("FAM");
        dyes.add("ROX");
    }

    /** Takes the dyes named in the plate setup of an experiment file (a zip) or plain XML. */
    void readPlate(byte[] experimentFile) {
        List<String> found = new ArrayList<String>();
        try {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(experimentFile));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.getName().endsWith(".xml")) {
                    collectDyes(new String(zip.readAllBytes(), StandardCharsets.UTF_8), found);
                }
            }
        } catch (IOException e) {
            // not a zip: read it as text below
        }
        if (found.isEmpty()) {
            collectDyes(new String(experimentFile, StandardCharsets.ISO_8859_1), found);
        }
        if (!found.isEmpty()) {
            dyes.clear();
            dyes.addAll(found);
        }
    }

    private static void collectDyes(String xml, List<String> into) {
        Matcher m = REPORTER.matcher(xml);
        while (m.find()) {
            String dye = m.group(1).toUpperCase();
            if (!into.contains(dye)) {
                into.add(dye);
            }
        }
    }

    /** The filter a dye is read through: blue for FAM and SYBR, green for VIC, JOE and HEX, and so on. */
    String filterOf(String dye) {
        String f;
        if (dye.startsWith("VIC") || dye.startsWith("JOE") || dye.startsWith("HEX")) {
            f = "GREEN";
        } else if (dye.startsWith("NED") || dye.startsWith("TAMRA")) {
            f = "YELLOW";
        } else if (dye.startsWith("ROX") || dye.startsWith("TEXAS") || dye.startsWith("CY5")) {
            f = "RED";
        } else {
            f = "BLUE";
        }
        for (String filter : filters) {
            if (filter.equals(f)) {
                return f;
            }
        }
        return filters[filters.length - 1];
    }

    /** Fluorescence of one well through one filter at a cycle (cycle 0: before any amplification). */
    double signal(int well, String filter, int cycle) {
        double total = 0;
        for (String dye : dyes) {
            if (!filterOf(dye).equals(filter)) {
                continue;
            }
            boolean passive = dye.startsWith("ROX");
            double base = passive ? 6000 : 2000;
            if (passive) {
                total += base;
            } else {
                double ct = 18 + (well % columns) + 0.5 * (well / columns);
                total += base + 30000 / (1 + Math.exp(-(cycle - ct) / 1.6));
            }
        }
        return total;
    }

    /** The TIFF image of the plate through one filter at a cycle. */
    byte[] image(String filter, int cycle) throws IOException {
        int width = columns * PIXELS_PER_WELL;
        int height = rows * PIXELS_PER_WELL;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
        WritableRaster raster = image.getRaster();
        int spot = PIXELS_PER_WELL / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                raster.setSample(x, y, 0, BACKGROUND);
            }
        }
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                int value = (int) Math.min(65535, BACKGROUND + signal(r * columns + c, filter, cycle));
                for (int y = 0; y < spot; y++) {
                    for (int x = 0; x < spot; x++) {
                        raster.setSample(c * PIXELS_PER_WELL + spot / 2 + x, r * PIXELS_PER_WELL + spot / 2 + y, 0, value);
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, "tiff", out)) {
            throw new IOException("no TIFF writer");
        }
        return out.toByteArray();
    }
}
