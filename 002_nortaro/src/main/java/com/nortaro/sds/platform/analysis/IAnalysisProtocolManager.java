package com.nortaro.sds.platform.analysis;

import com.nortaro.core.abid.ABID;

import java.util.List;

public interface IAnalysisProtocolManager {

    List findAll();

    IAnalysisProtocol load(ABID id);

    /**
     * Store or update the specified analysis protocol
     * @param analysisProtocol the analysis protocol to store
     */
    void store(IAnalysisProtocol analysisProtocol);
}
