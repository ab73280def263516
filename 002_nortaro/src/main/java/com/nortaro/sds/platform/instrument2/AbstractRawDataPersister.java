/*
 * Saves a list of raw image data into a jar and reads it back. save writes each item's bytes as an
 * entry under the image directory, named from its stage, cycle, collection point and filter, then
 * a temperatures.txt properties entry keyed by list index and, for ramp-rate lists, a one-line
 * melt ramp rate entry. load walks the jar's entries, hands each image entry's name and bytes to
 * the subclass's createRawData, sorts the results in a TreeSet and reattaches temperatures by
 * position. setImageDir must be called before save or load, because both build and match entry
 * names from that prefix.
 */
package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.preproc.IMultiInstrumentModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import org.apache.log4j.Logger;

/**
 * Facade for converting raw data types into a convenient in-memory
 * form which can be used by algorithms.
 * 
 */

public abstract class AbstractRawDataPersister implements IRawDataPersister, IMultiInstrumentModule {

    private static final String TEMPERATURE_SEPARATOR = ",";

    private static final String DIR_SEPARATOR = "/";

    private static final Logger LOGGER = Logger.getLogger(AbstractRawDataPersister.class);

    /** Markers used in the file corpus */
    protected static final String TAG_POINT = "point";
    protected static final String TAG_CYCLE = "cycle";
    protected static final String TAG_STAGE = "stage";

    /** Number formatter for the cycle numbers in the filenames */
    protected static final NumberFormat NUMBER_FORMATTER = new DecimalFormat("000");

    private static final String TEMPERATURE_FILE = "temperatures.txt";

    private static final String MELT_RAMPRATE_FILE = "melt_ramprate.txt";

    private static final int BUFFER = 1024;

    protected static final String SEPARATOR = "-";

    protected static final String TIFF = ".tiff";

    /**
     * For stage 1, cycle 5, point 2 and filter F1 this yields stage1-cycle005-point2-F1.tiff; the
     * cycle is zero-padded to at least three digits, and 1234 stays 1234.
     */
    public static String toFileName(final IRawData image, final int index) {
        return new StringBuilder()
                .append(TAG_STAGE).append(image.getStageIndex()).append(SEPARATOR)
                .append(TAG_CYCLE).append(NUMBER_FORMATTER.format(image.getCycle())).append(SEPARATOR)
                .append(TAG_POINT).append(image.getCollectionPointIndex()).append(SEPARATOR)
                .append(image.getFilter()).append(TIFF)
                .toString();
    }

    private static void writeln(final BufferedWriter bw, final String s) throws IOException {

        bw.write(s);
        bw.newLine();
    }

    /**
     * Writes a '#' date line, which Properties.load treats as a comment, then one key=value line
     * per entry in ascending key order, in ISO-8859-1. The writer is flushed but not closed,
     * because closing it would close the jar stream the caller is still writing.
     */
    static void storeProperties(final SortedMap<Integer, String> map, final OutputStream out)
            throws IOException {

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));
        writeln(writer, "#" + new Date().toString());

        Iterator<Integer> iter = map.keySet().iterator();

        while (iter.hasNext()) {

            Integer key = iter.next();

            writeln(writer, key + "=" + map.get(key));
        }

        writer.flush();
    }

    /**
     * Flushes without closing for the same reason as storeProperties.
     */
    static void storeString(final String text, final OutputStream out) throws IOException {

        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, "8859_1"));

        writeln(writer, text);

        writer.flush();
    }

    public void save(
            final JarOutputStream jos,
            final List rawdata
    ) throws IOException {

        LOGGER.debug("save " + rawdata.size() + " instances of raw data.");

        // Maps each item's list index to its comma-joined temperatures; load reads them back by
        // the same index.
        final SortedMap<Integer, String> props = new TreeMap<>();

        final int size = rawdata.size();
        for (int i = 0; i < size; i++) {

            // Each element must be an IRawData whose getData returns a byte array, or the casts
            // throw ClassCastException.
            IRawData data = (IRawData) rawdata.get(i);

            JarEntry je = new JarEntry(mImageDir + toFileName(data, i));
            // Starting a new entry closes the previous one, so every image and text file becomes
            // its own entry.
            jos.putNextEntry(je);

            // The buffer wraps the jar stream and is never closed; the flush at the end of each
            // pass pushes the bytes into the current entry before the next putNextEntry.
            BufferedOutputStream oStream = new BufferedOutputStream(jos);
            oStream.write((byte[]) data.getData());

            // collapse comma-delimited temperatures and store data
            props.put(i, concatenateTemps(data.getSampleTemperatures()));

            LOGGER.debug(
                    "stage=" + data.getStageIndex() + "; cyle=" + data.getCycle() + "; point=" +
                            data.getCollectionPointIndex() + "; temp=" + data.getSampleTemperatures());
            oStream.flush();
        }

        // now save tempeartures to temperatures.txt
        JarEntry je = new JarEntry(mImageDir + TEMPERATURE_FILE);
        jos.putNextEntry(je);
        storeProperties(props, jos);

        // early persisted run data may not have the melt ramp rate file
        if (rawdata instanceof RawDataListWithRampRate) {

            // Written only for lists of type RawDataListWithRampRate with non-null rates; plain
            // lists get no melt ramp rate entry.
            double[] meltRampRates = ((RawDataListWithRampRate) rawdata).getMeltRampRates();

            if (meltRampRates != null) {
                je = new JarEntry(mImageDir + MELT_RAMPRATE_FILE);
                jos.putNextEntry(je);
                storeString(concatenateTemps(meltRampRates), jos);
            }

        }
    }

    /**
     * Joins values with commas in order, e.g. {25.0, 60.5} gives 25.0,60.5. A null or empty array
     * is written as 0.0, so every index gets a line.
     */
    private String concatenateTemps(double[] temps) {

        StringBuilder builder = new StringBuilder("");

        if ((null == temps) || (temps.length <= 0)) {
            //for raw data persisted before empty collection cycles were allow
            temps = new double[]{0.0};
        }

        builder.append(temps[0]);

        for (int i = 1; i < temps.length; i++) {
            builder.append(TEMPERATURE_SEPARATOR + temps[i]);
        }

        return builder.toString();
    }

    public List load(final JarFile jarfile) {

        Enumeration zipFileEntries = jarfile.entries();

        // The TreeSet orders results by IRawData's natural ordering and keeps only one of any
        // items that compare as equal.
        SortedSet<IRawData> set = new TreeSet<>();

        double[] meltRampRates = null;

        Properties props = new Properties();

        try {
            while (zipFileEntries.hasMoreElements()) {

                JarEntry je = (JarEntry) zipFileEntries.nextElement();

                if (je.isDirectory()) {
                    continue;
                }

                // Entries are matched case-insensitively against the image directory prefix and
                // those outside it are skipped; the suffix tests below separate the two text files
                // from image files.
                String currentEntry = je.getName();

                // input image from this folder
                if (currentEntry.toUpperCase().startsWith(mImageDir.toUpperCase())) {

                    // this is the tempearture file
                    if (currentEntry.toUpperCase().endsWith(TEMPERATURE_FILE.toUpperCase())) {
                        try (BufferedInputStream tin = new BufferedInputStream(jarfile.getInputStream(je))) {
                            // Temperatures are only collected here and applied after all entries
                            // are read, since image entries may come after this one.
                            props.load(tin);
                        }
                        continue;

                        // this is the melt ramp rate file, contains one line
                    } else if (currentEntry.toUpperCase()
                            .endsWith(MELT_RAMPRATE_FILE.toUpperCase())) {

                        // Any failure reading or parsing this entry leaves meltRampRates null,
                        // including an empty entry, where readLine returns null and parseTemp
                        // throws.
                        try {
                            BufferedReader reader =
                                    new BufferedReader(
                                            new InputStreamReader(jarfile.getInputStream(je), "8859_1"));

                            // get line
                            String line = reader.readLine();
                            reader.close();

                            meltRampRates = parseTemp(line);

                        } catch (Exception ex) {
                            // maybe earlier persisted, do nothing, just ignore
                        }

                        continue;
                    }

                    // Everything else under the prefix is treated as an image; createRawData gets
                    // the name after the directory prefix, and an exception it throws for a name
                    // it cannot parse ends the load.
                    byte[] bytes = getBytes(jarfile, je);

                    String name = currentEntry.substring(mImageDir.length());
                    set.add(createRawData(name, bytes));
                }
            }

            List<IRawData> results = null;

            // The ramp-rate list type is chosen only when a ramp-rate entry was parsed, matching
            // the condition in save.
            if (meltRampRates != null) {
                results = new RawDataListWithRampRate(set, meltRampRates);
            } else {
                results = new ArrayList<>(set);
            }

            setTemperatures(results, props);
            return results;

        } catch (IOException io) {

            throw new PersistenceException(io);
        }

    }

    /**
     * Assigns temperatures by position in the sorted list, so index i here matches index i from
     * save only when the saved list was in that same order. Indices with no property keep their
     * existing temperatures.
     */
    private void setTemperatures(final List<IRawData> rawDatas, final Properties props) {

        int size = rawDatas.size();

        for (int i = 0; i < size; i++) {

            // if there is a set of temperatures for data point i, parse and set
            String temp = props.getProperty("" + i);

            if (temp != null) {
                rawDatas.get(i).setSampleTemperatures(parseTemp(temp));
            }
        }
    }

    /**
     * Splits on commas and turns empty pieces into 0.0, e.g. 25.0,,60 gives {25.0, 0.0, 60.0}.
     * String.split drops trailing empty pieces, so 25.0, gives {25.0}, and an empty string gives
     * {0.0}.
     */
    private double[] parseTemp(final String temp) {
        String[] temps = temp.split(TEMPERATURE_SEPARATOR);

        double[] results = new double[temps.length];

        for (int i = 0; i < results.length; i++) {

            // there could be empty temp strings
            results[i] = "".equals(temps[i]) ? 0.0 : Double.parseDouble(temps[i]);
        }

        return results;
    }

    /**
     * Reads the entry in BUFFER-sized chunks until read returns -1; try-with-resources closes the
     * stream even if reading fails.
     */
    private byte[] getBytes(final JarFile jarfile, final JarEntry je) throws IOException {

        try (BufferedInputStream in = new BufferedInputStream(jarfile.getInputStream(je))) {

        // without an estimate, will probably grow by X^2 and produce a lot of garbage
        ByteArrayOutputStream dest = new ByteArrayOutputStream(BUFFER);

        byte data[] = new byte[BUFFER];

        // read chunk by chunk until end of stream
        int count;
        while ((count = in.read(data, 0, BUFFER)) != -1) {
            dest.write(data, 0, count);
        }

        return dest.toByteArray();
        }
    }

    private String mImageDir;

    private String mVersion;

    private String mInstrumentTypeID;

    /**
     * {@inheritDoc}
     */
    public void setImageDir(String path) {

        // A trailing slash is added when missing, so images becomes images/ and names can be
        // joined and stripped without another separator. A null path throws NullPointerException
        // at the endsWith check.
        mImageDir = path;

        // ensures proper matching and construction without having to add a seperator manually

        if (!mImageDir.endsWith(DIR_SEPARATOR)) {
            mImageDir += DIR_SEPARATOR;
        }
    }

    /**
     * Builds a IRawData object with the given data
     */
    protected abstract IRawData createRawData(String filename, byte[] data);

    /**
     * {@inheritDoc}
     */
    public String getInstrumentTypeID() {
        return mInstrumentTypeID;
    }

    /**
     * {@inheritDoc}
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * {@inheritDoc}
     */
    public void setInstrumentTypeID(String instrumentTypeID) {
        mInstrumentTypeID = instrumentTypeID;
    }

    /**
     * {@inheritDoc}
     */
    public void setVersion(String version) {
        mVersion = version;
    }
}
