/*
 * Describes a block type: its physical zones (groups of plate columns), compatible plate type,
 * maximum temperature difference, supported protocol modes, sample volume limits and ids. Five
 * shared instances are built once during class initialization and looked up by well count, block
 * type id or system id. A well's zone is found by reducing its index to a column and asking each
 * PhysicalZone whether it holds that column. The shared instances have public setters, so a change
 * made through one is seen by every caller.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.util.CheckParam;

import java.io.Serializable;

public class BlockType implements Serializable {

    /**
     * Sample volume limits are package-private and preset to 5, 30 and 20; each shared instance
     * sets its maximum to 30 again.
     */
    int minimumSampleVolume = 5;
    int maximumSampleVolume = 30;
    int defaultSampleVolume = 20;
    /**
     * Only the static block sets this, through the private setter, so any instance made elsewhere,
     * including BLOCK_TYPE_384, keeps 0, the same value as BLOCK96.
     */
    private int mBlockTypeId;

    /**
     * String ids given to the shared instances with setID.
     */
    public static final String BLOCK_ID_48_WELL = "48well";
    public static final String BLOCK_ID_96_WELL = "96well";
    public static final String BLOCK_ID_96_ALUM = "96alum";
    public static final String BLOCK_ID_96_FAST = "96fast";

    /**
     * Numeric ids that getBlockTypeByBlockTypeId maps back to the shared instances.
     */
    public static final int BLOCK96 = 0x00;
    public static final int BLOCK96ALUM = 0x05;
    public static final int BLOCK48 = 0x10;
    public static final int BLOCK96FAST = 0x0d;


    public enum ZoneLayout {
        HORIZONTAL,
        VERTICAL
    }

    public static final BlockType BLOCK_TYPE_48;
    public static final BlockType BLOCK_TYPE_96;
    public static final BlockType BLOCK_TYPE_96_ALUM;
    public static final BlockType BLOCK_TYPE_96_FAST;
    /**
     * Initialized at its declaration, before the static block runs; nothing sets its ID, name,
     * system id or zone count, so they stay null or 0 and hasMultipleZone reports false.
     */
    public static final BlockType BLOCK_TYPE_384 = new BlockType(new PhysicalZone[]{new PhysicalZone(new int[]{0})},5, PlateType.TYPE_384);

    static {
        // A single zone holding columns 0 to 7, so every well in those columns maps to zone 0.
        BLOCK_TYPE_48 = new BlockType(new PhysicalZone[]{
                new PhysicalZone(new int[]{0,1,2,3,4,5,6,7})},0, PlateType.TYPE_48);
        BLOCK_TYPE_48.setID(BLOCK_ID_48_WELL);
        BLOCK_TYPE_48.setSystemId(1);
        BLOCK_TYPE_48.setName(I18nHelper.getMessage(BlockType.class,"BlockType.48_WELL_BLOCK"));
        BLOCK_TYPE_48.setNumOfZones(1);
        BLOCK_TYPE_48.setDescription(I18nHelper.getMessage(BlockType.class, "BlockType.48_BLOCK_DESCRIPTION"));
        BLOCK_TYPE_48.setMaximumSampleVolume(30);
        BLOCK_TYPE_48.setBlockTypeId(BLOCK48);

        // Six zones of two adjacent columns each; setNumOfZones(6) below is set on its own, and
        // hasMultipleZone reads that count, not this array.
        BLOCK_TYPE_96 = new BlockType(new PhysicalZone[]{
                new PhysicalZone(new int[] {0, 1}),
                new PhysicalZone(new int[] {2, 3}),
                new PhysicalZone(new int[] {4, 5}),
                new PhysicalZone(new int[] {6, 7}),
                new PhysicalZone(new int[] {8, 9}),
                new PhysicalZone(new int[] {10, 11})},5,PlateType.TYPE_96);
        BLOCK_TYPE_96.setID(BLOCK_ID_96_WELL);
        // BLOCK_TYPE_96_ALUM and BLOCK_TYPE_96_FAST also get system id 4, so
        // getBlockTypeBySystemId(4) returns this instance, the first of them in KNOWN_BLOCK_TYPES.
        BLOCK_TYPE_96.setSystemId(4);
        BLOCK_TYPE_96.setName(I18nHelper.getMessage(BlockType.class,"BlockType.96_WELL_BLOCK"));
        BLOCK_TYPE_96.setNumOfZones(6);
        BLOCK_TYPE_96.setDescription(I18nHelper.getMessage(BlockType.class,"BlockType.96_BLOCK_DESCRIPTION"));
        BLOCK_TYPE_96.setMaximumSampleVolume(30);
        BLOCK_TYPE_96.setBlockTypeId(BLOCK96);

        // The only shared instance built with supportFastCycling false, so it offers just the
        // Standard protocol mode.
        BLOCK_TYPE_96_ALUM = new BlockType(new PhysicalZone[]{new PhysicalZone(new int[]{0})},0, PlateType.TYPE_96,false);
        BLOCK_TYPE_96_ALUM.setID(BLOCK_ID_96_ALUM);
        BLOCK_TYPE_96_ALUM.setSystemId(4);
        BLOCK_TYPE_96_ALUM.setName(I18nHelper.getMessage(BlockType.class,"BlockType.96_WELL_BLOCK_ALUM"));
        BLOCK_TYPE_96_ALUM.setNumOfZones(1);
        BLOCK_TYPE_96_ALUM.setDescription(I18nHelper.getMessage(BlockType.class,"BlockType.96_BLOCK_ALUM_DESCRIPTION"));
        BLOCK_TYPE_96_ALUM.setMaximumSampleVolume(30);
        BLOCK_TYPE_96_ALUM.setBlockTypeId(BLOCK96ALUM);

        BLOCK_TYPE_96_FAST = new BlockType(new PhysicalZone[]{new PhysicalZone(new int[]{0})},0, PlateType.TYPE_96);
        BLOCK_TYPE_96_FAST.setID(BLOCK_ID_96_FAST);
        BLOCK_TYPE_96_FAST.setSystemId(4);
        BLOCK_TYPE_96_FAST.setName(I18nHelper.getMessage(BlockType.class,"BlockType.96_WELL_BLOCK_FAST"));
        BLOCK_TYPE_96_FAST.setNumOfZones(1);
        BLOCK_TYPE_96_FAST.setDescription(I18nHelper.getMessage(BlockType.class,"BlockType.96_BLOCK_FAST_DESCRIPTION"));
        BLOCK_TYPE_96_FAST.setMaximumSampleVolume(30);
        BLOCK_TYPE_96_FAST.setBlockTypeId(BlockType.BLOCK96FAST);
    }


    private static final String MINIMUM_PHYSICAL_ZONES_MESSAGE = I18nHelper.getMessage(BlockType.class,"BlockType.MINIMUM_PHYSICAL_ZONES_MESSAGE");

    private ZoneLayout mZoneLayout = ZoneLayout.HORIZONTAL;

    private PhysicalZone[] mZones;

    private int mSystemId;
    private String mID;
    private String mName;
    private String mDescription;
    private int mMaxTemperatureDifferencePossible;
    private int mNumOfZones;
    private PlateType mPlateType;
    private TCProtocolMode[] tcProtocolModes;

    /**
     * Search order for getBlockTypeBySystemId. Static initializers run in textual order, so this
     * must come after the static block; declared earlier, it would capture null for the four
     * constants assigned there.
     */
    private static final BlockType[] KNOWN_BLOCK_TYPES =  { BLOCK_TYPE_48,BLOCK_TYPE_96,BLOCK_TYPE_96_ALUM,BLOCK_TYPE_96_FAST,BLOCK_TYPE_384};

    /**
     * Sets only the protocol modes, Standard and Fast. Zones and plate type stay null, so methods
     * that read them, such as getColumnCount, need an instance built by another constructor.
     */
    public BlockType() {
        this.tcProtocolModes = new TCProtocolMode[]{
                TCProtocolMode.Standard, TCProtocolMode.Fast };
    }

    /**
     * Same as the four-argument constructor with fast cycling supported.
     */
    public BlockType(PhysicalZone[] zones, int maxTemperatureDifferencePossible, PlateType compatiblePlateType){
        this(zones, maxTemperatureDifferencePossible, compatiblePlateType, true);
    }

    /**
     * Rejects a null or empty zone array with IllegalArgumentException. The array is kept by
     * reference, and the zone count, ids, names and volumes are left to the setters.
     */
    public BlockType(PhysicalZone[] zones,
            int maxTemperatureDifferencePossible,
            PlateType compatiblePlateType,
            boolean supportFastCycling){

        if(zones == null || zones.length < 1) {
            throw new IllegalArgumentException(MINIMUM_PHYSICAL_ZONES_MESSAGE);
        }
        mZones = zones;
        mMaxTemperatureDifferencePossible = maxTemperatureDifferencePossible;
        this.mPlateType = compatiblePlateType;
        if(supportFastCycling){
            this.tcProtocolModes = new TCProtocolMode[]{
                    TCProtocolMode.Standard, TCProtocolMode.Fast};
        }else{
            this.tcProtocolModes = new TCProtocolMode[]{
                    TCProtocolMode.Standard};

        }

    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this block type.
     */
    public PhysicalZone[] getPhysicalZones(){
        return mZones;
    }

    public int getMaxTemperatureDifferencePossible() {
        return mMaxTemperatureDifferencePossible;
    }

    public PlateType getPlateType(){
        return mPlateType;
    }

    public boolean hasMultipleZone(){
        return mNumOfZones > 1;
    }

    public int getNumOfZones(){
        return mNumOfZones;
    }

    public void setNumOfZones(int numOfZones){
        mNumOfZones = numOfZones;
    }

    public ZoneLayout getZoneLayout(){
        return mZoneLayout;
    }

    public void setZoneLayout(ZoneLayout zoneLayout){
        mZoneLayout = zoneLayout;
    }

    public String getDescription(){
        return mDescription;
    }

    public void setDescription(String description){
        mDescription = description;
    }

    public String getID(){
        return mID;
    }

    public void setID(String id){
        mID = id;
    }

    public String getName(){
        return mName;
    }

    public void setName(String name){
        mName = name;
    }

    public int getColumnCount(){
        return mPlateType.getColumnCount();
    }

    public int getRowCount(){
        return mPlateType.getRowCount();
    }

    // Finds the physical zone that contains the column of the given well.
    public int findZoneIndex(int wellIndex){
        // The remainder gives the column. For example, with 12 columns, well 30 maps to column 6,
        // which lies in BLOCK_TYPE_96's zone {6, 7}, index 3.
        int columnIndex = wellIndex % getColumnCount();
        for(int i=0; i < mZones.length; i++){
            if(mZones[i].containsColumn(columnIndex)){
                return i;
            }
        }

        // Reached when no zone reports the column as its own.
        throw new IllegalArgumentException("invalid well index: " + wellIndex);
    }

    /**
     * Accepts only 96, 384 and 48. A count of 96 always yields BLOCK_TYPE_96, never the alum or
     * fast variant. Any other count that passes the CheckParam test raises
     * IllegalArgumentException with a localized message.
     */
    public static BlockType getBlockTypeByWellCount(int wellCount) {
        CheckParam.assertTrue(wellCount > 0);
        switch (wellCount) {
            case 96: {
                return BLOCK_TYPE_96;
            }
            case 384: {
                return BLOCK_TYPE_384;
            }
            case 48: {
                return BLOCK_TYPE_48;
            }
            default: {
                String msg = I18nHelper.getMessage(BlockType.class, "BlockType.BLOCK_ERROR", new String[]{I18nHelper.formatInteger(wellCount)});
                throw new IllegalArgumentException(msg);
            }
        }
    }

    /**
     * Returns null for any id other than the four constants, so callers must handle a missing
     * match.
     */
    public static BlockType getBlockTypeByBlockTypeId(int id){
        switch(id){
            case BLOCK96:
                return BLOCK_TYPE_96;
            case BLOCK96ALUM:
                return BLOCK_TYPE_96_ALUM;
            case BLOCK96FAST:
                return BLOCK_TYPE_96_FAST;
            case BLOCK48:
                return BLOCK_TYPE_48;

            default:
                return null;
        }
    }


    /**
     * A linear search that returns the first match in KNOWN_BLOCK_TYPES order, or null. Id 1 gives
     * BLOCK_TYPE_48, 4 gives BLOCK_TYPE_96, and 0 gives BLOCK_TYPE_384, whose system id is never
     * set.
     */
    public static BlockType getBlockTypeBySystemId(int id){
        for(BlockType bt : KNOWN_BLOCK_TYPES){
            if(bt.getSystemId() == id){
                return bt;
            }
        }
        return null;
    }


    /**
     * Wraps all physical zones in one LogicalZone and returns it in a new one-element array on
     * each call.
     */
    public LogicalZone[] getSingleLogicalZone() {
        PhysicalZone[] physicalZones = getPhysicalZones();
        LogicalZone[] logicalZones = new LogicalZone[1];
        logicalZones[0] = new LogicalZone(physicalZones);
        return logicalZones;
    }

    @Override
    public String toString() {
        // Delegates to the plate type, so the 96-well, alum and fast blocks all print the same
        // text.
        return this.mPlateType.toString();
    }

    public int getWellCount(){
        return mPlateType.getWellCount();
    }

    /**
     * Returns the internal array, and the setter below stores the caller's array by reference.
     */
    public TCProtocolMode[] getSupportedTCProtocolModes(){
        return tcProtocolModes;
    }

    public void setSupportedTCProtocolModes(TCProtocolMode[] supportedModes){
        tcProtocolModes = supportedModes;
    }


    public int getDefaultSampleVolume() {
        return defaultSampleVolume;
    }

    public void setDefaultSampleVolume(int defaultSampleVolume) {
        this.defaultSampleVolume = defaultSampleVolume;
    }

    public int getMaximumSampleVolume() {
        return maximumSampleVolume;
    }

    public void setMaximumSampleVolume(int maximumSampleVolume) {
        this.maximumSampleVolume = maximumSampleVolume;
    }

    public int getMinimumSampleVolume() {
        return minimumSampleVolume;
    }

    public void setMinimumSampleVolume(int minimumSampleVolume) {
        this.minimumSampleVolume = minimumSampleVolume;
    }

    /**
     * Builds a new array on each call, so reordering it leaves KNOWN_BLOCK_TYPES untouched, but
     * its elements are the shared instances.
     */
    public static BlockType[] getAllBlockTypes() {
        return new BlockType[]{BLOCK_TYPE_48, BLOCK_TYPE_96,BLOCK_TYPE_96_ALUM, BLOCK_TYPE_96_FAST,BLOCK_TYPE_384};
    }

    public int getSystemId() {
        return mSystemId;
    }

    public void setSystemId(int systemId) {
        mSystemId = systemId;
    }

    public int getBlockTypeId() {
        return mBlockTypeId;
    }

    private void setBlockTypeId(int id) {
        mBlockTypeId = id;
    }

} // end of class
