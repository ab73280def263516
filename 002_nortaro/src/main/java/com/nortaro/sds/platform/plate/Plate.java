/*
 * Holds a plate's per-well data as feature maps, each tied to one Feature and holding values by
 * well index, next to an array of well objects built from the block type. Coordinates and well
 * names become indexes through the plate type of the current block type, so most lookups need
 * setBlockType to have run first; getPlateType throws until then. Most setters for detector tasks,
 * samples and whole maps write into the maps and then post an update to the validator. The class
 * also picks a likely endogenous control, classifies how that control is used in active wells, and
 * rewrites DDCt analysis settings to fit the plate.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.algorithms.AlgorithmException;
import com.nortaro.sds.platform.analysis.IDDCtAnalysisSettings;
import com.nortaro.sds.platform.event.EventSource;
import com.nortaro.sds.platform.feature.CommentMap;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.sample.SampleMap;
import com.nortaro.sds.platform.util.CheckParam;
import com.nortaro.sds.platform.validation.IValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In memory data structure that represents a plate. Provides a plate wide feature map provider for plate wide feature maps.
 */
public class Plate extends Container implements IPlate
{
    /**
     * Message texts are looked up once, when the class is initialised, and are used as exception
     * messages further down.
     */
    private static final String CANNOT_ENABLE_MULTIZONES_MESSAGE = I18nHelper.getMessage(Plate.class,"Plate.CANNOT_ENABLE_MULTIZONES_MESSAGE");

    private static final String MINIMUM_LOGICAL_ZONES_MESSAGE = I18nHelper.getMessage(Plate.class,"Plate.MINIMUM_LOGICAL_ZONES_MESSAGE");

    private static final String DDCT_INSUFFICIENT_DETECTOR_COUNT = I18nHelper.getMessage(Plate.class,"Plate.DDCT_INSUFFICIENT_DETECTOR_COUNT");

    private static final String DDCT_INSUFFICIENT_SAMPLE_COUNT = I18nHelper.getMessage(Plate.class,"Plate.DDCT_INSUFFICIENT_SAMPLE_COUNT");

    private static final Feature[] EMPTY_FEATURES = new Feature[0];

    private static final IWell[] EMPTY_WELLS = new IWell[0];

    /**
     * Ordered list of every installed map; clear, clear(gcs) and isEmpty walk this list, while
     * lookups by feature go through mMapOfFeatureMaps.
     */
    private List mFeatureMaps;

    /**
     * Index from Feature to its FeatureMap; addFeatureMap, getFeatureMap(Feature) and
     * removeFeatureMap change it together with mFeatureMaps so both hold the same maps.
     */
    private Map mMapOfFeatureMaps;

    /**
     * Wells in plate index order, so mWells[toIndex(row, column)] is the well at that position;
     * empty until initWells runs from setBlockType.
     */
    private IWell[] mWells;

    private IValidator mValidator;

    private String mPassiveReferenceDye;

    private BlockType mBlockType;

    /**
     * One entry per physical zone after each block type change, unless replaced through
     * setLogicalZones.
     */
    private LogicalZone[] mLogicalZones;

    /**
     * Reset to false whenever the block type changes; setMultiZoneEnabled only allows true when
     * the block has more than one physical zone.
     */
    private boolean mEnableMultiZone;

    private int mBinCount; //zero means derive it automatically

    public Plate()
    {
        // Wells and zones stay empty or null until setBlockType gives the plate its dimensions.
        mLogicalZones = null;
        mBinCount = 0;
        mFeatureMaps = new ArrayList();
        mMapOfFeatureMaps = new HashMap();
        mWells = EMPTY_WELLS;
        // Starting from the no-op validator lets every mutator call mValidator.postUpdate without
        // a null check.
        mValidator = IValidator.NULL;
        mPassiveReferenceDye = "ROX";
    }

    private static void checkPlateType(PlateType plateType)
    {
        if (plateType == null)
            throw new IllegalArgumentException("PlateType cannot be null");
    }

    /**
     * Throws IllegalStateException when a map for the same feature is already installed, so each
     * feature has at most one map.
     */
    public synchronized void addFeatureMap(FeatureMap map)
    {
        Feature f = map.getFeature();

        if (mMapOfFeatureMaps.containsKey(f))
            throw new IllegalStateException("Feature map for '" + map.getFeature().getName() + "' already exists.");

        // getBinCount reaches getPlateType, which throws while no block type is set, so the cap is
        // only pushed into detector task maps once a block type exists.
        if(getBlockType()!=null && map instanceof DetectorTaskMap)
            ((DetectorTaskMap) map).setMaxBinCount(this.getBinCount());

        mMapOfFeatureMaps.put(f, map);
        mFeatureMaps.add(map);
    }

    /**
     * Indexes each map in the list by its feature; a later map with the same feature replaces an
     * earlier one in the index.
     */
    private void buildMapOfFeatureMaps()
    {
        int n = mFeatureMaps.size();

        for (int i = 0; i < n; i++)
        {
            FeatureMap map = (FeatureMap) mFeatureMaps.get(i);
            mMapOfFeatureMaps.put(map.getFeature(), map);
        }
    }

    public synchronized Feature[] getAllFeatures()
    {
        // The toArray call sizes a new array because the shared zero-length array is too small for
        // any non-empty key set.
        return (Feature[]) mMapOfFeatureMaps.keySet().toArray(EMPTY_FEATURES);
    }

    public IWell[] getAllWells()
    {
        // Callers get a copy of the array, so replacing its elements does not change the plate's
        // wells.
        return mWells.clone();
    }

    public int getColumns()
    {
        return getPlateType().getColumnCount();
    }

    /**
     * Returns the feature map for the specified feature. If a feature map for the specified feature cannot be found in this plate, then it is created
     * automatically, and reinstalled into this plate such that subsequent calls to this method will return the value obtained from the original call.
     */
    public synchronized FeatureMap getFeatureMap(Feature feature)
    {
        FeatureMap map = (FeatureMap) mMapOfFeatureMaps.get(feature);

        // need to create a map, and install it
        if (map == null)
        {
            // getBinCount needs the block type, so creating a detector task map here requires
            // setBlockType to have been called, otherwise getPlateType throws
            // IllegalStateException.
            map = FeatureMap.newFeatureMap(feature);

            if(map instanceof DetectorTaskMap)
                ((DetectorTaskMap) map).setMaxBinCount(this.getBinCount());

            // install the map: put in directly, as the empty map is no change of the plate (through
            // the proxy addFeatureMap would announce a changed task map, which clears the results)
            mMapOfFeatureMaps.put(feature, map);
            mFeatureMaps.add(map);
        }

        return map;
    }

    public List getFeatureMaps()
    {
        return new ArrayList(mFeatureMaps);
    }

    /**
     * Row letters come from base 36: row r gives the digit for 10 + r, so row 0 is "A"; with 12
     * columns index 13 gives col 1, row 1 and the name "B2".
     */
    public String getName(IWell well)
    {
        String name = "";
        int index = well.getIndex();
        int col = index % getColumns();
        int row = (index - col) / getColumns();
        String label = Integer.toString(10 + row, 36);
        label = label.toUpperCase();
        return name + label + (col + 1); // row,column are zero based
    }

    public int getWellIndex(String wellName)
    {
        // Subtracting 65 maps 'A' to row 0; for "B12" this gives row 1 and column 11, and a row or
        // column past the plate's size returns -1.
        int row = wellName.charAt(0) - 65;
        int column = Integer.parseInt(wellName.substring(1)) - 1;

        return (row > this.getPlateType().getRowCount()-1) || (column > this.getPlateType().getColumnCount()-1) ? -1 : toIndex(row, column);
    }

    public PlateType getPlateType()
    {
        if (mBlockType == null)
            throw new IllegalStateException("BlockType is not set.");
        return mBlockType.getPlateType();
    }

    public int getRows()
    {
        return getPlateType().getRowCount();
    }

    public IWell getWell(GridCoordinate gc)
    {
        return getWell(gc.getRow(), gc.getColumn());
    }

    public IWell getWell(int index)
    {
        return mWells[index];
    }

    public IWell getWell(int row, int column)
    {
        return mWells[toIndex(row, column)];
    }

    /**
     * Computed from the plate type rather than from mWells, so it needs a block type and does not
     * depend on whether initWells has run.
     */
    public int getWellCount()
    {
        return getRows() * getColumns();
    }

    public void setBinCount(int binCount)
    {
        mBinCount = binCount;
    }

    /**
     * With no explicit value the count is derived from the plate size: 96 wells give 4, any other
     * size gives 3.
     */
    public int getBinCount()
    {
        if(mBinCount<=0)
        {
            if(this.getWellCount() == 96)
                return 4;
            else
                return 3;
        }
        else
            return mBinCount;
    }

    /**
     * Stores the caller's array as is; indexes into it must match toIndex of the current plate
     * type.
     */
    public void setWells(IWell[] wells)
    {
        mWells = wells;
    }

    /**
     * Selects wells flagged by isOmittedManually; null slots are skipped and a null array gives an
     * empty result.
     */
    public IWell[] getOmittedWells()
    {
        IWell[] wells = this.getAllWells();
        List temp = new ArrayList();
        int numOfWells = wells != null ? wells.length : 0;
        IWell well;
        for(int i=0; i<numOfWells; i++)
        {
            well = wells[i];
            if(well != null && well.isOmittedManually())
                temp.add(well);
        }
        return (IWell[]) temp.toArray(EMPTY_WELLS);
    }

    /**
     * Selects by isOmitted, which is a separate check from the isOmittedManually test in
     * getOmittedWells.
     */
    public IWell[] getUnomittedWells()
    {
        IWell[] wells = this.getAllWells();
        IWell well;
        List temp = new ArrayList();
        for(int i=0; i<wells.length; i++)
        {
            well = wells[i];
            if(well != null && !well.isOmitted())
                temp.add(well);
        }
        return (IWell[]) temp.toArray(EMPTY_WELLS);
    }

    /**
     * Builds one well per grid position through EventSource.newInstance, back-links it to this
     * plate and stores its linear index so getName and feature lookups can find it.
     */
    private void initWells()
    {
        Well[] wells = new Well[this.getRows() * this.getColumns()];

        for (int i = 0; i < getRows(); i++)
        {
            for (int j = 0; j < getColumns(); j++)
            {
                int index = toIndex(i, j);

                wells[index] = (Well) EventSource.newInstance(Well.class);
                wells[index].mPlate = this;
                wells[index].setIndex(index);
            }
        }

        this.setWells(wells);
    }

    /**
     * Removes all occurrences of the specified feature map from this plate. If the specified feature map is not contained in this plate, then this method has
     * no effect.
     */
    public synchronized void removeFeatureMap(FeatureMap map)
    {
        // The index entry is removed by feature, and the list entry through List.remove, which
        // drops the first element equal to map.
        Feature f = map.getFeature();

        if (mMapOfFeatureMaps.containsKey(f))
        {
            mMapOfFeatureMaps.remove(f);
            mFeatureMaps.remove(map);
        }
    }

    /**
     * Keeps the given list itself as the ordered list, then indexes its maps by feature.
     */
    public void setFeatureMaps(List featureMaps)
    {
        mFeatureMaps = featureMaps;
        buildMapOfFeatureMaps();
    }

    /**
     * Returns a new map holding, for each well key present in map, the value currently stored in
     * the plate; the plate's own map is only created (empty) if missing.
     */
    public FeatureMap getFeatureMap(FeatureMap map)
    {
        FeatureMap fullMap = this.getFeatureMap(map.getFeature());
        FeatureMap result = FeatureMap.newFeatureMap(map.getFeature());
        Iterator iterator = map.getFeatureKeys().iterator();
        while(iterator.hasNext())
        {
            int wellNumber = ((Integer) iterator.next()).intValue();
            Object obj = fullMap.getFeatureValue(wellNumber);
            result.setFeatureValue(wellNumber, obj);
        }
        return result;
    }

    public int toIndex(int row, int column)
    {
        return getPlateType().toIndex(row, column);
    }

    private int toIndex(GridCoordinate gc)
    {
        return toIndex(gc.getRow(), gc.getColumn());
    }

    /**
     * Updates plate data according to data provided in the provided feature map. <p/> First, if this plate contains a feature map for the specified features,
     * then it is used as the target for the copy, otherwise, a new feature map is created for the specified features, and installed in this plate. <p/>
     * Second, the contents of the specified map are overlayed over the target map. Only the feature values for features in the source feature map are
     * affected after the update.
     */
    public void updateFeatureMap(FeatureMap map)
    {
        // A missing target is installed through addFeatureMap, which also sets the bin cap on
        // detector task maps when a block type is set.
        FeatureMap fullMap = (FeatureMap) mMapOfFeatureMaps.get(map.getFeature());

        if (fullMap == null)
        {
            fullMap = FeatureMap.newFeatureMap(map.getFeature());

            // install the map
            this.addFeatureMap(fullMap);
        }

        // Only wells keyed in the source map are written; other wells keep their values, and a key
        // holding null in the source writes null.
        Iterator iterator = map.getFeatureKeys().iterator();
        while(iterator.hasNext())
        {
            int wellNumber = ((Integer) iterator.next()).intValue();
            fullMap.setFeatureValue(wellNumber, map.getFeatureValue(wellNumber));
        }

        // post update to validator
        if (Feature.SAMPLE.equals(map.getFeature()))
            mValidator.postUpdate(this, SAMPLE);
        else if (Feature.DETECTOR_TASK.equals(map.getFeature()))
            mValidator.postUpdate(this, DETECTOR_TASK);
    }

    public void clear()
    {
        /*
         * remove all feature values from all feature maps in this plate.
         */
        clearImpl();
    }

    /**
     * Empties every installed map but keeps the maps themselves installed, then posts a single
     * FEATURES update.
     */
    private void clearImpl()
    {
        int size = mFeatureMaps.size();

        for (int i = 0; i < size; i++)
        {
            FeatureMap map = (FeatureMap) mFeatureMaps.get(i);

            map.clear();
        }
        mValidator.postUpdate(this, FEATURES);
    }

    /**
     * Sets every map's value to null at each given coordinate, then posts one FEATURES update for
     * the whole batch.
     */
    public void clear(GridCoordinate[] gcs)
    {
        int size = mFeatureMaps.size();

        for (int i = 0; i < size; i++)
        {
            FeatureMap map = (FeatureMap) mFeatureMaps.get(i);

            for (int j = 0; j < gcs.length; j++)
            {
                int index = toIndex(gcs[j]);

                map.setFeatureValue(index, null);
            }
        }

        mValidator.postUpdate(this, FEATURES);
    }

    public IWell[] getWells(GridCoordinate[] gcs)
    {
        IWell[] results = new IWell[gcs.length];

        for (int i = 0; i < results.length; i++)
        {
            results[i] = getWell(gcs[i]);
        }

        return results;
    }

    /**
     * Scans columns from the zone's first column and collects every row of each column the zone
     * contains, so the result is column by column: all rows of the first column, then the next.
     */
    public IWell[] getWells(LogicalZone zone)
    {
        List results = new ArrayList();
        //select the columns that belong to this zone
        for(int col=zone.getFirstColumn(); col < this.getColumns(); col++)
            if(zone.containsColumn(col))
                for(int row=0; row < this.getRows(); row++)
                {
                    IWell well = this.getWell(row, col);
                    if(well!=null)
                        results.add(well);
                }
        return (IWell[]) results.toArray(EMPTY_WELLS);
    }

    /**
     * Expects every well to hold a non-null DetectorTaskList for DETECTOR_TASK, since
     * containsDetector is called on it directly.
     */
    public IWell[] getWells(IDetector detector)
    {
        IWell[] wells = this.getAllWells();
        List results = new ArrayList();
        for(int i=0; i<wells.length; i++)
        {
            DetectorTaskList tasks = (DetectorTaskList) wells[i].getFeatureValue(Feature.DETECTOR_TASK);
            if(tasks.containsDetector(detector))
                results.add(wells[i]);
        }
        return (IWell[]) results.toArray(EMPTY_WELLS);
    }

    public IWell[] getWells(DetectorTask task)
    {
        IWell[] wells = this.getAllWells();
        List results = new ArrayList();
        for(int i=0; i<wells.length; i++)
        {
            DetectorTaskList tasks = (DetectorTaskList) wells[i].getFeatureValue(Feature.DETECTOR_TASK);
            if(tasks.contains(task))
                results.add(wells[i]);
        }
        return (IWell[]) results.toArray(EMPTY_WELLS);
    }

    /**
     * Wells without a sample are skipped; a match uses the sample's equals method.
     */
    public IWell[] getWells(ISample sample)
    {
        IWell[] wells = this.getAllWells();
        List results = new ArrayList();
        for(int i=0; i<wells.length; i++)
        {
            ISample actual = (ISample) wells[i].getFeatureValue(Feature.SAMPLE);
            if(actual!=null && actual.equals(sample))
                results.add(wells[i]);
        }
        return (IWell[]) results.toArray(EMPTY_WELLS);
    }

    /**
     * Answers false for any input; addDetectorTask below does not call it.
     */
    public boolean canAddDetectorTask(GridCoordinate[] gcs, DetectorTask task)
    {
        return false;
    }

    /**
     * For each coordinate the task list is fetched, changed and written back, so the map records
     * the change whether or not the getter returned its stored list; one DETECTOR_TASK update
     * follows the loop.
     */
    public void addDetectorTask(GridCoordinate[] gcs, DetectorTask task)
    {
        DetectorTaskMap fullMap = (DetectorTaskMap) this.getFeatureMap(Feature.DETECTOR_TASK);
        DetectorTaskList tasks;

        for (int i = 0; i < gcs.length; i++)
        {
            tasks = fullMap.getDetectorTaskList(this.toIndex(gcs[i]));
            tasks.add(task);
            fullMap.setDetectorTaskList(this.toIndex(gcs[i]),tasks);
        }

        mValidator.postUpdate(this, DETECTOR_TASK);
    }

    public void removeDetectorTask(GridCoordinate[] gcs, DetectorTask task)
    {
        DetectorTaskMap fullMap = (DetectorTaskMap) this.getFeatureMap(Feature.DETECTOR_TASK);
        DetectorTaskList tasks;

        for (int i = 0; i < gcs.length; i++)
        {
            tasks = fullMap.getDetectorTaskList(this.toIndex(gcs[i]));
            tasks.remove(task);
            fullMap.setDetectorTaskList(this.toIndex(gcs[i]),tasks);
        }

        mValidator.postUpdate(this, DETECTOR_TASK);
    }



    /**
     * Builds one list, capped by the current bin count, and passes that same list object for every
     * coordinate, replacing each well's previous tasks.
     */
    public void setDetectorTasks(GridCoordinate[] gcs, DetectorTask[] tasks)
    {
        DetectorTaskMap taskMap = (DetectorTaskMap) this.getFeatureMap(Feature.DETECTOR_TASK);
        DetectorTaskList taskList = new DetectorTaskList(tasks,this.getBinCount());
        for (int i = 0; i < gcs.length; i++)
        {
            taskMap.setDetectorTaskList(this.toIndex(gcs[i]), taskList);
        }

        mValidator.postUpdate(this, DETECTOR_TASK);
    }

    public boolean canAddMarkerTask(GridCoordinate[] gcs, MarkerTask task)
    {
        return true;
    }

    /**
     * Same read, change, write-back pattern as addDetectorTask, but no validator update is posted
     * for marker tasks.
     */
    public void addMarkerTask(GridCoordinate[] gcs, MarkerTask task)
    {
        MarkerTaskMap fullMap = (MarkerTaskMap) this.getFeatureMap(Feature.MARKER_TASK);
        MarkerTaskList tasks;

        for (int i = 0; i < gcs.length; i++)
        {
            tasks = fullMap.getMarkerTaskList(this.toIndex(gcs[i]));
            tasks.add(task);
            fullMap.setMarkerTaskList(this.toIndex(gcs[i]),tasks);
        }

    }

    public void removeMarkerTask(GridCoordinate[] gcs, MarkerTask task)
    {
        MarkerTaskMap fullMap = (MarkerTaskMap) this.getFeatureMap(Feature.MARKER_TASK);
        MarkerTaskList tasks;

        for (int i = 0; i < gcs.length; i++)
        {
            tasks = fullMap.getMarkerTaskList(this.toIndex(gcs[i]));
            tasks.remove(task);
            fullMap.setMarkerTaskList(this.toIndex(gcs[i]),tasks);
        }

    }

    /**
     * One list built from the given tasks is passed to every coordinate; no validator update is
     * posted.
     */
    public void setMarkerTasks(GridCoordinate[] gcs, MarkerTask[] tasks)
    {
        MarkerTaskMap taskMap = (MarkerTaskMap) this.getFeatureMap(Feature.MARKER_TASK);
        MarkerTaskList taskList = new MarkerTaskList(tasks);
        for (int i = 0; i < gcs.length; i++)
        {
            taskMap.setMarkerTaskList(this.toIndex(gcs[i]), taskList);
        }
    }

    public void setSample(GridCoordinate[] gcs, ISample sample)
    {
        SampleMap sampleMap = (SampleMap) this.getFeatureMap(Feature.SAMPLE);

        for (int i = 0; i < gcs.length; i++)
        {
            sampleMap.setSample(this.toIndex(gcs[i]), sample);
        }
        mValidator.postUpdate(this, SAMPLE);
    }

    /**
     * Writes the comment at each coordinate without posting a validator update.
     */
    public void setComment(GridCoordinate[] gcs, String comment)
    {
        CommentMap commentMap = (CommentMap) this.getFeatureMap(Feature.COMMENT);

        for (int i = 0; i < gcs.length; i++)
        {
            commentMap.setComment(this.toIndex(gcs[i]), comment);
        }
    }

    /**
     * Writes tasks, sample and comment for each coordinate in one pass, sharing one task list
     * across all of them, and then posts a single FEATURES update instead of one per feature.
     */
    public void setFeatures(GridCoordinate[] gcs, ISample sample, DetectorTask[] tasks, String comment)
    {
        DetectorTaskMap taskMap = (DetectorTaskMap) this.getFeatureMap(Feature.DETECTOR_TASK);
        SampleMap sampleMap = (SampleMap) this.getFeatureMap(Feature.SAMPLE);
        CommentMap commentMap = (CommentMap) this.getFeatureMap(Feature.COMMENT);
        int index;
        DetectorTaskList taskList = new DetectorTaskList(tasks,this.getBinCount());
        for (int i = 0; i < gcs.length; i++)
        {
            index = this.toIndex(gcs[i]);
            taskMap.setDetectorTaskList(index, taskList);
            sampleMap.setSample(index, sample);
            commentMap.setComment(index, comment);
        }
        mValidator.postUpdate(this, FEATURES);
    }

    public void setValidator(IValidator validator)
    {
        // A null validator is rejected so the NULL default can only be replaced by a real
        // instance.
        CheckParam.notNull(validator, "validator is null");
        mValidator = validator;
    }

    public String getPassiveReferenceDye()
    {
        return mPassiveReferenceDye;
    }

    public void setPassiveReferenceDye(String passiveReferenceDye)
    {
        mPassiveReferenceDye = passiveReferenceDye;
    }

    /**
     * Union of all wells' dyes, duplicates dropped by the set; includes the passive reference dye
     * whenever one is set.
     */
    public Set<String> getDyes()
    {
        Set<String> dyes = new HashSet<String>();
        for (String[] wellDyes : getDyeList())
        {
            for (String dye : wellDyes)
            {
                dyes.add(dye);
            }
        }
        return dyes;
    }

    /**
     * @return a list of dyes for each well. Each well's dyes are followed by the passive reference dye, if one is set.
     */
    public String[][] getDyeList()
    {
        // Sized from mWells, so it has one entry per well even when a well has no dyes.
        String[][] dyeList = new String[mWells.length][];
        for (int i = 0; i < dyeList.length; i++)
        {
            dyeList[i] = getDyesFromWell(mWells[i]);
        }
        return dyeList;
    }

    /**
     * A well with two dyes and a passive reference dye set yields a three-element array with the
     * passive dye last; with no passive dye the well's own array is returned.
     */
    private String[] getDyesFromWell(IWell well)
    {
        String[] dyesFromWell = WellUtils.getDyes(well);
        if (mPassiveReferenceDye == null)
            return dyesFromWell;
        String[] dyes = new String[dyesFromWell.length + 1];
        System.arraycopy(dyesFromWell, 0, dyes, 0, dyesFromWell.length);
        dyes[dyesFromWell.length] = mPassiveReferenceDye;
        return dyes;
    }

    /**
     * True when no installed map holds any key, which includes a plate with no maps at all.
     */
    public boolean isEmpty()
    {

        int size = mFeatureMaps.size();

        for (int i = 0; i < size; i++)
        {
            FeatureMap map = (FeatureMap) mFeatureMaps.get(i);
            if (!map.getFeatureKeys().isEmpty())
                return false;
        }
        return true;
    }

    public void setBlockType(BlockType blockType)
    {
        CheckParam.notNull(blockType, "blockType is null");

        // Setting the same instance again does nothing, so wells, zones and features survive it.
        if (mBlockType != blockType)
        {
            // With no previous block type the old counts are 0, so the first call always creates
            // wells.
            int oldRowCount = mBlockType == null ? 0 : mBlockType.getRowCount();
            int oldColCount = mBlockType == null ? 0 : mBlockType.getColumnCount();
            int newRowCount = blockType.getRowCount();
            int newColCount = blockType.getColumnCount();

            // The block type is assigned before initWells because initWells reads rows and columns
            // through getPlateType.
            mBlockType = blockType;
            mLogicalZones = getLogicalZones(mBlockType);
            mEnableMultiZone = false;

            //recreate wells
            if (oldRowCount != newRowCount || oldColCount != newColCount)
            {
                initWells();

                // plate type change requires a complete clear
                clearImpl();
            }
        }
    }

    /**
     * Wraps each physical zone in its own logical zone, so a block with two physical zones gives
     * two single-zone logical zones; a null block type gives null.
     */
    private LogicalZone[] getLogicalZones(BlockType blockType)
    {
        if (blockType != null)
        {
            int zoneCount = blockType.getPhysicalZones().length;
            LogicalZone[] zones = new LogicalZone[zoneCount];
            for (int i = 0; i < zoneCount; i++)
                zones[i] = new LogicalZone(new PhysicalZone[]{ blockType.getPhysicalZones()[i] });
            return zones;
        }

        return null;
    }

    /**
     * Rejects null and empty arrays; otherwise the caller's array is stored as given.
     */
    public void setLogicalZones(LogicalZone[] zones)
    {
        if (zones != null && zones.length >= 1)
        {
            mLogicalZones = zones;
        }
        else
        {
            throw new IllegalArgumentException(MINIMUM_LOGICAL_ZONES_MESSAGE);
        }
    }

    public LogicalZone[] getLogicalZones()
    {
        return mLogicalZones;
    }

    /**
     * True only when the block has two or more physical zones; needs a block type, as getBlockType
     * is dereferenced.
     */
    public boolean isMultiZoneable()
    {
        return getBlockType().getPhysicalZones() != null && getBlockType().getPhysicalZones().length > 1;
    }

    public boolean isMultiZoneEnabled()
    {
        return mEnableMultiZone;
    }

    public void setMultiZoneEnabled(boolean enableMultiZone)
    {
        // Turning the flag off is always allowed; turning it on throws unless the block has more
        // than one physical zone.
        if (enableMultiZone && !isMultiZoneable())
            throw new RuntimeException(CANNOT_ENABLE_MULTIZONES_MESSAGE);
        mEnableMultiZone = enableMultiZone;
    }

    public BlockType getBlockType()
    {
        return mBlockType;
    }

    private void setPlateType(PlateType type)
    {
    }

    public Set<IDetector> getDetectors()
    {
        DetectorTaskMap taskMap = (DetectorTaskMap) this.getFeatureMap(Feature.DETECTOR_TASK);
        return taskMap.getDetectors();
    }

    public Set<IMarker> getMarkers()
    {
        MarkerTaskMap taskMap = (MarkerTaskMap) this.getFeatureMap(Feature.MARKER_TASK);
        return taskMap.getMarkers();
    }

    /**
     * Distinct samples assigned to wells; null is removed because wells without a sample
     * contribute a null value.
     */
    public Set<ISample> getSamples()
    {
        SampleMap sampleMap = (SampleMap) this.getFeatureMap(Feature.SAMPLE);
        Set<ISample> result = new HashSet<ISample>(sampleMap.getFeatureValues());
        result.remove(null);
        return result;
    }

    /**
     * Markers are counted first; detectors are counted only when there are no markers.
     */
    public int getNumberOfReagents()
    {
        int result = this.getMarkers().size();
        if (result == 0)
        {
            result = this.getDetectors().size();
        }
        return result;
    }

    public IDetector estimateBestCandidateForEndogenousControl()
    {
        // First, a default is used, just in case,
        // intersection algorithm fails.
        // This is the alphabetically first
        // assigned detector
        DetectorTaskMap taskMap = (DetectorTaskMap) this.getFeatureMap(Feature.DETECTOR_TASK);
        Collection<IDetector> assignedDetectors = taskMap.getDetectors();
        // Collections.sort uses the detectors' natural ordering, so the default is the first
        // detector by that order that is also assigned.
        List<IDetector> sortedDetectors = new ArrayList<IDetector>(this.getDetectors());
        Collections.sort(sortedDetectors);
        IDetector defaultControl = (IDetector) getFirstAssigned(sortedDetectors, assignedDetectors);
        // Next, a better estimate: a detector present in every active well.
        // Any active well with fewer than two detectors falls back to the default.
        Collection<IWell> activeWells = Arrays.asList(this.getUnomittedWells());
        // Starts from all assigned detectors and keeps only those found in every active well; with
        // wells {A,B} and {A,C} only A remains.
        ArrayList<IDetector> detectorsInAllWells = new ArrayList<IDetector>(assignedDetectors);
        // Removals are collected and applied after the inner loop, since removing from
        // detectorsInAllWells while iterating it would throw ConcurrentModificationException.
        ArrayList<IDetector> detectorsToRemove = new ArrayList<IDetector>();
        for (IWell well : activeWells)
        {
            Collection<IDetector> wellDets = Arrays.asList(well.getDetectors());
            if (wellDets.size() < 2) return defaultControl;
            for (IDetector det : detectorsInAllWells)
            {
                if (!wellDets.contains(det))
                    detectorsToRemove.add(det);
            }
            detectorsInAllWells.removeAll(detectorsToRemove) ;
            detectorsToRemove.clear();
        }
        // With no active wells nothing is removed, so the first assigned detector in collection
        // order is returned.
        if (detectorsInAllWells.size() > 0)
            return detectorsInAllWells.get(0);
        return defaultControl;
    }

    // Reports how the endogenous control is used in the active wells:
    // DDCT_MPX_AND_NONMPX_ALLOWED = both multi-plex and single-plex, DDCT_NONMPX_ONLY = single-plex
    // only, DDCT_MPX_ONLY = multi-plex only, DDCT_NO_ENDO_CONTROL = no control or no well uses it.
    public int determineAcceptableDDCtMPXConfigurations(IDetector endogenousControl)
    {
        // None acceptable
        if (endogenousControl == null) return DDCT_NO_ENDO_CONTROL;
        // Only active wells with at least one detector are considered.
        ArrayList<IWell> usedWells = new ArrayList<IWell>  ();
        // Aggregate the active wells that are used
        for (IWell aWell : this.getUnomittedWells()) {
            if (aWell.getDetectors().length > 0)
                usedWells.add(aWell);
        }
        boolean hasMpx = false;
        boolean hasSpx = false;

        for (IWell well : usedWells) {
            Collection<IDetector> detectors = Arrays.asList(well.getDetectors());

            // Control isn't used in this well
            if (!detectors.contains(endogenousControl)) continue;

            // A control in a well with two detectors marks multiplex use; in a well alone it marks
            // single-plex use, and the loop stops once both are seen.
            if (detectors.size() >= 2) {
                hasMpx = true;
            }

            if (detectors.size() == 1) {
                hasSpx = true;
            }

            if (hasMpx && hasSpx) break;
        }

        if (hasMpx && hasSpx) return DDCT_MPX_AND_NONMPX_ALLOWED;
        if (hasSpx) return DDCT_NONMPX_ONLY;
        if (hasMpx) return DDCT_MPX_ONLY;
        return DDCT_NO_ENDO_CONTROL;
    }


    public void constrainDDCtSettings(IDDCtAnalysisSettings settings)
    {
        // In the multiple-controls branch this value is never replaced, so the switch below turns
        // multiplex off when it is on.
        int acceptableConfigs = DDCT_NONMPX_ONLY; // Assume SPX is OK
        // First fix up the endogenous controls
        int controlCount = 0;
        String ctrlDetName = settings.getEndogenousControl();
        // When the control name equals this literal the settings carry a list of controls, which
        // is filtered to names that match a detector on the plate.
        if ("IDDCtAnalysisSettings.MULTIPLE_CONTROLS".equals(ctrlDetName))
        {
            String [] controlNames = settings.getMultiEndogenousControls();
            ArrayList<String> knownControls = new ArrayList<String>();
            for (String ctrlName : controlNames)
            {
                // Keep only the controls whose detector is present in the plate
                if (findDetectorByName(ctrlName) != null)
                {
                    knownControls.add(ctrlName);
                    controlCount ++;
                }
            }
            settings.setMultiEndogenousControls(knownControls.toArray(new String[knownControls.size()]));
        }
        else
        {
            // An unknown control name falls back to the first detector in the set's iteration
            // order and the settings are rewritten to it.
            IDetector ctrlDet = findDetectorByName(ctrlDetName);
            if( ctrlDet == null)
            {
                // If the named detector isn't present
                // use the first one
                Set<IDetector> detectors = this.getDetectors();
                if (detectors.size() > 0)
                {
                    ctrlDet =detectors.iterator().next();
                    settings.setEndogenousControl(ctrlDet.getName());
                }
            }
            // If there is no detector present (and therefore no control)
            // this is an error which must be reported to the user
            if (ctrlDet != null)
                controlCount ++;
            // A null control here yields DDCT_NO_ENDO_CONTROL, but the count check just below
            // throws before that result is used.
            acceptableConfigs = this.determineAcceptableDDCtMPXConfigurations(ctrlDet);

        }
        // Zero usable controls, for example an empty filtered list or a plate with no detectors,
        // stops configuration with an AlgorithmException.
        if (controlCount < 1)
        {
            // Not possible to configure DDCt
            // Must throw an exception and report it to user
            throw new AlgorithmException("RQ/RSC", DDCT_INSUFFICIENT_DETECTOR_COUNT);
        }


        // Next fix up the samples
        ISample calibratorSample = null;
        // The calibrator is matched by sample name; if none matches, the first sample in set order
        // replaces it, and a plate with no samples throws.
        String calibrator = settings.getCalibrator();
        for (ISample sample : this.getSamples())
        {
            if (sample.getName().equals(calibrator))
            {
                calibratorSample = sample;
                break;
            }
        }
        if((calibratorSample==null) && (this.getSamples().size() > 0))
        {
            // just pick the first one - as good as any
            calibratorSample = this.getSamples().iterator().next();
        }
        if (calibratorSample == null)
        {
            // Not possible to configure DDCt
            // Must throw an exception and report it to user
            throw new AlgorithmException("RQ/RSC", DDCT_INSUFFICIENT_SAMPLE_COUNT);
        }
        else
        {
            settings.setCalibrator( calibratorSample.getName());
        }

        // A control only in multi-plex wells forces multiplex on; single-plex only forces it off.
        // No control, or both kinds of use, leaves the flag as it is.
        switch(acceptableConfigs)
        {
            case(DDCT_NO_ENDO_CONTROL) : break;
            case(DDCT_MPX_ONLY) :
                if (!settings.isMultiplex())
                    // Mpx is the only option, so fix this
                    // otherwise algorithm
                    // will fail
                    settings.setMultiplex(true);
                break;
            case(DDCT_NONMPX_ONLY) :
                if (settings.isMultiplex())
                    settings.setMultiplex(false);
                break;
            case(DDCT_MPX_AND_NONMPX_ALLOWED) :
            default:
                break;
        }

        // Now clamp the remaining settings into their valid ranges
        int rqMult = settings.getRQStdevMultiplier();
        if (rqMult < IDDCtAnalysisSettings.STDEV_MULTIPLIER_MIN) settings.setRQStdevMultiplier(IDDCtAnalysisSettings.STDEV_MULTIPLIER_MIN);
        if (rqMult > IDDCtAnalysisSettings.STDEV_MULTIPLIER_MAX) settings.setRQStdevMultiplier(IDDCtAnalysisSettings.STDEV_MULTIPLIER_MAX);

        double confidence = settings.getRQConfidence();
        // Any confidence not in the allowed list is replaced by CONFIDENCE_95.
        if (! Arrays.asList(IDDCtAnalysisSettings.RQ_CONFIDENCE).contains(confidence))
            settings.setRQConfidence(IDDCtAnalysisSettings.CONFIDENCE_95);

        // Without a biogroup calibrator, use the first sample's biogroup
        if ((settings.getBiogroupCalibrator() == null) || (settings.getBiogroupCalibrator().length() == 0)) {
            // The first sample in set order with a non-empty biogroup name is used; if none has
            // one the setting stays empty.
            for (ISample sample : getSamples()) {
                if ((sample.getBioGroupName() != null) && (sample.getBioGroupName().length() > 0)) {
                    settings.setBiogroupCalibrator(sample.getBioGroupName());
                    break;
                }
            }
        }
    }

    /**
     * Linear scan by exact name over the plate's detectors; returns null when no detector has that
     * name.
     */
    private IDetector findDetectorByName(String detectorName)
    {
        Set<IDetector> detectors = this.getDetectors();
        for (IDetector det : detectors) {
            if (det.getName().equals(detectorName))
                return det;
        }
        return null;
    }

    /**
     * Returns the first element of all, in its own order, that assigned also contains, or null
     * when none does.
     */
    private static Object getFirstAssigned(Collection all, Collection assigned)
    {
        for (Object oAll : all) {
            if (assigned.contains(oAll))
                return oAll;
        }
        return null;
    }
}
