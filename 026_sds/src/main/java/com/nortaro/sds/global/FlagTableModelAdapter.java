package com.nortaro.sds.global;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.ObjectAnalysisSetting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps the flag columns of an IFlagModelAdapter in step with the flags
 * enabled in an AnalysisSettingsGroup.
 */
public class FlagTableModelAdapter {
    AnalysisSettingsGroup analysisGr;
    ArrayList tableColumns;
    IFlagModelAdapter adapter;

    public FlagTableModelAdapter(IFlagModelAdapter model, AnalysisSettingsGroup group) {
        adapter = model;
        analysisGr = group;
        tableColumns = new ArrayList();
    }

    /**
     * Removes the earlier columns before adding one per enabled flag, so a flag that is enabled in
     * both calls is not given a second column.
     */
    public void refreshTableColumns(){
        //first we'll remove all existing flags
        if(analysisGr != null){
            // Without a settings group this step is skipped, so the existing flag columns stay as
            // they are.
            removeFlagTableColumns();
            String objTypes[] = analysisGr.listObjectTypes();
            if(objTypes != null){
                int x = objTypes.length;
                for(int i = 0; i < x;i++){
                    //getting any number of different collections of object types
                    Collection flags = analysisGr.listAnalysisSettings(objTypes[i]);
                    if(flags != null){
                        Iterator iterator = flags.iterator();
                        ObjectAnalysisSetting oas;
                        //obtaining individual collections
                        while(iterator.hasNext()){
                            // Every element must be an ObjectAnalysisSetting and every settings
                            // entry an AnalysisSetting, or the cast throws ClassCastException.
                            oas = (ObjectAnalysisSetting) iterator.next();
                            ArrayList flaglist = oas.getSettingsList();
                            if(flaglist != null){
                                //go through the list of flags that are associated with an object type
                                int y = flaglist.size();
                                for(int j = 0; j < y; j++){
                                    AnalysisSetting as = (AnalysisSetting) flaglist.get(j);
                                    // The flag name is the column key. The same string is later
                                    // passed to removeFlagColumn.
                                    String str = as.getName();
                                    //check to see if a particular flag is enabled
                                    if(as.shouldFlag()){
                                        //add the flag column
                                        tableColumns.add(str);
                                        //the flag name identifies the column, added at position 0
                                        adapter.addFlagColumn(str, 0);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This method will loop through the flag table columns and remove them
     * from the adapter.
     */
    protected void removeFlagTableColumns(){
        if(tableColumns != null){
            int y = tableColumns.size();
            for(int i = 0; i < y; i++)
                adapter.removeFlagColumn(tableColumns.get(i));
        }
    }
}
