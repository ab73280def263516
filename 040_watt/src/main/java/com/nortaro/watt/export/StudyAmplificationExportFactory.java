/*
 * Ties the study amplification data export type to a StudyGenerator and an
 * AmplificationTableModelGenerator. Each getter builds a new instance per call, and getGenerator
 * is synchronized on the factory.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractExportFactory;

public class StudyAmplificationExportFactory extends AbstractExportFactory
{
    public synchronized IExportGenerator getGenerator() {
        return new StudyGenerator();
    }

    public ITableModelGenerator getTableModelGenerator() {
        return new AmplificationTableModelGenerator();
    }

    public ExportType getExportType() {
        return ExportType.STUDY_AMPLIFICATION_DATA;
    }
}
