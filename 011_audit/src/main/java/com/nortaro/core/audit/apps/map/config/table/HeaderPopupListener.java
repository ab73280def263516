/*
 * Shows the table's header popup at the click point when the mouse is released with the right
 * button; m_headerPopup must already be set.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

class HeaderPopupListener extends MouseAdapter
{
  private AuditBaseTable m_table;

  HeaderPopupListener(AuditBaseTable table)
  {
    m_table = table;
  }

  @Override
  public void mouseReleased(MouseEvent e)
  {
    if( (e.getModifiers() & InputEvent.BUTTON3_MASK)!=0)
    {
       m_table.m_headerPopup.show((JTableHeader)e.getSource(), e.getX(), e.getY());
    }
  }

}
