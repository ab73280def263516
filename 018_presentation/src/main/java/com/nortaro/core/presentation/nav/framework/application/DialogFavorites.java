package com.nortaro.core.presentation.nav.framework.application;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/** DialogFavorites is responsible for displaying the user interface which
 allows the user to choose which installed applications are favorites. */
public class DialogFavorites extends JDialog implements Singleton{

	/**
	 * Gives the inner listener classes the dialog they dispose.
	 */
	DialogFavorites m_dialogFavorites = this;

	JList m_installedApplicationsList;
	JList m_favoriteApplicationsList;

	List m_favoriteApplications;

	JScrollPane m_installedApplicationsListScrollPane;
	JScrollPane m_favoriteApplicationsListScrollPane;

	JLabel m_favoriteApplicationsLabel;
	JLabel m_installedApplicationsLabel;

	JButton m_addButton;
	JButton m_removeButton;
	JButton m_OKButton;
	JButton m_cancelButton;

	JPanel m_installedApplicationsPanel;
	JPanel m_addRemoveButtonPanel;
	JPanel m_favoriteApplicationsPanel;

	JPanel m_OKCancelButtonPanel;

	/** Instantiate the dialog.*/
	public DialogFavorites(){
		// The components must exist before the hierarchy step adds them to panels and the dialog.
		createComponents();
		establishContainmentHierarchy();
		pack();
	}
	/** Associate all the UI components with this dialog. */
	void createComponents(){

		configureDialogLAF();
		createLists();
		createButtons();
		createLabels();
		createPanels();

	}
	/** Associate the UI components with each other. */
	void establishContainmentHierarchy(){
		addButtonsToButtonPanels();
		addComponentsToDialog();
	}
	/** Configure the Laf of this dialog. The title, resizability, and layout are
		instantiated. */
	void configureDialogLAF(){

		getContentPane().setLayout(new GridBagLayout());
		setTitle("Set Up Favorites");
		setResizable(false);

	}
	/** Instantiate the two applicaitonListes for this dialog. */
	void createLists(){
		// Favorites must be built first, because determineApplicationsToDisplay reads
		// m_favoriteApplications to filter the installed list.
		createFavoriteApplicationsList();
		createInstalledApplicationList();
	}
	/** Instantiate the applicaitonList which holds those applications which are available to 
		be placed in the list of favorites. */
	void createInstalledApplicationList(){

		ArrayList applicationsToDisplay = determineApplicationsToDisplay();
		DialogSetupViewsListModel dialogSetupViewsListModel = new DialogSetupViewsListModel(applicationsToDisplay);

		m_installedApplicationsList = new JList(dialogSetupViewsListModel);
		// Preselects the first entry. On an empty list nothing is selected.
		m_installedApplicationsList.setSelectedIndex(0);
		m_installedApplicationsList.setCellRenderer(new DialogSetupListCellRenderer());
		m_installedApplicationsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_installedApplicationsList.setFixedCellWidth(200);
		m_installedApplicationsList.setFixedCellHeight(20);

		m_installedApplicationsListScrollPane = new JScrollPane(m_installedApplicationsList);
		m_installedApplicationsList.setBackground(Color.white);

	}
	/** Instantiate the applicationList which holds the applications the user has
		selected as favorites. */
	void createFavoriteApplicationsList(){

		m_favoriteApplications = getFavoriteApplications();

		m_favoriteApplicationsList = new JList(new DialogSetupViewsListModel(m_favoriteApplications));

		m_favoriteApplicationsList.setCellRenderer(new DialogSetupListCellRenderer());
		m_favoriteApplicationsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		m_favoriteApplicationsList.setFixedCellWidth(200);
		m_favoriteApplicationsList.setSelectedIndex(0);
		m_favoriteApplicationsList.setFixedCellHeight(20);
		m_favoriteApplicationsList.setBackground(Color.white);

		m_favoriteApplicationsListScrollPane = new JScrollPane(m_favoriteApplicationsList);

	}
	/** Use the PersistenceManager to retrieve the names of the applications which correspond
	 to to the applications the user has configured as their favorites. */
	private List getFavoriteApplications(){

		// Needs DefaultPersistenceManager.createInstance to have run, since getInstance returns
		// null before that.
		String favoriteApplicationNames = (String)DefaultPersistenceManager.getInstance().getValue("FAVORITE_APPLICATION_NAMES");
		 ApplicationListMaker applicationListMaker = new  ApplicationListMaker();

		return(applicationListMaker.makeList(favoriteApplicationNames));

	}
	/** Determine which applications should appear in the available applications list.	 */
	ArrayList determineApplicationsToDisplay(){

		// Removing straight from an Arrays.asList view would throw, as it is fixed size. The copy
		// lets matches be removed and leaves the aggregator's array unchanged.
		ArrayList copyOfLoadedApplications = new ArrayList(Arrays.asList(FrameworkApplicationAggregator.getInstance().getLoadedApplications()));
		removeMatchesBetweenTwoLists(copyOfLoadedApplications,  m_favoriteApplications);

		return(copyOfLoadedApplications);

	}
	/** Remove from loadedApplications any entries that are also in favoriteApplications. */
	void removeMatchesBetweenTwoLists(List loadedApplications, List favoriteApplications){

		// Walks backwards so each remove(i) only shifts entries already visited. For example, with
		// size 3, removing index 2 leaves 0 and 1 in place. contains compares with equals.
		for(int i = loadedApplications.size() - 1; i>=0; i--){

			if(favoriteApplications.contains(loadedApplications.get(i))){

				loadedApplications.remove(i);

			} 

		}

	}
	/** Create the add and remove buttons which move an application between the
	 installed and favorites lists, and the OK and Cancel buttons. */
	void createButtons(){

		m_addButton = new JButton("   add >>");
		// Equal minimum and maximum sizes keep every button at 100 by 30 inside its box.
		m_addButton.setMinimumSize(new Dimension(100, 30));
		m_addButton.setMaximumSize(new Dimension(100, 30));
		m_addButton.addActionListener(new AddButtonListener());
		
		m_removeButton = new JButton("<< remove");
		m_removeButton.setMinimumSize(new Dimension(100, 30));
		m_removeButton.setMaximumSize(new Dimension(100, 30));
		m_removeButton.addActionListener(new RemoveButtonListener());
		
		m_cancelButton = new JButton("  Cancel  ");
		m_cancelButton.setMinimumSize(new Dimension(100, 30));
		m_cancelButton.setMaximumSize(new Dimension(100, 30));
		m_cancelButton.addActionListener(new CancelButtonListener());
		
		m_OKButton = new JButton("   OK   ");
		m_OKButton.setMinimumSize(new Dimension(100, 30));
		m_OKButton.setMaximumSize(new Dimension(100, 30));
		m_OKButton.addActionListener(new OKButtonListener());

	}
	/** Create the two labels which describe the available options lists. */
	void createLabels(){
		m_installedApplicationsLabel = new JLabel("Installed Applications");
		m_favoriteApplicationsLabel = new JLabel("Favorite Applications");
	}
	/** Instantiate the panels of this Dialog. */
	void createPanels(){

		m_installedApplicationsPanel = new JPanel();
		m_installedApplicationsPanel.setLayout(new BoxLayout(m_installedApplicationsPanel, BoxLayout.Y_AXIS));

		m_addRemoveButtonPanel = new JPanel();
		m_addRemoveButtonPanel.setLayout(new BoxLayout(m_addRemoveButtonPanel, BoxLayout.X_AXIS));

		m_favoriteApplicationsPanel = new JPanel();
		m_favoriteApplicationsPanel.setLayout(new BoxLayout(m_favoriteApplicationsPanel, BoxLayout.Y_AXIS));

		m_OKCancelButtonPanel = new JPanel();
		m_OKCancelButtonPanel.setLayout(new BoxLayout(m_OKCancelButtonPanel, BoxLayout.X_AXIS));

	}
	/** Add the button created in createButtons into the buttonPanels. */
	void addButtonsToButtonPanels(){

		// create the add remove button panel layout using boxes
		m_addRemoveButtonPanel.add(Box.createHorizontalStrut(10));

		Box addRemoveBox = Box.createVerticalBox();
		addRemoveBox.add(m_addButton);
		addRemoveBox.add(Box.createVerticalStrut(5));
		addRemoveBox.add(m_removeButton);
		m_addRemoveButtonPanel.add(addRemoveBox);

		m_addRemoveButtonPanel.add(Box.createHorizontalStrut(10));


		// create the  OK Cancel button panel layout using boxes
		m_OKCancelButtonPanel.add(Box.createHorizontalStrut(30));
		Box okCancelBox = Box.createHorizontalBox();
		okCancelBox.add(m_OKButton);
		okCancelBox.add(Box.createHorizontalStrut(20));
		okCancelBox.add(m_cancelButton);
		m_OKCancelButtonPanel.add(okCancelBox);

	}
	/** Add the installed, add/remove and favorites panels into the dialog. */
	void addPanelsToDialog(){

		GridBagConstraints gridBagConstraints = createGridBagConstraints();

		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		getContentPane().add(m_installedApplicationsPanel, gridBagConstraints);

		gridBagConstraints.gridx = 2;
		getContentPane().add(m_addRemoveButtonPanel);

		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridheight = GridBagConstraints.REMAINDER;
		getContentPane().add(m_favoriteApplicationsPanel, gridBagConstraints);

	}
	/** Add the UI components into the dialog. */
	void addComponentsToDialog(){

		// GridBagLayout copies the constraints on each add, so one object can be updated and
		// reused for every component.
		GridBagConstraints gridBagConstraints = createGridBagConstraints();

		// Arguments are x, y, width, height. Labels sit in row 1, the lists and the add/remove
		// buttons span rows 2 to 3, and OK/Cancel sits in row 4 under the favorites column.
		updateContraints(gridBagConstraints, 1, 1, 1, 1);
		getContentPane().add(m_installedApplicationsLabel, gridBagConstraints);

		updateContraints(gridBagConstraints, 3, 1, 1, 1);
		getContentPane().add(m_favoriteApplicationsLabel, gridBagConstraints);

		updateContraints(gridBagConstraints, 1, 2, 1, 2);
		getContentPane().add(m_installedApplicationsListScrollPane, gridBagConstraints);

		updateContraints(gridBagConstraints, 2, 2, 1, 2);
		getContentPane().add(m_addRemoveButtonPanel, gridBagConstraints);

		updateContraints(gridBagConstraints, 3, 2, 1, 2);
		getContentPane().add(m_favoriteApplicationsListScrollPane, gridBagConstraints);

		updateContraints(gridBagConstraints, 3, 4, 1, 1);
		getContentPane().add(m_OKCancelButtonPanel, gridBagConstraints);

	}
	/** A convenience mthod which updates the contraints which determine the position
	 and size of a comonent. */
	void updateContraints(GridBagConstraints gridBagConstraints, int x, int y, int width, int height){

		gridBagConstraints.gridx = x;
		gridBagConstraints.gridy = y;
		gridBagConstraints.gridwidth = width;
		gridBagConstraints.gridheight = height;
		
	}
	/** A convenience method which genertas the defaul GridBagContraints for this 
	 LayoutManager  which determines position and size for this dialog. */
	GridBagConstraints createGridBagConstraints(){

		// Leaves a 10 pixel gap on every side of each cell.
		Insets insets = new Insets(10, 10, 10, 10);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.insets = insets;
		gridBagConstraints.anchor = GridBagConstraints.WEST;

		return(gridBagConstraints);
	}


	class DialogSetupListCellRenderer extends DefaultListCellRenderer{

		/** Overridden from super class. */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){

			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			// Every element must be an EnrichedApplication or the cast fails. The text shown is
			// the application type name, the same name the OK button saves.
			setText(((EnrichedApplication)value).getApplicationType().getName());
			setIcon(((EnrichedApplication)value).getApplicationIcon());

			return(this);

		}

	}
	class DialogSetupViewsListModel extends AbstractListModel{

		List m_applications;
		ArrayList m_listeners;

		/** Instantiates a DialogSetupViewsListModel. */
		DialogSetupViewsListModel(List applications){
			// The list must be an ArrayList or this cast throws. It is kept, not copied, so
			// addElement and removeElement change the caller's list itself.
			m_applications = (ArrayList)applications;
		}
		/** Instantiates a DialogSetupViewsListModel. */
		DialogSetupViewsListModel(Object[] applications){

			m_applications = new ArrayList(Arrays.asList(applications));

		}

		/**  Overridden from super class. */
		public int getSize() {
			return(m_applications.size());
		}
		/**  Overridden from super class. */
		public Object getElementAt(int index) {
			
			// An index past the end gives null instead of throwing.
			if(index >= m_applications.size()){
				return(null);
			} else {
				return(m_applications.get(index));
			}

		}
		/** Add an element to this DialogSetupViewsListModel. */
		public void addElement(EnrichedApplication enrichedApplication){
			// No list-data events are fired here, so callers revalidate and repaint the JList
			// after changing the model.
			m_applications.add(enrichedApplication);
		}
		/** Remove an element from this DialogSetupViewsListModel. */
		public void removeElement(EnrichedApplication enrichedApplication){
			m_applications.remove(enrichedApplication);
		}

	}
	class OKButtonListener implements ActionListener {

		/** Invoked when the OK button is pressed. */
		public void actionPerformed(ActionEvent ae){

			String concatonatedApplicationNames = new String();

			// Names are joined from last to first, with the separator after every one. Favorites
			// [A, B] give "B&A&", and an empty list gives "".
			for(int i = m_favoriteApplicationsList.getModel().getSize() - 1; i>= 0; i--){

				concatonatedApplicationNames += ((EnrichedApplication)m_favoriteApplicationsList.getModel().getElementAt(i)).getApplicationType().getName();
				concatonatedApplicationNames += DefaultPersistenceManager.DEMARCATION_STRING;

			}

			// Replaces the whole stored value and rewrites the file before the dialog closes.
			DefaultPersistenceManager.getInstance().setValue("FAVORITE_APPLICATION_NAMES", concatonatedApplicationNames);

			m_dialogFavorites.dispose();

		}

	}

	class CancelButtonListener implements ActionListener {

		/** Invoked when the Cancel button is pressed. */
		public void actionPerformed(ActionEvent ae){

			m_dialogFavorites.dispose();

		}

	}


	class AddButtonListener implements ActionListener {

		/** Invoked when the Add button is pressed.*/
		public void actionPerformed(ActionEvent ae){

			Object[] selectedApplications = getSelectedApplications();

			if(selectedApplications == null){
				return;
			}

			addToFavoriteApplicationsList(selectedApplications);
    
			removeFromAvailableApplications(selectedApplications);
			
			// Clearing the selection makes a second press do nothing until the user selects again.
			m_installedApplicationsList.setSelectedIndex(-1);
			
   	    }
   	    /** Return the applications which are selected in the installed applications list.  */	
   	    Object[] getSelectedApplications(){

  			// null means there is nothing to move. The checks cover an empty list and no
  			// selection.
  			if((m_installedApplicationsList.getModel().getSize() == 0) || m_installedApplicationsList.getSelectedIndex() == -1 || m_installedApplicationsList.getSelectedValue() == null){
				return(null);
   	    	} else {
   	    		return(m_installedApplicationsList.getSelectedValues());
   	    	}

   	    }
   	    /** Add the selectedInstances to the list of favorite applications. */
   	    void addToFavoriteApplicationsList(Object[] selectedInstances){
			
   	    	// Selected items are appended to the end of the favorites in selection order.
   	    	for(int i = 0; i <= selectedInstances.length - 1; i++){
   	 			((DialogSetupViewsListModel)m_favoriteApplicationsList.getModel()).addElement((EnrichedApplication)selectedInstances[i]);
   	  		}
   	  		m_favoriteApplicationsList.revalidate();
   	  		m_favoriteApplicationsList.repaint();
  	    }
  	    /** Remove the selectedInstances from the installed applications list. */
		void removeFromAvailableApplications(Object[] selectedInstances){

   	    	for(int i = 0; i <= selectedInstances.length - 1; i++){
				((DialogSetupViewsListModel)m_installedApplicationsList.getModel()).removeElement((EnrichedApplication)selectedInstances[i]);
   	  		}
   	  		m_installedApplicationsList.revalidate();
   	  		m_installedApplicationsList.repaint();
		}

    }
	/** Reponds to when the RemoveButton is pressed. */
    class RemoveButtonListener implements ActionListener {

   	    /** Invoked when the Remove button is pressed.  */	
   	    public void actionPerformed(ActionEvent ae){
				
			Object[] selectedApplications = getSelectedApplications();
				
			// Pressing with nothing selected in the favorites list leaves both lists unchanged.
			if(selectedApplications == null){
				return;
			}

			removeFromFavoriteApplicationsList(selectedApplications);

			addToAvailableApplications(selectedApplications);

			m_favoriteApplicationsList.setSelectedIndex(-1);

   	    }
   	    /** Return the applications which are selected in the favorite applications list.  */	
   	    Object[] getSelectedApplications(){
				
			if((m_favoriteApplicationsList.getModel().getSize() == 0) || m_favoriteApplicationsList.getSelectedIndex() == -1 || m_favoriteApplicationsList.getSelectedValue() == null){
				return(null);
			} else {
				return(m_favoriteApplicationsList.getSelectedValues());
			}

		}
		/** Remove the seltectedInstances from the list of favorite applications. */
		void removeFromFavoriteApplicationsList(Object[] selectedInstances){
			
			 for(int i = 0; i <= selectedInstances.length - 1; i++){
				((DialogSetupViewsListModel)m_favoriteApplicationsList.getModel()).removeElement((EnrichedApplication)selectedInstances[i]);
			}
			m_favoriteApplicationsList.revalidate();
			m_favoriteApplicationsList.repaint();
		}
   	    /** Add the selectedInstances back to the installed applications list. */
		void addToAvailableApplications(Object[] selectedInstances){
			
			for(int i = 0; i <= selectedInstances.length - 1; i++){
				((DialogSetupViewsListModel)m_installedApplicationsList.getModel()).addElement((EnrichedApplication)selectedInstances[i]);
			}
			
			m_installedApplicationsList.revalidate();
			m_installedApplicationsList.repaint();
    	}

		
    }
}
