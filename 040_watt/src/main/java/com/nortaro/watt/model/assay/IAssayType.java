package com.nortaro.watt.model.assay;

/**
 * Marker type that declares no members.
 */
public interface IAssayType {
// no members
}
