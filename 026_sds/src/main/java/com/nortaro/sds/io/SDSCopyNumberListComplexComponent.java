/*
 * Collects copy-number entries under the signature CPLT. Cell components reach these entries
 * through getCopyNumberComplexComponentArray. As with the other lists, the two-byte header holds
 * the child count, which is written on store and skipped on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCopyNumberListComplexComponent extends StorableComponent {
    static final int SIGNATURE = BitStuff.encodeIntValue("CPLT");

    public SDSCopyNumberListComplexComponent(final StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public StorableComponent[] getCopyNumberComplexComponentArray() {
        return getComponentsBySignature(SDSCopyNumberComplexComponent.SIGNATURE);
    }

    /**
     * Accepts only copy-number entries as children; any other signature returns null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if (sig == SDSCopyNumberComplexComponent.SIGNATURE)
            sub = new SDSCopyNumberComplexComponent(this);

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
