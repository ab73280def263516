package com.nortaro.sds.experiment.genotyping.gtplot;

import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTAnalysisSession;
import com.nortaro.sds.experiment.genotyping.algorithm.gt.GTResult;
import com.nortaro.sds.experiment.genotyping.workflow.analysis.ADClassification;
import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.charting.experiment.ExperimentPlotPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.GridCoordinate;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.Marker;
import com.nortaro.sds.platform.swing.GridSelectionEvent;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.action.ToggleVisibilityAction;
import com.nortaro.sds.platform.swing.plot.PlotProperties;
import com.nortaro.sds.platform.swing.util.FlagIcon;
import com.nortaro.sds.platform.tools.NaturalStringSorter;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * 
 * PlotPanel provides the main panel for displaying plate based analysis plots.
 * 
 */

public class GTPlotPanel extends ExperimentComponent implements Observer
{
	private static final GTResult[] EMPTY_RESULTS = new GTResult[0];
	private static final String MIXED = I18nHelper.getMessage(GTPlotPanel.class, "GTPlotPanel.MIXED");
	private static final int DO_NOTHING_CALL = -1000;
	JPanel mMarkerPane = null;
	JPanel mGraphPane = null;
	JPanel mToolbarPane = null;
	JPanel mLegendPane = null;
	ADScatterPlotLegendComponent mLegendComp = null;
	
	private final ArrayList<Integer> mSelectedWellIndexes = new ArrayList<Integer>();
	private GTScatterGraph mScatterGraph;
	private JComboBox      mMarkerComboBox;
	private JComboBox      mPlotTypeComboBox;
	private JComboBox      mCallComboBox;
	private IMarker[]		mMarkerArray;
	private JPanel			mFlagPanel;
	private FlagIcon   		mFlagIcon = new FlagIcon(I18nHelper.getMessage(GTPlotPanel.class, "GTPlotPanel.FLAG_ICON"));
	private JLabel     		mFlagLabel = new JLabel();

	private boolean		mIsListening;
	private int[]			mSelectedWellsWithCurrentMarker;
	
	/**
	 * Create a PlotPanel with the given experiment and grid selection model.
	 * 
	 * @param experiment
	 * @param selectionModel
	 * @param isShowUserControls
	 */
	public GTPlotPanel(IExperiment experiment, GridSelectionModel selectionModel, boolean isShowUserControls)
	{
		super(experiment, selectionModel);

		setName("GTPlotPanel");

		// The markers must be loaded before initialize, because building the marker combo box
		// fills it from mMarkerArray.
		mMarkerArray = getMarkerArray();
		
		initialize(isShowUserControls);
		addPropertyChangeListener();
		
		// Listening is turned on only after initialize, so the events fired while the combo boxes
		// are built and filled never apply a call.
		mIsListening = true;
	}
	
	/**
	 * Initialize the panel.
	 * 
	 * @param isShowUserControls
	 */
	private void initialize(boolean isShowUserControls)
	{
		setLayout(new BorderLayout());
		
		// The marker pane is always built, even when it is not shown, because its combo boxes are
		// used by the listeners and by getSelectedMarker.
		JPanel top = getMarkerPane();
		
		if (isShowUserControls == true){
			add(top, BorderLayout.NORTH);
		}
		
		add(getScatterGraph().createScatterGraph(), BorderLayout.CENTER);
		
		// The legend must exist before the first marker is selected below, because the marker
		// listener calls mLegendComp.setMarker.
		JComponent bottom = getLegendPane();
		bottom.setVisible(isShowUserControls);
		add(bottom, BorderLayout.SOUTH);
		
		ToggleVisibilityAction showHide = new ToggleVisibilityAction(bottom, isShowUserControls, null, LegendPanel.SHOW_HIDE_TOOLTIPS, LegendPanel.SHOW_HIDE_ICONS);
		// imagePanel is present here because getScatterGraph was called above, when the graph was
		// added to the center.
		mScatterGraph.imagePanel.add( new JideButton(showHide) );
		
		// fires an action to initialize other parts of display
		if (mMarkerComboBox.getItemCount() > 0)
		{
			mMarkerComboBox.setSelectedIndex(0);
		}
	}
	
	public BufferedImage getGTPlotImage(){
		return	mScatterGraph.getGTPlotImage();
	}
	
	/**
	 * Get the first "control" panel with marker and call controls in it.
	 * @return Panel with marker and call controls.
	 */
	private JPanel getMarkerPane()
	{
		if (mMarkerPane == null)
		{
			mMarkerPane = ExperimentPlotPanel.createPlotSettingsPanel(new GridBagLayout());
			mMarkerPane.setName("GTPlotPanel.MarkerPane");
			
			GridBagConstraints gbc = new GridBagConstraints();
			gbc.insets = new Insets(0, 8, 0, 0);
			gbc.gridx = 0;
			gbc.weightx = 0.0;
			gbc.anchor = GridBagConstraints.WEST;
			JLabel markerLabel = new JLabel(I18nHelper.getMessage(GTPlotPanel.class, "GTPlotPanel.MARKER_LABEL"));
			markerLabel.setName("GTPlotPanel.markerLabel");
			mMarkerPane.add(markerLabel, gbc);
			
			gbc.gridx++;
			gbc.weightx = 0.5;
			gbc.insets = new Insets(0, 5, 0, 0);
			mMarkerPane.add(getMarkerComboBox(), gbc);
			
			gbc.gridx++;
			gbc.weightx = 0.0;
			JLabel applyCallLabel = new JLabel(I18nHelper.getMessage(GTPlotPanel.class, "GTPlotPanel.APPLY_CALL_LABEL"));
			applyCallLabel.setName("GTPlotPanel.applyCallLabel");
			mMarkerPane.add(applyCallLabel, gbc);
			
			gbc.gridx++;
			gbc.weightx = 0.5;
			mMarkerPane.add(getCallComboBox(), gbc);

			gbc.insets = new Insets(5, 8, 0, 0);
			gbc.gridx = 0;
			gbc.gridy = 1;
			gbc.weightx = 0.0;
			JLabel plotTypeLabel = new JLabel(I18nHelper.getMessage(GTPlotPanel.class, "GTPlotPanel.PLOT_TYPE_LABEL") );
			plotTypeLabel.setName(I18nHelper.getMessage(GTPlotPanel.class, "GTPlotPanel.8"));
			mMarkerPane.add(plotTypeLabel, gbc);

			gbc.gridx++;
			gbc.weightx = 0.5;
			gbc.insets = new Insets(5, 5, 0, 0);
			mMarkerPane.add(getPlotTypeComboBox(), gbc);
			
			gbc.gridx++;
			gbc.gridwidth = 2;
			gbc.weightx = 0.5;
			gbc.insets = new Insets(5, 2, 0, 0);
			mMarkerPane.add(getFlagPanel(), gbc);
		}
		return mMarkerPane;
	}

	/**
	 * @return - the legend pane at bottom of layout window. (shows color codes).
	 */
	private JComponent getLegendPane(){
		if (mLegendPane == null){
			mLegendComp = new ADScatterPlotLegendComponent();
			mLegendComp.setBorder(LegendPanel.createLegendBorder(LegendPanel.LEGEND,mLegendComp));
			mLegendComp.setName("GTPlotPanel.ScatterPlotLegend");
		}
		return mLegendComp;
	}
	
	/**
	 *  add a property change listener that will reload the markers and reselect
	 *  the first one, when the experiment analysis session map has changed.
	 */
	private void addPropertyChangeListener(){
		PropertyChangeListener pcl = new PropertyChangeListener(){  
			public void propertyChange(PropertyChangeEvent pce) {
				IExperiment experiment = getExperiment();
				if (experiment == null) return;

				// The marker list is reloaded and the first marker is selected again, so the graph
				// shows results from the new analysis session.
				mMarkerArray = getMarkerArray();
				populateMarkerComboBox();
				
				if (mMarkerComboBox.getItemCount() > 0)
				{
					mMarkerComboBox.setSelectedIndex(0);
				}					
			}
		};
		
		IExperiment e = getExperiment();
		((IEventSource)e).addPropertyChangeListener(IExperiment.ANALYSIS_SESSION_MAP, pcl);
	}

	protected void populateMarkerComboBox(){
		mMarkerComboBox.removeAllItems();

		ArrayList<String> markerNames = new ArrayList<String>();
		if (mMarkerArray != null){
			for (int i=0; i<mMarkerArray.length; i++){
				markerNames.add(mMarkerArray[i].getName());
			}
		}
		// Names are sorted naturally and without regard to case. Only the names are stored in the
		// box, and getMarkerByName maps a name back to its marker.
		Collections.sort(markerNames, NaturalStringSorter.CASE_INSENSITIVE_COMPARATOR);		
		
		for (String markerName: markerNames)
		{
			mMarkerComboBox.addItem(markerName);
		}
	}
	
	/**
	 * Gets The 'Call' ComboBox 
	 * @return
	 */
	private JComboBox getCallComboBox()
	{
		if (mCallComboBox == null)
		{
			mCallComboBox = new JComboBox();
			mCallComboBox.setName("GTPlotPanel.CallComboBox");
			mCallComboBox.setEnabled(false);
			mCallComboBox.setRenderer(new CallComboBoxRenderer());
			
			mCallComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if(mIsListening){
						String 	selectedCall = (String) mCallComboBox.getSelectedItem();
						IMarker marker = getSelectedMarker();
						int call = getADClassification(selectedCall, marker);
						if (DO_NOTHING_CALL != call){
							// "do nothing" is the catchall for handling the "Mixed" item
							// that is displayed when the selection holds a mix of calls;
							// in that case the call is not changed.
							getScatterGraph().updateCalls(call);
						}
						// The current coordinates are set again on the selection model after the
						// call change, so that selection listeners can refresh with the new calls.
						getGridSelectionModel().setSelectedCoordinates(getGridSelectionModel().getSelectedCoordinates());
					}
				}
			});
		}
		return mCallComboBox;
	}
	
	/**
	 * Converts the string displayed in the Call ComboBox back to an AD call enumeration.
	 * @param callStr
	 * @return
	 */
	private int getADClassification(String callStr, IMarker marker)
	{
		for(int call : ADClassification.cCalls)
		{
			if (getADClassificationString(call, marker).equals(callStr))
			{
				return call;
			}
		}
		
		// cPOS and cUNDETERMINED are matched with a null marker, the same way updateCallComboBox
		// builds their strings, so that the text compares equal.
		if (getADClassificationString(ADClassification.cPOS, null).equals(callStr)){
			return ADClassification.cPOS;
		}
		
		if (getADClassificationString(ADClassification.cUNDETERMINED, null).equals(callStr)){
			return ADClassification.cUNDETERMINED;
		}
		
		// Anything not matched above, including the MIXED item, yields DO_NOTHING_CALL. Its value
		// of -1000 must differ from every code returned above, or choosing MIXED would apply a
		// call.
		return DO_NOTHING_CALL;
	}

	/**
	 * Converts the call into something to display in the Call ComboBox
	 * @param adClassification
	 * @param marker
	 * @return
	 */
	private String getADClassificationString(int adClassification, IMarker marker)
	{
		return ADClassification.getADClassificationShortString(adClassification, marker);
	}
	
	/**
	 * Get marker combo box component.
	 * @return JComboBox with names of markers.
	 */
	private JComboBox getMarkerComboBox()
	{
		if (mMarkerComboBox == null)
		{
			mMarkerComboBox = new JComboBox();
			mMarkerComboBox.setName("GTPlotPanel.MarkerComboBox");
			populateMarkerComboBox();
			mMarkerComboBox.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent e) {

					// removeAllItems also fires this listener while the box is empty, so there is
					// nothing to load at that point.
					if (mMarkerComboBox.getItemCount() == 0) return;
					
					// make sure the selected wells are what we think.
					updateSelection();
					
					// get the selected marker
					String name = (String)mMarkerComboBox.getSelectedItem();
					IMarker marker = getMarkerByName(name);
					mLegendComp.setMarker(marker);
					
					IExperiment experiment = getExperiment();
					
					if (experiment == null) return;
					
					GTAnalysisSession session = (GTAnalysisSession)experiment.getAnalysisSession( "GT" );
						
					GTResult[] results = (session == null) ?
							EMPTY_RESULTS : session.getResults(marker);
					
					// no results for this marker: show an empty graph
					if (results == null){
						results = EMPTY_RESULTS;
					}
					
					getScatterGraph().updateGraph(marker, results, (String)getPlotTypeComboBox().getSelectedItem());
					updateFlagPanel(marker);
					// The filtered well selection is applied again after updateGraph, so the wells
					// stay highlighted when the graph is reloaded for a new marker.
					if (mSelectedWellsWithCurrentMarker != null)
					{
						getScatterGraph().updatePlot(mSelectedWellsWithCurrentMarker);
					}

					// The call box is filled last, so that its strings match the marker that was
					// just selected.
					populateCallComboBox();
				}
			});
		}
		return mMarkerComboBox;
	}
	
	private JPanel getFlagPanel(){
		if (mFlagPanel == null){
			mFlagPanel = new JPanel();
			mFlagPanel.setOpaque(false);
			mFlagPanel.add(new JLabel(mFlagIcon));
			mFlagPanel.add(mFlagLabel);
		}
		return mFlagPanel;
	}
	
	private void updateFlagPanel(IMarker marker){
		int numberOfFlags = marker.getFlags().size();
		
		if (numberOfFlags == 0){
			// The flag panel is hidden when the marker has no flags.
			getFlagPanel().setVisible(false);
		}
		else{
			mFlagIcon.setText(String.valueOf(numberOfFlags));
			
			// The plural suffix is passed as a message argument: it is empty for exactly one flag
			// and "s" for any other count.
			String plural = numberOfFlags == 1 ? "" : "s";
			String text = I18nHelper.getMessage(GTPlotPanel.class, 
					"GTPlotPanel.FLAGS_FOUND", 
					new String[] { I18nHelper.formatInteger(numberOfFlags), plural });
			mFlagLabel.setText(text);
			
			getFlagPanel().setVisible(true);
		}		
	}

	/**
	 * Gets the plot type combo box (e.g., 'Cartesian' or 'Polar').
	 * 
	 * @return the plot type combo box.
	 */
	private JComboBox getPlotTypeComboBox()
	{
		if ( mPlotTypeComboBox == null )
		{
			mPlotTypeComboBox = new JComboBox();
			mPlotTypeComboBox.setName("GTPlotPanel.PlotTypeComboBox");
			mPlotTypeComboBox.addItem( "Cartesian" );
			mPlotTypeComboBox.addItem( "Polar" );
			mPlotTypeComboBox.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					// The graph switches its plot first, then receives the stored properties for
					// the new type, or fresh default ones.
					getScatterGraph().showPlot( (String)mPlotTypeComboBox.getSelectedItem() );
					getScatterGraph().setPlotProperties( getPlotProperties( getPlotType() ) );
				}
			} );
		}

		return mPlotTypeComboBox;
	}
	
	/**
	 * Get marker given its name.
	 * @param name Name of marker.
	 * @return Marker object given name, or null if non-existent.
	 */
	private IMarker getMarkerByName(String name)
	{
		// If two markers share a name, the first one in mMarkerArray wins. A name with no match,
		// or a null name, returns null.
		for (int i=0; i<mMarkerArray.length; i++)
		{
			if (mMarkerArray[i].getName().equals(name))
			{
				return mMarkerArray[i];
			}
		}
		
		return null;
	}
	
	/**
	 * @return the marker array of the current experiment
	 */
	private IMarker[] getMarkerArray(){
        Set<IMarker> markers = null;

        IExperiment experiment = getExperiment();
        if (experiment != null)
        {
                IPlate plate = experiment.getPlate();
                if (plate != null)
                {
                    markers = plate.getMarkers();
                    return markers.toArray(new Marker[0]);
                }
        }

		return new Marker[0];

	}

	
	
	/**
	 * Handle change in graph selection.
	 * @param gse GridSelectionEvent representing graph selection change.
	 */
	@Override
	public void valueChanged(GridSelectionEvent gse)
	{
		// Each selected coordinate is turned into a well index through the plate type.
		// handleWellSelection does the reverse conversion.
		IPlate plate = mExperiment.getPlate();
		PlateType plateType = plate.getPlateType();
		GridCoordinate[] coords = gse.getCoordinates();
		mSelectedWellIndexes.clear();
		for (int i = 0; i < coords.length; i++)
		{
			int wellIndex = plateType.toIndex(coords[i]);
			mSelectedWellIndexes.add(Integer.valueOf(wellIndex));
		}
		
		updateSelection();
	}
	
	/**
	 * Only the selected wells that carry the current marker are kept. For example, if wells 3, 7
	 * and 9 are selected and only well 7 has the marker, the graph gets {7}.
	 */
	private void updateSelection(){
		IMarker marker = getSelectedMarker();
		IPlate plate = mExperiment.getPlate();

		ArrayList<Integer> selectedWells = new ArrayList<Integer>();
		for (int wellIndex : mSelectedWellIndexes) {
			if (Arrays.asList(plate.getWell(wellIndex).getMarkers()).contains(marker)) {
				selectedWells.add(wellIndex);
			}
		}
		mSelectedWellsWithCurrentMarker = new int[selectedWells.size()];
		for (int i = 0; i < mSelectedWellsWithCurrentMarker.length; i++) {
			mSelectedWellsWithCurrentMarker[i] = selectedWells.get(i);
		}
		
		getScatterGraph().updatePlot(mSelectedWellsWithCurrentMarker);
		updateCallComboBox();
	}
	
	/**
	 * Well indexes from the graph are turned back into coordinates. An empty list clears the
	 * selection instead of setting zero coordinates.
	 */
	public void handleWellSelection(List wellList){
		
		// if the list is empty, clear the existing selection
		if (wellList.size() == 0)
		{
			getGridSelectionModel().clearSelection();
		}
		else
		{
			IPlate plate = mExperiment.getPlate();
			PlateType plateType = plate.getPlateType();
			GridCoordinate[] coords = new GridCoordinate[ wellList.size()];
			for (int i=0; i<wellList.size(); i++){
				coords[i] = plateType.toCoordinate(((Integer)wellList.get(i)).intValue());
			}
			
			getGridSelectionModel().setSelectedCoordinates(coords);
		}
		

	}
	
	/**
	 * @param item the string equivalent of a call (or call item) in the markerGroup's CallComboBox
	 * @return the index at which the item is stored in the list of the CallComboBox
	 */
	private int getIndexForAlleleItem(String item)
	{
		for(int i = 0; i < mCallComboBox.getItemCount(); i++)
		{
			Object idxItem = mCallComboBox.getItemAt(i);
			// Each item is cast to String, so the box must hold only strings. The method returns
			// -1 when the item is absent.
			if (((String)idxItem).equals(item))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Set the items in the Call combo box when the selected marker changes.
	 */
	public void populateCallComboBox()
	{
		// The flag is cleared while items are removed and added, because those changes fire action
		// events and the call listener would otherwise apply a call for each one.
		boolean wasListening = mIsListening;
		mIsListening = false;
		mCallComboBox.removeAllItems();
		
		for(int call : ADClassification.cCalls)
		{
			mCallComboBox.addItem( getADClassificationString(call, getSelectedMarker()));
		}
		mIsListening = wasListening;
		updateCallComboBox();
	}

	
	/**
	 * Updates the Call combo box to reflect the call of the current scatter graph selection.
	 */
	public void updateCallComboBox()
	{
		
		if(mIsListening)
		{
			// Listening stays off through this whole block, so the selections made here only
			// update the display and never apply a call to the wells.
			mIsListening = false;
			mCallComboBox.setEnabled(true);
			// MIXED and the code 0 string are removed on every pass and added back below only
			// while the current selection needs them.
			mCallComboBox.removeItem(MIXED);
			mCallComboBox.removeItem(getADClassificationString(0, null));
			boolean isAnySel = mScatterGraph.anySelection();
			// if there are currently no selected allele calls in the *current* range combobox, then disable the call combobox
			if(isAnySel)										// we've got a selection, see if the marker we're
			{													// looking at is part of the selection.
				int classification = mScatterGraph.getSelectionClassification();

				int idx = -1;
				// MIXED will include unassigned call as well.
				if (-11 == classification || -10 == classification){
					idx = getIndexForAlleleItem(MIXED);
					if(idx < 0){
						mCallComboBox.addItem(MIXED);
						idx = getIndexForAlleleItem(MIXED);
						mCallComboBox.setSelectedIndex(idx);
					}
					else{
						mCallComboBox.setSelectedIndex(idx);
					}
				}
				else{
					mCallComboBox.removeItem(MIXED);
					IMarker marker = getSelectedMarker();
					idx = getIndexForAlleleItem(getADClassificationString(classification, marker));
					
					// The code 0 string is not among the items added by populateCallComboBox, so
					// it is appended here and then selected as the last item.
					if ((0 == classification) && (idx < 0)){
						mCallComboBox.addItem(getADClassificationString(classification, null));
						idx = mCallComboBox.getItemCount() - 1;
					}
											

					if(idx >= 0)
					{
						mCallComboBox.setSelectedIndex(idx);
						
						// if the selection is unassigned
						// we don't want to allow the *apply* because it will be
						// a no-op
						if ( idx == getIndexForAlleleItem(getADClassificationString(0, null))){
							mCallComboBox.setEnabled(false);
						}
					}

				}

			}
			else	// no selection:
			{
				// remove mixed from the combo box if we have nothing selected
				int idx = getIndexForAlleleItem(MIXED);
				
				if(idx >= 0)									
				{
					mCallComboBox.removeItemAt(idx);
				}
				
				// nothing is selected, just disable the call so they can't make changes
				mCallComboBox.setSelectedItem(getADClassificationString(ADClassification.cUNDETERMINED, null));
				mCallComboBox.setEnabled(false);
			}
			mIsListening = true;
		}	
	}
	
	/**
	 * Gets the graph.
	 * 
	 * @return the graph.
	 */
	public GTScatterGraph getScatterGraph()
	{
		if (mScatterGraph == null)
		{
			// The graph is created from the properties of the current plot type. Calling
			// getPlotType here also creates the plot type box, and its first item, "Cartesian", is
			// the one selected.
			mScatterGraph = new GTScatterGraph( getPlotProperties( getPlotType() ) );
			mScatterGraph.addObserver(this);
		}
		
		return mScatterGraph;
	}
	
	/**
	 * Gets the selected plot type ("Cartesian" or "Polar").
	 * 
	 * @return the plot type.
	 */
	private String getPlotType()
	{
		return (String)getPlotTypeComboBox().getSelectedItem();
	}

	/**
	 * Gets the plot properties for the specified plot type.
	 * 
	 * @param plotType the plot type.
	 * @return the plot properties if defined, otherwise a new plot properties object
	 * with the specified plot type.
	 */
	private PlotProperties getPlotProperties( String plotType )
	{
		// When the experiment has no stored properties for this plot type, a new object named
		// after the type is returned instead.
		PlotProperties plotProperties = getExperiment().getPlotProperties( plotType );
		if ( plotProperties == null )
		{
			plotProperties = new PlotProperties();
			plotProperties.setName( plotType );
		}
		
		return plotProperties;
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 * 
	 * Handle update from the graph.
	 */
	public void update(Observable observable, Object arg)
	{
		// A "PlotProperties" argument stores the graph's current properties on the experiment. Any
		// other argument updates the call box.
		if ( "PlotProperties".equals( arg ) )
		{
			PlotProperties plotProperties = getScatterGraph().getPlotProperties();
			getExperiment().addPlotProperties( plotProperties );
		}
		else
		{
			// arg is a list of selected well indexes
			if (arg instanceof List)
			{
				handleWellSelection((List)arg);				
			}
			else if (arg instanceof Integer)
			{
			}
			
			// regardless of what event is what, update the well status
			// combo box
			updateCallComboBox();
		}
	}
	private IMarker getSelectedMarker(){
		String name = (String)mMarkerComboBox.getSelectedItem();
		return getMarkerByName(name);
	}
	
	private class CallComboBoxRenderer extends DefaultListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{	
			super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			
			getSelectedMarker();
			// A null value is shown as empty text.
			String text = (value != null) ? value.toString() : "";
			
			setText(text);
			return this;
		}
	}
}
