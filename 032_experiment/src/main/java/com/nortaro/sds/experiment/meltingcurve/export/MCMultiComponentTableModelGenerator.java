/*
 * Builds Swing table models of multicomponent signal data for melting-curve export, in one tall
 * layout and two wide layouts chosen by the wide column key. Each builder reads the experiment's
 * plate and MulticomponentData and names every possible column through setColumnNames. It then
 * fixes the visible column order with one of the configureColumnKeys methods and fills one HashMap
 * per row, keyed by column key. Values come from getSignalData after getIndexByDye turns a dye
 * name into a position for that well, and a missing value becomes an empty string. The finished
 * columns are registered in the container, which is then stored on the preferences.
 */
package com.nortaro.sds.experiment.meltingcurve.export;

import com.nortaro.sds.platform.algorithms.multicomponent.MulticomponentData;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.export.ColumnInfoContainer;
import com.nortaro.sds.platform.export.IExportPreference;
import com.nortaro.sds.platform.export.IExportable;
import com.nortaro.sds.platform.export.impl.AbstractExperimentTableModelGenerator;
import com.nortaro.sds.platform.export.impl.BasicNonEditableTableModel;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.table.TableModel;

public class MCMultiComponentTableModelGenerator extends AbstractExperimentTableModelGenerator {

    /**
     * Registers display names for every key the layouts may use: the inherited base names, the
     * melting-curve names, one name per well, one per cycle and one per used dye. All families are
     * named whichever layout follows, so the column key list set afterwards decides what is shown.
     * wells.length is read directly, so wells must not be null.
     */
    protected void setColumnNames(BasicNonEditableTableModel tableData, IWell[] wells, List<String> allDyes, int cycleCount) {


        this.setColumnNames(tableData);
        MCExportConstants.setColumnNames(tableData);
        
        int wellCount = wells.length;
        for (int wellIndex = 0; wellIndex < wellCount; wellIndex++) {
            IWell well = wells[wellIndex];
            String columnKey = this.getColumnKey_Well(wellIndex);
            String columnName = this.getColumnName_Well(well);
            tableData.setColumnName(columnKey, columnName);
        }
        
        
        for (int cycleIndex = 0; cycleIndex < cycleCount; cycleIndex++) {
            String columnKey = this.getColumnKey_Cycle(cycleIndex);
            String columnName = this.getColumnName_Cycle(cycleIndex);
            tableData.setColumnName(columnKey, columnName);
        }
        
        for (String dye : allDyes) {
            String columnKey = this.getColumnKey_Dye(dye);
            String columnName = this.getColumnName_Dye(dye);
            tableData.setColumnName(columnKey, columnName);
        }
        
    }

	/**
	 * Sets the column order for the cycle-wide layout: well, an optional zone column decided by
	 * addZoneColumnIfNeeded, dye, then one column per cycle. With 40 cycles this gives 42 or 43
	 * columns.
	 */
	private void configureColumnKeys_Cycles(IExperiment experiment, BasicNonEditableTableModel tableData, int numberOfCycles) {
		
		ArrayList<String> columnKeys = new ArrayList<String>();
		
		columnKeys.add("IExportConstants.WELL");
		this.addZoneColumnIfNeeded(columnKeys, experiment);
		

		columnKeys.add("IExportConstants.DYE");
		
		
		for (int cycle = 0; cycle < numberOfCycles; cycle++) {
			String columnKey = getColumnKey_Cycle(cycle);
			columnKeys.add(columnKey);
		}

		
		tableData.setColumnKeys(columnKeys);
	}

	/**
	 * Sets the column order for the well-wide layout: reading number, dye, then one column per
	 * well index, so a 96-well plate gives 98 columns. Unlike the other two layouts, no zone
	 * column is added.
	 */
	private void configureColumnKeys_Wells(BasicNonEditableTableModel tableData, int wellCount) {
		ArrayList<String> columnKeys = new ArrayList<String>();
		
		columnKeys.add(MCExportConstants.READING_COL_ID);
		columnKeys.add("IExportConstants.DYE");

		
		for (int wellIndex = 0; wellIndex < wellCount; wellIndex++) {
			String columnKey = this.getColumnKey_Well(wellIndex);
			columnKeys.add(columnKey);
		}
		tableData.setColumnKeys(columnKeys);
	}


	/**
	 * Sets the column order for the tall layout: well, optional zone, reading number, then one
	 * column per dye in the order of the dyes list.
	 */
	private void configureColumnKeys_Dyes(IExperiment experiment, BasicNonEditableTableModel tableData, List<String> dyes) {
		ArrayList<String> columnKeys = new ArrayList<String>();
		
		columnKeys.add("IExportConstants.WELL");
		this.addZoneColumnIfNeeded(columnKeys, experiment);


		columnKeys.add(MCExportConstants.READING_COL_ID);
		
		for (String dye : dyes) {
			String columnKey = getColumnKey_Dye(dye);
			columnKeys.add(columnKey);
		}
		
		tableData.setColumnKeys(columnKeys);
	}
	


    /**
     * Only these two keys are offered as wide columns, and getWideTableModel dispatches on exactly
     * these two.
     */
    @Override
    public String[] getSupportedWideColumns() {
        return new String[] {"IExportConstants.WELL", "IExportConstants.CYCLE"};
    }
    
    /**
     * Chooses the wide builder by comparing the key without regard to case. Any key other than the
     * two supported ones yields null.
     */
    @Override
    protected TableModel getWideTableModel(IExportable exportable,
        IExportPreference preferences,ColumnInfoContainer container, String wideColumn) {
            
        // The cast is unchecked, so an exportable that is not an IExperiment throws
        // ClassCastException here, whereas getTallTableModel returns null for it.
        IExperiment exp = (IExperiment) exportable;
            
        if (wideColumn.equalsIgnoreCase("IExportConstants.CYCLE")) {
            return this.getCycleWideTableModel(exp, preferences, container);  
        } else if (wideColumn.equalsIgnoreCase("IExportConstants.WELL")) {
            return this.getWellIndexWideTableModel(exp, preferences,container);  
        }
        return null;
    }
    
    /**
     * Builds the well-wide table: one row per cycle and used dye, and one column per well. With 40
     * cycles and 2 used dyes there are 80 rows, ordered cycle 1 dye A, cycle 1 dye B, cycle 2 dye
     * A and so on.
     */
    private TableModel getWellIndexWideTableModel(IExperiment exp,
        IExportPreference preferences, ColumnInfoContainer container) {
        
        TableModel retVal = null;
        
//        Declaring and Assigning the experiment plate object from experiment
        IPlate plate = exp != null ? exp.getPlate() : null;
        
//        Getting the Multicomponent Data from experiment
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

//        If plate and ComponentData is not equal to null then control moves
//        into if statement
        if (plate != null && mcData != null) {

//        	Getting the dyes of every well
        	String[][] dyeList = mcData.getDyeList();

        	
//        	Getting cycle count from mcData
        	int numberOfCycles = mcData.getMaxCycleCount();
           
//        	Getting all the wells details from plate
        	IWell[] wells = plate.getAllWells();
        	// Treats a null well array as zero wells for the row loops.
        	int numberOfWells = wells != null ? wells.length : 0;
        	
//        	Getting the used dye only from all wells
        	List<String> allDyes = this.getAllDyesOnUsed(wells, dyeList);

//        	Creating a BasicNonEditableTableModel to store table data
            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();


            
            
//            set column names. Also, set the internationalized message, if any. 
            this.setColumnNames(tableData, wells, allDyes, numberOfCycles);
            
//            set column keys
            this.configureColumnKeys_Wells(tableData, numberOfWells);
            
//          Running a forloop for Looping cycles            
            	for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
					
//					 Running a forloop for Looping dyes used
					for (String dye : allDyes) {
	
//					 	Creating a HashMap<String, Object> to store row map details
					 	HashMap<String, Object> rowMap = new HashMap<String, Object>();
					 	
//					 	Putting the dye specific details and Cycle number to rowMap
					 	rowMap.put(MCExportConstants.READING_COL_ID, cycleIndex+1);
					 	// The row is identified by the one-based reading number put just above,
					 	// stored as an Integer so that cycle index 0 appears as 1, together with
					 	// this dye name. The remaining cells hold one signal per well.
					 	rowMap.put("IExportConstants.DYE", dye);
					 	
//					 	Running a forloop for Looping Wells
					 	for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {

//					 	Getting the Well key and assign it to wellKey
                            String wellKey = this.getColumnKey_Well(wellIndex);

//					 	Getting the Dye Index based on well Id and Dye 
                            int dyePosition = mcData.getIndexByDye(wellIndex, dye);

//					 	Getting the SignalData from mcData based on wellIndex,
//					 	  Dye position and current cycle / step
                            Float value = mcData.getSignalData(wellIndex, dyePosition, cycleIndex);

//					 	A missing value is written as an empty string
                            rowMap.put(wellKey, value == null ? "" : value);
                        }

//					 	Adding the row to table
                        tableData.addTableRow(rowMap);
                    }
                }
			
            

                // add columns to container
                this.addTableColumnsToContainer(container, tableData);
                // The container, filled from the finished table's columns, is stored on the
                // preferences and then passed with the experiment to updateColumnInfoContainer.
                preferences.setColumnInfoContainer(container);
                this.updateColumnInfoContainer(exp, preferences, container);
                retVal = tableData;

        }
        // Null when the experiment, its plate or its multicomponent data is null.
        return retVal;
    }

    /**
     * Builds the cycle-wide table: one row per well and used dye, and one column per cycle. A
     * 96-well plate with 2 used dyes gives 192 rows, with both dyes of well 0 first. Returns null
     * when the experiment, plate or multicomponent data is null.
     */
    private TableModel getCycleWideTableModel(IExperiment exp,
        IExportPreference preferences, ColumnInfoContainer container) {

        TableModel retVal = null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;

        if (plate != null && mcData != null) {

            // get the well and dye list and cycle count.
            String[][] dyeList = mcData.getDyeList();

            int numberOfCycles = mcData.getMaxCycleCount();

            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;
            // Only the dyes returned by getAllDyesOnUsed for these wells get rows and dye columns.
            // The dye list itself is used only as input to that call.
            List<String> allDyes = this.getAllDyesOnUsed(wells, dyeList);

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();

            // set column names. Also, set the internationalized message, if any.
            this.setColumnNames(tableData, wells, allDyes, numberOfCycles);

            // set column keys
            this.configureColumnKeys_Cycles(exp, tableData, numberOfCycles);

            for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {
                IWell well = wells[wellIndex];

                for (String dye : allDyes) {
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    // The inherited setIExRowMap adds its entries for this well before the dye and
                    // cycle values are put.
                    this.setIExRowMap(exp, well, null, rowMap);

                    rowMap.put("IExportConstants.DYE", dye);

                    for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
                        String wellKey = this.getColumnKey_Cycle(cycleIndex);
                        // getIndexByDye turns the dye name into a position for this well index.
                        // getSignalData then reads that position at the zero-based cycle index,
                        // the same index that produced the column key.
                        int dyePosition = mcData.getIndexByDye(wellIndex, dye);
                        Float value = mcData.getSignalData(wellIndex, dyePosition, cycleIndex);
                        // A null signal is written as an empty string, so a missing reading
                        // exports as a blank cell rather than null.
                        rowMap.put(wellKey, value == null ? "" : value);
                    }
                    tableData.addTableRow(rowMap);
                }
            }

            // add columns to container
            this.addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            this.updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }
        return retVal;
    }


    /**
     * Builds the tall table: one row per cycle and well, holding the one-based reading number and
     * one column per used dye. 40 cycles on 96 wells give 3840 rows, with all wells of cycle 1
     * first. Unlike the wide builders, an exportable that is not an experiment yields null instead
     * of a cast failure.
     */
    @Override
    public TableModel getTallTableModel(IExportable exportable, IExportPreference preferences, ColumnInfoContainer container) {
        TableModel retVal = null;


        
        IExperiment exp = (exportable instanceof IExperiment) ? (IExperiment) exportable : null;
        IPlate plate = exp != null ? exp.getPlate() : null;
        MulticomponentData mcData = exp != null ? exp.getMulticomponentData() : null;
        
        if (plate != null && mcData != null) {

            
            // get the well and dye list and cycle count.  
            
            String[][] dyeList = mcData.getDyeList();
            
            int numberOfCycles = mcData.getMaxCycleCount();
           
            IWell[] wells = plate.getAllWells();
            int numberOfWells = wells != null ? wells.length : 0;
            List<String> allDyes = this.getAllDyesOnUsed(wells, dyeList);

            BasicNonEditableTableModel tableData = new BasicNonEditableTableModel();

            
            // set column names. Also, set the internationalized message, if any. 
            this.setColumnNames(tableData, wells, allDyes, numberOfCycles);
            
            // set column keys
            this.configureColumnKeys_Dyes(exp, tableData, allDyes);
            
            
            
            
            for (int cycleIndex = 0; cycleIndex < numberOfCycles; cycleIndex++) {
                for (int wellIndex = 0; wellIndex < numberOfWells; wellIndex++) {
                    IWell well = wells[wellIndex];
                    HashMap<String, Object> rowMap = new HashMap<String, Object>();
                    this.setIExRowMap(exp, well, null, rowMap);

                    // Stores the cycle index plus one as an Integer, so index 0 is written as 1.
                    rowMap.put(MCExportConstants.READING_COL_ID, cycleIndex + 1);

                    for (String dye : allDyes) {
                        // The position is resolved from the well index and the dye name for every
                        // cell, not once per dye.
                        int dyePosition = mcData.getIndexByDye(wellIndex, dye);
                        String wellKey = this.getColumnKey_Dye(dye);
                        Float value = mcData.getSignalData(wellIndex, dyePosition, cycleIndex);
                        rowMap.put(wellKey, value == null ? "" : value);
                    }

                    tableData.addTableRow(rowMap);
                }
            }
            
            // add columns to container
            this.addTableColumnsToContainer(container, tableData);
            preferences.setColumnInfoContainer(container);
            this.updateColumnInfoContainer(exp, preferences, container);
            retVal = tableData;
        }

        // Null if the exportable is not an experiment or lacks a plate or multicomponent data.
        return retVal;
    }

}
