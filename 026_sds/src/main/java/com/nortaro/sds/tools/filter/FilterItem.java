package com.nortaro.sds.tools.filter;

import javax.swing.table.TableModel;

  /**
   * A filterable column of a TableModel.
   *
   * The .getColumnName() method of the TableModel generally returns
   * the column text in the JTable header.  This text is used to find
   * a column index into the TableModel for searches.
   *
   * A name may start with one of the FILTER_PREFIXES, which selects
   * the group index of the item.
   *
   *  */
public class FilterItem 
{
  // group name prefixes
  public static final String[] FILTER_PREFIXES = {" All ",
                                                  " Any ",
                                                  "",
                                                  " 1st ",
                                                  " 2nd ",
                                                  " 3rd ",
                                                  " 4th "
                                                 };
  
  // group indices of the " All " and " Any " prefixes
  public static final int ALL_ROWS = -2;
  /**
   * A group index is its prefix position minus 2, so the "" prefix at position 2 is group 0.
   */
  public static final int ANY_ROWS = -1;
  
  protected int mGroupIndex = 0;
  
  private String mColumnName;
  private Class mClassType;
  private Object[] mDefValues;
  /**
   * -2 means the column has not been looked up yet; -1 means it was looked up and not found.
   */
  private int mColumnNumber = -2;
  public static String[] DEFAULT_VALUES = null;

  public FilterItem(Class type) {this(type, "", DEFAULT_VALUES);}

  public FilterItem(Class type, String name) {this(type, name, DEFAULT_VALUES);}

  public FilterItem(Class type, String name, String[] values)
  {
    mClassType = type;
    mDefValues = values;
    setName(name);
  }
  
  public FilterItem(Class type, String name, int groupIndex)
  {
    this(type, name, null);
    // This overrides the group that setName derived from the name.
    mGroupIndex = groupIndex;
  }
  
  public Class getClassType() {return mClassType;}
  
  public void setDefaultValues(Object[] values) {mDefValues = values;}
  
  public Object[] getDefaultValues() {return mDefValues;}

  public void setName(String name)
  {
    if (name == null) throw new IllegalArgumentException("FilterItem.setName(), name is null");
    mColumnName = name;
    mGroupIndex = 0;
    
    if (name.startsWith(" "))
    {
      for (int i=0; i<FILTER_PREFIXES.length; i++)
      {
        // Position 2 is skipped because the empty prefix would match every name.
        if (i != 2 && name.startsWith(FILTER_PREFIXES[i]))
        {
          // For example, " 2nd " at position 4 gives group 2.
          mGroupIndex = i - 2;
          break;
        }
      }
  
      if (mGroupIndex != 0)
      {
        // Every non-empty prefix is five characters long, so this strips the prefix.
        mColumnName = name.substring(5);
      }
    }
  }
  
  public String getName() {return mColumnName;}
  
  public boolean isValid()
  {
    return mColumnName.length() > 0;
  }
  
  public static FilterItem[] autoCalc(TableModel tm)
  {
    FilterItem[] result = new FilterItem[tm.getColumnCount()];
    for (int col=0; col<result.length; col++)
    {
      result[col] = new FilterItem(tm.getColumnClass(col), tm.getColumnName(col));
    }
      
  return result;
  }
  
  public void setColumnNumber(int columnNumber) {mColumnNumber = columnNumber;} 
  
  public int getColumnNumber(TableModel tm)
  {
    // The result, even -1, is cached after the first lookup; later model changes are seen only
    // through setColumnNumber. When names are duplicated, the last matching column wins.
    if (mColumnNumber == -2)
    { 
      mColumnNumber = -1;
  
      for (int c=0; c<tm.getColumnCount(); c++)
        if (mColumnName.equals(tm.getColumnName(c))) mColumnNumber = c;
    }
    
    return mColumnNumber;
  }
  
  public int getGroupIndex() {return mGroupIndex;}
  
  public String toString()
  {
    // Adding 2 maps the group back to its prefix position.
    return FILTER_PREFIXES[mGroupIndex+2] + mColumnName;
  }
}
