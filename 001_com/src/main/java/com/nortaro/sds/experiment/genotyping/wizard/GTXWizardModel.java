/*
 * Holds the whole state of a genotyping setup wizard: markers, samples, their pairings, replicate
 * and control counts, control placement, the plate, the thermal-cycling protocol and a
 * reaction-mix workbook. Layout setters store a value, notify observers under a property name,
 * push the value into the plate configurator and re-lay the plate. Pipetting setters update the
 * workbook and recalculate it. Defaults must be built in order: plate, lists and pairs first, then
 * the configurator and protocol, and only then the workbook, which reads the protocol's sample
 * volume. A listener on the protocol keeps the workbook's reaction volume in step with the
 * protocol's sample volume.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.eclipse.GenotypingExperimentBuilder;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionMixWorksheet;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionSetupValidator;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class GTXWizardModel extends ExperimentModel {

	private List<IMarker> markerList;
	
	private List<ISample> sampleList;
	
	/**
	 * One genotype per positive control; its size is the positive-control count added to every
	 * marker's reaction count.
	 */
	private List<PCGenotype> positiveControlsList;
	
	/**
	 * Replicates per sample-marker pair; multiplies pair counts when worksheets are sized.
	 */
	private int replicatesCount = 0;
	
	private DNAType dnaType;

	private int negativeControlCount = 0;
	
	private NTCPlacement ntcPlacement;
	
	private PlateOrientation plateOrientation;
	
	private IPlate plate;
	
	private GTPlateConfigurator plateConfigurator;
	
	private boolean autoCombination;
	
	/**
	 * Each pair is one sample tested with one marker; pairs are counted per marker and per sample
	 * to size the worksheets.
	 */
	private List<SampleMarkerPair> sampleMarkerPairs;
	
	/**
	 * These totals are only stored and broadcast; nothing here derives them from the other fields
	 * except the fixed defaults in initDefaults.
	 */
	private int totalNegativeControlCount;
	
	private int totalUnknownCount;
	
	private int totalPositiveControlCount;
	
	private int emptyWellCount;
	
	private GTReactionWorkbook workbook;
	
	/**
	 * Kept as one instance so setTCProtocol can remove it before adding it, and never registers it
	 * twice.
	 */
	private PropertyChangeListener sampleVolumeChangeListener;

	private final IValidationCapable mValidator;
	
	GTXWizardModel() {
		markerList = new ArrayList<IMarker>();
		sampleList = new ArrayList<ISample>();
		sampleMarkerPairs = new ArrayList<SampleMarkerPair>();
		positiveControlsList = new ArrayList<PCGenotype>();
		// The validator is given this model, so it must be created before any validate call.
		mValidator = new GTReactionSetupValidator(this);
		// Must run before initDefaults, which reaches setTCProtocol and registers this listener on
		// the new protocol.
		initSampleVolumeChangeListener();
		initDefaults();
	}
	
	/**
	 * Resets to one marker, one sample, 3 replicates, 3 no-template controls, two positive
	 * controls and a 48-well block; no observers are notified.
	 */
	public void initDefaults() {
		setSampleMaterialType("cDNA (complementary DNA)");
		dnaType = DNAType.WET_DNA;
		chemistry = Chemistry.TAQMAN;
		
		// Initialize the 48-well block type by default.
		IPlate plate = ModelFactory.newPlate();
		plate.setBlockType(BlockType.BLOCK_TYPE_48);
		this.plate = plate;
		
		autoCombination = true;
		
		negativeControlCount = 3;
		replicatesCount = 3;
		
		ntcPlacement = NTCPlacement.DEFAULT;
		plateOrientation = PlateOrientation.DEFAULT;
		
		positiveControlsList = createDefaultPositiveControls();
		sampleList = createDefaultSamples();
		markerList = createDefaultMarkers();
		// Built after samples and markers because it reads the current lists; with one of each
		// this gives exactly one pair.
		sampleMarkerPairs = createDefaultSampleMarkerPairs();
		
		// Hard-coded to match the defaults: 1 pair times 3 replicates gives 3 unknowns, plus 3
		// negative and 2 positive controls fill 8 wells, leaving 48 - 8 = 40 empty.
		totalNegativeControlCount = 3;
		totalPositiveControlCount = 2;
		totalUnknownCount = 3;

		emptyWellCount = 40;

		// The workbook comes last because it takes its reaction volume from the protocol and its
		// counts from pairs, replicates and controls.
		initPlateConfigurator();
		initTCProtocol(chemistry);
		initReactionMixWorksheet();
	}
	
	/**
	 * Builds a fresh configurator over the current plate on each call, passes it the current lists
	 * and settings, then lays out the plate once.
	 */
	public void initPlateConfigurator() {
		plateConfigurator = new GTPlateConfigurator(plate);
		
		plateConfigurator.setMarkers(markerList);
		plateConfigurator.setSampleMarkerPairs(sampleMarkerPairs);
		plateConfigurator.setNegativeControlCount(negativeControlCount);
		plateConfigurator.setReplicateCount(replicatesCount);
		plateConfigurator.setPositiveControlGenotypes(positiveControlsList);
		plateConfigurator.setNTCPlacement(ntcPlacement);
		plateConfigurator.setPlateOrientation(plateOrientation);
		
		plateConfigurator.reconfigurePlate();
	}

	/**
	 * Creates one worksheet per marker and one per sample. With the defaults a marker gets 1 * 3 +
	 * 3 + 2 = 8 reactions and the sample gets 1 * 3 = 3.
	 */
	private void initReactionMixWorksheet() {
		workbook = new GTReactionWorkbook();

		for(IMarker marker : markerList) {
			workbook.newWorksheetFor(marker);
			
			int reactionCount = calculateReactionCountFor(marker);
			workbook.setReactionCount(marker, reactionCount);
		}
		
		for(ISample sample: sampleList) {
			workbook.newWorksheetFor(sample);
			
			int reactionCount = calculateReactionCountFor(sample);
			workbook.setReactionCount(sample, reactionCount);
		}

		// Concentration and waste start at 10; the volume read here requires initTCProtocol to
		// have run first.
		workbook.setSampleConcentration(10);
		workbook.setWastePercentage(10);
		workbook.setDNAType(dnaType);
		workbook.setReactionVolume(getTCProtocol().getSampleVolume());
		workbook.calculate();
	}
	
	@Override
	public void setTCProtocol(TCProtocol protocol) {
		super.setTCProtocol(protocol);
		
		// The workbook is still null during the first initDefaults, because the protocol is set
		// before the workbook exists.
		if (workbook != null) {
			workbook.setReactionVolume(getTCProtocol().getSampleVolume());
		}
		
		// Remove first so the listener is never registered twice.
		((IEventSource)protocol).removePropertyChangeListener(sampleVolumeChangeListener);
		((IEventSource)protocol).addPropertyChangeListener(sampleVolumeChangeListener);
	}
	
	private void initSampleVolumeChangeListener() {
		// Reacts only to SAMPLE_VOLUME events and routes them through setReactionVolume, so the
		// workbook is recalculated and observers are told.
		sampleVolumeChangeListener = new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				String property = evt.getPropertyName();
				
				if (TCProtocol.SAMPLE_VOLUME.equals(property)) {
					setReactionVolume(getTCProtocol().getSampleVolume());
				}
			}
		};
	}
	
	/**
	 * Always numbers the name with 1, so addSample appends a sample with that same numbered name
	 * each time.
	 */
	private List<ISample> createDefaultSamples() {
		ISample sample = new Sample();
		String newSampleName = I18nHelper.getMessage(I18nHelper.class, "NEW_SAMPLE_NAME",
				new String[] { I18nHelper.formatInteger(1L) });
		sample.setName(newSampleName);
		sample.setColor(ColorUtilities.getNextSampleColor(this));
		List<ISample> samples = new ArrayList<ISample>();
		samples.add(sample);
		return samples;
	}
	
	/**
	 * Full cross product with markers in the outer loop: 2 markers and 3 samples give 6 pairs,
	 * grouped by marker.
	 */
	private List<SampleMarkerPair> createDefaultSampleMarkerPairs() {
		List<SampleMarkerPair> allPairs = new ArrayList<SampleMarkerPair>();
		
		for (IMarker marker: getMarkers()) {
			for (ISample sample: getSamples()) {
				SampleMarkerPair pair = new SampleMarkerPair(sample, marker);
				allPairs.add(pair);
			}
		}
		
		return allPairs;
	}
	
	/**
	 * One positive control per allele.
	 */
	private List<PCGenotype> createDefaultPositiveControls() {
		List<PCGenotype> positiveControls = new ArrayList<PCGenotype>();
		positiveControls.add(PCGenotype.Allele1);
		positiveControls.add(PCGenotype.Allele2);
		return positiveControls;
	}

	/**
	 * One marker with two alleles, VIC for allele 1 and FAM for allele 2, both with an NFQ-MGB
	 * quencher; the marker and both alleles each draw the next detector color in turn.
	 */
	private List<IMarker> createDefaultMarkers() {
		IMarker marker = new Marker();
		String name = I18nHelper.getMessage(I18nHelper.class, "NEW_MARKER_NAME", 
				new String[] { I18nHelper.formatInteger(1L) });
		marker.setName(name);
		marker.setColor(ColorUtilities.getNextDetectorColor(this));
		marker.setGeneName("GeneName");
		
		IAllele allele1 = new Allele();
		allele1.setName("Allele 1");
		allele1.setReporterDyeName("VIC");
		allele1.setQuencherDyeName("NFQ-MGB");
		allele1.setColor(ColorUtilities.getNextDetectorColor(this));
		
		IAllele allele2 = new Allele();
		allele2.setName("Allele 2");
		allele2.setReporterDyeName("FAM");
		allele2.setQuencherDyeName("NFQ-MGB");
		allele2.setColor(ColorUtilities.getNextDetectorColor(this));
		
		marker.setAllele1(allele1);
		marker.setAllele2(allele2);
		
		List<IMarker> markers = new ArrayList<IMarker>();
		markers.add(marker);
		return markers;
	}
	
	/**
	 * Asks the builder for the default standard-mode protocol for the chemistry, the instrument
	 * type and the plate's block type, so the plate must already be set.
	 */
	void initTCProtocol(Chemistry chemistry) {
		TCProtocolMode mode = TCProtocolMode.Standard;
		GenotypingExperimentBuilder experimentBuilder = new GenotypingExperimentBuilder();
		TCProtocol p = experimentBuilder.getDefaultTCProtocol(mode, chemistry, 1, getInstrumentTypeId(), plate.getBlockType().getBlockTypeId());
		setTCProtocol(p);
		setTCProtocolMode(mode);
	}

	public void setSampleCount(int sampleCount) {
		
	}

	public String getType() {
		return null;
	}

	public String getExperimentType() {
		return "GT";
	}

	public String getExperimentTypeString() {
		return "Genotyping";
	}

	public IValidationCapable getValidator() {
		return mValidator;
	}
	
	public ValidationResult validate() {
		return mValidator.validate();
	}

	public ValidationResult validate(Object property, Object arg) {
		return mValidator.validate(property, arg);
	}

	/**
	 * Observers are notified of the DNA type first, then again under "ReactionWorkbook" after the
	 * recalculation; the workbook must already exist.
	 */
	void setDNAType (DNAType dna) {
		dnaType = dna;
		setChanged();
		notifyObservers("DNYType");
		
		workbook.setDNAType(dnaType);
		recalculateWorkbook();
	}
	
	DNAType getDNAType() {
		return dnaType;
	}

	List<IMarker> getMarkers() {
		return markerList;
	}
	
	public List<ISample> getSamples() {
		return sampleList;
	}
	
	/**
	 * Appends to the existing list and re-sets that same list only to notify observers; pairs,
	 * plate and workbook are not updated here.
	 */
	public void addSample() {
		sampleList.addAll(createDefaultSamples());
		setSamples(sampleList);
	}
	
	public void setSamples(List<ISample> sampleList) {
		this.sampleList = sampleList;
		setChanged();
		notifyObservers("Samples");
	}
	
	public void setNegativeControlCount(int count) {
		// An unchanged value returns early, with no notification and no plate re-layout.
		if (negativeControlCount == count) {
			return; // no change
		}
		
		negativeControlCount = count;
		setChanged();
		notifyObservers("NegativeControlCount");
		
		plateConfigurator.setNegativeControlCount(count);
		reconfigPlate();
	}
	
	/**
	 * Each layout setter ends here, so observers get a "Plate" event after the property-specific
	 * one.
	 */
	private void reconfigPlate() {
		plateConfigurator.reconfigurePlate();
		setChanged();
		notifyObservers("Plate");
	}
	
	public int getNegativeControlCount() {
		return negativeControlCount;
	}
	
	public int getReplicatesCount() {
		return replicatesCount;
	}
	
	public void setReplicatesCount(int replicatesCount) {
		if (this.replicatesCount == replicatesCount) {
			return; // no change
		}
		this.replicatesCount = replicatesCount;
		setChanged();
		notifyObservers("ReplicatesCount");
		plateConfigurator.setReplicateCount(replicatesCount);
		reconfigPlate();
	}
	
	/**
	 * Copies the stages into the current protocol instead of replacing it, so the volume listener
	 * stays attached; it marks the model changed but sends no notification.
	 */
	public void updateTCProtocol(TCProtocol tcProtocol) {
		TCProtocol protocol = getTCProtocol();
		protocol.setStages(tcProtocol.getStages());
		setChanged();
	}
	
	/**
	 * Detaches the listener from the old protocol, and removes it from the new one before adding
	 * it so it is never registered twice.
	 */
	private void updateSampleVolumeChangeListener(TCProtocol oldProtocol, TCProtocol newProtocol) {
		if (oldProtocol != null) {
			((IEventSource)oldProtocol).removePropertyChangeListener(sampleVolumeChangeListener);
		}
		
		if (newProtocol == null) {
			return;
		}
		
		((IEventSource)newProtocol).removePropertyChangeListener(sampleVolumeChangeListener);
		((IEventSource)newProtocol).addPropertyChangeListener(sampleVolumeChangeListener);
	}

	public NTCPlacement getNTCPlacement() {
		return ntcPlacement;
	}

	public void setNTCPlacement(NTCPlacement placement) {
		if (ntcPlacement == placement) {
			return; // no change
		}
		ntcPlacement = placement;
		setChanged();
		notifyObservers("NTCPlacement");
		plateConfigurator.setNTCPlacement(placement);
		reconfigPlate();
	}
	
	public PlateOrientation getPlateOrientation() {
		return plateOrientation;
	}
	
	public void setPlateOrientation(PlateOrientation orientation) {
		if (plateOrientation == orientation) {
			return; // no change
		}
		
		plateOrientation = orientation;
		setChanged();
		notifyObservers("PlateOrientation");

		plateConfigurator.setPlateOrientation(orientation);
		reconfigPlate();
	}
	
	public IPlate getPlate() {
		return plate;
	}
	
	/**
	 * The configurator keeps the plate it was built with until initPlateConfigurator runs again.
	 */
	public void setPlate(IPlate plate) 	{
		this.plate = plate;
		setChanged();
		notifyObservers("Plate");
	}
	
	/**
	 * There is no equality check, so every call notifies observers and re-lays the plate;
	 * worksheet reaction counts are not recomputed.
	 */
	public void setSampleMarkerPairs(List<SampleMarkerPair> pairs) {
		sampleMarkerPairs = pairs;
		setChanged();
		notifyObservers("SampleMarkerPairs");
		plateConfigurator.setSampleMarkerPairs(pairs);
		reconfigPlate();
	}
	
	public List<SampleMarkerPair> getSampleMarkerPairs() {
		return sampleMarkerPairs;
	}
	
	public int getPositiveControlCount() {
		return positiveControlsList.size();
	}
	
	public void setPositiveControlGenotypes(List<PCGenotype> positiveControlsList) {
		this.positiveControlsList = positiveControlsList;
		setChanged();
		notifyObservers("PositiveControls");
		plateConfigurator.setPositiveControlGenotypes(positiveControlsList);
		reconfigPlate();
	}
	
	public List<PCGenotype> getPositiveControls() {
		return positiveControlsList;
	}
	
	public boolean isAutoCombination() {
		return autoCombination;
	}

	public void setAutoCombination(boolean autoCombiniation) {
		this.autoCombination = autoCombiniation;
		setChanged();
		notifyObservers("AutoCombination");
	}
	
	public void setEmptyWellCount(int emptyWellCount) {
		this.emptyWellCount = emptyWellCount;
		setChanged();
		notifyObservers("EmptyWellCount");
	}
	
	public void setTotalNegativeControlCount(int totalNegativeControlCount) {
		this.totalNegativeControlCount = totalNegativeControlCount;
		setChanged();
		notifyObservers("TotalNegativeControlCount");
	}
	
	public void setTotalPositiveControlCount(int totalPositiveControlCount) {
		this.totalPositiveControlCount = totalPositiveControlCount;
		setChanged();
		notifyObservers("TotalPositiveControlCount");
	}
	
	public void setTotalUnknownCount(int totalUnknownCount) {
		this.totalUnknownCount = totalUnknownCount;
		setChanged();
		notifyObservers("TotalUnknownCount");
	}
	
	public int getEmptyWellCount() {
		return emptyWellCount;
	}
	
	public int getTotalNegativeControlCount() {
		return totalNegativeControlCount;
	}
	
	public int getTotalPositiveControlCount() {
		return totalPositiveControlCount;
	}
	
	public int getTotalUnknownCount() {
		return totalUnknownCount;
	}
	
	public void setMarkers(List<IMarker> markerList) {
		this.markerList = markerList;
		setChanged();
		notifyObservers("Markers");
		plateConfigurator.setMarkers(markerList);
		reconfigPlate();
	}
	
	public GTReactionWorkbook getReactionWorkbook() {
		return workbook;
	}
	
	/**
	 * A marker without a worksheet is skipped, but the workbook is still recalculated.
	 */
	public void setReactionCount(IMarker marker, int reactions) {
	   GTReactionMixWorksheet worksheet = workbook.getWorksheetFor(marker);
	   
	   if (worksheet != null) {
	       worksheet.setReactionCount(reactions);
	   }
	   
	   recalculateWorkbook();
	}
	
	public void setReactionCount(ISample sample, int reactions) {
	    SampleDilutionWorksheet worksheet = workbook.getWorksheetFor(sample);
	    worksheet.setReactionCount(reactions);
	    recalculateWorkbook();
	}
	
	public void setMasterMixConcentration(IMarker marker, double factor) {
		// The factor is written both to the worksheet and to the marker itself, so the marker
		// carries it outside the workbook.
		workbook.getWorksheetFor(marker).setMasterMixConcentration(factor);
		marker.setMasterConcentration(factor); 
		setChanged();
		notifyObservers("MasterMixConcentration");
		recalculateWorkbook();
	}
	
	public void setAssayMixConcentration(IMarker marker, double factor) {
		workbook.getWorksheetFor(marker).setAssayMixConcentration(factor);
		marker.setConcentration(factor);
		setChanged();
		notifyObservers("AssayMixConcentration");
		recalculateWorkbook();
	}
	
	public void setReactionVolume(double vol) {
		// The protocol holds the volume; getReactionVolume reads it back from there rather than
		// from the workbook.
		getTCProtocol().setSampleVolume(vol);
		workbook.setReactionVolume(vol);
		setChanged();
		notifyObservers("ReactionVolume");
		recalculateWorkbook();
	}
	
	public double getReactionVolume() {
		return getTCProtocol().getSampleVolume();
	}
	
	public void setWastePercentage(double waste) {
		workbook.setWastePercentage(waste);
		setChanged();
		notifyObservers("WastePercentage");
		recalculateWorkbook();
	}
	
	public double getWastePercentage() {
		return workbook.getWastePercentage();
	}
	
	/**
	 * Every pipetting change ends here, and observers hear "ReactionWorkbook" after the
	 * property-specific event.
	 */
	public void recalculateWorkbook() {
		workbook.calculate();

		setChanged();
		notifyObservers("ReactionWorkbook");
	}
	
	/**
	 * Pairs using the marker, times replicates, plus every negative and positive control: 2 pairs,
	 * 3 replicates, 3 negative and 2 positive controls give 2 * 3 + 3 + 2 = 11.
	 */
	int calculateReactionCountFor(IMarker marker) {
		int mapCount = 0;
		for(SampleMarkerPair pair : sampleMarkerPairs) {
			if (pair.marker().equals(marker)) {
				mapCount++;
			}
		}
		return (mapCount * replicatesCount) 
			+ negativeControlCount + positiveControlsList.size();
	}
	
	/**
	 * Controls are not counted per sample: a sample paired with 2 markers at 3 replicates gets 6.
	 */
	int calculateReactionCountFor(ISample sample) {
		int mapCount = 0;
		for(SampleMarkerPair pair : sampleMarkerPairs) {
			if (pair.sample().equals(sample)) {
				mapCount++;
			}
		}
		return mapCount * replicatesCount;
	}

	/**
	 * Attaches to the protocol current at call time; a later setTCProtocol does not move this
	 * listener to the new protocol.
	 */
	public void setProtocolChangeListener(PropertyChangeListener listener) {
		((IEventSource)getTCProtocol()).addPropertyChangeListener(listener);
	}

	public boolean isFastModeSupported() {
		return true;
	}
}
