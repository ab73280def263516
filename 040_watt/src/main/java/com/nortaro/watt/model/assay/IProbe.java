/*
 * A named probe that also carries a settable reporter name.
 */
package com.nortaro.watt.model.assay;

import com.nortaro.watt.model.INamed;

public interface IProbe extends INamed {
    void setReporterName(String name);
    String getReporterName();
}
