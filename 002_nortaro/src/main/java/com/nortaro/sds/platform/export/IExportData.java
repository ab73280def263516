package com.nortaro.sds.platform.export;

import java.util.Map;

/**
 * Output of IExportGenerator.generate, passed to an IExporter through setData.
 */
public interface IExportData
{
	Object getContent();
    
    Map<String, String> getMetaData();
    
    ITabularDataSource getTabularDataSource();

	Map<String, String> getSettingsData();
}
