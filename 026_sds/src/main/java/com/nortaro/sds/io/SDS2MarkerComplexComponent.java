/*
 * Stores one marker's properties as children of a "MARK" component, one child per four-character
 * signature. String properties go through setProperty and getProperty, which write and read the
 * default-charset bytes of the child's header; a null string removes the child. Color is kept as
 * three RGB bytes, and each of the two dates as four bytes encoded by BitStuff. Several markers
 * can sit under one parent, and the header carries a two-byte child count that is written on save
 * but discarded on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.tools.BitStuff;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * This saves one single marker information.
 */
public class SDS2MarkerComplexComponent extends StorableComponent {
    /**
     * Signature of the marker itself; the marker list finds its children by this value.
     */
    public static final int SIGNATURE = BitStuff.encodeIntValue("MARK");
    public static final int SIGNATURE_NAME = BitStuff.encodeIntValue("MRKN");
    public static final int SIGNATURE_ALLELE_X = BitStuff.encodeIntValue("ALLX");
    public static final int SIGNATURE_ALLELE_X_BASE = BitStuff.encodeIntValue("ALXB");
    public static final int SIGNATURE_ALLELE_Y = BitStuff.encodeIntValue("ALLY");
    public static final int SIGNATURE_ALLELE_Y_BASE = BitStuff.encodeIntValue("ALYB");
    public static final int SIGNATURE_ASSAY_ID = BitStuff.encodeIntValue("ASID");
    public static final int SIGNATURE_DESCRIPTION = BitStuff.encodeIntValue("DESC");
    public static final int SIGNATURE_COMMENTS = BitStuff.encodeIntValue("COMT");
    public static final int SIGNATURE_COLOR = BitStuff.encodeIntValue("COLR");
    public static final int SIGNATURE_LASTMODIFIED = BitStuff.encodeIntValue("DATM");
    public static final int SIGNATURE_CREATIONDATE = BitStuff.encodeIntValue("DATC");
    public static final int SIGNATURE_OWNER = BitStuff.encodeIntValue("OWNR");

    public SDS2MarkerComplexComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public void setAlleleX(String name) {
        setProperty(SIGNATURE_ALLELE_X, name);
    }

    public String getAlleleX() {
        return getProperty(SIGNATURE_ALLELE_X);
    }

    public void setAlleleY(String name) {
        setProperty(SIGNATURE_ALLELE_Y, name);
    }

    public String getAlleleY() {
        return getProperty(SIGNATURE_ALLELE_Y);
    }

    public void setAlleleYBase(String name) {
        setProperty(SIGNATURE_ALLELE_Y_BASE, name);
    }

    public String getAlleleYBase() {
        return getProperty(SIGNATURE_ALLELE_Y_BASE);
    }

    public void setAlleleXBase(String name) {
        setProperty(SIGNATURE_ALLELE_X_BASE, name);
    }

    public String getAlleleXBase() {
        return getProperty(SIGNATURE_ALLELE_X_BASE);
    }

    public void setAssayID(String name) {
        setProperty(SIGNATURE_ASSAY_ID, name);
    }

    public String getAssayID() {
        return getProperty(SIGNATURE_ASSAY_ID);
    }

    public void setColor(Color c) {
        // Creates the COLR child if needed and overwrites it with three bytes in red, green, blue
        // order. Alpha is not stored.
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLOR, true);
        if (sc != null) {
            byte[] rgb = new byte[3];
            rgb[0] = BitStuff.encodeUnsignedByteValue(c.getRed());
            rgb[1] = BitStuff.encodeUnsignedByteValue(c.getGreen());
            rgb[2] = BitStuff.encodeUnsignedByteValue(c.getBlue());
            sc.setHeaderBytes(rgb);
        }
    }

    public Color getColor() {
        // Red is the result when no color child exists.
        Color c = Color.red;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_COLOR, false);
        if (sc != null) {
            byte[] rgb = sc.getHeaderBytes();
            // Reads the first three bytes without checking the length, decoding each as unsigned.
            c = new Color(
                BitStuff.decodeUnsignedByteValue(rgb[0]),
                BitStuff.decodeUnsignedByteValue(rgb[1]),
                BitStuff.decodeUnsignedByteValue(rgb[2])
            );
        }
        return c;
    }

    public void setComments(String name) {
        setProperty(SIGNATURE_COMMENTS, name);
    }

    public String getComments() {
        return getProperty(SIGNATURE_COMMENTS);
    }

    public void setCreationDate(Date d) {
        // A null date returns early and leaves any stored date untouched, unlike a null string
        // property, which removes its child.
        if (d == null) return;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CREATIONDATE, true);
        if (sc != null) {
            // A date takes four header bytes, filled from offset 0 by BitStuff.encodeDateValue.
            byte[] headerBytes = new byte[4];
            BitStuff.encodeDateValue(d, headerBytes, 0);
            sc.setHeaderBytes(headerBytes);
        }
    }

    public Date getCreationDate() {
        Date d = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_CREATIONDATE, false);
        if (sc != null) {
            // Null is returned only when no DATC child exists; otherwise the stored bytes are
            // decoded from offset 0.
            d = BitStuff.decodeDateValue(sc.getHeaderBytes(), 0);
        }
        return d;        
    }

    public void setDescription(String name) {
        setProperty(SIGNATURE_DESCRIPTION, name);
    }

    public String getDescription() {
        return getProperty(SIGNATURE_DESCRIPTION);
    }

    public void setModificationDate(Date d) {
        if (d == null) return;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LASTMODIFIED, true);
        if (sc != null) {
            byte[] headerBytes = new byte[4];
            BitStuff.encodeDateValue(d, headerBytes, 0);
            sc.setHeaderBytes(headerBytes);
        }
    }

    public Date getModificationDate() {
        Date d = null;
        StorableComponent sc = getUniqueComponentBySignature(SIGNATURE_LASTMODIFIED, false);
        if (sc != null) {
            d = BitStuff.decodeDateValue(sc.getHeaderBytes(), 0);
        }
        return d;        
    }

    public void setName(String name) {
        setProperty(SIGNATURE_NAME, name);
    }

    public String getName() {
        return getProperty(SIGNATURE_NAME);
    }

    public void setOwner(String name) {
        setProperty(SIGNATURE_OWNER, name);
    }

    public String getOwner() {
        return getProperty(SIGNATURE_OWNER);
    }

    /**
     * Answers false so this component is not treated as unique, since a marker list holds several
     * MARK children.
     */
    protected boolean isUnique() {
        return false;
    }


    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;

        // Accepts every signature the accessors use; unknown signatures yield null.
        if (sig == SIGNATURE_NAME 
            || sig == SIGNATURE_ALLELE_X 
            || sig == SIGNATURE_ALLELE_Y
            || sig == SIGNATURE_DESCRIPTION
            || sig == SIGNATURE_COMMENTS
            || sig == SIGNATURE_COLOR
            || sig == SIGNATURE_LASTMODIFIED
            || sig == SIGNATURE_CREATIONDATE
            || sig == SIGNATURE_OWNER
            || sig == SIGNATURE_ALLELE_X_BASE
            || sig == SIGNATURE_ALLELE_Y_BASE
            || sig == SIGNATURE_ASSAY_ID) {
            sub = new StorableComponent(sig, this);
        }
        return sub;
    }    

    /**
     * Reads the component header from the input stream.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // The stored child count is read only to advance the stream and is then discarded. Reports
        // 2 bytes consumed.
        IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    /**
     * Stores the component header to the output stream.
     */
    protected int storeHeader(OutputStream os) throws IOException {
        // Writes the live child count, which is the two bytes loadHeader skips.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }

    private void setProperty(int sig, String name) {
        // A null value removes every child with this signature, so getProperty then returns null.
        if (name == null) {
            removeAllSubComponentsForSignature(sig);
        } else {
            StorableComponent sc = getUniqueComponentBySignature(sig, true);
            if (sc != null) {
                // getBytes encodes with the platform default charset, which new String in
                // getProperty also uses.
                sc.setHeaderBytes(name.getBytes().clone());
            }
        }
    }

    private String getProperty(int sig) {
        String name = null;
        StorableComponent sc = getUniqueComponentBySignature(sig, false);
        if (sc != null) {
            name = new String(sc.getHeaderBytes());
        }
        return name;
    }
}
