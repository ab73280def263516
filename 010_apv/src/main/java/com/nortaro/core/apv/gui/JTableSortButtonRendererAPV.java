/*
 * Draws table header cells as flat buttons whose icon shows a sort direction, and tracks which one
 * column is sorted and which is being pressed. setSelectedColumn cycles a column's direction and
 * forgets every other column, and getState reads that direction back.
 * getTableCellRendererComponent picks one of three reused button instances from the same state, so
 * it resets their text and pressed state on every call.
 */
package com.nortaro.core.apv.gui;

import java.awt.Component;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class JTableSortButtonRendererAPV extends JButtonAPV implements TableCellRenderer
{
  public static final int NONE = 0;
  public static final int DOWN = 1;
  public static final int UP =  2;
  /**
   * Column drawn pressed; -1 matches no column, since Swing column indexes start at 0.
   */
  private int m_nPushedColumn;       
                                     
    
  /**
   * Maps a column Integer to DOWN or UP and holds at most one entry, because setSelectedColumn
   * clears it before each put.
   */
  private Hashtable m_hashState = new Hashtable() ;

  private JButtonAPV m_btnDown; 

  private JButtonAPV m_btnUp;

  public JTableSortButtonRendererAPV()
  {
    m_nPushedColumn = -1;
    setMargin(new Insets(0, 0, 0, 0));
    setHorizontalTextPosition(LEFT);
    setIcon(new JTableBlankIconAPV());

    m_btnDown = new JButtonAPV();
    m_btnDown.setMargin(new Insets(0, 0, 0, 0));
    m_btnDown.setHorizontalTextPosition(LEFT);
    m_btnDown.setIcon(new JTableBevelArrowIconAPV(DOWN, false, false));
    m_btnDown.setPressedIcon(new JTableBevelArrowIconAPV(DOWN, false, true));

    m_btnUp = new JButtonAPV();
    m_btnUp.setMargin(new Insets(0, 0, 0, 0));
    m_btnUp.setHorizontalTextPosition(LEFT);
    m_btnUp.setIcon(new JTableBevelArrowIconAPV(0, false, false));
    m_btnUp.setPressedIcon(new JTableBevelArrowIconAPV(0, false, true));
  }
  
  public JTableSortButtonRendererAPV(String strTooltipText)
  {
    this();
    setToolTipText(strTooltipText);
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value,
    boolean isSelected, boolean hasFocus, int row, int column)
  {
    JButtonAPV button = this;
    // An unsorted column gets this button with its blank icon, a DOWN column gets m_btnDown, and
    // any other stored value gets m_btnUp.
    Object obj = m_hashState.get(new Integer(column));
    if (obj != null)
    {
      if (((Integer)obj).intValue() == DOWN)
        button = m_btnDown;
      else
        button = m_btnUp;
    }
    button.setText((value == null) ? "" : value.toString());
    boolean isPressed = (column == m_nPushedColumn);
    button.getModel().setPressed(isPressed);
    button.getModel().setArmed(isPressed);
    return button;
  }
  
  public void removeSortIndicator()
  {
    m_hashState.clear();
  }
  
  public void setSelectedColumn(int col)
  {
    if (col < 0)
      return;

    Integer value = null;
    Object obj = m_hashState.get(new Integer(col));
    // Cycles the direction from none to DOWN, DOWN to UP and UP back to DOWN. E.g. selecting
    // column 3 twice leaves it UP; selecting column 5 next gives column 5 DOWN and drops column 3.
    if (obj == null)  
      value = new Integer(DOWN);
    else {
      if ( ((Integer)obj).intValue() == DOWN)
        value =  new Integer(UP);
      else
        value = new Integer(DOWN);
    }
    
    m_hashState.clear();
    m_hashState.put(new Integer(col), value);
  }

  public int getState(int col)
  {
    int retValue;
    Object obj = m_hashState.get(new Integer(col));
    if (obj == null)
      retValue = NONE;
    else {
      if (((Integer)obj).intValue() == DOWN)
        retValue = DOWN;
      else
        retValue = UP;
    }
    return retValue;
  }

  public void setPressedColumn(int col)
  {
    m_nPushedColumn = col;
  }
}
