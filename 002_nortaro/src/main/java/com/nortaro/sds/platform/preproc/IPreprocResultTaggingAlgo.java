/*
 * Declares a step that tags preprocessing results using a protocol and the raw data.
 */
package com.nortaro.sds.platform.preproc;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;

public interface IPreprocResultTaggingAlgo {
    void tag(TCProtocol protocol, Object rawData, AbstractPreprocResults data);

}
