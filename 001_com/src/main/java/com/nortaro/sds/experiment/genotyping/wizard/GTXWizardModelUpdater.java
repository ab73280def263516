/*
 * Applies edits from the genotyping wizard pages to a shared GTXWizardModel. Each edit is checked
 * with GTXWizardValidator or GTReactionSetupValidator, and a result with errors becomes a
 * BusinessRuleViolationException. Count changes for samples, markers, replicates and controls
 * follow the same pattern: validate the value, apply it, validate the plate well count, and
 * reapply the old count if that check fails. Applying a count keeps the sample and marker lists,
 * the sample/marker pairs, the reaction workbook worksheets, the derived well totals and the
 * per-marker and per-sample reaction counts in step. Most edits end by passing the model's own
 * list back to its setter, so the setter runs even when the list was changed in place.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionSetupValidator;
import com.nortaro.sds.experiment.genotyping.pipetting.GTReactionWorkbook;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Applies the changes made on the wizard pages to the wizard model, validating them first
 * and keeping the sample/marker pairs, worksheets and well counts in sync.
 */
public class GTXWizardModelUpdater implements IGTXWizardModelUpdater {

	/**
	 * Every change is written here; both validators are constructed on this same model instance.
	 */
	private final GTXWizardModel model;
	
	/**
	 * Checks wizard page values such as names and counts, and the overall well count.
	 */
	private final GTXWizardValidator wizardValidator;
	
	/**
	 * Checks reaction setup values: mix concentrations, volume, waste percentage and sample
	 * concentrations.
	 */
	private final GTReactionSetupValidator rxnSetupValidator;
	
	/**
	 * Kept across calls, so sample numbering continues between calls; setSampleCount moves its
	 * start after removing samples.
	 */
	private final SampleNameGenerator sampleNameGenerator;
	
	/**
	 * Its starting number is reset from the current marker count before each new marker name is
	 * drawn.
	 */
	private final MarkerNameGenerator markerNameGenerator;
	
	/**
	 * Package-private, so only code in this package builds the updater; the validators and name
	 * generators are created once per updater.
	 */
	GTXWizardModelUpdater(GTXWizardModel model) {
		this.model = model; 
		wizardValidator = new GTXWizardValidator(model);
		rxnSetupValidator = new GTReactionSetupValidator(model);
		sampleNameGenerator = new SampleNameGenerator();
		markerNameGenerator = new MarkerNameGenerator();
	}
	
	@Override
	public void changeDNAType(DNAType type) {
		// Returns early when the type is unchanged; model.getDNAType() must not be null or this
		// comparison throws.
		if (model.getDNAType().equals(type)) {
			return;
		}
		model.setDNAType(type);
	}

	@Override
	public void changeChemistry(Chemistry chemistry) {
		// The comparison is made on the argument, so a null chemistry throws instead of being
		// stored.
		if (chemistry.equals(model.getChemistry())) {
			return;
		}
		model.setChemistry(chemistry);
	}

	@Override
	public void changeNegativeControlCount(int count) {
		int oldNegativeControlCount = model.getNegativeControlCount();
		if (oldNegativeControlCount == count) {
			return;
		}
		//Throw an exception if the count is invalid
		ValidationResult result = wizardValidator.validateNegativeControlCount(count);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		// The new count is applied before the well check because that check takes the model as it
		// stands.
		setNegativeControlCount(count);
		//Restore the old count and throw an exception if the well count is invalid
		result = wizardValidator.validateWellCount();
		if (result != null && result.hasErrors()) {
			// Rolling back through the same helper also recomputes the totals, empty wells and
			// reaction counts for the old count.
			setNegativeControlCount(oldNegativeControlCount);
			throw new BusinessRuleViolationException(result);
		}
	}
	
	/**
	 * The per-marker count is stored first because the total is read back from it. For example, 3
	 * markers with 2 negative controls each give a total of 6. Empty wells and every marker's
	 * reaction count are then recomputed.
	 */
	private void setNegativeControlCount(int count) {
		model.setNegativeControlCount(count);
		model.setTotalNegativeControlCount(getTotalNegativeControlCount());
		model.setEmptyWellCount(getEmptyWellCount());
		for (IMarker marker : model.getMarkers()) {
			updateReactionCount(marker);
		}
	}

	@Override
	public void changeTCProtocol(TCProtocol tcprotocol) {
		// Passed straight to the model with no unchanged check or validation.
		model.updateTCProtocol(tcprotocol);
	}

	@Override
	public void changeTCProtocolMode(TCProtocolMode protocolMode) {
		model.setTCProtocolMode(protocolMode);
	}

	@Override
	public void changePositiveControlCount(int count) {
		int oldPositiveControlCount = model.getPositiveControlCount();
		if (oldPositiveControlCount == count) {
			return;
		}
		//Throw an exception if the count is invalid
		ValidationResult result = wizardValidator.validatePositiveControlCount(count);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		setPositiveControlCount(count);
		//Restore the old count and throw an exception if the well count is invalid
		result = wizardValidator.validateWellCount();
		if (result != null && result.hasErrors()) {
			setPositiveControlCount(oldPositiveControlCount);
			throw new BusinessRuleViolationException(result);
		}
	}

	/**
	 * Resizes the genotype list to count by trimming from the end or appending PCGenotype.DEFAULT,
	 * so genotypes at lower indexes keep their settings. For example, with 4 existing and a count
	 * of 2, difference is 2 and the two last entries are removed. With 1 existing and a count of
	 * 3, difference is -2 and two defaults are appended.
	 */
	private void setPositiveControlCount(int count) {
		//New positive control genotypes get the default genotype
		List<PCGenotype> positiveControlsList = model.getPositiveControls();
		// A missing list is replaced by a new one, so the model receives a list even the first
		// time controls are set.
		if (positiveControlsList == null) {
			positiveControlsList = new ArrayList<PCGenotype>();
		}
		int existing = positiveControlsList.size(); 
		int difference = existing - count;
		//Need to remove from list
		if (difference > 0) {
			for (int i = 0; i < difference; i++) {
				positiveControlsList.remove(positiveControlsList.size() - 1);
			}
		}
		//Need to add to list
		else if (difference < 0) {
			difference = Math.abs(difference);
			for (int i = 0; i < difference; i++) {
				positiveControlsList.add(PCGenotype.DEFAULT);	
			}
		}
		model.setPositiveControlGenotypes(positiveControlsList);
		// The total is taken from model.getPositiveControlCount() after the resized list has been
		// stored.
		model.setTotalPositiveControlCount(getTotalPositiveControlCount());
		model.setEmptyWellCount(getEmptyWellCount());
		for (IMarker marker : model.getMarkers()) {
			updateReactionCount(marker);
		}
	}
	
	@Override
	public void changePositiveControlGenotype(int index, PCGenotype type) {
		List<PCGenotype> positiveControlsList = model.getPositiveControls();
		// A null genotype or an index outside the current list is ignored without an exception.
		if (type == null || index < 0 || index >= positiveControlsList.size()) {
			return;
		}
		positiveControlsList.set(index, type);
		model.setPositiveControlGenotypes(positiveControlsList);
		return;
	}

	@Override
	public void addOrderMaterialList(List<OrderMaterial> list) {
		model.addOrderMaterialList(list);	
	}

	@Override
	public void changePurchaseOrder(PurchaseOrder po) {
		model.setPurchaseOrder(po);
	}

	@Override
	public ValidationResult validateInputs(String msg) {
		return wizardValidator.validateExperimentName(msg);
	}
	
	
	@Override
	public void changeSampleCount(int sampleCount) {
		int oldSampleCount = model.getSampleCount();
		if (sampleCount == oldSampleCount) {
			return;
		}
		//Throw an exception if the count is invalid
		ValidationResult result = wizardValidator.validateSampleCount(sampleCount);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		setSampleCount(sampleCount);
		//Restore the old count and throw an exception if the well count is invalid
		result = wizardValidator.validateWellCount();
		// The second sample-count check runs only when the well check had no errors, so whichever
		// check fails first supplies the exception.
		if (result != null && !result.hasErrors()) {
			result = wizardValidator.validateSampleCount(sampleCount);
		}
		if (result != null && result.hasErrors()) {
			setSampleCount(oldSampleCount);
			throw new BusinessRuleViolationException(result);
		}
	}

	/**
	 * Removal works from the end of the list, dropping each sample's pairs before the sample and
	 * its worksheet. For example, going from 5 samples to 3 removes the last two and sets the name
	 * generator to start at 4. Adding samples gives each new one a unique name, a color, a
	 * worksheet and a pair with every marker.
	 */
	private void setSampleCount(int sampleCount) {
		List<ISample> sampleList = model.getSamples();
		//Remove samples
		if (sampleList.size() > sampleCount) {
			while (sampleList.size() > sampleCount) {
				ISample sample = sampleList.get(sampleList.size() - 1);
				//unmap the sample from the markers first
				unmapSampleToAllMarkers(sample);
				removeSample(sample);
				model.getReactionWorkbook().removeWorksheet(sample);		
			}
			//set the starting sample number up in the event we need to find 
			//a unique sample name thus the default names match the sample count
			sampleNameGenerator.setStartingSampleNumber(sampleCount+1);
			// Reaction counts are recomputed once after all removals, but once per sample while
			// adding.
			updateReactionCount();
		}
		
		//Add needed samples
		if (sampleList.size() < sampleCount) {
			while (sampleList.size() < sampleCount) {
				Sample sample = new Sample();
				sample.setName(findUniqueSampleName());
				sample.setColor(ColorUtilities.getNextSampleColor(model));
				addSample(sample);
				mapSampleToAllMarkers(sample);
				updateReactionCount();
			}
		}
		
		// Totals are recomputed after the list has its final size, so they reflect the whole
		// change.
		model.setTotalUnknownCount(getTotalUnknownCount());
		model.setEmptyWellCount(getEmptyWellCount());
	}

	/**
	 * Draws names from the generator until it returns one that no current sample uses. Each draw
	 * advances the generator, so any name already taken is simply skipped.
	 */
	private String findUniqueSampleName() {
		Set<String> existingSampleNameSet = new HashSet<String>();
		for (ISample s : model.getSamples()) {
			existingSampleNameSet.add(s.getName());
		}
		String newName = sampleNameGenerator.nextSampleName();
		while (existingSampleNameSet.contains(newName)) {
			newName = sampleNameGenerator.nextSampleName();
		}
		return newName;
	}
	
	/**
	 * Restarts the generator at the current marker count before drawing. With 2 markers, for
	 * example, the first candidate comes from starting number 2, and any candidate already used is
	 * passed over by drawing again.
	 */
	private String findUniqueMarkerName() {
		Set<String> existingMarkerNameSet = new HashSet<String>();
		for (IMarker m : model.getMarkers()) {
			existingMarkerNameSet.add(m.getName());
		}
		markerNameGenerator.setStartingMarkerNumber(model.getMarkers().size());
		String newName = markerNameGenerator.nextMarkerName();
		while (existingMarkerNameSet.contains(newName)) {
			newName = markerNameGenerator.nextMarkerName();
		}
		return newName;
	}
	
	private void addSample(Sample sample) {
		List<ISample> samples = model.getSamples();
		samples.add(sample);
		model.setSamples(samples);
		// Each sample added to the model gets its own worksheet in the reaction workbook.
		model.getReactionWorkbook().newWorksheetFor(sample);
	}
	
	/**
	 * Map all markers to the sample. This is used when the sample count is increased or
	 * when a new sample is added
	 * @param sample
	 */
	private void mapSampleToAllMarkers(Sample sample) {
		// Pairs are appended without a duplicate check; with 3 markers, one new sample adds 3
		// pairs.
		List<SampleMarkerPair> mapping = model.getSampleMarkerPairs();		
		for (IMarker marker : model.getMarkers()) {
			SampleMarkerPair pair = new SampleMarkerPair(sample, marker);
			mapping.add(pair);
		}
		model.setSampleMarkerPairs(mapping);
	}
	
	/**
	 * Map all samples to the marker. This is used when the marker count is increased or
	 * when a new marker is added
	 */
	private void mapMarkerToAllSamples(IMarker marker) {
		// Pairs are appended without a duplicate check; with 4 samples, one new marker adds 4
		// pairs.
		List<SampleMarkerPair> mapping = model.getSampleMarkerPairs();		
		for (ISample sample : model.getSamples()) {
			SampleMarkerPair pair = new SampleMarkerPair(sample, marker);
			mapping.add(pair);
		}
		model.setSampleMarkerPairs(mapping);
	}
	
	/**
	 * Unmap sample from all markers. This is used when the sample count is decreased
	 * @param sample
	 */
	private void unmapSampleToAllMarkers(ISample sample) {
		List<SampleMarkerPair> mapping = model.getSampleMarkerPairs();	
		// Matches are gathered into a set first and removed afterwards, so the list is not changed
		// while it is being iterated.
		Set<SampleMarkerPair> removeSet = new HashSet<SampleMarkerPair>();
		for (SampleMarkerPair pair : mapping) {
			if (pair.sample().equals(sample)) {
				removeSet.add(pair);
			}
		}
		// The model setter runs only when at least one pair was removed.
		if (removeSet.size() > 0) {
			mapping.removeAll(removeSet);
			model.setSampleMarkerPairs(mapping);
		}
	}
	
	/**
	 * Unmap all samples to the marker. This is used when the marker count is decreased
	 */
	private void unmapMarkerToAllSamples(IMarker marker) {
		List<SampleMarkerPair> mapping = model.getSampleMarkerPairs();
		// Same two-step removal as for samples, matching on the marker side of each pair.
		Set<SampleMarkerPair> removeSet = new HashSet<SampleMarkerPair>();
		for (SampleMarkerPair pair : mapping) {
			if (pair.marker().equals(marker)) {
				removeSet.add(pair);
			}
		}
		if (removeSet.size() > 0) {
			mapping.removeAll(removeSet);
			model.setSampleMarkerPairs(mapping);
		}
	}
	
	private void removeSample(ISample sample) {
		List<ISample> samples = model.getSamples();
		// The list and workbook are updated only when the sample was actually in the list.
		if (samples.remove(sample)) {
			model.setSamples(samples);
			model.getReactionWorkbook().removeWorksheet(sample);
		}
	}
	
	private void removeMarker(IMarker marker) {
		List<IMarker> markerList = model.getMarkers();
		// The list and workbook are updated only when the marker was actually in the list.
		if (markerList.remove(marker)) {
			model.setMarkers(markerList);
			model.getReactionWorkbook().removeWorksheet(marker);
		}
	}

	@Override
	public void changeSampleName(Sample currSample, String name) {
		if (currSample.getName().equals(name)) {
			return;
		}
		// The new name is validated against this sample before it is applied, and an identical
		// name returns earlier without validation.
		ValidationResult result = wizardValidator.validateSampleName(currSample, name);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		currSample.setName(name);
		// Both the samples list and the unchanged plate are set again after the rename, so both
		// setters run for the new name.
		model.setSamples(model.getSamples());
		model.setPlate(model.getPlate()); 
	}
	
	@Override
	public void changeSampleColor(Sample currSample, Color color) {
		// If currSample is not in the list, no color changes but both setters still run.
		List<ISample> samplesList = model.getSamples();
		for (ISample s : samplesList) {
			if (s.equals(currSample)) {
				if (s.getColor().equals(color)) {
					return;
				}
				s.setColor(color);
 				break;
			}
		}
		model.setSamples(model.getSamples());
		model.setPlate(model.getPlate()); 
	}

	@Override
	public void changeReplicatesCount(int replicatesCount) {
		int oldReplicatesCount = model.getReplicatesCount();
		if (oldReplicatesCount == replicatesCount) {
			return;
		}
		//Throw an exception if the count is invalid
		ValidationResult result = wizardValidator.validateReplicatesCount(replicatesCount);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		setReplicatesCount(replicatesCount);
		//Restore the old count and throw an exception if the well count is invalid
		result = wizardValidator.validateWellCount();
		if (result != null && result.hasErrors()) {
			setReplicatesCount(oldReplicatesCount);
			throw new BusinessRuleViolationException(result);
		}
	}

	private void setReplicatesCount(int replicatesCount) {
		// Replicates are stored first because the unknown total is computed from them.
		model.setReplicatesCount(replicatesCount);
		model.setTotalUnknownCount(getTotalUnknownCount());
		model.setEmptyWellCount(getEmptyWellCount());
		updateReactionCount();
	}
	
	@Override
	public void changeMarkerCount(int markerCount) {
		int oldMarkerCount = model.getMarkers().size();
		if (oldMarkerCount == markerCount) {
			return;
		}
		//Throw an exception if the count is invalid
		ValidationResult result = wizardValidator.validateMarkerCount(markerCount);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}	
		setMarkerCount(markerCount);
		//Restore the old count and throw an exception if the well count is invalid
		result = wizardValidator.validateWellCount();
		if (result != null && !result.hasErrors()) {
			result = wizardValidator.validateMarkerCount(markerCount);
		}
		if (result != null && result.hasErrors()) {
			setMarkerCount(oldMarkerCount);
			throw new BusinessRuleViolationException(result);
		}
	}

	/**
	 * Each new marker gets a unique name, a gene name of "GeneName", and alleles "Allele 1" (VIC)
	 * and "Allele 2" (FAM), both with the NFQ-MGB quencher. It also draws three colors: one for
	 * the marker and one per allele. Going from 2 to 4 markers, for example, builds two markers
	 * this way and pairs each with every sample.
	 */
	private void setMarkerCount(int markerCount) {
		//Remove and add needed markers
		List<IMarker> markerList = model.getMarkers();
		//Add markers
		if (markerList.size() < markerCount) {
			while (markerList.size() < markerCount) {
				IMarker marker = new Marker();
				marker.setName(findUniqueMarkerName());
				marker.setColor(ColorUtilities.getNextDetectorColor(model));
				marker.setGeneName("GeneName");
				marker.getAllele1().setName("Allele 1");
				marker.getAllele1().setReporterDyeName("VIC");
				marker.getAllele1().setQuencherDyeName("NFQ-MGB");
				marker.getAllele1().setColor(ColorUtilities.getNextDetectorColor(model));
				marker.getAllele2().setName("Allele 2");
				marker.getAllele2().setReporterDyeName("FAM");
				marker.getAllele2().setQuencherDyeName("NFQ-MGB");
				marker.getAllele2().setColor(ColorUtilities.getNextDetectorColor(model));
				addMarker(marker);
				mapMarkerToAllSamples(marker);
				updateReactionCount();
			}
		}
		//Remove markers
		if (markerList.size() > markerCount) {
			while (markerList.size() > markerCount) {
				IMarker marker = markerList.get(markerList.size() - 1);
				//unmap the marker to the samples first
				unmapMarkerToAllSamples(marker);
				removeMarker(marker);
				model.getReactionWorkbook().removeWorksheet(marker);
			}
		}
		// All three totals are recomputed because each of them scales with the number of markers.
		model.setTotalNegativeControlCount(getTotalNegativeControlCount());
		model.setTotalPositiveControlCount(getTotalPositiveControlCount());
		model.setTotalUnknownCount(getTotalUnknownCount());
		model.setEmptyWellCount(getEmptyWellCount());
	}

	@Override
	public void changeMarker(IMarker oldMarker, IMarker newMarker) {
		List<IMarker> markerList = model.getMarkers();
		markerList.set(markerList.indexOf(oldMarker), newMarker);
		model.setMarkers(markerList);
		List<SampleMarkerPair> allPairs = new ArrayList<SampleMarkerPair>();
		//Add all the sample+marker pairs for each marker row
		for (IMarker marker : model.getMarkers()) {
			for (ISample sample : model.getSamples()) {
				SampleMarkerPair pair = new SampleMarkerPair(sample, marker);
				allPairs.add(pair);
			}
		}
		model.setSampleMarkerPairs(allPairs);
	}

	
	@Override
	public void changeMarkerName(IMarker marker, String name) {
		// A null name skips the early return and goes on to validation.
		if (name != null && name.equals(marker.getName())) {
			return;
		}
		// The name is validated against this marker, and the model is updated only when there are
		// no errors.
		ValidationResult result = null;
		result = wizardValidator.validateMarkerName(marker, name);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		marker.setName(name);
		model.setMarkers(model.getMarkers());
	}

	@Override
	public void changeMarkerColor(IMarker marker, Color color) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				// A marker with no color yet is always updated.
				if (s.getColor() != null && s.getColor().equals(color)) {
					return;
				}
				s.setColor(color);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}

	@Override
	public void changeMarkerGeneName(IMarker marker, String geneName) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				// A marker with no gene name yet is always updated.
				if (s.getGeneName() != null && s.getGeneName().equals(geneName)) {
					return;
				}
				s.setGeneName(geneName);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}

	@Override
	public void changeMarkerAssay(IMarker marker, String assayId) {
		List<IMarker> markerList = model.getMarkers();
		String oldAssayId = null;
		for (IMarker m : markerList) {
			if (m.equals(marker)) {
				if (m.getAssayID() != null && m.getAssayID().equals(assayId)) {
					return;
				}
				oldAssayId = m.getAssayID();
				m.setAssayID(assayId);
 				break;
			}
		}
		
		// oldAssayId is still null when the marker was not found or had no assay, and then nothing
		// is removed.
		if (oldAssayId != null) {
			removeOrderMaterial(oldAssayId);
		}
		
		// The material is added whenever assayId is non-null, whether or not the marker was found
		// in the list.
		if (assayId != null) {
			OrderMaterial om = new OrderMaterial();
			om.setUrl(null);
			om.setMaterialPartNumber(assayId);
			om.setMaterialName(assayId);
			om.setType(OrderMaterialType.GENE_ASSAY);
			om.setMaterialDescription(I18nHelper.getMessage(GTXWizardModelUpdater.class, "MarkersSetupPage.ASSAY_FOR", new String[]{marker.getName()}));
			addOrderMaterial(om);
		}
		
		
		
		model.setMarkers(model.getMarkers());
	}
	
	@Override
	public void changeMarkerAllele1Name(IMarker marker, String name) {
		List<IMarker> markerList = model.getMarkers();
		int markerIndex = markerList.indexOf(marker);
		if (markerIndex == -1) {
			return;
		}
		IMarker m = markerList.get(markerIndex);
		IAllele allele = m.getAllele1();
		changeMarkerAlleleName(m, allele, name);
	}

	@Override
	public void changeMarkerAllele1Color(IMarker marker, Color color) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				if (s.getAllele1().getColor() != null && s.getAllele1().getColor().equals(color)) {
					return;
				}
				s.getAllele1().setColor(color);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}
	
	@Override
	public void changeMarkerAllele1Reporter(IMarker marker, String reporter) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				if (s.getAllele1().getReporterDyeName() != null && s.getAllele1().getReporterDyeName().equals(reporter)) {
					return;
				}
				s.getAllele1().setReporterDyeName(reporter);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}

	@Override
	public void changeMarkerAllele1Quencher(IMarker marker, String quencher) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				if (s.getAllele1().getQuencherDyeName() != null && s.getAllele1().getQuencherDyeName().equals(quencher)) {
					return;
				}
				s.getAllele1().setQuencherDyeName(quencher);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}
	
	@Override
	public void changeMarkerAllele2Name(IMarker marker, String name) {
		List<IMarker> markerList = model.getMarkers();
		int markerIndex = markerList.indexOf(marker);
		if (markerIndex == -1) {
			return;
		}
		IMarker m = markerList.get(markerIndex);
		IAllele allele = m.getAllele2();
		changeMarkerAlleleName(m, allele, name);
	}

	@Override
	public void changeMarkerAllele2Color(IMarker marker, Color color) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				if (s.getAllele2().getColor() != null && s.getAllele2().getColor().equals(color)) {
					return;
				}
				s.getAllele2().setColor(color);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}
	
	@Override
	public void changeMarkerAllele2Reporter(IMarker marker, String reporter) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				if (s.getAllele2().getReporterDyeName() != null && s.getAllele2().getReporterDyeName().equals(reporter)) {
					return;
				}
				s.getAllele2().setReporterDyeName(reporter);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}

	@Override
	public void changeMarkerAllele2Quencher(IMarker marker, String quencher) {
		List<IMarker> markerList = model.getMarkers();
		for (IMarker s : markerList) {
			if (s.equals(marker)) {
				if (s.getAllele2().getQuencherDyeName() != null && s.getAllele2().getQuencherDyeName().equals(quencher)) {
					return;
				}
				s.getAllele2().setQuencherDyeName(quencher);
 				break;
			}
		}
		model.setMarkers(model.getMarkers());
	}

	
	private void addMarker(IMarker marker) {
		List<IMarker> markerList = model.getMarkers();
		markerList.add(marker);
		model.setMarkers(markerList);
		// Each marker added to the model gets its own worksheet in the reaction workbook.
		model.getReactionWorkbook().newWorksheetFor(marker);
	}
	
	@Override
	public void changeExperimentName(String name) throws BusinessRuleViolationException {
		ValidationResult result = wizardValidator.validateExperimentName(name);
		if (result.isEmpty() || !result.hasErrors()) {
			model.setName(name);
		}
		if (result != null && !result.isEmpty()) {
			throw new BusinessRuleViolationException(result);	
		}
	}

	@Override
	public void changeNTCPlacement(NTCPlacement ntcPlacement) {
		// Returns early when the placement is unchanged; model.getNTCPlacement() must not be null.
		if (model.getNTCPlacement().equals(ntcPlacement)) {
			return;
		}
		model.setNTCPlacement(ntcPlacement);
	}
	
	@Override
	public void changePlateOrientation(PlateOrientation orientation) {
		// Returns early when the orientation is unchanged; model.getPlateOrientation() must not be
		// null.
		if (model.getPlateOrientation().equals(orientation)) {
			return;
		}
		model.setPlateOrientation(orientation);
	}

	@Override
	public void changeAutoCombination(boolean isAuto) {
		if (model.isAutoCombination() == isAuto) {
			return;
		}
		List<SampleMarkerPair> allPairs = new ArrayList<SampleMarkerPair>();
		//Add all the sample+marker pairs for each marker row
		for (IMarker marker : model.getMarkers()) {
			for (ISample sample : model.getSamples()) {
				SampleMarkerPair pair = new SampleMarkerPair(sample, marker);
				allPairs.add(pair);
			}
		}
		model.setSampleMarkerPairs(allPairs);
		model.setAutoCombination(isAuto);
		model.setTotalUnknownCount(getTotalUnknownCount());
		model.setEmptyWellCount(getEmptyWellCount());
	}

	@Override
	public void addSampleMarkerPair(SampleMarkerPair pair) {
		List<SampleMarkerPair> sampleMarkerPairs = model.getSampleMarkerPairs();
		if (sampleMarkerPairs == null) {
			sampleMarkerPairs = new ArrayList<SampleMarkerPair>();
		}
		sampleMarkerPairs.add(pair);
		model.setSampleMarkerPairs(sampleMarkerPairs);
		model.setTotalUnknownCount(getTotalUnknownCount());
		model.setEmptyWellCount(getEmptyWellCount());
		updateReactionCount();
	}

	@Override
	public void removeSampleMarkerPair(SampleMarkerPair pair) {
		List<SampleMarkerPair> sampleMarkerPairs = model.getSampleMarkerPairs();
		if (sampleMarkerPairs == null) {
			return;
		}
		sampleMarkerPairs.remove(pair);
		model.setSampleMarkerPairs(sampleMarkerPairs);
		model.setTotalUnknownCount(getTotalUnknownCount());
		model.setEmptyWellCount(getEmptyWellCount());
		updateReactionCount();
	}
	

	/**
	 * In auto mode the count is reps × samples × markers, for example 2 × 4 × 3 = 24. Otherwise it
	 * is pairs × reps, so 5 pairs with 2 replicates give 10.
	 */
	private int getTotalUnknownCount() {
		int totalUnk = 0;
		//Auto Combination reps*(samples*markers)
		if (model.isAutoCombination()) {
			totalUnk = model.getReplicatesCount() * model.getSamples().size() * model.getMarkers().size();
		}
		//(Sample,Marker) Pair * reps
		else {
			totalUnk = model.getSampleMarkerPairs().size() * model.getReplicatesCount();
		}
		return totalUnk;
	}
	
	private int getTotalNegativeControlCount() {
		return model.getMarkers().size() * model.getNegativeControlCount();
	}
	
	private int getTotalPositiveControlCount() {
		return model.getMarkers().size() * model.getPositiveControlCount();
	}
	
	/**
	 * Wells used beyond the plate's capacity are clamped to zero empty wells. For example, a plate
	 * of 96 wells with 100 used gives 0, not -4.
	 */
	private int getEmptyWellCount() {
		int wellsUsed = getWellsUsed();
		int totalWells = model.getPlate().getWellCount();
		int emptyWells = totalWells - wellsUsed;
		return emptyWells < 0 ? 0 : emptyWells;
	}
	
	/**
	 * Every term is recomputed from the model rather than taken from the stored totals.
	 */
	private int getWellsUsed() {
		return getTotalUnknownCount() + getTotalNegativeControlCount() + getTotalPositiveControlCount();
	}

	@Override
	public void changeBarcode(String barcode) {
		model.setBarcode(barcode);
	}
	
	@Override
	public void changeOperator(String userName) {
		model.setOperator(userName);
	}
	
	@Override
	public void changeComments(String comments) {
		model.setDescription(comments);
	}

	/**
	 * Not part of the interface, and stored without any check.
	 */
	public void changeInstrumentTypeId(String name) {
		model.setInstrumentTypeId(name);
	}

	@Override
	public void changeMasterMixConcentration(IMarker marker, double factor) {
		// The factor is validated on its own and stored only for this marker.
		ValidationResult result = rxnSetupValidator.validateMasterMixConcentration(factor);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		model.setMasterMixConcentration(marker, factor);
	}

	@Override
	public void changeAssayMixConcentration(IMarker marker, double factor) {
		// The factor is validated on its own and stored only for this marker.
		ValidationResult result = rxnSetupValidator.validateAssayMixConcentration(factor);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		model.setAssayMixConcentration(marker, factor);
	}
	
	@Override
	public void changeReactionVolume(double vol) {
		// Exact double equality, so only an identical value skips validation.
		if (vol == model.getReactionVolume()) {
			return;
		}
		ValidationResult result = rxnSetupValidator.validateReactionVolume(vol);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		model.setReactionVolume(vol);
	}

	@Override
	public void changeWastePercentage(double waste) {
		// Validated on every call, with no unchanged check first.
		ValidationResult result = rxnSetupValidator.validateWastePercentage(waste);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		model.setWastePercentage(waste);
	}

	@Override
	public String getExperimentType() {
		return model.getExperimentType();
	}

	@Override
	public TCProtocol getTCProtocol() {
		return model.getTCProtocol();
	}
	
	@Override
	public TCProtocolMode getTCProtocolMode() {
		return model.getTCProtocolMode();
	}

	@Override
	public void changeSampleStockConcentration(ISample sample, double concentration) {
		// The concentration is validated before the membership check, so a bad value throws even
		// for a sample the model does not hold. A sample that is not in the model is otherwise
		// ignored.
		ValidationResult result = rxnSetupValidator.validateSampleStockConcentration(concentration);
		if (result != null && result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		GTReactionWorkbook workbook = model.getReactionWorkbook();
		if (model.getSamples().contains(sample)) {
			sample.setConcentration(concentration);
			SampleDilutionWorksheet worksheet = workbook.getWorksheetFor(sample);
			// The workbook is recalculated only when the sample has a worksheet, after the new
			// initial concentration is set on it.
			if (worksheet != null) {			 
				worksheet.setInitialConcentration(concentration);
				model.recalculateWorkbook();
			}
		}
	}

	@Override
	public void changeSampleConcentrationUnit(ConcentrationUnit unit) {
		GTReactionWorkbook workbook = model.getReactionWorkbook();
		// Applied without validation.
		workbook.setSampleConcentrationUnit(unit);
		//Recalculate because the concentration units affect the dilutions
		model.recalculateWorkbook();
	}

	@Override
	public void changeFinalSampleConcentration(double concentration) {
		// Unlike the other setters, an invalid value shows a dialog and returns instead of
		// throwing, leaving the stored concentration unchanged.
		ValidationResult result = rxnSetupValidator.validateFinalSampleConcentration(concentration);
		if (result != null && result.hasErrors()) {
			displayError(result);
			//Recalculate the workbook so it reflects the unchanged concentration
			model.recalculateWorkbook();
			return;
		}
		GTReactionWorkbook workbook = model.getReactionWorkbook();
		workbook.setFinalSampleConcentration(concentration);
		//Recalculate because the final concentration affects the dilutions
		model.recalculateWorkbook();
	}
	
	/**
	 * Shows the error text in a modal dialog with an empty title, parented to the active desktop's
	 * root frame.
	 */
	private void displayError(ValidationResult result) {
		JOptionPane.showMessageDialog(
				Application.getInstance().getActiveDesktop().getRootFrame(),
				result.getErrorsText(),
		        "",
		        JOptionPane.ERROR_MESSAGE);
	}

	private void updateReactionCount(IMarker marker) {
		// Both calculation and storage go through the model for this one marker.
		int reactionCount = model.calculateReactionCountFor(marker);
		model.setReactionCount(marker, reactionCount);
	}
	
	private void updateReactionCount(ISample sample) {
		// Both calculation and storage go through the model for this one sample.
		int reactionCount = model.calculateReactionCountFor(sample);
		model.setReactionCount(sample, reactionCount);
	}
	
	/**
	 * Recomputes the count for every marker and then every sample; this is used after changes that
	 * affect both.
	 */
	private void updateReactionCount() {
		for (IMarker marker : model.getMarkers()) {
			updateReactionCount(marker);
		}
		for (ISample sample : model.getSamples()) {
			updateReactionCount(sample);
		}
	}
	
	/**
	 * Shared by both alleles' name changes. An unchanged name returns, otherwise the name is
	 * validated against the marker and allele before it is set.
	 */
	private void changeMarkerAlleleName(IMarker marker, IAllele allele, String newAlleleName) {
		if (allele.getName() != null && allele.getName().equals(newAlleleName)) {
			return;
		}
		ValidationResult result = wizardValidator.validateAlleleName(marker, allele, newAlleleName);
		if (result.hasErrors()) {
			throw new BusinessRuleViolationException(result);
		}
		allele.setName(newAlleleName);
		model.setMarkers(model.getMarkers());
	}
	
	@Override
	public void setProtocolChangeListener(PropertyChangeListener listener) {
		// The listener is passed straight to the model.
		model.setProtocolChangeListener(listener);
	}

	/**
	 * Adds to the list returned by the model, with no setter call afterwards.
	 */
	public void addOrderMaterial(OrderMaterial om) {
		model.getOrderMaterialList().add(om);
	}
	
	/**
	 * Walks the whole list and removes, through the iterator, every entry whose part number equals
	 * partNumber.
	 */
	public void removeOrderMaterial(String partNumber) {
		List<OrderMaterial> omList = model.getOrderMaterialList();
		OrderMaterial targetOm = null;
		Iterator<OrderMaterial> omIter = omList.iterator();
		while (targetOm == null && omIter.hasNext()) {
			OrderMaterial om = omIter.next();
			if (om.getMaterialPartNumber().equals(partNumber)) {
				omIter.remove();
			}
		}
	}
	
}
