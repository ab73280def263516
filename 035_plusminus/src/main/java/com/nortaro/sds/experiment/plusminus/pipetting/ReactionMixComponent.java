/*
 * Names the reagents a mix entry can refer to; compute uses all but SAMPLE.
 */
package com.nortaro.sds.experiment.plusminus.pipetting;

public enum ReactionMixComponent {
    MASTER_MIX, IPC_MIX, IPC_DNA, PRIMER_MIX, PROBE_MIX, PRIMER_PROBE_COMBO_MIX, SAMPLE, WATER
}
