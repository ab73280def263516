package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

/**
 * The PlateVisitorAdapter is for use in the Visitor pattern. It is an empty class that exempts the user from having to implement the whole
 * visitor interface, only the methodes that they do care about.
 * 
 * 
 */
public class PlateVisitorAdapter implements IPlateVisitor {

    /**
     * Blank Implementation of visitUnknownWell.
     * 
     * @param sample
     * @param detector
     * @param well
     */
    public void visitUnknownWell(ISample sample, IDetector detector, IWell well) {

    }

    /**
     * Blank Implementation of visitNTCWell
     * 
     * @param detector
     * @param well
     */
    public void visitNTCWell(IDetector detector, IWell well) {

    }

    /**
     * Blank Implementation of visitStandardWell
     * 
     * @param detector
     * @param quantity
     * @param well
     */
    public void visitStandardWell(IDetector detector, double quantity, IWell well) {

    }

    /**
     * Blank Implementation of visitUnknownWell
     * 
     * @param sample
     * @param marker
     * @param well
     */
    public void visitUnknownWell(ISample sample, IMarker marker, IWell well) {

    }

    /**
     * Blank Implementation of visitNTCWell
     * 
     * @param marker
     * @param well
     */
    public void visitNTCWell(IMarker marker, IWell well) {

    }

    /**
     * Blank Implementation of visitPCWell
     * 
     * @param marker
     * @param pattern
     * @param well
     */
    public void visitPCWell(IMarker marker, String pattern, IWell well) {

    }

    /**
     * Blank Implementation of visitEmptyWell
     * 
     * @param sample
     * @param well
     */
    public void visitEmptyWell(ISample sample, IWell well) {

    }

	/**
	 * Like every method here this does nothing, so subclasses override only the callbacks they
	 * need. PlateNavigator calls it for detector tasks of IPC.
	 */
	@Override
	public void visitIPCWell(IDetector detector, IWell well) {

	}

	/**
	 * PlateNavigator calls this for detector tasks of BlockedIPC; subclasses that ignore such
	 * wells need no override.
	 */
	@Override
	public void visitBlockedIPCWell(IDetector detector, IWell well) {

	}
}
