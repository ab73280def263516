package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Template component
 * 
 */
public class SDSGlobalComplexComponent extends StorableComponent
{
    /**
     * Each value below is kept as a child component tagged with one of these four-character
     * signatures, and its header bytes hold the value. This component's own header holds only a
     * two-byte child count.
     */
    public static final int SIGNATURE = BitStuff.encodeIntValue("GLBL"); // $NON-NLS-1$
    public static final int SIGNATURE_VERSION = BitStuff.encodeIntValue("VERS"); // $NON-NLS-1$
    public static final int SIGNATURE_COMMENT = BitStuff.encodeIntValue("COMM"); // $NON-NLS-1$
    public static final int SIGNATURE_PCR_VOL = BitStuff.encodeIntValue("PCRV"); // $NON-NLS-1$
    public static final int SIGNATURE_QUENCHER_IDX = BitStuff.encodeIntValue("QIDX"); // $NON-NLS-1$
    public static final int SIGNATURE_REFERENCE_IDX = BitStuff.encodeIntValue("RIDX"); // $NON-NLS-1$
    public static final int SIGNATURE_CURRENT_DYE = BitStuff.encodeIntValue("CDYE"); // $NON-NLS-1$
    public static final int SIGNATURE_UNIT = BitStuff.encodeIntValue("UOMC"); // $NON-NLS-1$
    public static final int SIGNATURE_FAST_READ = BitStuff.encodeIntValue("FTRD"); // $NON-NLS-1$
    public static final int SIGNATURE_DARK_CURRENT_SUBSTRACT = BitStuff.encodeIntValue("DRKS"); // $NON-NLS-1$
    public static final int SIGNATURE_ALLELE_1 = BitStuff.encodeIntValue("ADa1"); // $NON-NLS-1$
    public static final int SIGNATURE_ALLELE_2 = BitStuff.encodeIntValue("ADa2"); // $NON-NLS-1$
    public static final int SIGNATURE_PRE_READ_FLAG = BitStuff.encodeIntValue("PRER"); // $NON-NLS-1$
    public static final int SIGNATURE_POST_READ_FLAG = BitStuff.encodeIntValue("POSR"); // $NON-NLS-1$
    public static final int SIGNATURE_EXPOSURE_TIME = BitStuff.encodeIntValue("EXPO"); // $NON-NLS-1$
    public static final int SIGNATURE_LOG_TEXT = BitStuff.encodeIntValue("LOGT"); // $NON-NLS-1$

    // measurement unit codes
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
     * Filled from the header on load. storeHeader writes the live child count instead, so this
     * field never affects what is saved.
     */
    private int mStoredComponentCount = 0;

    public SDSGlobalComplexComponent(StorableComponent inParent)
    {
        super(SIGNATURE, inParent);
    }

    /**
     * Set the allele 1 index.
     * 
     * @param index Index of Allele 1.
     */
    public void setAllele1Index(int index)
    {
        // Setters pass true and use the result without a null check. Getters pass false and treat
        // null as "not set".
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_1, true);
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(index));
    }

    /**
     * Returns the allele 1 index, or -1 if not set.
     * 
     * @return Index of Allele 1. -1 if not set.
     */
    public int getAllele1Index()
    {
        // A missing child and a header of the wrong length both give -1, so a malformed value
        // looks the same as an unset one.
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_1, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            // Only an exact four-byte header is decoded. A two-byte value stored under this tag
            // reads as -1.
            if (b != null && b.length == 4)
            {
                // The unsigned 32-bit value is narrowed to int. Anything above Integer.MAX_VALUE
                // wraps negative, and 4294967295 comes back as -1, the same as "not set".
                idx = (int) BitStuff.decodeUnsignedIntValue(b);
            }
        }
        return idx;
    }

    /**
     * Set the allele 2 index.
     * 
     * @param index Index of Allele 2.
     */
    public void setAllele2Index(int index)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_2, true);
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(index));
    }

    /**
     * Returns the allele 2 index, or -1 if not set.
     * 
     * @return Index of Allele 2. -1 if not set.
     */
    public int getAllele2Index()
    {
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_ALLELE_2, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            // Same four-byte rule and int narrowing as allele 1.
            if (b != null && b.length == 4)
            {
                idx = (int) BitStuff.decodeUnsignedIntValue(b);
            }
        }
        return idx;
    }

    /**
     * Sets the experiment comment string.
     * 
     * @param inComment The comment string
     */
    public void setComment(String inComment)
    {
        StorableComponent newComment = getUniqueComponentBySignature(SIGNATURE_COMMENT, true);
        // String.getBytes uses the platform default charset. A null comment throws
        // NullPointerException before anything is stored.
        newComment.setHeaderBytes(inComment.getBytes().clone());
    }

    /**
     * Returns the comment string or null if not set.
     * 
     * @return The comment string.
     */
    public String getComment()
    {
        String comment = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COMMENT, false);
        if (sc != null)
        {
            // Decoded with the platform default charset, so non-ASCII text reads back unchanged
            // only when the writer and reader share that default.
            comment = new String(sc.getHeaderBytes());
        }
        return comment;
    }

    /**
     * Set the current dye index.
     * 
     * @param index Index of current dye.
     */
    public void setCurrentDyeIndex(int index)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CURRENT_DYE, true);
        // Stored as two bytes. The getter accepts only an exact two-byte header.
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(index));
    }

    /**
     * Returns the current dye index, or -1 if not set.
     * 
     * @return Index of current dye. -1 if not set.
     */
    public int getCurrentDyeIndex()
    {
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CURRENT_DYE, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            // Any header length other than 2 reports -1.
            if (b != null && b.length == 2)
            {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return idx;
    }

    /**
     * Set the exposure time index.
     * 
     * @param index Index of the exposure time modifier.
     */
    public void setExposureTime(int index)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_EXPOSURE_TIME, true);
        // Two-byte field, read back only from an exact two-byte header.
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(index));
    }

    /**
     * Returns the exposure time index, or -1 if not set.
     * 
     * @return Exposure time index. -1 if not set.
     */
    public int getExposureTime()
    {
        int et = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_EXPOSURE_TIME, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 2)
            {
                et = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return et;
    }

    /**
     * Sets the fast read flag.
     * 
     * @param flag true if fast read, false otherwise.
     */
    public void setFastRead(boolean flag)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_FAST_READ, true);
        byte[] b = new byte[1];
        // True is written as 0xFF and false as 0x00.
        b[0] = (byte) (flag ? -1 : 0);
        sc.setHeaderBytes(b);
    }

    /**
     * Returns true if the fast read mode flag is set to true.
     * 
     * @return true if fast read mode, false otherwise.
     */
    public boolean isFastRead()
    {
        // An absent flag reads as false, so "unset" and "explicitly false" cannot be told apart.
        boolean fastRead = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_FAST_READ, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1)
            {
                // Any non-zero byte counts as true, so 0x01 reads as true just as 0xFF does.
                fastRead = b[0] != 0;
            }
        }
        return fastRead;
    }

    /**
     * Sets the log text string.
     * 
     * @param inComment The log text string
     */
    public void setLogText(String inComment)
    {
        StorableComponent newComment = getUniqueComponentBySignature(SIGNATURE_LOG_TEXT, true);
        // Same encoding as the comment: platform default charset, and a null argument throws.
        newComment.setHeaderBytes(inComment.getBytes().clone());
    }

    /**
     * Returns the log text string or null if not set.
     * 
     * @return The log text string.
     */
    public String getLogText()
    {
        String comment = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LOG_TEXT, false);
        if (sc != null)
        {
            // Decoded with the platform default charset, as in getComment.
            comment = new String(sc.getHeaderBytes());
        }
        return comment;
    }

    /**
     * Set the measurement unit code. Value must be one of the UNIT... fields of this class.
     * 
     * @param index Measurement unit index.
     */
    public void setMeasurementUnit(int index)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_UNIT, true);
        // The value is not checked against the UNIT_ constants. Any value goes into the two-byte
        // header.
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(index));
    }

    /**
     * Returns the measurement unit index, or -1 if not set.
     * 
     * @return Index of measurement unit code. -1 if not set.
     */
    public int getMeasurementUnit()
    {
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_UNIT, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 2)
            {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return idx;
    }

    /**
     * Sets the PCR volume
     */
    public void setPCRVolume(int inVolume)
    {
        StorableComponent newVersion = getUniqueComponentBySignature(SIGNATURE_PCR_VOL, true);
        // Two bytes here, while version and allele indices use four.
        newVersion.setHeaderBytes(BitStuff.unsignedShortBytes(inVolume));
    }

    /**
     * Returns the PCR volume experiment or -1 if not set.
     * 
     * @return The PCR volume, -1 if not set.
     */
    public int getPCRVolume()
    {
        int volume = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PCR_VOL, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 2)
            {
                volume = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return volume;
    }

    public SDSPlateTypeComponent getPlateTypeComponent()
    {
        // Returns null when no plate type child was loaded or created.
        return (SDSPlateTypeComponent) getUniqueComponentBySignature(SDSPlateTypeComponent.SIGNATURE, false);
    }

    /**
     * Sets the post read flag.
     * 
     * @param flag true if post read is on, false otherwise.
     */
    public void setPostRead(boolean flag)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_POST_READ_FLAG, true);
        byte[] b = new byte[1];
        // Same encoding as setFastRead: 0xFF for true, 0x00 for false.
        b[0] = (byte) (flag ? -1 : 0);
        sc.setHeaderBytes(b);
    }

    /**
     * Returns true if the post read flag is set to true.
     * 
     * @return true if the post read flag is set to true. False otherwise.
     */
    public boolean isPostRead()
    {
        boolean pr = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_POST_READ_FLAG, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1)
            {
                // Non-zero reads as true. A missing or wrong-length header reads as false.
                pr = b[0] != 0;
            }
        }
        return pr;
    }

    /**
     * Sets the pre read flag.
     * 
     * @param flag true if pre read is on, false otherwise.
     */
    public void setPreRead(boolean flag)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PRE_READ_FLAG, true);
        byte[] b = new byte[1];
        b[0] = (byte) (flag ? -1 : 0);
        sc.setHeaderBytes(b);
    }

    /**
     * Returns true if the pre read flag is set to true.
     * 
     * @return true if the pre read flag is set to true. False otherwise.
     */
    public boolean isPreRead()
    {
        boolean pr = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_PRE_READ_FLAG, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1)
            {
                // Same reading rule as isPostRead.
                pr = b[0] != 0;
            }
        }
        return pr;
    }

    /**
     * Sets the quencher index
     * 
     * @param index Index of the quencher
     */
    public void setQuencherIndex(int index)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_QUENCHER_IDX, true);
        // Two-byte field, like the reference index.
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(index));
    }

    /**
     * Returns the quencher index, or -1 if not set.
     * 
     * @return Index of the quencher.
     */
    public int getQuencherIndex()
    {
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_QUENCHER_IDX, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            // Any header length other than 2 reports -1.
            if (b != null && b.length == 2)
            {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return idx;
    }

    /**
     * Sets the reference dye index
     * 
     * @param index Index of the reference dye
     */
    public void setReferenceIndex(int index)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_REFERENCE_IDX, true);
        sc.setHeaderBytes(BitStuff.unsignedShortBytes(index));
    }

    /**
     * Returns the reference dye index, or -1 if not set.
     * 
     * @return Index of the reference dye.
     */
    public int getReferenceIndex()
    {
        int idx = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_REFERENCE_IDX, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 2)
            {
                idx = BitStuff.decodeUnsignedShortValue(b);
            }
        }
        return idx;
    }

    /**
     * Sets the substract dark current flag.
     * 
     * @param flag true to substract dark current, false otherwise.
     */
    public void setSubstractDarkCurrent(boolean flag)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DARK_CURRENT_SUBSTRACT, true);
        byte[] b = new byte[1];
        // Flag encoding matches the other boolean fields.
        b[0] = (byte) (flag ? -1 : 0);
        sc.setHeaderBytes(b);
    }

    /**
     * Returns true if dark current substraction flag set; false otherwise. False if not yet set.
     * 
     * @return true if dark current substraction activated, false otherwise.
     */
    public boolean isSubstractDarkCurrent()
    {
        boolean dc = false;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_DARK_CURRENT_SUBSTRACT, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 1)
            {
                dc = b[0] != 0;
            }
        }
        return dc;
    }

    /**
     * Sets the software version
     * 
     * @param inVersion The software version
     */
    public void setVersion(long inVersion)
    {
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_VERSION, true);
        // Takes a long so the full unsigned 32-bit range fits in the four-byte header.
        sc.setHeaderBytes(BitStuff.unsignedIntBytes(inVersion));
    }

    /**
     * Returns the software version, or -1 if not set.
     * 
     * @return The software version.
     */
    public long getVersion()
    {
        // Returned as long, so a stored 4294967295 stays positive here, unlike the int allele
        // getters.
        long version = -1;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_VERSION, false);
        if (sc != null)
        {
            byte[] b = sc.getHeaderBytes();
            if (b != null && b.length == 4)
            {
                version = BitStuff.decodeUnsignedIntValue(b);
            }
        }
        return version;
    }

    @Override
    protected StorableComponent createComponentSelf(int sig)
    {
        // Signatures not listed give null. A new SIGNATURE_ constant must be added to this list as
        // well.
        StorableComponent sub = null;
        if (sig == SDSPlateTypeComponent.SIGNATURE)
        {
            sub = new SDSPlateTypeComponent(this);
        }
        else if (sig == SIGNATURE_VERSION || sig == SIGNATURE_COMMENT || sig == SIGNATURE_PCR_VOL || sig == SIGNATURE_QUENCHER_IDX
                || sig == SIGNATURE_REFERENCE_IDX || sig == SIGNATURE_CURRENT_DYE || sig == SIGNATURE_UNIT || sig == SIGNATURE_FAST_READ
                || sig == SIGNATURE_DARK_CURRENT_SUBSTRACT || sig == SIGNATURE_ALLELE_1 || sig == SIGNATURE_ALLELE_2
                || sig == SIGNATURE_PRE_READ_FLAG || sig == SIGNATURE_POST_READ_FLAG || sig == SIGNATURE_EXPOSURE_TIME
                || sig == SIGNATURE_LOG_TEXT)
        {
            // Plain components are enough because each value lives entirely in the child's header
            // bytes.
            sub = new StorableComponent(sig, this);
        }
        return sub;
    }

    @Override
    protected int loadHeader(InputStream is, int componentSize) throws IOException
    {
        // The return value is the number of header bytes consumed, so it must match the two bytes
        // read.
        mStoredComponentCount = IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    @Override
    protected int storeHeader(OutputStream os) throws IOException
    {
        // Writes the current child count, not the count read at load.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }
}
