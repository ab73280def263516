/*
 * Wraps one study for export; getContent returns the last study set, or null before setStudy runs.
 */
package com.nortaro.watt.export;

import com.nortaro.sds.platform.export.impl.AbstractExportData;
import com.nortaro.sds.study.shared.IStudy;

public class StudyData extends AbstractExportData
{
    private IStudy study;

    @Override
    public Object getContent() {
        return this.study;
    }

    public void setStudy(IStudy study) {
        this.study = study;
    }
}
