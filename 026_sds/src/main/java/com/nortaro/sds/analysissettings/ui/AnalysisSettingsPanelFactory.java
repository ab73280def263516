/*
 * Picks which settings panel to build from an assay type and object type, through one shared
 * factory instance. Detector with AQ or PM, and Marker with AD, get their own panel subclasses,
 * and every other pair gets the base panel.
 */
package com.nortaro.sds.analysissettings.ui;

import com.nortaro.sds.analysissettings.AnalysisSettingsConstants;

import javax.swing.JPanel;

public class AnalysisSettingsPanelFactory {

    private static AnalysisSettingsPanelFactory thisInstance = null;
    
    private AnalysisSettingsPanelFactory() {
        
    }
        
    public static AnalysisSettingsPanelFactory getInstance() {
        
        // Built on the first call and returned unchanged on later calls.
        if( thisInstance == null ) { thisInstance = new AnalysisSettingsPanelFactory(); }
        return thisInstance;
    }
    
    
    public JPanel createPanel( int assayType, String objectType ) {
 
        JPanel panel = null;
        
        // Checks run in order, so AD with "Detector" matches none and falls through to the base
        // panel. The object type also becomes the panel's name.
        if( ( assayType == AnalysisSettingsConstants.ASSAY_TYPE_AQ ) && 
            ( objectType.equals( "Detector" ) ) ) {
            
            panel = new DetectorAnalysisSettingsPanel( objectType );
            
        } else if( ( assayType == AnalysisSettingsConstants.ASSAY_TYPE_AD ) &&
                   ( objectType.equals( "Marker" ) ) ) {
            
              panel = new MarkerAnalysisSettingsPanel( objectType );
              
        } else if( ( assayType == AnalysisSettingsConstants.ASSAY_TYPE_PM ) &&
                   ( objectType.equals( "Detector" ) ) ) {
            
                  panel = new PlusMinusAnalysisSettingsPanel( objectType );
              
        }
        else { panel = new AnalysisSettingsPanel( objectType ); }
        
        return panel;
        
    }  
    
}
