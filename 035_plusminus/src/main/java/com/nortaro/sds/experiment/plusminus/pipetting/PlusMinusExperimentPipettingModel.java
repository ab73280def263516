/*
 * Adapts one experiment to a pipetting view. It reads plate, protocol and experiment settings, and
 * it writes user edits back, mostly through the first unknown target detector. Views register with
 * it and are refreshed when the experiment fires a change to the sample map, the detector task
 * map, the protocol or the sample volume. The `updating` flag mutes that refresh while this
 * model's own setters write, so an edit made through the model does not redraw the view that made
 * it. It also computes reaction mixes, renders a rotated plate image and finds well groups through
 * `WellGroupFinder`.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

import com.nortaro.sds.experiment.plusminus.workflow.PMExperimentDataProvider;
import com.nortaro.sds.experiment.plusminus.workflow.PMPlateWellRenderer;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.SimpleWellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.GridWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorType;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.report.PlateGridImageProducer;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlusMinusExperimentPipettingModel implements PlusMinusPipettingModel, PropertyChangeListener
{
  /**
   * Zero-length array passed to `toArray` only to fix the element type of the returned array.
   */
  private static final IDetector[]    EMPTY_DETECTORS = new IDetector[0];
  private IExperiment                 experiment;
  private List<PipettingView>         views;
  /**
   * Set to true around each write made by this model, so that `propertyChange` ignores the events
   * those writes cause.
   */
  private boolean                     updating;
  /**
   * Built on first use by `getValidator` and then reused for the life of the model.
   */
  private IValidationCapable          validator;

  public PlusMinusExperimentPipettingModel (IExperiment experiment)
  {
    // The cast needs the experiment to implement `IEventSource`; otherwise construction fails with
    // a `ClassCastException`.
    this.experiment = experiment;
    ((IEventSource)this.experiment).addNestedPropertyChangeListener(this);
  }

  public void propertyChange (PropertyChangeEvent evt)
  {
    // Events raised while one of this model's setters runs are dropped, so views are not refreshed
    // for the model's own edits.
    if (updating)
      return;

    String property = evt.getPropertyName();
    // Only these four properties trigger a refresh; a null argument means every registered view is
    // refreshed.
    if (IPlate.SAMPLE_MAP.equals(property)
     || IPlate.DETECTOR_TASK_MAP.equals(property)
     || IExperiment.TC_PROTOCOL.equals(property)
     || TCProtocol.SAMPLE_VOLUME.equals(property))
       updateView(null);
  }

  public void registerView (PipettingView view)
  {
    // The list is created lazily. A view already registered is ignored, and a newly added one is
    // refreshed at once so it shows current data.
    if (this.views == null)
      this.views = new ArrayList<PipettingView>();
    if (!this.views.contains(view))
    {
      this.views.add(view);
      updateView(view);
    }
  }

  public void unRegisterView (PipettingView view)
  {
    // Does nothing when no view was ever registered or the view is not present.
    if (this.views != null)
      this.views.remove(view);
  }

  private void updateView (PipettingView specificView)
  {
    if (this.experiment == null)
      return;

    // A non-null view refreshes just that view; null refreshes every registered view.
    if (specificView != null)
      specificView.updateView();
    else
      if (views != null)
      {
        // Iterates over a copy, so a view that registers or unregisters during its own
        // `updateView` does not disturb the loop.
        List<PipettingView> copies = new ArrayList<PipettingView>(this.views.size());
        copies.addAll(this.views);
        for (PipettingView view : copies)
          view.updateView();
      }
  }

  public List<SampleWells> getSampleWells()
  {
    // Builds one `SampleWells` per sample used on the plate, pairing it with the number of wells
    // that hold that sample.
    IPlate plate = experiment.getPlate();
    Collection<ISample> samples = ExperimentUtils.getSamplesUsedInPlate(plate);
    List<SampleWells> sampleWells = new ArrayList<SampleWells>();
    for (ISample sample : samples)
    {  
      sampleWells.add(new SampleWells(sample, ExperimentUtils.getWells(sample, plate).length));
    }
    return sampleWells;
  }

    @Override
    public int getDetectorWells() {
        // Sums each detector's well count, so a well holding two detectors counts twice; for
        // example, detector A in 3 wells and B in 2 gives 5 even if one well is shared.
        IPlate plate = experiment.getPlate();
        Set detectorList = plate.getDetectors();
        Iterator i = detectorList.iterator();
        int wellCount = 0;
        while(i.hasNext()){
            IDetector detector = (IDetector) i.next();
            wellCount += ExperimentUtils.getWells(detector, plate).length;
        }
        
        return wellCount;
    }

    
    
    
  public int getWastePercentage()
  {
    return this.experiment.getCocktailWastePercentage();
  }

  public void setWastePercentage (int percentage)
  {
    this.updating = true;
    this.experiment.setCocktailWastePercentage(percentage);
    this.updating = false;
  }

  public int getWellVolume()
  {
    // The protocol's sample volume is truncated to an int, so 25.7 is reported as 25.
    return (int)this.experiment.getTCProtocol().getSampleVolume();
  }

  public void setWellVolume (int volume)
  {
    this.updating = true;
    this.experiment.getTCProtocol().setSampleVolume(volume);
    this.updating = false;
  }

  public double getUMMFactor()
  {
    return this.experiment.getUMMFactor();
  }

  public void setUMMFactor(double ummFactor)
  {
    this.updating = true;
    this.experiment.setUMMFactor(ummFactor);
    this.updating = false;
  }
  

  
  
  public void setCommonSampleConcentration(double concentration){
      this.updating = true;
      this.experiment.setCommonSampleConcentration(concentration);
      this.updating = false;
  }
  
  public double getCommonSampleConcentration(){
      return this.experiment.getCommonSampleConcentration();
  }
  
    public void setCommonSampleConcentrationUnits(String unit) {
        this.updating = true;
        this.experiment.setCommonSampleConcentrationUnits(unit);
        this.updating = false;
    }
    public String getCommonSampleConcentrationUnits()
    {
        return this.experiment.getCommonSampleConcentrationUnits();
    } 
  
  
  
  
  
  
  public Chemistry getChemistryType()
  {
    return this.experiment.getChemistryType();
  }

  public void setChemistryType (Chemistry chemistryType)
  {
    this.updating = true;
    this.experiment.setChemistryType(chemistryType);
    this.updating = false;
  }

  public String getSampleMaterialType()
  {
    // Always returns null, and `setSampleMaterialType` ignores its value, so this property is not
    // stored.
    return null;
  }

  public void setSampleMaterialType (String sampleMaterialType)
  {
    // No Op
  }

  public String getExperimentName()
  {
    return this.experiment.getName();
  }

  public String getOperatorName()
  {
    return this.experiment.getOperator();
  }
  
  public int getNTCBlockedWellCount()
  {
    IPlate plate = this.experiment.getPlate();
    // Counts plate wells matching the sample role and task strings passed here; the other two
    // counters differ only in those strings.
    return ExperimentUtils.getWells(plate, "NTC", "BlockedIPC").length;
  }
  
  public int getNTCIPCWellCount()
  {
    IPlate plate = this.experiment.getPlate();
    return ExperimentUtils.getWells(plate, "NTC", "IPC").length;
  }
  public int getUNKIPCWellCount()
  {
    IPlate plate = this.experiment.getPlate();
    return ExperimentUtils.getWells(plate, "UNKNOWN", "IPC").length;
  }
  public void setAssayType (DetectorType type)
  {
    // Affects only the target returned by `getUnknownTargetIfExists`; with no unknown target the
    // call is silently ignored.
    IDetector unknownTarget = getUnknownTargetIfExists();
    if (unknownTarget == null)
      return;
    
    this.updating = true;
    unknownTarget.setType(type);
    this.updating = false;
  }
  
  private IDetector getUnknownTargetIfExists ()
  {
    IPlate plate = this.experiment.getPlate();
    // When more than one detector is used as an unknown target, the one returned depends on the
    // set's iteration order.
    Set<IDetector> unknownTargets = ExperimentUtils.getDetectorsUsedInPlate(plate, "UNKNOWN");
    if (unknownTargets.size() > 0)
      return unknownTargets.toArray(PlusMinusExperimentPipettingModel.EMPTY_DETECTORS)[0];
    else
      return null;
  }
  
  public void setPrimerProbeXFactor (double factor)
  {
      IDetector unknownTarget = getUnknownTargetIfExists();
      if (unknownTarget == null) {
          
          return;
      }
      
    this.updating = true;
    unknownTarget.setProbePrimerMixFactor(factor);
   
    this.updating = false;
  }
  /**
   * The primer factor is stored as the target's forward primer initial concentration, and
   * `getPrimerXFactor` reads it back from there.
   */
  public void setPrimerXFactor(double factor) {
      IDetector unknownTarget = getUnknownTargetIfExists();
      if (unknownTarget == null) {
          
          return;
      }
       this.updating = true;
    unknownTarget.setForwardPrimerInitialConcentration(factor);

        this.updating = false;
  }
  /**
   * The probe factor is stored as the target's TaqMan probe concentration, which `getProbeXFactor`
   * reads back.
   */
  public void setProbeXFactor(double factor) {
      IDetector unknownTarget = getUnknownTargetIfExists();
      if (unknownTarget == null) {
          
          return;
      }
      this.updating = true;
      unknownTarget.setTaqmanProbeConcentration(factor);
      this.updating = false;
  }
 
  public double getProbePrimerXFactor()
  {
    IDetector unknownTarget = getUnknownTargetIfExists();
    if (unknownTarget != null)
    {
      return unknownTarget.getProbePrimerMixFactor();
    }
    else
      return 20.0;
  }
  public double getPrimerXFactor(){
       double factor = 20.0;
      IDetector unknownTarget = getUnknownTargetIfExists();
      if(unknownTarget!=null){
          factor = unknownTarget.getForwardPrimerInitialConcentration();
          // A stored 0.0 counts as unset: it is replaced by 20.0 and written back through
          // `setPrimerXFactor`, so this getter can change the detector, with view refresh muted.
          if (factor == 0.0) {
              factor = 20.0;
              setPrimerXFactor(factor);
          }
          
      }
      return factor;
    }
   public double getProbeXFactor(){
       double factor = 20.0;
      IDetector unknownTarget = getUnknownTargetIfExists();
      if(unknownTarget!=null){
          factor = unknownTarget.getTaqmanProbeConcentration();
          // Same rule as the primer factor: 0.0 becomes 20.0 and is saved on the target before it
          // is returned.
          if(factor==0.0){
              factor = 20.0;
              setProbeXFactor(factor);
          }
          
      }
      return factor;
      
    }
  public DetectorType getAssayType()
  {
    IDetector unknownTarget = getUnknownTargetIfExists();
    if (unknownTarget != null)
    {
      return unknownTarget.getType();
    }
    else
      return DetectorType.ABProbe;
  }

  

  public ValidationResult validate (Object property, Object arg)
  {
    if (property != null)
      return getValidator().validate((String)property, arg);
    return null;
  }

  public IValidationCapable getValidator()
  {
    if (this.validator == null)
      this.validator = new PlusMinusPipettingModelValidator(this.experiment);
    return this.validator;
  }

  public Image createPlateGridImage(Map<String, Object> displayOptions) {
         int cols = this.experiment.getPlate().getColumns();
      int rows = this.experiment.getPlate().getRows();
      
      
      WellRendererDataProvider dataProvider = new PMExperimentDataProvider(this.experiment);
      GridWellRenderer gridRenderer = new PMPlateWellRenderer(dataProvider, new FlagSummaryProvider(this.experiment));
      
      BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(gridRenderer, rows, cols, displayOptions, this.experiment.getPlate());

      //Instead of rotating 90 we could make a new method that will draw in the reverse order
      AffineTransform tx = new AffineTransform();
      // Transforms apply to points in reverse order: translate, then rotate by -90 degrees. A
      // point (x, y) in a W x H image maps to (y, W - x), so the picture turns counterclockwise
      // into an H x W image.
      tx.rotate(-Math.PI/2);
      tx.translate(-plateImage.getWidth(), 0);
      // Width and height are swapped to hold the rotated picture; for example, an 800 x 500 render
      // becomes 500 x 800.
      BufferedImage img = new BufferedImage(plateImage.getHeight(), plateImage.getWidth(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = (Graphics2D) img.getGraphics();
      try
      {
        g.drawImage(plateImage, tx, null);
      }
      finally
      {
        // Disposed in `finally` so the graphics context is released even if drawing throws.
        g.dispose();
      }
      return img;
    
  }

  public List<IWell> getNCIPCWells()
  {
    WellGroupFinder finder = new WellGroupFinder(this.experiment);
    // Matches wells whose sample role is "NTC" and that carry an "IPC" task.
    WellGroupExpression expr = new SimpleWellGroupExpression("NTC", "IPC");

    return finder.find(expr);
  }
  
  public IDetector getIPCDetector()
  {
    WellGroupFinder finder = new WellGroupFinder(this.experiment);
    // Returns the detector of the first "IPC" task found while walking the matching wells, or null
    // if no well has one.
    WellGroupExpression expr = new SimpleWellGroupExpression(null, null, "IPC");
    
    for (IWell w : finder.find(expr))
    {
      for (DetectorTask dt : w.getDetectorTasks())
      {
        if (dt.getTask().equals("IPC"))
          return dt.getDetector();
      }
    }
    
    return null;
  }
  
  public List<IWell> getNCBlockedIPCWells()
  {
    IDetector ipcDet = getIPCDetector();
    WellGroupFinder finder = new WellGroupFinder(this.experiment);
    // Filters blocked-IPC wells by the IPC detector found above.
    WellGroupExpression expr = new SimpleWellGroupExpression(null, ipcDet, "BlockedIPC");

    
    
    return finder.find(expr);
  }
  
  public List<ReactionMixComposition> getReactionMix (IDetector detector)
  {
    ProbeWellComposition calc = new ProbeWellComposition();
    //This should only be filling out the Target info
    IWell[] wells = this.experiment.getPlate().getWells(detector);
    calc.setWellVolume(getWellVolume());
    calc.setWastePercentage(getWastePercentage());
    if (wells == null)
      calc.setProbeWellCount(0);
    else
      calc.setProbeWellCount(wells.length);
    DetectorType assayType = getAssayType();
    // `ABProbe` uses the single combined factor, and `CustomProbe` uses separate primer and probe
    // factors. For any other assay type, no factors are set before `compute` runs.
    if (DetectorType.ABProbe.equals(assayType))
    {
      calc.setPrimerProbeCombo(true);
      calc.setFactors(getUMMFactor(), getProbePrimerXFactor(), 0.0, 0.0);
    }
    else
      if (DetectorType.CustomProbe.equals(assayType))
      {
        calc.setPrimerProbeCombo(false);
        calc.setFactors(getUMMFactor(), 0.0, getPrimerXFactor(), getProbeXFactor());
      }
    
    return calc.compute();
  }
  
  public List<IDetector> getUnknownTargets()
  {
    List<IDetector> dList = this.experiment.getDetectors();
    // Drops the IPC detector from the experiment's detector list, so what remains are treated as
    // unknown targets.
    dList.remove(getIPCDetector());
    
    return dList;
  }
  
  public List<IWell> getWellsWithDetector (IDetector target)
  {
    WellGroupExpression expr = new SimpleWellGroupExpression(null, target, null);
    WellGroupFinder finder = new WellGroupFinder(this.experiment);
    
    return finder.find(expr);
  }
  
  public List<ISample> getSamples()
  {
    return this.experiment.getSamples();
  }
  
  public List<IWell> getWellsWithSample (final ISample sample)
  {
    WellGroupExpression expr = new WellGroupExpression()
    {
      @Override
      public boolean match(IExperiment experiment, IWell well)
      {
        // Compares each well's sample to the captured one with `equals`; a null sample matches no
        // well, so the result is empty.
        if (sample == null)
          return false;
        else
          return sample.equals(well.getSample());
      }
    };
    WellGroupFinder finder = new WellGroupFinder(this.experiment);
    
    return finder.find(expr);
  }
}
