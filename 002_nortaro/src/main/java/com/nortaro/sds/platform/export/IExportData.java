/*
 * Declares the result of export generation: content, a tabular source, metadata and a settings
 * map.
 */
package com.nortaro.sds.platform.export;

import java.util.Map;

public interface IExportData
{
	Object getContent();
    
    Map<String, String> getMetaData();

    void setMetaData(Map<String, String> metaDataMap);
    
    ITabularDataSource getTabularDataSource();

    void setTabularDataSource(ITabularDataSource tabularDataSource);

	Map<String, String> getSettingsData();
}
