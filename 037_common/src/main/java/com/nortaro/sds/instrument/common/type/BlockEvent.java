package com.nortaro.sds.instrument.common.type;

import java.io.Serializable;

/**
 * An event that contains information about the current block operations.
 *
 *
 */
public class BlockEvent extends TimestampEvent implements Serializable {

    /**
     * Values are stored as plain ints. Setters do not check that a value is one of these
     * constants.
     */
    public static final int OPERATION_UNDEFINED = 0;
    public static final int OPERATION_UP = 1;
    public static final int OPERATION_DOWN = 2;
    public static final int OPERATION_RAISING = 3;
    public static final int OPERATION_LOWERING = 4;

    private int mOperation;

    /**
     * Default constructor
     */
    public BlockEvent() {
        // The timestamp is the creation time, because super() is called implicitly.
        mOperation = OPERATION_UNDEFINED;
    }

    /**
     * Constructor
     *
     * @param timeStamp
     *            The time stamp of the block operation
     * @param blockOperation
     *            The block operation information
     */
    public BlockEvent(long timeStamp, String blockOperation) {
        super(timeStamp);
        // Matching ignores case. Any other text leaves the operation at OPERATION_UNDEFINED, and a
        // null text throws NullPointerException.
        if (blockOperation.equalsIgnoreCase("Up"))
            mOperation = OPERATION_UP;
        else if (blockOperation.equalsIgnoreCase("Down"))
            mOperation = OPERATION_DOWN;
        else if (blockOperation.equalsIgnoreCase("Raising"))
            mOperation = OPERATION_RAISING;
        else if (blockOperation.equalsIgnoreCase("Lowering"))
            mOperation = OPERATION_LOWERING;
    }

    /**
     * Set the block operation
     *
     * @param op
     *            Block operation
     */

    public void setBlockOperation(int op) {
        mOperation = op;
    }

    /**
     * Get the block operation
     *
     * @return The block operation
     */
    public int getBlockOperation() {
        return mOperation;
    }
}
