/*
 * Keeps one shared factory, created when the class loads, which records the JVM default Locale at
 * that moment and lazily builds one Translator per Locale, reusing it on later requests.
 * getDefaultTranslator goes through that instance to the translator for the stored default, and a
 * null Locale also falls back to that default. setDefaultLocale changes both the stored default
 * and the JVM-wide default.
 */
package com.nortaro.core.translation;

import java.util.HashMap;
import java.util.Locale;

/**
 * A singleton that handles the creation of Translators on a per Locale basis.
 * 
 */
public class TranslatorFactory {

    private static TranslatorFactory instance = new TranslatorFactory();
    private Locale defaultLocale = null;
    private HashMap translators = new HashMap();

    private TranslatorFactory() {
        defaultLocale = Locale.getDefault();
    }

    static TranslatorFactory getInstance() {
        return instance;
    }

    Translator getTranslator() {
        return getTranslator( defaultLocale );
    }
    
    Translator getTranslator( Locale locale ) {
       Translator translator = null;
       if ( locale == null ) {
          locale = getDefaultLocale();
       }
       // The map is keyed by Locale, so two equal Locale objects share one Translator and its
       // cache of loaded bundles.
       Object obj = translators.get( locale );
       if ( obj instanceof Translator ) {
          translator = (Translator)obj;
       }
       else {
          translator = new Translator( locale );
          translators.put( locale, translator );
       }
       return translator;      
    }

    
    Locale getDefaultLocale() {
       return defaultLocale;
    }

    
    void setDefaultLocale( Locale loc ) {
       // Changing the JVM default affects every Locale.getDefault caller in the process, not only
       // this factory.
       Locale.setDefault( loc );
       defaultLocale = loc;
    }                 
    
   
    /**
     * Return a Translator initialized for the default Locale of this JVM.
     */
    public static Translator getDefaultTranslator() {
        TranslatorFactory factory = getInstance();
        return factory.getTranslator();
    }
    
}
