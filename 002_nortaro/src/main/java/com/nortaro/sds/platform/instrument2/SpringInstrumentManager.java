/*
 * Serves instruments, preprocessors, calibration persisters, raw data persisters and calibration
 * managers from collections supplied through setters. The constructor starts with an empty
 * instrument list, and the other lists and the calibration-manager map stay null until set, in
 * which case their lookups return null. Every single-instrument lookup, including the default
 * instrument, returns the first element of the instrument list, so at least one instrument must be
 * registered before those calls. Lookups by instrument type ID scan a list in order and return the
 * first module whose getInstrumentTypeID equals the given ID. Instrument types are not stored but
 * derived from the registered instruments.
 */
package com.nortaro.sds.platform.instrument2;

import com.nortaro.sds.platform.algorithms.calibration.ICalibrationPersister;
import com.nortaro.sds.platform.preproc.IMultiInstrumentModule;
import com.nortaro.sds.platform.preproc.IPreprocessing;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpringInstrumentManager implements IInstrumentManager {

	/**
	 * Raw lists whose elements are cast only when read, instruments to IInstrument, preprocessors
	 * to IPreprocessing and persisters to IMultiInstrumentModule plus their persister interface,
	 * so a wrongly typed element fails with ClassCastException at lookup time.
	 */
	private List registeredInstruments;
	private List registeredPreprocessors;
	private List registeredCalibrationPersisters;
	private List registeredRawDataPersisters;

	/**
	 * Keyed by instrument ID, and null until setInstrumentCalibrationManagers is called.
	 */
	private Map<String, IInstrumentCalibrationManager> mInstrumentCalibrationManagers;

	public SpringInstrumentManager() {
		init();
	}

	public IInstrument[] getAllKnownInstruments() {
		// Copies the current list into a new array, so an empty list gives a zero-length array.
		return (IInstrument[])registeredInstruments.toArray(new IInstrument[0]);
	}
	
	/**
	 * @see com.nortaro.sds.platform.instrument2.IInstrumentManager#getInstrument(java.lang.String)
	 */
	public IInstrument getInstrument(String instrumentID) {
		// The ID argument is not consulted; the first registered instrument is returned, and an
		// empty list throws IndexOutOfBoundsException.
		return (IInstrument)registeredInstruments.get(0);
	}

	/**
	 * Replaces the list created in init, so passing null makes later instrument accesses throw
	 * NullPointerException.
	 */
	public void setRegisteredInstruments(List registeredInstruments) {
		this.registeredInstruments = registeredInstruments;
	}

	public List getRegisteredInstruments() {
		return registeredInstruments;
	}

	private void init() {
		registeredInstruments = new ArrayList();
	}

	public IPreprocessing getPreprocessor(String instrumentTypeID) {
		// Once the list holds an entry, a null instrumentTypeID throws NullPointerException,
		// because the ID is the receiver of equals.
		if (registeredPreprocessors == null) return null;

		int n = registeredPreprocessors.size();
		for (int i=0; i<n; i++) {
			IPreprocessing preproc = (IPreprocessing)registeredPreprocessors.get(i);
			if (instrumentTypeID.equals(preproc.getInstrumentTypeID())) {
				return preproc;
			}
		}

		return null;
	}

	/**
	 * Gets a <code>ICalibrationPersister</code> instance based on the instrument type id
	 * @param instrumentTypeID Instrument type id to lookup the persister for
	 * @return Calibration Persister for the specified instrument type id 
	 */
	public ICalibrationPersister getCalibrationPersister(String instrumentTypeID)
	{
		if (registeredCalibrationPersisters == null) {
			return null;
		}
		
		// Each element must implement IMultiInstrumentModule to be matched and
		// ICalibrationPersister to be returned, and when several share an ID the first in list
		// order wins.
		for (Object o : registeredCalibrationPersisters) {
			IMultiInstrumentModule mim = (IMultiInstrumentModule)o;
			if (instrumentTypeID.equals(mim.getInstrumentTypeID())) {
				return (ICalibrationPersister)o;
			}
		}
		
		return null;
	}
	
	/**
	 * Gets a <code>IRawDataPersister</code> instance based on the instrument type id
	 * @param instrumentTypeID Instrument type id to lookup the persister for
	 * @return Raw Data Persister for the specified instrument type id 
	 */
	public IRawDataPersister getRawDataPersister(String instrumentTypeID)
	{
		if (registeredRawDataPersisters == null) {
			return null;
		}
		
		// Same first-match scan as getCalibrationPersister, casting the matched element to
		// IRawDataPersister.
		for (Object o : registeredRawDataPersisters) {
			IMultiInstrumentModule mim = (IMultiInstrumentModule)o;
			if (instrumentTypeID.equals(mim.getInstrumentTypeID())) {
				return (IRawDataPersister)o;
			}
		}
		
		return null;
	}

	
	public void setRegisteredCalibrationPersisters(List registeredCalibrationPersisters) {
		this.registeredCalibrationPersisters = registeredCalibrationPersisters;
	}

	public void setRegisteredRawDataPersisters(List registeredRawDataPersisters) {
		this.registeredRawDataPersisters = registeredRawDataPersisters;
	}

	/**
	 * The instrumentTypeID argument is not stored, because getPreprocessor matches on the
	 * preprocessor's own getInstrumentTypeID; the list is created on the first add.
	 */
	public void addPreprocessor(String instrumentTypeID, IPreprocessing preprocessor) {
		if (registeredPreprocessors == null) {
			registeredPreprocessors = new ArrayList();
		}
		registeredPreprocessors.add(preprocessor);
	}

	public List getRegisteredPreprocessors() {
		return registeredPreprocessors;
	}

	public void setRegisteredPreprocessors(List registeredPreprocessors) {
		this.registeredPreprocessors = registeredPreprocessors;
	}
	
	public IInstrumentCalibrationManager getCalibrationManager(String instrumentID)
	{
		// Returns null both when no map has been set and when the ID has no entry.
		if (mInstrumentCalibrationManagers == null) {
			return null;
		}
		return mInstrumentCalibrationManagers.get(instrumentID);	 
	}

	/**
	 * @return the instrumentCalibrationManagers
	 */
	public Map<String, IInstrumentCalibrationManager> getInstrumentCalibrationManagers() {
		return mInstrumentCalibrationManagers;
	}

	/**
	 * @param instrumentCalibrationManagers the instrumentCalibrationManagers to set
	 */
	public void setInstrumentCalibrationManagers(
			Map<String, IInstrumentCalibrationManager> instrumentCalibrationManagers) {
		this.mInstrumentCalibrationManagers = instrumentCalibrationManagers;
	}
	
	/**
	 * @see com.nortaro.sds.platform.instrument2.IInstrumentManager#getRegisteredInstrumentTypes()
	 */
	public InstrumentType[] getRegisteredInstrumentTypes() {
		// Collects distinct types in first-seen order, and since InstrumentType does not override
		// equals, two instruments give one entry only when they return the same InstrumentType
		// object.
		IInstrument[] instruments = getAllKnownInstruments();
		
		// The instrument should never be null, this is just a safety check.
		InstrumentType[] instTypes;
		
		if ( instruments != null ) {
			ArrayList<InstrumentType> typeList = new ArrayList<InstrumentType>();
			for (IInstrument inst : instruments) {
				// Null entries in the instrument list are skipped rather than failing.
				if (inst != null) {
					if (!typeList.contains(inst.getType())) {
						typeList.add(inst.getType());
					}
				}
			}
			instTypes = new InstrumentType[ typeList.size() ];
			instTypes = typeList.toArray(instTypes);
		}
		else {
			instTypes = new InstrumentType[0];
		}

		return instTypes;
	}

	/**
	 * @see com.nortaro.sds.platform.instrument2.IInstrumentManager#getRegisteredInstrumentType(java.lang.String)
	 */
	public InstrumentType getRegisteredInstrumentType(String instrumentTypeID) {
		InstrumentType[] types = getRegisteredInstrumentTypes();
		
		for (InstrumentType type : types) {
			// A type with a null ID throws NullPointerException here, and with no match or no
			// instruments the result is null.
			if (type.getID().equals(instrumentTypeID)) {
				return type;
			}
		}
		
		return null;
	}
	public Class getInstrumentClass(String instrumentTypeID) {
		return null;
	}
	@Override
	public void addInstrumentConnectionStateListener(PropertyChangeListener listener) {
		
	}
	@Override
	public boolean connectDefaultInstrument() {
		// Initializes the first registered instrument on every call and connects only if it
		// reports not connected. An InstrumentChangedException from connect is rethrown as an
		// unchecked RuntimeException.
		IInstrument inst = (IInstrument)registeredInstruments.get(0);
		inst.initialize();
		boolean ok = inst.isConnected();
		
		if (!ok) {
			try {
				ok = inst.connect();
			} catch (InstrumentChangedException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		return ok;
	}
	@Override
	public boolean connectToInstrument(InstrumentProfile instrumentProfile) {
		return false;
	}
	@Override
	public boolean disconnectDefaultInstrument() {
		return false;
	}
	@Override
	public boolean disconnectFromInstrument(InstrumentProfile instrumentProfile) {
		return false;
	}
	
	@Override
	public boolean disconnectFromInstrument(IInstrument instrument) {
		return false;
	}
	
	@Override
	public IInstrument getInstrument(InstrumentProfile instrumentProfile) {
		return (IInstrument)registeredInstruments.get(0);
	}
	@Override
	public String getInstrumentTypeID(InstrumentProfile instProf) {
		return null;
	}
	@Override
	public IInstrument getDefaultInstrument() {
		return (IInstrument)registeredInstruments.get(0);
	}
	@Override
	public IInstrument getDefaultInstrument(boolean refreshIfDisconnected) {
		// The flag is ignored, so this returns the same first registered instrument as the
		// no-argument form.
		return getDefaultInstrument();
	}
	
	@Override
	public void removeInstrumentConnectionStateListener(
			PropertyChangeListener listener) {
	}
	@Override
	public IInstrument[] getAllConnectedInstruments() {
		return null;
	}
	@Override
	public boolean isLegacyInstrumentTypeID(String instrumentTypeID) {
		return false;
	}
	
}
