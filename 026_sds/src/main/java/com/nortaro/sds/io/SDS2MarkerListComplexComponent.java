/*
 * Keeps a list of markers as MARK children and converts between them and Marker objects. addMarker
 * creates a new marker child and copies each Marker property into it. getMarker and getMarkers
 * copy the twelve properties back out into fresh Marker objects. getMarkerInstanceList hands out
 * the stored components themselves, and getMarkerList returns only their names. The header is a
 * two-byte child count, written on save and skipped on load.
 */
package com.nortaro.sds.io;

import com.nortaro.sds.global.Marker;
import com.nortaro.sds.tools.BitStuff;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This component can be used to serialize a list of markers into a SDS component data structure.
 */
public class SDS2MarkerListComplexComponent extends StorableComponent {
    public static final int SIGNATURE = BitStuff.encodeIntValue("MRKL");

    public SDS2MarkerListComplexComponent(StorableComponent inParent) {
        super(SIGNATURE, inParent);
    }

    public Marker getMarker(String markerName) {
        // A null array means there are no marker children, and null is returned.
        StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
        if (compArray != null) {
            // Scans linearly in stored order, and the first marker with an equal name wins, so a
            // later duplicate name is never returned here.
            for (int i = 0; i < compArray.length; i++) {
                SDS2MarkerComplexComponent m = (SDS2MarkerComplexComponent) compArray[i];
                if (m.getName().equals(markerName)) {
                    // Builds a fresh Marker holding copies of each property, so changes to it do
                    // not touch the stored component.
                    Marker mark = new Marker();
                    mark.setName(m.getName());
                    mark.setAlleleX(m.getAlleleX());
                    mark.setAlleleY(m.getAlleleY());
                    mark.setDescription(m.getDescription());
                    mark.setComments(m.getComments());
                    mark.setOwner(m.getOwner());
                    mark.setCreationDate(m.getCreationDate());
                    mark.setModificationDate(m.getModificationDate());
                    mark.setColor(m.getColor());
                    mark.setAlleleXBase(m.getAlleleXBase());
                    mark.setAlleleYBase(m.getAlleleYBase());
                    mark.setAssayID(m.getAssayID());
                    return mark;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public Enumeration getMarkerInstanceList() {
        Vector v = new Vector();
        StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                // Returns the components themselves, so calling their setters edits the stored
                // list directly.
                v.addElement((SDS2MarkerComplexComponent) compArray[i]);
            }
        }
        return v.elements();
    }

    public Enumeration getMarkerList() {
        Vector v = new Vector();
        StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
        if (compArray != null) {
            for (int i = 0; i < compArray.length; i++) {
                // An entry is null for a marker whose name was never set.
                v.addElement(((SDS2MarkerComplexComponent) compArray[i]).getName());
            }
        }
        return v.elements();
    }

    public Marker[] getMarkers() {
        StorableComponent[] compArray = getComponentsBySignature(SDS2MarkerComplexComponent.SIGNATURE);
        // A null array from the lookup gives an empty result array, never null.
        Marker[] mrkArray = new Marker[ compArray==null? 0 : compArray.length ];
        for (int i = 0; i < mrkArray.length; i++) {
            SDS2MarkerComplexComponent m = (SDS2MarkerComplexComponent) compArray[i];
            Marker mark = new Marker();
            mrkArray[i] = mark;
            
            mark.setName(m.getName());
            mark.setAlleleX(m.getAlleleX());
            mark.setAlleleY(m.getAlleleY());
            mark.setDescription(m.getDescription());
            mark.setComments(m.getComments());
            mark.setOwner(m.getOwner());
            mark.setCreationDate(m.getCreationDate());
            mark.setModificationDate(m.getModificationDate());
            mark.setColor(m.getColor());
            mark.setAlleleXBase(m.getAlleleXBase());
            mark.setAlleleYBase(m.getAlleleYBase());
            mark.setAssayID(m.getAssayID());
        }
        return mrkArray;
    }
    public void addMarker(Marker marker) {
        // Creates a new marker child without checking for an existing one with the same name. Null
        // string properties leave no child and null dates are skipped, so both read back as null.
        SDS2MarkerComplexComponent sc = (SDS2MarkerComplexComponent) createComponent(SDS2MarkerComplexComponent.SIGNATURE);
        sc.setName(marker.getName());
        sc.setAlleleX(marker.getAlleleX());
        sc.setAlleleY(marker.getAlleleY());
        sc.setDescription(marker.getDescription());
        sc.setComments(marker.getComments());
        sc.setOwner(marker.getOwner());
        sc.setColor(marker.getColor());
        sc.setCreationDate(marker.getCreationDate());
        sc.setModificationDate(marker.getModificationDate());
        sc.setAlleleXBase(marker.getAlleleXBase());
        sc.setAlleleYBase(marker.getAlleleYBase());
        sc.setAssayID(marker.getAssayID());
    }

    protected StorableComponent createComponentSelf(int sig) {
        StorableComponent sub = null;

        // Only MARK children are accepted; other signatures yield null.
        if (sig == SDS2MarkerComplexComponent.SIGNATURE) {
            sub = new SDS2MarkerComplexComponent(this);
        }
        return sub;
    }    
    /**
     * Reads the component header from the input stream.
     */
    protected int loadHeader(InputStream is, int componentSize) throws IOException {
        // The child count is read and dropped, and 2 bytes are reported consumed.
        IOStreamUtil.readUnsignedShort(is);
        return 2;
    }

    /**
     * Stores the component header to the output stream.
     */
    protected int storeHeader(OutputStream os) throws IOException {
        // Writes the number of children currently held, which is 2 header bytes.
        IOStreamUtil.writeUnsignedShort(os, getComponentCount());
        return 2;
    }
}
