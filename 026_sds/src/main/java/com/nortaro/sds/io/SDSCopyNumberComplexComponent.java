/*
 * Describes one copy-number entry. Its fields are stored in three children keyed by signature: the
 * standard value, the standard unit and the dye command. Each setter creates its child if needed
 * and overwrites the child's header bytes. Each getter checks that the header length matches the
 * stored type before decoding, and otherwise returns a default. The component's own header records
 * its child count.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCopyNumberComplexComponent extends StorableComponent {
    static final int SIGNATURE = BitStuff.encodeIntValue("CPNM");
    static final int SIGNATURE_STANDARD_VALUE = BitStuff.encodeIntValue("STVL");
    static final int SIGNATURE_STANDARD_UNIT = BitStuff.encodeIntValue("STUM");
    static final int SIGNATURE_DYE_COMMAND = BitStuff.encodeIntValue("DYCD");

    public SDSCopyNumberComplexComponent(final StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public void setDyeCommand(final int dye) {
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DYE_COMMAND, true);
        if (sc != null)
            sc.setHeaderBytes(BitStuff.intBytes(dye));
    }

    /**
     * Returns -1 when the dye child is missing or its header is not exactly four bytes; otherwise
     * it rebuilds the int from those four bytes.
     */
    public int getDyeCommand() {
        int dye = -1;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DYE_COMMAND, false);
        if (sc != null) {
            final byte[] header = sc.getHeaderBytes();
            if ((header != null) && (header.length == 4))
                dye = BitStuff.encodeIntValue(header);
        }
        return dye;
    }

    /**
     * Casts the unit to short before storing it, so only the low 16 bits survive. For example,
     * 70000 is stored as 4464 (70000 minus 65536).
     */
    public void setStandardUnit(final int unit) {
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_UNIT, true);
        if (sc != null)
            sc.setHeaderBytes(BitStuff.shortBytes((short) unit));
    }

    /**
     * Returns -1 unless the unit child has exactly two header bytes.
     */
    public int getStandardUnit() {
        int unit = -1;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_UNIT, false);
        if (sc != null) {
            final byte[] header = sc.getHeaderBytes();
            if ((header != null) && (header.length == 2))
                unit = BitStuff.encodeShortValue(header);
        }
        return unit;
    }

    public void setStandardValue(final float val) {
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_VALUE, true);
        if (sc != null)
            sc.setHeaderBytes(BitStuff.intBytes(Float.floatToIntBits(val)));
    }

    /**
     * Stores the float as its IEEE 754 bit pattern in four bytes, for example 1.0f as 0x3F800000,
     * and reverses this on read. When the child is missing or its header is not four bytes, the
     * result is 0, not -1.
     */
    public float getStandardValue() {
        float value = 0;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_STANDARD_VALUE, false);
        if (sc != null) {
            final byte[] header = sc.getHeaderBytes();
            if ((header != null) && (header.length == 4))
                value = Float.intBitsToFloat(BitStuff.encodeIntValue(header));
        }
        return value;
    }

    protected boolean isUnique() {
        return false;
    }

    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if ((sig == SIGNATURE_STANDARD_VALUE) || (sig == SIGNATURE_STANDARD_UNIT) || (sig == SIGNATURE_DYE_COMMAND))
            sub = new StorableComponent(sig, this);

        return sub;
    }

    /**
     * Skips the stored child count; returns 2 to match storeHeader.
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
