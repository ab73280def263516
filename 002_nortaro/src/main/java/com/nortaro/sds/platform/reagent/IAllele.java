package com.nortaro.sds.platform.reagent;

import java.awt.Color;

/**
 * An alelle is an object that defines a detector/dye combination
 *
 */
public interface IAllele {
    /**
     * An allele pairs a detector with reporter and quencher dye names. These string constants are
     * the bound-property names used in change events.
     */
    public final static String DETECTOR = "IAllele.DETECTOR";

    /**
     * A bound property name : String, may not be null
     */
    public final static String NAME = "IAllele.NAME";

    /**
     * Maximum length for name field
     */
    public static final int NAME_MAX_LENGTH = 40;

    public final static String QUENCHER_DYE_NAME = "IAllele.QUENCHER_DYE_NAME";

    public final static String REPORTER_DYE_NAME =  "IAllele.REPORTER_DYE_NAME";

    public final static String COLOR = "IAllele.COLOR";

    abstract public IDetector getDetector();

    abstract public void setName(String name);

    abstract public String getName();

    public void setQuencherDyeName(String quencherDye);

    public String getQuencherDyeName();

    public void setReporterDyeName(String reporterDye);

    public String getReporterDyeName() ;

    public Color getColor();

    public void setColor(Color color);

    /**
     * Returns all dye names as a single string, not a list.
     */
    public String getDyeNames();

}
