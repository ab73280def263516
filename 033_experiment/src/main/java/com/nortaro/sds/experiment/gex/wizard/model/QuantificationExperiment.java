/*
 * Models a quantitative PCR gene-quantification experiment for a setup wizard, and notifies
 * observers with a key constant naming each property that changed. The count setters grow or
 * shrink the probe, sample and biological-group lists from the end. They keep a sample-by-probe
 * Boolean grid in step with those lists. One of three quantification methods is held and observed,
 * and its notifications are relayed to this model's own observers. Setting the method, chemistry
 * and protocol mode in turn adjusts probe count, standard curves, endogenous control, calibrator,
 * dye names, primer quantities and the dissociation stage. Well totals for unknowns, NTCs and
 * standards are derived from these settings.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentTypeClassification;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Extends ExperimentModel and also acts as an Observer of its current quantification method, so
 * method changes reach this model's listeners through update.
 */
public class QuantificationExperiment extends ExperimentModel implements Observer
{
    /**
     * Localized display strings, so their values depend on the active message bundle.
     */
    public static final String TYPE = I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.TYPE");
    public static final String PROBE = I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.PROBE");

    private static final String UNIT_NG_PER_UL = I18nHelper.getMessage(I18nHelper.class, "UNIT_NG_PER_UL");

    /**
     * Used by initDefaults, so a new experiment starts with a standard-curve method.
     */
    public static final String DEFAULT_QUANTITATION_METHOD = StandardCurveMethod.STANDARD_CURVE;
    public static final Chemistry DEFAULT_CHEMISTRY = Chemistry.TAQMAN;

    /**
     * The keys below are passed as the argument to notifyObservers, so listeners can tell which
     * property changed.
     */
    public static final String QUANTITATION_TYPE_KEY = "QuantificationExperiment.QUANTITATION_TYPE_KEY";
    public static final String INCLUDE_MELTING_CURVE_KEY = "QuantificationExperiment.INCLUDE_MELTING_CURVE_KEY";
    public static final String PROBES_KEY = "QuantificationExperiment.PROBES_KEY";
    public static final String STOCK_MAP_KEY = "QuantificationExperiment.STOCK_MAP_KEY";
    public static final String ALL_PROBES_FOR_ALL_SAMPLES_KEY = "QuantificationExperiment.ALL_PROBES_FOR_ALL_SAMPLES_KEY";
    public static final String SAMPLE_PROBES_KEY = "QuantificationExperiment.SAMPLE_PROBES_KEY";
    public static final String SAMPLE_PROBE_REPLICATES_KEY = "QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY";
    public static final String PROBE_COUNT_KEY = "QuantificationExperiment.PROBE_COUNT_KEY";
    public static final String COMMON_UNKNOWN_CONCENTRATION_KEY = "QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_KEY";
    public static final String COMMON_UNKNOWN_CONCENTRATION_UNITS_KEY = "QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_UNITS_KEY";

    public static final String COCKTAIL_WASTE_PERCENTAGE_KEY = "QuantificationExperiment.COCKTAIL_WASTE_PERCENTAGE_KEY";
    public static final String SAMPLE_STANDARD_WASTE_PERCENTAGE_KEY = "QuantificationExperiment.SAMPLE_STANDARD_WASTE_PERCENTAGE_KEY";

    public static final String PROBE_PRIMER_MIX_FACTOR_KEY = "QuantificationExperiment.PROBE_PRIMER_MIX_FACTOR_KEY";
    public static final String MASTER_MIX_FACTOR_KEY = "QuantificationExperiment.MASTER_MIX_FACTOR_KEY";

    public static final String STANDARD_CURVE_DILUTION_POINTS_KEY = "Standard Curve Dilution Point Count";
    public static final String STANDARD_CURVE_REPLICATES_KEY = "Standard Curve Replicates";

    /**
     * Probe list; getProbes creates it lazily, and setProbeCount resizes it from the end.
     */
    private List<Probe> probes;
    /**
     * One row per sample and one Boolean per probe, so row i, column j says whether sample i uses
     * probe j; setProbeCount and setSampleCount keep its shape matching both lists.
     */
    private List<List<Boolean>> sampleProbes;

    /**
     * Null until setQuantificationType first runs; set only through setQuantificationMethod, which
     * does not notify.
     */
    private QuantificationMethod method;

    /**
     * When true, getTotalNumberOfUnknowns ignores the grid and counts every sample with every
     * probe.
     */
    private boolean allProbesForAllSamples;

    /**
     * Decides whether a dissociation stage is kept in the thermal protocol; read again whenever a
     * one-step mode rebuilds the protocol.
     */
    private boolean mMeltingCurveAnalysisIncluded;

    private int cocktailWastePercentage;

    private double commonUnknownConcentration;

    private String commonUnknownConcentrationUnits;

    private int sampleProbeReplicates;

    private int sampleStandardWastePercentage;

    private String experimentType;

    private QuantificationExperimentValidator mValidator;

    private String defaultReporter;
    private String defaultQuencher;

    /**
     * True only while initDefaults runs; the count setters then discard existing lists and build
     * fresh ones instead of resizing them.
     */
    private boolean initialize;

    private double mMasterMixFactor;

    /**
     * Stock per probe, created lazily; setProbeCount drops the entry of each probe it removes.
     */
    private Map<IDetector, Stock> mStockMap;

    /**
     * Both relative methods raise the probe count to at least this value.
     */
    private static final int MIN_PROBE_COUNT_FOR_RQ = 2;

    public QuantificationExperiment()
    {
        initDefaults();
    }

    public void initDefaults()
    {
        // The validator must exist before setQuantificationType runs, because its well-overflow
        // loop calls it.
        mValidator = new QuantificationExperimentValidator(this);

        initialize = true; // avoid all these setters instantiating empty arraylists and mucking with stuff
        // Chemistry is set before the method so that probes created by the count setters pick up
        // the default reporter, quencher and reverse mix factor.
        setChemistry(DEFAULT_CHEMISTRY);
        // With no previous method this already calls setProbeCount(1) and sets one standard curve;
        // the next line rebuilds the probe list anyway because initialize is still true.
        setQuantificationType(DEFAULT_QUANTITATION_METHOD);
        setProbeCount(1);
        // Runs after the probe count, so each new sample's grid row gets one TRUE per existing
        // probe: 2 samples and 1 probe give a 2 by 1 grid.
        setSampleCount(2);
        setBioGroupCount(0);
        setSampleProbeReplicates(3);
        // The field starts false, so this call always rebuilds the grid to all TRUE during
        // initialization.
        setAllProbesForAllSamples(true);
        setNtcReplicateCount(3);
        setDesiredVolume(20.0d);
        setCommonUnknownConcentration(50.0d);
        setCommonUnknownConcentrationUnits(UNIT_NG_PER_UL);

        setSampleStandardWastePercentage(10);
        setCocktailWastePercentage(10);
        setMasterMixFactor(2.0d);
        setDesiredVolumeUnits(I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.DESIRED_VOLUME"));
        setTCProtocolMode(super.getDefaultProtocolMode());
        setRealExperimentType("Std");
        setClassification(ExperimentTypeClassification.GENE_QUANTITATION);
        setSampleMaterialType(I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.CDNA"));

        initialize = false;

    }

    public void setAllProbesForAllSamples(boolean allProbesForAllSamples)
    {
        // Returning before any notification means that setting the same value leaves the grid
        // untouched.
        if (this.allProbesForAllSamples == allProbesForAllSamples)
        {
            // no need to notify change
            return;
        }

        this.allProbesForAllSamples = allProbesForAllSamples;

        // default all probes on for all samples

        List<List<Boolean>> sampleProbes = new ArrayList<List<Boolean>>();

        // Either direction of the change resets every cell to TRUE; with no samples or no probes
        // the grid becomes an empty list.
        if (getSamples() != null && getSamples().size() > 0 && getProbes() != null && getProbes().size() > 0)
        {
            for (int i = 0; i < getSamples().size(); i++)
            {
                List<Boolean> sampleRow = new ArrayList<Boolean>();

                for (int j = 0; j < getProbes().size(); j++)
                {
                    sampleRow.add(Boolean.TRUE);
                }

                sampleProbes.add(sampleRow);
            }
        }

        setSampleProbes(sampleProbes);

        // java.util.Observable delivers notifyObservers only after setChanged, so every setter
        // here pairs the two calls.
        setChanged();
        notifyObservers(ALL_PROBES_FOR_ALL_SAMPLES_KEY);
    }

    public void setCocktailWastePercentage(int cocktailWastePercentage)
    {
        this.cocktailWastePercentage = cocktailWastePercentage;

        setChanged();
        notifyObservers(COCKTAIL_WASTE_PERCENTAGE_KEY);
    }

    public int getCocktailWastePercentage()
    {
        return cocktailWastePercentage;
    }

    public void setStockMap(Map<IDetector, Stock> stockMap)
    {
        mStockMap = stockMap;

        setChanged();
        notifyObservers(STOCK_MAP_KEY);
    }

    /**
     * Never returns null; the first call installs an empty HashMap that later callers share.
     */
    public Map<IDetector, Stock> getStockMap()
    {
        if (mStockMap == null)
        {
            mStockMap = new HashMap<IDetector, Stock>();
        }

        return mStockMap;
    }

    public void setCommonUnknownConcentration(double commonUnknownConcentration)
    {
        this.commonUnknownConcentration = commonUnknownConcentration;

        setChanged();
        notifyObservers(COMMON_UNKNOWN_CONCENTRATION_KEY);
    }

    public double getCommonUnknownConcentration()
    {
        return commonUnknownConcentration;
    }

    /**
     * Maps the current method name to a short code; it reads getQuantificationType, so a method
     * must already be set, and an unknown method name gives null.
     */
    public String getExperimentType()
    {
        if (StandardCurveMethod.STANDARD_CURVE.equals(getQuantificationType()))
        {
            return "Std";
        }

        if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(getQuantificationType()))
        {
            return "rq";
        }

        if (RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(getQuantificationType()))
        {
            return "rsc";
        }

        return null;
    }

    /**
     * Same three-way choice as getExperimentType, but it returns a localized name for display.
     */
    public String getExperimentTypeName()
    {
        if (StandardCurveMethod.STANDARD_CURVE.equals(getQuantificationType()))
        {
            return I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.STANDARD");
        }

        if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(getQuantificationType()))
        {
            return I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.COMPARATIVE");
        }

        if (RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(getQuantificationType()))
        {
            return I18nHelper.getMessage(QuantificationExperiment.class, "QuantificationExperiment.RELATIVE");
        }

        return null;
    }

    /**
     * Stored separately and set only through setRealExperimentType, unlike getExperimentType,
     * which derives its code from the current method.
     */
    public String getRealExperimentType()
    {
        return experimentType;
    }

    public void setRealExperimentType(String experimentType)
    {
        this.experimentType = experimentType;
    }

    /**
     * Builds a new config around this model on each call, so it reflects the current state.
     */
    public GeneQuantificationPlateConfig getPlateConfig()
    {
        return new GeneQuantificationPlateConfig(this);
    }

    /**
     * Resizes the probe list in place from the end and applies the matching column change to every
     * grid row, then repairs method state that points at probes.
     */
    public void setProbeCount(int probeCount)
    {
        List<Probe> probes = getProbes();

        // During initDefaults the current list is ignored, so the count is built from zero.
        if (initialize)
        {
            probes = null; // will instantiate
        }

        if (probes == null)
        {
            probes = new ArrayList<Probe>();
        }

        List<List<Boolean>> sampleProbes = getSampleProbes();

        if (sampleProbes == null)
        {
            sampleProbes = new ArrayList<List<Boolean>>();
        }

        int existing = probes.size();
        // Positive means probes must be removed and negative means probes must be added: 3
        // existing and a count of 1 give 2, so two probes are removed.
        int difference = existing - probeCount;

        if (difference > 0)
        {
            for (int i = 0; i < difference; i++)
            {
                IDetector toRemove = probes.get(probes.size() - 1);
                // The stock entry is dropped before the probe leaves the list, so no stock remains
                // for a probe the experiment no longer has.
                getStockMap().remove(toRemove);

                probes.remove(probes.size() - 1);

                for (int s = 0; s < sampleProbes.size(); s++)
                {
                    List sampleRow = sampleProbes.get(s);
                    // Each removal also drops the last grid column, which keeps column j aligned
                    // with probe j.
                    sampleRow.remove(sampleRow.size() - 1);
                }
            }
        }
        else if (difference < 0)
        {
            difference = Math.abs(difference);

            for (int i = 0; i < difference; i++)
            {
                // Numbers continue after the existing probes: going from 2 to 4 probes creates
                // probes numbered 3 and 4.
                int newProbeNumber = existing + i + 1;

                String newProbeName = I18nHelper.getMessage(I18nHelper.class, "NEW_PROBE_NAME", new String[] { I18nHelper.formatInteger(newProbeNumber) });

                Probe probe = new Probe();

                // Color, dyes and reverse mix factor follow the same defaults that setChemistry
                // applies to existing probes.
                probe.setColor(ColorUtilities.getNextDetectorColor(this));
                probe.setName(newProbeName);
                probe.setReporterDyeName(getDefaultReporter());
                probe.setQuencherDyeName(getDefaultQuencher());

                // Other chemistries leave the probe's reverse mix factor unset.
                if (Chemistry.TAQMAN.equals(chemistry))
                {
                    probe.setReverseMixFactor(IDetector.TAQMAN_REVERSE_MIXFACTOR);
                }
                else if (Chemistry.SYBR_GREEN.equals(chemistry))
                {
                    probe.setReverseMixFactor(IDetector.SYBR_GREEN_REVERSE_MIXFACTOR);
                }

                probes.add(probe);

                for (int s = 0; s < sampleProbes.size(); s++)
                {
                    List<Boolean> sampleRow = sampleProbes.get(s);

                    // The new probe is switched on for every existing sample.
                    sampleRow.add(Boolean.TRUE);
                }
            }
        }

        // Both relative methods are handled here; the cast on the next line relies on the relative
        // standard curve method also being a RelativeQuantificationMethod.
        if (method != null &&
            (method.getName() == RelativeQuantificationMethod.RELATIVE_QUANTIFICATION || method.getName() == RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE))
        {
            RelativeQuantificationMethod relativeQuantificationMethod = (RelativeQuantificationMethod) getQuantificationMethod();

            // If the endogenous control was among the removed probes, the first remaining probe
            // takes its place; with no probes left it is left as it was.
            if (probes.indexOf(relativeQuantificationMethod.getEndogenousControlProbe()) == -1 && probes.size() > 0)
            {
                relativeQuantificationMethod.setEndogenousControlProbe(probes.get(0));
            }
        }

        // Both standard-curve methods are handled here; the cast relies on the relative standard
        // curve method also being a StandardCurveMethod.
        if (method != null && (method.getName() == StandardCurveMethod.STANDARD_CURVE || method.getName() == RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE))
        {
            // ensure that any probes that have standard curves, have the appropriate standard curves assigned
            StandardCurveMethod quantitationMethod = (StandardCurveMethod) getQuantificationMethod();

            for (Probe probe : probes)
            {
                // Probes flagged for a standard curve get one from the method if they lack it, and
                // probes not flagged have their curve cleared, so curve assignment follows the
                // flag.
                if (probe.isSetupStandardCurve())
                {
                    if (!probe.hasCurve())
                    {
                        quantitationMethod.setStandardCurve(probe);
                    }
                }
                else
                {
                    probe.setCurve(null);
                }
            }
        }

        // Each of these setters notifies on its own key before the PROBE_COUNT_KEY notification
        // below.
        setProbes(probes);
        setSampleProbes(sampleProbes);

        setChanged(); // notifies listeners
        notifyObservers(PROBE_COUNT_KEY);
    }

    public int getProbeCount()
    {
        // getProbes never returns null, so this is the current list size.
        return getProbes() == null ? 0 : getProbes().size();
    }

    public void setProbes(List<Probe> probes)
    {
        this.probes = probes;

        setChanged(); // notifies listeners
        notifyObservers(PROBES_KEY);
    }

    public List<Probe> getProbes()
    {
        if (probes == null)
        {
            probes = new ArrayList<Probe>();
        }

        return probes;
    }

    public QuantificationMethod getQuantificationMethod()
    {
        return method;
    }

    /**
     * Replaces the quantification method and adapts the experiment to it; a null type or the
     * current type changes nothing.
     */
    public void setQuantificationType(String type)
    {
        if (type == null)
        {
            return;
        }

        // The old method is kept so the branches below can choose defaults by where the switch
        // came from.
        QuantificationMethod oldMethod = getQuantificationMethod();

        String oldType = oldMethod == null ? null : oldMethod.getName();

        if (oldMethod != null)
        {
            if (type.equals(oldType))
            {
                return;
            }

            ((Observable) oldMethod).deleteObserver(this);
        }

        // When the experiment has no previous method, it gets one probe, one standard curve and
        // three NTC replicates; coming from comparative, the curve count follows the probe count;
        // coming from relative standard curve, the curve count is left unchanged.
        if (StandardCurveMethod.STANDARD_CURVE.equals(type))
        {
            StandardCurveMethod newMethod = new StandardCurveMethod(this);
            setQuantificationMethod(newMethod);
            ((Observable) getQuantificationMethod()).addObserver(this);

            // default needed standard curves are same as number probes

            if (oldType == null)
            {
                // Setting the probe count first lets the curve count on the next line match it.
                setProbeCount(1);
                newMethod.setStandardCurveCount(getProbeCount());
                setNtcReplicateCount(3);
            }
            else if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(oldType))
            {
                newMethod.setStandardCurveCount(getProbeCount());
            }
        }
        else if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(type))
        {
            // Leaving a standard-curve method zeroes its curve count before the new comparative
            // method is installed.
            if (oldMethod instanceof StandardCurveMethod)
            {
                ((StandardCurveMethod) oldMethod).setStandardCurveCount(0);
            }

            RelativeQuantificationMethod newMethod = new RelativeQuantificationMethodImpl(this);

            // The new method is observed, so its notifications are relayed by update.
            setQuantificationMethod(newMethod);
            ((Observable) getQuantificationMethod()).addObserver(this);

            if (getProbes().size() > 0)
            {
                // The first probe and the first sample become the defaults, and later count
                // changes keep them valid or reset them to the first entry.
                newMethod.setEndogenousControlProbe(getProbes().get(0));
            }

            if (getSamples().size() > 0)
            {
                newMethod.setCalibratorSample((Sample) getSamples().get(0));
            }

            // Raises the count to the minimum: with 1 probe, setProbeCount(2) adds a second probe.
            setProbeCount(Math.max(MIN_PROBE_COUNT_FOR_RQ, getProbeCount()));
        }
        else if (RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(type))
        {
            // Combines both setups: a relative control and calibrator like the comparative branch,
            // and standard curves like the standard-curve branch.
            RelativeStandardCurveMethod newMethod = new RelativeStandardCurveMethod(this);

            setQuantificationMethod(newMethod);
            ((Observable) getQuantificationMethod()).addObserver(this);

            if (getProbes().size() > 0)
            {
                newMethod.setEndogenousControlProbe(getProbes().get(0));
            }

            if (getSamples().size() > 0)
            {
                newMethod.setCalibratorSample((Sample) getSamples().get(0));
            }

            if (oldType == null)
            {
                setProbeCount(1);
                newMethod.setStandardCurveCount(getProbeCount());
                setNtcReplicateCount(3);
            }
            else if (RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(oldType))
            {
                newMethod.setStandardCurveCount(getProbeCount());
            }

            // Runs after the curve count is set, so a raise from 1 to 2 probes does not change the
            // curve count.
            setProbeCount(Math.max(MIN_PROBE_COUNT_FOR_RQ, getProbeCount()));
        }

        // Counts down from the current probe count until the validator reports no well-count error
        // or zero is reached: if 4 probes overflow the plate and 3 fit, the count becomes 3.
        int pc = getProbeCount();

        // reduce number of probes if well overflow occurs
        while (pc > 0 && mValidator.validateWellCountByProbeCount(pc).hasErrors())
        {
            pc--;
        }

        if (pc != getProbeCount())
        {
            setProbeCount(pc);
        }

        // Uses the short code from getExperimentType, which already reflects the new method.
        updatePurchaseOrder(getName(), getExperimentType());

        setChanged(); // notifies listeners
        notifyObservers(QUANTITATION_TYPE_KEY);
    }

    /**
     * Reads the current method's name, so it requires a method to be set.
     */
    public String getQuantificationType()
    {
        return getQuantificationMethod().getName();
    }

    public String getQuantitationTypeDescription()
    {
        return getQuantificationMethod().getDescription();
    }

    /**
     * Same resize-from-the-end scheme as setProbeCount, but on samples, with whole grid rows added
     * or removed.
     */
    public void setSampleCount(int sampleCount)
    {
        List<ISample> samples = getSamples();

        if (initialize)
        {
            samples = null; // will instantiate
        }

        if (samples == null)
        {
            samples = new ArrayList<ISample>();
        }

        List<List<Boolean>> sampleProbes = getSampleProbes();

        // During initDefaults the grid is rebuilt here as well, so its rows match the freshly
        // built sample list.
        if (initialize)
        {
            sampleProbes = null;
        }

        if (sampleProbes == null)
        {
            sampleProbes = new ArrayList<List<Boolean>>();
        }

        int existing = samples.size();
        int difference = existing - sampleCount;

        if (difference > 0)
        {
            for (int i = 0; i < difference; i++)
            {
                samples.remove(samples.size() - 1);
                // Removing a sample drops its grid row at the same index, because both lists are
                // trimmed from the end.
                sampleProbes.remove(sampleProbes.size() - 1);
            }
        }
        else if (difference < 0)
        {
            difference = Math.abs(difference);

            for (int i = 0; i < difference; i++)
            {
                int newSampleNumber = existing + i + 1;

                String newSampleName = I18nHelper.getMessage(I18nHelper.class, "NEW_SAMPLE_NAME", new String[] { I18nHelper.formatInteger(newSampleNumber) });

                Sample sample = new Sample();

                sample.setName(newSampleName);
                sample.setColor(ColorUtilities.getNextSampleColor(this));

                samples.add(sample);

                // default all probes on for all samples

                List<Boolean> sampleRow = new ArrayList<Boolean>();

                // New rows are sized to the current probe count and set all TRUE, which keeps the
                // grid rectangular.
                for (int p = 0; p < getProbes().size(); p++)
                {
                    sampleRow.add(Boolean.TRUE);
                }

                sampleProbes.add(sampleRow);
            }
        }

        setSamples(samples);
        setSampleProbes(sampleProbes);

        if (method != null && (method.getName() == RelativeQuantificationMethod.RELATIVE_QUANTIFICATION || method.getName() == RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE))
        {
            RelativeQuantificationMethod relativeQuantificationMethod = (RelativeQuantificationMethod) getQuantificationMethod();

            // If the calibrator sample was removed, the first remaining sample becomes the
            // calibrator; the check runs after setSamples, against the new list.
            if (samples.indexOf(relativeQuantificationMethod.getCalibratorSample()) == -1 && samples.size() > 0)
            {
                relativeQuantificationMethod.setCalibratorSample((Sample) samples.get(0));
            }
        }

        setChanged(); // notifies listeners
        notifyObservers(SAMPLE_COUNT_KEY);
    }

    /**
     * Resizes the biological group list from the end, like the other count setters; these groups
     * have no row in the sample-probe grid.
     */
    public void setBioGroupCount(int bioGroupCount)
    {
        List<BiologicalReplicateGroup> bioGroups = getBiologicalGroups();

        if (initialize)
        {
            bioGroups = null; // will instantiate
        }

        if (bioGroups == null)
        {
            bioGroups = new ArrayList<BiologicalReplicateGroup>();
        }

        int existing = bioGroups.size();
        int difference = existing - bioGroupCount;

        if (difference > 0)
        {
            for (int i = 0; i < difference; i++)
            {
                bioGroups.remove(bioGroups.size() - 1);
            }
        }
        else if (difference < 0)
        {
            difference = Math.abs(difference);

            for (int i = 0; i < difference; i++)
            {
                int newBioNumber = existing + i + 1;

                String newBioGroupName = I18nHelper.getMessage(I18nHelper.class, "NEW_BIOGROUP_NAME", new String[] { I18nHelper.formatInteger(newBioNumber) });

                BiologicalReplicateGroup bioGroup = new BiologicalReplicateGroup();

                bioGroup.setName(newBioGroupName);
                // Groups draw from the same color sequence as samples.
                bioGroup.setColor(ColorUtilities.getNextSampleColor(this));

                bioGroups.add(bioGroup);
            }
        }

        setBiologicalGroups(bioGroups);

        setChanged(); // notifies listeners
        notifyObservers(BIOGROUP_COUNT_KEY);
    }

    public void setSampleProbeReplicates(int sampleProbeReplicates)
    {
        this.sampleProbeReplicates = sampleProbeReplicates;

        setChanged(); // notifies listeners
        notifyObservers(SAMPLE_PROBE_REPLICATES_KEY);
    }

    public int getSampleProbeReplicates()
    {
        return sampleProbeReplicates;
    }

    public void setSampleProbes(List<List<Boolean>> sampleProbes)
    {
        this.sampleProbes = sampleProbes;

        setChanged(); // notifies listeners
        notifyObservers(SAMPLE_PROBES_KEY);
    }

    /**
     * May be null before the first count setter has run; unlike getProbes, it is not created
     * lazily.
     */
    public List<List<Boolean>> getSampleProbes()
    {
        return sampleProbes;
    }

    public void setSampleStandardWastePercentage(int sampleStandardWastePercentage)
    {
        this.sampleStandardWastePercentage = sampleStandardWastePercentage;

        setChanged(); // notifies listeners
        notifyObservers(SAMPLE_STANDARD_WASTE_PERCENTAGE_KEY);
    }

    public int getSampleStandardWastePercentage()
    {
        return sampleStandardWastePercentage;
    }

    /**
     * Deprecated, but initDefaults still sets it to 2.0.
     */
    @Deprecated
    public void setMasterMixFactor(double masterMixFactor)
    {
        mMasterMixFactor = masterMixFactor;

        setChanged(); // notifies listeners
        notifyObservers(MASTER_MIX_FACTOR_KEY);
    }

    @Deprecated
    public double getMasterMixFactor()
    {
        return mMasterMixFactor;
    }

    public String getType()
    {
        return TYPE;
    }

    public boolean areAllProbesForAllSamples()
    {
        return allProbesForAllSamples;
    }

    /**
     * Acts only when the mode actually changes; the protocol is always replaced with the default
     * for the current experiment code and the new mode.
     */
    public void setTCProtocolMode(TCProtocolMode tcProtocolMode)
    {
        if (mTCProtocolMode == null || !mTCProtocolMode.equals(tcProtocolMode))
        {
            if (TCProtocolMode.OneStep.equals(tcProtocolMode))
            {
                // Because the outer check rules out an unchanged mode, the previous mode is never
                // OneStep here, so primer quantities are always refreshed in this branch.
                boolean wasOneStep = TCProtocolMode.OneStep.equals(mTCProtocolMode);
                boolean isOneStep = TCProtocolMode.OneStep.equals(tcProtocolMode);

                mTCProtocolMode = tcProtocolMode;
                setTCProtocol(getDefaultTCProtocol(getExperimentType(), tcProtocolMode));
                // The replaced protocol loses any dissociation stage, so it is re-added or removed
                // here according to the melting-curve flag.
                includeDissociationStage(isMeltingCurveAnalysisIncluded());

                if (wasOneStep != isOneStep)
                {
                    updatePrimerFinalQuantities();
                }
            }
            else if (TCProtocolMode.OneStepFast.equals(tcProtocolMode))
            {
                boolean wasOneStepFast = TCProtocolMode.OneStepFast.equals(mTCProtocolMode);
                boolean isOneStepFast = TCProtocolMode.OneStepFast.equals(tcProtocolMode);

                mTCProtocolMode = tcProtocolMode;
                setTCProtocol(getDefaultTCProtocol(getExperimentType(), tcProtocolMode));
                includeDissociationStage(isMeltingCurveAnalysisIncluded());

                if (wasOneStepFast != isOneStepFast)
                {
                    updatePrimerFinalQuantities();
                }
            }
            else
            {
                // For other modes the dissociation stage and primer quantities are left as they
                // were after the protocol is replaced.
                mTCProtocolMode = tcProtocolMode;
                setTCProtocol(getDefaultTCProtocol(getExperimentType(), tcProtocolMode));
            }

            setChanged(); // notifies listeners
            notifyObservers(TCP_MODE_KEY);
        }
    }

    /**
     * Extends the base default protocol with a dissociation stage when melting-curve analysis is
     * on.
     */
    @Override
    public TCProtocol getDefaultTCProtocol()
    {
        TCProtocol defProt = super.getDefaultTCProtocol();

        if (mMeltingCurveAnalysisIncluded)
        {
            addDissociationStage(defProt);
        }

        return defProt;
    }

    public void setMeltingCurveAnalysisIncluded(boolean include)
    {
        // Edits the current protocol and records the flag before observers are told.
        includeDissociationStage(include);

        setChanged(); // notifies listeners
        notifyObservers(INCLUDE_MELTING_CURVE_KEY);
    }

    /**
     * Adds at most one dissociation stage; it needs mTCProtocolMode set, since the mode name
     * selects the default stage.
     */
    private void addDissociationStage(TCProtocol prot)
    {
        if (!prot.containsStage(TCStageFlag.DISSOCIATION))
        {
            TCStage stage = new TCStage(prot.getZones());
            // Steps are copied from the default stage for the current mode; with no default stage,
            // an empty stage over the protocol's zones is added.
            TCStage defaultStage = getDefaultTCStage(mTCProtocolMode.toString(), TCStageFlag.DISSOCIATION);

            if (defaultStage != null)
            {
                stage.setStageFlag(defaultStage.getStageFlag());

                for (int i = 0; i < defaultStage.getNumOfSteps(); i++)
                {
                    stage.addStep(defaultStage.getStep(i));
                }
            }

            prot.addStage(stage);
        }
    }

    private void removeDissociationStage(TCProtocol prot)
    {
        prot.clearStagesWith(TCStageFlag.DISSOCIATION);
    }

    /**
     * Sets the flag and edits the current protocol in place, then hands the same protocol back to
     * setTCProtocol.
     */
    private void includeDissociationStage(boolean include)
    {
        TCProtocol prot = getTCProtocol();

        mMeltingCurveAnalysisIncluded = include;

        if (include)
        {
            addDissociationStage(prot);
        }
        else
        {
            removeDissociationStage(prot);
        }

        setTCProtocol(prot);
    }

    public boolean isMeltingCurveAnalysisIncluded()
    {
        return mMeltingCurveAnalysisIncluded;
    }

    /**
     * Relays any notification from an observed method unchanged, so listeners see the method's own
     * key as the argument.
     */
    public void update(Observable o, Object arg)
    {
        setChanged(); // notifies listeners
        notifyObservers(arg);
    }

    private void setQuantificationMethod(QuantificationMethod method)
    {
        this.method = method;
    }

    public ValidationResult validate()
    {
        return mValidator.validate();
    }

    public ValidationResult validate(Object property, Object arg)
    {
        return mValidator.validate(property, arg);
    }

    /**
     * Null-safe: with no method set it returns false.
     */
    public boolean isUseStandardCurve()
    {
        return method != null && (method.getName() == StandardCurveMethod.STANDARD_CURVE || method.getName() == RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE);
    }

    /**
     * Unlike isUseStandardCurve, this reads the method's name directly, so a method must be set.
     */
    public boolean isRelativeQuantificationMethod()
    {
        String quantificationName = getQuantificationMethod().getName();

        boolean isRelativeQuantification = RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName)
                                           || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName);

        return isRelativeQuantification;
    }

    /**
     * Acts only on a real change; it then overwrites every probe's dyes, reverse mix factor and
     * primer quantities with the defaults for the new chemistry.
     */
    @Override
    public void setChemistry(Chemistry chemistry)
    {
        if (getChemistry() == null || !getChemistry().equals(chemistry))
        {
            super.setChemistry(chemistry);

            setDefaultReporterQuencher(chemistry);
            setReverseMixFactor(chemistry);
            updatePrimerFinalQuantities();
        }
    }

    /**
     * Stores the defaults used for new probes and also overwrites them on every existing probe;
     * observers are notified only when there is at least one probe.
     */
    public void setDefaultReporterQuencher(Chemistry chemistry)
    {
        if (Chemistry.TAQMAN.equals(chemistry))
        {
            defaultReporter = "FAM";
            defaultQuencher = "NFQ-MGB";
        }
        else if (Chemistry.SYBR_GREEN.equals(chemistry))
        {
            defaultReporter = "SYBR";
            defaultQuencher = "None";
        }
        else
        {
            // Any chemistry other than TaqMan or SYBR Green gets empty dye names.
            defaultReporter = "";
            defaultQuencher = "";
        }

        List<Probe> probes = getProbes();

        if (probes == null || probes.isEmpty())
        {
            return;
        }

        for (Probe probe : probes)
        {
            probe.setReporterDyeName(defaultReporter);
            probe.setQuencherDyeName(defaultQuencher);
        }

        setChanged(); // notifies listeners
        notifyObservers(PROBES_KEY);
    }

    /**
     * Only TaqMan and SYBR Green set a factor; other chemistries leave each probe's existing
     * factor unchanged.
     */
    private void setReverseMixFactor(Chemistry chemistry)
    {
        List<Probe> probes = getProbes();

        if (probes == null || probes.isEmpty())
        {
            return;
        }

        if (Chemistry.TAQMAN.equals(chemistry))
        {
            for (Probe probe : probes)
            {
                probe.setReverseMixFactor(IDetector.TAQMAN_REVERSE_MIXFACTOR);
            }
        }
        else if (Chemistry.SYBR_GREEN.equals(chemistry))
        {
            for (Probe probe : probes)
            {
                probe.setReverseMixFactor(IDetector.SYBR_GREEN_REVERSE_MIXFACTOR);
            }
        }
    }

    /**
     * For SYBR Green, every protocol mode gives 200 for both primers; any other chemistry gives
     * 900 for both.
     */
    private void updatePrimerFinalQuantities()
    {
        List<Probe> probes = getProbes();

        if (probes == null || probes.isEmpty())
        {
            return;
        }

        double forwardPrimerQty = 900d;
        double reversePrimerQty = 900d;

        if (Chemistry.SYBR_GREEN.equals(chemistry))
        {
            if (TCProtocolMode.OneStep.equals(mTCProtocolMode))
            {
                forwardPrimerQty = 200d;
                reversePrimerQty = 200d;
            }
            else if (TCProtocolMode.OneStepFast.equals(mTCProtocolMode))
            {
                forwardPrimerQty = 200d;
                reversePrimerQty = 200d;
            }
            else
            {
                forwardPrimerQty = 200d;
                reversePrimerQty = 200d;
            }
        }

        for (Probe probe : probes)
        {
            probe.setForwardPrimerFinalQuantity(forwardPrimerQty);
            probe.setReversePrimerFinalQuantity(reversePrimerQty);
        }
    }

    public String getDefaultReporter()
    {
        return defaultReporter;
    }

    public String getDefaultQuencher()
    {
        return defaultQuencher;
    }

    /**
     * Counts unknown wells; with the grid in use, each TRUE cell adds the replicate count: 2
     * samples, 3 probes, 4 TRUE cells and 3 replicates give 12.
     */
    public int getTotalNumberOfUnknowns()
    {
        int unkCount = 0;

        if (!areAllProbesForAllSamples())
        {
            // sum up the cells in the sample/probes grid that are on;
            // don't include sample standard or probe standard in WellCount
            List samples = getSamples();
            // Indexing relies on the grid having one row per sample and one entry per probe, as
            // the count setters keep it.
            List probes = getProbes();
            List sampleProbes = getSampleProbes();

            int replicates = getSampleProbeReplicates();

            for (int i = 0; i < samples.size(); i++)
            {
                for (int j = 0; j < probes.size(); j++)
                {
                    List sampleRow = (List) sampleProbes.get(i);

                    Boolean usesProbe = (Boolean) sampleRow.get(j);

                    if (Boolean.TRUE.equals(usesProbe))
                    {
                        unkCount += replicates;
                    }
                }
            }
        }
        else
        {
            // With every probe on every sample: 3 probes, 3 replicates and 2 samples give 18.
            unkCount = getProbeCount() * getSampleProbeReplicates() * getSampleCount();
        }

        return unkCount;
    }

    public int getTotalNumberOfNTCs()
    {
        // One set of NTC replicates per probe: 2 probes with 3 replicates give 6.
        return getProbeCount() * getNtcReplicateCount();
    }

    public boolean isNTCCompatible()
    {
        // True only for the three known method names; a missing method or any other name gives
        // false.
        QuantificationMethod method = getQuantificationMethod();

        if (method != null)
        {
            String methodName = method.getName();

            if (StandardCurveMethod.STANDARD_CURVE.equals(methodName) || RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(methodName)
                || RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(methodName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts standard wells as curves times dilution points times replicates: 2 curves, 5 points
     * and 3 replicates give 30; methods without a standard curve give 0.
     */
    public int getTotalNumberOfStandards()
    {
        if (!isUseStandardCurve())
        {
            return 0;
        }

        StandardCurveMethod method = (StandardCurveMethod) getQuantificationMethod();

        int stdCount = method.getStandardCurveCount() * method.getStandardCurveDilutionPoints() * method.getStandardCurveReplicateCount();

        return stdCount;
    }

    @Override
    public QuantificationExperimentValidator getValidator()
    {
        return mValidator;
    }

    /**
     * @return the commonUnknownConcentrationUnits
     */
    public String getCommonUnknownConcentrationUnits()
    {
        return commonUnknownConcentrationUnits;
    }

    /**
     * @param commonUnknownConcentrationUnits
     *            the commonUnknownConcentrationUnits to set
     */
    public void setCommonUnknownConcentrationUnits(String commonUnknownConcentrationUnits)
    {
        // Unlike the other setters here, this one does not notify observers.
        this.commonUnknownConcentrationUnits = commonUnknownConcentrationUnits;
    }

    public boolean isFastModeSupported()
    {
        // Every quantification experiment reports fast mode as supported.
        return true;
    }

}
