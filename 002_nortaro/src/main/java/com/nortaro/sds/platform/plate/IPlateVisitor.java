/*
 * Callbacks for walking a plate, one per well kind named in the methods (unknown, NTC, standard,
 * IPC, blocked IPC, PC, empty). Unknown and NTC wells have both detector and marker overloads.
 * Each callback receives the well and the sample, reagent, concentration or control name that goes
 * with it.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.sample.ISample;

public interface IPlateVisitor {

    void visitUnknownWell(ISample sample, IDetector detector, IWell well);

    void visitNTCWell(IDetector detector, IWell well);

    void visitStandardWell(IDetector standardDetector, double concentrationInCopies, IWell well);

    void visitIPCWell(IDetector ipc, IWell well);

    void visitBlockedIPCWell(IDetector blockedIPC, IWell well);

    void visitUnknownWell(ISample sample, IMarker marker, IWell well);

    void visitNTCWell(IMarker marker, IWell well);

    void visitPCWell(IMarker marker, String controlName, IWell well);

    void visitEmptyWell(ISample sample, IWell well);

} // end of interface
