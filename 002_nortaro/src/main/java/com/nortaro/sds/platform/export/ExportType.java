package com.nortaro.sds.platform.export;

/**
 * A strongly-typed enumeration of types for export.
 */
public final class ExportType {
    
    // Experiment Export Options
    
    public static final ExportType PLATE_SETUP = new ExportType("plate_setup", "Sample Setup", 1);
    public static final ExportType ANALYSIS_RESULT = new ExportType("analysis_result", "Results", 2);
    public static final ExportType MULTI_COMPONENT = new ExportType("multi_component", "Multicomponent Data", 4);
    /**
     * RAW_SPECTRA has order 3 and MULTI_COMPONENT has order 4, so sorting by order puts raw data
     * before multicomponent data despite the declaration order.
     */
    public static final ExportType RAW_SPECTRA =  new ExportType("raw_spectra", "Raw Data", 3);
    public static final ExportType PURE_SPECTRA = new ExportType("pure_spectra", "Pure Spectra Data", 5);
    public static final ExportType AMPLIFICATION_DATA = new ExportType("amplification_data", "Amplification Data", 6);
    public static final ExportType CLIPPED = new ExportType("clipped", "Clipped Data", 7);
    public static final ExportType BIOREPLICA_ANALYSIS_RESULT = new ExportType("bioreplica_analysis_result", "BioGroup Analysis Result", 8);
    public static final ExportType TECHREPLICA_ANALYSIS_RESULT = new ExportType("techreplica_analysis_result", "Technical Analysis Result", 9);
    public static final ExportType MELT_REGION_TEMPERATURE_DATA = new ExportType("melt_region_temperature_data", "Melt Region Temperature Data", 10);
    public static final ExportType MELT_REGION_RAW_DATA = new ExportType("melt_region_raw_data", "Melt Region Normalized Data", 11);
    public static final ExportType MELT_REGION_DERIVATIVE_DATA = new ExportType("melt_region_derivative_data", "Melt Region Derivative Data", 12);

    // Study Export/Report Options
    
    public static final ExportType STUDY_AMPLIFICATION_DATA = new ExportType("study_amplification_data", "Amplification Data", 1);
    /**
     * Study types reuse orders 1 to 5 and some experiment display names. This one shares the
     * display name "Results" with ANALYSIS_RESULT, and STUDY_AMPLIFICATION_DATA shares order 1
     * with PLATE_SETUP.
     */
    public static final ExportType STUDY_EXPRESSION_DATA = new ExportType("study_results", "Results", 2);
    public static final ExportType STUDY_GEX_DATA = new ExportType("study_gene_expression_data", "Technical Analysis Result", 3);
    public static final ExportType STUDY_BIOREP_DATA = new ExportType("study_biological_replicates_data", "BioGroup Analysis Result", 4);   
    public static final ExportType STUDY_QC_SUMMARY = new ExportType("study_qc_summary", "QC Summary", 5);  
    
    
    /**
     * Must stay below the constants, because static fields initialize in declaration order and an
     * earlier placement would fill the arrays with nulls. Only types listed here can be found by
     * valueOf.
     */
    private static final ExportType[] EXPERIMENT_EXPORTS = new ExportType[] {  
                                                        PLATE_SETUP, ANALYSIS_RESULT, MULTI_COMPONENT,
                                                        RAW_SPECTRA, PURE_SPECTRA, AMPLIFICATION_DATA, 
                                                        MELT_REGION_TEMPERATURE_DATA, MELT_REGION_RAW_DATA,
                                                        MELT_REGION_DERIVATIVE_DATA, CLIPPED, 
                                                        BIOREPLICA_ANALYSIS_RESULT, TECHREPLICA_ANALYSIS_RESULT};
    
    private static final ExportType[] STUDY_EXPORTS = new ExportType[] { 
                                                        STUDY_AMPLIFICATION_DATA, STUDY_EXPRESSION_DATA, 
                                                        STUDY_GEX_DATA, STUDY_BIOREP_DATA, STUDY_QC_SUMMARY};
    
    private String type = null;
    
    private String displayName;
    private int order;

    /**
     * Private constructors make the constants above the only instances.
     */
    private ExportType() {
    }
    
    private ExportType(String exportType, String displayName, int order) {
        type = exportType;
        this.displayName = displayName;
        this.order = order;
    }

    /**
     * @return Returns the display name of the export type.
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Returns the exportType corresponding to the given exportType id
     * 
     * @param exportType
     * @return exportType the corresponding exportType object
     * @throws IllegalArgumentException unknown exportType id
     */
    public static ExportType valueOf(final String exportType) throws IllegalArgumentException {
        // Ids are matched ignoring case, experiment types first; a null id matches nothing and
        // ends in the exception below.
        for (final ExportType et : EXPERIMENT_EXPORTS) {
            if (et.getType().equalsIgnoreCase(exportType)) {
                return et;
            }
        }
        
        for (final ExportType et : STUDY_EXPORTS) {
            if (et.getType().equalsIgnoreCase(exportType)) {
                return et;
            }
        }
        
        throw new IllegalArgumentException("Unknown alert type"); //$NON-NLS-1$
    }

    @Override
    public boolean equals(final Object object) {
        // Equality rests on the export type id alone.
        return object != null && object instanceof ExportType && ((ExportType) object).getType().equals(this.getType());
    }
    
    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same export type id.
        return type.hashCode();
    }
    
    /**
     * @return Returns the displayName.
     */
    public String getDisplayName() {
        return displayName;
    }
    
    /**
     * @return the order
     */
    public int getOrder() {
        return order;
    }
    
    /**
     * @return the type
     */
    public String getType() {
        return type;
    }
    
}
