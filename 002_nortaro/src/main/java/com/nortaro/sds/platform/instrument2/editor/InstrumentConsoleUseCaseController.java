/*
 * Tracks which instrument profile the console is monitoring, hands connecting and profile storage
 * to managers fetched from the Spring context, and reports each change to registered console
 * listeners. monitorInstrument connects unless the profile is already monitored, stops any
 * previous profile, attaches one shared listener to the new instrument and fires a started event.
 * stopMonitoringInstrument detaches that listener and disconnects only when the profile and its
 * host both differ from the default. Connection-loss notifications are queued to a single worker
 * thread, which rechecks the monitored instrument under mProfileLock before firing a lost event
 * and stopping.
 */
package com.nortaro.sds.platform.instrument2.editor;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.instrument2.InstrumentConnectionEvent;
import com.nortaro.sds.platform.instrument2.InstrumentEvent;
import com.nortaro.sds.platform.instrument2.InstrumentListener;
import com.nortaro.sds.platform.instrument2.InstrumentProfile;
import com.nortaro.sds.platform.instrument2.service.IInstrumentProfileManager;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class InstrumentConsoleUseCaseController implements
		IInstrumentConsoleUseCaseController {

	private final static Logger LOGGER = 
			Logger.getLogger(InstrumentConsoleUseCaseController.class);
	
	/**
	 * Guarded by its own monitor; delivery holds that monitor, so adds or removes from other
	 * threads wait until every listener has been called.
	 */
	private List<InstrumentConsoleEventListener> mListeners;
	
	private InstrumentProfile _monitoredInstrumentProfile;
	private IInstrument _monitoredInstrument;
	/**
	 * Created once and reused, so the instance removed in stopMonitoringInstrument is the same one
	 * added in monitorInstrument.
	 */
	private InstrumentListener _instrumentListener;
	private static final InstrumentConsoleUseCaseController SINGLETON = new InstrumentConsoleUseCaseController();
	
	// Single threaded so that connection events are handled one at a time.
	private static final ExecutorService EXECUTOR_SERVICE =
			Executors.newSingleThreadExecutor();
	
	// Guards the monitored profile and instrument.
	private Object mProfileLock = new Object();
	
	public InstrumentConsoleUseCaseController() {
		super();
		mListeners = new ArrayList<InstrumentConsoleEventListener>();
	}
	
	public synchronized static InstrumentConsoleUseCaseController getInstance() {
		return SINGLETON;
	}
	
	@Override
	public void addInstrumentConsoleEventListener(
			final InstrumentConsoleEventListener l) {
		
		// Null listeners are dropped so delivery never calls a null. Duplicates are kept, so a
		// listener added twice is notified twice and one remove call removes only one entry.
		if(l == null)
			return;
		
		synchronized (mListeners) {
			mListeners.add(l); 
		}
	}
	
	@Override
	public void removeInstrumentConsoleEventListener(
			final InstrumentConsoleEventListener l) {
		
		if(l == null)
			return;
		
		synchronized (mListeners) {
			mListeners.remove(l); 
		}
	}
	
	@Override
	public boolean monitorInstrument(
			final InstrumentProfile profile) 
					throws InstrumentChangedException {

		final boolean success;
		// The lock is held across the connect call, so concurrent monitor, stop and
		// connection-loss handling run one at a time.
		synchronized (mProfileLock) {
			
			// Already monitoring this profile, no need to connect again.
			if(_monitoredInstrumentProfile != null 
					&& _monitoredInstrumentProfile.equals(profile)) {
				success = true;
			}
			else {
				// On false nothing changes and no event fires; an InstrumentChangedException
				// leaves the method before any state is touched.
				success = getInstrumentManager().connectToInstrument(profile);
			}
			
			if (success) {
				// If we have an existing profile, and it +isn't+ the same as the incoming
				// one, we need to stop monitoring the current one.
				if (_monitoredInstrumentProfile != null 
						&& !_monitoredInstrumentProfile.equals(profile)) {
					// The new profile is already connected here. The lock is reentrant, so the old
					// profile's STOPPED event fires before the new profile's STARTED event.
					stopMonitoringInstrument();
				}

				_monitoredInstrumentProfile = profile;

				// The instrument may be null; the listener is then not attached, but the started
				// event still fires with a null instrument.
				final IInstrument instrument = getInstrument(_monitoredInstrumentProfile);
				_monitoredInstrument = instrument;

				if (instrument != null) {
					instrument.addInstrumentListener(getInstrumentListener());
				}

				fireInstrumentConsoleEvent(
						InstrumentConsoleEventType.INSTRUMENT_MONITORING_STARTED,
						profile, instrument);
			}
		}
		
		return success;
	}
	
	@Override
	public boolean monitorInstrumentAndSetAsDefault(
			final InstrumentProfile profile) 
					throws InstrumentChangedException {
		
		// The default is updated whether or not monitoring succeeded, but not if monitorInstrument
		// throws; PROFILE_SET_AS_DEFAULT fires only when the stored default differs.
		final boolean success = monitorInstrument(profile);
		
		final InstrumentProfile defaultProfile = getDefaultProfile(); 
		if (defaultProfile == null || !defaultProfile.equals(profile)) {
			setDefaultProfile(profile);
		}

		return success;
	}

	@Override
	public boolean stopMonitoringInstrument() {
		
		final boolean success;
		
		synchronized (mProfileLock) {
			
			final InstrumentProfile currentProfile = 
					_monitoredInstrumentProfile;
			final IInstrument currentInstrument = 
					_monitoredInstrument;
			
			// If we don't have a current instrument or instrument profile
			// we don't need to do anything because we're not monitoring.
			if (currentProfile == null || currentInstrument == null) {
				// Nothing is being monitored, so the call counts as a success and no STOPPED event
				// fires.
				return true;
			}
			
			// If we *are* monitoring and need to stop, it's a special
			// case if what we're monitoring happens to be the default
			// profile and if that's the case, we do not disconnect
			// after we stop monitoring.
			final InstrumentProfile defaultProfile = getDefaultProfile();
			boolean isDefaultProfile = currentProfile.equals(defaultProfile);
			
			// The listener is detached before the fields are cleared; an event already queued is
			// still rejected by the check in handleConnectionEvent.
			currentInstrument.removeInstrumentListener(getInstrumentListener());
			_monitoredInstrumentProfile = null;
			_monitoredInstrument = null;
			
			// For example, with a monitored profile on host X and a different default profile also
			// on host X, the method returns true without disconnecting.
			if (!currentInstrument.isConnected()
					|| isDefaultProfile
					|| (defaultProfile != null
							&& currentProfile.getInstrumentHostName().equals(
									defaultProfile.getInstrumentHostName())))
				// Also stay connected when the monitored profile points to the
				// same host as the default profile.
				success = true;
			else {
				success = getInstrumentManager().
						disconnectFromInstrument(currentInstrument);
			}
			
			// The fields are already cleared, so a false result means monitoring stopped but the
			// connection stays open, and no STOPPED event fires.
			if (success) {
				fireInstrumentConsoleEvent(
						InstrumentConsoleEventType.INSTRUMENT_MONITORING_STOPPED,
						currentProfile, currentInstrument);
			}

			return success;
		}
	}

	@Override
	public boolean deleteProfile(
			final InstrumentProfile profile) {
		
		// The event's instrument is looked up after removal, by the helper that takes only a
		// profile.
		final boolean success = getProfileMgr().removeInstrumentProfile(profile);

		if (success) {
			fireInstrumentConsoleEvent(
					InstrumentConsoleEventType.PROFILE_DELETED, 
					profile);
		}

		return success;
	}

	@Override
	public boolean saveProfile(
			final InstrumentProfile profile) {
		
		final boolean success =  getProfileMgr().addInstrumentProfile(profile);

		if (success) {
			fireInstrumentConsoleEvent(
					InstrumentConsoleEventType.PROFILE_SAVED, 
					profile);
		}

		return success;
	}

	@Override
	public void setDefaultProfile(
			final InstrumentProfile profile) {
		
		// The event fires after every call unless the profile is null.
		getProfileMgr().setDefaultInstrumentProfile(profile);

		fireInstrumentConsoleEvent(
				InstrumentConsoleEventType.PROFILE_SET_AS_DEFAULT, 
				profile);
	}

	@Override
	public void fireInstrumentConsoleEvent(
			final InstrumentConsoleEvent evt) {
		
		// Each listener is called under the list lock. Any Throwable is caught and logged, so one
		// failing listener does not keep the rest from being notified.
		synchronized(mListeners) {
			for (int i = 0; i < mListeners.size(); i++) {
				try {
					mListeners.get(i).stateChanged(evt);
				} catch(Throwable ex) {
					ex.printStackTrace();
					LOGGER.error(ex);
				}
			}
		}
		
	}

	private void fireInstrumentConsoleEvent(
			final InstrumentConsoleEventType type, 
			final InstrumentProfile profile) {

		// A null profile yields no event, even though the manager call before this has already
		// run.
		if(profile == null)
			return;

		final InstrumentConsoleEvent evt = new InstrumentConsoleEvent(
				this,
				type, 
				profile, 
				getInstrument(profile));

		fireInstrumentConsoleEvent(evt);
	}

	private void fireInstrumentConsoleEvent(
			final InstrumentConsoleEventType type, 
			final InstrumentProfile profile,
			final IInstrument inst) {

		if(profile == null)
			return;

		final InstrumentConsoleEvent evt = new InstrumentConsoleEvent(
				this,
				type, 
				profile, 
				inst);

		fireInstrumentConsoleEvent(evt);
	}

	public InstrumentProfile getProfile(String intrumentId)
	{
		return getProfileMgr().getInstrumentProfile(intrumentId);
	}
	
	@Override
	public List<InstrumentProfile> getAllProfiles() {
		return getSortedListOfProfiles();
	}
	
	/**
	 * Sorts the manager's returned list in place with ProfileNameComparator; a null result is
	 * passed through unsorted.
	 */
	private List<InstrumentProfile> getSortedListOfProfiles() {
		List<InstrumentProfile> profiles =
				getProfileMgr().getAllInstrumentProfiles();
		
		if (profiles != null) {
			Collections.sort(
					profiles,
					new ProfileNameComparator());
		}
		
		return profiles;
	}

	@Override
	public InstrumentProfile getDefaultProfile() {
		return getProfileMgr().getDefaultInstrumentProfile();
	}

	@Override
	public IInstrument getInstrument(
			final InstrumentProfile profile) {
		
		return getInstrumentManager().getInstrument(profile);
	}

	/**
	 * Each call asks buildContext() for the bean again; nothing is cached here.
	 */
	public static final IInstrumentProfileManager getProfileMgr() {
		return (IInstrumentProfileManager)
				SDSApplicationContextFactory.buildContext()
				.getBean("instrumentProfileManager");

	}

	public InstrumentProfile getMonitoredInstrumentProfile() {
		InstrumentProfile result;
		synchronized (mProfileLock) {
			result = _monitoredInstrumentProfile;
		}
		return result;
	}
	
	private IInstrumentManager getInstrumentManager(){
		return
			(IInstrumentManager) SDSApplicationContextFactory.buildContext()
			.getBean("instrumentManager");
	}
	
	/**
	 * Sets up the listener for instrument connection / death.
	 * @return the listener attached to the monitored instrument
	 */
	private InstrumentListener getInstrumentListener(){
		// Every caller holds mProfileLock, so this lazy creation happens only once.
		if (_instrumentListener == null){
			_instrumentListener = new InstrumentListener(){
				
				@Override
				public void stateChanged(final InstrumentEvent event){
					// Any other kind of instrument event is ignored.
					if (event instanceof InstrumentConnectionEvent){
						// Handling moves off the instrument's notifying thread onto the single
						// worker, in order. Exceptions are logged here because the returned Future
						// is never read.
						EXECUTOR_SERVICE.submit(new Callable<Object>() {
							@Override
							public Object call() throws Exception {
								try {
									handleConnectionEvent((InstrumentConnectionEvent)event);
								}
								catch(Exception ex) {
									LOGGER.error("Error handling instrument connection event", ex);
								}
								
								return null;
							}});
					}
				}
		};
	}
		return _instrumentListener;
	}	

	private void handleConnectionEvent(final InstrumentConnectionEvent connectionEvent){
		final boolean connected = connectionEvent.getConnectionState();
		// A connected event needs no action.
		if (!connected){
			synchronized (mProfileLock) {
				// An event from an instrument that is no longer monitored is ignored; the
				// monitored instrument then still reports itself connected.
				if(_monitoredInstrumentProfile != null
						&& _monitoredInstrument != null
						&& !_monitoredInstrument.isConnected()) {
					fireInstrumentConsoleEvent(
							InstrumentConsoleEventType.INSTRUMENT_CONNECTION_LOST, 
							_monitoredInstrumentProfile, 
							_monitoredInstrument);
					// The instrument now reports itself disconnected, so stopMonitoringInstrument
					// skips the disconnect and fires STOPPED right after LOST.
					stopMonitoringInstrument();
				}
			}
		}
	}
	
	
}
