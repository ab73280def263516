package com.nortaro.sds.platform.instrument2;

import java.io.Serializable;

/*
 * Describes an instrument run objects params 
 * 
 */
public interface IInstrumentRunParams extends Serializable{
}
