/*
 * Shows the dialog's ILOVObject list as two columns: a read-only Name column and a hidden column
 * that holds each object itself. getRowDatas builds the rows from the dialog's m_objLists.
 * getSelectedObjects maps the selected rows back through the hidden column, and the dialog's OK
 * handler stores that list as its result.
 */
package com.nortaro.core.audit.apps.map.config.table;

import java.util.ArrayList;

import javax.swing.JTable;

@SuppressWarnings({"unchecked", "rawtypes"})
class LOVTable extends DefaultPagingTable {

  private static final int NAME_MODEL_NDX = 0;

  private static final int OBJECT_NDX = 1;

  private LOVDialog m_dlg;

  LOVTable(LOVDialog dlg) {
    m_dlg = dlg;

    showHorizontalLines(true);
    showVerticalLines(true);
    setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    m_dlg.setSingleSelection(m_dlg.m_singleSelection);
  }

  public ArrayList getColumnAttributes() {
    ArrayList colList = new ArrayList();
    TableColumnAttribute colData;

    colData =
        new TableColumnAttribute(NAME_MODEL_NDX, "Name", 200, TableColumnAttribute.ALIGNMENT_LEFT);
    colData.setReadOnly(true);
    colList.add(colData);

    colData =
        new TableColumnAttribute(OBJECT_NDX, "Object", 100, TableColumnAttribute.ALIGNMENT_LEFT);
    colData.setHidden(true);
    colList.add(colData);

    return colList;
  }

  // Builds one row per list element in list order, as name then object. The position and sort
  // arguments are not read. A null or empty list gives an empty list, and an element that is not
  // an ILOVObject fails the cast and is rethrown through AuditGuiException.throwIt.
  protected ArrayList getRowDatas(int startPos, int endPos, int[] sortColumn,
                                boolean[] ascending) throws AuditGuiException {
    try {
      if (m_dlg.m_objLists == null || m_dlg.m_objLists.size()==0) {
        return new ArrayList();
      }

      ArrayList retRows = new ArrayList();
      int size = m_dlg.m_objLists.size();
      for (int i=0; i<size; i++) {
        ArrayList rowData = new ArrayList();
        ILOVObject obj = (ILOVObject) m_dlg.m_objLists.get(i);

        rowData.add(obj.getObjectName());
        rowData.add(obj);

        retRows.add(rowData);
      }
      return retRows;
    } catch (Exception e) {
      AuditGuiException.throwIt(
          "Error retrieving lov objects.\n" + e.getMessage(), e);
    }

    return null;
  }

  ArrayList getSelectedObjects() {
    ArrayList retObjs = new ArrayList();

    // No selection gives an empty list, not null.
    int[] selRows = getSelectedRows();
    int size = selRows.length;
    for (int i=0; i<size; i++) {
      // OBJECT_NDX reads the hidden column, so the result holds the ILOVObject instances and not
      // their names.
      retObjs.add(getCellValue(selRows[i], OBJECT_NDX));
    }

    return retObjs;
  }
}
