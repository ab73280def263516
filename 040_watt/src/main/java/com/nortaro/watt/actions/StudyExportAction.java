package com.nortaro.watt.actions;

import com.nortaro.sds.platform.export.swing.ExportAction;

/**
 * Opens the export dialog on the study (amplification, expression, gene expression, biological
 * replicates and QC summary exports).
 */
public class StudyExportAction extends ExportAction
{
    private static final long serialVersionUID = 1L;
}
