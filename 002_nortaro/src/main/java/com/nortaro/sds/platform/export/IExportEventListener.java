/*
 * Receives ExportEvent notifications through stateChanged, as a standard EventListener.
 */
package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.export.editor.ExportEvent;

import java.util.EventListener;

public interface IExportEventListener extends EventListener
{
	void stateChanged( ExportEvent event );
}
