/*
 * Represents one filter criterion (a logic joiner, a column name, a condition operator and one or
 * two values) and tests table cells against it. accept(model, row) reads the cell at mColumnIdx
 * and picks the string, number or boolean check from the cell's runtime type; each check compares
 * the cell with mValue1, and also with mValue2 for between. isValid and areValuesValid store the
 * reason for a failure in mProblem, and whatsTheMatter reports it afterwards. getValue and
 * isValidUpToCol expose the five fields by position, 0 through 4.
 */
package com.nortaro.sds.tools.filter;

import javax.swing.ImageIcon;
import javax.swing.table.TableModel;

/**
 * Each CriteriaItem has 5 values.
 * 0 value is logic operator between this and previous criteria
 * 1 value is column name
 * 2 value is condition operator = < >
 * 3 value is 1st value
 * 4 value is 2nd value
 *
 */
public class CriteriaItem 
{
  public static final String cGREATERTHAN = ">";
  public static final String cGREATERTHANEQUAL = ">=";
  public static final String cLESSTHAN = "<";
  public static final String cLESSTHANEQUAL = "<=";
  public static final String cNOTEQUAL = "<>";
  public static final String cEQUALS = "equals";
  public static final String cBETWEEN = "between";
  public static final String cCONTAINS = "contains";
  
  /**
   * Only the exact text "AND" selects AND in setLogic, so both "" and "OR" give OR logic.
   */
  public static final String[] LOGICS = {"", "OR", "AND"};
  /**
   * Tolerance used by the numeric equals, not-equals and greater-than checks. It is static and not
   * final, so changing it affects every instance.
   */
  public static double closeEnoughToBeEqual = 0.001;
  
  /**
   * These arrays are the condition choices for each kind of column value; they use the constants
   * above.
   */
  public static final String[] BOOLEAN_CONDITIONS = {cEQUALS, cNOTEQUAL};
  public static final String[] STRING_CONDITIONS = {cEQUALS, cNOTEQUAL, cCONTAINS};
  public static final String[] NUMBER_CONDITIONS = {cGREATERTHAN,
                                                     cGREATERTHANEQUAL,
                                                     cLESSTHAN,
                                                     cLESSTHANEQUAL,
                                                     cEQUALS,
                                                     cNOTEQUAL,
                                                     cBETWEEN};
  
  /**
   * Value1 is an Object because the fallback branch of accept compares it with equals; every other
   * check uses its toString.
   */
  protected Object mValue1 = null;
  
  protected String mColumn = null;
  protected String mCondition = null;
  protected String mProblem = null; // why is criterion not valid?
  protected String mValue2 = null;
  protected boolean mLogicAND = false; // OR or AND
  protected int mColumnIdx= 0;
  /**
   * Starts at -1, so areValuesValid skips value checks until setColumnType gives it the
   * MarkersFilter.cBOOLEAN or cNUMBER constant.
   */
  protected int mColumnType = -1;


  public CriteriaItem(String column,
                      String condition,
                      Object value1,
                      String value2,
                      int columnIdx)
  {
    mColumn = column;
    mCondition = condition;
    mValue1 = value1;
    mValue2 = value2;
    mColumnIdx = columnIdx;
   }
    
  /**
   * Empty strings, rather than nulls, make isValid fail with "one or more fields are empty"
   * instead of throwing before the fields are filled in.
   */
  public CriteriaItem()
  {
    mColumn = "";
    mCondition = "";
    mValue1 = "";
    mValue2 = "";
    mColumnIdx = 0;
    mLogicAND = false;
  }

  public void setColumnIdx(int val)
  {
    mColumnIdx = val;
  }
  
  public int getColumnIdx()
  {
    return mColumnIdx;
  }

  public void setColumnType(int val)
  {
    mColumnType = val;
  }

  public void setColumnValue(String val)
  {
    mColumn = val;
  }
  
  public String getColumnValue()
  {
    return mColumn;
  }
  
  public void setCondition(String val)
  {
    mCondition = val;
  }
  
  public String getCondition()
  {
    return mCondition;
  }
  
  public void setLogic(Object val)
  {
    // val must be non-null, because its toString is called.
    mLogicAND = "AND".equals(val.toString());
  }
  
  public String getLogic()
  {
    return (mLogicAND ? "AND" : "OR");
  }
  
  public void setLogicAND(boolean val)
  {
    mLogicAND = val;
  }
  
  public boolean isLogicAND()
  {
    return mLogicAND;
  }

  public boolean isTwoValueItem()
  {
    return (cBETWEEN.equals(mCondition));
  }

  /**
   * Returns true if every field (including Value2 for a two-value
   * condition) contains something and the values are valid for the
   * column type.  Use isValidUpToCol() instead of this
   * object in an an editing-style situation where some fields might
   * legitimately NOT contain values
   */
  public boolean isValid()
  {
    // Cleared first, so a reason left over from an earlier call cannot be reported for this one.
    mProblem = null;
    // The length calls assume mColumn and mCondition are non-null; the full constructor stores
    // whatever it is given.
    boolean ok  = mColumn.length() > 0
					   && mColumnIdx >= 0
               && mCondition.length() > 0
    					   && mValue1 != null && mValue1.toString().length() > 0
    					   // val2 needed for the "between" condition, so make sure it exists
    					   && (!isTwoValueItem() || mValue2.length() > 0);
    if (!ok) mProblem = "one or more fields are empty";

    // The && short-circuits, so areValuesValid runs only when every field is present, and the
    // first failure found decides mProblem.
    return ok && areValuesValid();
  }


  public boolean isValidUpToCol(int col)
  {
    // Checks positions 1 to col-1. For example, col 3 checks only the column and the condition,
    // and col 0 or 1 returns true without any checks.
    boolean ok = true;

    // col 0 is always valid;
    for (int c=1; ok && c<col; c++)
      {
      Object obj = getValue(c);
      ok = (obj != null && obj.toString().length() > 0);
      }

    return ok;
  }


  /**
   * Gets the value.
   *
   * The Value1 and Value2 strings are currently supposed to be text fields
   * that each allow only one value.
   *
   * @param col the column
   * @return the value
   */
  public Object getValue(int col)
   {
    // Position 0 gives the logic text, 1 to 4 give the stored fields, and any other position gives
    // null.
    switch (col)
      {
    	case 0: return getLogic();
      case 1: return mColumn;
      case 2: return mCondition;
      case 3: return mValue1;
      case 4: return mValue2;
    	default: return null;
      }
  }

  public void setValue1(Object val)
  {
    mValue1 = val;
  }

  public Object getValue1()
  {
    return mValue1;
  }

  public void setValue2(String val)
  {
    mValue2 = val;
  }
  
  public String getValue2()
  {
    return mValue2;
  }
  
  /**
   * Args: Object to be tested against the condition
   * Return: true if the Object meets the condition, false otherwise
   */
  public boolean accept(Object obj)
    {
    // A null cell never passes, not even for the not-equal condition.
    if (obj == null) return false;

    boolean pass;
    // Strings are tested before the other types. For any type not handled here, the result is
    // equals(mValue1) XOR (condition is <>): an equal object passes under equals and fails under
    // <>.
    if (obj instanceof String)
      { 
      pass = checkStringWithOperation(obj.toString(), mCondition);
      }
    else if (obj instanceof Number) 
      {
      pass = checkNumberWithOperation((Number) obj, mCondition);
      }
    else if (obj instanceof Boolean) 
      {
      pass = checkBooleanWithOperation(((Boolean) obj).booleanValue(), mCondition);
      }
    else if (obj instanceof ImageIcon) 
      {
      ImageIcon imageIcon = (ImageIcon) obj;
      // An icon is matched through its description text, using the string rules.
      pass = checkStringWithOperation(imageIcon.getDescription(), mCondition);
      }
    else 
      {
      // may need better logic here, but for now we just want an = or <> test.
      pass = obj.equals(mValue1) ^ mCondition.equals(cNOTEQUAL); // like an "xor"
      }

    return pass;
    }

  public boolean accept(TableModel model, int row)
    {
    // mColumnIdx is read as a model column index, and row as a model row.
    return accept(model.getValueAt(row, mColumnIdx));
    }

  public boolean areValuesValid()
    {
    boolean ok;

    switch (mColumnType)
      {
      case MarkersFilter.cBOOLEAN: // boolean column
        String val = mValue1.toString();
        ok = (val.equalsIgnoreCase("True") || val.equalsIgnoreCase("False"));
        if (!ok) mProblem = "Value1 must be either \"true\" or \"false\"";
        break;
        
      case MarkersFilter.cNUMBER: // numeric column
        try
          {
          double value1 = Double.parseDouble(mValue1.toString());
          // A non-between item gets a made-up value2 equal to value1 + 0.1 so that the ordering
          // test passes. For example, "3" gives 3.1 > 3, while a between of "5" and "2" fails.
          double value2 = isTwoValueItem() ? Double.parseDouble(mValue2.toString()) : value1+0.1;
          ok = value2 > value1;
          if (!ok) mProblem = "Value2 must be greater than Value1";
          }
        catch (NumberFormatException nfe)
          {
          // Reached when either value is not a parseable double.
          ok = false;
          mProblem = "Values must be numeric";
          }
        break;

      default:
        // Other column types accept any value text.
        ok = true; 
      }

    return ok;
    }

  public String toString()
    {
    return new StringBuffer().append("[Column]: ")
      .append(mColumn)
      .append("; [Condition]: ")
      .append(mCondition)
      .toString();
    }

  public String whatsTheMatter()
  {
    // Gives "Unknown error" if no check has recorded a reason.
    return 
      (mProblem == null) ? "Unknown error" : mProblem;
  }


  protected boolean checkBooleanWithOperation(boolean b, String condition)
    {
    boolean rc = true;

    // Any value1 other than "true" (case-insensitive) counts as false, and a condition other than
    // equals or not-equal leaves the result true.
    boolean valueFromDlgBox = mValue1.toString().equalsIgnoreCase("True");
    if (condition.equals(cEQUALS))
      {
      rc = (b == valueFromDlgBox);
      }
    else if (condition.equals(cNOTEQUAL))
      {
      rc = (b != valueFromDlgBox);
      }

    return rc;
    }

  protected boolean checkIntWithOperation(int intTest, String condition)
    throws NumberFormatException
    {
    boolean rc = true;

    // accept does not call this method, because numbers go through checkNumberWithOperation. A
    // NumberFormatException from parsing propagates to the caller.
    int value1 = Integer.parseInt(mValue1.toString());

    if (condition.equals(cEQUALS))
      {
      rc = (intTest == value1);
      }
    else if (condition.equals(cNOTEQUAL))
      {
      rc = (intTest != value1);
      }
    else if (condition.equals(cGREATERTHAN))
      {
      rc = (intTest > value1);
      }
    else if (condition.equals(cGREATERTHANEQUAL))
      {
      rc = (intTest >= value1);
      }
    else if (condition.equals(cLESSTHAN))
      {
      rc = (intTest < value1);
      }
    else if (condition.equals(cLESSTHANEQUAL))
      {
      rc = (intTest <= value1);
      }
    else if (condition.equals(cBETWEEN))
      {
      // Between excludes both ends: with value1 2 and value2 5, only 3 and 4 pass.
      rc = (intTest > value1)
           && (intTest < Integer.parseInt(mValue2));
      }

    return rc;
    }

  protected boolean checkNumberWithOperation(Number n, String condition)
    throws NumberFormatException
    {
    boolean rc = true;

    double dValue = n.doubleValue();
    // A NaN cell fails every condition, including not-equal.
    if (Double.isNaN(dValue)) return false;
    // The comparison uses a re-parse of the number's text form, not dValue.
    double value = Double.parseDouble(n.toString());
    double value1 = Double.parseDouble(mValue1.toString());

    if (condition.equals(cEQUALS))
      {
      // Example with tolerance 0.001: a value of 2.0005 against 2 passes equals and >=, but fails
      // >, because 0.0005 is not greater than 0.001.
      rc = (Math.abs(value - value1) <= closeEnoughToBeEqual);
      }
    else if (condition.equals(cNOTEQUAL))
      {
      rc = (Math.abs(value - value1) > closeEnoughToBeEqual);
      }
    else if (condition.equals(cGREATERTHAN))
      {
      rc = (value - value1) > closeEnoughToBeEqual;
      }
    else if (condition.equals(cGREATERTHANEQUAL))
      {
      rc = (value >= value1);
      }
    else if (condition.equals(cLESSTHAN))
      {
      rc = (value < value1);
      }
    else if (condition.equals(cLESSTHANEQUAL))
      {
      rc = (value <= value1);
      }
    else if (condition.equals(cBETWEEN))
      {
      // Exclusive on both ends; value2 is parsed again on every call.
      rc = (value > value1)
           && (value < Double.parseDouble(mValue2));
      }

    return rc;
    }


  protected boolean checkStringWithOperation(String testString, String condition)
    {
    // An unrecognized condition leaves this true, so the cell passes.
    boolean rc = true;

    // The equals condition is compared case-sensitively, the others case-insensitively, and the
    // value match itself always ignores case.
    if (condition.equals(cEQUALS))
      {
      rc = testString.equalsIgnoreCase(mValue1.toString());
      }
    else if (condition.equalsIgnoreCase(cNOTEQUAL))
      {
      rc = !testString.equalsIgnoreCase(mValue1.toString());
      }
    else if (condition.equalsIgnoreCase(cCONTAINS))
      {
      String upperTestString = testString.toUpperCase();
      String value = mValue1.toString().toUpperCase();
      // Both sides are upper-cased, so "Alpha" contains "PH".
      rc = upperTestString.indexOf(value) != -1;
      }

    return rc;
    }

}
