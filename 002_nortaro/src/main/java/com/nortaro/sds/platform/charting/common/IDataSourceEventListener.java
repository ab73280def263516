/*
 * Callback receiving one of five integer codes when a data source changes.
 */
package com.nortaro.sds.platform.charting.common;

public interface IDataSourceEventListener {
	
	int DATASET_CHANGED_EVENT  = 0;
	int PLOT_COLOR_MODIFIED = 1;
	int PLOT_PROPERTY_MODIFIED = 2;
	int DATA_PROPERTY_MODIFIED = 3;
	int DATASET_CREATED_EVENT = 4;

	void DataSourceModified( int eventType );
	
}
