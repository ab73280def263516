package com.nortaro.core.audit.apps.map.config.table;

import java.util.ArrayList;

/**
 * Paging contract: initDisplay before the first page, then displayRows for each page. Listeners
 * are told when page data changes.
 */
interface IPagingTable
{

  /**
   * Pull data and populate table
   */
  public void displayRows(int startPos, int endPos, String[] sortColumns, boolean[] sortAscendin)
  throws AuditGuiException;

  /**
   * Initialize data to prepare for first paging event.
   */
  public void initDisplay() throws AuditGuiException;

  /**
   * Easy access to total number of rows within query
   */
  public int getTotalRowCount() throws AuditGuiException;

  /**
   * Returns every column attribute, hidden ones included.
   */
  public ArrayList getAllTableColumns() throws AuditGuiException;

  //---------------------------------------------------------------------
  /*--- Paging data listeners
  ----------------------------------------------------------------------*/
  public void addPagingDataListener(PagingDataListener listener);
  public void removePagingDataListener(PagingDataListener listener);
}
