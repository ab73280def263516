/*
 * Backs a Swing table that lists the experiment's markers, one row per marker in the order of
 * getExperiment().getMarkers(). Each row shows a tri-state check for whether the currently
 * selected wells carry the marker, its name, its two reporter dyes and its task there. The model
 * listens to a partner GridSelectionModel and to the experiment's MARKERS property; either event
 * recomputes the cached per-row states. Check and task edits build a fresh MarkerTaskMap holding
 * only the touched wells' task lists, push it to the plate with updateFeatureMap, then call
 * refresh to rebuild the caches and prune detector analysis settings no longer used. The states
 * and wellCounts lists run parallel to the marker list, so addMarkers and deleteMarker rebuild
 * them alongside it.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.IDetectorSettings;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.WellGroupExpression;
import com.nortaro.sds.platform.experiment.WellGroupFinder;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.feature.FeatureMap;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.Allele;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IAllele;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.reagent.MarkerTaskType;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionListener;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.tristate.TriState;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.util.ModelUtils;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Row i of this model is marker i of the experiment's marker list, and states and wellCounts hold
 * the cached state and well count for that same index, so any change to the marker list must keep
 * the three aligned.
 */
public class MarkerTaskTableModel extends AbstractABStyleTableModel {

  private static final long serialVersionUID = 426834750928050792L;

  /**
   * Column positions used by getValueAt, setValueAt and isCellEditable; they must match the order
   * of COLUMN_NAMES and COLUMN_CLASSES.
   */
  public static final int CHECK_COLUMN = 0;
  public static final int MARKER_COLUMN = 1;
  public static final int ALLELES_REPORTERS_COLUMN = 2;
  public static final int TASK_COLUMN = 3;

  /**
   * Localized allele and reporter labels, also passed as arguments when building the third column
   * header.
   */
  private static final String ALLELE1 = I18nHelper.getMessage(I18nHelper.class, "ALLELE1");
  private static final String ALLELE2 = I18nHelper.getMessage(I18nHelper.class, "ALLELE2");
  private static final String REPORTER = I18nHelper.getMessage(I18nHelper.class, "REPORTER");

  private static final String COLUMN_NAMES[] = { 
    I18nHelper.getMessage(MarkerTaskTableModel.class, "ASSIGN_TO_WELLS"),
    I18nHelper.getMessage(MarkerTaskTableModel.class, "MARKER"),
    I18nHelper.getMessage(MarkerTaskTableModel.class, "MarkerTaskTableModel.ALLELE_REPORTER", new String[] { ALLELE1, ALLELE2, REPORTER }),
    I18nHelper.getMessage(MarkerTaskTableModel.class, "TASK")
  };
  
  /**
   * Classes returned by getColumnClass, one per column and in the same order as COLUMN_NAMES.
   */
  private static final Class COLUMN_CLASSES[] = {
    TriState.class, String.class, String.class, String.class};

  /**
   * The column count is taken from the class array, so adding a column means extending both arrays
   * and adding a new index constant.
   */
  private static final int TOTAL_COLUMNS =  COLUMN_CLASSES.length;
  /**
   * Returned by getTask when the selected wells carry the marker under different tasks.
   */
  protected static final String MIXED = "*Mixed*";

  private static final String DELETE_MARKER_QUESTION = "MarkerTaskTableModel.DELETE_MARKER_QUESTION";
  private static final String DELETE_MARKER_ERROR = "MarkerTaskTableModel.DELETE_MARKER_ERROR";

  /**
   * One TriState per row, for the current grid selection; replaced by refresh, edited in place by
   * updateTableToReflectGridSelection.
   */
  private List<TriState> states;
  /**
   * One entry per row: the number of well task lists that contain the marker, counted in refresh;
   * new rows start at 0.
   */
  private List<Integer> wellCounts;
  private IExperiment experiment;
  private GridSelectionModel gridSelectionModel;

  /**
   * Constructor
   * @param experiment the current experiment object
   * @param gridSelectionModel the partner grid selection model
   */
  public MarkerTaskTableModel(IExperiment experiment, GridSelectionModel gridSelectionModel) {
    this.experiment = experiment;
    this.gridSelectionModel = gridSelectionModel;
    // Each selection change in the grid recomputes every row's check state, so the check and task
    // columns follow the wells the user picks.
    this.gridSelectionModel.addGridSelectionListener(new GridSelectionListener(){
      public void valueChanged(GridSelectionEvent gse) {
        MarkerTaskTableModel.this.updateTableToReflectGridSelection();
      }      
    });
    
    //interested in any changes to markers...include them as part of the table model.
    ((IEventSource)getExperiment()).addPropertyChangeListener(IExperiment.MARKERS, new MarkersChangedHandler());
    
    // getValueAt and isCellEditable index into states, so the caches must be built here before the
    // table asks for any cell.
    refresh();
  }

  public Class<?> getColumnClass(int columnIndex) {
    return COLUMN_CLASSES[columnIndex];
  }

  public int getColumnCount() {
    return TOTAL_COLUMNS;
  }
  
  public String getColumnName(int columnIndex) {
      return COLUMN_NAMES[columnIndex];
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == CHECK_COLUMN) {
        // Check edits are applied to the selected wells, so with nothing selected there is nothing
        // to assign to and the cell is locked.
        return getGridSelectionModel().getSelectedCoordinates().length > 0;
    } else if (columnIndex == TASK_COLUMN) {
      // A task can only be set when at least one selected well already carries the marker;
      // SELECTED and MIXED rows stay editable.
      TriState state = getStates().get(rowIndex);
      return state != TriState.DESELECTED;
    } else {
      return false;
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {
    if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
      return null;
    }

    if ((columnIndex < 0) || (columnIndex >= getColumnCount())) {
      return null;
    }

    // The row index is used directly as the marker list index; the range checks above keep it
    // valid.
    IMarker marker = getExperiment().getMarkers().get(rowIndex);
    GridCoordinate[] coords = null;

    switch(columnIndex) {
      case CHECK_COLUMN:
        return getStates().get(rowIndex);

      case MARKER_COLUMN:
        return getMarkerName(marker);

      case ALLELES_REPORTERS_COLUMN:
        // Joins both reporter dye names with a slash, for example FAM/VIC for a marker made by
        // addNewMarker.
        return marker.getAllele1().getReporterDyeName() + "/" + marker.getAllele2().getReporterDyeName();
        
      case TASK_COLUMN:
        // The task cell depends on the current grid selection, not only on the marker.
        coords = getGridSelectionModel().getSelectedCoordinates();
        return getTask(getStates().get(rowIndex), marker, coords);

      default:
        return null;
    }
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    if ((rowIndex < 0) || (rowIndex >= getRowCount())) {
      return;
    }

    if ((columnIndex < 0) || (columnIndex >= getColumnCount())) {
      return;
    }

    // Only the check and task columns change anything; edits to other columns fall through the
    // switch with changed still false.
    boolean changed = false;
    GridCoordinate[] coords = getGridSelectionModel().getSelectedCoordinates();
    IMarker marker = getExperiment().getMarkers().get(rowIndex);
    
    if (marker != null) {
      switch (columnIndex) {
        case CHECK_COLUMN:
          // changed is set to true whatever updateState returns, so a check edit always triggers
          // refresh even if the plate update failed.
          updateState((TriState)aValue, marker, coords);
          changed = true;
          break;

        case TASK_COLUMN:
          // A task edit triggers refresh only when updateTask actually changed the plate.
          changed = updateTask(getStates().get(rowIndex),
                               (String)aValue, marker, coords);
          break;
      }

      if (changed) {
          // refresh rebuilds states and wellCounts from the plate and fires a rows-updated event
          // for the whole table.
          refresh();
      }
    }
  }

  protected IExperiment getExperiment() {
    return experiment;
  }
  
  /////////////////////////////////////////////////////////
  // interface TableModel
  /////////////////////////////////////////////////////////
  /**
   * @return the number of markers in the experiment
   */
  public int getRowCount() {
    // A null marker list is treated as an empty table.
    if (getExperiment().getMarkers() == null) {
      return 0;
    } else {
      return getExperiment().getMarkers().size();
    }
  }

  /**
   * @return the color of the marker
   */
  protected Color getColor(IMarker marker) {
    return marker == null ? null : marker.getColor();
  }

  /**
   * @param marker the marker of interest
   * @return the display string for the name property of the marker
   */
  protected String getMarkerName(IMarker marker) {
    return marker == null ? null : marker.getName();
  }

  /**
   * Gets the task display string of the marker over the given wells
   * @param state the check state of the marker
   * @param marker the marker of interest
   * @param coords the selected wells
   * @return the task display string, or MIXED if the wells differ
   */
  protected String getTask(TriState state, IMarker marker, GridCoordinate[] coords) {

    // No selection, or a row whose selected wells lack the marker, shows an empty task cell.
    if ((state == TriState.DESELECTED) || (coords.length == 0)) {
      return null;
    }
    String taskType = null;
    // Wells without the marker are skipped; the first task found becomes the reference and the
    // first different one ends the loop with MIXED. Example: tasks X, none, X give X's display
    // name, while X, none, Y give MIXED. If no selected well has the marker, taskType stays null
    // and the cell is empty.
    for (int i=0; i<coords.length; i++) {
      
        IWell well = getExperiment().getPlate().getWell(coords[i]);
        MarkerTaskList taskList = (MarkerTaskList)well.getFeatureValue(Feature.MARKER_TASK);
        int size = taskList == null ? 0 : taskList.size();
        
        MarkerTask markerTask = null;
        if (size > 0) {
          for (int t=0; t<taskList.size(); t++) {
            MarkerTask tempTask = taskList.get(t);
            if (tempTask.getMarker().equals(marker)) {
              markerTask = tempTask;
              break;
            }
          }
        }
      // Only a well that has this marker takes part in the comparison.
      if (markerTask != null) {
        if (taskType == null) {
          taskType = markerTask.getTask();
        } else if (!taskType.equals(markerTask.getTask())) {
          return MIXED;
        }
      }
    }
    
    //need to convert system string into display string.
    return getDisplayStringForTask(taskType);
  }

  /**
   * @param marker the marker to remove from the given wells
   * @return <code>true</code> if the plate was successfully updated
   */
  private boolean removeMarker(IMarker marker, GridCoordinate[] coords) {

    // newMarkerMap collects only the wells whose list changed, so the plate update touches just
    // those wells. Example: three selected wells, two of which hold the marker, give a map with
    // two keys.
    boolean changed = false;
    IPlate plate = getExperiment().getPlate();
    MarkerTaskMap oldMarkerMap = (MarkerTaskMap)plate.getFeatureMap(Feature.MARKER_TASK);
    MarkerTaskMap newMarkerMap = (MarkerTaskMap)MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
   
    PlateType pType = plate.getPlateType();
    for (int i=0; i<coords.length; i++) {
        // PlateType.toIndex turns a grid coordinate into the flat well index used as the feature
        // map key.
        int index = pType.toIndex(coords[i]);
        MarkerTaskList mList = oldMarkerMap.getMarkerTaskList(index);
        MarkerTask markerTask = mList.getMarkerTask(marker);
        if (markerTask != null) {
          mList.remove(markerTask);
          newMarkerMap.setMarkerTaskList(index, mList);
        }
    }
          
      //update the plate
    if (newMarkerMap.getFeatureKeys().size() > 0) {
      // The plate is updated only when at least one well was changed; otherwise the method returns
      // false without calling updateFeatureMap.
      try {
          plate.updateFeatureMap(newMarkerMap);
          changed = true;
      } catch (Exception ex) {
          // On failure an error dialog is shown and false is returned, so the caller's refresh
          // shows the plate as it stands.
          ex.printStackTrace();
          displayError(ex.getMessage());
      }
    }
    
    return changed;
  }

  /**
   * @return <code>true</code> if the marker was successfully cleared from the plate
   */
  private boolean clearMarker(IMarker marker) {
    // Starts true, so a marker found in no well counts as cleared; only a failed plate update
    // returns false, and no dialog is shown here because deleteMarker reports its own error.
    boolean cleared = true;
    IPlate plate = getExperiment().getPlate();
    MarkerTaskMap oldMarkerMap = (MarkerTaskMap)plate.getFeatureMap(Feature.MARKER_TASK);
    MarkerTaskMap newMarkerMap = (MarkerTaskMap)MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
   
    PlateType pType = plate.getPlateType();
    // Walks every well index from 0 to rows times columns minus one, for example 0 to 95 on an 8
    // by 12 plate, not just the selected wells.
    for (int i=0; i<(pType.getRowCount()*pType.getColumnCount()); i++) {
        int index =i;
        MarkerTaskList mList = oldMarkerMap.getMarkerTaskList(index);
        MarkerTask markerTask = mList.getMarkerTask(marker);
        if (markerTask != null) {
          mList.remove(markerTask);
          newMarkerMap.setMarkerTaskList(index, mList);
        }
    }
          
      //update the plate
    if (newMarkerMap.getFeatureKeys().size() > 0) {
      try {
          plate.updateFeatureMap(newMarkerMap);
      } catch (Exception ex) {
          cleared = false;
      }
    }
    
    return cleared;
  }


  private boolean addMarkerTask(IMarker marker, String task, GridCoordinate[] coords) {

    boolean changed = false;
    IPlate plate = getExperiment().getPlate();
    MarkerTaskMap oldMarkerMap = (MarkerTaskMap)plate.getFeatureMap(Feature.MARKER_TASK);
    MarkerTaskMap newMarkerMap = (MarkerTaskMap)MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
   
    PlateType pType = plate.getPlateType();
    for (int i=0; i<coords.length; i++) {
      
      int index = pType.toIndex(coords[i]);
      
      MarkerTaskList mList = oldMarkerMap.getMarkerTaskList(index);
      // Each touched list receives the plate's current passive reference dye before the new task
      // is added to it.
      mList.setPassiveRefDye(plate.getPassiveReferenceDye());
      MarkerTask markerTask = mList.getMarkerTask(marker);
      
      // Wells that already carry the marker are left alone, so their existing task is kept; only
      // wells without it get the new task.
      if (markerTask == null) {
        try {
          MarkerTask t = new MarkerTask(marker, task);
          
          addMarkerTaskToList(mList, t);
          
          newMarkerMap.setMarkerTaskList(index, mList);
        } catch (Exception ex) {
          // A failure while building or adding a task shows the message and returns at once,
          // before updateFeatureMap, so no well on the plate is changed.
          displayError(ex.getMessage());
          return false;
        }
      }
    }
          
      //update the plate
    if (newMarkerMap.getFeatureKeys().size() > 0) {
      try {
          plate.updateFeatureMap(newMarkerMap);
          changed = true;
      } catch (Exception ex) {
          displayError(ex.getMessage());
      }
    }
    
    return changed;
  }

  /**
   * Adds a marker task to the list.  Subclasses may override this method.
   */
  protected void addMarkerTaskToList(MarkerTaskList mList, MarkerTask task) {
    // Plain append; subclasses can override this to add their own handling when a task joins a
    // well's list.
    mList.add(task);
  }

  /**
   * Updates the check state for the given marker
   * @param marker the marker to be checked/unchecked
   */
  protected boolean updateState(TriState state, IMarker marker, GridCoordinate[] coords) {
      // Only DESELECTED removes; SELECTED and MIXED both add, so checking a MIXED row gives the
      // marker to the wells that lacked it while the others keep their task.
      if (state == TriState.DESELECTED) {
          return removeMarker(marker, coords);
      } else {
          // Newly assigned wells start with the system task string UNKNOWN, which the user can
          // change in the task column.
          return addMarkerTask(marker, "UNKNOWN", coords);
      }
  }

  /**
   * Updates the task for the given marker
   * @param state the state to be applied
   * @param taskString the task string to be applied
   * @param marker the marker whose task is updated
   */
  protected boolean updateTask(TriState state, String taskString,
                             IMarker marker, GridCoordinate[] coords) {

    // The display name is mapped back to a system task string; an unknown name, or a row where no
    // selected well has the marker, returns false without touching the plate.
    String taskType = getTaskForDisplayString(taskString);
    if (taskType == null || state == TriState.DESELECTED) {
      return false;
    }

    boolean changed = false;
    IPlate plate = getExperiment().getPlate();
    MarkerTaskMap oldMarkerMap = (MarkerTaskMap)plate.getFeatureMap(Feature.MARKER_TASK);
    MarkerTaskMap newMarkerMap = (MarkerTaskMap)MarkerTaskMap.newFeatureMap(Feature.MARKER_TASK);
   
    PlateType pType = plate.getPlateType();
    for (int i=0; i<coords.length; i++) {
        int index = pType.toIndex(coords[i]);
        MarkerTaskList mList = oldMarkerMap.getMarkerTaskList(index);
        // Wells that do not carry the marker are skipped, so a task edit never assigns the marker
        // to new wells.
        MarkerTask markerTask = mList.getMarkerTask(marker);
        if (markerTask != null) {
          
          try {
            // The new task is set on the MarkerTask found in the well's list, and that list is
            // then recorded for the plate update.
            markerTask.setTask(taskType);
            newMarkerMap.setMarkerTaskList(index, mList);
          } catch (Exception ex) {
            // The first failure shows an error and returns before updateFeatureMap, so the plate
            // is not updated for any well.
            displayError(ex.getMessage());
            return false;
          }
          
        }
    }
    
    //update the plate
    if (newMarkerMap.getFeatureKeys().size() > 0) {
        try {
            plate.updateFeatureMap(newMarkerMap);
            changed = true;
        } catch (Exception ex) {
            displayError(ex.getMessage());
        }
    }
    
    return changed;
  }

  /**
   * Update the marker's name
   * @param marker the marker to be updated
   * @param name the new name of the marker
   */
  protected boolean upateMarkerName(IMarker marker, String name, int rowIndex, int columnIndex) {
    boolean changed = false;
    
    if (marker != null) {
      // A blank name is only replaced by a generated unique name when the marker has no name yet;
      // otherwise the current name stays and false is returned.
      if ((name == null) || (name.trim().length() == 0)) {
        if ((marker.getName() == null) || (marker.getName().trim().length() == 0)) {
          marker.setName(getUniqueName());
          changed = true;
        }
      } else if (!name.equals(marker.getName())) {
        // Kept so the marker's name can be put back if setMarkers rejects the rename.
        String oldName = marker.getName();
        
        try {
            List<IMarker> markers = getExperiment().getMarkers();
            IMarker myMarker = markers.get(rowIndex);
            if(myMarker != null) {
                myMarker.setName(name);
                markers.set(rowIndex, myMarker);
            }
            
            // The renamed marker is written back through the list at rowIndex and the whole list
            // is handed to the experiment again.
            getExperiment().setMarkers(markers);
            changed = true;
        } catch (Exception e) {
            //replace with original name
            displayError(e.getMessage());
            // Restores the name on the marker passed in, after showing the error.
            marker.setName(oldName);
        }
      }
    }
    return changed;
  }

  /**
   * Update the marker's color
   * @param marker the marker to be updated
   * @param color the new color of the marker
   */
  protected boolean updateMarkerColor(IMarker marker, Color color) {
    boolean updated = false;

    // A null color is ignored and false is returned; any other color is set with no further check.
    if (color != null) {
     marker.setColor(color);
     updated = true;
    }
    return updated; 
  }

  /**
   * Called by our paired grid selection model to tell us when the selection
   * changes. We need to update our <code>states</code> list to reflect the
   * new grid set that is selected
   */
  public void updateTableToReflectGridSelection(){

    // Rows that already have a cached state are recomputed from the selection; rows beyond the end
    // of states are appended as DESELECTED, not computed.
    for (int row = 0; row < getExperiment().getMarkers().size(); row++) {
      IMarker marker = getExperiment().getMarkers().get(row);
      if (states.size() > row) {
        states.set(row, getStateForMarker(marker));
      } else {
        states.add(TriState.DESELECTED);
      }
    }
    
    // Skipped on an empty table so that no update event with the range 0 to -1 is fired.
    if (getRowCount() > 0) {
        fireTableRowsUpdated(0, getRowCount() - 1);
    }
  }

  /**
   * Refreshes the internal cache of our data
   */
  protected void refresh() {

    // New lists replace the old ones, so every cached value comes from the plate as it is now;
    // with no markers both stay empty and no settings are pruned.
    states = new ArrayList<TriState>();
    wellCounts = new ArrayList<Integer>();

    // Pruning of analysis settings below runs only when the experiment has at least one marker.
    if (getExperiment().getMarkers().size() > 0) {

      FeatureMap featureMap = getExperiment().getPlate().getFeatureMap(Feature.MARKER_TASK);
      
      if (featureMap != null) {
      
      // Gets one entry per task in every well's list, so a marker appears once for each well that
      // carries it.
      List<IMarker> allMarkers = new ArrayList<IMarker>();
      
      Collection values = featureMap.getFeatureValues();
      
      //build list of all markers
      Iterator listIterator = values.iterator();
      // Each feature value of the marker task map is cast to MarkerTaskList, one per well in the
      // map.
      while (listIterator.hasNext()) {
        MarkerTaskList taskList = (MarkerTaskList)listIterator.next();
        int count = taskList.size();
        for (int i=0; i<count; i++) {
          MarkerTask markerTask = taskList.get(i);
          allMarkers.add(markerTask.getMarker());
        }
      }
      
        for (int i=0; i<getExperiment().getMarkers().size(); i++) {
          IMarker marker = getExperiment().getMarkers().get(i);
          
          states.add(getStateForMarker(marker));
          
          // Collections.frequency counts entries equal to the marker. Example: a marker in the
          // lists of A1 and B2 gives a well count of 2.
          int frequency = Collections.frequency(allMarkers, marker);
          
          wellCounts.add(new Integer(frequency));
        }
      } else {
        // Without a marker task map no well can carry a marker, so every row is DESELECTED with a
        // count of 0.
        for (int i=0; i<getExperiment().getMarkers().size(); i++) {
          states.add(TriState.DESELECTED);
          wellCounts.add(new Integer(0));
        }
      
      }
          
        // Runs after each refresh with markers, so settings for detectors that no well uses any
        // more are dropped from the protocol.
        removeUnusedSettings();
     
    }
    
    if (getRowCount() > 0) {
      fireTableRowsUpdated(0, getRowCount() - 1);
    }
  }
  
  private void removeUnusedSettings() { 
    //remove any settings from experiment that are no longer used
    IPlate plate = experiment.getPlate();
    IAnalysisProtocol protocol = experiment.getAnalysisProtocol();
    // Detector names to keep come from the detectors in the detector task map plus both allele
    // detectors of every marker used in the marker task map.
    DetectorTaskMap detTaskMap = (DetectorTaskMap)(Object)plate.getFeatureMap(Feature.DETECTOR_TASK);
    
    Set<IDetector> detSet = detTaskMap.getDetectors();
	      
    MarkerTaskMap mrkTaskMap = (MarkerTaskMap)plate.getFeatureMap(Feature.MARKER_TASK);
    Set<IMarker> mrkSet = mrkTaskMap.getMarkers();
    
    // Names are compared as strings, so settings are kept or dropped by detector name, not by
    // object identity.
    Set<String> keepNameList = new HashSet<String>();
    for (IDetector det : detSet) {
      keepNameList.add(det.getName());
    }
    
    for (IMarker mrk : mrkSet) {      
      keepNameList.add(mrk.getAllele1().getDetector().getName());   
      keepNameList.add(mrk.getAllele2().getDetector().getName());
    }
    
    // Detector settings whose object name is not in the keep set are dropped. Example: settings
    // for three detectors where only two names are in use leave those two.
    List<IAnalysisSettings> settingsList = protocol.getAnalysisSettingsList(IDetectorSettings.class);
              
    List<IAnalysisSettings> keepList = new ArrayList<IAnalysisSettings>();
    for (IAnalysisSettings settings : settingsList) {
      String detectorName = settings.getObjectName();
      if (keepNameList.contains(detectorName)) {
        keepList.add(settings);
      }			
    }
    
    // The filtered list replaces the protocol's detector settings list as a whole.
    protocol.setAnalysisSettingsList(IDetectorSettings.class, keepList);
  }
  
  /**
   * Gets the assigned marker for the specified row
   * @param rowIndex the row of interest
   * @return the marker if found; <code>null</code> otherwise
   */
  public IMarker getMarkerForRow(int rowIndex) {
    // Returns null both for a null marker list and for a row outside 0 to size minus one.
    if (getExperiment().getMarkers() != null) {
      if ((rowIndex >= 0) && (rowIndex < getExperiment().getMarkers().size())) {
        return getExperiment().getMarkers().get(rowIndex);
      } else {
        return null;
      }
    } else {
      return null;
    }
  }
  
  public int getWellCountForMarkerAtRow(int rowIndex) {
      // Reads the count cached by the last refresh, addMarkers or deleteMarker; a row outside the
      // cache throws IndexOutOfBoundsException from List.get.
      return wellCounts.get(rowIndex).intValue();
  }
  
  /**
   * @param marker the marker of interest
   * @return the state of the given marker for the current grid selection
   */
  private TriState getStateForMarker(IMarker marker) {
      
    // Counts selected wells whose task list holds at least one task for this marker; the break
    // makes each well count at most once.
    int wellsHavingThisMarker = 0;
    
    // The selected coordinates are read from the grid selection model on each pass of the loop and
    // for the final comparison.
    for (int i=0; i<gridSelectionModel.getSelectedCoordinates().length; i++) {
      IWell well = getExperiment().getPlate().getWell(gridSelectionModel.getSelectedCoordinates()[i]);
      MarkerTaskList taskList = (MarkerTaskList)well.getFeatureValue(Feature.MARKER_TASK);
      
      int size = taskList == null ? 0 : taskList.size();
      
      if (size > 0) {
          for (int t=0; t<taskList.size(); t++) {
            MarkerTask tempTask = taskList.get(t);
            if (tempTask.getMarker().equals(marker)) {
              wellsHavingThisMarker++;
              break;
            }
          }
      }
    }
    
   // None of the selected wells gives DESELECTED, all of them SELECTED, some MIXED. Example: four
   // selected wells with the marker in two gives MIXED; an empty selection gives DESELECTED.
   if (wellsHavingThisMarker == 0) {
     return TriState.DESELECTED;
   } else if (wellsHavingThisMarker == gridSelectionModel.getSelectedCoordinates().length) {
    return TriState.SELECTED;
   } else {
     return TriState.MIXED;
   }
  }

 /**
  * @return a unique marker name
  */
  protected String getUniqueName() {
    return getUniqueName(getExperiment().getMarkers());
  }

 /**
  * @param markers the list of markers
  * @return a unique marker name
  */
  private String getUniqueName(List<IMarker> markers) {
    // The prefix is the localized MARKER message; suffixes count up from 1 and the first
    // prefix-plus-number not equal to an existing name wins. Example: with names P 1 and P 3
    // taken, the result is P 2.
    String prefix = I18nHelper.getMessage(getClass(), "MARKER");
    int suffix = 0;
    String name = null;
    boolean found = false;
    // The loop always ends, because there are finitely many markers and each suffix is tried once.
    do {
      found = false;
      suffix++;
      name = prefix + " " + suffix;
      
      for (int i=0; i<markers.size(); i++) {
        IMarker marker = markers.get(i);
        
        if (name.equals(marker.getName())) {
          found = true;
          break;
        }
      }
    } while (found);
    return name;
  }

  /**
   * Adds a new marker to the system
   */
  public void addNewRow() {
  
    addNewMarker(getUniqueName());
  }

  /**
   * Adds a new marker to the system at the end of the marker table
   */
  public void addNewMarker(String name) {
    // A new marker gets two default alleles: FAM and VIC reporters, each with an NFQ-MGB quencher.
    String allele1Name = I18nHelper.getMessage(I18nHelper.class, "ALLELE1");
    IAllele allele1 = new Allele();
    allele1.setName(allele1Name);
    allele1.setReporterDyeName("FAM");
    allele1.setQuencherDyeName("NFQ-MGB");

    String allele2Name = I18nHelper.getMessage(I18nHelper.class, "ALLELE2");
    IAllele allele2 = new Allele();
    allele2.setName(allele2Name);
    allele2.setReporterDyeName("VIC");
    allele2.setQuencherDyeName("NFQ-MGB");

    // The factory receives a fixed name, which setName on the next line replaces with the
    // requested one.
    IMarker marker = ModelFactory.newMarker("Gene Name");
    marker.setName(name);
    marker.setAllele1(allele1);
    marker.setAllele2(allele2);
    // The color comes from ColorUtilities based on the experiment, so each new marker is given its
    // color from the experiment's current state.
    marker.setColor(ColorUtilities.getNextMarkerColor(getExperiment()));

    ArrayList<IMarker> markersList = new ArrayList<IMarker>();
    markersList.add(marker);
    // Going through addMarkers keeps the caches aligned and fires the insert event in the same way
    // as a bulk add.
    addMarkers(markersList);
  }

  /**
   * @param task the system string of the task
   * @return the display name of the task for the table
   */
  protected String getDisplayStringForTask(String task) {
    if (task == null) {
      return null;
    }

    // A task string that MarkerTaskType does not recognize yields null, shown as an empty cell.
    MarkerTaskType type = MarkerTaskType.taskStringToType(task);
    return type == null ? null : type.getDisplayName();
  }

  /**
   * @param displayName the display name for the task
   * @return the system string that represents the task
   */
  protected String getTaskForDisplayString(String displayName) {
    if (displayName == null) {
      return null;
    }

    MarkerTaskType type = MarkerTaskType.displayNameToType(displayName);
    return type == null ? null : type.getTaskString();
  }

  /**
   * Edit a marker
   * @param index the row of the marker to edit
   * @param editedMarker an edited marker that comes from GUI.
   */
  public void editMarker(int index, IMarker editedMarker) {
  	IMarker markerToBeReplaced = getMarkerForRow(index);
  	if (markerToBeReplaced == null || editedMarker == null) {
  	  return;
  	} else {
  	  // Snapshot of the current properties, used to put the marker back if any well rejects the
  	  // edit.
  	  final IMarker orgMarker = ModelFactory.newMarker(markerToBeReplaced.getName());
  	  ModelUtils.copyProperties(orgMarker, markerToBeReplaced);
  	  
  	  try {
  	    //search all the wells having the replaced marker
  	    List<IWell> wells = findWells(markerToBeReplaced);
  	    
  	    //for each well having the replaced marker, validate the task map   	    
  	    MarkerTaskMap markerTaskMap = (MarkerTaskMap)getExperiment().getPlate().getFeatureMap(Feature.MARKER_TASK);
  	    // Every well carrying the marker is validated before anything changes; the first
  	    // BusinessRuleViolationException jumps to the catch and no well is touched.
  	    for (IWell well : wells) {
  	      MarkerTaskList list = markerTaskMap.getMarkerTaskList(well.getIndex());
  	      MarkerTask markerTaskToBeReplaced = list.getMarkerTask(markerToBeReplaced);
  	      // The candidate task keeps the well's current task and only swaps in the edited marker,
  	      // so validateEdit checks the marker change alone.
  	      MarkerTask markerTaskToBeValidated = new MarkerTask(editedMarker, markerTaskToBeReplaced.getTask()); 
  	      list.validateEdit(markerTaskToBeReplaced, markerTaskToBeValidated);
  	    }
  	    
  	    // The edited values are copied into the existing marker object in place, not swapped into
  	    // the list as a new object.
  	    ModelUtils.copyProperties(markerToBeReplaced, editedMarker);
  	    getExperiment().setMarkers(getExperiment().getMarkers());
  	    refresh();
  	  } catch (BusinessRuleViolationException e) {
  	    // Restores the snapshot on a rule violation; only BusinessRuleViolationException is caught
  	    // here, so other exceptions reach the caller.
  	    ModelUtils.copyProperties(markerToBeReplaced, orgMarker);
  	    displayError(e.getMessage());
  	  }
  	}
  }
  
  private List<IWell> findWells(final IMarker theMarker) {
    // Matches any well whose getMarkers array holds a marker equal to the one given.
    final WellGroupFinder finder = new WellGroupFinder(getExperiment());
    WellGroupExpression expression = new WellGroupExpression() {
      public boolean match(IExperiment experiment, IWell well) {
        IMarker[] markers = well.getMarkers();
        for (IMarker marker : markers) {
          if (marker.equals(theMarker)) {
            return true;
          }
        }
        return false;
      }
    };
    
    return finder.find(expression);
  }
  
  /**
   * Deletes a marker from table
   * @param index the row of the marker to delete
   */
  public void deleteMarker(int index) {
  	//get the marker from index
  	IMarker markerToDelete = getMarkerForRow(index);
    // A marker used in any well needs the user's confirmation and a full clear from the plate
    // before it can leave the marker list.
    MarkerTaskMap taskMap = (MarkerTaskMap)getExperiment().getPlate().getFeatureMap(Feature.MARKER_TASK);
    Set usedMarkers = taskMap.getMarkers();
    if ( usedMarkers != null && usedMarkers.contains(markerToDelete)) {
      //spit out a warning.  make sure this is desired.
      String question = I18nHelper.getMessage(MarkerTaskTableModel.class, DELETE_MARKER_QUESTION);
      int result = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), question, I18nHelper.getMessage(MarkerTaskTableModel.class, "MarkerTaskTableModel.WARNING"), JOptionPane.YES_NO_OPTION,  JOptionPane.QUESTION_MESSAGE);
      // Any answer other than Yes, including closing the dialog, leaves the marker and the plate
      // as they were.
      if (result != JOptionPane.YES_OPTION) {
          return;
      }
      
      // When clearing fails the method stops after the error, so the marker stays in both the
      // plate and the list.
      boolean cleared = clearMarker(markerToDelete);
      
      if (!cleared) {
        displayError(I18nHelper.getMessage(MarkerTaskTableModel.class, DELETE_MARKER_ERROR));
        return;
      }
    }
	
    // Rebuilds the marker list and both caches without the deleted index, so the rows that remain
    // keep their cached values in the right positions.
    List markers = getExperiment().getMarkers();
    List<IMarker> newMarkers = new ArrayList<IMarker>();

    List<Integer> newWellCounts = new ArrayList<Integer>();
    List<TriState> newStates = new ArrayList<TriState>();

    // For example, deleting index 1 of four markers keeps entries 0, 2 and 3, which become rows 0,
    // 1 and 2.
    for (int i=0; i<markers.size(); i++) {
      if (i != index) {
        IMarker marker = (IMarker)markers.get(i);
        newMarkers.add(marker);
        newWellCounts.add(wellCounts.get(i));
        newStates.add(states.get(i));
      }
    }

    // The old caches are kept so they can be put back if the experiment rejects the new marker
    // list.
    List<Integer> oldWellCounts = wellCounts;
    List<TriState> oldStates = states;

    wellCounts = newWellCounts;
    states = newStates;

    try {
      getExperiment().setMarkers(newMarkers);
      // Only the one deleted row is announced; the other rows' cached values were carried over and
      // not recomputed.
      fireTableRowsDeleted(index, index); 
    } catch (Exception ex) {
      displayError(ex.getMessage());
      wellCounts = oldWellCounts;
      states = oldStates;
    }
  }

  /**
   * Adds a collection of markers to table
   * @param markersToAdd the markers to add to table
   */
  public void addMarkers(Collection<IMarker> markersToAdd) {
    // A null or empty collection changes nothing and fires no event.
    if ((markersToAdd == null) || (markersToAdd.size() == 0)) {
      return;
    }
    List<IMarker> markers = getExperiment().getMarkers();
    List<IMarker> newMarkers = new ArrayList<IMarker>();

    List<Integer> newWellCounts = new ArrayList<Integer>();
    List<TriState> newStates = new ArrayList<TriState>();

    int oldCount = markers.size();
    int newMarkerCount = markersToAdd.size();
    // New markers take rows oldCount to newCount minus one. Example: 3 existing plus 2 new inserts
    // rows 3 and 4.
    int newCount = oldCount + newMarkerCount;

    newMarkers.addAll(markers);
    newWellCounts.addAll(wellCounts);
    newStates.addAll(states);

    Iterator<IMarker> iterator = markersToAdd.iterator();
    while(iterator.hasNext()) {
      IMarker marker = iterator.next();
      newMarkers.add(marker);
      // New markers are not on the plate yet, so they start with 0 wells and DESELECTED.
      newWellCounts.add(new Integer(0));
      newStates.add(TriState.DESELECTED);
    }

    // The caches are swapped in before setMarkers and restored if it throws, so they stay aligned
    // with the list the experiment holds.
    List<Integer> oldWellCounts = wellCounts;
    List<TriState> oldStates = states;

    wellCounts = newWellCounts;
    states = newStates;

    try {
      getExperiment().setMarkers(newMarkers);
      fireTableRowsInserted(oldCount, newCount - 1);
    } catch(Exception ex) {
      displayError(ex.getMessage());
      wellCounts = oldWellCounts;
      states = oldStates;
    }
  }

  /**
   * Displays an error message
   */
  protected void displayError(String error) {
    // Shows a modal error dialog over the active desktop's root frame, with a localized title.
    JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), error, I18nHelper.getMessage(MarkerTaskTableModel.class, "MarkerTaskTableModel.ERROR"), JOptionPane.ERROR_MESSAGE);
  }

  protected GridSelectionModel getGridSelectionModel() {
    return gridSelectionModel;
  }

  /**
   * @return the states
   */
  protected List<TriState> getStates() {
    return states;
  }
  
  protected boolean udpateAlleleReporterName(IAllele allele, String value) {
    boolean changed = false;
    
    // No change for a null or empty value or for the current reporter name; otherwise the reporter
    // is replaced and true is returned.
    if (!allele.getReporterDyeName().equals(value) && value != null && value.length() != 0)  {
      allele.setReporterDyeName(value);
      
      //always use the cached default quencher of the new reporter dye
      final DyeCache dyeCache = (DyeCache) SDSApplicationContextFactory.buildContext().getBean("dyeCache");
      Dye reporter = dyeCache.getDyeByName(value);
      allele.setQuencherDyeName(reporter.getDefaultQuencher().getName());
      
      changed = true;
    }
      
    return changed;
  }
  

  /**
   * Refreshes the table when the experiment's markers change.
   */
  private class MarkersChangedHandler implements PropertyChangeListener {
    /**
     * refresh only fires rows-updated, which is not enough when the marker count changes, so
     * fireTableDataChanged follows to make the table reread its row count.
     */
    public void propertyChange(PropertyChangeEvent pce) {
      refresh();
      fireTableDataChanged();
    }
  }
}
