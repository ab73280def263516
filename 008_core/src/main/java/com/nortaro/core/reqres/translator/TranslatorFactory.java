package com.nortaro.core.reqres.translator;

import com.nortaro.core.reqres.service.Service;
import com.nortaro.core.reqres.service.ServiceConfigurationReader;

/*
* This class is a Factory for Instances of the Translator Interface.
* @product com.nortaro.core.reqres
*/
public final class TranslatorFactory {
  
  /**
   * Created eagerly at class load. The factory holds no state, so one shared instance serves every
   * caller.
   */
  private static TranslatorFactory sInstance = new TranslatorFactory();
  private TranslatorFactory(){}
  public static TranslatorFactory instance(){ return sInstance; }

  /**
  * Return implementation of Translator Interface specified by
  * the service configuration.
  * @product com.nortaro.core.reqres
  */
 public Translator getTranslatorFor(Service service) 
                                  throws TranslatorException {
 
   try {
     Class tClass = 
        ServiceConfigurationReader.getTranslator(service);
     // Needs an accessible no-argument constructor. A class that does not implement Translator
     // raises a ClassCastException here, which is not wrapped in TranslatorException.
     return (Translator)tClass.newInstance();
   }catch(InstantiationException e) {
       throw new TranslatorException(
            "Could not create translator for service; " +
            "class cannot be instantiated ", e);
   }catch(IllegalAccessException e) {
        throw new TranslatorException(          
            "Translator class not accessible or no default " +
            "constructor found",e );
   }
 }
}
