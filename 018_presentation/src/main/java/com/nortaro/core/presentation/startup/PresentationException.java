/*
 * Checked exception for presentation startup errors; its four constructors pass the message and
 * cause straight to Exception.
 */
package com.nortaro.core.presentation.startup;

public class PresentationException extends Exception
{
  public PresentationException()
  {
    super();
  }

  public PresentationException( String s)
  {
    super(s);
  }

  public PresentationException(  Exception x )
  {
    super( x );
  }

  public PresentationException( String s, Exception x )
  {
    super( s, x );
  }
}
