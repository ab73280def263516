/*
 * Builds an IExperiment from an import stream using a template pattern. doImport and isParseable
 * first reset the name-keyed sample, detector and marker maps with setup, then call doReInit and
 * doParseUnit; here those two only throw, so a subclass must override them. The subclass parser
 * drives the protected handle* callbacks, which fill the maps and write samples and tasks onto
 * mExperiment's plate. Detector tokens have to arrive before the wells and marker tokens that look
 * detectors up by name. After parsing, doImport copies the collected detectors and markers into
 * the experiment and returns it.
 */
package com.nortaro.sds.platform.experiment.importing;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.Detector;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.Sample;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class AbstractParser 
    implements ImportParser 
{

    protected static final Logger LOGGER = Logger.getLogger(ImportParser.class);

    protected String mVersion;
    protected int mPlateSize;
    protected String mPlateId;
    protected int mDetectorCount;
    protected int mDetectorCountReal;
    protected int mMarkerCount;
    protected int mMarkerCountReal;
    protected int mCounter;
    /**
     * This class never assigns it, so a subclass must set it before any handler or doImport
     * touches the plate or the detector and marker lists.
     */
    protected IExperiment mExperiment;

    /**
     * Each map is keyed by name. A later detector or marker with the same name replaces the
     * earlier one, while a repeated sample name reuses the stored sample.
     */
    protected HashMap mSamplesMap;
    protected HashMap mDetectorsMap;
    protected HashMap mMarkersMap;

    /**
     * Resets only the maps and the two Real counters, so each run starts with no samples,
     * detectors or markers. mVersion, mPlateSize and the other fields keep their values from an
     * earlier run until a handler overwrites them.
     */
    protected void setup() 
    {
        this.mSamplesMap = new HashMap();
        this.mDetectorsMap = new HashMap();
        this.mMarkersMap = new HashMap();

        this.mDetectorCountReal = 0;
        this.mMarkerCountReal = 0;
    }

    @Override
    public Object doImport(final InputStream importStream) throws IOException 
    {
        setup();
        // Any exception from parsing is rethrown as an IOException that carries only its message.
        // This includes the stub RuntimeException thrown when doReInit is not overridden.
        try {
            doReInit(importStream);
            doParseUnit();
            this.mExperiment.setDetectors(getDetectors());
            this.mExperiment.setMarkers(getMarkers());
        }
        catch (final Exception e) {
            throw new IOException(e.getMessage());
        }
        return this.mExperiment;
    }

    @Override
    public boolean isParseable(final InputStream stream) throws IOException 
    {
        setup();
        // Runs the same full parse as doImport, so it costs as much and changes the same state.
        // Any exception just yields false.
        try {
            doReInit(stream);
            doParseUnit();
            return true;
        }
        catch (final Exception e) {
            return false;
        }
    }

    protected void doReInit(final InputStream stream) 
    {
        throw new RuntimeException("This method has to be implemented");
    }

    protected void doParseUnit() throws Exception 
    {
        throw new RuntimeException("This method has to be implemented");
    }

    protected List getDetectors() 
    {
        // Returns a fresh list copy of the map values in HashMap order, which is not the order in
        // which the tokens were read.
        return new ArrayList(this.mDetectorsMap.values());
    }

    protected List getMarkers() 
    {
        return new ArrayList(this.mMarkersMap.values());
    }

    protected void handleFileVersion(final String version) 
    {
        this.mVersion = version;
    }

    protected void handlePlateSize(final int plateSize) 
    {
        this.mPlateSize = plateSize;
        // The block type is looked up from the well count; for example, a plateSize of 96 calls
        // getBlockTypeByWellCount(96).
        this.mExperiment.getPlate().setBlockType(BlockType.getBlockTypeByWellCount(this.mPlateSize));
    }

    protected void handlePlateId(final String plateId) 
    {
        this.mPlateId = plateId;
    }

    protected void handleDetectorCount(final int detectorCount) 
    {
        this.mDetectorCount = detectorCount;
    }

    protected void handleMarkerCount(final int markerCount) 
    {
        this.mMarkerCount = markerCount;
    }

    protected void handleDetectorWell(
        final int index, 
        final String sampleName, 
        final String detectorName, 
        final String task, 
        final double quantity) 
    {
        // Wells that share a sample name share one Sample. The new object is stored only if the
        // name is new, and the stored one is then fetched.
        final Sample inSample = new Sample();
        inSample.setName(sampleName);
        if (!this.mSamplesMap.containsKey(sampleName)) {
            this.mSamplesMap.put(inSample.getName(), inSample);
        }
        final ISample outSample = (ISample)this.mSamplesMap.get(inSample.getName());
        // index is 1-based and toCoordinate takes a 0-based position, so well 1 maps to
        // toCoordinate(0).
        this.mExperiment.getPlate().setSample(new GridCoordinate[] { this.mExperiment.getPlate().getPlateType().toCoordinate(index - 1) }, outSample);
        // An empty detector name leaves the well with just its sample. Otherwise the detector is
        // fetched by name, so it must already be registered by handleDetectorToken.
        if (!"".equals(detectorName)) {
            final IDetector detector = (IDetector)this.mDetectorsMap.get(detectorName);
            final DetectorTask detectorTask = new DetectorTask(detector, task);
            detectorTask.setConcentration(quantity);
            this.mExperiment.getPlate().addDetectorTask(new GridCoordinate[] { this.mExperiment.getPlate().getPlateType().toCoordinate(index - 1) }, detectorTask);
        }
    }

    protected void handleMarkerWell(final int index, final String sampleName, final String markerName, final String task) 
    {
        final Sample inSample = new Sample();
        inSample.setName(sampleName);
        if (!this.mSamplesMap.containsKey(sampleName)) {
            this.mSamplesMap.put(inSample.getName(), inSample);
        }
        final ISample outSample = (ISample)this.mSamplesMap.get(inSample.getName());
        this.mExperiment.getPlate().setSample(new GridCoordinate[] { this.mExperiment.getPlate().getPlateType().toCoordinate(index - 1) }, outSample);
        // Same rules as handleDetectorWell, except that a marker task carries no quantity.
        if (!"".equals(markerName)) {
            final IMarker marker = (IMarker)this.mMarkersMap.get(markerName);
            final MarkerTask markerTask = new MarkerTask(marker, task);
            this.mExperiment.getPlate().addMarkerTask(new GridCoordinate[] { this.mExperiment.getPlate().getPlateType().toCoordinate(index - 1) }, markerTask);
        }
    }

    protected void handleDetectorToken(final String detector, final String reporter, final String quencher) 
    {
        final IDetector detectorIn = new Detector(detector, reporter, quencher);
        // A second detector with the same name replaces the first.
        this.mDetectorsMap.put(detectorIn.getName(), detectorIn);
    }

    protected void handleMarkerToken(final String marker, final String alleleX, final String alleleY) 
    {
        final IAllele x = new Allele();
        final IAllele y = new Allele();
        x.setName(alleleX);
        y.setName(alleleY);
        // Each allele is named after a detector. It copies that detector's reporter and quencher
        // dye names only if the detector was already registered; otherwise the dyes are not set
        // here.
        final IDetector detX = (IDetector)this.mDetectorsMap.get(alleleX);
        if (null != detX) {
            x.setReporterDyeName(detX.getReporterDyeName());
            x.setQuencherDyeName(detX.getQuencherDyeName());
        }
        final IDetector detY = (IDetector)this.mDetectorsMap.get(alleleY);
        if (null != detY) {
            y.setReporterDyeName(detY.getReporterDyeName());
            y.setQuencherDyeName(detY.getQuencherDyeName());
        }
        final IMarker markerIn = new Marker();
        markerIn.setName(marker);
        markerIn.setAllele1(x);
        markerIn.setAllele2(y);
        this.mMarkersMap.put(markerIn.getName(), markerIn);
    }

}
