/*
 * Implementations check a proposed change to a protocol's stages and its continuous cycle and time
 * values, rejecting it by throwing BusinessRuleViolationException.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.validation.BusinessRuleViolationException;

import java.util.List;

public interface IRunTimeCycleChangeValidator
{
    public void validateRunTimeCycleChange(TCProtocol protocol, List<TCStage> stages, int continuousCycles, int continuousTime) throws BusinessRuleViolationException;
}
