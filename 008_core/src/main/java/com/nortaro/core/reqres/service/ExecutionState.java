package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;

import java.util.Map;

/** Interface <code>ExecutionState</code> defines the things that an execution/service request can
  * do, so they can be protected from general access through an ExecutionStateReader.
  *
  * Certain services (e.g. TransactionalService) make use of this interface through an
  * ExecutionStateReader to retrieve information about this state.
  *
  */

interface ExecutionState
{
  /** Indicates if data in the service request is complete.  If true, data will be
    * fed straight into the back-end mechanism, whether that be via the Relayer or
    * the ServiceExectutorEngine.  Otherwise, an exception will be thrown.
    *
    * @return Indicates if the data is complete
    */
  boolean isDataComplete();

  /** Gets the errors associated with data completeness
    *
    * @return The completion errors
    */
  String getCompletionErrors();

  /** Marks the data as incomplete due to the supplied error string
    *
    * @param errorString The error string to be used to indicate incompleteness
    */
  void addCompletionError(String errorString);

  /** Sets the mapped service provider name for this service request.  Generally, this
    * can only be set from a Translator.
    *
    * @param mappedSPN The mapped service provider name
    */
  void setMappedServiceProviderName(String mappedSPN);

  /** Gets the mapped service provider name for this service request.  Generally, this
    * can only be retrieved from an Executor.
    *
    * @return the mapped service provider name
    */
  String getMappedServiceProviderName();

  /** Sets the mapped service call name for this service request.  Generally, this
    * can only be set from a Translator.
    *
    * @param mappedSCN The mapped service call name
    */
  void setMappedServiceCallName(String mappedSCN);

  /** Gets the mapped service call name for this service request.  Generally, this
    * can only be retrieved from an Executor.
    *
    * @return the mapped service call name
    */
  String getMappedServiceCallName();

  /**
   * Gets the filter for the given service request
   * 
   * @param physicalTopicName The physical name of the topic for which to get the filter
   */
  Filter getFilter(String physicalTopicName);

  /**
   * Gets the filter for the given service request
   * 
   */
  Filter getFilter();

  /**
   * Gets the Class type associated with each of the service parameters.  For instance,
   * null parameters and the parameter added by addNull will have an explicit Class.  Other
   * previously non-null parameters will indicate their object-wrapper class here (e.g.
   * Float, Boolean, etc.)
   * 
   */
  Class[] getParamClasses();

  /**
   * Gets the Objects associated with the parameters of this service request.
   * Primitive parameters will show up as their Object counterparts (e.g. boolean as
   * Boolean)
   */
  Object[] getParams();

  /** Gets the property types on this service.  Only valid for PublishService (and
    * possibly its descendents)
    *
    * @return The property types, or null if not applicable for the service
    */
  Map    getPropertyTypes();
}
