/*
 * Implements the instrument operations with fixed results: each boolean method declared here
 * returns false and each other one except getName returns null, so the instrument reports itself
 * as not connected, not locked and offering no adaptor. Only the name, given to the constructor,
 * carries data; the rest of the state comes from AbstractInstrument.
 */
package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.ThermalBlock;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;

import java.io.Serializable;
import java.util.List;
import java.util.Properties;

public class DummyInstrument extends AbstractInstrument {

    /**
     * Shadows the inherited mName: getName reads this field, while the inherited setName writes
     * the superclass field, so setName does not change the name reported here.
     */
    private final String mName;

    public DummyInstrument(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Run-control calls report failure by returning false and have no other effect.
     */
    public boolean abortRun(String runID) {
        return false;
    }

    public boolean allowStopAfterCurrentCycle() {
        return false;
    }

    public boolean beginRunSession(String runID) {
        return false;
    }

    /**
     * Both connect overloads return false without throwing, and isConnected stays false.
     */
    public boolean connect() throws InstrumentChangedException {
        return false;
    }

    public boolean connect(long timeout) throws InstrumentChangedException {
        return false;
    }

    public boolean disconnect() {
        return false;
    }

    public boolean endRunSession(String runID) {
        return false;
    }

    public IInstrumentCalibrationManager getCalibrationManager() {
        return null;
    }

    public String getCurrentRunID() {
        return null;
    }

    public TCProtocol getInstrumentTCProtocol(String runId) {
        return null;
    }

    public byte[] getRunHistory(String runID) {
        return null;
    }

    public Serializable getRunMode() {
        return null;
    }

    public boolean isConnected() {
        return false;
    }

    public boolean pauseRun(String runID) {
        return false;
    }

    public boolean resumeRun(String runID) {
        return false;
    }

    public boolean setupRun(String runID, String template) {
        return false;
    }

    public boolean startRun(String runID) {
        return false;
    }

    public boolean stopRun(String runID) {
        return false;
    }

    public boolean updateCurrentRunningTCProtocol(TCProtocol param) {
        return false;
    }

    /**
     * Data queries return null, not empty lists, so callers have to check for null.
     */
    public List getAllRawDatas() {
        return null;
    }

    public Object getCollectionImageData(String runID, int stageNum, int cycleNum, int collectionNum) {
        return null;
    }

    public List getCollectionImageData(String runID, int stageNum, int collectionNum) {
        return null;
    }

    public List getCycleImageData(String runID, int stageNum, int cycleNum) {
        return null;
    }

    public boolean isLocked() {
        return false;
    }

    /**
     * Locking always fails and isLocked reports false.
     */
    public boolean lock(long leaseTime) {
        return false;
    }

    public boolean unLock() {
        return false;
    }

    public ThermalBlock getCurrentBlock() {
        return null;
    }

    public ImageDimension getImagingDimensions(String imagingKey) {
        return null;
    }

    public Properties getInstrumentConfiguration() {
        return null;
    }

    public String[] getSpectraBins() {
        return null;
    }

    public BlockType[] getSupportedBlockTypes() {
        return null;
    }

    /**
     * getAdaptor returns null for any type and hasAdaptor returns false.
     */
    public Object getAdaptor(Class targetType) {
        return null;
    }

    public boolean hasAdaptor(Class targetType) {
        return false;
    }

}
