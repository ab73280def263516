/*
 * Shows a modal dialog that either creates biological replicate groups or edits an existing one.
 * It has fields for name, color and description, plus a dual list for picking samples. Only
 * experiment samples with no group name are offered, and in edit mode the group's own samples
 * start on the selected side. In add mode one button adds a group and clears the form for another,
 * and a second adds and closes. In edit mode Save rewrites the existing group in place and closes.
 * Membership is recorded on each sample as its group name and color. After stamping the selected
 * samples, each add or save passes the experiment's sample and group lists back to their setters.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;
import com.jidesoft.combobox.ColorComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BioReplicateDialog extends JDialog{
	
	private static final long serialVersionUID = 4801210258522828697L;
	/**
	 * The mode decides which buttons getButtonPanel adds, so it must be set before initialize
	 * builds the dialog.
	 */
	private static final int ADD_MODE = 1;
	  private static final int EDIT_MODE = 2;
	  
	  private int mode = ADD_MODE;
	  
	  public enum CHOICE
	  {
	      OK, CANCEL
	  }
	 
	  protected JTextField mNameField;
	  protected ColorComboBox mColorField;
	  protected JTextArea mDescField;
	  
	  protected JButton mOKButton;
	  protected JButton mSaveButton;
	  protected JButton mExitButton;
	  protected JButton mCancelButton;
	  protected DualListSelectorPanel mListSelector;
	  
	  protected CHOICE mChoice = CHOICE.CANCEL;
	  
	  IExperiment experiment;
	  /**
	   * In edit mode, the group that Save changes in place. In add mode it is a fresh group that
	   * only supplies the selector's starting selected list; added groups are built separately in
	   * addBioGroup.
	   */
	  BiologicalReplicateGroup bioGroup;
	  
	  public BioReplicateDialog(Frame owner, IExperiment experiment,  boolean model)
	  {
	      super(owner, I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.TITLE"));
	      this.experiment = experiment;
	      this.bioGroup = new BiologicalReplicateGroup();
	      // Set before initialize, because the button panel is chosen from the mode while the
	      // dialog is being built.
	      this.mode = ADD_MODE;
	      initialize();
	  }
	  public BioReplicateDialog(Frame owner, IExperiment experiment, BiologicalReplicateGroup bioGroup,  boolean model)
	  {
	      super(owner, I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.EDIT_TITLE"));
	      this.experiment = experiment;
	      this.bioGroup = bioGroup;
	      this.mode = EDIT_MODE;
	      initialize();
	      // Runs after initialize, because it writes into the fields and the list selector that
	      // initialize creates.
	      setValues();
	  }
	  	  

		/**
	     * This method initializes this dialog.
	     */
	    private void initialize()
	    {
	    	// Being modal, the dialog blocks the caller of setVisible(true) until it is disposed.
	    	setModal(true);
	    	setSize(750, 500);
	        
	        JPanel panel = new JPanel();
	        panel.setLayout(new BorderLayout());
	        
	        JPanel infoPanel = new JPanel();
	        GridBagLayout layout = new GridBagLayout();
	        infoPanel.setLayout(layout);

	        // One constraints object is reused. GridBagLayout.setConstraints stores a copy, so
	        // each later change affects only the components added after it. Each component must
	        // reset any field an earlier one changed. Row 0 holds the name label, name field,
	        // color label and color box in columns 0 to 3. Row 1 holds the description label and
	        // its scroll pane.
	        GridBagConstraints constraints = new GridBagConstraints(0,
	            0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0);
	        
	        JLabel nameLabel = new JLabel(I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.NAME"));
	        nameLabel.setHorizontalAlignment(JLabel.RIGHT);
	        layout.setConstraints(nameLabel, constraints);
	        infoPanel.add(nameLabel);
	        
	        mNameField = new JTextField(25);
	        constraints.gridx = 1;
	        constraints.weightx = 1;
	        constraints.anchor = GridBagConstraints.NORTHWEST;
	        constraints.fill = GridBagConstraints.NONE;
	        mNameField.setText("");
	        layout.setConstraints(mNameField, constraints);
	        infoPanel.add(mNameField);
	        
	        JLabel colorLabel = new JLabel(I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.COLOR"));
	        colorLabel.setHorizontalAlignment(JLabel.RIGHT);
	        constraints.gridx = 2;
	        constraints.anchor = GridBagConstraints.EAST;
	        constraints.fill = GridBagConstraints.NONE;
	        
	        layout.setConstraints(colorLabel, constraints);
	        infoPanel.add(colorLabel);
	        
	        mColorField = new ColorComboBox();
	        constraints.gridx = 3;
	        constraints.weightx = 1;
	        constraints.anchor = GridBagConstraints.WEST;
	        constraints.fill = GridBagConstraints.NONE;
	        layout.setConstraints(mColorField, constraints);
	        infoPanel.add(mColorField);
	        
	        JLabel descLabel = new JLabel(I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.DESCRIPTION"));
	        descLabel.setHorizontalAlignment(JLabel.RIGHT);
	        constraints.gridx = 0;
	        constraints.gridy = 1;
	        constraints.weightx = 0;
	        constraints.anchor = GridBagConstraints.NORTHWEST;
	        constraints.fill = GridBagConstraints.HORIZONTAL;
	        constraints.insets = new Insets(5,5,0,0);
	        layout.setConstraints(descLabel, constraints);
	        infoPanel.add(descLabel);

	        mDescField = new JTextArea(3,50);
	        JScrollPane scrollPane = new JScrollPane(mDescField);
	        
	        constraints.gridx = 1;
	        constraints.weightx = 1;
	        // gridheight and gridwidth change only for this last component, so the scroll pane
	        // spans 5 columns and 3 rows while the earlier components keep single cells.
	        constraints.gridheight = 3;
	        constraints.gridwidth = 5;
	        layout.setConstraints(scrollPane, constraints);            
	        infoPanel.add(scrollPane);
	        
	        mDescField.setText("");

	        panel.add(infoPanel, BorderLayout.NORTH);
	        panel.add(getListSelectorPanel(), BorderLayout.CENTER);
	        panel.add(getButtonPanel(), BorderLayout.SOUTH);
	        setContentPane(panel);
	    }
	    private Box getButtonPanel()
	    {
	        Box buttonPanel = new Box(BoxLayout.X_AXIS);
	        buttonPanel.add(Box.createHorizontalGlue());
	        
	        // Edit mode gets Save and Cancel. Add mode gets create-and-stay, create-and-exit and
	        // Cancel. The glue pushes all buttons to the right.
	        if (mode == EDIT_MODE) {
	            buttonPanel.add(getSaveButton());        	
	        } 	else { 
	            buttonPanel.add(getOKButton());
	            buttonPanel.add(getExitButton()); 
	        }
	        buttonPanel.add(getCancelButton());
	        
	        return buttonPanel;
	    }
	    
	    private DualListSelectorPanel getListSelectorPanel()
	    {
	        // Built once. Samples whose group name is null or empty form the available side, so
	        // samples already in a group are not offered. In edit mode the group's own samples
	        // carry its name and reach the selector only through the selected-side list.
	        if (mListSelector == null)
	        {
	        	List<ISample> sampleList = new ArrayList<ISample>();
	        	for(ISample item :experiment.getSamples()) {
	        		String name = item.getBioGroupName();
	        		if(name == null || name.length() ==0)
	        			sampleList.add(item);
	        	}
	        		
	            mListSelector = new DualListSelectorPanel(sampleList, bioGroup.getSampleList());
	        }
	        
	        return mListSelector;
	    }
	    
	    private JButton getSaveButton()
	    {
	        if (mSaveButton == null)
	        { 
	            Action mSaveAction = new AbstractAction()
	            {
	                public void actionPerformed(ActionEvent e)
	                {
	                    // If the save is rejected, the error is shown and the dialog stays open
	                    // with its values.
	                    try
	                    {
	                        saveBioGroup();
	                        closeDialog();
	                    }
	                    catch (BusinessRuleViolationException ex)
	                    {
	                        displayError(ex.getMessage());
	                    }
	                }
	            };
	            
	            mSaveAction.putValue(Action.NAME, I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.SAVE"));
	            mSaveButton = new JButton(mSaveAction);
	            // setName gives the button a fixed component name that does not depend on its
	            // localized label.
	            mSaveButton.setName("BioReplicateDialog.Save");
	        }
	        
	        return mSaveButton;
	    }
	   
	    private JButton getOKButton()
	    {
	        if (mOKButton == null)
	        { 
	            Action mOKAction = new AbstractAction()
	            {
	                public void actionPerformed(ActionEvent e)
	                {
	                    // After a successful add the form is cleared for the next group. If
	                    // addBioGroup throws, nothing is cleared and the user can correct the
	                    // entry.
	                    try
	                    {
	                    	addBioGroup();
	                        clearValues();
	                    }
	                    catch (BusinessRuleViolationException ex)
	                    {
	                        displayError(ex.getMessage());
	                    }
	                }
	            };
	            
	            mOKAction.putValue(Action.NAME, I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.CREATE_AND_STAY"));
	            mOKButton = new JButton(mOKAction);
	            mOKButton.setName("BioReplicateDialog.OK");
	        }
	        
	        return mOKButton;
	    }
	    
	   
	    private JButton getExitButton()
	    {
	        if (mExitButton == null)
	        { 
	            Action mExitAction = new AbstractAction()
	            {
	                public void actionPerformed(ActionEvent e)
	                {
	                    // Same as create-and-stay, but closes the dialog instead of clearing it.
	                    // On failure the dialog stays open.
	                    try
	                    {
	                        addBioGroup();
	                        closeDialog();
	                    }
	                    catch (BusinessRuleViolationException ex)
	                    {
	                        displayError(ex.getMessage());
	                    }
	                }
	            };
	            
	            mExitAction.putValue(Action.NAME, I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.CREATE_AND_EXIT"));
	            mExitButton = new JButton(mExitAction);
	            mExitButton.setName("BioReplicateDialog.Exit");
	        }
	        
	        return mExitButton;
	    }
	   
	    private JButton getCancelButton()
	    {
	        if (mCancelButton == null)
	        {   
	            Action mCancelAction = new AbstractAction()
	            {
	                public void actionPerformed(ActionEvent e)
	                {
	                    // Closes without saving the form. Groups already added with
	                    // create-and-stay remain in the experiment.
	                    closeDialog();
	                }
	            };
	            
	            mCancelAction.putValue(Action.NAME, I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.CANCEL"));
	            mCancelButton = new JButton(mCancelAction);
	            mCancelButton.setName("BioReplicateDialog.Cancel");
	        }
	        
	        return mCancelButton;
	    }
	    private void addBioGroup()
	    throws BusinessRuleViolationException
	    {
	    	// A new group object is built for every add, so groups created in one session never
	    	// share the dialog's bioGroup.
	    	BiologicalReplicateGroup newGroup = new BiologicalReplicateGroup();
	    	newGroup.setName(mNameField.getText());
	    	newGroup.setColor(mColorField.getSelectedColor());
	    	newGroup.setDescription(mDescField.getText());
	    	
	    	// The selector's selected items become the group's sample list as they are, and
	    	// validation then requires at least one.
	    	List<ISample> sampleList = (List<ISample>) mListSelector.getSelectedItems();
	    	newGroup.setSampleList( sampleList);
	        validateNewGroup(newGroup);
	    	// Samples are stamped only after validation passes, so a rejected group leaves every
	    	// sample's group name and color unchanged.
	    	Iterator iterator = sampleList.iterator();
            while (iterator.hasNext())
            {
                ISample sample = (ISample) iterator.next();
                sample.setBioGroupName(newGroup.getName());
                sample.setBioGroupColor(newGroup.getColor());
            }
	    			
	        // Validation runs before the group joins the experiment's list, so a rejected group
	        // never appears there.
	        // The group is appended to the experiment's own list, and updateExperiment() then sets
	        // that list back.
	        experiment.getBiologicalGroups().add(newGroup);
	       
	        updateExperiment();
	    }
	    private void clearValues() {
	    	// Resets the form to an empty name, white color and empty description, and empties the
	    	// selected side through the selector's mSelectedModel.
	    	mNameField.setText(null);
	        mColorField.setSelectedColor(Color.WHITE);
	        mDescField.setText(null);
	        mListSelector.mSelectedModel.removeAllElements();
	    }
	    
	    private void saveBioGroup() {
	    	// Samples are matched by the old name before the group is renamed. Clearing them first
	    	// and then stamping the current selection drops any sample the user deselected.
	    	// Example: group "G" held S1 and S2, and the user keeps S2, adds S3 and renames the
	    	// group "H". S1 and S2 are cleared, then S2 and S3 get "H". The match is exact and
	    	// case-sensitive, and a null old name clears nothing.
	    	String oldName = bioGroup.getName();
	    	for (ISample sample : experiment.getSamples()) {
	    		if (oldName != null && oldName.equals(sample.getBioGroupName())) {
	    			sample.setBioGroupName(null);
	    			sample.setBioGroupColor(null);
	    		}
	    	}
	    	bioGroup.setName(mNameField.getText());
	    	bioGroup.setColor(mColorField.getSelectedColor());
	    	bioGroup.setDescription(mDescField.getText());
	    	
	    	List<ISample> sampleList = (List<ISample>) mListSelector.getSelectedItems();
	    	Iterator iterator = sampleList.iterator();
            while (iterator.hasNext())
            {
                ISample sample = (ISample) iterator.next();
                sample.setBioGroupName(bioGroup.getName());
                sample.setBioGroupColor(bioGroup.getColor());
            }
	    	// The group takes the selector's list after its samples are stamped, then both
	    	// experiment lists are re-set.
	    	bioGroup.setSampleList( sampleList);
	    	updateExperiment();
	    }
	    
	    private void setValues() {
	    	mNameField.setText(bioGroup.getName());
	    	mColorField.setSelectedColor(bioGroup.getColor());
	    	mDescField.setText(bioGroup.getDescription());
	    	// Loads the group's fields into the form and adds its samples to the collection that
	    	// getSelectedItems returns.
	    	mListSelector.getSelectedItems().addAll(bioGroup.getSampleList());
	    }
	  
	    private void closeDialog()
	    {
	    	// Disposing closes the modal dialog and releases the caller waiting in setVisible.
	    	this.dispose();
	    }
	    
	    private void updateExperiment()
	    {
	    	// Each list is passed back to its own setter after being changed in place, so whatever
	    	// the setters do on assignment runs for these edits as well. Samples go first, then
	    	// groups.
	    	experiment.setSamples(experiment.getSamples());
	    	experiment.setBiologicalGroups(experiment.getBiologicalGroups());
	    }
	    
	    private void validateNewGroup(BiologicalReplicateGroup bioGroup)
	    throws BusinessRuleViolationException
	    {
	        // Checks run in this order: blank name, case-insensitive duplicate among all existing
	        // groups, empty sample list, and finally the duplicate is reported. So a group named
	        // "control" with no samples, when "Control" exists, fails with the sample message. The
	        // new group is not in the list yet, so no self-match is possible.
	        Iterator<BiologicalReplicateGroup> bioGroupIter = experiment.getBiologicalGroups().iterator();
	        boolean conflictFound = false;
	        
	        // trim() makes an all-space name such as "   " count as blank.
	        if ((bioGroup.getName() == null) || (bioGroup.getName().trim().length() == 0))
	        {
	            String msg = I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.BLANK_ERROR");
	            throw new BusinessRuleViolationException(msg);
	        }
	        
	        while (bioGroupIter.hasNext() && (!conflictFound))
	        {
	            BiologicalReplicateGroup group = bioGroupIter.next();
	            if ((group.getName() != null) && (group.getName().equalsIgnoreCase(bioGroup.getName())))
	            {
	                conflictFound = true;
	            }
	        }
	        
	        if ((bioGroup.getSampleList() == null) || (bioGroup.getSampleList().size() == 0)  )
	        {
	            String msg = "Select atleast one Sample";
	            throw new BusinessRuleViolationException(msg);
	        }
	        
	        if (conflictFound)
	        {
	            String msg = I18nHelper.getMessage(BioReplicateDialog.class, "BioReplicateDialog.BIOGROUP_NAME_ERROR", new String[] { bioGroup.getName() });
	            throw new BusinessRuleViolationException(msg);
	        }
	    }
	    
	    private void displayError(String error) {
	        // The title key is resolved against SampleDefinitionTableModel's message bundle; the
	        // dialog is parented on the active desktop's root frame.
	        JOptionPane.showMessageDialog(
	            Application.getInstance().getActiveDesktop().getRootFrame(), 
	            error, 
	            I18nHelper.getMessage(SampleDefinitionTableModel.class, "BioReplicateDialog.ERROR"), 
	            JOptionPane.ERROR_MESSAGE);
	    }
}
