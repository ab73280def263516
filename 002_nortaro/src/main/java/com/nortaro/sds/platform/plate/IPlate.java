/*
 * Contract for a plate of wells in rows and columns. Wells can be reached by linear index,
 * GridCoordinate, row and column, or location string. Contents (samples, detector and marker
 * tasks, comments) are applied to an array of coordinates in one call. Feature maps hold per-well
 * values keyed by Feature, and the plate reports the detectors, markers, samples and dyes in use.
 * Block type and logical zones tie wells to block zones. A group of methods concerns choosing an
 * endogenous control for DDCt analysis.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.IValidator;

import java.util.Set;

public interface IPlate extends IContainer{

    /**
     * Four distinct int codes, 0 to 3, named for the configurations that
     * determineAcceptableDDCtMPXConfigurations reports.
     */
    int DDCT_NO_ENDO_CONTROL = 0;
    int DDCT_MPX_ONLY = 1;
    int DDCT_NONMPX_ONLY = 2;
    int DDCT_MPX_AND_NONMPX_ALLOWED = 3;

    /**
     * Property keys formed from the interface's full class name plus a suffix. Because new String
     * is called, they are not compile-time constants, so compare them with equals rather than ==.
     */
    static final String SAMPLE = new String(IPlate.class.getName() + ".sample");
    static final String COMMENT = new String(IPlate.class.getName() + ".comment");
    static final String DETECTOR_TASK = new String(IPlate.class.getName() + ".detectorTask");
    static final String FEATURES = new String(IPlate.class.getName() + ".features");
    static final String SAMPLE_MAP = new String(IPlate.class.getName() + ".sampleMap");
    static final String DETECTOR_TASK_MAP = new String(IPlate.class.getName() + ".detectorTaskMap");
    static final String MARKER_TASK_MAP = new String(IPlate.class.getName() + ".markerTaskMap");
    static final String COMMENT_MAP = new String(IPlate.class.getName() + ".commentMap");
    static final String BLOCK_TYPE = new String(IPlate.class.getName() + ".blockType");
    static final String PASSIVE_REFERENCE_DYE = new String(IPlate.class.getName() + ".passiveReferenceDye");
    /**
     * Unlike the keys around it, this is a plain literal without the class-name prefix.
     */
    static final String PIPELINE_KEY = "IPlate";

    static final String MULTI_ZONE_ENABLED = new String(IPlate.class.getName() + ".multiZoneEnabled");
    static final String LOGICAL_ZONES = new String(IPlate.class.getName() + ".logicalZones");



    public Feature[] getAllFeatures() ;


    public IWell[] getAllWells();

    public int getColumns();


    public FeatureMap getFeatureMap(Feature feature);

    public String getName(IWell well);

    public PlateType getPlateType();

    public int getRows();


    public IWell getWell(int index);

    public IWell getWell(GridCoordinate gc);

    public IWell getWell(int row, int col);


    public int getWellCount();

    public int getBinCount();

    public void setBinCount(int numberOfBins);

    /** return all the omitted wells in the plate
     */
    public IWell[] getOmittedWells();

    public IWell[] getUnomittedWells();

    public void addFeatureMap(FeatureMap map);


    public void removeFeatureMap(FeatureMap map);


    public int toIndex(int row, int col);


    public void updateFeatureMap(FeatureMap map);


    public void clear();
    public void clear(GridCoordinate[] gcArray);


    public IWell[] getWells(IDetector detector);

    public IWell[] getWells(LogicalZone logicalZone);


    public IWell[] getWells(DetectorTask task);


    public IWell[] getWells(ISample sample);


    /**
     * Takes the same coordinate array and task as addDetectorTask, so it can be queried before
     * that call.
     */
    public boolean canAddDetectorTask(GridCoordinate[] gcArray, DetectorTask detTask);

    /**
     * @param gcArray the gridcoordinates that  will be affected by the change
     */
    public void addDetectorTask(GridCoordinate[] gcArray, DetectorTask detTask);

    public void removeDetectorTask(GridCoordinate[] gcArray, DetectorTask detTask);

    /**
     * Takes a whole array of tasks for the coordinates, whereas the add and remove methods take
     * one task at a time.
     */
    public void setDetectorTasks(GridCoordinate[] gcArray, DetectorTask[] detTasks);


    /**
     * The marker-task methods mirror the detector-task ones, with the same coordinate-array form.
     */
    public boolean canAddMarkerTask(GridCoordinate[] gcArray, MarkerTask markerTask);

    public void addMarkerTask(GridCoordinate[] gcArray, MarkerTask markerTask);

    public void removeMarkerTask(GridCoordinate[] gcArray, MarkerTask markerTask);

    public void setMarkerTasks(GridCoordinate[] gcArray, MarkerTask[] markerTasks);

    public void setSample(GridCoordinate[] gcArray, ISample samp);

    public void setComment(GridCoordinate[] gcArray, String cmt);

    /**
     * Sets sample, detector tasks and comment together for the given coordinates in one call.
     */
    public void setFeatures(GridCoordinate[] gcArray, ISample samp, DetectorTask[] detectorTasks, String comment);



    public void setValidator(IValidator validator);

    public String getPassiveReferenceDye();

    public void setPassiveReferenceDye(String passiveRefDye);

    public String[][] getDyeList();

    public boolean isEmpty();

    public void setBlockType(BlockType blockType);

    public BlockType getBlockType();


    /**
     * Takes an array of LogicalZone, the same type that BlockType.getSingleLogicalZone returns.
     */
    public void setLogicalZones(LogicalZone[] zones);

    public LogicalZone[] getLogicalZones();

    /**
     * Three separate members: whether multiple zones are possible, whether they are switched on,
     * and the setter for the latter.
     */
    public boolean isMultiZoneable();
    public boolean isMultiZoneEnabled();
    public void setMultiZoneEnabled(boolean enable);

    public Set<IDetector> getDetectors();
    public Set<IMarker> getMarkers();
    public Set<ISample> getSamples();

    public int getWellIndex(String aLocationString);

    public int getNumberOfReagents();

    public Set<String> getDyes();

    /**
     * Takes a candidate detector and returns an int, in the same form as the DDCT_ codes above.
     */
    public int determineAcceptableDDCtMPXConfigurations(IDetector endoCandidate);

    public void constrainDDCtSettings(IDDCtAnalysisSettings ddctAnalysisSettings);

    public IDetector estimateBestCandidateForEndogenousControl();



} // end of interface
