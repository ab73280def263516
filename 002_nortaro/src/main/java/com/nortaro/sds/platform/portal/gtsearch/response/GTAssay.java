package com.nortaro.sds.platform.portal.gtsearch.response;

import com.nortaro.sds.platform.portal.NameValuePair;

import java.util.List;

/**
 * Represents SNP Genotyping Assay
 */
public class GTAssay {
    private String assayName;
    private String assayID;
    /**
     * The field keeps its m prefix, but the accessors drop it, so bean-style access sees this as
     * "availability".
     */
    private String mAvailability;
    /**
     * The setter stores the given list reference as is. readFromString fills it with one GTGene
     * for every Gene under every Genes container of the assay.
     */
    private List<GTGene> genes;
    private String publicLocation;
    /**
     * The property name is derived from the getter, getMAdditionalFields, so bean-style access
     * sees it as "MAdditionalFields". The list is stored by reference.
     */
    private List<NameValuePair> mAdditionalFields;

    public List<NameValuePair> getMAdditionalFields() {
        return mAdditionalFields;
    }

    public void setMAdditionalFields(List<NameValuePair> mAdditionalFields) {
        this.mAdditionalFields = mAdditionalFields;
    }

    /**
     * Gets the assayID value for this GTAssay.
     *
     * @return assayID * The assay accession number.
     */
    public String getAssayID() {
        return assayID;
    }

    /**
     * Sets the assayID value for this GTAssay.
     *
     * @param assayID * The assay accession number.
     */
    public void setAssayID(String assayID) {
        this.assayID = assayID;
    }

    /**
     * Gets the assayName value for this GTAssay.
     *
     * @return assayName * The assay name.
     */
    public String getAssayName() {
        return assayName;
    }

    /**
     * Sets the assayName value for this GTAssay.
     *
     * @param assayName * The assay name.
     */
    public void setAssayName(String assayName) {
        this.assayName = assayName;
    }

    /**
     * Gets the genes value for this GTAssay.
     *
     * @return genes * Container for all the genes.
     */
    public List<GTGene> getGenes() {
        return genes;
    }

    /**
     * Sets the genes value for this GTAssay.
     *
     * @param genes * Container for all the genes.
     */
    public void setGenes(List<GTGene> genes) {
        this.genes = genes;
    }

    /**
     * get public location
     */
    public String getPublicLocation() {
        return publicLocation;
    }

    /**
     * set public location
     */
    public void setPublicLocation(String publicLocation) {
        this.publicLocation = publicLocation;
    }

    /**
     * get availability
     */
    public String getAvailability() {
        return mAvailability;
    }

    /**
     * set availability
     */
    public void setAvailability(String mAvailability) {
        this.mAvailability = mAvailability;
    }

}
