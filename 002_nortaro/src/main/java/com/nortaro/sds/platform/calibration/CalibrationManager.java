package com.nortaro.sds.platform.calibration;

import com.nortaro.sds.platform.application.startup.CalibrationType;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationController;
import com.nortaro.sds.platform.calibration.wizard.ICalibrationManager;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentChangedException;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is used to manage all registered calibration ui(controller), provide method for client to use.
 *
 */
public class CalibrationManager implements ICalibrationManager {

static private final Logger LOGGER = Logger.getLogger(CalibrationManager.class);
	private String mInstrumentTypeID;
	private List<ICalibrationController> mCalibrationControllers;
	private boolean mIsConnected = false;

	/**
	 * Getter method for property <tt>CalibrationControllers</tt>.
	 * 
	 * @return property value of CalibrationControllers
	 */
	public List<ICalibrationController> getCalibrationControllers() {
		return mCalibrationControllers;
	}
	/**
	 * Setter method for property <tt>CalibrationControllers</tt>.
	 * 
	 * @param calibrationControllers
	 *            value to be assigned to property CalibrationControllers
	 */
	public void setCalibrationControllers(List<ICalibrationController> calibrationControllers) {
		this.mCalibrationControllers = calibrationControllers;
	}
	@Override
	public PlateType[] getSupportedPlateTypes() throws InstrumentChangedException {
		// Needs a ready default instrument. A null result from getRunnableInstrument yields an
		// empty array.
		IInstrument inst = getRunnableInstrument();
		if (inst == null) {
			return new PlateType[0];
		}
		BlockType[] bts = inst.getSupportedBlockTypes();
		// The set merges plate types shared by several block types, so the order of the returned
		// array is unspecified.
		HashSet<PlateType> pts = new HashSet<PlateType>();
		for(BlockType bt:bts) {
			pts.add(bt.getPlateType());
		}
		return pts.toArray(new PlateType[]{});
	}
	
	/**
	 * ensure the default instrument is connected.
	 * 
	 * @return IInstrument the default instrument if it is ready, otherwise null.
	 */
	
	protected IInstrument getRunnableInstrument() throws InstrumentChangedException{
		// Connects the default instrument if needed and returns it only when its state is
		// STATE_READY afterwards. Otherwise it returns null.
		IInstrumentManager man = (IInstrumentManager)SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
		IInstrument mInstrument = man.getDefaultInstrument();
		
		if( mInstrument == null){
			LOGGER.error("instrument not found.");
			return null;
		}
		if (!mInstrument.isConnected()) {
			man.connectDefaultInstrument();
		}
		// The state is checked after connecting, so a successful connect still yields null if the
		// instrument is not yet ready.
		if (!IInstrument.STATE_READY.equals(mInstrument.getState())) {
			mInstrument = null;
		}
		return mInstrument;
	}
	
	/**
	 * Getter method for property <tt>InstrumentTypeID</tt>.
	 * 
	 * @return property value of InstrumentTypeID
	 */
	public String getInstrumentTypeID() {
		return mInstrumentTypeID;
	}
	/**
	 * Setter method for property <tt>InstrumentTypeID</tt>.
	 * 
	 * @param instrumentTypeID
	 *            value to be assigned to property InstrumentTypeID
	 */
	public void setInstrumentTypeID(String instrumentTypeID) {
		this.mInstrumentTypeID = instrumentTypeID;
	}
		
	public void initParam(String instTypeID, List<ICalibrationController> controllerList){
		// A null argument leaves both fields unchanged, so no partial update happens.
		if(instTypeID==null||controllerList==null){
            return; 
		}
		mInstrumentTypeID = instTypeID;
		mCalibrationControllers = controllerList;		
	}
	
	/**
	 * add a single ui(calibration controller).
	 * 
	 */
	public void addCalibrationController(ICalibrationController controller){
		// Requires a list that has already been set and that supports add.
		mCalibrationControllers.add(controller);
	}
	
	/**
	 * return calibration ui(controller) based on type.
	 * 
	 */
	public ICalibrationController getCalibrationController(CalibrationType type){
		// Compares the type's name with each controller's calibration type string. The first match
		// is returned, or null when none matches. Throws if no list has been set.
		for(ICalibrationController controller:mCalibrationControllers){
			if(type.getName().equals(controller.getCalibrationType())){
				return controller;
			}
		}
		return null;
	}

	@Override
	public boolean isConnected() {
		// Reports only the flag set through setConnected and does not query the instrument.
		return mIsConnected;
	}

	public void setConnected(boolean isConnected) {
		mIsConnected = isConnected;
	}
}
