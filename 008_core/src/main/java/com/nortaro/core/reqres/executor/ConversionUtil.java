package com.nortaro.core.reqres.executor;

import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.Iterator;
import java.util.Properties;

/**
 * Class with static methods which simplify the conversion of strategy
 * configuration objects into their proper typed values.
 *
 */

class ConversionUtil
{
  //-----------------------------------------------------------------------------
  // Contructors
  //-----------------------------------------------------------------------------

  /**
   * Hidden constructor.
   */

  protected ConversionUtil()
  {
    // Do nothing.
  }


  //-----------------------------------------------------------------------------
  // Public Methods
  //-----------------------------------------------------------------------------

  /**
   * Converts an object into a non-null String, throwing an exception naming
   * the expected strategy or service provider and containing the expected
   * field name if this cannot be performed.
   */

  public static String convertToNonNullString( final Object pObject,
      final String pField, final String pProcessor )
  throws ExecutorException
  {
    if ( pObject == null )
    {
      // Null is rejected first, so the message names the missing field rather than a type
      // mismatch.
      throw new ExecutorException( pProcessor+" requires a non-null "
        +pField+" value" );
    }
    if ( ! ( pObject instanceof String ))
    {
      throw new ExecutorException( pProcessor+" requires a String type "
        +pField );
    }
    String svalue = ( String )pObject;
    // Whitespace-only counts as empty, but the untrimmed value is returned, e.g. " a " comes back
    // as " a ".
    if ( svalue.trim().equals( "" ))
    {
      throw new ExecutorException( pProcessor+" requires that "+pField
        +" not be the empty string" );
    }
    return svalue;
  }

  /**
   * Converts an object into a String, throwing an exception naming
   * the expected strategy or service provider and containing the expected
   * field name if this cannot be performed.
   */

  public static String convertToString( final Object pObject,
      final String pField, final String pProcessor )
  throws ExecutorException
  {
    if ( pObject == null )
    {
      // Unlike convertToNonNullString, null is accepted and passed back as null.
      return null;
    }
    if ( ! ( pObject instanceof String ))
    {
      throw new ExecutorException( pProcessor+" requires a String type "
        +pField );
    }
    return ( String )pObject;
  }

  /**
   * Converts an object into a non-null Long, throwing an exception naming
   * the expected strategy or service provider and containing the expected
   * field name if this cannot be performed.
   */

  public static Long convertToNonNullLong( final Object pObject,
      final String pField, final String pProcessor )
  throws ExecutorException
  {
    if ( pObject == null )
    {
      throw new ExecutorException( pProcessor+" requires a non-null "
        +pField+" value" );
    }
    // Only Long is accepted, with no widening; an Integer 5 is rejected.
    if ( ! ( pObject instanceof Long ))
    {
      throw new ExecutorException( pProcessor+" requires a Long type "
        +pField );
    }
    return ( Long )pObject;
  }

  /**
   * Converts an object into a non-null Properties object,
   * throwing an exception naming the expected strategy or service
   * provider and containing the expected field name if this cannot be
   * performed.
   */

  public static Properties convertToProperties( final Object pObject,
      final String pField, final String pProcessor )
  throws ExecutorException
  {
    if ( pObject == null )
    {
      throw new ExecutorException( pProcessor+" requires a non-null "+pField
        +" value" );
    }
    // Despite the return type, the input must be NameValuePairs, not Properties.
    if ( ! ( pObject instanceof NameValuePairs ))
    {
      throw new ExecutorException( pProcessor+" requires a NameValuePairs type "
        +pField );
    }

    NameValuePairs nvp = ( NameValuePairs )pObject;
    Properties p = new Properties ();
    Iterator names = nvp.nameSet().iterator();

    while ( names.hasNext() )
    {
      // Names are cast to String, so a non-String name throws ClassCastException.
      String n = ( String )names.next();
      // Each value must be a String. The message names the entry's own key as the field.
      String v = convertToString( nvp.get( n ), n, pProcessor );
      if ( v == null )
      {
        throw new ExecutorException( pProcessor+" requires a non-null "
          +n+" value" );
      }
      p.setProperty( n, v );
    }
    return p;
  }

}
