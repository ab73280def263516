/*
 * Holds one well's genotyping values for one marker: normalized X and Y signals, a reference
 * value, the call, a confidence, the well task, and whether the call was made automatically. Only
 * rnX and rnY go through the inherited cleanupInfinity at construction. Call, confidence, ref,
 * task and the auto-call flag can be changed later, but the signals cannot.
 */
package com.nortaro.sds.experiment.genotyping.algorithm.gt;

import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

/**
 The GTResult is a Result class for GT, holds the all calculated Result of the GT Algorithm.
 It is per well per marker, filled into GT Session.
 */
public class GTResult extends AnalysisResult {
    private float rnX;
    private float rnY;
    private float ref;
    private int call; //1 - allele1, 2 - allele1 and allele2, 3 - allele2
    /**
     * Package-private, so classes in this package can write it directly without going through
     * setConfidence.
     */
    float confidence;
    private IMarker marker;
    private String task;
    private boolean isAutoCall;

    public GTResult(int wellNum, ISample sample, IMarker marker, String task, float rnx, float rny, float ref, int call, float conf, boolean isAutoCall) {
        super(wellNum, sample);
        this.marker = marker;
        this.task = task;
        this.rnX = cleanupInfinity(rnx);
        this.rnY = cleanupInfinity(rny);
        // Unlike rnx and rny, ref and conf are stored exactly as given.
        this.ref = ref;
        this.call = call;
        this.confidence = conf;
        this.isAutoCall = isAutoCall;
    }

    public float getRnX() {
        return this.rnX;
    }

    public float getRnY() {
        return this.rnY;
    }

    public IMarker getMarker() {
        return marker;
    }

    public int getCall() {
        return call;
    }

    /**
     * Does not change isAutoCall; a caller that replaces an automatic call must update that flag
     * separately.
     */
    public void setCall(int call) {
        this.call = call;
    }

    public float getConfidence() {
        return confidence;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public float getRef() {
        return ref;
    }

    public void setRef(float ref) {
        this.ref = ref;
    }

    public boolean isAutoCall() { return isAutoCall; }

    public void setAutoCall(boolean autoCall) { isAutoCall = autoCall; }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }
}
