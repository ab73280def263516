package com.nortaro.core.esig;

/**
 * Simple implementation of IQueryableField.
 */
public class QueryableField implements IQueryableField
{
    /**
     * The place to store the field's name.
     */
    private String mName;

    /**
     * This field's operator
     */
    private String mOperator;

    /**
     * The place to store the field's first value.
     */
    private String mFirstValue;

    /**
     * The place to store the field's second value.
     */
    private String mSecondValue;

    /**
     * The place to store the field's value type.
     */
    private Class mDataType;

    /**
     * The place to store the field's column name.
     */
    private String mDBColumnName;

    /**
     * The place to store the field's table name.
     */
    private String mDBTableName;

    /**
     * Constructor.
     */
    public QueryableField( )
    {
        // the default type is string
        mDataType = String.class;
    }

    /**
     * To get the name of the field.
     */
    public String getFieldName( )
    {
        // Every field except the data type starts null, and no setter checks or trims its input.
        return mName;
    }

    /**
     * To set the name of the field.
     */
    public void setFieldName( String name )
    {
        mName = name;
    }

    /**
     * To get the operator.
     */
    public String getOperator( )
    {
        return mOperator;
    }

    /**
     * To set the operator.
     */
    public void setOperator( String operator )
    {
        mOperator = operator;
    }

    /**
     * To get the first value of the field.
     */
    public String getFirstValue( )
    {
        return mFirstValue;
    }

    /**
     * To set the first value of the field.
     */
    public void setFirstValue( String firstValue )
    {
        mFirstValue = firstValue;
    }

    /**
     * To get the second value of the field.
     */
    public String getSecondValue( )
    {
        // Null until setSecondValue is called; nothing here ties it to the operator or the first
        // value.
        return mSecondValue;
    }

    /**
     * To set the second value of the field.
     */
    public void setSecondValue( String secondValue )
    {
        mSecondValue = secondValue;
    }

    /**
     * To get the data type of the field.
     */
    public Class getDataType( )
    {
        // Returns String.class until setDataType is called with another type.
        return mDataType;
    }

    /**
     * To set the data type of the field.
     */
    public void setDataType( Class dataType )
    {
        // Passing null replaces the String default, and getDataType then returns null.
        mDataType = dataType;
    }

    /**
     * To get the DB column name of the field.
     */
    public String getDBColumnName( )
    {
        return mDBColumnName;
    }

    /**
     * To set the DB column name of the field.
     */
    public void setDBColumnName( String dbColumnName )
    {
        // The column name is stored as given, with no check against any table.
        mDBColumnName = dbColumnName;
    }

    /**
     * To get the DB table name of the field.
     */
    public String getDBTableName( )
    {
        return mDBTableName;
    }

    /**
     * To set the DB table name of the field.
     */
    public void setDBTableName( String tableName )
    {
        // The table name is stored as given, with no check against any schema.
        mDBTableName = tableName;
    }
}
