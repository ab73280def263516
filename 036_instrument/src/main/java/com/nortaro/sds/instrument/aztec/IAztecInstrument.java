/*
 * Defines an instrument contract that takes a thermal-cycling protocol, reports whether the drawer
 * is open, and stores, lists, reads, updates and deletes named scanner profiles. It also holds the
 * keywords of a text script format. The nested Factory turns a TCProtocol into that script: one
 * outer block that holds, for each stage, a header line carrying a repeat count and a label, then
 * one block per step made of a ramp line and a hold line. Stepped dissociation steps start from
 * the previous step's end temperatures, so stages are walked strictly in order within a single
 * call.
 */
package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.tcprotocol.DissociationStep;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.TCStep;

import java.util.List;

import org.apache.log4j.Logger;

public interface IAztecInstrument extends IInstrument {

    void setProtocol(final TCProtocol InValue);

    static final String SCAN_TYPE_NORMAL     = "normal";
    static final String SCAN_TYPE_DENSE      = "dense";
    static final String MULTILINE            = "multiline";

    /**
     * These opening and closing tags mark blocks of the script: outer wraps the whole protocol,
     * stage and step wrap each stage and step, dissociationstep wraps a dissociation step, and the
     * plain pair wraps the POSTRun block.
     */
    static final String MULTI_LINE_START     = "<multiline>";
    static final String MULTI_LINE_END       = "</multiline>";
    static final String MULTI_LINE_OUTER_START = "<multiline.outer>";
    static final String MULTI_LINE_OUTER_END   = "</multiline.outer>";
    static final String MULTI_LINE_STAGE_START = "<multiline.stage>";
    static final String MULTI_LINE_STAGE_END   = "</multiline.stage>";
    static final String MULTI_LINE_STEP_START  = "<multiline.step>";
    static final String MULTI_LINE_STEP_END    = "</multiline.step>";
    static final String MULTI_LINE_DISSOCIATION_STEP_START = "<multiline.dissociationstep>";
    static final String MULTI_LINE_DISSOCIATION_STEP_END   = "</multiline.dissociationstep>";

    // Line Types
    static final String START                  = "STARt";
    static final String END                    = "END";
    static final String STOP                   = "STOP";
    static final String CYCLE                  = "CYCLe";
    static final String STAGE                  = "STAGe";
    static final String STEP                   = "STEP";
    static final String RAMP                   = "RAMP";
    static final String HOLD                   = "HOLD"; 

    /**
     * These are the command and label words written on step and stage lines. Each of the three
     * stage prefixes is followed by a running count for its stage kind, so the second cycling
     * stage is labelled _PCR_2.
     */
    static final String HOLD_AT                = "HoldAt";
    static final String RAMP_AND_COLLECT       = "RampAndCollect";
    static final String RAMP_AND_CONTINUOUS_COLLECT = "RampAndContinousCollect";
    static final String HOLD_AND_COLLECT       = "HoldAndCollect";
    static final String PRE_RUN_NAME           = "PRERun";
    static final String PCR_STAGE_PREFIX       = "_PCR_";
    static final String HOLD_STAGE_PREFIX      = "_HOLD_";
    static final String DISSOCIATE_STAGE_PREFIX = "_Dissociate_";
    static final String POST_RUN_NAME          = "POSTRun";

    // Line Options
    static final String RATE_EQUALS            = "-rate=";
    /**
     * Each option is written directly before its value with no space between, as in -repeat=40.
     */
    static final String REPEAT_EQUALS          = "-repeat=";
    static final String INCREMENT_EQUALS       = "-increment=";
    static final String INCREMENT_CYCLE_EQUALS = "-incrementCycle=";
    static final String INCREMENT_STEP_EQUALS  = "-incrementStep=";
    static final String FREQUENCY_EQUALS       = "-frequency=";
    static final String CYCLE_EQUALS           = "-cycle=";

    // Relative Tabs
    static final String T1                     = "\t";
    /**
     * Factory indents stage lines with T1, step lines with T2, and the ramp and hold commands
     * inside a step with T3.
     */
    static final String T2                     = "\t\t";
    static final String T3                     = "\t\t\t";

    boolean isDrawerOpen();

    boolean saveScannerProfile(final String profileName, final String profileDATA);
    boolean saveScannerProfile(final String profileName, final Object profileOBJ);

    List getCurrentScannerProfiles();
    
    String getScannerProfileData(String profileName);
    Object getScannerProfile(String profileName);
    String getScannerProfileString(final Object InData);

    boolean deleteScannerProfile(final String profileName);

    void updateScannerProfile(final Object inScannerProfile, final int[] inCurrentPhase, final int[] inStartingPhase, final int inEndingPhase, final int inShakingTime);

    /**
     * Holds the conversion from protocol to text; nothing is kept between calls except the logger.
     */
    static final class Factory {

        private static final Logger LOGGER = Logger.getLogger(IAztecInstrument.Factory.class);

        /**
         * Walks the stages in index order, writing each stage's header, its steps and the matching
         * closing tag, then closes the outer block. A stage's name is its 1-based index, so
         * protocol stage 0 is written as 1. For example, a PRE_CYCLING stage, a CYCLING stage
         * repeated 40 times and a DISSOCIATION stage yield the labels _HOLD_1, -repeat=40 … _PCR_1
         * and _Dissociate_1.
         */
        public static String getProtocolString(final TCProtocol inProtocol) {
            final StringBuffer currentBuffer = new StringBuffer();
            currentBuffer.append("<multiline.outer>\n");

            // Each counter numbers the labels of one stage kind, independently of the stage index.
            int numHold = 0;
            int numPCR  = 0;
            int numDissociate = 0;
            int numPostCycle  = 0;

            // Holds the end temperatures of the last written step, one per zone. It carries across
            // stages, so a stepped dissociation ramp starts where the preceding step ended.
            double startTemp[] = null;

            for (int i = 1; i <= inProtocol.getNumOfStages(); i++) {
                final TCStage stage = inProtocol.getStage(i - 1);
                final String stageName = Integer.toString(i);

                switch (stage.getStageFlag()) {
                // All four hold-like flags share one label sequence and always repeat once.
                case INFINITE_HOLD :
                case PRE_CYCLING   :
                case PRE_READ      :
                case POST_READ     :
                    numHold++;
                    currentBuffer.append(T1 + STAGE + " -repeat=1 " + stageName + ' ' + HOLD_STAGE_PREFIX + numHold + ' ' + MULTI_LINE_STAGE_START + '\n');
                    break;
                case CYCLING         :
                    numPCR++;
                    currentBuffer.append(T1 + STAGE + ' ' + REPEAT_EQUALS + stage.getNumRepetitions() + ' ' + stageName + ' ' + PCR_STAGE_PREFIX + numPCR + ' ' + MULTI_LINE_STAGE_START + '\n');
                    break;
                case DISSOCIATION   :
                    numDissociate++;
                    currentBuffer.append(T1 + STAGE + ' ' + "-repeat=1 " + stageName + ' ' + DISSOCIATE_STAGE_PREFIX + numDissociate + ' ' + MULTI_LINE_STAGE_START + '\n');
                    break;
                // A POSTRun block gets no repeat count or index, and its steps are skipped below.
                // A second POSTRun stage is only logged and is still written.
                case POST_CYCLING    :
                    numPostCycle++;
                    if (numPostCycle > 1) {
                        LOGGER.warn("More than 1 POSTRun stage in Protocol!");
                    }
                    currentBuffer.append(T1 + POST_RUN_NAME + " " + MULTI_LINE_START + "\n");
                    break;
                default:
                    break;
                }

                // Counted separately from j because a stepped dissociation step can emit an extra
                // step, which shifts the numbers of the steps that follow.
                int stepNumber = 0;
                for (int j = 0; j < stage.getNumOfSteps(); j++) {
                    final TCStep step = stage.getStep(j);
                    stepNumber++;

                    // bit 1: collect during the hold, bit 2: collect during the ramp
                    final int collectionFlag = step.getCollectionFlag();
                    // Auto-delta settings apply to the whole stage: when enabled, each nonzero
                    // per-step extension is written with the stage's starting cycle as
                    // -incrementCycle.
                    final boolean hasAutoX   = stage.isAutoDeltaEnabled();
                    final int autoXCycleStart = stage.getStartingCycle();
                    String tempString = "";
                    final double temps[] = step.getTemperatures();

                    if (stage.getStageFlag() != TCStageFlag.POST_CYCLING) {

                        // Before any step is written the previous temperatures are unknown, so
                        // every zone starts at 25. The array length is fixed by this first step's
                        // temperature count.
                        if (startTemp == null) {
                            startTemp = new double[temps.length];
                            for (int k = 0; k < startTemp.length; k++) {
                                startTemp[k] = 25;
                            }
                        }

                        if (step instanceof DissociationStep) {

                            DissociationStep dissociationStep = (DissociationStep) step;

                            // Continuous mode ramps straight to the listed temperatures while
                            // collecting, and the hold line follows the hold bit of the collection
                            // flag.
                            if ("Continuous".equals(dissociationStep.getCollectionMode())) {
                                for (double endTemp: temps) {
                                    tempString =  tempString + endTemp + ' ';
                                }
                                currentBuffer.append(T2 + STEP + ' ' + (stepNumber) + ' ' + MULTI_LINE_DISSOCIATION_STEP_START + '\n');
                                currentBuffer.append(T3 + RAMP_AND_CONTINUOUS_COLLECT + ' ');
                                currentBuffer.append(RATE_EQUALS + step.getRampRate() + ' ' +  tempString + '\n');
                                if ((collectionFlag & TCConstants.DATA_COLLECT_ON_HOLD) != 0) {
                                    currentBuffer.append(T3 + HOLD_AND_COLLECT + ' ' + step.getHoldTime() + '\n');
                                } 
                                else {
                                    currentBuffer.append(T3 + HOLD + ' ' + step.getHoldTime() + '\n');
                                }       
                            
                                currentBuffer.append(T2 + MULTI_LINE_DISSOCIATION_STEP_END + '\n');                     
                            }
                            else {

                                // Stepped mode sizes the ramp from the first zone only, truncating
                                // (end - start) / delta. For example, start 60, end 95 and delta
                                // 0.3 give 116 steps and a lastStepTemp of 94.8.
                                double endTemp = temps[0];
                                double tempStep = ((DissociationStep)step).getDeltaTemperature();

                                int numSteps = (int)((endTemp - startTemp[0]) / tempStep);

                                double lastStepTemp =  startTemp[0] + tempStep * (numSteps);

                                for (int k = 0; k < startTemp.length; k++) {
                                    tempString =  tempString + startTemp[k] + ' ';
                                }

                                // The ramp starts at the previous temperatures and repeats
                                // numSteps times, rising by delta each step at rate 100.0. Data is
                                // collected on every hold regardless of the collection flag.
                                currentBuffer.append(T2 + STEP + ' ' + REPEAT_EQUALS + (numSteps) + ' ' + (stepNumber) + ' ' + MULTI_LINE_DISSOCIATION_STEP_START + '\n');
                                currentBuffer.append(T3 + RAMP + ' ');
                                currentBuffer.append(INCREMENT_EQUALS + tempStep + ' ' + INCREMENT_STEP_EQUALS + "1 ");
                                currentBuffer.append(RATE_EQUALS + "100.0 " + tempString + '\n');
                                currentBuffer.append(T3 + HOLD_AND_COLLECT + ' ' + step.getHoldTime() + '\n');
                                currentBuffer.append(T2 + MULTI_LINE_DISSOCIATION_STEP_END + '\n');

                                // the stepped ramp fell short of the end temperature, add a final step to reach it
                                if (endTemp - lastStepTemp > 0.1) {
                                    // Continuing the example, 95 - 94.8 = 0.2 exceeds 0.1, so step
                                    // numbering advances and one more step ramps every zone to
                                    // temps[0], here 95.
                                    tempString = "";

                                    for (int k = 0; k < startTemp.length; k++) {
                                        tempString =  tempString + endTemp + ' ';
                                    }

                                    stepNumber++;
                                    currentBuffer.append(T2 + STEP + ' ' + (stepNumber) + ' ' + MULTI_LINE_STEP_START + '\n');
                                    currentBuffer.append(T3 + RAMP + ' ' + RATE_EQUALS + "100.0 " + tempString + '\n');
                                    currentBuffer.append(T3 + HOLD_AND_COLLECT + ' ' + step.getHoldTime() + '\n');
                                    currentBuffer.append(T2 + MULTI_LINE_STEP_END + '\n');                        
                                }
                            
                            }
                        }
                        else {
                            // Ordinary steps list every zone's target temperature. The ramp word
                            // follows the ramp bit and the hold word follows the hold bit of
                            // collectionFlag.
                            for (int k = 0; k < temps.length; k++) {
                                tempString =  tempString + temps[k] + ' ';
                            }

                            currentBuffer.append(T2 + STEP + ' ' +  (stepNumber) + ' ' + MULTI_LINE_STEP_START + '\n');
                            if ((collectionFlag & TCConstants.DATA_COLLECT_ON_RAMP) != 0) {
                                currentBuffer.append(T3 + RAMP_AND_COLLECT);
                            } 
                            else {
                                currentBuffer.append(T3 + RAMP);
                            }

                            if (hasAutoX && step.getExtTemperature() != 0) {
                                currentBuffer.append(" " + INCREMENT_EQUALS + step.getExtTemperature() + ' ' + INCREMENT_CYCLE_EQUALS + autoXCycleStart);
                            }

                            currentBuffer.append(" " + RATE_EQUALS + step.getRampRate() + ' ' + tempString + '\n');

                            if ((collectionFlag & TCConstants.DATA_COLLECT_ON_HOLD) != 0) {
                                // A hold time of -1 gives a bare command with no time.
                                currentBuffer.append(T3 + getHoldAndCollectString(step.getHoldTime()));
                            } 
                            else {
                                currentBuffer.append(T3 + getHoldString(step.getHoldTime()));
                            }

                            if (hasAutoX && step.getExtHoldTime() != 0) {
                                currentBuffer.append(" " + INCREMENT_EQUALS + step.getExtHoldTime() + ' ' + INCREMENT_CYCLE_EQUALS + autoXCycleStart);
                            }

                            currentBuffer.append('\n');
                            currentBuffer.append(T2 + MULTI_LINE_STEP_END + '\n');
                        }
                        // This step's targets become the next step's start. If the arrays differ
                        // in length, only the shorter count of zones is copied and the rest keep
                        // their old values.
                        for (int k = 0; k < temps.length && k < startTemp.length; k++) {
                            startTemp[k] = temps[k];
                        }
                    }
                }

                // The closing tag matches the opening written for the stage kind, since POSTRun
                // opened with the plain multiline tag.
                if (stage.getStageFlag() == TCStageFlag.POST_CYCLING) {
                    currentBuffer.append(T1 + MULTI_LINE_END + '\n');
                }
                else {
                    currentBuffer.append(T1 + MULTI_LINE_STAGE_END + '\n');
                }
            }

            currentBuffer.append(MULTI_LINE_OUTER_END + '\n');

            return currentBuffer.toString();
        }

        // a hold time of -1 writes the bare command without a time
        private static String getHoldString(final int holdTime) {
            if (holdTime == -1) {
                return HOLD;
            }
            return HOLD + ' ' + holdTime;
        }
    
        /**
         * Works like getHoldString but writes the collecting command.
         */
        private static String getHoldAndCollectString(final int holdTime) {
            if (holdTime == -1) {
                return HOLD_AND_COLLECT;
            }
            return HOLD_AND_COLLECT + ' ' + holdTime;
        }

    }

}
