/*
 * Keeps a list of numeric control IDs, one child component per ID under the signature 1CTL. Each
 * child's header holds the ID as two unsigned-short bytes. addControl appends an ID, resetControls
 * removes them all, and getControlIDArray decodes them back in child order.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSControlsComplexComponent extends StorableComponent {
    static final int SIGNATURE = BitStuff.encodeIntValue("CNTL");
    static final int SIGNATURE_CONTROL = BitStuff.encodeIntValue("1CTL");

    public SDSControlsComplexComponent(final StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    /**
     * Decodes each control child's header as an unsigned short. With no control children the
     * result is an empty array, not null.
     */
    public int[] getControlIDArray() {
        final StorableComponent[] ctrlCompArray = getComponentsBySignature(SIGNATURE_CONTROL);
        final int[] ctrls = new int[ctrlCompArray.length];
        for (int i = 0; i < ctrls.length; i++)
            ctrls[i] = BitStuff.decodeUnsignedShortValue(ctrlCompArray[i].getHeaderBytes());

        return ctrls;
    }

    /**
     * Makes a new control child on every call, so adding the same ID twice stores it twice.
     */
    public void addControl(final int ctrl) {
        final StorableComponent sc = createComponent(SIGNATURE_CONTROL);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(ctrl));
    }

    public void resetControls() {
        removeAllSubComponentsForSignature(SIGNATURE_CONTROL);
    }

    /**
     * Control children are anonymous StorableComponent subclasses that override isUnique to return
     * false. Every other signature yields null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if (sig == SIGNATURE_CONTROL)
            sub = new StorableComponent(sig, this) {
                public boolean isUnique() {
                    return false;
                }
            };
        return sub;
    }

    protected int loadHeader(final InputStream is, final int componentSize) throws IOException {
        IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    protected int storeHeader(final OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());

        return 2;
    }
}
