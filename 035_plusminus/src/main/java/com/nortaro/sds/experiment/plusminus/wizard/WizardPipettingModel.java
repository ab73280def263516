/*
 * Adapts the wizard's plus/minus experiment model to the `PlusMinusPipettingModel` interface used
 * by pipetting views. Getters read from the wizard model, its thermal cycling protocol, or its
 * unknown target probe, and setters write back to them. Registered views are refreshed when the
 * wizard model notifies observers or the protocol fires certain property changes. The `updating`
 * flag suppresses those refreshes while this class's own setters write. Well and detector queries
 * convert the wizard model to an experiment through `PlusMinusWizardModelConverter` on every call
 * and search it with `WellGroupFinder`.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.pipetting.PipettingView;
import com.nortaro.sds.experiment.plusminus.pipetting.PlusMinusPipettingModel;
import com.nortaro.sds.experiment.plusminus.pipetting.PlusMinusPipettingModelValidator;
import com.nortaro.sds.experiment.plusminus.pipetting.ProbeWellComposition;
import com.nortaro.sds.experiment.plusminus.pipetting.ReactionMixComposition;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusWizardModelConverter;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.SimpleWellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.pipetting.SampleWells;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.newui.PlateWellRenderer;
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
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class WizardPipettingModel implements PlusMinusPipettingModel, Observer, PropertyChangeListener {
	
	private PlusMinusExperimentModel expWizardModel;
	private IValidationCapable validator;
	private List<PipettingView> views;
	/**
	 * True only while one of this class's setters writes to the model, so the notifications those
	 * writes trigger do not refresh the views.
	 */
	private boolean updating;

	/**
	 * Listens to both the wizard model and the protocol it holds at construction. The protocol
	 * must implement `IEventSource`, or the cast throws `ClassCastException`.
	 */
	public WizardPipettingModel(PlusMinusExperimentModel experiment) {
		expWizardModel = experiment;
		expWizardModel.addObserver(this);
		((IEventSource)expWizardModel.getTCProtocol()).addNestedPropertyChangeListener(this);
	}

	/**
	 * The list is created on first registration. A view already registered is ignored; a new view
	 * is refreshed at once so it starts with current values.
	 */
	public void registerView(PipettingView view) {
		if(views==null) {
			views = new ArrayList<PipettingView>();
		}
		if(!views.contains(view)) {
			views.add(view);
			updateView(view);
		}
	}
	
	public void unRegisterView(PipettingView view) {
		if(views!=null) {
			views.remove(view);
		}
	}

	/**
	 * A non-null argument refreshes just that view; null refreshes every registered view. The loop
	 * runs over a copy, so views may register or unregister during their refresh without a
	 * `ConcurrentModificationException`.
	 */
	private void updateView(PipettingView specificView) {

		if(expWizardModel!=null) {
			if(specificView!=null){
				specificView.updateView();
			} else if(views!=null) {
				List<PipettingView> copies = new ArrayList<PipettingView>(views.size());
				copies.addAll(views);
				for (PipettingView view : copies) {	
					view.updateView();
				}
			}
		}
		
	}
	

	/**
	 * Builds one entry per sample, each carrying the same unknown IPC replicate count.
	 */
	public List<SampleWells> getSampleWells() {
		List<ISample> samples = expWizardModel.getSamples();
		List<SampleWells> sampleWells = new ArrayList<SampleWells>();
		for (ISample sample : samples) {
			sampleWells.add(new SampleWells(sample,expWizardModel.getUNKIPCReplicateCount()));
		}
		return sampleWells;
	}

	public int getWastePercentage() {
		return expWizardModel.getWastePercentage();
	}

	public void setWastePercentage(int percentage) {
		updating = true;
		expWizardModel.setWastePercentage(percentage);
		updating = false;
	}

	/**
	 * Fixed at two wells per detector.
	 */
	public int getDetectorWells() {
		return 2;
	}

	public int getWellVolume() {
		// The cast drops the fraction of the protocol's sample volume, e.g. 25.7 becomes 25.
		return (int)expWizardModel.getTCProtocol().getSampleVolume();
	}

	public void setWellVolume(int volume) {
		// Writing only when the value differs avoids a pointless protocol property change.
		if(volume!=getWellVolume()) {
			updating = true;
			expWizardModel.getTCProtocol().setSampleVolume(volume);
			updating = false;
		}
	}

	public void setCommonSampleConcentration(double concentration) {
		updating = true;
		expWizardModel.setCommonSampleConcentration(concentration);
		updating = false;
	}

	public double getCommonSampleConcentration() {
		return expWizardModel.getCommonSampleConcentration();
	}

	public void setCommonSampleConcentrationUnits(String units) {
		updating = true;
		expWizardModel.setCommonSampleConcentrationUnits(units);
		updating = false;
	}

	public String getCommonSampleConcentrationUnits() {
		return expWizardModel.getCommonSampleConcentrationUnits();
	}

	public double getUMMFactor() {
		return expWizardModel.getUMMXFactor();
	}

	public void setUMMFactor(double ummFactor) {
		updating = true;
		expWizardModel.setUMMXFactor(ummFactor);
		updating = false;
	}

	public Chemistry getChemistryType() {
		return expWizardModel.getChemistry();
	}

	public void setChemistryType(Chemistry chemistryType) {
		updating = true;
		expWizardModel.setChemistry(chemistryType);
		updating = false;
	}


	public String getSampleMaterialType() {
		return expWizardModel.getSampleMaterialType();
	}


	public void setSampleMaterialType(String sampleMaterialType) {
		updating = true;
		expWizardModel.setSampleMaterialType(sampleMaterialType);
		updating = false;
	}

	public String getExperimentName() {
		return expWizardModel.getName();
	}

	public String getOperatorName() {
		return expWizardModel.getOperator();
	}


	public int getNTCBlockedWellCount() {
		return expWizardModel.getNTCBlockedIPCReplicateCount();
	}

	public int getNTCIPCWellCount() {
		return expWizardModel.getNTCIPCReplicateCount();
	}

	/**
	 * Same product as the well-count panel shows: sample count × unknown IPC replicates.
	 */
	public int getUNKIPCWellCount() {
		return expWizardModel.getSampleCount()*expWizardModel.getUNKIPCReplicateCount();
	}

	public void setAssayType(DetectorType type) {
		updating = true;
		expWizardModel.getUnknownTargetProbe().setType(type);
		updating = false;
	}

	public void setPrimerProbeXFactor(double factor) {
		updating = true;
		expWizardModel.getUnknownTargetProbe().setProbePrimerMixFactor(factor);
		updating = false;
	}

	public void setPrimerXFactor(double factor) {
		updating = true;
		expWizardModel.setPrimerXFactor(factor);
		updating = false;
	}

	public void setProbeXFactor(double factor) {
		updating = true;
		expWizardModel.setProbeXFactor(factor);
		updating = false;
	}

	public double getProbePrimerXFactor() {
		return expWizardModel.getUnknownTargetProbe().getProbePrimerMixFactor();
	}

	public double getPrimerXFactor() {
		return expWizardModel.getPrimerXFactor();
	}

	public double getProbeXFactor() {
		return expWizardModel.getProbeXFactor();
	}

	public DetectorType getAssayType() {
		return expWizardModel.getUnknownTargetProbe().getType();
	}

	/**
	 * A null property yields a null result without validation; a non-null property must be a
	 * String.
	 */
	public ValidationResult validate(Object property, Object arg) {
		if(property!=null) {
			return getValidator().validate((String)property, arg);
		} 
		return null;
	}

	/**
	 * Created once on first use and bound to the wizard model.
	 */
	public IValidationCapable getValidator() {
		if(validator==null) {
			validator = new PlusMinusPipettingModelValidator(expWizardModel); 
		}
		return validator;
	}

	public void update(Observable o, Object arg) {
		// Any key except the chemistry key, including a null argument, triggers a full refresh
		// unless this class is itself writing.
		if(!ExperimentModel.CHEMISTRY_KEY.equals(arg)) 
			/* chemistry changes do not refresh the views */
			{
				if(!updating) {
					updateView(null);
				}
			}
	}

	/**
	 * Renders the plate grid, then rotates it 90° counterclockwise. The transform maps a source
	 * point (x, y) to (y, W − x), where W is the source width. So an 800×500 source becomes a
	 * 500×800 image, and its top-right corner lands at the top-left.
	 */
	public Image createPlateGridImage(Map<String, Object> displayOptions) {
		final int rows = expWizardModel.getPlateType().getRowCount();
		final int cols = expWizardModel.getPlateType().getColumnCount();

		PlateWellRenderer renderer = new PlateWellRenderer(new PlusMinusPlateConfiguration(expWizardModel));		
		BufferedImage plateImage = PlateGridImageProducer.generatePlateGridImage(renderer, rows, cols, displayOptions, null);
		
		AffineTransform tx = new AffineTransform();
		tx.rotate(-Math.PI/2);
		tx.translate(-plateImage.getWidth(),0);

		// Width and height are swapped to fit the rotated grid; the RGB type has no alpha channel.
		BufferedImage img = new BufferedImage(plateImage.getHeight(),plateImage.getWidth(),BufferedImage.TYPE_INT_RGB);

		Graphics2D g = (Graphics2D)img.getGraphics();
		g.drawImage(plateImage, tx, null);
		g.dispose();

		return img;
	}

	/**
	 * Converts the wizard model and returns the wells matching an expression built from "NTC" and
	 * "IPC".
	 */
	public List<IWell> getNCIPCWells() {
		IExperiment experiment = wizardModelToExperiment();
		WellGroupFinder finder = new WellGroupFinder(experiment);
		WellGroupExpression expr = new SimpleWellGroupExpression("NTC", "IPC");
		return finder.find(expr);
	}

	/**
	 * Returns the detector of the first task named "IPC" among the matching wells, scanned in
	 * finder order, or null if none exists.
	 */
	public IDetector getIPCDetector() {
		IExperiment experiment = wizardModelToExperiment();
		WellGroupFinder finder = new WellGroupFinder(experiment);
		WellGroupExpression expr = new SimpleWellGroupExpression(null, null, "IPC");
		for (IWell w : finder.find(expr) ) {
			for (DetectorTask dt : w.getDetectorTasks()) {
				if(dt.getTask().equals("IPC")) {
					return dt.getDetector();
				}
			}
		}
		return null;
	}

	public List<IWell> getNCBlockedIPCWells() {
		IExperiment experiment = wizardModelToExperiment();
		// `getIPCDetector` performs its own conversion and may return null, which then goes into
		// the expression unchanged.
		IDetector ipcDet = getIPCDetector();
		WellGroupFinder finder = new WellGroupFinder(experiment);
		WellGroupExpression expr = new SimpleWellGroupExpression(null, ipcDet, "BlockedIPC");
		return finder.find(expr);
	}

	/**
	 * Builds the reaction-mix calculation from the wells using the target detector, with null
	 * treated as zero wells. Assay type ABProbe uses the combined primer-probe factor, and
	 * CustomProbe uses separate primer and probe factors. For any other type,
	 * `setPrimerProbeCombo` and `setFactors` are not called before `compute()`.
	 */
	public List<ReactionMixComposition> getReactionMix(IDetector target) {
		IExperiment experiment = wizardModelToExperiment();
		ProbeWellComposition calc = new ProbeWellComposition();
		IWell[] wells = experiment.getPlate().getWells(target);
		calc.setWellVolume(getWellVolume());
		calc.setWastePercentage(getWastePercentage());
		if(wells==null) {
			calc.setProbeWellCount(0);
		} else {
			calc.setProbeWellCount(wells.length);
		}
		DetectorType assayType = getAssayType();
		if(DetectorType.ABProbe.equals(assayType)) {
			calc.setPrimerProbeCombo(true);
			calc.setFactors(getUMMFactor(), getProbePrimerXFactor(), 0, 0);
		} else if(DetectorType.CustomProbe.equals(assayType)) {
			calc.setPrimerProbeCombo(false);
			calc.setFactors(getUMMFactor(), 0, getPrimerXFactor(), getProbeXFactor());
		}
		return calc.compute();
	}

	/**
	 * Lists the experiment's detectors with the IPC detector, if found, removed.
	 */
	public List<IDetector> getUnknownTargets() {
		IExperiment experiment = wizardModelToExperiment();
		List<IDetector> dList = experiment.getDetectors();
		dList.remove(getIPCDetector());
		return dList ;
	}

	public List<IWell> getWellsWithDetector(IDetector target) {
		IExperiment experiment = wizardModelToExperiment();
		WellGroupExpression expr = new SimpleWellGroupExpression(null, target, null);
		WellGroupFinder finder = new WellGroupFinder(experiment);
		return finder.find(expr);
	}
	
	public List<ISample> getSamples() {
		return expWizardModel.getSamples();
	}
	
	/**
	 * Matches wells whose sample equals the given one; a null sample matches no well.
	 */
	public List<IWell> getWellsWithSample(final ISample sample) {
		IExperiment experiment = wizardModelToExperiment();
		WellGroupExpression expr = new WellGroupExpression() {

			public boolean match(IExperiment experiment,IWell well) {
				
				if(sample == null) {
					return false;
				} else {
					return sample.equals(well.getSample());
				}
			}
		};

		WellGroupFinder finder = new WellGroupFinder(experiment);
		return finder.find(expr);
	}


	private IExperiment wizardModelToExperiment() {
		return PlusMinusWizardModelConverter.getExperiment(expWizardModel);
	}

	/**
	 * Ignored while this class is writing. Only sample map, detector task map, protocol and sample
	 * volume changes refresh the views.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if(!updating) {
			String property = evt.getPropertyName();
			if(IPlate.SAMPLE_MAP.equals(property) 
				|| IPlate.DETECTOR_TASK_MAP.equals(property)
				|| IExperiment.TC_PROTOCOL.equals(property)
				|| TCProtocol.SAMPLE_VOLUME.equals(property)) {
				updateView(null);
			}
		}

	}
}
