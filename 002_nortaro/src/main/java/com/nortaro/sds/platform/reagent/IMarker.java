package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.analysis.IFlagable;

/**
 * This object is an Assay
 *
 *
 */
public interface IMarker extends ILibraryItem, IFlagable {
    /**
     * Joins a marker name and an allele name into a detector name. Marker "M1" with allele "A"
     * gives detector "M1-A".
     */
    public static final String DELIMITER = "-";

    /**
     * A marker always has exactly two alleles: allele1 and allele2.
     */
    public static final int ALLELE_COUNT = 2;

    public final static String ALLELE1 = new String(IMarker.class.getName()
            + ".allele1");

    public final static String ALLELE2 = new String(IMarker.class.getName()
            + ".allele2");

    public final static String CONCENTRATION = new String(IMarker.class
            .getName()
            + ".concentration");

    /**
     * Declared as Object, unlike the other keys, but it holds a String. Compare it with equals.
     */
    public final static Object ASSAY_ID = IMarker.class.getName()
    + ".assayID";

    public static final int ASSAY_ID_MAX_LENGTH = 40;

    /**
     * Sets allele 1. If the given allele has a name, its corresponding
     * probe's name will also be changed.
     *
     * @param allele1
     */
    public void setAllele1(IAllele allele1);

    public IAllele getAllele1();

    /**
     * Sets allele 2. If the given allele has a name, its corresponding
     * probe's name will also be changed.
     *
     * @param allele2
     */
    public void setAllele2(IAllele allele2);

    public IAllele getAllele2();

    /**
     * Get the name of the assay
     * @return string for assay name
     */
    public String getAssayID();

    /**
     * Set the name of the assay
     */
    public void setAssayID(String assayID);

    public String getGeneName();

    public void setGeneName(String geneName);

    /**
     * Gets DNA concentration.  NOTE: This is different from the master concentration.
     */
    public double getConcentration();

    /**
     * A separate property from getConcentration, with its own default in Marker.
     */
    public double getMasterConcentration();

    public void setConcentration(final double concentration);

    public void setMasterConcentration(final double masterConcentration);

    /**
     * Tells whether the given detector is the detector of allele 1.
     * @param detector
     * @return
     */
    public boolean isAllele1(IDetector detector);

    /**
     * Tells whether the given detector is the detector of allele 2.
     * @param detector
     * @return
     */
    public boolean isAllele2(IDetector detector);
}
