package com.nortaro.sds.platform.instrument2;

import java.io.Serializable;

/**
 * Describes an instrument run objects results 
 * 
 */
public interface IInstrumentRunResults extends Serializable {
}
