/*
 * Writes IExportData out under given preferences, reporting to an ExporterListener.
 */
package com.nortaro.sds.platform.export;

public interface IExporter
{
    void setData( IExportData data );
    void setListener( ExporterListener listener );
	void setPreferences( IExportPreference prefs );
	void export() throws Exception;
}
