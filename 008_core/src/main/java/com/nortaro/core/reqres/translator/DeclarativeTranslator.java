package com.nortaro.core.reqres.translator;

import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.service.ExecutionStateReader;
import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.util.internal.Logger;

/**
* A declarative translator is a translator that relies on the service
* execution context and mapping definitions to translate the service
* call.
* The mapping specification for the service provider being used must be
* available from the MapCacheManager in order to be able to
* translate a service execution to the specification service provider.
* @product com.nortaro.core.reqres
*/
public class DeclarativeTranslator implements Translator {

   protected static final String LOG_NAME = //
                  DeclarativeTranslator.class.getName();

	/**
	* Construct service execution to call the specification service provider.
	* @see com.nortaro.core.reqres.translator.Translator#translate(Service)
	*/
	public void translate(Service service) throws TranslatorException {
     Logger.finer(LOG_NAME,"translate",//
                  "Translating service, ID = "//
                  +service.getIdentifier());

      DeclarativeService dService = null;
      // A non-declarative service fails the cast here and is reported as a TranslatorException
      // instead of a ClassCastException.
      try{
         dService = (DeclarativeService)service;
      }
      catch(ClassCastException cce){
         Logger.severe(LOG_NAME,"translate",//
                       "Attempt to use declarative translator " //
                       +"on nondeclarative service");
         throw new TranslatorException(//
               "Attempt to use declarative translator "//
               +"on nondeclarative service");
      }

      String spn = dService.getServiceProviderName();
      String scn = dService.getServiceCallName();

      //Ensure vital strings aren't empty
      if((spn == null)||(spn.trim().length()==0)||
         (scn == null)||(scn.trim().length()==0)){
         // Null, empty and whitespace-only names are all rejected before any mapping lookup.
         Logger.severe(LOG_NAME,"translate",//
                       "Service provider name and "//
                       +"service call name both required");
         throw new TranslatorException(//
               "Service provider name and "//
               +"service call name both required");
      }
      
      // Throwable is caught so any failure in lookup or mapping reaches the caller as a
      // TranslatorException with the cause attached.
      try{
        //Determine specification service provider name and call name
        //based on the mapping for the service provider.
        Logger.finer(LOG_NAME,"translate",//
                    "Translating service provider "//
                    + spn + ", service call " + scn);

        ServiceProviderMapping map =//
             (ServiceProviderMapping)MapCacheManager.instance()//
                              .getBestMapping(//
                                 "service-provider",spn);
        // The keys service-provider-class and method-name match the child elements XMLFile writes
        // under each service-call.
        String mappedSPName = map.getServiceMappingString
                               (scn,"service-provider-class"); 

        // The provider name is stored before the call name is looked up, so a failure below leaves
        // only this one set on the service.
        ExecutionStateReader.setMappedServiceProviderName(//
                                       service,mappedSPName);

        String mappedServiceCallName = map.getServiceMappingString
                                          (scn,"method-name"); 

        Logger.finer(LOG_NAME,"translate",
                     "Translated to service provider "
                     + mappedSPName + ", service call "  
                     + mappedServiceCallName );
        
        ExecutionStateReader.setMappedServiceCallName(//
                                       service,mappedServiceCallName);
      }
      catch(Throwable th){
        Logger.severe(LOG_NAME,"translate",
                      "Could not map call to service provider " + spn,
                      th);
        throw new TranslatorException(
               "Could not map call to service provider " + spn, th);
      }
  }
}
