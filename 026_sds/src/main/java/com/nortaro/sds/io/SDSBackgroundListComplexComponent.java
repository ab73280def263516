/*
 * Holds spectra components as children under the four-character signature BGCP. Its two-byte
 * header carries the number of children: storeHeader writes getComponentCount(), and loadHeader
 * reads that short back into mWellCount. Both return 2, the size of that header.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSBackgroundListComplexComponent extends StorableComponent {
    static final int SIGNATURE = BitStuff.encodeIntValue("BGCP");

    private int mWellCount = 0;

    public SDSBackgroundListComplexComponent(final StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    /**
     * Only the spectra signature is recognised; any other signature yields null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if (sig == SDSSpectraComplexComponent.SIGNATURE)
            sub = new SDSSpectraComplexComponent(this);

        return sub;
    }

    protected int loadHeader(final InputStream is, final int componentSize) throws IOException {
        mWellCount = IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    protected int storeHeader(final OutputStream os) throws IOException {
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());

        return 2;
    }

}
