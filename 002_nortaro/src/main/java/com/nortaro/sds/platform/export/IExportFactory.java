/*
 * Bundles, for one ExportType, an exporter, generator, table model generator, customization panel
 * and settings map for an exportable, plus an output format setter.
 */
package com.nortaro.sds.platform.export;

import com.nortaro.sds.platform.export.editor.AbstractCustomizeContentCardPanel;

import java.util.Map;

public interface IExportFactory
{
	ExportType getExportType();

	void setOutputFormat( OutputFormat format );

	IExporter getExporter();

	IExportGenerator getGenerator();

	ITableModelGenerator getTableModelGenerator();

	AbstractCustomizeContentCardPanel getCustomizeContentUI( IExportable exportable, IExportPreference exportPreference );

	Map<String, String> getSettings( IExportable exportable );
}
