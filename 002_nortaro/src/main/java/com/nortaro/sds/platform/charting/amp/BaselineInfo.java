/*
 * Holds one curve series' baseline window: the current start and stop, and the probe-level start,
 * stop and auto flag fixed at construction. It also tracks a dirty flag for each end and whether
 * the series follows its probe's settings. AmpXYChart edits instances in place through the
 * renderer's map, so every holder of the same object sees the change.
 */
package com.nortaro.sds.platform.charting.amp;

/** Class that maintains information such as start, stop location for each curve series. */
public class BaselineInfo {
    private String          seriesKey;
    private int             seriesIndex;
    private int             start;
    private int             stop;
    /**
     * Set by AmpXYChart whenever it changes the matching end or reapplies probe settings.
     */
    private boolean         isStartDirty   = false;
    private boolean         isStopDirty    = false;
    /**
     * True means the series uses its probe's baseline. An individual start or stop edit in
     * AmpXYChart sets it to false.
     */
    private boolean         setToProbeSetting = true;
    /**
     * The probe values are final, so resetting to probe settings copies them into start and stop
     * instead of replacing them.
     */
    private final int       probeStart;
    private final int       probeStop;
    private final boolean   isProbeAutoBaseline;


    public BaselineInfo(String seriesID, int seriesIndex, int baselineStart, int baselineEnd, boolean isProbeAutoBaselined, boolean isStartDirty, boolean isStopDirty,
                        int probeStart, int probeStop, boolean setToProbeSetting) {
        this.seriesKey = seriesID;
        this.seriesIndex = seriesIndex;
        this.start = baselineStart;
        this.stop = baselineEnd;
        this.isProbeAutoBaseline = isProbeAutoBaselined;

        this.isStartDirty = isStartDirty;
        this.isStopDirty = isStopDirty;
        this.probeStart = probeStart;
        this.probeStop = probeStop;

        this.setToProbeSetting = setToProbeSetting;
    }


    public void setStartDirty(boolean isDirty) {
        this.isStartDirty = isDirty;
    }

    public void setStopDirty(boolean isDirty) {
        this.isStopDirty = isDirty;
    }

    public boolean getStartDirty() {
        return this.isStartDirty;
    }

    public boolean getStopDirty() {
        return this.isStopDirty;
    }

    public int getProbeStart() {
        return probeStart;
    }

    public int getProbeStop() {
        return probeStop;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getStart() {
        return start;
    }

    public int getStop() {
        return stop;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    public void setToProbeSettings(boolean isSet) {
        setToProbeSetting = isSet;
    }

    public boolean isSetToProbeSettings() {
        return setToProbeSetting;
    }

    public boolean isProbeAutoBaseline() {
        return isProbeAutoBaseline;
    }
}
