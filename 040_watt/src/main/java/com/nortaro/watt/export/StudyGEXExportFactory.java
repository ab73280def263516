/*
 * Binds the study GEX export type to a new StudyGenerator on each call, which packs the study and
 * its metadata, and to a GEXTableModelGenerator that supplies the exported table.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractExportFactory;

public class StudyGEXExportFactory extends AbstractExportFactory {

	public synchronized IExportGenerator getGenerator() {
		return new StudyGenerator();
	}
	
	public ITableModelGenerator getTableModelGenerator() {
		return new GEXTableModelGenerator();
	}

	public ExportType getExportType() {
		return ExportType.STUDY_GEX_DATA;
	}
	
}
