/*
 * Binds the study expression export type to its two collaborators: a new StudyGenerator on each
 * call, which packs the study, the table and its metadata, and an ExpressionTableModelGenerator
 * that supplies the table.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractExportFactory;

public class StudyExpressionExportFactory extends AbstractExportFactory {

	public synchronized IExportGenerator getGenerator() {
		return new StudyGenerator();
	}
	
	public ITableModelGenerator getTableModelGenerator() {
		return new ExpressionTableModelGenerator();
	}

	public ExportType getExportType() {
		return ExportType.STUDY_EXPRESSION_DATA;
	}
	
}
