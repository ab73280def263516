package com.nortaro.sds.platform.instrument2;

import java.io.Serializable;

/**
 * Describes instrument run settings. Instrument run settings are readable/writable data that can influence
 * an ongoing or the next run.
 */
public interface IInstrumentRunSettings extends Serializable {

}
