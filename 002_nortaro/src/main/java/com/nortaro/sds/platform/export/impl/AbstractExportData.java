/*
 * Holds the parts of one export as plain fields: a tabular data source, a metadata map and a
 * settings map. Each getter returns exactly the reference last passed to its setter, and null
 * before any set.
 */
package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.IExportData;
import com.nortaro.sds.platform.export.ITabularDataSource;

import java.util.Map;

public abstract class AbstractExportData implements IExportData {

	private ITabularDataSource tabularDataSource;
	private Map<String,String> mMetaDataMap;
    private Map<String,String> settingsMap;
	
	@Override
	public ITabularDataSource getTabularDataSource() {
		return this.tabularDataSource;
	}

	@Override
	public void setTabularDataSource(ITabularDataSource tabularDataSource) {
		this.tabularDataSource = tabularDataSource;
	}
	
	@Override 
	public Map<String,String> getMetaData() {	
		return mMetaDataMap;
	} 
	
	@Override
	public void setMetaData(Map<String, String> metaDataMap) {
		this.mMetaDataMap = metaDataMap;
	}
    
    public Map<String,String> getSettingsData() {
        return this.settingsMap;
    }
    
    public void setSettingsData(final Map<String, String> map) {
        this.settingsMap = map;
    }	
}
