/*
 * Loads orderable kits and per-instrument kit combinations from CSV files under the configuration
 * directory, then filters kits by experiment settings. The single shared instance reads every kit
 * from portal_materials.csv during static initialization. Combinations load in the background:
 * update submits call to an executor, call reads one typed_materials file per registered
 * instrument type, and init blocks on that result before getAllCombinations reads the cache.
 * getKitMaterials matches combinations against the requested settings and maps each matching part
 * ID back to the preloaded kits.
 */
package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.util.BackgroundExecutorService;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

public class MaterialListCSVUtil implements Callable {

    /**
     * Read once in the constructor; getKitByPartID searches only this list, while
     * getAllKitMaterials rereads the file on every call.
     */
    private List<Kit> allKits = null;
    private String configDirectory = null;

    /**
     * Combination lists keyed by instrument type ID; init replaces the table with the background
     * result, or with an empty table after a failed load.
     */
    private Hashtable<String, List<Combination>> mCache = new Hashtable<String, List<Combination>>();
    /**
     * Null when no load has been submitted or the last load failed; either case makes init submit
     * a new one.
     */
    private Future<Object> futureResult;

    private static final String PARTS_BY_TYPES = "/portal-data/typed_materials_";
    private static final String PARTS_LIST = "/portal-data/portal_materials.csv";

    private static final Logger LOGGER = Logger.getLogger(MaterialListCSVUtil.class);

    private static final MaterialListCSVUtil instance = new MaterialListCSVUtil();

    public static MaterialListCSVUtil instance() {
        return instance;
    }

    private MaterialListCSVUtil() {

        // This runs while the static instance is being created, so the application environment
        // must be available when the class is first loaded.
        configDirectory = Application.getInstance().getEnvironment().getConfigDir();

        allKits = getAllKitMaterials();

    }

    /**
     * Synchronized with init, so the future cannot be replaced while init is waiting on it; the
     * next init then waits for this newer load.
     */
    public synchronized void update() {
        futureResult = BackgroundExecutorService.submit(this);
    }

    /**
     * Builds an application context to reach the instrument manager and loads one combination list
     * per registered type, keyed by its ID. Any throwable is logged and turned into a null result,
     * which init treats as a failed load.
     */
    public Object call() throws Exception {
        try {

            IInstrumentManager man = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean(
                    "instrumentManager");

            InstrumentType[] instrumentTypes = man.getRegisteredInstrumentTypes();

            Hashtable<String, List<Combination>> results = new Hashtable<String, List<Combination>>();

            for (InstrumentType instrType : instrumentTypes) {
                String typeName = instrType.getID();
                results.put(typeName, loadAllCombinations(typeName));
            }

            return results;

        } catch (Throwable t) {
            LOGGER.error("Unable to load material combinations", t);
            return null;
        }
    }

    // waits for the background load; a failed load is retried on the next call
    private synchronized void init() {
        try {
            if (futureResult == null) {
                update();
            }

            // get blocks until call finishes; after a successful load the future stays set, so
            // later calls get the same table at once without reloading.
            mCache = (Hashtable<String, List<Combination>>) futureResult.get();
            // A null result means call failed; clearing the future makes the next init retry, and
            // the empty table gives this caller no combinations instead of a null map.
            if (mCache == null) {
                futureResult = null;
                mCache = new Hashtable<String, List<Combination>>();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Interruption or any failure reported by get reaches callers of getAllCombinations
            // and getKitMaterials as an unchecked exception.
            throw new RuntimeException("Unable to load Material List", e);
        }
    }

    /**
     * Method returns the list of all kits from the csv file.
     */
    public List<Kit> getAllKitMaterials() {

        ArrayList<Kit> allMatKits = new ArrayList<Kit>();
        LinkedList<String[]> partList = new LinkedList<String[]>();

        try {

            // If reading fails, partList keeps its empty initial value, so the method returns an
            // empty list rather than throwing.
            partList = getParts(configDirectory, PARTS_LIST);

        } catch (IOException ioEx) {

            LOGGER.error("Exception while reading the portal_materials.csv file!!!", ioEx);

        }

        Kit orderRecord;
        for (String[] record : partList) {
            // Only rows with exactly five fields become kits: part ID, name, description, link and
            // main type, where setMainType also sets the order material type. Rows of any other
            // length are skipped.
            if (record != null && record.length == 5) {

                orderRecord = new Kit();
                orderRecord.setPartId(record[0].trim());
                orderRecord.setName(record[1].trim());
                orderRecord.setDescription(record[2].trim());
                orderRecord.setHref(record[3].trim());
                orderRecord.setMainType(record[4].trim());

                allMatKits.add(orderRecord);

            }
        }

        return allMatKits;
    }

    /**
     * method gets all combinations of the elements for a particular instrument type.
     */
    public List<Combination> getAllCombinations(String anInstrumentType) {
        init();
        // The key is lowercased, so a request for "XYZ" reads the entry stored under "xyz"; a
        // missing key yields the immutable empty list.
        List<Combination> allCombinations = mCache.get(anInstrumentType.toLowerCase());
        return allCombinations == null ? Collections.EMPTY_LIST : allCombinations;
    }

    /**
     * method loads all combinations of the elements for a particular instrument type from its csv file.
     */
    private List<Combination> loadAllCombinations(String anInstrumentType) {

        List<Combination> allCombos = new ArrayList<Combination>();

        LinkedList<String[]> typedPartList = new LinkedList<String[]>();

        try {

            // The path is the prefix, then the instrument type, then .csv; on a read error the
            // list stays empty and no combinations are produced.
            typedPartList = getTypedParts(configDirectory, PARTS_BY_TYPES, anInstrumentType);
            // skip the header row
            typedPartList.poll();

        } catch (FileNotFoundException fileNotFoundEx) {

            LOGGER.error("File not found:  typed_materials_" + anInstrumentType + ".csv!!!", fileNotFoundEx);

        } catch (IOException ioEx) {

            LOGGER.error("Exception while reading the portal_materials.csv file!!!", ioEx);

        }

        Combination aCombo;
        for (String[] each : typedPartList) {
            // The seven fields are instrument, experiment, chemistry, template type and ramp
            // speed, then an unread field, then the part ID.
            if (each != null && each.length == 7) {

                aCombo = new Combination();
                aCombo.setInstrumentType(each[0].trim());
                aCombo.setExperimentType(each[1].trim());
                aCombo.setChemistryType(each[2].trim());
                aCombo.setTemplateType(each[3].trim());
                aCombo.setRampSpeed(each[4].trim());
                aCombo.setPartID(each[6].trim());
                allCombos.add(aCombo);
            }
        }

        return allCombos;
    }

    /**
     * method returns the list of all kits filtered to a particular combination of an instrument type, experiment type, chemistry type, ramp speed and template type
     */
    public List<Kit> getKitMaterials(String instrumentType, String experimentType, String chemistryType, String rampSpeed,
            String templateType) {

        List<Kit> allComboKits = new ArrayList<Kit>();
        // Holds part IDs already added, so a kit reached through several matching combinations
        // appears once, at its first match.
        List<String> allPartIDs = new ArrayList<String>();

        List<Combination> allCombinations = getAllCombinations(instrumentType);
        Kit temp;

        for (Combination eachCombo : allCombinations) {
            // The first four fields match ignoring case, but the template test is a case-sensitive
            // substring check: with "RNA CDNA GDNA", a row typed CDNA matches.
            if (eachCombo != null && //
                    instrumentType.equalsIgnoreCase(eachCombo.getInstrumentType()) && //
                    experimentType.equalsIgnoreCase(eachCombo.getExperimentType()) && //
                    chemistryType.equalsIgnoreCase(eachCombo.getChemistryType()) && //
                    rampSpeed.equalsIgnoreCase(eachCombo.getRampSpeed()) && //
                    templateType.contains(eachCombo.getTemplateType())) {

                // A part ID with no kit in allKits is skipped.
                temp = getKitByPartID(eachCombo.getPartID());

                if (temp != null && !allPartIDs.contains(temp.getPartId())) {
                    allComboKits.add(temp);
                    allPartIDs.add(temp.getPartId());
                }

            }
        }

        return allComboKits;
    }

    /**
     * method returns a kit material for a particular part ID.
     */
    private Kit getKitByPartID(String aPartID) {
        // Exact, case-sensitive match, unlike Kit.equals, which ignores case.
        for (Kit eachKit : allKits) {
            if (eachKit.getPartId().equals(aPartID)) {
                return eachKit;
            }
        }
        return null;
    }

    /**
     * inner class representing the combination of elements that define a kit.
     */
    public class Combination {
        private String instrumentType;
        private String experimentType;
        private String chemistryType;
        private String templateType;
        private String rampSpeed;
        private String partID;

        public String getInstrumentType() {
            return instrumentType;
        }

        public void setInstrumentType(String anInstrumentType) {
            instrumentType = anInstrumentType;
        }

        public String getExperimentType() {
            return experimentType;
        }

        public void setExperimentType(String anExperimentType) {
            experimentType = anExperimentType;
        }

        public String getChemistryType() {
            return chemistryType;
        }

        public void setChemistryType(String aChemistryType) {
            chemistryType = aChemistryType;
        }

        public String getTemplateType() {
            return templateType;
        }

        public void setTemplateType(String aTemplateType) {
            templateType = aTemplateType;
        }

        public String getRampSpeed() {
            return rampSpeed;
        }

        public void setRampSpeed(String aRampSpeed) {
            rampSpeed = aRampSpeed;
        }

        public String getPartID() {
            return partID;
        }

        public void setPartID(String aPartID) {
            partID = aPartID;
        }

        /**
         * Overloads equals with a Combination parameter and compares part IDs alone, ignoring the
         * other fields.
         */
        public boolean equals(Combination aCombo) {
            return getPartID().equals(aCombo.getPartID());
        }
    }

    /**
     * Returns every row, header included; both readers are closed even when reading fails, and
     * exceptions go to the caller.
     */
    private LinkedList<String[]> getParts(String configDirectory, String fileName) throws FileNotFoundException, IOException {

        Reader reader = new FileReader(configDirectory + fileName);
        CSVFileReader csvReader = new CSVFileReader(reader);
        String line[] = null;
        LinkedList<String[]> partList = new LinkedList<String[]>();

        try {
            while ((line = csvReader.readRow()) != null) {
                partList.add(line);
            }
        } finally {
            reader.close();
            csvReader.close();
        }
        return partList;
    }

    private LinkedList<String[]> getTypedParts(String configDirectory, String fileName, String instrumentType)
            throws FileNotFoundException, IOException {

        Reader reader = new FileReader(configDirectory + fileName + instrumentType + ".csv");
        CSVFileReader csvReader = new CSVFileReader(reader);
        String line[] = null;
        LinkedList<String[]> typedPartList = new LinkedList<String[]>();

        try {
            while ((line = csvReader.readRow()) != null) {
                typedPartList.add(line);
            }
        } finally {
            reader.close();
            csvReader.close();
        }
        return typedPartList;
    }
}
