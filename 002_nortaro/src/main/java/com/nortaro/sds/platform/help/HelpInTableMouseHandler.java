package com.nortaro.sds.platform.help;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JTable;

/**
 * This class provides support for JTable components that want to display contents which implement the
 * IHelpCapable contract.   If help is available, this class will swap the mouse cursor to a hand
 * cursor, else it will set the Cursor back to the default cursor.  Clicks activate the help.
 *
 */
		
public class HelpInTableMouseHandler
  implements MouseListener, MouseMotionListener
{

/*-------------------------------------------
|  Methods
`------------------------------------------*/
public void install( JTable table )
{
  // One instance can serve several tables, since each handler takes the table from the event
  // source.
  table.addMouseListener( this );
  table.addMouseMotionListener( this );
}

public void uninstall( JTable table )
{
  table.removeMouseListener( this );
  table.removeMouseMotionListener( this );
}

public void mouseClicked(MouseEvent e)
{
  // Events from any source other than a JTable are ignored.
  if ( !(e.getSource() instanceof JTable) )
    return;
  JTable table = (JTable)e.getSource();
  Point point = e.getPoint();

  int columnIndex = table.columnAtPoint( point );
  int rowIndex = table.rowAtPoint( point );
  // columnAtPoint and rowAtPoint return -1 outside any cell, and clicks there do nothing.
  if( ( columnIndex < 0 ) || ( rowIndex < 0 ) )
	return;

  // get the value pointed to
  Object obj = table.getValueAt( rowIndex, columnIndex );
  // Only a cell whose model value implements IHelpCapable launches help; the renderer plays no
  // part.
  if ( !(obj instanceof IHelpCapable) )
    return;
  IHelpCapable helpCapable = (IHelpCapable)obj;
  helpCapable.activate();
}

public void mouseMoved(MouseEvent e)
{
  if ( !(e.getSource() instanceof JTable) )
    return;
  JTable table = (JTable)e.getSource();
  Point point = e.getPoint();

  int columnIndex = table.columnAtPoint( point );
  int rowIndex = table.rowAtPoint( point );
  if( ( columnIndex < 0 ) || ( rowIndex < 0 ) )
  {
    table.setCursor( Cursor.getDefaultCursor() );
    return;
  }

  // get the value pointed to
  Object obj = table.getValueAt( rowIndex, columnIndex );
  // The cursor resets over non-help cells, as it does when the pointer is outside all cells.
  if ( !(obj instanceof IHelpCapable) )
  {
    table.setCursor( Cursor.getDefaultCursor() );
    return;
  }

  // Set the cursor to the hand cursor
  table.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
}

//future handlers
public void mousePressed(MouseEvent e)
{
}

public void mouseReleased(MouseEvent e)
{
}

public void mouseEntered(MouseEvent e)
{
}

public void mouseExited(MouseEvent e)
{
}

public void mouseDragged(MouseEvent e)
{
}

}
