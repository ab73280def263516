/*
 * Holds one reaction-mix worksheet per marker and one dilution worksheet per sample, plus the
 * shared settings used to build them. Worksheets are created lazily through newWorksheetFor, or
 * through getWorksheetFor with create set, and a new sheet copies the workbook's current settings.
 * Later setter calls on the workbook push the new value into every existing sheet of the matching
 * kind. Lookups compare by equals, and creation checks for an existing entry first, so each marker
 * or sample has at most one worksheet.
 */
package com.nortaro.sds.experiment.genotyping.pipetting;

import com.nortaro.sds.platform.pipetting.ConcentrationUnit;
import com.nortaro.sds.platform.pipetting.SampleDilutionWorksheet;
import com.nortaro.sds.platform.reagent.DNAType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GTReactionWorkbook
{
    /**
     * Pairs a marker with its reaction-mix worksheet; a list of these is used instead of a map, so
     * every lookup is a linear scan using the marker's equals.
     */
    private class MarkerWorksheet {
        private IMarker marker;
        private GTReactionMixWorksheet worksheet;

        MarkerWorksheet(IMarker marker, GTReactionMixWorksheet worksheet) {
            this.marker = marker;
            this.worksheet = worksheet;
        }
    }

    /**
     * Same pairing for samples and their dilution worksheets, searched the same linear way.
     */
    private class SampleWorksheet {
        private ISample sample;
        private SampleDilutionWorksheet worksheet;

        SampleWorksheet(ISample sample, SampleDilutionWorksheet worksheet) {
            this.sample = sample;
            this.worksheet = worksheet;
        }
    }

    private DNAType dnaType;
    /**
     * reactionVolume and wastePercentage start at zero, so worksheets created before their setters
     * run hold zero until the setter pushes the real value to them.
     */
    private double reactionVolume;
    private double wastePercentage;
    /**
     * Both constructors overwrite masterMixFactor; the other defaults here stay in force until
     * their setters are called.
     */
    private double masterMixFactor = 2.0;
    private double finalSampleConcentration = 50.0;
    private ConcentrationUnit sampleConcentrationUnit = ConcentrationUnit.ng_per_uL;
    /**
     * sampleFactor divides the reaction volume to give each sample worksheet's volume, and is also
     * handed to each reaction-mix worksheet as its sample concentration.
     */
    private double sampleFactor = 10.0;

    private List<MarkerWorksheet> markerWorksheets = new ArrayList<MarkerWorksheet>();
    private List<SampleWorksheet> sampleWorksheets = new ArrayList<SampleWorksheet>();

    public GTReactionWorkbook() {
        // Defaults to wet DNA and a master-mix factor of 2.0.
        this(DNAType.WET_DNA, 2.0);
    }

    public GTReactionWorkbook(DNAType dnaType, double masterMixFactor) {
        this.dnaType = dnaType;
        this.masterMixFactor = masterMixFactor;
    }

    /**
     * An existing worksheet is returned unchanged; only a new sheet is seeded with the workbook's
     * DNA type, volume, waste and sample factor, and with the marker's own assay and master-mix
     * concentrations.
     */
    public GTReactionMixWorksheet newWorksheetFor(IMarker marker) {
        GTReactionMixWorksheet worksheet = getWorksheetFor(marker);
        if (worksheet == null) {
            worksheet = new GTReactionMixWorksheet();
            worksheet.setDNAType(dnaType);
            worksheet.setReactionVolume(reactionVolume);
            worksheet.setWastePercentage(wastePercentage);
            worksheet.setAssayMixConcentration(marker.getConcentration());
            worksheet.setMasterMixConcentration(marker.getMasterConcentration());
            worksheet.setSampleConcentration(sampleFactor);
            markerWorksheets.add(new MarkerWorksheet(marker, worksheet));
        }

        return worksheet;
    }

    public SampleDilutionWorksheet newWorksheetFor(ISample sample) {
        SampleDilutionWorksheet worksheet = getWorksheetFor(sample);
        if (worksheet == null) {
            // The per-sample volume is rounded up: a reaction volume of 25 with a factor of 10
            // gives 2.5, stored as 3.
            double sampleVolume = Math.ceil(reactionVolume/sampleFactor);
            worksheet = new SampleDilutionWorksheet(sample);
            worksheet.setInitialConcentration(sample.getConcentration());
            worksheet.setFinalConcentration(finalSampleConcentration);
            worksheet.setReactionVolume(sampleVolume);
            worksheet.setWastePercentage(wastePercentage);
            sampleWorksheets.add(new SampleWorksheet(sample, worksheet));
        }

        return worksheet;
    }

    public void setFinalSampleConcentration(double concentration) {
        finalSampleConcentration = concentration;
        // Pushed to sample worksheets only, because reaction-mix sheets do not take this value.
        for (SampleWorksheet sw : sampleWorksheets) {
            sw.worksheet.setFinalConcentration(concentration);
        }
    }

    public double getFinalSampleConcentration() {
        return finalSampleConcentration;
    }

    /**
     * Call once settings and reaction counts are in place, since each sheet computes from the
     * values it holds at that moment; marker sheets run first, then sample sheets.
     */
    public void calculate() {
        for (MarkerWorksheet mw : markerWorksheets) {
            mw.worksheet.calculate();
        }
        for (SampleWorksheet sw : sampleWorksheets) {
            sw.worksheet.calculate();
        }
    }

    /**
     * Updates the value held by reaction-mix sheets; sample worksheet volumes derived from this
     * factor are only recomputed when setReactionVolume is next called.
     */
    public void setSampleConcentration(double factor) {
        this.sampleFactor = factor;
        List<GTReactionMixWorksheet> worksheets = getAllReactionMixWorksheets();
        for (GTReactionMixWorksheet worksheet : worksheets) {
            worksheet.setSampleConcentration(factor);
        }
    }

    public void setDNAType(DNAType dnaType) {
        this.dnaType = dnaType;
        List<GTReactionMixWorksheet> worksheets = getAllReactionMixWorksheets();
        for (GTReactionMixWorksheet worksheet : worksheets) {
            worksheet.setDNAType(dnaType);
        }
    }

    public void setWastePercentage(double waste) {
        wastePercentage = waste;
        for (MarkerWorksheet mw : markerWorksheets) {
            mw.worksheet.setWastePercentage(waste);
        }
        for (SampleWorksheet sw : sampleWorksheets) {
            sw.worksheet.setWastePercentage(waste);
        }
    }

    public double getWastePercentage() {
        return wastePercentage;
    }

    public void setReactionVolume(double vol) {
        this.reactionVolume = vol;
        // Uses the factor current at this call, so when changing both, set the sample factor
        // first.
        double sampleVolume = Math.ceil(vol/sampleFactor);
        for (MarkerWorksheet mw : markerWorksheets) {
            mw.worksheet.setReactionVolume(vol);
        }
        for (SampleWorksheet sw : sampleWorksheets) {
            sw.worksheet.setReactionVolume(sampleVolume);
        }
    }

    public double getReactionVolume() {
        return reactionVolume;
    }

    /**
     * Does nothing when the marker has no worksheet.
     */
    public void setReactionCount(IMarker marker, int count) {
        GTReactionMixWorksheet worksheet = getWorksheetFor(marker);
        if (worksheet != null) {
            worksheet.setReactionCount(count);
        }
    }

    public void setReactionCount(ISample sample, int count) {
        SampleDilutionWorksheet worksheet = getWorksheetFor(sample);
        if (worksheet != null) {
            worksheet.setReactionCount(count);
        }
    }

    /**
     * Overwrites every marker sheet's master-mix value with one factor, replacing the per-marker
     * values each sheet took from its marker at creation.
     */
    public void setMasterMixConcentration(double factor) {
        this.masterMixFactor = factor;
        for (MarkerWorksheet mw : markerWorksheets) {
            mw.worksheet.setMasterMixConcentration(factor);
        }
    }

    public double getMasterMixConcentration() {
        return masterMixFactor;
    }

    /**
     * Precondition: the marker already has a worksheet, because the lookup returns null otherwise
     * and the call is made on that result directly; the same holds for the next two methods.
     */
    public void setMasterMixConcentration(IMarker marker, double factor) {
        GTReactionMixWorksheet worksheet = getWorksheetFor(marker);
        worksheet.setMasterMixConcentration(factor);
    }

    public void setAssayMixConcentration(IMarker marker, double factor) {
        GTReactionMixWorksheet worksheet = getWorksheetFor(marker);
        worksheet.setAssayMixConcentration(factor);
    }

    public void setSampleStockConcentration(ISample sample, double concentration) {
        SampleDilutionWorksheet worksheet = getWorksheetFor(sample);
        worksheet.setInitialConcentration(concentration);
    }

    /**
     * Builds a new list on each call, so callers can change the workbook while iterating it.
     */
    public List<GTReactionMixWorksheet> getAllReactionMixWorksheets() {
        List<GTReactionMixWorksheet> worksheets = new ArrayList<GTReactionMixWorksheet>();
        for (MarkerWorksheet mw : markerWorksheets) {
            worksheets.add(mw.worksheet);
        }
        return worksheets;
    }

    /**
     * Scans the whole list and keeps the last matching index; since creation prevents duplicates,
     * at most one entry matches, and nothing is removed when none does.
     */
    public void removeWorksheet(IMarker marker) {
        int index = -1;
        for (int i=0; i<markerWorksheets.size(); i++) {
            if (markerWorksheets.get(i).marker.equals(marker)) {
                index = i;
            }
        }

        if (index != -1) {
            markerWorksheets.remove(index);
        }
    }

    public void removeWorksheet(ISample sample) {
        int index = -1;
        for (int i=0; i<sampleWorksheets.size(); i++) {
            if (sampleWorksheets.get(i).sample.equals(sample)) {
                index = i;
            }
        }

        if (index != -1) {
            sampleWorksheets.remove(index);
        }
    }

    /**
     * With create false this is the plain lookup; with create true a missing worksheet is built
     * through newWorksheetFor.
     */
    public GTReactionMixWorksheet getWorksheetFor(IMarker marker, boolean create) {
        GTReactionMixWorksheet worksheet = getWorksheetFor(marker);
        if (worksheet == null && create) {
            worksheet = newWorksheetFor(marker);
        }

        return worksheet;
    }

    public GTReactionMixWorksheet getWorksheetFor(IMarker marker) {
        GTReactionMixWorksheet worksheet = null;
        Iterator<MarkerWorksheet> iterator = markerWorksheets.iterator();
        // Stops at the first equal marker and returns null when the list is empty or nothing
        // matches.
        while (iterator.hasNext() && worksheet == null) {
            MarkerWorksheet mw = iterator.next();
            if (mw.marker.equals(marker)) {
                worksheet = mw.worksheet;
            }
        }
        return worksheet;
    }

    public SampleDilutionWorksheet getWorksheetFor(ISample sample, boolean create) {
        SampleDilutionWorksheet worksheet = getWorksheetFor(sample);
        if (worksheet == null && create) {
            worksheet = newWorksheetFor(sample);
        }

        return worksheet;
    }

    public SampleDilutionWorksheet getWorksheetFor(ISample sample) {
        SampleDilutionWorksheet worksheet = null;
        Iterator<SampleWorksheet> iterator = sampleWorksheets.iterator();
        while (iterator.hasNext() && worksheet == null) {
            SampleWorksheet sw = iterator.next();
            if (sw.sample.equals(sample)) {
                worksheet = sw.worksheet;
            }
        }
        return worksheet;
    }

    /**
     * Copies the sheets into an array in creation order; an empty workbook gives an empty array.
     */
    public SampleDilutionWorksheet[] getAllSampleDilutionWorksheets() {
        List<SampleDilutionWorksheet> worksheets = new ArrayList<SampleDilutionWorksheet>();
        for (SampleWorksheet sw : sampleWorksheets) {
            worksheets.add(sw.worksheet);
        }
        return worksheets.toArray(new SampleDilutionWorksheet[0]);
    }
    
    /**
     * Returns markers in worksheet creation order as a fresh list, which lets the synchroniser
     * remove worksheets while iterating it.
     */
    public List<IMarker> getMarkers() {
        List<IMarker> markerList = new ArrayList<IMarker>();
        for (MarkerWorksheet mw : markerWorksheets) {
            markerList.add(mw.marker);
        }
        return markerList;
    }
    
    public List<ISample> getSamples() {
        List<ISample> sampleList = new ArrayList<ISample>();
        for (SampleWorksheet sw : sampleWorksheets) {
            sampleList.add(sw.sample);
        }
        return sampleList;
    }

    /**
     * Only stored and returned; nothing in the workbook converts values by this unit.
     */
    public ConcentrationUnit getSampleConcentrationUnit() {
        return sampleConcentrationUnit;
    }

    public void setSampleConcentrationUnit(ConcentrationUnit unit) {
        sampleConcentrationUnit = unit;
    }
}
