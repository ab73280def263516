package com.nortaro.sds.experiment.gex.pipetting;

import com.nortaro.sds.experiment.gex.plate.SCExperimentDataProvider;
import com.nortaro.sds.experiment.gex.workflow.setup.DetectorWells;
import com.nortaro.sds.experiment.gex.workflow.setup.View;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.SimpleWellGroupExpression;
import com.nortaro.sds.platform.experiment.Stock;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.ProbeUsage;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GexExperimentPipettingModel implements PipettingModel, PropertyChangeListener {

    private IExperiment experiment;
    private List<View> views;
    private IValidationCapable validator;


    public GexExperimentPipettingModel(IExperiment experiment) {
        this.experiment = experiment;

        //when a property changes in the experiment object, it will fire a property
        //change event, and we listen to that and fire responses
        ((IEventSource)getExperiment()).addNestedPropertyChangeListener(this);

        //when a property changes in the plate object, it will fire a property
        //change event, and we listen to that and fire responses
        ((IEventSource)getExperiment().getPlate()).addNestedPropertyChangeListener(this);

        //when a property changes in the PCR protocol object, it will fire a property
        //change event, and we listen to that and fire responses
        ((IEventSource)getExperiment().getTCProtocol()).addNestedPropertyChangeListener(this);
    }

    public void registerView(View view) {
        if (views == null) {
            views = new ArrayList<View>();
        }
        // A view already registered is neither added twice nor refreshed again; a new one is
        // refreshed at once.
        if (!views.contains(view)) {
            views.add(view);
            this.updateView(view);
        }

    }

    public void unRegisterView(View view) {
        // Removing a view that was never registered, or before any registration, does nothing.
        if (views != null) {
            views.remove(view);
        }
    }


    /** generates a list of ProbeUsage objects.  One per probe, describing how that probe is used.
     *
     */
    public List<ProbeUsage> generateProbeUsage() {
        // one entry for each probe, describing how the probe is used
        List<ProbeUsage> usages = new ArrayList<ProbeUsage>();

        List<IDetector> detectors = this.getExperiment().getDetectors();
        // A null detector list yields an empty usage list; probes with no wells get no entry.
        for (int i = 0; (detectors != null) && (i < detectors.size()); i++) {
            IDetector detector = detectors.get(i);
            DetectorWells detectorWells = this.getDetectorWells(detectors.get(i));
            // Only detectors that have wells are reported.
            if (detectorWells.getTotalWells() > 0) {
                // create a ProbeUsage object that describes this probe
                ProbeUsage usage = new ProbeUsage(detector);
                // fill in Std info
                if (detectorWells.getQuantities().size() > 1) {
                    // dilution series
                    List<Double> uniqueQuantities = this.getUniqueQuantities(detectorWells, detector);
                    int noOfDilutions = uniqueQuantities.size();
                    int standardReplicate = 0;
                    if (noOfDilutions != 0)
                        standardReplicate = detectorWells.getQuantities().size() / noOfDilutions;
                    usage.setNumberOfDilutionPoints(noOfDilutions);
                    usage.setNumberOfDilutionPointReplicates(standardReplicate);
                    // get the dilution factor
                    usage.setDilutionFactor(this.getDilutionFactor(uniqueQuantities));
                    // starting copies are taken from the lowest quantity
                    usage.setDilutionStartingCopies(this.getCopiesToRunFromLowest(uniqueQuantities));
                    // stock concentration from the experiment's stock map
                    Stock stock = this.getStockMap().get(detector);
                    if (stock != null) {
                        usage.setStockConcentration(stock.getStockConcentration());
                    }
                }
                // get unique samples used with probe
                int numberOfSamples = this.findSamplesUsedWithProbe(detector).size();
                // calc number of sample replicates.
                int unknownReplicate = 0;
                // Zero distinct samples leaves the replicate count at 0 instead of dividing by
                // zero; otherwise 7 unknown wells over 3 samples give 2.
                if (numberOfSamples != 0)
                    unknownReplicate = detectorWells.getUnknownWellCount()/numberOfSamples;
                usage.setNumberOfNTCReplicates(detectorWells.getNTCWellCount());
                // set the sample count
                usage.setNumberOfSamples(numberOfSamples);
                usage.setNumberOfSampleReplicates(unknownReplicate);
                usages.add(usage);
            }//end if of if for looping through probes
        }
        return usages;
    }

    /** Find unique samples used with probe (detector).
     *
     */
    List<ISample> findSamplesUsedWithProbe(IDetector detector) {
        WellGroupFinder finder = new WellGroupFinder(getExperiment());
        WellGroupExpression expression = new SimpleWellGroupExpression(null, detector, "UNKNOWN");
        List<IWell> wells = finder.find(expression);
        List<ISample> samples = new ArrayList<ISample>();
        for (IWell well: wells) {
            ISample sample = well.getSample();
            // Wells with no sample are skipped, and samples are kept once each in first-seen
            // order.
            if (sample != null && ! samples.contains(sample))
                samples.add(sample);
        }
        return samples;
    }

    /** Get copies to be run from lowest quantity.
     */
    private double getCopiesToRunFromLowest(List<Double> uniqueQuantities) {
        double result = 0;
        if (uniqueQuantities.size() > 0) {
            // The list is descending, so the last element is the lowest quantity.
            result = uniqueQuantities.get(uniqueQuantities.size() - 1);
        }
        return result;
    }

    /** Calculates and returns the dilution factor.
     *  Returns default value of 2 if there are fewer than two quantities.
     */
    private int getDilutionFactor(List<Double> uniqueQuantities) {
        int result = 2; //default value
        if(uniqueQuantities.size() > 1) {
            // Integer truncation of the ratio of the two highest quantities: 1000 and 100 give 10,
            // while 1000 and 300 give 3.
            result = (int) (uniqueQuantities.get(0) / uniqueQuantities.get(1));
        }
        return result;
    }

    /** Given a DetectorWells, extracts unique std quantity values for this probe found in the given wells,
     *  in descending order.
     */
    private List<Double> getUniqueQuantities(DetectorWells detectorWells, final IDetector detector) {
        List<Double> quantities = detectorWells.getQuantities();
        // This sorts and reverses the list obtained from detectorWells in place rather than a
        // copy, so it is descending afterwards.
        Collections.sort(quantities);
        Collections.reverse(quantities);
        List<Double> uniqueQuantities = new ArrayList<Double>();
        for (int q = 0; q < quantities.size(); q++) {
            Double quantity = quantities.get(q);
            // Duplicates are dropped by Double equality, keeping descending order; 100, 100, 10,
            // 10 becomes 100, 10.
            if (! uniqueQuantities.contains(quantity)) {
                uniqueQuantities.add(quantity);
            }
        }
        return uniqueQuantities;
    }

    /** Returns a list of probes that are used in more than 0 wells.
     */
    public List<IDetector> getUsedProbeList() {
        List detectors = this.getExperiment().getDetectors();
        List<IDetector> usedDetectors = new ArrayList<IDetector>();
        for (int i = 0; (detectors != null) && (i < detectors.size()); i++) {
            DetectorWells detectorWells = this.getDetectorWells((IDetector)detectors.get(i));
            if (detectorWells.getTotalWells() > 0) {
                usedDetectors.add((IDetector)detectors.get(i));
            }
        }
        return usedDetectors;
    }

    /** Returns a list of all the DetectorWells objects related to each Detector.
     */
    public List<DetectorWells> getDetectorWells() {
        List<DetectorWells> allDetectorWells = new ArrayList<DetectorWells>();
        List<IDetector> detectors = this.getExperiment().getDetectors();
        Iterator<IDetector> iterator = detectors.iterator();
        while(iterator.hasNext()){
            IDetector detector = iterator.next();
            DetectorWells detectorWells = getDetectorWells(detector);
            allDetectorWells.add(detectorWells);
        }
        return allDetectorWells;
    }

    /** Returns a list of samples that have more than 0 wells.
     */

    public List<ISample> getUsedSampleList() {

        List<ISample> samples = this.getExperiment().getSamples();
        List<ISample> usedSamples = new ArrayList<ISample>();
        for (int i = 0; (samples != null) && (i < samples.size()); i++) {
            ISample thisSample = samples.get(i);
            // Each call rescans the whole plate through getSampleWells(), so this loop costs
            // samples times wells.
            SampleWells sampleWells = this.getSampleWells(thisSample);
            // A sample with no qualifying wells has no SampleWells at all, hence the null check.
            if ((sampleWells != null) && (sampleWells.getWells() > 0)) {
                usedSamples.add(thisSample);
            }
        }
        return usedSamples;
    }

    /** Returns a list of all the SampleWells objects related to ALL of the samples.
     */
    public List<SampleWells> getSampleWells() {
        List samples = this.getExperiment().getSamples();
        ArrayList<SampleWells> usedSampleWells = new ArrayList<SampleWells>();
        int wellCount = this.getExperiment().getPlate().getWellCount();
        // With no samples in the experiment the plate is not scanned and the list is empty.
        if (samples.size() > 0) {
            for (int i = 0; i < wellCount; i++) {
                IWell well = this.getExperiment().getPlate().getWell(i);
                ISample sample = (ISample)well.getFeatureValue(Feature.SAMPLE);
                // if well has no sample then loop
                if (sample != null) {
                    // get the Detector Task List to make sure the well is used in pipetting
                    DetectorTaskList detectorTaskList = (DetectorTaskList)well.getFeatureValue(Feature.DETECTOR_TASK);
                    // needs to be more than 0
                    if ((detectorTaskList != null) && (detectorTaskList.size() > 0)) {
                        // get all the detector tasks and determine if this well is used or not.
                        boolean isUnknownWell = true;
                        for (int dt = 0; dt < detectorTaskList.size(); dt++) {
                            DetectorTask detectorTask = detectorTaskList.get(dt);
                            // A well counts for its sample only if every one of its tasks is
                            // UNKNOWN; a single standard or NTC task excludes the whole well.
                            if (! "UNKNOWN".equals(detectorTask.getTask())) {
                                isUnknownWell = false;
                                break;
                            }
                        }
                        if (isUnknownWell) {
                            SampleWells thisSampleWells = null;
                            // find existing sample wells for this sample
                            for (SampleWells sampleWells: usedSampleWells) {
                                // found match
                                if (sampleWells.getSample().equals(sample)) {
                                    thisSampleWells = sampleWells;
                                    break;
                                }
                            }
                            if (thisSampleWells != null) thisSampleWells.setWells(thisSampleWells.getWells() + 1);
                            else {
                                // make a new SampleWells object
                                usedSampleWells.add(new SampleWells(sample, 1));
                            }
                        }//end if for checking if well is sample well
                    }//end if for checking if detectorTaskList >0
                }//end if for checking if thewell has a sample

            }//end for loop for checking for wells
        }//end if for checking if samples size >0
        return usedSampleWells;
    }

    /** Retrieves the stock map of the experiment, creating an empty one if none exists.
     */
    public Map<IDetector, Stock> getStockMap() {
        Map<IDetector, Stock> stockMap = this.getExperiment().getStockMap();
        // When the experiment has no stock map, an empty map is created and returned instead of
        // null.
        if (stockMap == null) {
            stockMap = new HashMap<IDetector, Stock>();
            updateModelForKey(IExperiment.STOCK_MAP, stockMap);
        }
        return stockMap;
    }
    public  void setStockMap(HashMap<IDetector, Stock> map){
          updateModelForKey(IExperiment.STOCK_MAP, map);
    }


    public int getWastePercentage(){
        return getExperiment().getCocktailWastePercentage();
    }

    public void setWastePercentage(int percentage) {
        updateModelForKey(IExperiment.COCKTAIL_WASTE_PERCENTAGE, new Integer(percentage));
    }

    public int getWellVolume() {
        TCProtocol protocol = getExperiment().getTCProtocol();
        // With no protocol the volume is 0; fractional volumes are truncated toward zero.
        return protocol == null ? 0 : (int)protocol.getSampleVolume();
    }

    public void setWellVolume(int volume){
        // The comparison uses the truncated integer volume, so with 20.5 stored, asking for 20
        // writes nothing.
        if (getWellVolume() != volume) {
            // The integer volume goes to the model as a Double because the TC_PROTOCOL branch of
            // updateModelForKey unboxes a Double.
            updateModelForKey(IExperiment.TC_PROTOCOL, new Double(volume));
            // The views are refreshed directly here as well as through any change event the
            // protocol fires.
            updateView(IExperiment.TC_PROTOCOL);
        }
    }

    /* always get the common (experiment) sample concentration value */
    public double getCommonSampleConcentration() {
        return this.getExperiment().getCommonSampleConcentration();
    }

    /* set the common (experiment) sample concentration value if it is different than the existing value */
    public void setCommonSampleConcentration(double commonSampleConcentration) {
        // Exact double comparison; only a different value reaches the experiment setter.
        if (this.getCommonSampleConcentration() != commonSampleConcentration) {
            updateModelForKey(IExperiment.COMMON_SAMPLE_CONCENTRATION, new Double(commonSampleConcentration));
        }
    }

    /* always get the common (experiment) sample concentration units value */
    public String getCommonSampleConcentrationUnits() {
        return this.getExperiment().getCommonSampleConcentrationUnits();
    }

    /* set the common (experiment) sample concentration units value if it is different than the existing value */
    public void setCommonSampleConcentrationUnits(String unit) {
        // The units are compared through ObjectUtilities, so an unchanged value is not written.
        if (! ObjectUtilities.areStringsEqual(this.getCommonSampleConcentrationUnits(), unit)) {
            updateModelForKey(IExperiment.COMMON_SAMPLE_CONCENTRATION_UNITS, unit);
        }
    }

    public Chemistry getChemistryType() {
        return getExperiment().getChemistryType();
    }

    public void setChemistryType(Chemistry chemistryType) {
        // The model is only written when the chemistry differs from the current one.
        if (! ObjectUtilities.areEqual(this.getChemistryType(), chemistryType)) {
            updateModelForKey(IExperiment.CHEMISTRY_TYPE, chemistryType);
        }
    }


    public String getSampleMaterialType() {
        return null;
    }

    public void setSampleMaterialType(String sampleMaterialType) {
        if (! ObjectUtilities.areEqual(this.getSampleMaterialType(), sampleMaterialType)) {
        }
    }

    public String getExperimentName() {
        return getExperiment().getName();
    }

    public String getOperatorName() {
        return getExperiment().getOperator();
    }

    /** Pipetting view may inquire about validation result.  getValidator returns non-null always,
     *  but validate() may return null if no validation implemented for a property
     */
    public ValidationResult validate(Object property, Object arg) {
        ValidationResult result = null;
        // A null property gives null without asking the validator; a non-null property must be a
        // String.
        if (property != null) result = this.getValidator().validate((String)property, arg);
        return result;
    }

    public IValidationCapable getValidator() {
        // The validator is created once, on first use, for the experiment held at that moment.
        if(validator == null) {
            validator = new GexPipettingModelValidator(experiment);
        }
        return validator;
    }



    //--------------------------------------------------------------------------
    //
    // implementation
    //
    //--------------------------------------------------------------------------

    /**
     * Returns the experiment that serves as the model for the view.
     *
     * @return The experiment that serves as the model for the view.
     */
    private IExperiment getExperiment() {
        return experiment;
    }

    /**
     * invoked when the experiment, its plate or its PCR protocol fires a property change
     * event
     */
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();
        // Events with no property name are dropped.
        if (property != null) {
            updateView(property);
        }
    }


  //--------------------------------------------------------------------------
    //
    // internals
    //
    //--------------------------------------------------------------------------


    /** Retrieves a DetectorWells object for the specified  detector.
     *  With data from DetectorTaskList
     */
    private DetectorWells getDetectorWells(IDetector detector) {
        int unknownWellCount = 0;
        int ntcWellCount = 0;
        ArrayList<Double> quantities = new ArrayList<Double>();
        // If the plate, its detector task map or the detector is missing, the result has zero
        // counts and no quantities.
        if ((getExperiment() != null) && (getExperiment().getPlate() != null) &&
              (getExperiment().getPlate().getFeatureMap(Feature.DETECTOR_TASK) != null) && (detector != null)) {
              Collection detectorTaskLists = getExperiment().getPlate().getFeatureMap(Feature.DETECTOR_TASK).getFeatureValues();
            Iterator iterator = detectorTaskLists.iterator();
            while (iterator.hasNext()) {
                DetectorTaskList dtList = (DetectorTaskList)iterator.next();
                // go through all the tasks and determine it contains this probe and it is an unknown well.
                for (int i = 0; i < dtList.size(); i++) {
                    DetectorTask detectorTask = dtList.get(i);
                    if (detector.equals(detectorTask.getDetector())) {
                        if ("UNKNOWN".equals(detectorTask.getTask())) {
                            unknownWellCount++;
                            break;
                        }
                        else if ("STANDARD".equals(detectorTask.getTask())) {
                            // One entry per standard well, so repeated quantities are kept on
                            // purpose; generateProbeUsage divides this count by the distinct
                            // values to get replicates.
                            quantities.add(new Double(detectorTask.getConcentration()));
                            break;
                        }
                        else if ("NTC".equals(detectorTask.getTask())) {
                            ntcWellCount++;
                        }
                        break;//found the correct detector in detector task list, so can break out of the loop for detector tasks.
                    }
                }//end of for loop for iterating thru all tasks of a particular dtList
            }//end of while loop for iterating thru all detector task lists.
        }//end if for checking for DetectorTaskList feature map

        return new DetectorWells(detector, unknownWellCount, quantities, null,
                ntcWellCount);
    }//end method

    /** Retrieves a SampleWells object for the specified  sample.
     *
     */
    private SampleWells getSampleWells(ISample sample) {
        SampleWells sampleWell = null;
        List<SampleWells> allSampleWells = this.getSampleWells();
        for (SampleWells sampleWells: allSampleWells) {
            // Null is returned when the sample has no qualifying wells.
            if (sample.equals(sampleWells.getSample())) {
                sampleWell = sampleWells;
                break;  // found the right one
            }
        }
        return sampleWell;
    }

    /** changes the data in the associated experiment for the given key
     * @param key
     * @param value
     */
     private void updateModelForKey(String key, Object value) {
         // sanity check
         if ((key == null) || (this.getExperiment() == null)) {
             return;
         }
         if (key.equals(IExperiment.COMMON_SAMPLE_CONCENTRATION)) {
             this.getExperiment().setCommonSampleConcentration(((Double)value).doubleValue());
         }else if (key.equals(IExperiment.COMMON_SAMPLE_CONCENTRATION_UNITS)) {
             this.getExperiment().setCommonSampleConcentrationUnits((String)value);
         }else if (key.equals(IExperiment.TC_PROTOCOL)) {
             this.getExperiment().getTCProtocol().setSampleVolume(((Double)value).doubleValue());
         }else if (key.equals(IExperiment.COCKTAIL_WASTE_PERCENTAGE)) {
             this.getExperiment().setCocktailWastePercentage(((Integer)value).intValue());
         }else if (key.equals(IExperiment.CHEMISTRY_TYPE)) {
             this.getExperiment().setChemistryType((Chemistry)value);
         }else if (key.equals("QuantificationExperiment.STOCK_MAP_KEY")) {
             this.getExperiment().setStockMap((Map)value);
         }
     }



    /** updates the specified view
     *
     */
    private void updateView(View specificView) {
        // fall thru if no experiment
        if (this.getExperiment() == null) return;
        // A null view means refresh every registered view.
        if (specificView != null) {
            specificView.updateView();
        } else {
            // don't do anything if no views to update
            if (views == null) return;
            // make a snapshot copy of the views to make sure the list is not changed dynamically (if something stops listening)
            List<View> copies = new ArrayList<View>(views.size());
            copies.addAll(views);
            for (View view: copies) {
                view.updateView();
            }
        }
    }

    /** updates views based on the type of property that was changed, or a set of interested properties
     *
     */
    private void updateView(String property) {
        // fall thru if no experiment
        if (this.getExperiment() == null) return;
        String currentKey = null;
        // Property names are mapped to the view keys; any property not listed here is ignored and
        // no view is told.
        if (property.equals(IExperiment.SAMPLES) || property.equals(IPlate.SAMPLE_MAP) ||
            property.equals(IExperiment.DETECTORS) || property.equals(IPlate.DETECTOR_TASK_MAP)) {
            // Changes to samples, detectors or their plate maps all show up as one wells refresh.
            currentKey = WELLS_KEY;
        } else if (property.equals(IExperiment.TC_PROTOCOL) || property.equals(TCProtocol.SAMPLE_VOLUME)) {
            currentKey = WELL_VOLUME_KEY;
        } else if (property.equals(IExperiment.COMMON_SAMPLE_CONCENTRATION)) {
            currentKey = COMMON_SAMPLE_CONCENTRATION_KEY;
        } else if (property.equals(IExperiment.COMMON_SAMPLE_CONCENTRATION_UNITS)) {
            currentKey = COMMON_SAMPLE_CONCENTRATION_UNITS_KEY;
        } else if (property.equals(IExperiment.COCKTAIL_WASTE_PERCENTAGE)) {
            currentKey = WASTE_PERCENTAGE_KEY;
        }else if (property.equals(IExperiment.STOCK_MAP)) {
            currentKey = STOCK_MAP_KEY;
        }else if (property.equals(IExperiment.NAME)) {
            currentKey = EXPERIMENT_NAME_KEY;
        }else if (property.equals(IExperiment.OPERATOR)) {
            currentKey = OPERATOR_NAME_KEY;
        }else if (property.equals(IExperiment.CHEMISTRY_TYPE)) {
            currentKey = CHEMISTRY_TYPE_KEY;
        }
        // Nothing is sent while no view has registered.
        if ((currentKey != null) && (views != null)) {
            // make a snapshot copy of the views to make sure the list is not changed dynamically (if something stops listening)
            List<View> copies = new ArrayList<View>(views.size());
            copies.addAll(views);
            for (View view: copies) {
                view.updateView(currentKey);
            }
        }
    }



    /** Creates image of plate.
     *
     */
    public Image createPlateGridImage(Map<String, Object> displayOptions) {
        int columns = this.getExperiment().getPlate().getColumns();
        int rows = this.getExperiment().getPlate().getRows();
        WellRendererDataProvider dataProvider = new SCExperimentDataProvider(this.getExperiment());
        GridWellRenderer gridRenderer =  new PlateWellRenderer(dataProvider);
        BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, columns,
                displayOptions, this.getExperiment().getPlate());
        //rotate the image 90 degrees
        AffineTransform tx = new AffineTransform();
        tx.rotate(-Math.PI / 2);
        tx.translate(-plateImage.getWidth(), 0);
        // Width and height are swapped so the rotated plate fits exactly.
        BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = (Graphics2D) img.getGraphics();
        // The combined transform maps a source point (x, y) to (y, width - x), a quarter turn
        // counterclockwise that lands inside the swapped destination. A 400x300 plate image
        // becomes 300x400, and its top-left corner ends up at the bottom-left.
        g.drawImage(plateImage, tx, null);
        g.dispose();
        return img;
    }

    /** Returns the plate of the experiment.
     *
     */
    public IPlate getPlate() {
        return getExperiment().getPlate();
    }

    /** @return The experiment type for the experiment associated with this model.
     *
     */
    public String getExperimentType() {
        return experiment.getExperimentType().getID();
    }

    /** @return a localized experiment type name for the experiment */
    public String getExperimentTypeName() {
        return I18nHelper.getExperimentTypeName(experiment.getExperimentType());
    }

    /** Getter for dilution series configurable. */
    public boolean areDilutionSeriesConfigurable() {
        // all exp types except RQ
        return (! "rq".equals(experiment.getExperimentType().getID()));
    }
}
