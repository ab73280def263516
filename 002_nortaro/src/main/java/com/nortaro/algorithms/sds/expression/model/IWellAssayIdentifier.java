package com.nortaro.algorithms.sds.expression.model;

/**
 * FlexReplicateMap needs plate, well and assay names together, hence this union.
 */
public interface IWellAssayIdentifier  extends IWellIdentifier, IAssayIdentifier
{
    // just a union of the two interfaces
}
