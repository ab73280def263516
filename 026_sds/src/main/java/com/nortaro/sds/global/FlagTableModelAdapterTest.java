/*
 * Checks that FlagTableModelAdapter adds one table column per enabled analysis flag and drops
 * those columns on the next refresh. Each test builds a plate data model for one assay type on a
 * 384-well clear plate and records the table's column count. It then enables a chosen number of
 * flags, refreshes, and compares the new count with the baseline plus that number. The tests that
 * run a second round show that a refresh removes the columns it added before adding the current
 * set.
 */
package com.nortaro.sds.global;

import com.nortaro.sds.analysissettings.AnalysisSetting;
import com.nortaro.sds.analysissettings.AnalysisSettingsGroup;
import com.nortaro.sds.analysissettings.ObjectAnalysisSetting;
import com.nortaro.sds.io.SDS2MainComponent;
import com.nortaro.sds.model.PlateDataModel;
import com.nortaro.sds.table.PlateTableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Unit test for FlagTableModelAdapter
 */
public class FlagTableModelAdapterTest extends TestCase {
    PlateTableModel tableModel;
    FlagTableModelAdapter modelAdapter;
    ArrayList flagColumns;

    /**
     * Suppose the baseline is 20 columns. The first round must then give 25 and the second 23, not
     * 28, which holds only if refresh removed the earlier five columns.
     */
    public void testRefreshTableColumnsAQ() {
        PlateDataModel plateModel = PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_AbsoluteQuantification,
	                                                                    SDS2MainComponent.PlateTag_Plate384WellsClear);
        tableModel = plateModel.getTableModel();
        AnalysisSettingsGroup asGroup = plateModel.getAnalysisSettingsGroup();
        int columnCount = tableModel.getColumnCount();
        // The plate table model serves as the IFlagModelAdapter, so flag columns are added to the
        // same model whose getColumnCount is read before and after.
        modelAdapter = new FlagTableModelAdapter(tableModel, asGroup);
        //first we enable 5 of the flags
        int flagCount = 5;
        // Flags are set before the refresh because refresh reads each setting's shouldFlag state
        // at the moment it runs.
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        int colFlagCount = tableModel.getColumnCount();
        // The sum holds only when the settings group offers at least flagCount settings; with
        // fewer, enableFlags switches on fewer flags than counted.
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));

        //now we disable 2 of the flags
        //so the plate table has 3 flag columns
        flagCount = 3;
        // This call switches on the first 3 settings and switches off the rest, including two that
        // were enabled in the first round.
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        colFlagCount = tableModel.getColumnCount();
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));
    }

    /**
     * Runs the same two-round check on an allelic discrimination plate.
     */
    public void testRefreshTableColumnsAD() {
        PlateDataModel plateModel = PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_AllelicDiscrimination,
	                                                                    SDS2MainComponent.PlateTag_Plate384WellsClear);
        tableModel = plateModel.getTableModel();
        AnalysisSettingsGroup asGroup = plateModel.getAnalysisSettingsGroup();
        int columnCount = tableModel.getColumnCount();
        modelAdapter = new FlagTableModelAdapter(tableModel, asGroup);
        //first we enable 5 of the flags
        int flagCount = 5;
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        int colFlagCount = tableModel.getColumnCount();
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));

        //now we disable 2 of the flags
        //so the plate table has 3 flag columns
        flagCount = 3;
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        colFlagCount = tableModel.getColumnCount();
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));
    }

    /**
     * Covers only the single-flag case. There is no second round, so column removal is not
     * exercised.
     */
    public void testRefreshTableColumnsPM() {
        PlateDataModel plateModel = PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_PlusMinus,
	                                                                    SDS2MainComponent.PlateTag_Plate384WellsClear);
        tableModel = plateModel.getTableModel();
        AnalysisSettingsGroup asGroup = plateModel.getAnalysisSettingsGroup();
        int columnCount = tableModel.getColumnCount();
        modelAdapter = new FlagTableModelAdapter(tableModel, asGroup);
        //enable a single flag
        int flagCount = 1;
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        int colFlagCount = tableModel.getColumnCount();
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));
    }

    /**
     * Runs the same two-round check on a relative quantification plate.
     */
    public void testRefreshTableColumnsRQ() {
        PlateDataModel plateModel = PlateDataModel.createPlateDataModel(SDS2MainComponent.AssayTag_RelativeQuantification,
	                                                                    SDS2MainComponent.PlateTag_Plate384WellsClear);
        tableModel = plateModel.getTableModel();
        AnalysisSettingsGroup asGroup = plateModel.getAnalysisSettingsGroup();
        int columnCount = tableModel.getColumnCount();
        modelAdapter = new FlagTableModelAdapter(tableModel, asGroup);
        //first we enable 5 of the flags
        int flagCount = 5;
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        int colFlagCount = tableModel.getColumnCount();
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));

        //now we disable 2 of the flags
        //so the plate table has 3 flag columns
        flagCount = 3;
        enableFlags(asGroup, flagCount);
        modelAdapter.refreshTableColumns();
        colFlagCount = tableModel.getColumnCount();
        Assert.assertTrue("Flag columns not added", (columnCount+flagCount == colFlagCount));
    }

    /**
     * A fresh list for each test keeps names recorded by enableFlags from carrying over between
     * tests.
     */
    protected void setUp() {
        flagColumns = new ArrayList();
    }

    protected void tearDown() {
    }

    // Enables the first count flags and disables the rest
    private void enableFlags(AnalysisSettingsGroup analysisGr, int count){
        // count runs down across all object types and settings in iteration order. The first count
        // settings found are switched on, whichever object type they belong to. For example, with
        // groups of 3 and 4 settings and count 5, all 3 in the first group and the first 2 in the
        // second go on, and the last 2 go off.
        if(analysisGr != null){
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
                            oas = (ObjectAnalysisSetting) iterator.next();
                            ArrayList flaglist = oas.getSettingsList();
                            if(flaglist != null){
                                //go through the list of flags that are associated with an object type
                                int y = flaglist.size();
                                for(int j = 0; j < y; j++){
                                    AnalysisSetting as = (AnalysisSetting) flaglist.get(j);
                                    // Every setting past the first count is switched off
                                    // explicitly. A lower count on a later call therefore also
                                    // turns off flags that an earlier call enabled.
                                    if(count > 0){
                                        String str = as.getName();
                                        as.setFlag(true);
                                        flagColumns.add(str);
                                        count--;
                                    }else{
                                        as.setFlag(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
