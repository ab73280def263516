/*
 * Lists the data groups of one audit group as a paging table, with two columns per row: the
 * visible name and the hidden DataGroup object. Adding opens a modal list-of-values dialog of data
 * groups from DataGroupSP that no audit group in the system uses yet. Removing takes the DataGroup
 * objects out of the selected rows. After either change the cached rows are cleared and
 * redisplayed, and an "AMC" property change carries the group counts before and after. The add and
 * remove actions are shared with the popup menu and are both disabled for the default audit group.
 */
package com.nortaro.core.audit.apps.map.config;

import com.nortaro.core.audit.apps.map.config.table.AuditGuiException;
import com.nortaro.core.audit.apps.map.config.table.DefaultLOVObject;
import com.nortaro.core.audit.apps.map.config.table.DefaultPagingTable;
import com.nortaro.core.audit.apps.map.config.table.ILOVObject;
import com.nortaro.core.audit.apps.map.config.table.LOVDialog;
import com.nortaro.core.audit.apps.map.config.table.TableColumnAttribute;
import com.nortaro.core.audit.impl.AdministratableAuditGroup;
import com.nortaro.core.audit.impl.AdministratableAuditSystem;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.DataGroup;
import com.nortaro.core.security.DataGroupSP;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JTable;

/**
 * This is the Data Group table model which contains list of Data Groups associated
 * with the current Audit Group policy. This configuration model table provides
 * features like removing of selected Data Groups, adding new Data Groups etc.
 */
class DataGroupTable extends DefaultPagingTable
{
  /**
   * Row positions used by getRowDatas and removeDataGroups; they must match the column order in
   * getColumnAttributes.
   */
  private static final int SG_MODEL_NDX = 0;
  private static final int OBJECT_NDX = 1;
  AdministratableAuditGroup m_auditGroup = null;
  AdministratableAuditSystem m_auditSystem;
  Commands m_cmds;

  DataGroupTable(AdministratableAuditGroup ag, AdministratableAuditSystem as, Commands cmds)
  {
    m_auditGroup = ag;
    m_auditSystem = as;
    m_cmds = cmds;
    setRowNumberHeaderStar();
    showHorizontalLines(true);
    showVerticalLines(true);
    // set autoresize mode of table
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    // The popup menu uses the same Action objects held in m_cmds, so setActionEnableStates enables
    // and disables the menu items as well.
    setupPopupMenu(getBtnActions());
  }

  private Action[] getBtnActions()
  {
    Action[] actions = new Action[2];
    actions[0] = m_cmds.m_actionAddDatagroup;
    actions[1] = m_cmds.m_actionRemoveDatagroup;
    return actions;
  }

  public ArrayList getColumnAttributes()
  {
  	ArrayList colList = new ArrayList();
    TableColumnAttribute colData = new TableColumnAttribute(0,"Data Group Name",200,TableColumnAttribute.ALIGNMENT_LEFT);
    colData.setReadOnly(false);
    colList.add(colData);
    colData = new TableColumnAttribute(1,"Object",100,TableColumnAttribute.ALIGNMENT_LEFT);
    // The hidden column still holds the DataGroup, which removeDataGroups reads back from the row
    // data.
    colData.setHidden(true);
    colList.add(colData);
    return colList;
  }

  void removeDataGroups(ArrayList rowsToRemove) {
    try
    {
      int before = m_auditGroup.getDataGroups().size();
      // Remove from AG...
      int size = rowsToRemove.size();
      for (int i=0; i < size; i++)
      {
        // Each entry is a row list built by getRowDatas, so index OBJECT_NDX holds the DataGroup
        // itself.
        DataGroup dg = (DataGroup)((ArrayList)rowsToRemove.get(i)).get(OBJECT_NDX);
        m_auditGroup.removeDataGroup(dg);
      }
      // The cache is cleared so that displayRows rebuilds the rows from the audit group instead of
      // showing the old ones.
      clearCachedRowSet();
      displayRows();
      // The int overload of firePropertyChange notifies only when the counts differ; for example,
      // removing two of five groups sends 5 and 3.
      int after = m_auditGroup.getDataGroups().size();
      // Let anyone who is listening know that there has been a change to this
      // audit group
      firePropertyChange("AMC", before, after);
    }
    catch (AuditGuiException ex)
    {
      CommonGuiUtils.displayException(this, "Error removing selected Data Groups."
                                            + "\n" + ex.getMessage(), ex);
    }
  }

  void addDataGroups() {
    try
    {
      // LOVDialog is modal, so show blocks until the user closes it, and the selection is read
      // only afterwards.
      Frame frame = (Frame)CommonGuiUtils.getParentContainer(this);
      LOVDialog d = new LOVDialog(frame, "Select Data Group", true, getAvailableDataGroups());
      AuditGuiUtils.centerView(d);
      d.setSize(400,400);
      d.show(); // modal
      int before = m_auditGroup.getDataGroups().size();
      ArrayList objs = d.getSelectedObjects();
      // A cancelled dialog or an empty selection returns without changing the audit group,
      // redisplaying or firing an event.
      if (objs == null || objs.size() == 0) return;
      int size = objs.size();
      for (int i=0; i < size; i++)
      {
        ILOVObject obj = (ILOVObject) objs.get(i);
        // A new DataGroup is built from the chosen entry's name, and the entry's ID is copied onto
        // it.
        DataGroup dg = new DataGroup(obj.getObjectName(), "");
        dg.setID(obj.getObjectID());
        m_auditGroup.addDataGroup(dg);
      }
      clearCachedRowSet();
      displayRows();
      int after = m_auditGroup.getDataGroups().size();
      // Let anyone who is listening know that there has been a change to this
      // audit group
      firePropertyChange("AMC", before, after);
    }
    catch (AuditGuiException ex)
    {
      CommonGuiUtils.displayException(this, "Error adding Data Groups."
                                            + "\n" + ex.getMessage(), ex);
    }
  }

  private ArrayList getAvailableDataGroups()
  {
    ArrayList retList = new ArrayList();
    // The synchronous DataGroupSP proxy returns every data group; each one becomes a list entry
    // unless its name is already in use.
    DataGroupSP dgSP = (DataGroupSP)ProxyFactory.instance().getSyncSPProxy("DataGroupSP");
    Collection dgs = dgSP.query();
    Iterator itr = dgs.iterator();
    while (itr.hasNext())
    {
      DataGroup dg = (DataGroup) itr.next();
      DefaultLOVObject obj = new DefaultLOVObject();
      obj.setObjectID(dg.getID());
      obj.setObjectName(dg.getName());
      // Groups used by any audit group, including this one, are left out, so through this dialog a
      // data group joins at most one audit group.
      if (!isDataGroupUsed(obj.getObjectName()))
      {
        retList.add(obj);
      }
    }
    return retList;
  }

  private boolean isDataGroupUsed(String name)
  {
    AdministratableAuditGroup ag;
    Collection ags = m_auditSystem.getAuditGroups();
    Iterator itr = ags.iterator();
    while (itr.hasNext())
    {
      ag = (AdministratableAuditGroup) itr.next();
      Collection dgs = ag.getDataGroups();
      Iterator itrDg = dgs.iterator();
      while (itrDg.hasNext())
      {
        DataGroup dg = (DataGroup) itrDg.next();
        // Use is decided by name, not by ID.
        if (dg.getName().equals(name))
        {
          return true;
        }
      }
    }
    return false;
  }

  public void removeSelectedRows()
  {
    // The selected rows are read before the base class removes them; removeDataGroups then drops
    // the same groups from the audit group and redisplays.
    ArrayList selRowsData = getSelectedRowsData();
    super.removeSelectedRows();
    removeDataGroups(selRowsData);
  }

  // Here lies your data
  protected ArrayList getRowDatas(int startPos, int endPos,
                                  int[] sortColumn, boolean[] ascending)
                                  throws AuditGuiException
  {
    try
    {
      // With no audit group the table shows no rows.
      if (m_auditGroup == null) return new ArrayList();
      ArrayList retRows = new ArrayList();
      Collection dgList = m_auditGroup.getDataGroups();
      Iterator itr = dgList.iterator();
      while (itr.hasNext())
      {
        ArrayList rowData = new ArrayList();
        DataGroup dg = (DataGroup) itr.next();
        rowData.add(SG_MODEL_NDX, dg.getName());
        rowData.add(OBJECT_NDX, dg);
        retRows.add(rowData);
      }
      return retRows;
    }
    catch (Exception e)
    {
      // Any failure while building rows is rethrown as an AuditGuiException carrying the cause's
      // message.
      AuditGuiException.throwIt("Error retrieving Data Groups.\n" + e.getMessage(),e);
    }
    // to satisfy compiler
    return null;
  }

  // Update the action states before the default click handling
  public void mouseClicked(MouseEvent e)
  {
    // Action states are updated before the base click handling so that they reflect the current
    // selection and group.
    setActionEnableStates();
    super.mouseClicked(e);
  }

  void setActionEnableStates()
  {
    // Enable for default add
    m_cmds.m_actionAddDatagroup.setEnabled(true);
    m_cmds.m_actionRemoveDatagroup.setEnabled(true);
    // getSelectedRow returns -1 when nothing is selected, which disables removal.
    if (getSelectedRow() >= 0)
    {
      m_cmds.m_actionRemoveDatagroup.setEnabled(true);
    }
    else
    {
      m_cmds.m_actionRemoveDatagroup.setEnabled(false);
    }
    // The default audit group overrides both earlier settings, so nothing can be added to it or
    // removed from it.
    if (m_auditGroup != null && m_auditGroup.isDefaultAuditGroup())
    {
      m_cmds.m_actionRemoveDatagroup.setEnabled(false);
      m_cmds.m_actionAddDatagroup.setEnabled(false);
    }
  }
}
