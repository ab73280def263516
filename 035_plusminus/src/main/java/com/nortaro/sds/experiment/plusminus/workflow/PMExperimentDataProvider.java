/*
 * Looks up per-well Plus/Minus analysis results for the plate renderer. Each query fetches the
 * analysis session registered under "PM", maps row and column to the well's index and reads that
 * well's result. If the session or the result is absent, the methods return
 * INVALID_ANALYSIS_SESSION, or ControlWellType.INVALID, and callers test for this before drawing a
 * marker. Nothing is cached, so every call reads the current session.
 */
package com.nortaro.sds.experiment.plusminus.workflow;

import com.nortaro.sds.experiment.plusminus.algorithm.PMAnalysisSession;
import com.nortaro.sds.experiment.plusminus.algorithm.PMClassification;
import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.plate.IWell;
import com.nortaro.sds.platform.plate.editor.newui.ExperimentDataProvider;
import com.nortaro.sds.platform.reagent.DetectorTask;

public class PMExperimentDataProvider extends ExperimentDataProvider {
    /**
     * Sentinel returned by the call getters when there is no session or result; callers compare
     * against it, so a real call code of -1 could not be told apart from it.
     */
    public static final int INVALID_ANALYSIS_SESSION = -1;

    public PMExperimentDataProvider( IExperiment experiment ) {
        super( experiment );
    }

    /**
     * Returns the call that the well's result holds for the named detector.
     */
    public int getPMCall( int row, int col, String detectorName) {
        PMAnalysisSession session =
            (PMAnalysisSession)getExperiment().getAnalysisSession( "PM" );
        if ( session != null ) {
            IWell well = getExperiment().getPlate().getWell( row, col );
            PlusMinusAnalysisResult result = session.getResult( well.getIndex() );
            if ( result != null ) {
                return result.getPMCall( detectorName );
            }
        }
        return INVALID_ANALYSIS_SESSION;
    }

    public int getIPCCall( int row, int col) {
        PMAnalysisSession session =
            (PMAnalysisSession)getExperiment().getAnalysisSession( "PM" );
        if ( session != null ) {
            IWell well = getExperiment().getPlate().getWell( row, col );
            PlusMinusAnalysisResult result = session.getResult( well.getIndex() );
            if ( result != null ) {
                return result.getIPCCall();
            }
        }
        return INVALID_ANALYSIS_SESSION;
    }

    /**
     * The sample call is the PM call of the first detector whose task is UNKNOWN. A well with no
     * UNKNOWN task, or with no tasks, yields the sentinel, which is how the renderer tells control
     * wells from sample wells.
     */
    public int getSampleCall( int row, int col) {
        PMAnalysisSession session =
            (PMAnalysisSession)getExperiment().getAnalysisSession( "PM" );
        if ( session != null ) {
            IWell well = getExperiment().getPlate().getWell( row, col );
            PlusMinusAnalysisResult result = session.getResult( well.getIndex() );
            if ( result != null ) {
                DetectorTask tasks[] = result.getDetectorTasks();
                int numOfTasks = (tasks != null ? tasks.length : 0);
                for( int j = 0; j < numOfTasks; j++ ) {
                    DetectorTask task = tasks[j];
                    String taskName = task.getTask();
                    if ( "UNKNOWN".equals( taskName ) ) {
                        return result.getPMCall( task.getDetector().getName() );
                    }
                }
            }
        }
        return INVALID_ANALYSIS_SESSION;
    }

    /**
     * Classifies control wells by their task set: NTC together with IPC gives NTC_AND_IPC, and NTC
     * alone gives NTC. IPC alone, no control tasks, or no result gives INVALID. Example: tasks
     * {UNKNOWN, NTC, IPC} return NTC_AND_IPC.
     */
    public PMClassification.ControlWellType getControlWellType( int row, int col) {
        PMAnalysisSession session =
            (PMAnalysisSession)getExperiment().getAnalysisSession( "PM" );
        if ( session != null ) {
        IWell well = getExperiment().getPlate().getWell( row, col );
            PlusMinusAnalysisResult result = session.getResult( well.getIndex() );
            if ( result != null ) {
                DetectorTask tasks[] = result.getDetectorTasks();
                boolean isNTCPresent = false, isIPCPresent = false;
                int numOfTasks = (tasks != null ? tasks.length : 0);
                for( int j = 0; j < numOfTasks; j++ ) {
                    DetectorTask task = tasks[j];
                    String taskName = task.getTask();
                    if ( "NTC".equals( taskName ) ) {
                        isNTCPresent = true;
                    } else if ( "IPC".equals( taskName ) ) {
                        isIPCPresent = true;
                    }
                }
                if ( isNTCPresent ) {
                    if ( isIPCPresent ) {
                        return PMClassification.ControlWellType.NTC_AND_IPC;
                    }
                    else {
                        return PMClassification.ControlWellType.NTC;
                    }
                }
            }
        }
        return PMClassification.ControlWellType.INVALID;
    }

}
