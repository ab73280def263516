/*
 * Gives each cycle of the preprocessed spectra the stage flag of the protocol stage that produced
 * it. The raw data is a flat list of IRawData with the same number of entries per cycle. The first
 * entry of each cycle gives a one-based stage index, and that index selects the protocol stage.
 * The new flags array then replaces the flags stored on the results.
 */
package com.nortaro.sds.platform.preproc;

import com.nortaro.sds.platform.instrument2.IRawData;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The class provides algorithm for tagging the preprocessing results after pre-processing
 *
 */
public class PreprocResultTaggingAlgo implements IPreprocResultTaggingAlgo {
    private static final Logger LOGGER = Logger
            .getLogger(PreprocResultTaggingAlgo.class);

    public void tag(final TCProtocol protocol,
            final Object rawData,
            final AbstractPreprocResults preprocResults) {
        // This requires spectra to be set and at least one well present.
        final int NUM_CYCLES = preprocResults.getSpectraData()[0].length;

        // Returning here leaves the flags unset, so getTCStageFlag reports CYCLING. It also avoids
        // dividing by zero below.
        if (NUM_CYCLES == 0) {
            return;
        }

        final List<IRawData> RAW_DATA_LIST = (List)rawData;
        // This is integer division: 40 entries over 10 cycles gives 4 per cycle, and any remainder
        // is dropped.
        final int NUM_FILTERS_PER_CYCLE = RAW_DATA_LIST
                .size()
                / NUM_CYCLES;

        TCStageFlag[] flags = new TCStageFlag[NUM_CYCLES];

        for (int i = 0; i < NUM_CYCLES; i++) {
            // Cycle i starts at index i times the per-cycle count; with 4 per cycle, cycle 2 reads
            // entry 8.
            IRawData data = RAW_DATA_LIST
                    .get(i
                            * NUM_FILTERS_PER_CYCLE);
            int stageIndex = data
                    .getStageIndex();
            try {
                // Stage indexes are one-based, so stage 1 maps to getStage(0).
                TCStage stage = protocol
                        .getStage(stageIndex - 1);
                flags[i] = stage
                        .getStageFlag();

            }
            catch (IndexOutOfBoundsException ioobe) {
                // This cycle's flag stays null and the loop moves on to the next cycle.
                LOGGER
                        .warn(
                                "Encountered data from stage #"
                                        + stageIndex
                                        + " but the protocol only has "
                                        + protocol
                                                .getStages()
                                                .size() + " stage(s)", ioobe);
            }
        }

        preprocResults.setTCStageFlags(flags);
    }
}
