/*
 * Shows one collapsible task group per instrument profile and keeps those groups in step with
 * instrument console events. At construction it asks the controller for all profiles, builds a
 * group for each, and stores it under its instrument ID. It then marks the default profile's
 * group. Monitoring, default, save and delete events are applied later on the Swing event thread,
 * using the same ID map and the current-default field. The panel fires a property change whenever
 * any group is expanded.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class InstrumentsDashBoardPanel extends JXTaskPaneContainer implements InstrumentConsoleEventListener {

    static {
        // Runs once when the class loads, so gradient painting is already off before any instance
        // builds its panes.
        UIManager.put("TaskPaneContainer.useGradient", Boolean.FALSE);
    }

	private static final long serialVersionUID = -7100531364560516614L;
	private static I18nHelper I18N_HELPER;
	
	
	/**
	 * The panel fires this property, with old value false and new value true, each time a group
	 * goes from collapsed to expanded.
	 */
	public static final String TASK_EXPANDED_KEY = "taskExpanded";
	
	
	/**
	 * Maps instrument ID to its group; event handling finds groups only through this map.
	 */
	private HashMap<String, InstrumentProfileTaskGroup> mProfileTaskGroupMap;
	/**
	 * Group currently marked as default; stays null if the default profile's ID has no group.
	 */
	private InstrumentProfileTaskGroup mDefaultProfileTaskGroup;
	
	private IInstrumentConsoleUseCaseController mController;

	private PropertyChangeListener mTaskExpandedListener;

	
	static {
		I18N_HELPER = new I18nHelper(InstrumentsDashBoardPanel.class);
	}
	
	/**
	 * Constructor
	 */
	public InstrumentsDashBoardPanel() {
        // The controller must be set before init(), because init() reads the profile list and the
        // default profile from it.
        mController = (IInstrumentConsoleUseCaseController)SDSApplicationContextFactory.buildContext().getBean("instrumentConsoleUseCaseController");
		init();		
	}

	private void init() {
		setOpaque(false);
		mProfileTaskGroupMap = new HashMap<String, InstrumentProfileTaskGroup>();
		List<InstrumentProfile> profiles = mController.getAllProfiles();
		for (int i = 0; i < profiles.size(); i++) {
			InstrumentProfile profile = profiles.get(i);
			InstrumentProfileTaskGroup profileTaskGroup = createTaskGroup(profile);
			addTaskGroup(profileTaskGroup);
		}
		InstrumentProfile defaultProfile = mController.getDefaultProfile();
		// A default profile with no matching group leaves the field null, and no group is marked.
		mDefaultProfileTaskGroup = mProfileTaskGroupMap.get(defaultProfile.getInstrumentID());
		if (mDefaultProfileTaskGroup != null) {
			mDefaultProfileTaskGroup.setDefault(true);
		}

	}

	
	public void collapseAllTasks() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Guards against a call that arrives before init() has created the map.
				if (mProfileTaskGroupMap == null) {
					return;
				}
				Iterator<InstrumentProfileTaskGroup> i = mProfileTaskGroupMap.values().iterator();
				while (i.hasNext()) {
					InstrumentProfileTaskGroup profileTaskGroup = i.next();
					profileTaskGroup.setCollapsed(true);						
				}
			}
		});
	}
	

	private InstrumentProfileTaskGroup createTaskGroup(InstrumentProfile profile) {
		InstrumentProfileTaskGroup profileTaskGroup = new InstrumentProfileTaskGroup(profile);
		// Only "collapsed" changes are watched, and every group shares one listener instance.
		profileTaskGroup.addPropertyChangeListener("collapsed", getTaskExpandedListener());
		profileTaskGroup.setDefault(false);
		return profileTaskGroup;
	}

	
	private PropertyChangeListener getTaskExpandedListener() {
		if (mTaskExpandedListener == null) {
			mTaskExpandedListener = new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					InstrumentProfileTaskGroup group = (InstrumentProfileTaskGroup)evt.getSource();
					// Only the change to expanded fires TASK_EXPANDED_KEY; collapsing just
					// triggers a new layout.
					if (!group.isCollapsed()) {
						firePropertyChange(TASK_EXPANDED_KEY, false, true);
					} 
					// A group's height changes as it expands or collapses, so the container must
					// lay its children out again.
					revalidate();
					
				}
			};
		}
		return mTaskExpandedListener;
	}


	/**
	 * The component is added and registered under its instrument ID together, so later events can
	 * find it.
	 */
	private void addTaskGroup(InstrumentProfileTaskGroup profileTaskGroup) {
		add(profileTaskGroup);
		mProfileTaskGroupMap.put(profileTaskGroup.getProfile().getInstrumentID(), profileTaskGroup);
	}

	private void removeTaskGroup(InstrumentProfileTaskGroup profileTaskGroup) {
		remove(profileTaskGroup);
		mProfileTaskGroupMap.remove(profileTaskGroup.getProfile().getInstrumentID());
	}
	
	
	@Override
	public void stateChanged(final InstrumentConsoleEvent evt) {
		// Handling is queued on the Swing event thread, so components and the map are changed only
		// there.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				handleStateChanged(evt);		
			}
		});
	}


	private void handleStateChanged(InstrumentConsoleEvent evt) {
		if (evt.getType() == InstrumentConsoleEventType.INSTRUMENT_MONITORING_STARTED) {
			mProfileTaskGroupMap.get(evt.getProfile().getInstrumentID()).setMonitored(true);
		} else if (evt.getType() == InstrumentConsoleEventType.INSTRUMENT_MONITORING_STOPPED) {
			mProfileTaskGroupMap.get(evt.getProfile().getInstrumentID()).setMonitored(false);
		} else if (evt.getType() == InstrumentConsoleEventType.PROFILE_SET_AS_DEFAULT) {
			// unmark the previous default profile task group
			if (mDefaultProfileTaskGroup != null) {
				// Unmarks the old default before the new one is marked, so only one group shows as
				// default.
				mDefaultProfileTaskGroup.setDefault(false);
			}
			
			mDefaultProfileTaskGroup = mProfileTaskGroupMap.get(evt.getProfile().getInstrumentID());
			mDefaultProfileTaskGroup.setDefault(true);
		} else if (evt.getType() == InstrumentConsoleEventType.PROFILE_SAVED) {

			// PROFILE_SAVED covers both new and edited profiles: an unknown ID gets a new,
			// unmonitored group, and a known ID has its group's model replaced.
			InstrumentProfileTaskGroup group = mProfileTaskGroupMap.get(evt.getProfile().getInstrumentID());
			if (group == null) {
				// If there's no tasks group for this new profile then we will create the new one
				group = createTaskGroup(evt.getProfile());
				addTaskGroup(group);
				group.setMonitored(false);	// by default
			} else {
				group.setModel(evt.getProfile());
			}
			revalidate();
			repaint();
		} else if (evt.getType() == InstrumentConsoleEventType.PROFILE_DELETED) {			

			InstrumentProfileTaskGroup group = mProfileTaskGroupMap.get(evt.getProfile().getInstrumentID());
			// A delete for an ID with no group is ignored.
			if (group != null) {
				removeTaskGroup(group);
				revalidate();
				repaint();
			}
		}		
	}
	
}
