package com.nortaro.sds.platform.tcprotocol;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.plate.BlockType;

/** This interface is implemented by controllers of the protocol view.
 * Specifies the default protocol, the Chemistry being used, and the block type being used.
 *
 */


public interface TCProtocolController2 {

    /**
     * Returns the protocol set as the default protocol.
     */
    TCProtocol getDefaultProtocol();

    /**
     * Returns the chemistry to be used for the protocol.
     */
    Chemistry getChemistry();

    /**
     * Returns the block type to be used for the protocol.
     */
    BlockType getBlockType();

    /**
     * Returns the protocol mode.
     */
    TCProtocolMode getTCProtocolMode();
}
