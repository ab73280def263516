package com.nortaro.core.reqres.translator;

import com.nortaro.core.reqres.service.Service;

/**
* Translates between service execution and service provider call.
* @product com.nortaro.core.reqres
*/
public interface Translator {
	
	/**
	* Translate a service to its specification call.
	*/
   void translate(Service service) throws TranslatorException;
}
