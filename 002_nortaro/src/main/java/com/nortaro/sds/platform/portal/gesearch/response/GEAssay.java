package com.nortaro.sds.platform.portal.gesearch.response;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.NameValuePair;

import java.util.List;

public class GEAssay {

	/**
	 * Looked up once at class initialization; a later change in the message source does not alter
	 * these values.
	 */
	public static final String AVAILABILITY_PRE_MADE = I18nHelper.getMessage(GEAssay.class, "GEAssay.PRE_MADE");
	public static final String AVAILABILITY_MADE_TO_ORDER = I18nHelper.getMessage(GEAssay.class, "GEAssay.MADE_TO_ORDER");
	
	/**
	 * @return the pairs
	 */
	public List<NameValuePair> getAdditionalFields() {
		return this.mAdditionalFields;
	}

	/**
	 * @param pairs
	 *            the pairs to set
	 */
	public void setAdditionalFields(List<NameValuePair> pairs) {
		// The list is stored as given, not copied, so later changes by the caller show through
		// getAdditionalFields.
		this.mAdditionalFields = pairs;
	}

	/**
	 * @return the assayID
	 */
	public String getAssayID() {
		return mAssayID;
	}

	/**
	 * @param assayID
	 *            the assayID to set
	 */
	public void setAssayID(String assayID) {
		this.mAssayID = assayID;
	}

	/**
	 * @return the availability
	 */
	public String getAvailability() {
		return mAvailability;
	}

	/**
	 * @param availability
	 *            the availability to set
	 */
	public void setAvailability(String availability) {
		this.mAvailability = availability;
	}

	/**
	 * @return the genes
	 */
	public List<GEGene> getGenes() {
		return mGenes;
	}

	/**
	 * @param genes
	 *            the genes to set
	 */
	public void setGenes(List<GEGene> genes) {
		// Stored as given, like the additional fields; fromXML always passes a list, possibly
		// empty.
		this.mGenes = genes;
	}

	private String mAssayID; 
	private String mAvailability; 
	private List<NameValuePair> mAdditionalFields;
	private List<GEGene> mGenes; 
}
