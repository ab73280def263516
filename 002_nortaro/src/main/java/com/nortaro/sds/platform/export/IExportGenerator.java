/*
 * Turns a tabular data source and settings into IExportData; setMaster and setPreferences supply
 * further inputs.
 */
package com.nortaro.sds.platform.export;

import java.util.Map;

public interface IExportGenerator
{
    void setMaster( Object data );
    void setPreferences( IExportPreference export );
    IExportData generate( ITabularDataSource source, Map<String, String> settings) throws Exception;
}
