/*
 * Routes application events in the navigator framework: will-lose and will-gain context listeners
 * kept per application type, plus global context-switched and application-loaded listeners.
 * registerApplication hands this dispatcher to the application so it can call the
 * registerToBeNotified methods, and deregisterApplication drops that type's per-type lists. On a
 * context switch, the application currently held by FrameworkApplicationAggregator counts as the
 * previous one. Its will-lose listeners hear first, then the new type's will-gain listeners, then
 * every context-switched listener. Each list is walked from last registered to first, and per-type
 * registration changes the maps only on the Swing event dispatch thread.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.ApplicationSwitchedDirector;
import com.nortaro.core.presentation.nav.api.ApplicationWillGainContextListener;
import com.nortaro.core.presentation.nav.api.ApplicationWillLoseContextListener;
import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ApplicationEventDispatcher implements ApplicationSwitchedDirector, StateShower, Registrant, Singleton {
	/**
	 * This map and the next are keyed by EnumeratedApplicationType, and each value is an ArrayList
	 * of listeners created on that type's first registration.
	 */
	Map m_applicationIsGoingToLoseContextListeners = new HashMap(4);
	Map m_applicationIsGoingToGainContextListeners = new HashMap(4);
	/**
	 * These two lists are global: they are notified for every switch or load, whatever the
	 * application type.
	 */
	List m_frameworkContextSwitchedListeners = new ArrayList(4);
	List m_applicationLoadedListeners = new ArrayList(4);

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ApplicationEventDispatcher instance = new ApplicationEventDispatcher();

	private ApplicationEventDispatcher() {
	}

	public static ApplicationEventDispatcher getInstance() {
		return instance;
	}

	public void registerApplication(EnrichedApplication enrichedApplication) {
		// Passes the singleton so the application can add its own listeners through the
		// registerToBeNotified methods below.
		enrichedApplication.registerApplicationSwitchedListeners(instance);
	}

	public void deregisterApplication(EnrichedApplication enrichedApplication) {
		EnumeratedApplicationType applicationType = enrichedApplication.getApplicationType();

		// Removes the type's whole list, so every listener of that type goes, including ones other
		// callers registered for the same type.
		m_applicationIsGoingToGainContextListeners.remove(applicationType);
		m_applicationIsGoingToLoseContextListeners.remove(applicationType);
	}

	public void registerToBeNotifiedWhenApplicationIsGoingToLoseContext(final ApplicationWillLoseContextListener applicationWillLoseContextListener, final EnumeratedApplicationType enumeratedApplicationType) {
		// Off the event dispatch thread the same steps are queued with invokeLater, so the method
		// returns before the registration takes effect.
		if(SwingUtilities.isEventDispatchThread()) {
			List registrants = getRegistrantsForLosingContextEvent(enumeratedApplicationType);

			// contains uses equals, so registering the same listener twice for a type keeps a
			// single entry.
			if(registrants.contains(applicationWillLoseContextListener)) {
				return;
			}
			registrants.add(applicationWillLoseContextListener);
			// Needed on first registration: the getter returns a fresh, unstored list when the
			// type has none, and without this put the listener would be lost.
			m_applicationIsGoingToLoseContextListeners.put(enumeratedApplicationType, registrants);
		}else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
				List registrants = getRegistrantsForLosingContextEvent(enumeratedApplicationType);

				if(registrants.contains(applicationWillLoseContextListener)) {
					return;
				}
				registrants.add(applicationWillLoseContextListener);
				m_applicationIsGoingToLoseContextListeners.put(enumeratedApplicationType, registrants);
				}
			});			
		}
	}

	public void registerToBeNotifiedWhenApplicationIsGoingToGainContext(final ApplicationWillGainContextListener applicationWillGainContextListener, final EnumeratedApplicationType enumeratedApplicationType) {
		if(SwingUtilities.isEventDispatchThread()) {
			List registrants = getRegistrantsForGainingContextEvent(enumeratedApplicationType);

			if(registrants.contains(applicationWillGainContextListener)) {
				return;
			}
			registrants.add(applicationWillGainContextListener);
			m_applicationIsGoingToGainContextListeners.put(enumeratedApplicationType, registrants);
		}else {
			SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						List registrants = getRegistrantsForGainingContextEvent(enumeratedApplicationType);

						if(registrants.contains(applicationWillGainContextListener)) {
							return;
						}
						registrants.add(applicationWillGainContextListener);
						m_applicationIsGoingToGainContextListeners.put(enumeratedApplicationType, registrants);
					}
				}
			);
		}

	}

	/**
	 * Returns the stored list for the type, or a new empty list that is not put into the map, so
	 * callers must store it themselves.
	 */
	private List getRegistrantsForLosingContextEvent(EnumeratedApplicationType enumeratedApplicationType) {
		List registrants = (ArrayList)m_applicationIsGoingToLoseContextListeners.get(enumeratedApplicationType);
		if(registrants == null) {
			registrants = new ArrayList(3);
		}
		return registrants;
	}

	List getRegistrantsForGainingContextEvent(EnumeratedApplicationType enumeratedApplicationType) {
		List registrants = (ArrayList)m_applicationIsGoingToGainContextListeners.get(enumeratedApplicationType);
		if(registrants == null) {
			registrants = new ArrayList(3);
		}
		return registrants;
	}

	public void registerFrameworkContextSwitchedListener(ApplicationContextSwitchedListener applicationContextSwitchedListener) {
		m_frameworkContextSwitchedListeners.add(applicationContextSwitchedListener);
	}

	public void registerFrameworkContextSwitchedListeners(List applicationContextSwitchedListeners) {
		m_frameworkContextSwitchedListeners.addAll(applicationContextSwitchedListeners);
	}

	public void registerApplicationLoadedListener(ApplicationLoadedEventListener applicationLoadedListener) {
		m_applicationLoadedListeners.add(applicationLoadedListener);
	}

	void registerApplicationLoadedListener(List applicationLoadedListeners) {
		m_applicationLoadedListeners.addAll(applicationLoadedListeners);
	}

	public void fireApplicationLoadedEvent(Object source, EnrichedApplication loadedApplication) {
		notifyApplicationLoadedListeners(source, loadedApplication);
	}

	public void fireApplicationLoadedEvent(Object source, List loadedApplications) {
		// Each application, in list order, is announced to all loaded listeners before the next
		// one; an empty list notifies nobody.
		for(int i = 0; i <= (loadedApplications.size() - 1) ; i++) {
			notifyApplicationLoadedListeners(source, (EnrichedApplication)loadedApplications.get(i));
		}
	}

	/**
	 * The name is mapped to a type, and the next overload maps the type to the application held by
	 * FrameworkApplicationAggregator.
	 */
	void fireApplicationContextSwitchedEvent(Object source, String applicationName) {
		fireApplicationContextSwitchedEvent(source, EnumeratedApplicationType.getTypeForName(applicationName));
	}

	void fireApplicationContextSwitchedEvent(Object source, EnumeratedApplicationType newApplicationType) {
		EnrichedApplication newApplication = FrameworkApplicationAggregator.getInstance().getApplicationForType(newApplicationType);

		fireApplicationContextSwitchedEvent(source, newApplication);
	}

	public void fireApplicationContextSwitchedEvent(Object source, EnrichedApplication newApplication) {
		// Read before any listener runs, so this is the application being left.
		EnrichedApplication previousApplication = FrameworkApplicationAggregator.getInstance().getCurrentApplication();
		EnumeratedApplicationType type = newApplication.getApplicationType();

		// Runs for the new type before any listener is notified.
		ImplementorUtilities.getInstance().stopSignallingForAttention(type);

		// Per-type listeners go first: those of the previous type, then those of the new type, and
		// only then the global context-switched listeners.
		notifyApplicationSwitchedListenerImplementors(previousApplication, newApplication);
		notifyFrameworkContextSwitchedListeners(source, previousApplication, newApplication);
	}

	private void notifyApplicationLoadedListeners(Object source, EnrichedApplication loadedApplication) {
		// One event object is shared by every listener of this load.
		ApplicationLoadedEvent applicationLoadedEvent = new ApplicationLoadedEvent(source, loadedApplication);

		// Walks from the end, so the most recently registered listener hears first.
		for(int i = (m_applicationLoadedListeners.size() - 1); i >= 0 ; i--) {
			((ApplicationLoadedEventListener)m_applicationLoadedListeners.get(i)).applicationLoaded(applicationLoadedEvent);
		}
	}

	private void notifyApplicationSwitchedListenerImplementors(EnrichedApplication previousApplication, EnrichedApplication newApplication) {
		EnumeratedApplicationType previousApplicationType = previousApplication.getApplicationType();
		EnumeratedApplicationType newApplicationType = newApplication.getApplicationType();

		notifyApplictionIsGoingToLoseContextListeners(previousApplicationType);
		notifyApplictionIsGoingToGainContextListeners(newApplicationType);
	}

	private void notifyFrameworkContextSwitchedListeners(Object source, EnrichedApplication previousApplication, EnrichedApplication newApplication) {
		ApplicationContextSwitchedEvent applicationContextSwitchedEvent = new ApplicationContextSwitchedEvent(source, previousApplication, newApplication);

		for(int i = (m_frameworkContextSwitchedListeners.size() - 1); i >= 0 ; i--) {
			((ApplicationContextSwitchedListener)m_frameworkContextSwitchedListeners.get(i)).contextSwitched(applicationContextSwitchedEvent);
		}
	}

	private void notifyApplictionIsGoingToLoseContextListeners(EnumeratedApplicationType applicationType) {
		// A type with no registrations has no map entry, and nothing is notified.
		List registrants = (ArrayList)m_applicationIsGoingToLoseContextListeners.get(applicationType);
		if(registrants == null) {
			return;
		}

		// Every listener receives the same shared singleton event, which carries no data.
		for(int i = (registrants.size() - 1); i >= 0 ; i--) {
			((ApplicationWillLoseContextListener)registrants.get(i)).applicationWillLoseContext(ApplicationSwitchedEventForImplementors.getInstance());
		}
	}

	private void notifyApplictionIsGoingToGainContextListeners(EnumeratedApplicationType applicationType) {
		List registrants = (ArrayList)m_applicationIsGoingToGainContextListeners.get(applicationType);
		if(registrants == null) {
			return;
		}

		for(int i = (registrants.size() - 1); i >= 0 ; i--) {
			((ApplicationWillGainContextListener)registrants.get(i)).applicationWillGainContext(ApplicationSwitchedEventForImplementors.getInstance());
		}
	}

	@Override
	public void showState() {
		// Debug dump to standard output, framed by blank lines and banners; it prints each
		// collection with its own toString.
		System.out.println();
		System.out.println();
		System.out.println();
		System.out.println("ApplicationEventDispatcher ***************************************************************************");
		System.out.println("m_applicationIsGoingToLoseContextListeners " + m_applicationIsGoingToLoseContextListeners);
		System.out.println("m_applicationIsGoingToGainContextListeners " +  m_applicationIsGoingToGainContextListeners);
		System.out.println("m_frameworkContextSwitchedListeners " + m_frameworkContextSwitchedListeners);
		System.out.println("m_applicationLoadedListeners " + m_applicationLoadedListeners);
		System.out.println("ApplicationEventDispatcher ***************************************************************************");
		System.out.println();
		System.out.println();
		System.out.println();
	}
}
