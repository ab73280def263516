package com.nortaro.algorithms.sds.model;

/**
 * An assay in a given well.
 */
public interface IWellAssayIdentifier extends IWellIdentifier, IAssayIdentifier
{
}
