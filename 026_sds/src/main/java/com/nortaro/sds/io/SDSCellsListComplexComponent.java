/*
 * Groups cell components under the signature CELS. getCellComplexComponentArray collects every
 * child with the cell signature. The two-byte header holds the child count, which storeHeader
 * writes and loadHeader skips over.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCellsListComplexComponent extends StorableComponent {
    static final int SIGNATURE = BitStuff.encodeIntValue("CELS");

    public SDSCellsListComplexComponent(final StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public StorableComponent[] getCellComplexComponentArray() {
        return getComponentsBySignature(SDSCellComplexComponent.SIGNATURE);
    }

    /**
     * Only the cell signature produces a child; any other signature returns null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if (sig == SDSCellComplexComponent.SIGNATURE)
            sub = new SDSCellComplexComponent(this);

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
