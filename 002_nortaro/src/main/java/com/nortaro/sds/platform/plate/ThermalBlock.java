package com.nortaro.sds.platform.plate;

import java.io.Serializable;

/**
 * The thermal block that the plate will oblivate.
 * 
 * 
 */
public class ThermalBlock implements Serializable {

    private String mID;
    private BlockType mBlockType;

    /**
     * Creates an empty thermal block.
     */
    public ThermalBlock() {
        init();
    }

    /**
     * @return the mBlockType
     */
    public BlockType getBlockType() {
        return mBlockType;
    }

    /**
     * @param blockType
     *            the mBlockType to set
     */
    public void setBlockType(BlockType blockType) {
        this.mBlockType = blockType;
    }

    /**
     * @return the mID
     */
    public String getID() {
        return mID;
    }

    /**
     * @param id
     *            the mID to set
     */
    public void setID(String id) {
        this.mID = id;
    }

    private void init() {
        // A new block starts with the 48-well block type and an empty ID rather than null, so both
        // getters return a value before any setter is called.
        mBlockType = BlockType.BLOCK_TYPE_48;
        mID = "";
    }

}
