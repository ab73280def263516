/*
 * Column labels and fixed column indexes for analysis plate tables; labels are read once from this
 * interface's messages.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.i18n.I18nHelper;

public interface AnalysisPlateTableConstants
{
    
    public static final I18nHelper i18nHelper = new I18nHelper(AnalysisPlateTableConstants.class);
    
    /**
     * Table models and rows compare column names to this label to detect the editable omit column.
     */
    String OMITTED_COLUMN_NAME = i18nHelper.getMessage("OMITTED");
    String FLAGS_COLUMN_NAME = i18nHelper.getMessage("FLAG");    
    
    String SAMPLE_COLUMN_NAME = i18nHelper.getMessage("SAMPLE_NAME");
    String PROBE_COLUMN_NAME = i18nHelper.getMessage("DETECTOR_NAME");
    String TASK_COLUMN_NAME = i18nHelper.getMessage("DETECTOR_TYPE");
    String DYE_COLUMN_NAME = i18nHelper.getMessage("DYES");
    String MARKER_COLUMN_NAME = i18nHelper.getMessage("MARKER_NAME");
    String COMMENTS_COLUMN_NAME = i18nHelper.getMessage("COMMENTS");

    /**
     * Well, omitted and flags take the first three columns.
     */
    int WELL_COLUMN_INDEX = 0;
    int OMITTED_COLUMN_INDEX = 1;
    int FLAGS_COLUMN_INDEX = 2;
}
