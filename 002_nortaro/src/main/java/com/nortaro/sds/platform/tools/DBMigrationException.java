/*
 * Checked exception that carries the cause of a failed database migration run.
 */
package com.nortaro.sds.platform.tools;

public class DBMigrationException extends Exception
{
  public DBMigrationException(String message, Throwable t)
  {
    super(message, t);
  }
}
