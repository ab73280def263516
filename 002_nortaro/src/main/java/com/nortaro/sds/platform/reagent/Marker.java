/*
 * Holds one marker: two alleles, library metadata, two concentrations and a set of analysis flags.
 * Setting the name or either allele renames that allele's detector to the marker name, then "-",
 * then the allele name. This renaming happens only once the marker name is set. The copy
 * constructor relies on that order by copying the alleles first and the name last. equals and
 * hashCode use only the name and the two alleles.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class Marker implements IMarker {



    private ABID mId;

    private IAllele mAllele1;

    private IAllele mAllele2;

    private String mName;

    private String mComments;

    private Date mLastModifiedDate;

    private String mOwner;

    private Date mCreatedOnDate;

    private Color mColor;

    private String mAssayID;

    private String mGeneName;

    /**
     * DNA concentration, read by getConcentration; defaults to 20.0.
     */
    private double concentration = 20.0;

    /**
     * Despite its name, this field backs the master concentration, which defaults to 2.0.
     */
    private double mConcentration = 2.0;

    /**
     * Insertion-ordered; adding a flag already present returns false and changes nothing.
     */
    private Set<IAnalysisFlag> mFlags = new LinkedHashSet<IAnalysisFlag>();

    /**
     * The name is still null here, so the detectors of the new empty alleles are not renamed.
     */
    public Marker() {

        mCreatedOnDate = new Date();
        mAllele1 = new Allele();
        mAllele2 = new Allele();
    }

    /**
     * Assigns fields directly, so no detector renaming happens and mCreatedOnDate stays null.
     */
    public Marker(String name, IAllele allele1, IAllele allele2) {
        mName = name;
        mAllele1 = allele1;
        mAllele2 = allele2;

    }

    /**
     * Concentrations and flags are not copied and keep their defaults; the date set by this() is
     * replaced by the source's.
     */
    public Marker(IMarker source) {
        this();  // alleles will be non-null but empty

        setId(source.getId());
        setAllele1(new Allele(source.getAllele1()));
        setAllele2(new Allele(source.getAllele2()));
        setComments(source.getComments());
        setGeneName(source.getGeneName());
        setAssayID(source.getAssayID());
        // Set after the alleles so that this call renames the detectors of both copied alleles.
        setName(source.getName());
        setOwner(source.getOwner());
        setColor(source.getColor());
        setCreatedOnDate(source.getCreatedOnDate());
        setLastModifiedDate(source.getLastModifiedDate());
    }


    public void setAllele1(IAllele allele1) {
        mAllele1 = allele1;

        updateDetectorName(allele1);
    }



    /**
     * Does nothing when the allele, its name, its detector or the marker name is null. For
     * example, marker "RS12" with allele "A" names the detector "RS12-A".
     */
    private void updateDetectorName(IAllele allele) {
        if (allele != null && allele.getName() != null) {
            IDetector det = allele.getDetector();  //get the detector for this allele

            if (det != null && getName() != null) {
                String detectorName = getName() + DELIMITER + allele.getName();

                try {
                    det.setName(detectorName);
                } catch (BusinessRuleViolationException e) {
                    // name rejected: trim the marker part so the detector name fits 100 characters
                    int detnameLen = 100;
                    String alleleNamePart = DELIMITER + allele.getName();
                    // Keeps 100 minus the suffix length: allele "A" gives suffix "-A", so the
                    // marker part is cut to 98 characters, for a 100-character detector name.
                    String trimmedMarkerName = getName().substring(0, detnameLen-alleleNamePart.length());

                    //Let it blow if needs to
                    detectorName = trimmedMarkerName + alleleNamePart;
                    // A second rejection is not caught and propagates to the caller of the setter.
                    det.setName(detectorName);
                }
            }
        }

    }

    public IAllele getAllele1() {
        return mAllele1;
    }

    /**
     * Sets allele 2. If the given allele has a name, its corresponding
     * probe's name will also be changed.
     *
     * @param allele2
     */
    public void setAllele2(IAllele allele2) {
        mAllele2 = allele2;

        updateDetectorName(allele2);
    }

    public IAllele getAllele2() {
        return mAllele2;
    }

    public String getComments() {
        return mComments;
    }

    public void setComments(String comments) {
        mComments = comments;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public Date getCreatedOnDate() {
        return mCreatedOnDate;
    }

    public void setCreatedOnDate(Date createdOnDate) {
        mCreatedOnDate = createdOnDate;
    }

    public Date getLastModifiedDate() {
        return mLastModifiedDate;
    }

    public void setLastModifiedDate(Date lastModifiedDate) {
        mLastModifiedDate = lastModifiedDate;
    }

    public ABID getId() {
        return mId;
    }

    /**
     * Renames the detectors of both alleles from the new name; a null name leaves them unchanged.
     */
    public void setName(String name) {
        mName = name;

        // Re-set the allele 1 and allele 2 properties so that their detector names
        // will be updated.
        updateDetectorName(getAllele1());
        updateDetectorName(getAllele2());
    }

    public String getName() {
        return mName;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Marker)) {
            return false;
        }

        Marker other = (Marker) o;

        // Id, dates, color, concentrations and flags do not affect equality.
        return  ((mName == null) ? other.mName == null : mName.equals(other.mName)) &&
                ((mAllele1 == null) ? other.mAllele1 == null : mAllele1.equals(other.mAllele1)) &&
                ((mAllele2 == null) ? other.mAllele2 == null : mAllele2.equals(other.mAllele2));

    }

    public int hashCode() {
        int result = (mName == null ? 0 : mName.hashCode());
        // Multiplier 17 mixes the name, allele 1 and allele 2 hashes in that order, with null
        // counted as 0, matching the fields that equals compares.
        result = 17*result + (mAllele1 == null ? 0 : mAllele1.hashCode());
        result = 17*result + (mAllele2 == null ? 0 : mAllele2.hashCode());

        return result;
    }

    public void setId(ABID id) {
        mId = id;
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color color) {
        mColor = color;
    }

    public String getAssayID() {
        return mAssayID;
    }

    public void setAssayID(String assayID) {
        mAssayID = assayID;
    }

    public String getGeneName() {
        return mGeneName;
    }

    public void setGeneName(String geneName) {
        mGeneName = geneName;
    }

    public double getConcentration() {
        return concentration;
    }

    public void setConcentration(final double pConcentration) {
        concentration = pConcentration;
    }

    public double getMasterConcentration() {
        return mConcentration;
    }

    public void setMasterConcentration(final double pConcentration) {
        mConcentration = pConcentration;
    }

    @Override
    public String toString() {
        return mName;
    }

    @Override
    public Set<IAnalysisFlag> getFlags() {
        // Returns the live set, so changes made through it change this marker's flags.
        return mFlags;
    }

    @Override
    public boolean addFlag(final IAnalysisFlag pFlag) {
        return mFlags.add(pFlag);
    }

    @Override
    public boolean removeFlag(final IAnalysisFlag pFlag) {
        return mFlags.remove(pFlag);
    }

    @Override
    public void clearFlags() {
        mFlags.clear();
    }

    @Override
    public boolean isOmittedByFiltering() {
        // One flag with omit enabled is enough; an empty set means the marker is not omitted.
        for(IAnalysisFlag flag: mFlags){
            if(flag.isOmitEnabled()){
                return true;
            }
        }
        return false;

    }

    @Override
    public boolean isAllele1(IDetector detector) {
        if (detector != null) {
            // Uses the given detector's equals against the detector of allele 1.
            return detector.equals(this.getAllele1().getDetector());
        }
        return false;
    }

    @Override
    public boolean isAllele2(IDetector detector) {
        if (detector != null) {
            return detector.equals(this.getAllele2().getDetector());
        }
        return false;
    }

}
