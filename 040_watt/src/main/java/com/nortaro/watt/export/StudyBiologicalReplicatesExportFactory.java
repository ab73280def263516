/*
 * Ties the study biological replicate export type to a StudyGenerator and a
 * BiologicalReplicatesTableModelGenerator. Each getter builds a new instance per call, and
 * getGenerator is synchronized on the factory.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.export.ExportType;
import com.nortaro.sds.platform.export.IExportGenerator;
import com.nortaro.sds.platform.export.ITableModelGenerator;
import com.nortaro.sds.platform.export.impl.AbstractExportFactory;

public class StudyBiologicalReplicatesExportFactory extends AbstractExportFactory
{
    public synchronized IExportGenerator getGenerator() {
        return new StudyGenerator();
    }

    public ITableModelGenerator getTableModelGenerator() {
        return new BiologicalReplicatesTableModelGenerator();
    }

    public ExportType getExportType() {
        return ExportType.STUDY_BIOREP_DATA;
    }
}
