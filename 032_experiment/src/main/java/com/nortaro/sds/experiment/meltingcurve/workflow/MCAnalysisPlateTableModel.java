/*
 * Table model for the melting-curve analysis plate. It builds its column names and classes on
 * first use by having the flag data provider insert its own columns into the
 * MCAnalysisPlateTableConstants arrays. It offers a fixed list of grouping strategies. It builds
 * its rows from the plate and the stored MC analysis session. Each well yields one row per
 * detector task, and each row is an MCAnalysisPlateTableRow wrapped by the provider. columnNames
 * and columnClasses are inherited caches, so the first call fixes them for the model's lifetime.
 */
package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.AnalysisPlateTableModel;
import com.nortaro.sds.platform.experimentworkflow.TmGroupingStrategy;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellRow;

import java.util.ArrayList;
import java.util.List;

public class MCAnalysisPlateTableModel extends AnalysisPlateTableModel {

	/**
	 *  Just a UID
	 */
	private static final long serialVersionUID = -6954024520207129665L;
	/**
	 * Built once on first request and reused afterwards.
	 */
	private GroupingStrategy[] possibleGroupingStrategies;
    
    public MCAnalysisPlateTableModel(IExperiment experiment) {
		super(experiment);
	}
	
	public int getColumnCount() {
		// The count includes any flag columns inserted by the provider, not just the eleven base
		// titles.
		return getColumnNames().length;
	}

	protected String[] getColumnNames() {
		
		if(columnNames == null) {
			
			// The insertion point is set before inserting: 11 - 1 = 10, the comments position. The
			// result is cached, so later calls skip this step.
			getFlagDataProvider().setInsertionIndex(
					MCAnalysisPlateTableConstants.COLUMN_NAMES.length-1);
			columnNames = getFlagDataProvider().insertColumnNames(MCAnalysisPlateTableConstants.COLUMN_NAMES);
		}
		return columnNames;
	}
	
	protected Class[] getColumnClasses() {
		
		if(columnClasses == null) {
			
			// The index is set again here because it is state kept on the shared provider; setting
			// the same value keeps classes aligned with names.
			getFlagDataProvider().setInsertionIndex(
					MCAnalysisPlateTableConstants.COLUMN_CLASSES.length-1);
			columnClasses = getFlagDataProvider().insertColumnClasses(MCAnalysisPlateTableConstants.COLUMN_CLASSES);
		}		
		return columnClasses;
	}

	protected GroupingStrategy[] getPossibleGroupingStrategies() {
	
		if(possibleGroupingStrategies == null) {
			
			// Ten slots, one per assignment below; adding an eleventh strategy without enlarging
			// the array makes i++ throw ArrayIndexOutOfBoundsException.
			possibleGroupingStrategies = new GroupingStrategy[10];
			int i ;
			i = 0 ;

			possibleGroupingStrategies[i++] = 
					new RowGroupingStrategy();
			
			possibleGroupingStrategies[i++] = 
					new ColumnGroupingStrategy();			

			possibleGroupingStrategies[i++] = 
					new DefaultGroupingStrategy(MCAnalysisPlateTableConstants.SAMPLE_GROUP, 
		    		MCAnalysisPlateTableConstants.SAMPLE_COLUMN_INDEX, 
		    		MCAnalysisPlateTableConstants.NO_SAMPLE_TITLE);
		    
			possibleGroupingStrategies[i++] = 
					new DefaultGroupingStrategy(MCAnalysisPlateTableConstants.PROBE_GROUP, 
		    		MCAnalysisPlateTableConstants.PROBE_COLUMN_INDEX, 
		    		MCAnalysisPlateTableConstants.NO_PROBE_TITLE);
		    

			possibleGroupingStrategies[i++] = 
					new DefaultGroupingStrategy(MCAnalysisPlateTableConstants.TASK_GROUP, 
    				MCAnalysisPlateTableConstants.TASK_COLUMN_INDEX, 
    				MCAnalysisPlateTableConstants.NO_TASK_TITLE);	
			
			possibleGroupingStrategies[i++] = 
					new DefaultGroupingStrategy(MCAnalysisPlateTableConstants.DYES_GROUP, 
		    		MCAnalysisPlateTableConstants.DYE_COLUMN_INDEX, 
		    		MCAnalysisPlateTableConstants.NO_DYES_TITLE);
			
			// Groups on the sample and probe columns together rather than on a single column.
			possibleGroupingStrategies[i++] = 
					new DefaultGroupingStrategy(MCAnalysisPlateTableConstants.REPLICATES_GROUP, 
				new int[]{MCAnalysisPlateTableConstants.SAMPLE_COLUMN_INDEX,
						MCAnalysisPlateTableConstants.PROBE_COLUMN_INDEX},
		        MCAnalysisPlateTableConstants.NO_REPLICATES_TITLE);
		    

			// Argument order differs from DefaultGroupingStrategy: column index first, then the
			// group title, then the no-value title.
			possibleGroupingStrategies[i++] = 
					new TmGroupingStrategy(MCAnalysisPlateTableConstants.TM_COLUMN_INDEX, 
		    		MCAnalysisPlateTableConstants.TM_GROUP, 
		    		MCAnalysisPlateTableConstants.NO_TM_TITLE); 
		   		
			// flags column
			possibleGroupingStrategies[i++] = 
					getFlagDataProvider().getFlagGroupingStrategy(MCAnalysisPlateTableConstants.FLAGS_COLUMN_INDEX); 
			
			possibleGroupingStrategies[i++] = 
					new NoGroupsGroupingStrategy();			
			
		}
		
		return possibleGroupingStrategies;
	}	
	
	protected List<WellRow> getWellRows() {
		
		// If no session is stored under "MC", every row gets a null result and its Tm cells come
		// out as empty strings.
		MCAnalysisSession mcSession = (MCAnalysisSession)
				getAnalysisSession("MC");
		
		List<WellRow> wellRows = new ArrayList<WellRow>();
		IPlate plate = getExperiment().getPlate();
		// Wells are visited by plate index from 0 to wellCount-1, so rows follow plate order; a
		// well with three detector tasks yields three rows.
		for(int i=0, wellCount=plate.getWellCount(); i<wellCount; i++) {
			
			IWell well = plate.getWell(i);
	
			// Create a row for each well-detector combination
			
			DetectorTask[] detectorTasks = well.getDetectorTasks();
			int taskCount = detectorTasks.length ;
			
			// A well with no tasks still gets exactly one row, with a null task and a result
			// looked up by well index alone.
			if(taskCount>0) {
				for(int taskIndex=0; taskIndex<taskCount; taskIndex++) {
					
					DetectorTask detectorTask = detectorTasks[taskIndex];
					IDetector detector = detectorTask.getDetector();
					// Looked up per well index and detector, so each task row carries its own
					// detector's result.
					MCAnalysisResult result = 
							mcSession!=null ?
							mcSession.getResult(well.getIndex(), detector) :
								null ;
					
					// Each row is passed through createFlaggedRow before it is added, for tasked
					// and task-less wells alike.
					wellRows.add(getFlagDataProvider().createFlaggedRow(
							new MCAnalysisPlateTableRow(detectorTask, well, 
									result, this)));
					
				}
			} else {
				
				// Always show wells even if there are no detectors/tasks
				
				MCAnalysisResult result = 
						mcSession!=null ?
						mcSession.getResult(well.getIndex()) :
							null ;
				
				wellRows.add(getFlagDataProvider().createFlaggedRow(
						new MCAnalysisPlateTableRow(null, well, result, this)));
			}
		}
		return wellRows;
	}
}
