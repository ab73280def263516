package com.nortaro.sds.experiment.gex.workflow.sc;

import com.nortaro.sds.experiment.gex.workflow.analysis.GEXAnalysisPlateTableConstants;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.util.WellState;

/**
 * This class is used to declare the table elements for the Standard Curve analysis plate table.
 */
public interface SCAnalysisPlateTableConstants extends GEXAnalysisPlateTableConstants {

    //I18N
    static final I18nHelper i18nHelper = new I18nHelper( SCAnalysisPlateTableConstants.class );

    /**
     * The i18n key for the average gene expression column header (Average Quantity).
     */
    static final String AVG_QUANTITY_KEY = "SCAnalysisPlateTableConstants.AVG_QUANTITY";

    /**
     * The i18n key for the gene expression standard deviation column header (Quantity STD Deviation).
     */
    static final String QUANTITY_STD_DEVIATION_KEY = "SCAnalysisPlateTableConstants.QUANTITY_STD_DEVIATION";

    /**
     * i18n key for No Melt Curve title
     */
    static final String NO_TM_KEY = "SCAnalysisPlateTableConstants.NO_TM_TITLE";


    //names
    /**
     * The average gene expression column header (Average Quantity).
     */
    static final String AVG_QUANTITY_COLUMN_NAME = i18nHelper.getMessage( AVG_QUANTITY_KEY );

    /**
     * The gene expression standard deviation column header (Quantity SD).
     */
    static final String QUANTITY_SD_COLUMN_NAME = i18nHelper.getMessage( QUANTITY_STD_DEVIATION_KEY );


    //table column names
    String[] COLUMN_NAMES = new String[]{
        WELL_COLUMN_NAME,
        OMITTED_COLUMN_NAME,
        FLAGS_COLUMN_NAME,
        SAMPLE_COLUMN_NAME,
        PROBE_COLUMN_NAME,
        TASK_COLUMN_NAME,
        DYE_COLUMN_NAME,
        CT_COLUMN_NAME,
        CT_MEAN_COLUMN_NAME,
        CT_SD_COLUMN_NAME,
        QUANTITY_COLUMN_NAME,
        AVG_QUANTITY_COLUMN_NAME,
        QUANTITY_SD_COLUMN_NAME,
        COMMENTS_COLUMN_NAME
    };

    //class of result
    Class[] COLUMN_CLASSES = new Class[]{
        WellName.class,
        Boolean.class,
        WellState.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        Float.class,
        String.class,
    };

}
