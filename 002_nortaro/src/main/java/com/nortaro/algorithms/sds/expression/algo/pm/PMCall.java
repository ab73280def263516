package com.nortaro.algorithms.sds.expression.algo.pm;

/**
 * PM calls used for the 'Presence-Absence' scale, with the additional
 * info from an Internal Positive Control (IPC) when one is available.
 * <p/>
 * Logic tree:
 * <pre>
 * IPCCall = valueOf( IPC >= IPC_THRESHOLD )
 * PMCall  = PLUS when Target > Target_Threshold,
 *           otherwise MINUS / UNDETERMINED depending on the IPC call,
 *           or UNCONFIRMED_MINUS when there is no IPC
 * </pre>
 *
 * @see PMAlgorithm
 * @see IPCCall
 * @see PMResult
 */
public enum PMCall
{
    /**
     * 'Presence-Absence' positive call; the gene of interest is above
     * the call threshold.
     */
    PLUS,

    /**
     * 'Presence-Absence' negative call; the target gene of interest is below
     * the call threshold and the IPC call was successful.
     */
    MINUS,

    /**
     * 'Presence-Absence' negative call without an IPC to confirm it;
     * the target gene of interest is below the call threshold.
     */
    UNCONFIRMED_MINUS,

    /**
     * 'Presence-Absence' call; no call could be determined.
     */
    UNDETERMINED,

    /**
     * 'Presence-Absence' call; the IPC was determined above the IPC threshold
     */
    IPC_SUCCESSFUL,

    /**
     * 'Presence-Absence' call; the IPC was determined to be below the IPC threshold
     */
    IPC_FAILED
}
