package com.nortaro.core.esig;

/**
 * This defines an introspectively queryable field.
 */
public interface IQueryableField
{
    /**
     * To get the name of the field.
     */
    public String getFieldName( );

    /**
     * To set the name of the field.
     */
    public void setFieldName( String name );

    /**
     * To get the operator.
     */
    public String getOperator( );

    /**
     * To set the operator.
     */
    public void setOperator( String operator );

    /**
     * To get the first value of the field.
     */
    public String getFirstValue( );

    /**
     * To set the first value of the field.
     */
    public void setFirstValue( String firstValue );

    /**
     * To get the second value of the field.
     */
    public String getSecondValue( );

    /**
     * To set the second value of the field.
     */
    public void setSecondValue( String secondValue );

    /**
     * To get the data type of the field.
     */
    public Class getDataType( );

    /**
     * To set the data type of the field.
     */
    public void setDataType( Class dataType );

    /**
     * To get the DB column name of the field.
     */
    public String getDBColumnName();

    /**
     * To set the DB column name of the field.
     */
    public void setDBColumnName(String dbColumnName);

    /**
     * To get the DB table name of the field.
     */
    public String getDBTableName();

    /**
     * To set the DB table name of the field.
     */
    public void setDBTableName(String tableName);
}
