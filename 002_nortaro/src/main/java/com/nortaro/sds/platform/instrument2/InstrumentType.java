/*
 * Describes an instrument model as a serializable holder of an ID, display name, vendor, short
 * name, supported block types and default filter names. The first supported block type serves as
 * the current one, and the short name plus that block's well count form a localized description,
 * while toString returns only the short name.
 */
package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;

import java.io.Serializable;

public class InstrumentType implements Serializable {
	private static final long serialVersionUID = 535886641034399893L;

	/**
	 * Shared zero-length default, so getSupportedBlockTypes returns an empty array rather than
	 * null until a setter replaces it.
	 */
	protected static final BlockType[] EMPTY_BLOCK_TYPE_ARRAY = {};
	
	protected String mID;
	protected String mName;
	protected String mVendor;
	protected String mShortName;
	
	protected BlockType[] mSupportedBlockTypes = EMPTY_BLOCK_TYPE_ARRAY;
	
	protected String[] mDefaultFilterNames;
	
	public void setID(String id) {
		mID = id;
	}
	
	public String getID() {
		return mID;
	}
	
	public void setName(String name) {
		mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getVendor() {
		return mVendor;
	}
	
	public void setVendor(String vendor) {
		mVendor = vendor;
	}
	
	public BlockType[] getSupportedBlockTypes() {
		return mSupportedBlockTypes;
	}

	public void setSupportedBlockTypes(BlockType[] supportedThermalBlockTypes) {
		mSupportedBlockTypes = supportedThermalBlockTypes;
	}

	/**
	 * Returns the first supported block type as the "current" block type for this instrument.
	 */
	public BlockType getCurrentBlockType() {
		// At least one supported block type is required: the default empty array, or an empty
		// array passed to the setter, makes this throw ArrayIndexOutOfBoundsException, and a null
		// array throws NullPointerException.
		return mSupportedBlockTypes[0];
	}
	
	/**
	 * @return the localized description built from the short name and the current block's well count
	 */
	public String getCurrentBlockTypeDisplayName() {
		// The message gets two arguments in order, the short name and then the well count as a
		// decimal string, so a 96-well current block passes "96".
		return I18nHelper.getMessage(InstrumentType.class, "InstrumentType.InstrumentAndBlockDescription", new String[] {
				getShortName(),
				String.valueOf(getCurrentBlockType().getWellCount()) });
	}
	
	public void setDefaultFilterNames(String[] filterNames) {
		mDefaultFilterNames = filterNames;
	}
	
	public String[] getDefaultFilterNames() {
		return mDefaultFilterNames;
	}

	public String getShortName() {
		return mShortName;
	}
	
	public void setShortName(String shortName) {
		mShortName = shortName;
	}

	@Override
	public String toString() {
		return getShortName();
	}

}
