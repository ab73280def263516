/*
 * Holds one well's data mostly indirectly: sample, comment, detector tasks and marker tasks live
 * in the owning plate's per-feature maps and are read or written at this well's index, so a Well
 * is a view onto one plate slot. Only the manual-omission switch and the analysis flag sets are
 * stored on the object itself; isOmitted combines them. Zone methods turn the index into a column
 * through the plate type and search the plate's logical zones.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.sample.ISample;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A well is a single experiment unit source.
 * 
 * 
 */
public class Well implements IWell {
    /**
     * Leaves mPlate null and mIndex 0; setPlate and setIndex must be called before any method that
     * reads features.
     */
    protected Well() {
    }

    @Override
    public String toString() {
        return "Well index " + mIndex + " " + getAllFeatures();
    }

    public Well(IPlate plate, int index) {
        mPlate = plate;
        mIndex = index;
    }

    /**
     * Lists only the plate features that hold a non-null value for this well, and expects every
     * feature returned by getAllFeatures to have a map.
     */
    public java.util.List getAllFeatures() {
        Feature[] fs = mPlate.getAllFeatures();
        List wellfs = new ArrayList(fs.length);
        int n = fs.length;
        for (int i = 0; i < n; i++) {
            if (mPlate.getFeatureMap(fs[i]).getFeatureValue(mIndex) != null) {
                wellfs.add(fs[i]);
            }
        }
        return wellfs;
    }

    public Object getFeatureValue(Feature feature) {
        // Returns null both when the plate has no map for the feature and when the map holds null
        // at this index.
        FeatureMap fm = mPlate.getFeatureMap(feature);
        if (fm != null) {
            return fm.getFeatureValue(mIndex);
        }
        return null;
    }

    public void setIndex(int index) {
    	// Changes which slot every later feature read or write uses; values already stored are not
    	// moved.
    	mIndex = index;
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getDetectors()
     */
    public IDetector[] getDetectors() {
        DetectorTask[] detectorTasks = getDetectorTasks();
        IDetector[] detectors = new IDetector[detectorTasks.length];
        for (int i = 0; i < detectorTasks.length; i++) {
            detectors[i] = detectorTasks[i].getDetector();
        }

        return detectors;
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getDetectorTasks()
     */
    public DetectorTask[] getDetectorTasks() {
        // Expects the detector-task map to exist and to hold a DetectorTaskList at this index;
        // otherwise this fails.
        DetectorTaskList tasks = (DetectorTaskList) mPlate.getFeatureMap(Feature.DETECTOR_TASK).getFeatureValue(mIndex);
        return tasks.toDetectorTasks();
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getMarkerTasks()
     */
    public MarkerTask[] getMarkerTasks() {
        MarkerTaskList tasks = (MarkerTaskList) mPlate.getFeatureMap(Feature.MARKER_TASK).getFeatureValue(mIndex);
        return tasks.toMarkerTasks();
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getSample()
     */
    public ISample getSample() {
        return (ISample) mPlate.getFeatureMap(Feature.SAMPLE).getFeatureValue(mIndex);
    }

    public String getComment() {
        return (String) mPlate.getFeatureMap(Feature.COMMENT).getFeatureValue(mIndex);
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getIndex()
     */
    public int getIndex() {
        return mIndex;
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getName()
     */
    public String getName() {
        return mPlate.getName(this);
    }

    /**
     * @see com.nortaro.sds.platform.plate.IWell#getPlate()
     */
    public IPlate getPlate() {
        return mPlate;
    }

    public void putFeature(Feature feature, Object value) {
        FeatureMap fm = mPlate.getFeatureMap(feature);
        if (fm == null) {
            // The map is created and registered on the first write, so later reads through
            // getFeatureValue find it.
            fm = FeatureMap.newFeatureMap(feature);
            mPlate.addFeatureMap(fm);
        }
        fm.setFeatureValue(mIndex, value);
    }

    IPlate mPlate;
    private int mIndex;
    private boolean mOmittedManually = false;
    /**
     * Insertion-ordered set: a flag already present is ignored and addFlag then returns false.
     */
    private Set<IAnalysisFlag> mFlags = new LinkedHashSet<IAnalysisFlag>();
	/**
	 * Separate from mFlags; nothing in this class fills it, it is only handed out by
	 * getCachedFlags.
	 */
	private Set<IAnalysisFlag> mCachedFlags = new HashSet<IAnalysisFlag>();

    public void setPlate(IPlate plate) {
        mPlate = plate;
    }

    public void setOmittedManually(boolean isOmitted) {
        mOmittedManually = isOmitted;
    }

    public boolean isOmittedManually() {
        return mOmittedManually;
    }
    
    public Set<IAnalysisFlag> getFlags() {
    	return mFlags;
    }
    
    public boolean addFlag(IAnalysisFlag flag) {
    	return mFlags.add(flag);
    }
    
    public boolean removeFlag(IAnalysisFlag flag) {
    	return mFlags.remove(flag);
    }

    public void clearFlags() {
    	mFlags.clear();
    }
    
    public boolean isOmittedByFiltering() {

        for (IAnalysisFlag flag : mFlags) {
            // True as soon as any non-null flag has omission enabled; an empty set yields false.
            if (flag != null && flag.isOmitEnabled()) {
                return true;
            }
        }

        return false;
    }
 
    public boolean isEmpty() {
        Feature[] fs = mPlate.getAllFeatures();
        int n = fs.length;
        for (int i = 0; i < n; i++) {
            Feature feature = fs[i];
            Object value = mPlate.getFeatureMap(fs[i]).getFeatureValue(mIndex);
            // Only detector tasks, marker tasks and the sample count; a well holding only a
            // comment still reports empty.
            if (feature == Feature.DETECTOR_TASK) {
                DetectorTaskList list = (DetectorTaskList) value;
                if (list.size() > 0) { 
                	return false; 
                }
            }

            if (feature == Feature.MARKER_TASK) {
                MarkerTaskList list = (MarkerTaskList) value;
                if (list.size() > 0) { 
                	return false; 
                }
            }
            else if (feature == Feature.SAMPLE) {
                if (null != value) {
                    return false;
                }
            }

        }
        return true;
    }



    public boolean isOmitted() {

		// Clearing the flags does not undo a manual omission, and vice versa.
		return (mOmittedManually || isOmittedByFiltering());

    }

	/**
	 * @see com.nortaro.sds.platform.plate.IWell#getLogicalZoneIndex()
	 */
	public int getLogicalZoneIndex() {
		
		// Single-zone plates report zone 0 for every well.
		if (!getPlate().isMultiZoneEnabled()) {
			return 0;
		}

		int result = 0;
		// Example: on an 8x12 plate, index 30 gives column 30 % 12 = 6 and row (30 - 6) / 12 = 2.
		GridCoordinate gc = getPlate().getPlateType().toCoordinate(getIndex());
		LogicalZone[] zones = getPlate().getLogicalZones();

		for (int index=0, zonesLen = zones.length; index<zonesLen; index++) {
			
			LogicalZone zone = zones[index];
			// The first zone containing the column wins; if none does, the result stays 0, the
			// same as the first zone.
			if (zone.containsColumn(gc.getColumn())) {
				
				result = index;
				break;
			}
		}
		
		return result;
	}

	/**
	 * @see com.nortaro.sds.platform.plate.IWell#getMarkers()
	 */
	public IMarker[] getMarkers() {
		
        MarkerTask[] tasks = getMarkerTasks();
        IMarker[] markers = new IMarker[tasks.length];
        for (int i = 0; i < tasks.length; i++) {
            markers[i] = tasks[i].getMarker();
        }

        return markers;
	}

	/**
	 * @return the mCachedFlags
	 */
	public Set<IAnalysisFlag> getCachedFlags() {
		return mCachedFlags;
	}

	public String getDetectorTaskFor(String detectorName) {        
        DetectorTask[] detectorTasks = getDetectorTasks();
        
        for (DetectorTask detectorTask : detectorTasks) {
        	// Matches by detector name and returns the first matching task, or null when none
        	// matches.
        	if (detectorTask.getDetector().getName().equals(detectorName)) return detectorTask.getTask();
        }
		return null;	
	}

	public String getMarkerTaskFor(String detectorName) {
		
		for (MarkerTask markerTask : getMarkerTasks()) {
			IMarker marker = markerTask.getMarker();
			// A marker task matches when the name belongs to the detector of either allele.
			if (marker.getAllele1().getDetector().getName().equals(detectorName) ||
				marker.getAllele2().getDetector().getName().equals(detectorName))
				return markerTask.getTask();
		}		
		
		return null;
	}

	public String getPrintableZone() {
		String loc = "";
		// One-based for display: zone index 0 prints as "1"; the string stays empty when
		// multi-zone is off.
		if (mPlate.isMultiZoneEnabled()) loc = String.valueOf(this.getLogicalZoneIndex()+1);
		return loc;
	}

	public String getZoneHeader() {
		String loc = "";
		// Empty under the same condition as getPrintableZone, so header and value are present or
		// absent together.
		if (mPlate.isMultiZoneEnabled()) loc = I18nHelper.getMessage(Well.class, "Well.Zone");
		return loc;
	}
}
