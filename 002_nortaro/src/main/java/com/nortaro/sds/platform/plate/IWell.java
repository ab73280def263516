/*
 * One well of a plate. It knows its index, owning plate and name, holds feature values keyed by
 * Feature, and exposes its sample, comment, detector and marker tasks, and omission state. It also
 * reports its logical zone index and zone text for printing, and carries cached analysis flags
 * alongside IFlagable.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

import java.util.List;
import java.util.Set;

public interface IWell extends IFlagable {
    /**
     * Property key formed from the interface's full name; since it is created with new String,
     * compare it with equals.
     */
    static final String OMITTED_MANUALLY = new String(IWell.class.getName() + ".omittedManually");

    public List getAllFeatures();

    public Object getFeatureValue(Feature feature);

    public  int getIndex();

    public String getName();

    public IPlate getPlate();

    /**
     * Stores a value under a Feature, and getFeatureValue reads it back by the same key.
     */
    public void putFeature(Feature f, Object fv);

    public void setPlate(IPlate plate);

    public void setIndex(int index);

    public IDetector[] getDetectors();

    public IMarker[] getMarkers();

    public DetectorTask[] getDetectorTasks();

    public MarkerTask[] getMarkerTasks();

    public ISample getSample();

    public String getComment();

    public void setOmittedManually(boolean omittedManually);
    public boolean isOmittedManually();

    /**
     * isOmitted and isOmittedManually are separate queries, and the setter above covers only the
     * manual flag.
     */
    public boolean isEmpty();
    public boolean isOmitted();
    public int getLogicalZoneIndex();


    public Set<IAnalysisFlag> getCachedFlags();

    public String getDetectorTaskFor(String detectorName);

    public String getMarkerTaskFor(String markerName);


    public String getPrintableZone();

    public String getZoneHeader();
} // end of interface
