/*
 * Brings a genotyping workbook into line with an experiment and its plate. sync stores both, then
 * copies the experiment's DNA type, waste, sample concentration, sample volume and unit into the
 * workbook before touching any worksheet, so sheets created during the sync start from those
 * settings. Marker worksheets are then matched to the plate's markers and given reaction counts,
 * and the same is done for samples.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GTReactionWorkbookSynchroniser
{
    /**
     * Kept as fields so the private steps can share them; each sync call replaces all three.
     */
    private GTReactionWorkbook workbook;
    private IExperiment experiment;
    private IPlate plate;
    
    public void sync(IExperiment experiment, GTReactionWorkbook workbook) {
        // Only the workbook is checked here; the experiment is used directly on the next lines.
        if (workbook == null) {
            throw new IllegalArgumentException("Workbook must not be null");
        }
        this.workbook = workbook;
        this.experiment = experiment;
        this.plate = experiment.getPlate();
        syncWorkbook();
    }
    
    private void syncWorkbook() {
        workbook.setDNAType(experiment.getDNATemplateType());
        workbook.setWastePercentage(experiment.getCocktailWastePercentage());
        workbook.setFinalSampleConcentration(experiment.getCommonSampleConcentration());
        workbook.setReactionVolume(experiment.getTCProtocol().getSampleVolume());
        // Picks the unit whose symbol equals the experiment's unit string; the last match wins,
        // and ng_per_uL is kept when none matches.
        ConcentrationUnit unit = ConcentrationUnit.ng_per_uL;
        for (ConcentrationUnit u : ConcentrationUnit.values()) {
            if (u.getSymbol().equals(experiment.getCommonSampleConcentrationUnits())) {
                unit = u;
            }
        }
        workbook.setSampleConcentrationUnit(unit);
        updateMarkerWorksheets();
        updateSampleWorksheets();
    }
    
    private void updateMarkerWorksheets() {
        syncMarkerWorksheets();
        updateMarkerReactionCounts();
    }
    
    private void updateSampleWorksheets() {
        syncSampleWorksheets();
        updateSampleReactionCounts();
    }
    
    /**
     * Adds a worksheet for each plate sample that lacks one and refreshes the stock concentration
     * on all of them, then drops sheets whose sample is no longer on the plate; the second loop
     * walks a copied list, so removals do not disturb it.
     */
    private void syncSampleWorksheets() {
        Set<ISample> plateSamples = experiment.getPlate().getSamples();
        for (ISample sample : plateSamples) {
            SampleDilutionWorksheet worksheet = workbook.getWorksheetFor(sample, true);
            worksheet.setInitialConcentration(sample.getConcentration());
        }
        for (ISample sample : workbook.getSamples()) {
            if (!plateSamples.contains(sample)) {
                workbook.removeWorksheet(sample);
            }
        }
    }
    
    private void syncMarkerWorksheets() {
        Set<IMarker> plateMarkers = experiment.getPlate().getMarkers();
        for (IMarker marker : plateMarkers) {
            // The same add, refresh and drop steps as for samples, here using each marker's assay
            // and master-mix concentrations.
            GTReactionMixWorksheet worksheet = workbook.getWorksheetFor(marker, true);
            worksheet.setAssayMixConcentration(marker.getConcentration());
            worksheet.setMasterMixConcentration(marker.getMasterConcentration());
        }
        for (IMarker marker : workbook.getMarkers()) {
            if (!plateMarkers.contains(marker)) {
                workbook.removeWorksheet(marker);
            }
        }
    }
    
    private void updateSampleReactionCounts() {
        // Counts wells per sample: a sample in three wells gets 3, and wells with no sample are
        // skipped.
        Map<ISample, Integer> sampleCountMap = new HashMap<ISample, Integer>();
        for (IWell well : plate.getAllWells()) {
            ISample sample = well.getSample();
            if (sample != null) {
                Integer count = sampleCountMap.get(sample);
                if (count == null) {
                    count = 1;
                }
                else {
                    count++;
                }
                sampleCountMap.put(sample, count);
            }
        }

        // Samples in no well are set to 0 rather than keeping an earlier count.
        for (ISample s : workbook.getSamples()) {
            if (sampleCountMap.containsKey(s)) {
                Integer count = sampleCountMap.get(s);
                workbook.getWorksheetFor(s).setReactionCount(count);
                continue;
            }

            workbook.getWorksheetFor(s).setReactionCount(0);
        }
    }
    
    private void updateMarkerReactionCounts() {
        Map<IMarker, Integer> markerCountMap = new HashMap<IMarker, Integer>();
        for (IWell well : plate.getAllWells()) {
            // Every marker task counts once, so a well holding two tasks for the same marker adds
            // 2.
            for (MarkerTask mt : well.getMarkerTasks()) {
                IMarker marker = mt.getMarker();
                Integer count = markerCountMap.get(marker);
                if (count == null)
                    count = 1;
                else
                    count++;
                markerCountMap.put(marker, count);
            }

        }

        // As with samples, markers found in no well are reset to 0.
        for (IMarker m : workbook.getMarkers()) {
            if (markerCountMap.containsKey(m)) {
                Integer count = markerCountMap.get(m);
                workbook.getWorksheetFor(m).setReactionCount(count);
                continue;
            }

            workbook.getWorksheetFor(m).setReactionCount(0);
        }
    }
}
