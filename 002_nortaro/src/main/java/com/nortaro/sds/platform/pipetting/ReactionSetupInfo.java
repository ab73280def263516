/*
 * Stores the pipetting setup of a reaction as five groups: NTC, reaction mix, standard, unknown
 * sample and control. Each group has a list of name/value entries and one volume. NTC, standard,
 * unknown and control also each have a series of SampleReactionMixInfo entries. The class computes
 * and checks nothing, so callers alone decide what the entries and volumes mean and keep them
 * consistent.
 */
package com.nortaro.sds.platform.pipetting;

import com.nortaro.sds.platform.portal.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class ReactionSetupInfo {

    //--- NTC ---
    private List<NameValuePair> ntcList;
    /**
     * The volumes are primitive doubles, so each one reads 0.0 until its setter is called. The
     * class does not fix a unit for them.
     */
    private double ntcVolume;
    //---- reaction mix ----
    private List<NameValuePair> reactionMixList;
    private double reactionMixVolume;

    //---- standard ---
    private List<NameValuePair> standardList;
    private double standardVolume;

    //---- unknown sample ---
    private List<NameValuePair> unknownList;
    private double unknownVolume;

    //---- control ----
    private List<NameValuePair> controlList;
    private double controlVolume;

    /**
     * The four series lists match the four sample groups. Reaction mix has only its name/value
     * list and volume, with no series of its own.
     */
    private List<SampleReactionMixInfo> ntcReactionMixSeries;
    private List<SampleReactionMixInfo> standardReactionMixSeries;
    private List<SampleReactionMixInfo> unknownReactionMixSeries;
    private List<SampleReactionMixInfo> controlReactionMixSeries;

    /**
     * Every list starts empty rather than null, so a caller can add to the list returned by any
     * getter right away on a new instance.
     */
    public ReactionSetupInfo() {
        reactionMixList = new ArrayList<NameValuePair>();
        ntcList = new ArrayList<NameValuePair>();
        standardList = new ArrayList<NameValuePair>();
        unknownList = new ArrayList<NameValuePair>();
        controlList = new ArrayList<NameValuePair>();

        ntcReactionMixSeries = new ArrayList<SampleReactionMixInfo>();
        standardReactionMixSeries = new ArrayList<SampleReactionMixInfo>();
        unknownReactionMixSeries = new ArrayList<SampleReactionMixInfo>();
        controlReactionMixSeries = new ArrayList<SampleReactionMixInfo>();
    }

    public List<NameValuePair> getNtcList() {
        // Returns the stored list itself, not a copy. Adding to or removing from it changes this
        // object.
        return ntcList;
    }

    public void setNtcList(List<NameValuePair> ntcList) {
        // Stores the reference as given, without copying, so later changes to the caller's list
        // show up here. Passing null makes the matching getter return null.
        this.ntcList = ntcList;
    }

    public double getNtcVolume() {
        return ntcVolume;
    }

    public void setNtcVolume(double ntcVolume) {
        this.ntcVolume = ntcVolume;
    }

    public List<NameValuePair> getReactionMixList() {
        return reactionMixList;
    }

    public void setReactionMixList(List<NameValuePair> reactionMixList) {
        this.reactionMixList = reactionMixList;
    }

    public double getReactionMixVolume() {
        return reactionMixVolume;
    }

    public void setReactionMixVolume(double reactionMixVolume) {
        this.reactionMixVolume = reactionMixVolume;
    }

    public List<NameValuePair> getStandardList() {
        return standardList;
    }

    public void setStandardList(List<NameValuePair> standardList) {
        this.standardList = standardList;
    }

    public double getStandardVolume() {
        return standardVolume;
    }

    public void setStandardVolume(double standardVolume) {
        this.standardVolume = standardVolume;
    }

    public List<NameValuePair> getUnknownList() {
        return unknownList;
    }

    public void setUnknownList(List<NameValuePair> unknownList) {
        this.unknownList = unknownList;
    }

    public double getUnknownVolume() {
        return unknownVolume;
    }

    public void setUnknownVolume(double unknownVolume) {
        this.unknownVolume = unknownVolume;
    }

    public List<NameValuePair> getControlList() {
        return controlList;
    }

    public void setControlList(List<NameValuePair> controlList) {
        this.controlList = controlList;
    }

    public double getControlVolume() {
        return controlVolume;
    }

    public void setControlVolume(double controlVolume) {
        this.controlVolume = controlVolume;
    }

    public List<SampleReactionMixInfo> getNtcReactionMixSeries() {
        // Follows the same sharing rule as the name/value lists: the getter returns the live list
        // and the setter keeps the reference it receives.
        return ntcReactionMixSeries;
    }

    public void setNtcReactionMixSeries(List<SampleReactionMixInfo> ntcReactionMixSeries) {
        this.ntcReactionMixSeries = ntcReactionMixSeries;
    }

    public List<SampleReactionMixInfo> getStandardReactionMixSeries() {
        return standardReactionMixSeries;
    }

    public void setStandardReactionMixSeries(List<SampleReactionMixInfo> standardReactionMixSeries) {
        this.standardReactionMixSeries = standardReactionMixSeries;
    }

    public List<SampleReactionMixInfo> getUnknownReactionMixSeries() {
        return unknownReactionMixSeries;
    }

    public void setUnknownReactionMixSeries(List<SampleReactionMixInfo> unknownReactionMixSeries) {
        this.unknownReactionMixSeries = unknownReactionMixSeries;
    }

    public List<SampleReactionMixInfo> getControlReactionMixSeries() {
        return controlReactionMixSeries;
    }

    public void setControlReactionMixSeries(List<SampleReactionMixInfo> controlReactionMixSeries) {
        this.controlReactionMixSeries = controlReactionMixSeries;
    }
}
