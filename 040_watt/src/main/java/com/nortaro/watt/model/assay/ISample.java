/*
 * A named sample; it declares nothing beyond what INamed provides.
 */
package com.nortaro.watt.model.assay;

import com.nortaro.watt.model.INamed;

public interface ISample extends INamed {
// no members
}
