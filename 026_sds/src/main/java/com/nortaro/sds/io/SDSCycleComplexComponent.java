/*
 * Represents one cycle. It holds three short-valued fields (step count, cycle type and repeat
 * count), each in its own signature-keyed child, plus an optional step list child. The accessors
 * delegate to setUniqueComponentShortValue and getUniqueComponentShortValue. getStepArray goes
 * through the step list to reach the individual steps. The component's header stores its child
 * count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCycleComplexComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("CYCL");
    public static final int SIGNATURE_STEPCOUNT = BitStuff.encodeIntValue("NBRS");
    public static final int SIGNATURE_CYCLETYPE = BitStuff.encodeIntValue("CYCT");
    public static final int SIGNATURE_REPEATCOUNT = BitStuff.encodeIntValue("CYCR");

    public SDSCycleComplexComponent(final StorableComponent parent) {
        super(SIGNATURE, parent);
    }

    public void setCycleType(final int cycleType) {
        setUniqueComponentShortValue(SIGNATURE_CYCLETYPE, cycleType);
    }

    /**
     * Passes -1 as the fallback value for getUniqueComponentShortValue. getRepeatCount and
     * getStepCount do the same.
     */
    public int getCycleType() {
        return getUniqueComponentShortValue(SIGNATURE_CYCLETYPE, -1);
    }

    public void setRepeatCount(final int repeatCount) {
        setUniqueComponentShortValue(SIGNATURE_REPEATCOUNT, repeatCount);
    }

    public int getRepeatCount() {
        return getUniqueComponentShortValue(SIGNATURE_REPEATCOUNT, -1);
    }

    /**
     * Returns null when no step list child exists; otherwise returns the list's children that
     * carry the step signature.
     */
    public StorableComponent[] getStepArray() {
        final SDSStepListComplexComponent list =
                (SDSStepListComplexComponent) getUniqueComponentBySignature(SDSStepListComplexComponent.SIGNATURE, false);
        return list == null ? null : list.getComponentsBySignature(SDSStepComplexComponent.SIGNATURE);
    }

    public void setStepCount(final int stepCount) {
        setUniqueComponentShortValue(SIGNATURE_STEPCOUNT, stepCount);
    }

    public int getStepCount() {
        return getUniqueComponentShortValue(SIGNATURE_STEPCOUNT, -1);
    }

    protected boolean isUnique() {
        return false;
    }

    /**
     * The three count and type signatures become plain StorableComponent children, the step list
     * signature gets its own class, and any other signature yields null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if ((sig == SIGNATURE_STEPCOUNT) || (sig == SIGNATURE_REPEATCOUNT) || (sig == SIGNATURE_CYCLETYPE))
            sub = new StorableComponent(sig, this);
        else if (sig == SDSStepListComplexComponent.SIGNATURE)
            sub = new SDSStepListComplexComponent(this);

        return sub;
    }

    /**
     * Reads and discards the stored child count; returns 2 to match the two bytes storeHeader
     * writes.
     */
    protected int loadHeader(final InputStream is, final int componentSize) throws IOException {
        IOStreamUtil.readUnsignedShort(is);

        return 2;
    }

    protected int storeHeader(final OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());

        return 2;
    }
}
