/*
 * Exposes the probe and the sample that an assay combines.
 */
package com.nortaro.watt.model.assay;

public interface IAssay {
    IProbe getProbe();
    ISample getSample();
}
