package com.nortaro.watt.model.study;

import com.nortaro.sds.study.shared.SimplePlateResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A plate result holding the well results of a plate.
 */
public class RQPlateResult extends SimplePlateResult { 		
    private static final String CLASS_NAME = RQPlateResult.class.getName();
    private static final boolean DEBUG = false;
    private static final boolean CHECK = false;
    private static final Logger log = Logger.getLogger(CLASS_NAME);
    private static final String PROP_PLATE = "plate";
    private static final String PROP_WELLS = "wells";
    // Underlying container of the wells.    
    protected List<WattWellResult> mWells;

    /**
     * Create a PlateResult with a given name.
     */
    public RQPlateResult(String aName) {
        super(aName);
    }
        
    public double getCtAvg() {
        // Always NaN, as is getCtStandardError; no plate-level Ct is computed here.
        return Double.NaN;
    }
    
    public double getCtStandardError() {
        return Double.NaN;
    }

    /** Replaces all wells with
     * the given collection of wells.
     */
    public void setWells(List<WattWellResult> aCollection) {
        // Checked only with assertions enabled. The caller's list is stored itself, so later
        // changes to it show up in this plate.
        assert(aCollection != null) : "collection cannot be null."; //$NON-NLS-1$
        if (aCollection != mWells) {
            mWells = aCollection;
        }
    }
    
    /** Returns the list of wells of this plate, creating it if needed.
     */
   public List<WattWellResult> getList() {
     // Created lazily, so getList never returns null and callers may add to it directly.
     if (mWells == null) {
       mWells = new ArrayList<WattWellResult>();  
     }
       return mWells;
    }
    
    public Collection<String> getProbeNames() {
        Collection<String> result = new HashSet<String>();
        for (WattWellResult myResult : getList()) {
            // Null wells are skipped with a warning instead of adding null to the name set.
            if (myResult != null) {
                result.add(myResult.getProbeName());
            } else {
                log.warn("null probe name encountered.");
            }
       }
       return result;
    }
    
    public Collection<String> getSampleNames() {
         Collection<String> result = new HashSet<String>();
         for (WattWellResult myResult : getList()) {
             if (myResult != null) {
                 result.add(myResult.getSampleName());
             } else {
                 log.warn("null probe name encountered.");
             }
        }
        return result;
    }
    
    /** Adds the well result to the plate result.
     */
    public boolean add(WattWellResult aWell) {
        assert(aWell != null) : "well cannot be null."; //$NON-NLS-1$
        boolean result = false;
        // Uses contains, so a well equal to one already present is not added and false is
        // returned. Each add scans the whole list.
        if (!getList().contains(aWell)) {
            result = getList().add(aWell);
        }
        
        return result;
    }

    @Override
    public int hashCode() {
        // Based only on the mutable well list, not the name. Adding wells changes the hash, so a
        // plate inside a hash collection should not be modified.
        return getList().hashCode();
    }

    /** Returns true if the given object is an RQPlateResult
      * with an equal list of wells. 
     */
    @Override
    public boolean equals(Object aObject) {
        if (this == aObject) {
            return true;
        }
        if (aObject instanceof RQPlateResult) {              
                RQPlateResult other = (RQPlateResult) aObject;
                // Two plates with different names but equal well lists are equal.
                return getList().equals(other.getList());  
        }
        return false;
    }
    
    
    
}
