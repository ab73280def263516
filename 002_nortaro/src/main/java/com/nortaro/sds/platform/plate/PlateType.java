package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.io.Serializable;

/**
 * The <code>PlateType</code> class contains the plate name, rows, and columns information.
 * 
 * 
 */
public class PlateType implements Serializable {

    /**
     * Keep this value unchanged while the serialized form stays compatible; changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = -9218279101325283555L;

    /**
     * Type codes are the language-independent lookup keys; display names come from I18nHelper and
     * can differ per language.
     */
    public static final String PLATE_TYPE_6X8 = "TYPE_6X8";
    public static final String PLATE_TYPE_8X12 = "TYPE_8X12";
    public static final String PLATE_TYPE_16X24 = "TYPE_16X24";
    public static final String PLATE_TYPE_32X48 = "TYPE_32X48";

    private int mRowCount;
    private int mColumnCount;
    private String mName;
    private String mType;

    /**
     * A 48-well plate type.
     */
    public static final PlateType TYPE_48 = new PlateType(I18nHelper.getMessage(PlateType.class, "PlateType.TYPE_48"), PLATE_TYPE_6X8, 6, 8);

    /**
     * A 96-well plate type.
     */
    public static final PlateType TYPE_96 = new PlateType(I18nHelper.getMessage(PlateType.class, "PlateType.TYPE_96"), PLATE_TYPE_8X12, 8,
            12);

    /**
     * A 384-well plate type.
     */
    public static final PlateType TYPE_384 = new PlateType(I18nHelper.getMessage(PlateType.class, "PlateType.TYPE_384"), PLATE_TYPE_16X24,
            16, 24);

    /**
     * A 1536-well plate type.
     */
    public static final PlateType TYPE_1536 = new PlateType(I18nHelper.getMessage(PlateType.class, "PlateType.TYPE_1536"),
            PLATE_TYPE_32X48, 32, 48);

    /**
     * An array of the supported plate types.
     */
    public static PlateType[] PLATE_TYPES = { TYPE_96 };

    /**
     * Returns the PlateType associated with the specified plate type name.
     * 
     * @param name
     *            the plate type name.
     * @return the matching plate type, or null if there is none.
     */
    public static PlateType valueOf(String name) {
        // Only TYPE_96 is listed, so any other name gives null. The match is on the display name,
        // not the type code, so the string to pass depends on the current language.
        for (PlateType plateType : PLATE_TYPES) {
            if (plateType.getName().equals(name)) { return plateType; }
        }

        return null;
    }

    /**
     * Constructs an empty PlateType.
     */
    public PlateType() {
        // empty PlateType constructor
    }

    /**
     * Constructs a PlateType with the specified: name, type, row count, and column count. The name is the display name, and the type is a
     * lookup code that is the same across language settings.
     * <p>
     * For example,
     * 
     * <pre>
     * mPlateType = &quot;Type 1&quot;;
     * mPlateType = &quot;TYPE_1&quot;;
     * </pre>
     * 
     * @param name
     *            the name.
     * @param type
     *            the PlateType type.
     * @param rowCount
     *            the rowCount
     * @param columnCount
     *            the columnCount
     */
    public PlateType(String name, String type, int rowCount, int columnCount) {
        mName = name;
        mType = type;
        mRowCount = rowCount;
        mColumnCount = columnCount;
    }

    /**
     * Returns the number of columns per row.
     * 
     * @return the number of columns per row.
     */
    public int getColumnCount() {
        return mColumnCount;
    }

    /**
     * Returns the plate name.
     * 
     * @return the plate name.
     */
    public String getName() {
        return mName;
    }

    /**
     * Returns the number of rows per column.
     * 
     * @return the number of rows per column.
     */
    public int getRowCount() {
        return mRowCount;
    }

    /**
     * Returns the plate type.
     * 
     * @return the plate type.
     */
    public String getType() {
        return mType;
    }

    /**
     * @param mColumnCount
     *            the mColumnCount to set
     */
    public void setColumnCount(int mColumnCount) {
        // These setters change fields used by equals and hashCode, so an instance held in a
        // hash-based collection must not be changed. TYPE_48 and the other constants are shared
        // instances, so a setter called on one changes it for every user.
        this.mColumnCount = mColumnCount;
    }

    /**
     * @param name
     *            the mName to set
     */
    public void setName(String name) {
        this.mName = name;
    }

    /**
     * @param mRowCount
     *            the mRowCount to set
     */
    public void setRowCount(int mRowCount) {
        this.mRowCount = mRowCount;
    }

    /**
     * @param type
     *            the mType to set
     */
    public void setType(String type) {
        this.mType = type;
    }

    /**
     * Returns the GridCoordinate associated with the specified zero-index.
     * 
     * @param zeroIndex
     *            the zero-index.
     * @return the GridCoordinate associated with the specified zero-index.
     */
    public GridCoordinate toCoordinate(int zeroIndex) {
        // Row-major layout. On a 12-column plate, index 25 gives column 25 % 12 = 1 and row (25 -
        // 1) / 12 = 2. A column count of zero throws ArithmeticException.
        int column = zeroIndex % getColumnCount();
        int row = (zeroIndex - column) / getColumnCount();

        return new DefaultGridCoordinate(row, column);
    }

    /**
     * Returns the GridCoordinate associated with the specified: row, column indices.
     * 
     * @param row
     *            the row index.
     * @param column
     *            the column index.
     * @return the GridCoordinate associated with the specified: row, column indices.
     */
    public GridCoordinate toCoordinate(int row, int column) {
        return new DefaultGridCoordinate(row, column);
    }

    /**
     * Returns the zero-based index associated with the specified: row, column indices.
     * 
     * @param row
     *            the row index.
     * @param column
     *            the column index.
     * @return the zero-based index associated with the specified: row, column indices.
     */
    public int toIndex(int row, int column) {
        // Inverse of toCoordinate(int): row 2, column 1 on a 12-column plate gives 2 * 12 + 1 =
        // 25. Neither value is range-checked.
        return row * getColumnCount() + column;
    }

    /**
     * Returns the zero-based index associated with the specified <code>GridCoordinate</code>.
     * 
     * @param gc
     *            the <code>GridCoordinate</code>
     * @return the zero-based index associated with the specified <code>GridCoordinate</code>.
     */
    public int toIndex(GridCoordinate gc) {
        return toIndex(gc.getRow(), gc.getColumn());
    }

    /**
     * Returns the plate name.
     * 
     * @return the plate name.
     */
    public String toString() {
        return mName;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same fields as equals; the display name is left out, so a type compares equal
        // across language settings.
        int hash = 7;
        hash = 31 * hash + this.mRowCount;
        hash = 31 * hash + this.mColumnCount;
        hash = 31 * hash + (null == this.mType ? 0 : this.mType.hashCode());
        return hash;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        // If the reference is for the exact same object then it equals
        if (this == obj) { return true; }

        // If the reference is for null or is not the same type then it does not equal
        if ((obj == null) || (obj.getClass() != this.getClass())) { return false; }

        // Everything checks out so so cast the reference to the same type (guaranteed)
        // and check each object field for a match
        boolean toReturn;

        PlateType pobj = (PlateType) obj;

        // Equal when row count, column count and type code match; the display name is ignored.
        toReturn = ((mRowCount == pobj.mRowCount) && (mColumnCount == pobj.mColumnCount) && (mType == null ? pobj.getType() == null : mType.equals(pobj.getType())));

        return toReturn;
    }

    /**
     * @return the wellCount
     */
    public int getWellCount() {
        // Example: TYPE_96 gives 12 * 8 = 96.
        return this.mColumnCount * this.mRowCount;
    }
}
