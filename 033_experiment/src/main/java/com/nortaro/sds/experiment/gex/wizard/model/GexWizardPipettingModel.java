/*
 * Adapts a QuantificationExperiment to the pipetting model. It reads probes, samples, replicate
 * counts, standard curves and stock concentrations from the experiment and turns them into probe
 * usages, per-detector wells and per-sample well counts. Edited values go back to the experiment
 * through a single key-dispatching method. The model observes the experiment, maps each notified
 * experiment key to a pipetting view key and sends that key to every registered view. The
 * experiment's probe list and its sample-by-probe selection grid are read by shared index: a grid
 * row per sample, a column per probe. The model can also render the plate layout as a rotated
 * image.
 */
package com.nortaro.sds.experiment.gex.wizard.model;

import com.nortaro.sds.experiment.gex.pipetting.GexPipettingModelValidator;
import com.nortaro.sds.experiment.gex.pipetting.PipettingModel;
import com.nortaro.sds.experiment.gex.wizard.PlateConfigDataProvider;
import com.nortaro.sds.experiment.gex.workflow.setup.DetectorWells;
import com.nortaro.sds.experiment.gex.workflow.setup.View;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.experiment.flatwizard.model.Curve;
import com.nortaro.sds.platform.experiment.flatwizard.model.Probe;
import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class GexWizardPipettingModel implements PipettingModel, Observer {

    /**
     * Both the source and the target of every value here; it is also the Observable whose
     * notifications arrive in update.
     */
    private QuantificationExperiment experiment;
    /**
     * Created on the first registerView call and null until then, which is why both refresh paths
     * check it before looping.
     */
    private List<View> views;
    /**
     * Built on the first getValidator call and then reused for every validate call.
     */
    private IValidationCapable validator;

    public GexWizardPipettingModel(QuantificationExperiment experiment) {
        super();
        this.experiment = experiment;
        // Subscribing here makes each experiment notification reach update, whose argument is read
        // as a property-key string.
        experiment.addObserver(this);
    }

    @Override
    public void registerView(View view) {
        if (views == null) {
            views = new ArrayList<>();
        }

        // Registering the same view twice is ignored; only a newly added view gets an immediate
        // full refresh, so it starts in step with the current experiment.
        if (!views.contains(view)) {
            views.add(view);
            updateView(view);
        }
    }

    public void unRegisterView(View view) {
        if (views != null) {
            views.remove(view);
        }
    }

    /**
     * Builds one ProbeUsage per probe, in probe order. Index i is used for the probe list, the
     * method's standard-curve list and the column of the sample/probe grid, so all three must line
     * up. Dilution settings and stock concentration are filled in only under the standard-curve
     * and relative-standard-curve methods. NTC count, replicate count and sample count are set for
     * every probe.
     */
    public List<ProbeUsage> generateProbeUsage() {
        List<ProbeUsage> usages = new ArrayList<>();

        // Go thru each probe and gather up probe usage
        List<Probe> allDetectors = getExperiment().getProbes();
        for (int i = 0; i < allDetectors.size(); i++) {
            IDetector detector = allDetectors.get(i);
            // Create probe usage
            ProbeUsage usage = new ProbeUsage(detector);

            String quantificationName = getExperiment().getQuantificationMethod().getName();
            if (StandardCurveMethod.STANDARD_CURVE.equals(quantificationName) ||
                    RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
                StandardCurveMethod method = (StandardCurveMethod) getExperiment().getQuantificationMethod();
                usage.setNumberOfDilutionPointReplicates(method.getStandardCurveReplicateCount());
                usage.setNumberOfDilutionPoints(method.getStandardCurveDilutionPoints());
                usage.setDilutionFactor(((Curve) method.getStandardCurves().get(i)).getFoldDilutions());
                usage.setDilutionStartingCopies(((Curve) method.getStandardCurves().get(i)).getCopiesToRunFromLowest());
                // getStockMap throws a RuntimeException when the experiment has no stock map, so a
                // standard-curve setup needs a map holding an entry for each probe.
                usage.setStockConcentration(getStockMap().get(detector).getStockConcentration());
            }

            usage.setNumberOfNTCReplicates(getExperiment().getNtcReplicateCount());
            usage.setNumberOfSampleReplicates(getExperiment().getSampleProbeReplicates());
            // This is the number of samples whose grid row marks this probe's column TRUE, not a
            // well count.
            usage.setNumberOfSamples(getSampleUsedWithProbe(i));
            usages.add(usage);
        }
        return usages;
    }

    @Override
    public List<IDetector> getUsedProbeList() {
        List<IDetector> detectors = new ArrayList<>();

        List<Probe> allDetectors = getExperiment().getProbes();
        for (int i = 0; i < allDetectors.size(); i++) {
            IDetector detector = allDetectors.get(i);
            detectors.add(detector);
        }
        return detectors;
    }

    @Override
    public List<DetectorWells> getDetectorWells() {
        List<DetectorWells> allDetectorWells = new ArrayList<>();
        DetectorWells detectorWells;
        List<Probe> detectors = getExperiment().getProbes();
        for (Iterator detectorIterator = detectors.iterator(); detectorIterator.hasNext(); ) {
            IDetector detector = (Probe) detectorIterator.next();
            detectorWells = getDetectorWells(detector);
            allDetectorWells.add(detectorWells);
        }
        return allDetectorWells;
    }

    @Override
    public List<ISample> getUsedSampleList() {

        List<ISample> mUsedSamples = new ArrayList<>();
        ISample newSample;
        List samples = getExperiment().getSamples();
        for (int i = 0; i < samples.size(); i++) {
            Sample sample = (Sample) samples.get(i);
            newSample = ModelFactory.newSample(sample.getName());
            newSample.setConcentration(sample.getConcentration());
            mUsedSamples.add(newSample);
        }
        return mUsedSamples;
    }

    @Override
    public List<SampleWells> getSampleWells() {
        List<ISample> samples = getExperiment().getSamples();
        ArrayList<SampleWells> usedSampleWells = new ArrayList<>();
        if (samples.size() > 0) {
            for (ISample sample : samples) {
                int wells = getWellsForSample(sample);
                if (wells > 0) {
                    usedSampleWells.add(new SampleWells(sample, wells));
                }
            }
        }
        return usedSampleWells;

    }

    /**
     * A sample's well count is the number of probes checked in its grid row times the sample
     * replicate count. For example, 3 of 4 probes checked with 2 replicates gives 6 wells. A
     * sample not found by equals gives 0.
     */
    private int getWellsForSample(ISample sample) {
        List<ISample> samples = getExperiment().getSamples();
        List<List<Boolean>> sampleProbes = getExperiment().getSampleProbes();
        int index = -1;
        for (int i = 0; i < samples.size(); i++) {
            ISample current = samples.get(i);
            if (current.equals(sample)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return 0;
        }
        // The grid row is taken at the sample's own index, so the grid must have one row per
        // sample, in the same order as the sample list.
        List probeSelections = sampleProbes.get(index);
        int probeCount = 0;
        for (int i = 0; i < probeSelections.size(); i++) {
            Boolean selection = (Boolean) probeSelections.get(i);
            // Null entries count as not selected.
            if (Boolean.TRUE.equals(selection)) {
                probeCount++;
            }
        }
        return (probeCount * getExperiment().getSampleProbeReplicates());
    }

    @Override
    public Map<IDetector, Stock> getStockMap() {
        Map<IDetector, Stock> stockMap = getExperiment().getStockMap();
        // Unlike the other getters, this one fails at once when the map is missing instead of
        // returning null.
        if (stockMap == null) {
            throw new RuntimeException("Stock Map is Null");
        }
        return stockMap;
    }

    public void setStockMap(HashMap<IDetector, Stock> map) {
        // No equality check is made here, so every call replaces the experiment's stock map.
        updateModelForKey("QuantificationExperiment.STOCK_MAP_KEY", map);
    }

    public int getWastePercentage() {
        return getExperiment().getCocktailWastePercentage();
    }

    public void setWastePercentage(int percentage) {
        // Equal values are skipped, so an unchanged percentage causes no write to the experiment.
        if (getWastePercentage() != percentage) {
            updateModelForKey("QuantificationExperiment.COCKTAIL_WASTE_PERCENTAGE_KEY", new Integer(percentage));
        }
    }

    public int getWellVolume() {
        // The sample volume is a double on the TC protocol, and the cast truncates it: 20.7 reads
        // as 20.
        return (int) getExperiment().getTCProtocol().getSampleVolume();
    }

    public void setWellVolume(int volume) {
        // The comparison uses the truncated value, so setting 20 while the protocol holds 20.7
        // counts as no change and leaves 20.7 in place.
        if (getWellVolume() != volume) {
            updateModelForKey(QuantificationExperiment.TC_PROTOCOL_KEY, new Double(volume));
            // Besides the write, this sends IExperiment.TC_PROTOCOL through the key-mapping
            // refresh path.
            updateView(IExperiment.TC_PROTOCOL);
        }
    }

    @Override
    public double getCommonSampleConcentration() {
        return getExperiment().getCommonUnknownConcentration();
    }

    @Override
    public void setCommonSampleConcentration(double commonSampleConcentration) {
        // This is an exact double comparison; any differing value, however small, causes a write.
        if (getCommonSampleConcentration() != commonSampleConcentration) {
            updateModelForKey("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_KEY",
                    new Double(commonSampleConcentration));
        }
    }

    @Override
    public String getCommonSampleConcentrationUnits() {
        return getExperiment().getCommonUnknownConcentrationUnits();
    }

    @Override
    public void setCommonSampleConcentrationUnits(String unit) {
        if (!ObjectUtilities.areStringsEqual(getCommonSampleConcentrationUnits(), unit)) {
            updateModelForKey("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_UNITS_KEY", unit);
        }
    }

    public Chemistry getChemistryType() {
        return getExperiment().getChemistry();
    }

    public void setChemistryType(Chemistry chemistryType) {
        // A changed chemistry also resets the default reporter/quencher pairing inside
        // updateModelForKey.
        if (!ObjectUtilities.areEqual(getChemistryType(), chemistryType))
            updateModelForKey(QuantificationExperiment.CHEMISTRY_KEY, chemistryType);
    }

    public String getSampleMaterialType() {
        return getExperiment().getSampleMaterialType();
    }

    public void setSampleMaterialType(String sampleMaterialType) {
        if (!ObjectUtilities.areEqual(getSampleMaterialType(), sampleMaterialType))
            updateModelForKey(QuantificationExperiment.SAMPLE_MATERIAL_TYPE_KEY, sampleMaterialType);
    }

    public String getExperimentName() {
        return getExperiment().getName();
    }

    public String getOperatorName() {
        return getExperiment().getOperator();
    }

    /**
     * Returns null when no property is given. Otherwise the property must be a String key, which
     * is passed with the value to the lazily built validator.
     */
    public ValidationResult validate(Object property, Object arg) {
        if (property != null) {
            return getValidator().validate((String) property, arg);
        }
        return null;
    }

    public IValidationCapable getValidator() {
        // Built on first use against this model's experiment and cached from then on.
        if (validator == null) {
            validator = new GexPipettingModelValidator(experiment);
        }
        return validator;
    }

    private QuantificationExperiment getExperiment() {
        return experiment;
    }

    /**
     * The unknown well count is the number of samples using this probe times the sample replicate
     * count. The probe's standard curve is expanded into one quantity per well. Each dilution
     * point is the previous point times the fold-dilution factor, starting from the
     * copies-to-run-from-lowest value. Each point is repeated once per replicate. For example, a
     * start of 10, fold 10, 3 points and 2 replicates gives 10, 10, 100, 100, 1000, 1000.
     */
    private DetectorWells getDetectorWells(IDetector detector) {
        int unknownWellCount = 0;
        int ntcWellCount = 0;
        ArrayList<Double> quantities = new ArrayList<>();
        List<Probe> probes = getExperiment().getProbes();
        int probeIndex = -1;
        Probe probe = null;
        for (int i = 0; i < probes.size(); i++) {
            Probe current = probes.get(i);
            // The probe is matched by equals so that its position can serve as the column index
            // into the sample/probe grid.
            if (detector.equals(current)) {
                probeIndex = i;
                probe = current;
                break;
            }
        }
        int samplesUsedWithProbe = getSampleUsedWithProbe(probeIndex);
        unknownWellCount = samplesUsedWithProbe * getExperiment().getSampleProbeReplicates();

        String quantityUnits = null;
        // A probe without a curve gets an empty quantity list and null units.
        if (probe.hasCurve()) {
            Curve curve = probe.getCurve();
            int dilutions = curve.getDilutionPoints();
            int replicates = curve.getReplicates();
            double copies = curve.getCopiesToRunFromLowest();
            double tempStarting = copies;
            quantityUnits = curve.getDNAUnit();

            for (int dp = 0; dp < dilutions; dp++) {
                // The compound assignment updates tempStarting, so each point builds on the one
                // before it, while the first point keeps the starting value unchanged.
                Double thisValue = new Double((tempStarting *= (dp == 0 ? 1 : (curve.getFoldDilutions()))));
                for (int r = 0; r < replicates; r++) {
                    quantities.add(new Double(thisValue.doubleValue()));
                }
            }
        }
        // The NTC count is the experiment-wide value, so it is the same for every detector.
        ntcWellCount = getExperiment().getNtcReplicateCount();
        return new DetectorWells(detector, unknownWellCount, quantities, quantityUnits, ntcWellCount);
    }

    /**
     * Counts the grid rows whose entry in this probe's column is TRUE; an index of -1 gives 0
     * without reading the grid. Every row must hold at least probeIndex + 1 entries.
     */
    private int getSampleUsedWithProbe(int probeIndex) {
        List<List<Boolean>> sampleProbes = getExperiment().getSampleProbes();
        int samplesUsedWithProbe = 0;
        if (probeIndex != -1) {
            for (int i = 0; i < sampleProbes.size(); i++) {
                List<Boolean> sampleSelections = sampleProbes.get(i);
                Boolean isSampleUsedWithProbe = sampleSelections.get(probeIndex);
                if (Boolean.TRUE.equals(isSampleUsedWithProbe)) {
                    samplesUsedWithProbe++;
                }
            }
        }
        return samplesUsedWithProbe;
    }

    /**
     * The single write path for all setters. It maps a key string to the matching experiment
     * setter and casts the value to the type that setter takes. Callers must therefore pass a
     * Double, String, Integer, Chemistry or Map as the branch expects. A null key, a missing
     * experiment or an unknown key does nothing.
     */
    private void updateModelForKey(String key, Object value) {
        if (key == null || getExperiment() == null) {
            return;
        }

        if (key.equals("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_KEY")) {
            getExperiment().setCommonUnknownConcentration(((Double) value).doubleValue());
        } else if (key.equals("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_UNITS_KEY")) {
            getExperiment().setCommonUnknownConcentrationUnits((String) value);
        } else if (key.equals(QuantificationExperiment.TC_PROTOCOL_KEY)) {
            getExperiment().getTCProtocol().setSampleVolume(((Double) value).doubleValue());
        } else if (key.equals("QuantificationExperiment.COCKTAIL_WASTE_PERCENTAGE_KEY")) {
            getExperiment().setCocktailWastePercentage(((Integer) value).intValue());
        } else if (key.equals("QuantificationExperiment.SAMPLE_STANDARD_WASTE_PERCENTAGE_KEY")) {
            getExperiment().setSampleStandardWastePercentage(((Integer) value).intValue());
        } else if (key.equals(QuantificationExperiment.CHEMISTRY_KEY)) {
            getExperiment().setChemistry(((Chemistry) value));
            getExperiment().setDefaultReporterQuencher(((Chemistry) value)); // default to have reporter quencher combo
            // pair
        } else if (key.equals(QuantificationExperiment.SAMPLE_MATERIAL_TYPE_KEY)) {
            getExperiment().setSampleMaterialType(((String) value));
        } else if (key.equals("QuantificationExperiment.STOCK_MAP_KEY")) {
            getExperiment().setStockMap((Map) value);
        }

    }

    /**
     * With a view given, only that view is refreshed; with null, every registered view is
     * refreshed.
     */
    private void updateView(View specificView) {
        if (getExperiment() == null) {
            return;
        }
        if (specificView != null) {
            specificView.updateView();
        } else {
            if (views != null) {
                // The loop runs over a copy, so a view that registers or unregisters during its
                // refresh does not change the list being iterated.
                List<View> copies = new ArrayList<>(views.size());
                copies.addAll(views);
                for (View view : copies) {
                    view.updateView();
                }
            }
        }
    }

    /**
     * Translates an experiment property key into the pipetting view key that depends on it and
     * sends that key to every view. A property with no mapping refreshes nothing. Sample, probe
     * and selection-grid changes, and curve changes under standard-curve methods, all become
     * WELLS_KEY because each of them alters the well counts.
     */
    private void updateView(String property) {
        if (getExperiment() == null) {
            return;
        }

        String currentKey = null;

        // Curve keys map to WELLS_KEY only while a standard-curve method is active; under other
        // methods they match no branch and no view is told.
        boolean standardCurveRelated = isStandardCurveRelated(property);
        // Update view based on key
        if (standardCurveRelated ||
                property.equals(QuantificationExperiment.SAMPLES_KEY) ||
                property.equals(QuantificationExperiment.SAMPLE_COUNT_KEY) ||
                property.equals("QuantificationExperiment.SAMPLE_PROBE_REPLICATES_KEY") ||
                property.equals("QuantificationExperiment.SAMPLE_PROBES_KEY") ||
                property.equals("QuantificationExperiment.PROBE_COUNT_KEY") ||
                property.equals("QuantificationExperiment.PROBES_KEY")) {
            currentKey = WELLS_KEY;
        } else if (property.equals(QuantificationExperiment.TC_PROTOCOL_KEY) ||
                property.equals(QuantificationExperiment.DESIRED_VOLUME_KEY)) {
            currentKey = WELL_VOLUME_KEY;
        } else if (property.equals("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_KEY")) {
            currentKey = COMMON_SAMPLE_CONCENTRATION_KEY;
        } else if (property.equals("QuantificationExperiment.COMMON_UNKNOWN_CONCENTRATION_UNITS_KEY")) {
            currentKey = COMMON_SAMPLE_CONCENTRATION_UNITS_KEY;
        } else if (property.equals("QuantificationExperiment.COCKTAIL_WASTE_PERCENTAGE_KEY")) {
            currentKey = WASTE_PERCENTAGE_KEY;
        } else if (property.equals("QuantificationExperiment.STOCK_MAP_KEY")) {
            currentKey = STOCK_MAP_KEY;
        } else if (property.equals(QuantificationExperiment.NAME_KEY)) {
            currentKey = EXPERIMENT_NAME_KEY;
        } else if (property.equals(QuantificationExperiment.OPERATOR_KEY)) {
            currentKey = OPERATOR_NAME_KEY;
        } else if (property.equals(QuantificationExperiment.CHEMISTRY_KEY)) {
            currentKey = CHEMISTRY_TYPE_KEY;
        } else if (property.equals(QuantificationExperiment.SAMPLE_MATERIAL_TYPE_KEY)) {
            currentKey = SAMPLE_MATERIAL_TYPE_KEY;
        } else if (property.equals("QuantificationExperiment.QUANTITATION_TYPE_KEY")) {
            // A change of quantitation type can change what areDilutionSeriesConfigurable returns,
            // so views are told to read it again.
            currentKey = DILUTION_SERIES_ARE_CONFIGURABLE;
        }

        // Update views
        if (currentKey != null && views != null) {
            // The views are copied for the same reason as in updateView(View).
            List<View> copies = new ArrayList<>(views.size());
            copies.addAll(views);
            for (View view : copies) {
                view.updateView(currentKey);
            }
        }
    }

    private boolean isStandardCurveRelated(String property) {
        // Curve keys are relevant only under the standard-curve or relative-standard-curve method;
        // under any other method this returns false for every key.
        String quantificationName = getExperiment().getQuantificationMethod().getName();
        if (!StandardCurveMethod.STANDARD_CURVE.equals(quantificationName) &&
                !RelativeStandardCurveMethod.RELATIVE_STANDARD_CURVE.equals(quantificationName)) {
            return false;
        }

        return StandardCurveMethod.STANDARD_CURVE_DILUTION_POINT_COUNT_KEY.equals(property) ||
                StandardCurveMethod.STANDARD_CURVE_REPLICATES_KEY.equals(property) ||
                StandardCurveMethod.STANDARD_CURVES_KEY.equals(property) ||
                StandardCurveMethod.COPIES_TO_RUN_IS_MAX_KEY.equals(property);
    }

    public void update(Observable o, Object arg) {
        // The argument is cast to String, so the experiment must notify with a property-key
        // string.
        String property = (String) arg;
        updateView(property);
    }

    /**
     * Renders the plate at its row and column counts through PlateGridImageProducer. It then draws
     * the result rotated a quarter turn counter-clockwise onto a new RGB image with width and
     * height swapped, so a 400x300 grid becomes 300x400.
     */
    public Image createPlateGridImage(Map<String, Object> displayOptions) {
        int columns = getExperiment().getPlateType().getColumnCount();
        int rows = getExperiment().getPlateType().getRowCount();
        PlateWellRenderer renderer = new PlateWellRenderer(new PlateConfigDataProvider(getExperiment().getPlateConfig()));
        BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(renderer, rows, columns, displayOptions, null);

        AffineTransform tx = new AffineTransform();
        tx.rotate(-Math.PI / 2);
        // Combined with the rotation, this maps source point (x, y) to (y, width - x), so the
        // source's top-right corner lands at the origin and the whole image fits the swapped
        // canvas.
        tx.translate(-plateImage.getWidth(), 0);
        BufferedImage img = new BufferedImage(plateImage.getHeight(),
                plateImage.getWidth(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        g.drawImage(plateImage, tx, null);

        return img;
    }

    public IPlate getPlate() {
        return GexWizardModelConverter.getPlate(getExperiment());
    }

    public String getExperimentType() {
        return experiment.getExperimentType();
    }

    public String getExperimentTypeName() {
        return experiment.getExperimentTypeName();
    }

    public boolean areDilutionSeriesConfigurable() {
        // Returns false only for the relative quantification method; every other method allows the
        // dilution series to be configured.
        String quantificationName = getExperiment().getQuantificationMethod().getName();
        return !RelativeQuantificationMethod.RELATIVE_QUANTIFICATION.equals(quantificationName);
    }
}
