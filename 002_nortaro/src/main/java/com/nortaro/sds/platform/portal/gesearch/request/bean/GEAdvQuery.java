/*
 * Mutable bean holding one advanced-query clause: keyword filter, operation, sequence, match type
 * and content strings; RequestXMLUtil copies each one into an AdvQuery element. The type and
 * operation constants are message lookups, so their text comes from I18nHelper and not from
 * literals.
 */
package com.nortaro.sds.platform.portal.gesearch.request.bean;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.util.List;

public class GEAdvQuery {

	private String mKeyWordFilter ;
	private String mOperation;
    private int mSequence;
    private String mType;
    private List<String> mContent;
    
    /**
     * Plain int values for the sequence field; setSequence accepts any int, not only these three.
     */
    public static final int SEQUENCE_1 = 1;
	public static final int SEQUENCE_2 = 2;
	public static final int SEQUENCE_3 = 3;
 
	/**
	 * Each value is looked up once, when the class is initialized, and stays fixed afterwards even
	 * if the message source changes.
	 */
	public static final String TYPE_EXACT = I18nHelper.getMessage(GEAdvQuery.class, "GEAdvQuery.EXACT");
	public static final String TYPE_ALL = I18nHelper.getMessage(GEAdvQuery.class, "GEAdvQuery.ALL");
	public static final String TYPE_ANY = I18nHelper.getMessage(GEAdvQuery.class, "GEAdvQuery.ANY");
	public static final String TYPE_EXCLUDE = I18nHelper.getMessage(GEAdvQuery.class, "GEAdvQuery.EXCLUDE");

	/**
	 * Candidate values for setOperation, resolved through the same message lookup as the type
	 * constants.
	 */
	public static final String OPERATION_AND = I18nHelper.getMessage(GEAdvQuery.class, "GEAdvQuery.AND");
	public static final String OPERATION_OR = I18nHelper.getMessage(GEAdvQuery.class, "GEAdvQuery.OR");

	public String getKeyWordFilter() {
		return mKeyWordFilter;
	}

	public void setKeyWordFilter(String keyWordFilter) {
		mKeyWordFilter = keyWordFilter;
	}

	public String getOperation() {
		return mOperation;
	}

	public void setOperation(String operation) {
		mOperation = operation;
	}

	public int getSequence() {
		return mSequence;
	}

	public void setSequence(int sequence) {
		mSequence = sequence;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public List<String> getContent() {
		return mContent;
	}

	public void setContent(List<String> content) {
		mContent = content;
	}

}
