/*
 * Presents an experiment's biological replicate groups as an editable Swing table with three
 * columns: name, color and description. It reads and writes the group objects in the experiment's
 * list directly. A rename or color change is copied onto every sample in the group, so the
 * samples' stored group name and color stay in step. New rows get a generated "prefix N" name and
 * a color from ColorUtilities, and are appended by handing the experiment a new list. Deletion
 * asks for confirmation, detaches the group's samples and removes the group. A listener on the
 * experiment's BIOLOGICAL_GROUPS property refreshes the whole table, and updateExperiment runs
 * after each changing edit and after deletion.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.util.ColorUtilities;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Base implementation of an IExperiment table model.
 */
public class BioGroupDefinitionTableModel extends AbstractABStyleTableModel
{

  private static final String BIOGROUP_NAME     = I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.BIOGROUP_NAME");
  private static final String BIOGROUP_COLOR    = I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.BIOGROUP_COLOR");
  private static final String NUMBER_OF_SAMPLES = I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.NUMBER_OF_SAMPLES");
  private static final String BIOGROUP_DESC     = I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.BIOGROUP_DESC");

  private static final String DELETE_BIOGROUP_QUESTION = I18nHelper.getMessage(BioGroupDefinitionTableModel.class, "BioGroupDefinitionTableModel.DELETE_BIOGROUP_QUESTION");
  private static final String DELETE_SAMPLE_ERROR      = I18nHelper.getMessage(SampleDefinitionTableModel.class, "SampleDefinitionTableModel.DELETE_SAMPLE_ERROR");
  
  /**
   * Backs every row: row i is element i of getBiologicalGroups(), so row order is the list's
   * order.
   */
  private IExperiment experiment;
  
  /*
   * Error Messages
   */
  private static final String BIOGROUP_NAME_ERROR = "BioGroupDefinitionTableModel.BIOGROUP_NAME_ERROR";
  /**
   * Like BIOGROUP_NAME_ERROR above, this key is resolved against SampleDefinitionTableModel's
   * message bundle, not this class's.
   */
  private static final String COLUMN_INDEX_ERROR = "SampleDefinitionTableModel.COLUMN_INDEX_ERROR";
  
  
  /**
   * The experiment must also implement IEventSource, since it is cast to one to register the
   * listener. From then on any BIOLOGICAL_GROUPS change refreshes the table.
   */
  public BioGroupDefinitionTableModel(IExperiment experiment)
  {
    super();
    this.experiment = experiment;
    
    ((IEventSource) this.experiment).addPropertyChangeListener(
        IExperiment.BIOLOGICAL_GROUPS, 
        new BioGroupChangedHandler());
  }
  
  protected IExperiment getExperiment() {
    return experiment;
  }
  
  public Class<?> getColumnClass(int columnIndex)
  {
      // Column 2 holds the description, so it is a String like the name. Any index other than 0, 1
      // or 2 throws with a localized message.
      switch (columnIndex) {
        case 0: 
          return String.class;
        case 1:
          return Color.class;
        case 2:
          return String.class;
      }

      String msg = I18nHelper.getMessage(
          SampleDefinitionTableModel.class,
          COLUMN_INDEX_ERROR,
          new String[] { Integer.toString(columnIndex) });
      throw new IllegalArgumentException(msg);
  }

  public int getColumnCount()
  {
    return 3;
  }
  
  public String getColumnName(int column) 
  {
      switch (column) 
      {
      	  case 0:
      		  return BIOGROUP_NAME;
          case 1:
              return BIOGROUP_COLOR;
          case 2:
              return BIOGROUP_DESC;
      }
             
      // Same localized error as getColumnClass for an index outside 0 to 2.
      String msg = I18nHelper.getMessage(SampleDefinitionTableModel.class, "SampleDefinitionTableModel.COLUMN_INDEX_ERROR", new String[]{Integer.toString(column)});
      throw new IllegalArgumentException(msg);

  }


  public int getRowCount()
  {
    // A null group list counts as zero rows instead of failing.
    return (getExperiment().getBiologicalGroups() == null?0:getExperiment().getBiologicalGroups().size());
  }
  
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Every cell, the color included, accepts edits; setValueAt decides whether an edit actually
    // changes anything.
    return true;
  }
  
  public Object getValueAt(int rowIndex, int columnIndex)
  {
      // The row index goes straight into the group list, without the range check that
      // getBioGroupForRow makes. A null entry gives a null cell, and a column outside 0 to 2 also
      // gives null.
      switch (columnIndex) 
      {
      case 0:
      {
    	  BiologicalReplicateGroup group = getExperiment().getBiologicalGroups().get(rowIndex);
    	  return (group == null?null:group.getName());
      }
      case 1:
      {
    	  BiologicalReplicateGroup group = getExperiment().getBiologicalGroups().get(rowIndex);
    	  return (group == null?null:group.getColor());
      }
      case 2:
      {
    	  BiologicalReplicateGroup group = getExperiment().getBiologicalGroups().get(rowIndex);
    	  return (group == null?null:group.getDescription());
      }
      }
    return null;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
      boolean changed = false;
      
      if (columnIndex == 0)
      {
          BiologicalReplicateGroup group = getExperiment().getBiologicalGroups().get(rowIndex);
          if (group != null)
          {
              // A blank or null entry never clears a name. It assigns a generated unique name only
              // when the group has none; otherwise the edit is ignored and changed stays false.
              if ((aValue == null) || (aValue.toString().trim().length() == 0))
              {
                  if ((group.getName() == null) || (group.getName().trim().length() == 0))
                  {
                      group.setName(getUniqueName());
                      
                      changed = true;
                  }
              }
              else
              {
                  try
                  {
                      // A non-blank value is cast to String and checked against the other groups
                      // first. On a conflict the error dialog is shown, the group and its samples
                      // keep their old name, and updateExperiment is not called.
                      String newName = (String) aValue;
                      validateNewBioGroupName(group, newName);
                      
                      group.setName(newName);
                      // Update SampleNames as Well:
                      for(ISample s:group.getSampleList() ) {
                    	  s.setBioGroupName(group.getName());
                      }
                      changed = true;
                  }
                  catch (BusinessRuleViolationException e)
                  {
                      displayError(e.getMessage());
                  }
              }
          }
      }
      else if (columnIndex == 1)
      {
          BiologicalReplicateGroup group = getExperiment().getBiologicalGroups().get(rowIndex);
          if (group != null)
          {
              // A null color leaves the group and its samples untouched, yet changed is still set
              // below, so updateExperiment runs anyway.
              if (aValue != null)
              {
                  group.setColor((Color)aValue);
                  // Update sample colors as well:
                  for(ISample s:group.getSampleList() ) {
	                  s.setBioGroupColor(group.getColor());
	              }
              }
              
              changed = true;
          }
      }
      else if (columnIndex == 2)
      {
          BiologicalReplicateGroup group = getExperiment().getBiologicalGroups().get(rowIndex);
          if (group != null)
          {
              // The description is not copied to samples. A null value keeps the old description
              // but still counts as a change.
              if (aValue != null)
              {
                  group.setDescription((String)aValue);
              }
              
              changed = true;
          }
      }
      
      if (changed)
      {
          updateExperiment();
      }
  }

  /**
   * A conflict is a case-insensitive match with any other group, compared by identity, so a group
   * may keep its own name in different case. Example: with "Control" and "Treated", renaming
   * "Treated" to "control" throws, while renaming "Control" to "CONTROL" passes.
   */
  protected void validateNewBioGroupName(BiologicalReplicateGroup bioGroup, String newName)
  throws BusinessRuleViolationException
  {
      Iterator<BiologicalReplicateGroup> bioIter = getExperiment().getBiologicalGroups().iterator();
      boolean conflictFound = false;
      
      while (bioIter.hasNext() && (!conflictFound))
      {
          BiologicalReplicateGroup s = bioIter.next();
          if ((s != bioGroup) && (s.getName() != null) && (s.getName().equalsIgnoreCase(newName)))
          {
        	  
              conflictFound = true;
          }
      }
      
      if (conflictFound)
      {
          String msg = I18nHelper.getMessage(SampleDefinitionTableModel.class, BIOGROUP_NAME_ERROR,
                  new String[] { newName });
          throw new BusinessRuleViolationException(msg);
      }
  }
  
  public void addBioGroups(Collection<BiologicalReplicateGroup> bioGroupsToAdd)
  {
      // Null or empty input returns without touching the experiment or firing events.
      if ((bioGroupsToAdd == null) || (bioGroupsToAdd.size() == 0))
      {
          return;
      }

      // Builds an ArrayList copy of the current groups plus the new ones, so the experiment is
      // handed a new list rather than having its own list grow.
      List<BiologicalReplicateGroup> newGroups = new ArrayList<BiologicalReplicateGroup>(getExperiment().getBiologicalGroups());
      int oldCount = newGroups.size();
      int newBioGroupCount = bioGroupsToAdd.size();
      // The new rows take indices oldCount to newCount - 1. Example: with 3 existing groups and 2
      // added, rows 3 and 4 are reported as inserted.
      int newCount = oldCount + newBioGroupCount;
      newGroups.addAll(bioGroupsToAdd);

      // If the setter throws, the error is shown and no insert event fires.
      try {
          this.getExperiment().setBiologicalGroups(newGroups);
          fireTableRowsInserted(oldCount, newCount - 1);
      }
      catch (Exception ex) {
          displayError(ex.getMessage());
      }
  }
  
  public void addNewRow()
  {
	  addNewBioGroup(getUniqueName());
  }
  
  public void addNewBioGroup(String name) {
      BiologicalReplicateGroup newGroup = ModelFactory.newBioGroup(name);
      // The color comes from ColorUtilities for this experiment, and the group is then added as a
      // one-element collection through addBioGroups.
      newGroup.setColor(ColorUtilities.getNextSampleColor(getExperiment()));
      addBioGroups(Collections.singleton(newGroup));
  }

  /**
   * Returns a bioGroup name which is not duplicated
   * @return uniquename
   */
  protected String getUniqueName() {
	  return getUniqueName(getExperiment().getBiologicalGroups());
  }
  
  /**
   * Tries prefix + " 1", prefix + " 2" and so on, and returns the first name equal to no group's
   * name. The match is case-sensitive, and a group with a null name never matches. Example: with
   * "G 1" and "G 3" present, the result is "G 2". The prefix is looked up with the runtime class,
   * which differs from this class in a subclass.
   */
  protected String getUniqueName(List biogroupsToCheck) {
      String prefix = I18nHelper.getMessage((getClass()), "BIO_REPLICATE_GROUP");
      int suffix = 0;
      String name = null;
      boolean found = false;

      do
      {
          found = false;
          suffix++;
          name = prefix + " " + suffix;
          for (int i = 0; i < biogroupsToCheck.size(); i++)
          {
              BiologicalReplicateGroup bioGroup = (BiologicalReplicateGroup) biogroupsToCheck.get(i);
              if (name.equals(bioGroup.getName()))
              {
                  found = true;
                  break;
              }
          }
      }
      while (found);

      return name;
  }
  
  /**
   * Protected hook that runs after a changing cell edit and after deleteBioGroup; it does nothing
   * in this class.
   */
  protected void updateExperiment() {
      // Do Nothing
  }
  
  private class BioGroupChangedHandler implements PropertyChangeListener
  {
      public void propertyChange(PropertyChangeEvent evt)
      {
          // Any BIOLOGICAL_GROUPS change re-reads the row count and every cell.
          fireTableDataChanged();
      }
  }
  
  public void deleteBioGroup(int index) {
	  /*
	   * (1) Need to change associated sample references 
	   * 	(Delete bioGroup of Samples belonging to it).
	   * (2) Delete bioGroup from experiment list.
	   * (3) Update Experiment binding.
	   * */
	  BiologicalReplicateGroup bioGroupToDelete = getBioGroupForRow(index);
	  // The group is removed from the list the getter returned, and that same list is then passed
	  // back to setBiologicalGroups in step (3).
	  List groups = getExperiment().getBiologicalGroups();
	  // An out-of-range index gives a null group. That skips the dialog and the removal, but step
	  // (3) still runs.
	  if(bioGroupToDelete!=null && groups.contains(bioGroupToDelete)) {
		  // First show confirmation dialog    
		  	String question =  I18nHelper.getMessage(SampleDefinitionTableModel.class,  "BioGroupDefinitionTableModel.DELETE_BIOGROUP_QUESTION", new String[] { bioGroupToDelete.getName() });
			int result = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
				question, 
				I18nHelper.getMessage(SampleDefinitionTableModel.class, "BioGroupDefinitionTableModel.WARNING"),
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
				
			// Any answer other than Yes, closing the dialog included, leaves everything unchanged.
			if (result != JOptionPane.YES_OPTION)
			{
				return;
			}
		  
		  //(1)
		  try{
			  // Samples are detached before the removal so none keep the deleted group's name or
			  // color. If either step throws, the error is shown and step (3) is skipped.
			  for (Object obj:bioGroupToDelete.getSampleList()) {
				  ((ISample)obj).setBioGroupName(null);
				  ((ISample)obj).setBioGroupColor(null);
			  }
		  //(2)
		  groups.remove(bioGroupToDelete);
		  } catch(Exception ex) {
			  displayError(DELETE_SAMPLE_ERROR +" \n" + ex.getMessage());
			  return;
		  }
	  }

	  //(3)
	  try {
		  // No table event is fired directly here, unlike addBioGroups.
		  this.getExperiment().setBiologicalGroups(groups);
		  updateExperiment();
      }
      catch (Exception ex) {
          displayError(ex.getMessage());
      }
  }
  /**
   * Shows a modal error over the active desktop's root frame. Validation and setter failures end
   * here instead of reaching the caller.
   */
  private void displayError(String error) {
      JOptionPane.showMessageDialog(
          Application.getInstance().getActiveDesktop().getRootFrame(), 
          error, 
          I18nHelper.getMessage(SampleDefinitionTableModel.class, "SampleDefinitionTableModel.ERROR"), 
          JOptionPane.ERROR_MESSAGE);
  }
  
  public BiologicalReplicateGroup getBioGroupForRow(int rowIndex)
  {
      // Returns null for a null list or any index outside 0 to size - 1; deleteBioGroup relies on
      // this.
      if ((getExperiment().getBiologicalGroups() == null) ||
              (rowIndex < 0) || (rowIndex >= getExperiment().getBiologicalGroups().size()))
      {
          return null;
      }
      
      return getExperiment().getBiologicalGroups().get(rowIndex);
  }
  
}
