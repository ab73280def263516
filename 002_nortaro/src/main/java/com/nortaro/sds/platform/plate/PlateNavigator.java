/*
 * Walks every well of a plate and turns each task on it into a call on an IPlateVisitor, choosing
 * the callback from the task's string. A well with detector tasks triggers one callback per
 * detector task; marker tasks are visited only when there are no detector tasks; a well with
 * neither gets visitEmptyWell. Task strings that match no branch produce no callback. Visitors can
 * extend PlateVisitorAdapter and override only the callbacks they need. The plate is read through
 * getPlate on each accept, so setPlate changes what later walks see.
 */
package com.nortaro.sds.platform.plate;

import com.nortaro.sds.platform.reagent.DetectorTask;
import com.nortaro.sds.platform.reagent.IDetector;
import com.nortaro.sds.platform.reagent.IMarker;
import com.nortaro.sds.platform.reagent.MarkerTask;
import com.nortaro.sds.platform.sample.ISample;

/**
 * The PlateNavigator is a class that implements the Visitor pattern to walk a user through all wells on the plate.
 * 
 * 
 */
public class PlateNavigator {
    private IPlate mPlate;

    public PlateNavigator(IPlate plate) {
        mPlate = plate;
    }

    /**
     * Allows accepting of a Visitor that allows for the implementation of the visitor pattern.
     * 
     * @param visitor
     */
    public void accept(IPlateVisitor visitor) {
        // Wells are visited in the order getAllWells returns them, and the whole walk runs on the
        // calling thread.
        for (IWell well : getPlate().getAllWells()) {
            ISample sample = well.getSample();
            DetectorTask[] detectorTasks = well.getDetectorTasks();
            int detectorTaskCount = detectorTasks.length;
            MarkerTask[] markerTasks = well.getMarkerTasks();
            int mtCount = markerTasks.length;

            // Detector tasks take priority: if a well has both kinds, its marker tasks are never
            // visited.
            if (detectorTaskCount > 0) {
                for (int k = 0; k < detectorTasks.length; k++) {
                    DetectorTask dt = detectorTasks[k];
                    IDetector detector = dt.getDetector();
                    String task = dt.getTask();
                    // The constant is on the left of equals, so a null task simply matches nothing
                    // instead of throwing.
                    if ("UNKNOWN".equals(task)) {
                        visitor.visitUnknownWell(sample, detector, well);
                    }
                    else if ("STANDARD".equals(task)) {
                        // The task's concentration is what the visitor receives as the standard
                        // quantity.
                        visitor.visitStandardWell(detector, dt.getConcentration(), well);
                    }
                    else if ("NTC".equals(task)) {
                        visitor.visitNTCWell(detector, well);
                    }
                    else if ("IPC".equals(task)) {
                        visitor.visitIPCWell(detector, well);
                    }
                    else if ("BlockedIPC".equals(task)) {
                        visitor.visitBlockedIPCWell(detector, well);
                    }
                }
            }
            else if (mtCount > 0) {
                for (int k = 0; k < mtCount; k++) {
                    MarkerTask mt = markerTasks[k];
                    IMarker marker = mt.getMarker();
                    String task = mt.getTask();
                    if ("UNKNOWN".equals(task)) {
                        visitor.visitUnknownWell(sample, marker, well);
                    }
                    else if ("NTC".equals(task)) {
                        visitor.visitNTCWell(marker, well);
                    }
                    else if ("PC_ALLELE_1".equals(task) || "PC_ALLELE_2".equals(task)
                            || "PC_ALLELE_BOTH".equals(task)) {
                        // All three positive-control allele tasks share one callback; the task
                        // string is passed on so the visitor can tell them apart.
                        visitor.visitPCWell(marker, task, well);
                    }
                }
            }
            else {
                // Reached only when both task arrays are empty, whether or not the well has a
                // sample.
                visitor.visitEmptyWell(sample, well);
            }
        }
    }

    /**
     * @return the mPlate
     */
    public IPlate getPlate() {
        return mPlate;
    }

    /**
     * @param plate
     *            the mPlate to set
     */
    public void setPlate(IPlate plate) {
        mPlate = plate;
    }
}
