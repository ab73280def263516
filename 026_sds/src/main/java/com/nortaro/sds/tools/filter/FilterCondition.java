/*
 * Base for typed filter conditions: it holds one operator chosen from a list that each subclass
 * sets up in init. Construct chooses the Date, numeric or string subclass from the column's class.
 * Setting an operator that is not in the list stores "" instead, and that makes isValid false.
 * Subclasses decide in acceptValues how a source value compares with a filter value.
 */
package com.nortaro.sds.tools.filter;

public abstract class FilterCondition
{
    public static final String CONDITION_EQUALS = "=";
    public static final String CONDITION_LT = "<";
    public static final String CONDITION_GT = ">";
    public static final String CONDITION_LE = "<=";
    public static final String CONDITION_GE = ">=";
    
    public static final String CONDITION_BEGINS_WITH = "begins with";
    public static final String CONDITION_ENDS_WITH = "ends with";
    public static final String CONDITION_CONTAINS = "contains";  
    
    public static final String ERROR_MSG = "Not a default filter condition";

    private Object mObjCondition;
    private Object[] mOperators;
    
    
    /**
     * Class objects are looked up once, on first use in Construct, and then reused.
     */
    static Class dateClass;
    static Class numberClass;

    public FilterCondition(Object condition)
    {
        // init must run first, so the operator list exists when setFilterConditionOperator checks
        // the operator against it.
        init();
        setFilterConditionOperator(condition);
    }
    
    public FilterCondition()
    {
        init();
        // With no operator given, the first registered operator is used, for example "=" here or
        // "is before" for dates.
        setFilterConditionOperator(mOperators[0]);
    }
    

    public static FilterCondition Construct(Class c, Object condition)
    {       
        FilterCondition result = null;
             
        // The Date check comes before the Number check. For example, Construct(Integer.class, ">")
        // builds a NumericFilterCondition, and any class that is neither a Date nor a Number gives
        // a StringFilterCondition.
        if (
            ((dateClass == null)
            ? (dateClass = classForName("java.util.Date"))
            : dateClass)
            .isAssignableFrom(c)
           )
        {
            result = new DateFilterCondition(condition);
        }
        else if ((numberClass == null
            ? (numberClass = classForName("java.lang.Number"))
            : numberClass)
            .isAssignableFrom(c))
        {                
            result =  new NumericFilterCondition(condition);            
        }
        else 
        {
            result = new StringFilterCondition(condition);
        }        
        
        return result;
    }
    
    public void setDefaultOperatorValues(Object[] oprs)
    {
        mOperators = oprs;
    }    
    
    public Object[] getDefaultOperatorValues()
    {
        return mOperators;
    }

    public void setFilterConditionOperator(Object obj)
    {
        // Every operator assignment is printed to standard output.
        System.out.println("Operator: " + obj);
        if (acceptOperator(obj))
            mObjCondition = obj;
        else
            mObjCondition = "";
    }
    
    public Object getFilterConditionOperator()
    {
        return mObjCondition;
    }
    
    public boolean isValid()
    {
        // Valid only when an accepted operator was stored.
        return (mObjCondition.toString().length() > 0);
    }
    
    public abstract boolean acceptValues(Object src, Object value);
    
    public String toString()
    {
        return mObjCondition.toString();
    }
    
    protected void init()
    {
        // The default operators "=", "begins with" and "ends with"; subclasses replace them by
        // overriding init.
        mOperators = new String[3];
        mOperators[0] = CONDITION_EQUALS;
        mOperators[1] = CONDITION_BEGINS_WITH;
        mOperators[2] = CONDITION_ENDS_WITH;
    }
    
    private boolean acceptOperator(Object opr)
    {
        Object[] obj = getDefaultOperatorValues();
        if (obj != null) 
        {
            for (int i = 0; i < obj.length; i++)
            {
                // A null operator, or a null operator list, is never accepted.
                if ((opr != null && opr.equals(obj[i])))
                {
                    return true;
                }
            }
        }
        else
        {         
            return false;
        }
        
        return false;
    }

    //-----------------------------------------------------
    //  Convert string names of Java classes into a Class
    //  object that can be assigned at runtime
    //-----------------------------------------------------
    static Class classForName( String className )
    {
        try
        {
          return Class.forName( className );
        }
        catch(ClassNotFoundException e )
        {
          // A missing core class is turned into an error rather than a checked exception.
          throw new NoClassDefFoundError( e.getMessage() );
        }
    }

}
