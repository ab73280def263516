/*
 * Operations that ExportController reports through its export events.
 */
package com.nortaro.sds.platform.export.editor;

public enum ExportEventType
{
  START_EXPORT, SAVE_CONFIG, REMOVE_CONFIG, OPEN_EXPORTED_FILES;
}
