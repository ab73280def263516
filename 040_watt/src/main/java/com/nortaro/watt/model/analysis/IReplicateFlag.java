package com.nortaro.watt.model.analysis;

/**
 * Marker interface for replicate flags.
 */
public interface IReplicateFlag
{
}
