/*
 * Wraps a cell value; DefaultPagingTable.getCellValue returns getObject in place of the wrapper.
 */
package com.nortaro.core.audit.apps.map.config.table;

interface ITableCellValueWrapper
{
      Object getObject();
      Class getObjectType();
}
