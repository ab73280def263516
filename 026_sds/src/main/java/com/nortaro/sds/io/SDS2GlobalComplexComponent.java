/*
 * Holds experiment-wide settings as children of a "GLBL" component, with each setting in the
 * header bytes of its own child keyed by a four-character signature. Setters fetch or create the
 * child for a signature and overwrite its bytes. Getters fetch without creating and decode the
 * bytes. When the child is missing or its bytes have the wrong length, getters fall back to -1,
 * false, null or "". During loading, createComponentSelf maps each signature read to a child
 * object, and the header holds a two-byte count of children.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores global experiment properties like a version, comments, etc.
 */
public class SDS2GlobalComplexComponent extends StorableComponent {
    /**
     * Signature of this component itself. The constants below key its property children, and each
     * one must also be listed in createComponentSelf, otherwise that method returns null for it.
     */
    public static final int SIGNATURE = BitStuff.encodeIntValue("GLBL");

    public static final int SIGNATURE_VERSION = BitStuff.encodeIntValue("VERS");
    public static final int SIGNATURE_COMMENT = BitStuff.encodeIntValue("COMM");
    public static final int SIGNATURE_PCR_VOL = BitStuff.encodeIntValue("PCRV");
    public static final int SIGNATURE_REFERENCE_NAME = BitStuff.encodeIntValue("RefN");
    public static final int SIGNATURE_UNIT = BitStuff.encodeIntValue("UOMC");
    public static final int SIGNATURE_FAST_READ = BitStuff.encodeIntValue("FTRD");
    public static final int SIGNATURE_DARK_CURRENT_SUBSTRACT = BitStuff.encodeIntValue("DRKS");
    public static final int SIGNATURE_PRE_READ_FLAG = BitStuff.encodeIntValue("PRER");
    public static final int SIGNATURE_POST_READ_FLAG = BitStuff.encodeIntValue("POSR");
    public static final int SIGNATURE_EXPOSURE_TIME = BitStuff.encodeIntValue("EXPO");

    public static final int SIGNATURE_LOG_TEXT = BitStuff.encodeIntValue("LOGT");
    public static final int SIGNATURE_OWNER = BitStuff.encodeIntValue("OWNR");

    /**
     * Codes written by setMeasurementUnit, which stores them in two bytes, so any code must fit an
     * unsigned short.
     */
    public static final int UNIT_COPY_NUMBER = 1;
    public static final int UNIT_MICRO_MOL = 3;
    public static final int UNIT_NANO_MOL = 4;
    public static final int UNIT_PICO_MOL = 5;
    public static final int UNIT_FEMTO_MOL = 6;
    public static final int UNIT_ATTO_MOL = 7;
    public static final int UNIT_MILLIGRAM = 9;
    public static final int UNIT_MICROGRAM = 10;
    public static final int UNIT_NANOGRAM = 11;
    public static final int UNIT_PICOGRAM = 12;
    public static final int UNIT_FEMTOGRAM = 13;

    /**
     * Child count read from the stream by loadHeader. storeHeader writes the live
     * getComponentCount() instead, so this value is not used when saving.
     */
    private int mStoredComponentCount = 0;

    public SDS2GlobalComplexComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public void setComment(String inComment) {
        // Passing true fetches the single COMM child, creating it when absent, so repeated calls
        // overwrite one comment instead of adding more.
        StorableComponent newComment = getUniqueComponentBySignature(SIGNATURE_COMMENT, true);
        // getBytes uses the platform default charset, as does new String in getComment. A null
        // argument throws NullPointerException here.
        newComment.setHeaderBytes(inComment.getBytes().clone());
    }

    /**
     * Accessor method to obtain comment, if any.
     */
    public String getComment() {
        String comment = null;
        // Passing false only looks the child up. A null result means no comment was set or loaded,
        // and null is returned.
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COMMENT, false);
        if (sc != null) {
            comment = new String(sc.getHeaderBytes());
        }
        return comment;
    }

    public void setExposureTime(int exposureTime) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_EXPOSURE_TIME, true);
        // Stored as exactly two bytes, the only length getExposureTime accepts.
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(exposureTime));
    }

    /**
     * Note this code returns -1 if the exposure time isnt set.
     */
    public int getExposureTime() {
        int et = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_EXPOSURE_TIME, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            // Any other length, for example a four-byte value, is ignored and the -1 default
            // stands.
            if (b != null && b.length == 2) {
                et = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return et;
    }

    public void setFastRead(boolean flag) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_FAST_READ, true);
        byte[] b = new byte[1];
        // Always one byte: 0xff for true and 0 for false.
        b[0] = (flag ? ((byte)0xff): 0);
        sc.setHeaderBytes(b);

    }

    public boolean isFastRead() {
        boolean fastRead = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_FAST_READ, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1) {
                // Any non-zero byte counts as set, so 0x01 read from a file is also true. A
                // missing child or a length other than one gives false.
                fastRead = (b[0] != 0);
            }
        }
        return fastRead;
    }

    public void setLogText(String inComment) {
        StorableComponent newComment = getUniqueComponentBySignature(SIGNATURE_LOG_TEXT, true);
        // Same layout as the comment: the default-charset bytes of the text, held in the LOGT
        // child's header.
        newComment.setHeaderBytes(inComment.getBytes().clone());
    }

    /**
     * Accessor method to obtain the log text, if any.
     */
    public String getLogText() {
        String comment = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LOG_TEXT, false);
        if (sc != null) {
            comment = new String(sc.getHeaderBytes());
        }
        return comment;
    }

    public void setMeasurementUnit(int unit) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_UNIT, true);
        // Callers are expected to pass a UNIT_ constant; for example, UNIT_NANO_MOL is written as
        // the unsigned short 4.
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(unit));
    }

    /**
     * Note this code returns -1 if the measurement unit isnt set.
     */
    public int getMeasurementUnit() {
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_UNIT, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            // When set, the raw stored code is returned, and it may be one that no UNIT_ constant
            // names.
            if (b != null && b.length == 2) {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return idx;
    }

    public void setOwner(String mOwner) {
        StorableComponent ownerComp = getUniqueComponentBySignature(SIGNATURE_OWNER, true);
        ownerComp.setHeaderBytes(mOwner.getBytes().clone());
    }

    public String getOwner() {
        // Unlike the other string getters, an absent owner yields an empty string rather than
        // null.
        String owner = "";
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_OWNER, false);
        if (sc != null) {
            owner = new String(sc.getHeaderBytes());
        }
        return owner;
    }

    public void setPCRVolume(int inVolume) {
        StorableComponent newVersion = getUniqueComponentBySignature(SIGNATURE_PCR_VOL, true);
        // The volume is held in two bytes, like exposure time and unit.
        newVersion.setHeaderBytes(BitStuff.unsignedShortBytes(inVolume));
    }

    /**
     * Accessor method to obtain the pcr volume.
     */
    public int getPCRVolume() {
        // -1 marks either an absent value or a stored value whose length is not two bytes.
        int volume = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PCR_VOL, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 2) {
                volume = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return volume;
    }

    public void setPostRead(boolean flag) {
        // Uses the same one-byte 0xff/0 flag encoding as fast read, and the pre-read and
        // dark-current setters do too.
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_POST_READ_FLAG, true);
        byte[] b = new byte[1];
        b[0] = (flag ? ((byte)0xff) : 0);
        sc.setHeaderBytes(b);
    }

    public boolean isPostRead() {
        boolean pr = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_POST_READ_FLAG, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1) {
                pr = b[0] != 0;
            }
        }
        return pr;
    }

    public void setPreRead(boolean flag) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PRE_READ_FLAG, true);
        byte[] b = new byte[1];
        b[0] = (flag ? ((byte)0xff) : 0);
        sc.setHeaderBytes(b);
    }

    public boolean isPreRead() {
        boolean pr = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PRE_READ_FLAG, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1) {
                pr = b[0] != 0;
            }
        }
        return pr;
    }

    public void setReferenceDye(String dyeName) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_REFERENCE_NAME, true);
        // Stores one byte per char by casting each char to byte, which keeps its low eight bits.
        // For example, "ROX" becomes three bytes, and characters above 0xFF lose their high bits.
        byte[] strBytes = new byte[dyeName.length()];
        for (int i = 0; i < strBytes.length; i++) {
            strBytes[i] = (byte) dyeName.charAt(i);
        }
        sc.setHeaderBytes(strBytes);

    }

    public String getReferenceDye() {
        String dyeName = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_REFERENCE_NAME, false);
        if (sc != null) {
            // Decoded with the platform default charset rather than by reversing the per-char cast
            // in setReferenceDye.
            dyeName = new String(sc.getHeaderBytes());
        }
        return dyeName;
    }

    public void setSubstractDarkCurrent(boolean flag) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DARK_CURRENT_SUBSTRACT, true);
        byte[] b = new byte[1];
        b[0] = (flag ? ((byte)0xff): 0);
        sc.setHeaderBytes(b);
    }

    public boolean isSubstractDarkCurrent() {
        boolean dc = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DARK_CURRENT_SUBSTRACT, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1) {
                dc = (b[0] != 0);
            }
        }
        return dc;
    }

    public void setVersion(long inVersion) {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_VERSION, true);
        // Written as four bytes, and getVersion reads it back only when exactly four bytes are
        // stored.
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(inVersion));
    }

    /**
     * Note this code returns -1 if the version isnt set.
     */
    public long getVersion() {
        // A long return type leaves room for the -1 marker beside any four-byte value.
        long version = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_VERSION, false);
        if (sc != null) {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 4) {
                version = BitStuff.decodeUnsignedIntValue(b);
            }
        }
        return version;
    }

    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;

        // Plate-type children get their own class, and each listed property signature gets a plain
        // StorableComponent that only carries header bytes. Any other signature yields null.
        if (sig == SDSPlateTypeComponent.SIGNATURE) {
            sub = new SDSPlateTypeComponent(this);
        } else if (sig == SIGNATURE_VERSION
            || sig == SIGNATURE_COMMENT
            || sig == SIGNATURE_PCR_VOL
            || sig == SIGNATURE_REFERENCE_NAME
            || sig == SIGNATURE_UNIT
            || sig == SIGNATURE_FAST_READ
            || sig == SIGNATURE_DARK_CURRENT_SUBSTRACT
            || sig == SIGNATURE_PRE_READ_FLAG
            || sig == SIGNATURE_POST_READ_FLAG
            || sig == SIGNATURE_EXPOSURE_TIME
            || sig == SIGNATURE_OWNER
            || sig == SIGNATURE_LOG_TEXT) {
            sub = new StorableComponent(sig, this);
        }
        return sub;
    }

    /**
     * Reads the component header from the input stream.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // Reads the two-byte child count and returns 2, the number of header bytes consumed.
        mStoredComponentCount = IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    /**
     * Stores the component header to the output stream.
     */
    protected int storeHeader(OutputStream os) throws IOException {
        // Writes the current child count, so children added or removed since loading are counted.
        // Returns the 2 bytes written.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }
}
