/*
 * Describes a dye by name and Type (reporter, quencher or both), with an optional chemistry
 * default, custom flag, default quencher, incompatible quenchers and wavelength, plus name
 * constants for common dyes. Equality and hashing use name, type, chemistry default and custom
 * flag. Ordering uses only the upper-cased name, so two dyes can compare as 0 yet be unequal.
 * makeCI and isFluoresent are static helpers that work on dye names.
 */
package com.nortaro.sds.platform.reagent;

import com.nortaro.core.abid.ABID;
import com.nortaro.sds.platform.hibernate.ABIDType;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Dye implements Serializable, Comparable<Dye> {

	public enum Type {
		Reporter,
		Quencher,
		Both,
		;
	}

	public static final int MAX_NAME_LENGTH = 10;
	public static final String DYE_FAM = "FAM";
	public static final String DYE_VIC = "VIC";
	public static final String DYE_NED = "NED";
	public static final String DYE_ROX = "ROX";
	public static final String DYE_SYBR = "SYBR";
	public static final String DYE_CY3 = "CY3";
	public static final String DYE_CY5 = "CY5";
	public static final String DYE_TEXR = "TEXAS RED";
	public static final String DYE_JOE = "JOE";
	public static final String DYE_TAMRA = "TAMRA";
	public static final String DYE_TET = "TET";
	public static final String DYE_MGB = "NFQ-MGB";
	public static final String DYE_NULL = "NULL";
	public static final String DYE_NFQ = "NFQ";
	public static final String DYE_NONE_QUENCHER = "None";
	public static final String DYE_OTHER = "Other";

	private ABID mId;
	private String mName;
	private String mDefaultChemistryID;
	private boolean mCustom;
	private Dye mDefaultQuencher;
	private Type mType;
	/**
	 * This is a raw List, and getIncompatibleQuenchers returns it itself, so callers who change it
	 * change the dye.
	 */
	private List mIncompatibleQuenchers = new ArrayList();
	private int mWaveLength;

	@SuppressWarnings("unused")
	private Dye() {
	}

	public Dye(String name, Type type) {
		// Ensure we have a Dye name and it is not just whitespace

		String result = name.trim();
		// Only the trimmed name is tested, but the untrimmed name is stored, so " FAM " keeps its
		// spaces; a null name throws NullPointerException from trim.
		if (result.length() == 0) {
			throw new BusinessRuleViolationException(I18nHelper.getMessage(Dye.class,"Dye.EMPTY_DYE_NAME"));
		}
		mName = name;
		mType = type;
	}

	public ABID getId() {
		return mId;
	}

	public void setId(ABID id) {
		mId = id;
	}

	private void setIdStr(String idStr) {
		mId = ABIDType.createABID(idStr);
	}

	private String getIdStr() {
		return (mId == null ? null : mId.toString());
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	@SuppressWarnings("unused")
	private String getNameCI() {
		return makeCI(mName);
	}

	@SuppressWarnings("unused")
	private void setNameCI(String name) {
		// Do nothing.
	}

	public Type getType() {
		return mType;
	}

	public void setType(Type type) {
		mType = type;
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (!(o instanceof Dye)) {
			return false;
		}

		Dye other = (Dye)o;
		// mName and mType are dereferenced directly, so both must be set; id, default quencher,
		// incompatible quenchers and wavelength take no part.
		return  mName.equals(other.mName) &&
				mType.equals(other.mType)     &&
				(mDefaultChemistryID == null ? other.mDefaultChemistryID == null : mDefaultChemistryID.equals(other.mDefaultChemistryID))               &&
				mCustom == other.mCustom;
	}

	public int hashCode() {
		int hashCode = 0;
		// The same four fields as equals are used, so equal dyes hash alike.
		hashCode = 17*hashCode + mName.hashCode();
		hashCode = 17*hashCode + mType.hashCode();
		hashCode = 17*hashCode + (mDefaultChemistryID == null ? 0 : mDefaultChemistryID.hashCode() );
		hashCode = 17*hashCode + (mCustom ? 1 : 0);
		return hashCode;
	}

	// Upper-case form of a dye name, used for case-insensitive sorting.
	public static String makeCI(String name){
		// Upper-casing uses the default locale's rules, so the result can vary between locales.
		return name.toUpperCase();

	}

	public String getChemistryDefault() {
		return mDefaultChemistryID;
	}

	public void setChemistryDefault(String chemistryDefault) {
		mDefaultChemistryID = chemistryDefault;
	}

	public boolean isCustom() {
		return mCustom;
	}

	public void setCustom(boolean custom) {
		mCustom = custom;
	}

	public boolean canBeUsedAsReporter(){
		// A null type gives false here and in canBeUsedAsQuencher, because the constant is the
		// receiver of equals.
		boolean isReporter = Type.Reporter.equals(mType);
		boolean isBoth = Type.Both.equals(mType);
		return isReporter || isBoth;
	}

	public boolean canBeUsedAsQuencher(){
		boolean isQuencher = Type.Quencher.equals(mType);
		boolean isBoth = Type.Both.equals(mType);
		return isQuencher || isBoth;
	}

	public Dye getDefaultQuencher() {
		return mDefaultQuencher;
	}

	public void setDefaultQuencher(Dye defaultQuencher) {
		mDefaultQuencher = defaultQuencher;
	}

	public List getIncompatibleQuenchers() {
		return mIncompatibleQuenchers;
	}

	public void setIncompatibleQuenchers(List incompatibleQuenchers) {
		mIncompatibleQuenchers = incompatibleQuenchers;
	}

	public int getWaveLength() {
		return mWaveLength;
	}

	public void setWaveLength(int waveLength) {
		mWaveLength = waveLength;
	}

	// TODO:  Currently sorted on case insensitive comparison, but maybe should depend on locale...
	public int compareTo(Dye o) {
		// "fam" and "FAM" compare as 0, even though equals compares names case-sensitively.
		return getNameCI().compareTo(o.getNameCI());
	}

	public static String[] getDefaultDyeList() {
		// A new array is built on each call, so callers can change it; it holds eight of the name
		// constants.
		String[] s = {Dye.DYE_FAM, Dye.DYE_VIC, Dye.DYE_NED, Dye.DYE_ROX, Dye.DYE_SYBR, Dye.DYE_JOE,
					  Dye.DYE_TAMRA, Dye.DYE_TET} ;
		return s;
	}


    @Override
    public String toString() {
            return getName();
    }


	public static boolean isFluoresent(String dyeName){
		 // This is true for any non-null name except NFQ-MGB and None, matched case-sensitively;
		 // e.g. "FAM" gives true and null gives false.
		 return dyeName != null &&
				!dyeName.equals(Dye.DYE_MGB) &&
				!dyeName.equals(DYE_NONE_QUENCHER);
	 }
	
}
