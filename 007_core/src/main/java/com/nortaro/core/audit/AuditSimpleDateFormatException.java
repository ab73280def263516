/*
 * Checked exception whose only state is the message passed to Exception.
 */
package com.nortaro.core.audit;

public class AuditSimpleDateFormatException extends Exception{

  public AuditSimpleDateFormatException( String error ) {

    super( error );
  }
}
