/*
 * Models one cell as a tree of child components. Each simple property (row, column, in-use flag,
 * name, description) lives in the header bytes of its own child, which is keyed by a
 * four-character signature. Copy-number and control data hang below in their own list components.
 * Setters pass true and getters pass false to getUniqueComponentBySignature, and the getters treat
 * a null result as "not stored" and fall back to a default. The component's own two-byte header
 * only records how many children it has.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SDSCellComplexComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("CELL");

    public static final int SIGNATURE_ROW = BitStuff.encodeIntValue("ROWN");
    public static final int SIGNATURE_COLUMN = BitStuff.encodeIntValue("COLN");
    public static final int SIGNATURE_IN_USE = BitStuff.encodeIntValue("HDAT");
    public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("NAME");
    public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");

    public SDSCellComplexComponent(final StorableComponent parent) {
        super(SIGNATURE, parent);
    }

    /**
     * Writes the column as two unsigned-short bytes, replacing whatever header the column child
     * held before.
     */
    public void setCol(final int col) {
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLUMN, true);
        if (sc != null)
            sc.setHeaderBytes(BitStuff.unsignedShortBytes(col));
    }

    /**
     * Returns -1 when there is no column child or when its header is not exactly two bytes.
     * Otherwise it decodes the unsigned short, so a column stored by setCol(5) reads back as 5.
     */
    public int getCol() {
        int col = -1;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLUMN, false);
        if (sc != null) {
            final byte[] header = sc.getHeaderBytes();
            if ((header != null) && (header.length == 2))
                col = BitStuff.decodeUnsignedShortValue(header, 0);
        }
        return col;
    }

    public StorableComponent[] getControlsComplexArray() {
        return getComponentsBySignature(SDSControlsComplexComponent.SIGNATURE);
    }

    /**
     * Reaches the copy-number entries through the intermediate list child, and returns null rather
     * than an empty array when that list is absent.
     */
    public StorableComponent[] getCopyNumberComplexArray() {
        final SDSCopyNumberListComplexComponent copyList =
                (SDSCopyNumberListComplexComponent) getUniqueComponentBySignature(
                        SDSCopyNumberListComplexComponent.SIGNATURE, false);
        return copyList == null ? null : copyList.getCopyNumberComplexComponentArray();
    }

    /**
     * Stores the string's bytes in the platform default charset, the same charset getDescription
     * uses to rebuild it. A null description throws NullPointerException at getBytes.
     */
    public void setDescription(final String inDescription) {
        final StorableComponent newDesc =
                getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, true);
        newDesc.setHeaderBytes(inDescription.getBytes().clone());
    }

    /**
     * Returns null when no description child exists.
     */
    public String getDescription() {
        String desc = null;
        final StorableComponent sc =
                getUniqueComponentBySignature(SIGNATURE_DESCRIPTION, false);
        if (sc != null)
            desc = new String(sc.getHeaderBytes());
        return desc;
    }

    /**
     * Encodes the flag as a single byte, 1 for true and 0 for false.
     */
    public void setInUse(final boolean flag) {
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_IN_USE, true);
        if (sc != null) {
            final byte[] header = new byte[1];
            header[0] = (byte) (flag ? 1 : 0);
            sc.setHeaderBytes(header);
        }
    }

    /**
     * Defaults to true. Only a one-byte header holding 0 gives false, so a missing child, or a
     * header of any other length, reads as in use.
     */
    public boolean isInUse() {
        boolean inUse = true;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_IN_USE, false);
        if (sc != null) {
            final byte[] header = sc.getHeaderBytes();
            if ((header != null) && (header.length == 1))
                inUse = header[0] != 0;
        }
        return inUse;
    }

    /**
     * Uses the same default-charset byte encoding as setDescription. getName decodes it the same
     * way and returns null when no name child exists.
     */
    public void setName(final String inName) {
        final StorableComponent newName = getUniqueComponentBySignature(SIGNATURE_NAME, true);
        newName.setHeaderBytes(inName.getBytes().clone());
    }

    public String getName() {
        String name = null;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_NAME, false);
        if (sc != null)
            name = new String(sc.getHeaderBytes());
        return name;
    }

    public void setRow(final int row) {
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ROW, true);
        if (sc != null)
            sc.setHeaderBytes(BitStuff.unsignedShortBytes(row));
    }

    /**
     * Follows the same rule as getCol: -1 unless a two-byte header is present, so a row stored by
     * setRow(3) reads back as 3.
     */
    public int getRow() {
        int row = -1;
        final StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ROW, false);
        if (sc != null) {
            final byte[] header = sc.getHeaderBytes();
            if ((header != null) && (header.length == 2))
                row = BitStuff.decodeUnsignedShortValue(header, 0);
        }
        return row;
    }

    protected boolean isUnique() {
        return false;
    }

    /**
     * Maps each known signature to a child type. The five simple fields become plain
     * StorableComponent instances whose headers the accessors above read and write. The
     * copy-number list and controls signatures get their own classes, and any other signature
     * yields null.
     */
    protected StorableComponent createComponentSelf(final int sig) {
        StorableComponent sub = null;
        if ((sig == SIGNATURE_ROW) || (sig == SIGNATURE_COLUMN) || (sig == SIGNATURE_IN_USE) || (sig == SIGNATURE_NAME) || (sig == SIGNATURE_DESCRIPTION))
            sub = new StorableComponent(sig, this);
        else if (sig == SDSCopyNumberListComplexComponent.SIGNATURE)
            sub = new SDSCopyNumberListComplexComponent(this);
        else if (sig == SDSControlsComplexComponent.SIGNATURE)
            sub = new SDSControlsComplexComponent(this);

        return sub;
    }

    /**
     * Reads and discards the stored child count, then returns 2 to match the two bytes storeHeader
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
