package com.nortaro.core.translation;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The Translator provides translations of identifier Strings that follow the
 * convention below:
 * <p>
 * <code>@path.to.my.resources.resource.name:key</code>
 * <p>
 * <code>path.to.my.resources.resource</code> is taken to be the java
 * name or path to the resource bundle, and <code>key</code> is used to
 * uniquely identify the expected entry within that resource bundle.
 * 
 */
public class Translator {
   private Locale locale = null;
   private HashMap bundles = new HashMap();

   Translator( Locale loc ) {
      locale = loc;
   }

   Locale getLocale() {
      return locale;
   }

   /**
    * Translate the String argument using the Locale associated with this
    * Translator.
    */
   String translate( String identifier ) {
      String result = identifier;
      int atIndex = identifier.indexOf( "@" ); //$NON-NLS-1$
      int index = identifier.indexOf( ":" ); //$NON-NLS-1$
      if ( ( atIndex == 0 ) && ( index > -1 ) ) {
         String name = identifier.substring( 1, index );
         String key = identifier.substring( index + 1, identifier.length() );
         ResourceBundle bundle = null;
         bundle = getBundle( name );
         if ( ( bundle != null ) && ( key != null ) ) {
            try {
               result = bundle.getString( key );
            } catch ( MissingResourceException ex ) {
               //ignore
               result = identifier;
            }
         }
      }
      return result;
   }

   /** 
    * Translate the key using the named resource bundle.
    */
   public String translate( String bundleName, String key ) {
      String result = key;
      ResourceBundle bundle = null;
      bundle = getBundle( bundleName );
      if ( ( bundle != null ) && ( key != null ) ) {
         try {
            result = bundle.getString( key );
         } catch ( MissingResourceException ex ) {
            //ignore
            result = key;
         }
      }
      return result;
   }

   ResourceBundle getBundle( String name ) {
      ResourceBundle bundle = null;
      Object obj = bundles.get( name );
      if ( obj instanceof ResourceBundle ) {
         bundle = (ResourceBundle)obj;
      } else {
         if ( name != null ) {
            try {
               bundle = ResourceBundle.getBundle( name, locale );
               bundles.put( name, bundle );
            } catch ( MissingResourceException ex ) {
               //ignore
            }
         }
      }
      return bundle;
   }
}
