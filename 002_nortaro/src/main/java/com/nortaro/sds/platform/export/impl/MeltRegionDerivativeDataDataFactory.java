package com.nortaro.sds.platform.export.impl;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;

/**
 *	IExportFactory for MELT_REGION_DERIVATIVE_DATA export type.
 */
public class MeltRegionDerivativeDataDataFactory extends AbstractExportFactory
{
	/**
	 *	Returns the export type is created by this class.
	 *
	 *	@return the export type.
	 *	@see com.nortaro.sds.platform.export.IExportFactory#getExportType()
	 */
	public ExportType getExportType()
	{
		return ExportType.MELT_REGION_DERIVATIVE_DATA;
	}

	/**
	 *	Returns an IExportGenerator that copies IExportData and the provided wysiwyg data to IExportDataModel.
	 *
	 *	@return new instance of SimpleGenerator
	 * 	@see com.nortaro.sds.platform.export.IExportFactory#getGenerator()
	 */
	public IExportGenerator getGenerator()
	{
		// A new generator on every call; no state is shared between exports.
		return new SimpleGenerator();
	}

	/**
	 *	Returns an ITableModelGenerator for the melt region derivative data.
	 *
	 *	@return new instance of MeltRegionDerivativeDataTableModelGenerator.
	 *	@see com.nortaro.sds.platform.export.IExportFactory#getTableModelGenerator()
	 */
	public ITableModelGenerator getTableModelGenerator()
	{
		// Also created on every call; ExperimentExportConfigurationManager.load asks for one per
		// type just to read its wide columns.
		return new MeltRegionDerivativeDataTableModelGenerator();
	}
}
