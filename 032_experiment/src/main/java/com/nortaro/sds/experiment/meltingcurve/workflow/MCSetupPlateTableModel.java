package com.nortaro.sds.experiment.meltingcurve.workflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.experiment.ExcelAdapterUtils;
import com.nortaro.sds.platform.experiment.ExperimentUtils;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.SetupPlateTableConstants;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorFactory;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel;
import com.nortaro.sds.platform.swing.treetable.ColumnGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.DefaultGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.GroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.NoGroupsGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.RowGroupingStrategy;
import com.nortaro.sds.platform.swing.treetable.WellName;
import com.nortaro.sds.platform.swing.treetable.WellRow;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the model for the table on the left hand side of the set up target and samples tab.  Each row in the model is tied
 * to a well as well as a specific detector and task combination.  A well that does not have a detector and task assigned is displayed as
 * a single row.
 */
public class MCSetupPlateTableModel extends AbstractPlateTableModel
{
    /** Generated Serial Version UID */
    private static final long serialVersionUID = -7182252966976185389L;
    /**
     * Created before the column name constants below, because their static initializers use it to
     * look up messages.
     */
    private static final I18nHelper i18nHelper = new I18nHelper(MCSetupPlateTableModel.class);

    /**
     * Must equal the length of COLUMN_NAMES and COLUMN_CLASSES. Each *_COLUMN_INDEX below indexes
     * both arrays and the switch in MCSetupPlateTableRow.getValueAt, so all three must change
     * together.
     */
    public final static int TOTAL_COLUMNS = 6;
    public final static int WELL_COLUMN_INDEX = 0;
    public final static int SAMPLE_COLUMN_INDEX = 1;
    public final static int PROBE_COLUMN_INDEX = 2;
    public final static int TASK_COLUMN_INDEX = 3;
    public final static int DYES_COLUMN_INDEX = 4;
    public final static int COMMENTS_COLUMN_INDEX = 5;
    
    /** Column Names */
    public static final String WELL_COLUMN_NAME = i18nHelper.getMessage("WELL");
    public static final String SMAPLE_COLUMN_NAME = i18nHelper.getMessage("SAMPLE");
    public static final String BIOGROUP_COLUMN_NAME = i18nHelper.getMessage("BIOGROUP");
    public static final String PROBE_COLUMN_NAME = i18nHelper.getMessage("DETECTOR");
    public static final String TASK_COLUMN_NAME = i18nHelper.getMessage("TASK");    
    public static final String DYES_COLUMN_NAME = i18nHelper.getMessage("DYES");
    public static final String COMMENTS_COLUMN_NAME = i18nHelper.getMessage("COMMENTS");
    
    /** Use Array to house the column names */
    private static final String[] COLUMN_NAMES = 
    {
        WELL_COLUMN_NAME, 
        SMAPLE_COLUMN_NAME,  
        PROBE_COLUMN_NAME,
        TASK_COLUMN_NAME,
        DYES_COLUMN_NAME,
        COMMENTS_COLUMN_NAME
    };
    
    /** Use array for the class types */
    private static final Class[] COLUMN_CLASSES =
    {
        WellName.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class
    };
    
    /** Grouping Strategy for the table model */
    private GroupingStrategy[] possibleGroupingStrategies;

    /**
     * Constructor
     * 
     * @param pExperiment
     */
    public MCSetupPlateTableModel(IExperiment pExperiment)
    {
        super(pExperiment);
    }
    
    /*
     * (non-Javadoc)
     * @see com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel#getPossibleGroupingStrategies()
     */
    protected GroupingStrategy[] getPossibleGroupingStrategies()
    {
        // Built once on first use, and the same array is returned on every later call.
        if (possibleGroupingStrategies == null)
        {
            possibleGroupingStrategies = new GroupingStrategy[8];
            
            possibleGroupingStrategies[0] = new NoGroupsGroupingStrategy();
            possibleGroupingStrategies[1] = new RowGroupingStrategy();
            possibleGroupingStrategies[2] = new ColumnGroupingStrategy();
            // The grouping strategies for single columns take the same column index constants that
            // MCSetupPlateTableRow uses to read cell values.
            possibleGroupingStrategies[3] = new DefaultGroupingStrategy(i18nHelper.getMessage("SAMPLE"), SAMPLE_COLUMN_INDEX, SetupPlateTableConstants.NO_SAMPLE_TITLE);
            possibleGroupingStrategies[4] = new DefaultGroupingStrategy(i18nHelper.getMessage("DETECTOR"), PROBE_COLUMN_INDEX, SetupPlateTableConstants.NO_PROBE_TITLE);
            possibleGroupingStrategies[5] = new DefaultGroupingStrategy(i18nHelper.getMessage("TASK"), TASK_COLUMN_INDEX, SetupPlateTableConstants.NO_TASK_TITLE);
            possibleGroupingStrategies[6] = new DefaultGroupingStrategy(i18nHelper.getMessage("DYES"), DYES_COLUMN_INDEX, SetupPlateTableConstants.NO_DYES_TITLE);
            // Replicates are rows that share both the sample value and the detector value.
            possibleGroupingStrategies[7] = new DefaultGroupingStrategy(SetupPlateTableConstants.REPLICATES_GROUP, new int[]{SAMPLE_COLUMN_INDEX, PROBE_COLUMN_INDEX}, SetupPlateTableConstants.NO_REPLICATES_TITLE);
        }
        
        return possibleGroupingStrategies;
    }

    /*
     * (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return TOTAL_COLUMNS;
    }
    
    /** 
     * Get the column names
     * 
     * @see com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel#getColumnNames()
     */
    protected String[] getColumnNames()
    {
        return COLUMN_NAMES;
    }

    /** 
     * Get an array of the class types for the columns
     * 
     * @see com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel#getColumnClasses()
     */
    protected Class[] getColumnClasses()
    {
        return COLUMN_CLASSES;
    }
    
    /** Setter for the value at a specific row and column index
     * 
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        // Ignore this call if there is no value passed in
        if (aValue == null)
        {
            // A null value leaves the plate unchanged. The column is picked by comparing the
            // column name at columnIndex, and rowIndex is passed to plate.getWell as the well
            // index. Each column's value is cast to String, so other types throw
            // ClassCastException.
            return;
        }
        
        // Sample entered
        if (SMAPLE_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            // A name that is empty or all whitespace is ignored and nothing changes.
            String sampleName = (String)aValue;
            // Sample cannot have empty sample name
            if (sampleName.trim().length() == 0)
                return;

            // Check if there is already a sample with that name 
            if (!isExistingSample(sampleName))
            {
                // Create new sample
                IPlate plate = getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);
                // A new sample gets the experiment's next sample color. The experiment's sample
                // list is appended to, passed back through setSamples, and then the sample is set
                // on the well.
                ISample sample = ModelFactory.newSample(sampleName);
                sample.setColor(ColorUtilities.getNextSampleColor(getExperiment()));
                
                List<ISample> samples = getExperiment().getSamples();
                // Add new sample to experiment
                samples.add(sample);
                // Set experiment samples
                getExperiment().setSamples(samples);
                // Set Sample feature on well 
                well.putFeature(Feature.SAMPLE, sample);
            }
            else
            {
                // Existing sample; set Sample feature on well
                IPlate plate = getExperiment().getPlate();
                IWell well = plate.getWell(rowIndex);
                // Names are compared with equals, so the match is exact and case-sensitive. The
                // first matching sample is assigned.
                Iterator iterator = getExperiment().getSamples().iterator();
                while(iterator.hasNext())
                {
                    ISample sample = (ISample)iterator.next();
                    if (sample.getName().equals(sampleName))
                    {
                        well.putFeature(Feature.SAMPLE, sample);
                        break;                       
                    }
                }
            }
        }
        // Detector Tasks entered
        else if (PROBE_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            // A name that is empty or all whitespace is ignored. An unknown name creates a
            // detector with the next detector color and the experiment's chemistry type. The
            // detector is added to the experiment and placed in the well with task "UNKNOWN".
            String targetName = (String)aValue;
            // Target cannot have empty name
            if (targetName.trim().length() == 0)
                return;

            // Check to see if the target already exists
            if (!isExistingDetector(targetName))
            {
                // Set plate
                IPlate plate = getExperiment().getPlate();
                
                // Create new detector with the next detector color
                IDetector detector = DetectorFactory.getInstance().createNewItem(targetName, ColorUtilities.getNextDetectorColor(getExperiment()),getExperiment().getChemistryType());
                
                List<IDetector> detectors = getExperiment().getDetectors();
                // Add new target to experiment                
                detectors.add(detector);
                // Set experiment detectors
                getExperiment().setDetectors(detectors);
                // Add detectors and task to well via detector task list
                addDetectorTask(detector, "UNKNOWN", rowIndex);
            }
            else
            {
                // Existing detector; assign it to the well
                IPlate plate = getExperiment().getPlate();
                Iterator iterator = getExperiment().getDetectors().iterator();
                while(iterator.hasNext())
                {
                    IDetector detector = (IDetector)iterator.next();
                    // Detector exists, see if its assigned to well
                    if (detector.getName().equals(targetName))
                    {
                        // If the detector already has a task in this well, addDetectorTask leaves
                        // that task unchanged.
                        addDetectorTask(detector, "UNKNOWN", rowIndex);
                        break;
                    }
                }
                
            }
        }
        // Task entered
        else if (TASK_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            // Only "NTC" and "UNKNOWN" are applied. Any other task changes nothing, and the well
            // name is added to ExcelAdapterUtils' effected task list.
            String taskName = (String)aValue;
            IPlate plate = getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);
            
            // Record the well if the task is neither "NTC" nor "UNKNOWN".
            if(!taskName.equals("NTC") && !taskName.equals("UNKNOWN")) {
            	String values=well.getName();
            	ExcelAdapterUtils.getEffectedTaskList().add(values);
            }
            DetectorTask []detectorTasks = well.getDetectorTasks();
            int tlength = detectorTasks.length;
            if (tlength > 0)
            {
                // Only the first detector task that has a detector receives the new task. The loop
                // stops after it, so later tasks in the well keep their values.
                for (int j=0; j < tlength;j++){
                	DetectorTask  detectorTask = detectorTasks[j];
                	
                	 if (detectorTask != null && detectorTask.getDetector() != null)
                     {
                     	String task = "UNKNOWN";
                         
                         // if Task is "NTC" or "UNKNOWN", set it on the first assigned detector task; otherwise leave tasks unchanged
                         if (taskName.equals("NTC") || taskName.equals("UNKNOWN"))
                         {
                         	 task = taskName;
                         	 // Set task
                             detectorTask.setTask(task);
                             // the changed copy set into the well's list (its detector-to-task map following), stored as addDetectorTask stores an added task
                             DetectorTaskList dtList = ((DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK)).getDetectorTaskList(rowIndex);
                             DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
                             dtList.set(detectorTask, j);
                             newDtMap.setDetectorTaskList(rowIndex, dtList);
                             plate.updateFeatureMap(newDtMap);
                             
                             break;
                         }
                     
                     }
                 }
            }
        }
        // Dyes entered
        else if (DYES_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
        	String dyeName = (String)aValue;  	
        	// The value is split at the first hyphen only. For example, "A-B-C" gives reporter "A"
        	// and quencher "B-C". With no hyphen, the well is recorded in the effected target list
        	// and nothing changes.
        	String[] dyeCombined = (dyeName).split("-",2);
        	IPlate plate = getExperiment().getPlate();
            IWell well = plate.getWell(rowIndex);
        	
        	if(dyeCombined.length<2){
        		String values=well.getName();
        		ExcelAdapterUtils.getEffectedTargetList().add(values);
        		return;
        	}
        	
            String reporter = dyeCombined[0];
            String quencher = dyeCombined[1];
            // Both names must resolve in the dye cache. If either does not, the well is recorded
            // and no detector is changed.
            DyeCache mgr = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
	        Dye dyeReporter = mgr.getDyeByName(reporter);
            Dye dyeQuencher = mgr.getDyeByName(quencher);
            

			    if(dyeReporter == null || dyeQuencher == null) {
			    	String values=well.getName();
	        		ExcelAdapterUtils.getEffectedTargetList().add(values);
	        		return;
			    }
			    
			    // get detectorTasks from the well
			    DetectorTask [] detectorTasks = well.getDetectorTasks();
			    int tlength = detectorTasks.length;
	            
	            if (tlength > 0)
	            {
	            	for (int j=0; j < tlength;j++)
	            	{
	            		DetectorTask  detectorTask = detectorTasks[j];
	            		IDetector detector = detectorTask.getDetector();
	            		if (detectorTask != null && detector != null)
	            		{
	            			// The reporter changes only if it differs from the current one and
	            			// canChangeDetectorDye allows it. If the change is refused, the well
	            			// is recorded. The dye is set on the detector object itself, not on
	            			// the well.
	            			if (!detector.getReporterDyeName().equals(reporter) && reporter != null && reporter.length() != 0) 
	            			{	
	            				if (ExperimentUtils.canChangeDetectorDye(plate, detector,reporter)) {
		            				detector.setReporterDyeName(reporter);
		            			} else{
		            				String values=well.getName();
		    	            		ExcelAdapterUtils.getEffectedTargetList().add(values);
		            			}
	            			}
	            			
	            			if (!detector.getQuencherDyeName().equals(quencher) && quencher != null && quencher.length() != 0) {	
	            			
		            			// The fallback quencher is the default of the requested reporter
		            			// dye, even when the reporter change above was refused.
		            			String defaultCompatibleQuencher = dyeReporter.getDefaultQuencher().getName();
		            		
		            			if( ExperimentUtils.canChangeDetectorDye(plate, detector,quencher)){	
		        					detector.setQuencherDyeName(quencher);
		            			}
		        				else if(ExperimentUtils.canChangeDetectorDye(plate, detector,defaultCompatibleQuencher)){
		        					String values=well.getName();
			    		    		ExcelAdapterUtils.getEffectedTargetList().add(values);	        					
		        					detector.setQuencherDyeName(defaultCompatibleQuencher);		        	
		        				}    
		        				else {
		        					String values=well.getName();
		    	            		ExcelAdapterUtils.getEffectedTargetList().add(values);
		        				}    				
	            			}
	            		}
	            	}
	            }
        }
        // Comments entered
        else if (COMMENTS_COLUMN_NAME.equals(getColumnNames()[columnIndex]))
        {
            String commentsValue = (String)aValue;
            IPlate plate = getExperiment().getPlate();
            // The comment is stored in the plate's COMMENT feature map under rowIndex. An empty
            // string is stored as is, because only null is rejected above.
            plate.getFeatureMap(Feature.COMMENT).setFeatureValue(rowIndex, commentsValue);
        }
    }
    
    /** 
     * Helper method to check for current list of detectors for an existing detector with the given name
     * @param detectorName Name of the detector
     * @return Whether or not a detector exists with the given name
     */
    private boolean isExistingDetector(String detectorName)
    {
        // Get the current list of detectors for the experiment
        List<IDetector> detectors = getExperiment().getDetectors();
            // Exact, case-sensitive match on the name. An empty detector list returns false.
            Iterator iterator = detectors.iterator();
            while (iterator.hasNext())
            {
                IDetector detector = (IDetector)iterator.next();
                if (detector.getName().equals(detectorName))
                    return true;
            }
        return false;
    }
    
    /** 
     * Helper method to check for current list of samples for an existing sample with the given name
     * @param sampleName Name of the sample
     * @return Whether or not a sample exists with the given name
     */
    private boolean isExistingSample(String sampleName)
    {
        // Exact, case-sensitive match on the name. An empty sample list returns false.
        List<ISample> samples = getExperiment().getSamples();
        Iterator iterator = samples.iterator();
        while (iterator.hasNext())
        {
            ISample sample = (ISample)iterator.next();
            if (sample.getName().equals(sampleName))
                return true;
        }
        return false;    
    }
    
    /** 
     * Get the list of wells for the plate
     * 
     * @see com.nortaro.sds.platform.swing.treetable.AbstractPlateTableModel#getWellRows()
     */
    protected List<WellRow> getWellRows()
    {
        // Rows follow well index order, and within a well they follow the order of its detector
        // tasks. A well with n tasks gives n rows, and a well with none gives one row, so there
        // are at least as many rows as wells.
        List<WellRow> wellRows = new ArrayList<WellRow>();
        // Get total well count
        IPlate plate = getExperiment().getPlate();
        int wellCount = plate.getWellCount();
        // Iterate through each well
        for (int i = 0; i < wellCount; i++)
        {
            // Get the well
            IWell well = plate.getWell(i);
            
            // Get the detector tasks for the well
            DetectorTask []detectorTasks = well.getDetectorTasks();
            // Iterate through the detector tasks
            
            int tlength = detectorTasks.length;
            if (tlength > 0)
            {
                for (int j=0; j < tlength;j++)
                {
                	DetectorTask  detectorTask = detectorTasks[j];
                	 MCSetupPlateTableRow wellRow = new MCSetupPlateTableRow(this, detectorTask, well);
                 	 wellRows.add(wellRow);
                    
                }

            }
            else
            {
                // Wrap the well in a row object
                MCSetupPlateTableRow wellRow = new MCSetupPlateTableRow(this, null, well);
               
                // Add row to list
                wellRows.add(wellRow);
            }           
        }
        
        // Return list of well rows
        return wellRows;
    }
    
    /** 
     * Add a detectors and task for a specific well index
     * 
     * @param detector Detector to add
     * @param task Task to add
     * @param index Well index
     * 
     * @return Whether adding the detectors and task was successful
     */
    private boolean addDetectorTask(IDetector detector, String task, int index)
    {
        // Returns true only when the plate accepted the update. The well's existing task list is
        // taken from the plate's map and modified in place. The new map holds only that one well,
        // so only that well is passed to updateFeatureMap.
        boolean changed = false;
        // Get the plate
        IPlate plate = getExperiment().getPlate();
        // Get the feature map for detector tasks from the plate
        DetectorTaskMap oldDtMap = (DetectorTaskMap) plate.getFeatureMap(Feature.DETECTOR_TASK);
        // Create a new detector task map
        DetectorTaskMap newDtMap = (DetectorTaskMap) DetectorTaskMap.newFeatureMap(Feature.DETECTOR_TASK);
        // The new map takes the plate's bin count as its maximum.
        newDtMap.setMaxBinCount(plate.getBinCount());
        plate.getPlateType();
        // Get the detector task list for the well at the specified index
        DetectorTaskList dtList = oldDtMap.getDetectorTaskList(index);
        // The list gets the plate's passive reference dye before any task is added to it.
        dtList.setPassiveRefDye(plate.getPassiveReferenceDye());
        // Get the task for the detector
        DetectorTask detectorTask = dtList.getDetectorTask(detector);
        // If the detector has no task in the list yet, add a new one
        if (detectorTask == null)
        {
            // If the detector already has a task in this well, nothing is added. The new map then
            // stays empty, the plate is not updated, and the method returns false.
            try
            {
                // Any exception while adding returns false without updating the plate.
                addDetectorTaskToList(dtList, new DetectorTask(detector, task));
                newDtMap.setDetectorTaskList(index, dtList);
            }
            catch (Exception e)
            {
                // Print the failure and return false
                e.printStackTrace();
                return changed;
            } 
        }
        
        // If keys have changed update the plate with the feature map
        if (newDtMap.getFeatureKeys().size() > 0)
        {
            // Keys exist only when a task was added above. A failed update is printed and the
            // method returns false.
            try
            {
                plate.updateFeatureMap(newDtMap);
                changed = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return changed;    
    }

    /**
     * Internal convenience method to add a detector and task to a list
     * @param list 
     * @param toAdd
     */
    protected void addDetectorTaskToList(DetectorTaskList list, DetectorTask toAdd)
    {
        // Protected so subclasses can change how a task is added to a list.
        list.add(toAdd);
    }
}
