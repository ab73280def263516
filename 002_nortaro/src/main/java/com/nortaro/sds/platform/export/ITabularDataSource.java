package com.nortaro.sds.platform.export;

/**
 * A TabularDataSource is defined for data sources that are essentially tabular
 * in nature: they contain records which each consist of one or more fields.
 * While the records themselves do not have identifiers, the fields do.
 */
public interface ITabularDataSource
{
    /**
     *  Gets the value of the field at the given index in the current record. A
     *  <code>nextRow()</code> call returning <code>true</code> means that
     *  there is a record which can be read.
     *
     *  @see #nextRow()
     *
     *  @return the value of the field.
     */
    public Object getFieldValue(int fieldIndex);

    /**
     * Row count of the whole source, separate from stepping through records with nextRow.
     */
    public int getTotalNumberOfRows();

    /**
     *  Advance to the next data record. A <code>true</code> value
     *  returned means that there is another record to be read.
     *
     *  @return <code>true</code> if there is another record, otherwise
     *          <code>false</code>.
     */
    public boolean nextRow();

    /**
     *  Gets the name of the field at the given index.
     *
     *  @return the name of the field.
     */
    public String getFieldName(int fieldIndex);

    /**
     * Field indexes passed to the getters are expected to stay below this count.
     */
    public int getFieldCount();

    /**
     * Fields carry identifiers and records do not, so this is how a column is recognized apart
     * from its display name.
     */
    public Object getFieldIdentifier(int fieldIndex);
}
