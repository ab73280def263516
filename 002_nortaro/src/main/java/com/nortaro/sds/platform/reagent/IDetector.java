/*
 * Declares the detector contract: dye names, mix factors, and forward primer, reverse primer and
 * TaqMan probe amounts. It also declares property-name keys, default amounts and the two
 * concentration unit labels. Each settable amount comes as a group of an initial concentration,
 * its unit text and a final quantity.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.sds.platform.ILibraryItem;
import com.nortaro.sds.platform.i18n.I18nHelper;

/**
 *
 * This object represents and encapsulates the logic necessary to create the set-up of an
 * oligonucleotide.
 *
 *
 */
public interface IDetector extends ILibraryItem, Comparable<IDetector> {
    /**
     * Each key is the interface name plus a suffix, for example
     * "com.nortaro.sds.platform.reagent.IDetector.assayId". new String keeps the keys from being
     * compile-time constants, so compare them with equals and never use them as switch labels.
     */
    public final static String ASSAY_ID = new String(IDetector.class.getName()
            + ".assayId");

    public final static String TYPE = new String(IDetector.class.getName()
            + ".type");

    public final static String COLOR = new String(IDetector.class.getName()
            + ".color");

    public final static String QUENCHER_DYE_NAME = new String(IDetector.class
            .getName()
            + ".quencherDyeName");

    public final static String REPORTER_DYE_NAME = new String(IDetector.class
            .getName()
            + ".reporterDyeName");

    /**
     * The constant reads UMM_FCATOR but its key ends in ".masterMixFactor"; it pairs with the
     * UMMFactor accessors.
     */
    public final static String UMM_FCATOR = new String(IDetector.class
            .getName()
            + ".masterMixFactor");

    public final static String PROBE_PRIMER_MIX_FACTOR = new String(
            IDetector.class.getName()
                    + ".probePrimerMixFactor");

    /**
     * The TaqMan probe, forward primer and reverse primer keys below follow one pattern: initial
     * concentration, its units, then final quantity.
     */
    public final static String TAQMAN_PROBE_INITIAL_CONCENTRATION = new String(
            IDetector.class.getName()
                    + ".taqmanProbeInitialConcentration");

    public final static String TAQMAN_PROBE_INITIAL_CONCENTRATION_UNITS = new String(
            IDetector.class.getName()
                    + ".taqmanProbeInitialConcentrationUnits");

    public final static String TAQMAN_PROBE_FINAL_QUANTITY = new String(
            IDetector.class.getName()
                    + ".taqmanProbeFinalQuantity");

    public final static String FORWARD_PRIMER_INITIAL_CONCENTRATION = new String(
            IDetector.class.getName()
                    + ".forwardPrimerInitialConcentration");

    public final static String FORWARD_PRIMER_INITIAL_CONCENTRATION_UNITS = new String(
            IDetector.class.getName()
                    + ".forwardPrimerInitialConcentrationUnits");

    public final static String FORWARD_PRIMER_FINAL_QUANTITY = new String(
            IDetector.class.getName()
                    + ".forwardPrimerFinalQuantity");

    public final static String REVERSE_PRIMER_INITIAL_CONCENTRATION = new String(
            IDetector.class.getName()
                    + ".reversePrimerInitialConcentration");

    public final static String REVERSE_PRIMER_INITIAL_CONCENTRATION_UNITS = new String(
            IDetector.class.getName()
                    + ".reversePrimerInitialConcentrationUnits");

    public final static String REVERSE_PRIMER_FINAL_QUANTITY = new String(
            IDetector.class.getName()
                    + ".reversePrimerFinalQuantity");

    /**
     * Maximum length for assayId field
     */
    public static final int ASSAY_ID_MAX_LENGTH = 40;


    /**
     * Localized text fetched once when the interface is initialized, so later locale changes do
     * not alter it.
     */
    public static final String NANOMOLE_PER_MICROLITRE =  I18nHelper
            .getMessage(IDetector.class, "IDetector.NANOMOLES");

    /**
     * Same one-time localized lookup, for the picomole label.
     */
    public static final String PICOMOLE_PER_MICROLITRE =  I18nHelper
            .getMessage(IDetector.class, "IDetector.PICOMOLES");

    /**
     * Two reverse mix factor values, one for each chemistry named in the constant; nothing in this
     * interface applies them.
     */
    public static final double TAQMAN_REVERSE_MIXFACTOR = 40.0;
    public static final double SYBR_GREEN_REVERSE_MIXFACTOR = 125.0;

    /**
     * Probe defaults: 20 for the initial concentration and for the plain probe concentration, and
     * 900 for the final quantity.
     */
    public static final double TAQMAN_PROBE_INITIAL_CONCENTRATION_DEFAULT = 20;
    public static final double TAQMAN_PROBE_CONCENTRATION_DEFAULT = 20;
    public static final double TAQMAN_PROBE_FINAL_QTY_DEFAULT = 900;

    public static final double FORWARD_PRIMER_INITIAL_CONCENTRATION_DEFAULT = 20;
    /**
     * All three SYBR variants give a final forward primer quantity of 200, against the general
     * default of 900 below.
     */
    public static final double FORWARD_PRIMER_FINAL_QTY_SYBR_xDNA = 200;
    public static final double FORWARD_PRIMER_FINAL_QTY_SYBR_ONESTEP = 200;
    public static final double FORWARD_PRIMER_FINAL_QTY_SYBR_ONESTEPFAST = 200;
    public static final double FORWARD_PRIMER_FINAL_QTY_DEFAULT = 900;

    /**
     * Reverse primer defaults mirror the forward ones: 20 initial, 200 for each SYBR variant, and
     * 900 as the general default.
     */
    public static final double REVERSE_PRIMER_INITIAL_CONCENTRATION_DEFAULT = 20;
    public static final double REVERSE_PRIMER_FINAL_QTY_SYBR_xDNA = 200;
    public static final double REVERSE_PRIMER_FINAL_QTY_SYBR_ONESTEP = 200;
    public static final double REVERSE_PRIMER_FINAL_QTY_SYBR_ONESTEPFAST = 200;
    public static final double REVERSE_PRIMER_FINAL_QTY_DEFAULT = 900;

    /**
     * Index 0 is the nanomole label and index 1 the picomole label; both entries are localized
     * strings, not fixed literals.
     */
    public static final String[] CONCENTRATIONS = {NANOMOLE_PER_MICROLITRE, PICOMOLE_PER_MICROLITRE};

    /**
     * Declared without public, yet interface methods are implicitly public and abstract anyway.
     */
    abstract void setAssayId(String assayId);

    abstract public String getAssayId();

    abstract public String getDyeNames();

    abstract public void setName(String name);

    abstract public String getName();

    public void setProbePrimerMixFactor(double probePrimerMixFactor);

    public void setReverseMixFactor(double reverseMixFactor);

    /**
     * Pairs with the UMM_FCATOR key, whose text says masterMixFactor.
     */
    public void setUMMFactor(double UMMFactor);


    public double getProbePrimerMixFactor();

    public double getReverseMixFactor();

    public double getUMMFactor();

    public void setQuencherDyeName(String quencherDye);

    public String getQuencherDyeName();

    public void setReporterDyeName(String reporterDye);

    public String getReporterDyeName();

    /**
     * returns a copy of this
     */
    public IDetector copy(boolean newId);

    /**
     * Public flag of the library item; no property key is declared for it here.
     */
    public void setPublic(boolean isPublic);

    public boolean isPublic();

    /**
     * Type getter and setter pair with the TYPE key.
     */
    public DetectorType getType();

    public void setType(DetectorType detectorType);

    public void setForwardPrimerInitialConcentration(double primerInitialConcentration);

    public double getForwardPrimerInitialConcentration();

    /**
     * Units are plain strings here; the interface declares CONCENTRATIONS as the two unit labels.
     */
    public void setForwardPrimerInitialConcentrationUnits(String primerInitialConcentrationUnits);

    public String getForwardPrimerInitialConcentrationUnits();

    public void setForwardPrimerFinalQuantity(double primerFinalQuantity);

    public double getForwardPrimerFinalQuantity();

    public void setReversePrimerInitialConcentration(double primerInitialConcentration);

    public double getReversePrimerInitialConcentration();

    public void setReversePrimerInitialConcentrationUnits(String primerInitialConcentrationUnits);

    public String getReversePrimerInitialConcentrationUnits();

    public void setReversePrimerFinalQuantity(double primerFinalQuantity);

    public double getReversePrimerFinalQuantity();

    public void setTaqmanProbeInitialConcentration(double primerInitialConcentration);

    public double getTaqmanProbeInitialConcentration();

    /**
     * The plain probe concentration has a default constant but no property key of its own.
     */
    public void setTaqmanProbeConcentration(double taqmanProbeConcentration);

    public double getTaqmanProbeConcentration();

    public void setTaqmanProbeInitialConcentrationUnits(String primerInitialConcentrationUnits);

    public String getTaqmanProbeInitialConcentrationUnits();

    public void setTaqmanProbeFinalQuantity(double primerFinalQuantity);

    public double getTaqmanProbeFinalQuantity();

}
