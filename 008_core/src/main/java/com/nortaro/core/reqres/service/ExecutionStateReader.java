package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.Filter;

import java.util.Map;

/** Class <code>ExecutionStateReader</code> obtains information about the state, transactional
  * properties, etc. of an executing service request.  Other objects (e.g. services of various
  * descriptions) make use of this information for processing.  In this manner, this state,
  * originating from the class call to the middleware, is hidden from unauthorized code; also,
  * only one technology, that is IPC, has access to the data
  *
  * This reader acts as a code-hider, preventing arbitrary access to the executing service
  * request outside the IPC boundaries.
  *
  * This class makes use of the ExecutionState passed in via arguments.  In particular,
  * this can be some kind of Service object (that will be significat)
  * 
  */

public final class ExecutionStateReader
{
  /**
   * Static methods only; no instances.
   */
  private ExecutionStateReader()
  {
  }

  /** Indicates if data in the service request is complete.  If true, data will be
    * fed straight into the back-end mechanism, whether that be via the Relayer or
    * the ServiceExectutorEngine.  Otherwise, an exception will be thrown.
    *
    * @param  service The execution state of interest
    * @return Indicates if the data is complete
    */
  public static boolean isDataComplete(Service service)
  {
    // ExecutionState and the subclasses' getExecutionState are package-private, so these static
    // methods are how code in other packages reaches a service's state. Each call throws
    // UnsupportedOperationException when that service's state does not implement the operation.
    return service.getExecutionState().isDataComplete();
  }

  /** Gets the errors associated with data completeness
    *
    * @param  service The execution state of interest
    * @return The completion errors
    */
  public static String getCompletionErrors(Service service)
  {
    // For a PublishService this throws, since its state overrides only getPropertyTypes.
    return service.getExecutionState().getCompletionErrors();
  }

  /** Marks the data as incomplete due to the supplied error string
    *
    * @param service     The execution state of interest
    * @param errorString The error string to be used to indicate incompleteness
    */
  public static void addCompletionError(Service service, String errorString)
  {
    // Records the error and returns; it does not throw for incomplete data itself.
    service.getExecutionState().addCompletionError(errorString);
  }

  /** Sets the mapped service provider name for this service request.  Generally, this
    * can only be set from a Translator.
    *
    * @param service    The execution state of interest
    * @param mappedSPN The mapped service provider name
    */
  public static void setMappedServiceProviderName(Service service, String mappedSPN)
  {
    // The mapped name is kept apart from the declared provider name, which stays unchanged.
    service.getExecutionState().setMappedServiceProviderName(mappedSPN);
  }

  /** Gets the mapped service provider name for this service request.  Generally, this
    * can only be retrieved from an Executor.
    *
    * @param service The execution state of interest
    * @return the mapped service provider name
    */
  public static String getMappedServiceProviderName(Service service)
  {
    return service.getExecutionState().getMappedServiceProviderName();
  }

  /** Sets the mapped service call name for this service request.  Generally, this
    * can only be set from a Translator.
    *
    * @param service    The execution state of interest
    * @param mappedSCN The mapped service call name
    */
  public static void setMappedServiceCallName(Service service, String mappedSCN)
  {
    service.getExecutionState().setMappedServiceCallName(mappedSCN);
  }

  /** Gets the mapped service call name for this service request.  Generally, this
    * can only be retrieved from an Executor.
    *
    * @param service The execution state of interest
    * @return the mapped service call name
    */
  public static String getMappedServiceCallName(Service service)
  {
    return service.getExecutionState().getMappedServiceCallName();
  }

  /**
   * Gets the filter for the given service request
   * 
   * @param service The execution state of interest
   */
  public static Filter getFilter(Service service)
  {
    // Filter with no topic; the overload below selects by physical topic name.
    return service.getExecutionState().getFilter();
  }

  /**
   * Gets the filter for the given service request
   * 
   * @param service              The execution state of interest
   * @param physicalTopicName The physical name of the topic for which to get the filter
   */
  public static Filter getFilter(Service service, String physicalTopicName)
  {
    return service.getExecutionState().getFilter(physicalTopicName);
  }

  /**
   * Gets the Class type associated with each of the service parameters.  For instance,
   * null parameters and the parameter added by addNull will have an explicit Class.  Other
   * previously non-null parameters will indicate their object-wrapper class here (e.g.
   * Float, Boolean, etc.)
   * 
   * @param service The execution state of interest
   */
  public static Class[] getParamClasses(Service service)
  {
    // Entries line up by index with getParams.
    return service.getExecutionState().getParamClasses();
  }

  /**
   * Gets the Objects associated with the parameters of this service request.
   * Primitive parameters will show up as their Object counterparts (e.g. boolean as
   * Boolean)
   * @param service The execution state of interest
   */
  public static Object[] getParams(Service service)
  {
    // For a PublishService this throws; only property types are supported there.
    return service.getExecutionState().getParams();
  }

  /** Gets the property types on this service.  Only valid for PublishService (and
    * possibly its descendents)
    *
    * @param service The execution state of interest
    * @return The property types, or null if not applicable for the service
    */
  public static Map getPropertyTypes(Service service)
  {
    // For a PublishService this is the state's live map from property name to type string, not a
    // copy. Sender, LogicalTopic and MessageType are always present as "string".
    return service.getExecutionState().getPropertyTypes();
  }
}
