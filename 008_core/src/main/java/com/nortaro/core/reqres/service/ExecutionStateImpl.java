/*
 * Supplies a default ExecutionState in which every method throws UnsupportedOperationException, so
 * a subclass overrides only the operations its service supports; PublishExecutionState, for
 * instance, replaces only getPropertyTypes.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;

import java.util.Map;

/** Default implementation of interface <code>ExecutionState</code>; every operation
  * is unsupported unless a subclass overrides it.
  * 
  */

class ExecutionStateImpl implements ExecutionState
{
  /**
   * ExecutionStateReader reaches these methods through Service.getExecutionState, so an operation
   * the subclass does not override surfaces to its caller as an unchecked exception.
   */
  public boolean isDataComplete()
  {
    throw new UnsupportedOperationException();
  }

  public String getCompletionErrors()
  {
    throw new UnsupportedOperationException();
  }

  public void addCompletionError(String errorString)
  {
    throw new UnsupportedOperationException();
  }

  public void setMappedServiceProviderName(String mappedSPN)
  {
    throw new UnsupportedOperationException();
  }   

  public String getMappedServiceProviderName()
  {
    throw new UnsupportedOperationException();
  }

  public void setMappedServiceCallName(String mappedSCN)
  {
    throw new UnsupportedOperationException();
  }    

  public String getMappedServiceCallName()
  {
    throw new UnsupportedOperationException();
  }

  public Filter getFilter(String physicalTopicName)
  {
    throw new UnsupportedOperationException();
  }

  public Filter getFilter()
  {
    throw new UnsupportedOperationException();
  }

  public Class[] getParamClasses()
  {
    throw new UnsupportedOperationException();
  }

  public Object[] getParams()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Unless overridden, ExecutionStateReader.getPropertyTypes propagates this exception instead of
   * returning a map or null.
   */
  public Map    getPropertyTypes()
  {
    throw new UnsupportedOperationException();
  }
}
