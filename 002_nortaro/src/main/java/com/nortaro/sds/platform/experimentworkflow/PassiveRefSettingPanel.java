/*
 * Shows a combo box of reporter dye names, plus a "none" entry, from which the user picks the
 * plate's passive reference dye. The panel listens to both the plate and the dye cache. A passive
 * reference change on the plate reselects the shown item, and a change to the dye list rebuilds
 * the items. A user pick goes through updateModel, which rejects a dye already used as reporter or
 * quencher by a detector or marker allele, or any pick while some well holds too many detector
 * tasks. A rejection shows an error dialog and reselects the previous name. An accepted pick is
 * written to the plate and to each detector and marker task list. Two flags stop view and model
 * updates from echoing each other.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.feature.Feature;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.DetectorTaskList;
import com.nortaro.sds.platform.reagent.DetectorTaskMap;
import com.nortaro.sds.platform.reagent.Dye;
import com.nortaro.sds.platform.reagent.DyeCache;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTaskList;
import com.nortaro.sds.platform.reagent.MarkerTaskMap;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

public class PassiveRefSettingPanel extends ExperimentComponent implements PropertyChangeListener {

	private static final long serialVersionUID = -9132752070188827717L;

	// Substitued message keys defined in property resources
	public static final String KEY_SELECT_PASSIVE_REF_STEP_TITLE = "PassiveRefSettingPanel.Select_Passive_Reference";
	
	/**
	 * Resolved once, when the class loads, so it keeps the text of the locale current at that
	 * moment.
	 */
	public static final String SELECT_PASSIVE_REF_STEP_TITLE 
		= getMessage( KEY_SELECT_PASSIVE_REF_STEP_TITLE );
	
	public static final String KEY_MAX_PROBE_MSG = "PassiveRefSettingPanel.Max_Probe_Message";

	// Private message definitions and such
	private static final String DYE_ALREADY_USED_IN_WELL = 
				"PassiveRefSettingPanel.OPTION_MSG";

	private static final String KEY_PASSIVE_REF_NONE = "PassiveRefSettingPanel.DYE_NAME_NONE";
	
	private static final String KEY_ERROR_TITLE = "PassiveRefSettingPanel.ERROR";
	private static final String VAL_ERROR_TITLE = getMessage( KEY_ERROR_TITLE );

	private static final String BEAN_NAME_DYE_CACHE = "dyeCache";

	/**
	 * Dye name representing the absence of passive reference.
	 */
	private static final String VAL_PASSIVE_REF_NONE 
		= I18nHelper.getMessage( PassiveRefSettingPanel.class, KEY_PASSIVE_REF_NONE );
	
	/*
	 * UI variables
	 */
	private final JComboBox passiveRefCombo = new JComboBox();

	/*
	 * Cache of dyes used to populate combo box list.
	 */
	private DyeCache mDyeCache = getDyeCache();;

	// Highest number of detector tasks a well may hold; derived from the plate's bin count
	private int MAX = 0;

	/*
	 * Flags for inhibiting the model -> view and view ->model event translation
	 * when transferring data between the UI and model.
	 */
	private boolean ignoringModelEvents;	
	/**
	 * ignoringViewEvents is set while code changes the combo itself, so the action events this
	 * fires do not reach the plate. ignoringModelEvents is set while a pick is being written, so
	 * plate events raised by that write do not reselect the combo.
	 */
	private boolean ignoringViewEvents;
	
	/*
	 * We keep a reference to the previously selected Dye Name.
	 * Is used to restore the setting when a 'show stoppa' occurs
	 */
	private String prevDyeName;

	/**
	 * initialize fills the combo before the listeners are attached, so the first fill is done
	 * directly and not through an event.
	 */
	public PassiveRefSettingPanel(IExperiment experiment) {
		super(experiment,null);
		initialize();
		// React to changes in the Plate
		((IEventSource) experiment.getPlate()).addPropertyChangeListener(this);
		// React to changes in the Dye Cache
		mDyeCache.addPropertyChangeListener(this);
	}

	/**
	 * Detaches from the plate and the dye cache and drops the reference to the dye cache.
	 */
	@Override
	public void unInitialize() {
		((IEventSource) getExperiment().getPlate()).removePropertyChangeListener(this);
		super.unInitialize();

		mDyeCache.removePropertyChangeListener( this );
		mDyeCache = null;
	}

	/**
	 * Any other plate or cache property is ignored.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String evtPropName = evt.getPropertyName();
		if (IPlate.PASSIVE_REFERENCE_DYE.equals(evtPropName)) {
			updateView();
		} else if ( DyeCache.DYES.equals( evtPropName ) ) {
			updateComboBox();
		}
	}

	private static String getMessage( final String key ) {
		return I18nHelper.getMessage( PassiveRefSettingPanel.class, key );
	}
	
	private static String getMessage( final String key, final String[] arguments ) {
		return I18nHelper.getMessage( PassiveRefSettingPanel.class, key, arguments );
	}

	private void updateView() {
		// Skipped while this panel is itself writing the plate, so the user's selection is not
		// overwritten midway.
		if (!ignoringModelEvents) {
			ignoringViewEvents = true;
			String passiveReferenceDye = getPassiveReferenceDye();
			passiveRefCombo.setSelectedItem(passiveReferenceDye);
			System.out.println(getExperiment().getPlate().getPassiveReferenceDye()
					+ ": Passive Reference Dye Get");
			ignoringViewEvents = false;
			// Stores the displayed label, which is the none label rather than null, so
			// restorePreviousDyeName can select it as an item.
			prevDyeName = passiveReferenceDye;
		}
	}
		
	/**
	 * removeAllItems and addItem fire action events on the combo; the flag keeps them from calling
	 * updateModel with a partial list.
	 */
	private void updateComboBox() {
		ignoringViewEvents = true;
		passiveRefCombo.removeAllItems();
		for ( String dyeName : getDyes() ) {
			passiveRefCombo.addItem( dyeName );
		}
		updateView();
		ignoringViewEvents = false;
	}
	
	private String getPassiveReferenceDye() {
		String dyeName = getExperiment().getPlate().getPassiveReferenceDye();
		// A null, empty or literal "NULL" name all show as the none entry; for example, a plate
		// returning null selects VAL_PASSIVE_REF_NONE.
		if (dyeName == null || "".equals(dyeName) || "NULL".equals(dyeName)) {
			dyeName = VAL_PASSIVE_REF_NONE;
		}
		return dyeName;
	}

	private void initialize() {
		setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
		passiveRefCombo.setName(KEY_SELECT_PASSIVE_REF_STEP_TITLE);
		updateComboBox();
		SwingUtil.normalizeJComboBoxPreferredHeight(passiveRefCombo);
		// The listener is added after the first fill, so building the list never writes to the
		// plate.
		passiveRefCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateModel();
			}
		});
		add(passiveRefCombo);
	}

	private void updateModel() {
		if ( !ignoringViewEvents )
		{
			ignoringModelEvents = true;
			updateModelIfApplicable();
			ignoringModelEvents = false;
		}
	}

	private void updateModelIfApplicable() {
		String dyeName = getSelectedDyeName();

		// For example, a plate with 5 bins gives MAX 4, so a well with 5 detector tasks blocks any
		// change, including a switch to none.
		MAX = getExperiment().getPlate().getBinCount() - 1;

		// Is the nullDye selected?
		if (VAL_PASSIVE_REF_NONE.equals(dyeName)) {
			// null is the value stored on the plate and task lists for "no passive reference".
			dyeName = null;
		}

		IPlate plate = getExperiment().getPlate();

		// is the dye used by any detector probes or marker probes ?
		// Get the reporters and quenchers used in the detectors and markers
		final HashSet<String> usedDyes = new HashSet<String>();
		for (IDetector detector : plate.getDetectors()) {
			usedDyes.add(detector.getReporterDyeName());
			usedDyes.add(detector.getQuencherDyeName());
		}
		for (IMarker marker : plate.getMarkers()) {
			usedDyes.add(marker.getAllele1().getReporterDyeName());
			usedDyes.add(marker.getAllele1().getQuencherDyeName());
			usedDyes.add(marker.getAllele2().getReporterDyeName());
			usedDyes.add(marker.getAllele2().getQuencherDyeName());
		}
		for (String usedDye : usedDyes) {
			// equalsIgnoreCase returns false for a null argument, so picking none never fails this
			// check; matching ignores case, so "rox" clashes with "ROX".
			if (usedDye.equalsIgnoreCase(dyeName)) {
				final String compileMsg = getMessage( DYE_ALREADY_USED_IN_WELL,
						new String[] { dyeName } );
				JOptionPane.showMessageDialog(null, compileMsg,
						VAL_ERROR_TITLE, JOptionPane.ERROR_MESSAGE);
				// Returns before anything is written, so the plate keeps its old dye.
				restorePreviousDyeName();
				return;
			}
		}

		// Reject the change if any well holds more detector tasks than allowed
		final IWell[] wells = plate.getAllWells();
		for (int i = 0; i < wells.length; i++) {
			IWell well = wells[i];
			DetectorTask[] tasks = well.getDetectorTasks();
			if (tasks.length > MAX) {
				final String msg = getMessage( KEY_MAX_PROBE_MSG, new String[] {Integer.toString(MAX)});
				JOptionPane.showMessageDialog(getRootPane(), msg, VAL_ERROR_TITLE,
						JOptionPane.ERROR_MESSAGE);
				restorePreviousDyeName();
				return;
			}
		}

		updatePlateWithPassiveReferenceDye(dyeName, plate);
		prevDyeName = (dyeName == null) ? VAL_PASSIVE_REF_NONE : dyeName;
	}

	private void updatePlateWithPassiveReferenceDye( String dyeName, IPlate plate )
	{
		// The plate is set before the task lists; any plate event fired here arrives while
		// ignoringModelEvents is true and is not echoed back to the combo.
		getExperiment().getPlate().setPassiveReferenceDye(dyeName);

		// set the passive ref on all the detector task and marker
		// task lists
		@SuppressWarnings("unchecked")
		DetectorTaskMap detectorTaskMap = (DetectorTaskMap) plate
				.getFeatureMap(Feature.DETECTOR_TASK);
		// Each detector task list and each marker task list gets the same dye name, or null for
		// none.
		for (Object dtl : detectorTaskMap.getFeatureValues()) {
			((DetectorTaskList) dtl).setPassiveRefDye(dyeName);
		}
		@SuppressWarnings("unchecked")
		MarkerTaskMap markerTaskMap = (MarkerTaskMap) plate
				.getFeatureMap(Feature.MARKER_TASK);
		for (Object mtl : markerTaskMap.getFeatureValues()) {
			((MarkerTaskList) mtl).setPassiveRefDye(dyeName);
		}
	}

	/**
	 * The flag keeps the reselection from calling updateModel and running the checks again.
	 */
	private void restorePreviousDyeName() {
		ignoringViewEvents = true;
		setSelectedDyeName(prevDyeName);
		ignoringViewEvents = false;
	}

	private String getSelectedDyeName() {
		return (String) passiveRefCombo.getSelectedItem();
	}

	private void setSelectedDyeName(String dyeName) {
		passiveRefCombo.setSelectedItem(dyeName);
	}

	private DyeCache getDyeCache()
	{
		return (DyeCache) SDSApplicationContextFactory
				.buildContext().getBean( BEAN_NAME_DYE_CACHE );
	}

	/**
	 * Builds the item list in a fixed order. For example, reporters FAM, VIC and ROX give ROX,
	 * FAM, VIC, then the none label. ROX is put first even when the cache did not list it.
	 * List.remove drops only its first occurrence.
	 */
	private String[] getDyes()
	{
		ArrayList<String> dyeNameList = new ArrayList<String>();
		DyeCache dyeCache = getDyeCache();
		String instrumentType = getExperiment().getInstrumentTypeId();

		for (Dye aDye : dyeCache.getReporters(instrumentType)) {
			dyeNameList.add(aDye.getName());
		}

		dyeNameList.remove("ROX");
		Collections.sort(dyeNameList);
		dyeNameList.add(0, "ROX");
		dyeNameList.add(VAL_PASSIVE_REF_NONE);
		String[] dyes = dyeNameList.toArray(new String[dyeNameList.size()]);

		return dyes;
	}
	
	/**
	 * A fixed 350 by 20 pixel size that does not depend on the dye names shown.
	 */
	public Dimension getPreferredPanelSize() {
		return new Dimension(350, 20);
	}
}
