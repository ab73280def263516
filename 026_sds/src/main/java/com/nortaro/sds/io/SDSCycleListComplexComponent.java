/*
 * Groups cycle components under the signature CYCS. getCycleArray returns every child with the
 * cycle signature. The two-byte header records the child count: storeHeader writes it and
 * loadHeader reads past it.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCycleListComplexComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("CYCS");

    public SDSCycleListComplexComponent(final StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public StorableComponent[] getCycleArray() {
        return getComponentsBySignature(SDSCycleComplexComponent.SIGNATURE);
    }

    /**
     * Only the cycle signature creates a child; any other signature gives null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if (sig == SDSCycleComplexComponent.SIGNATURE)
            sub = new SDSCycleComplexComponent(this);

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
