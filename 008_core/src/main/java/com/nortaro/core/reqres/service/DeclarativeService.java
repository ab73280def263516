package com.nortaro.core.reqres.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/** A Request/Response service for use by local and Relayer clients.  This service is declared through the use of
  * name/value pairs to describe the action.
  */
public abstract class DeclarativeService extends Service
{
  private static final long serialVersionUID = 1252250607921767087L;

  // The name of the service provider that should service this object
  private String           mServiceProviderName;
  // The name of the service call that will 'service' this execution request for the registered service provider
  private String           mServiceCallName;
  // The parameters that will be sent when the execution request is in fact executed
  private ArrayList        mParams;
  /**
   * Parallel to mParams: entry i holds the declared type of parameter i, or null when the type is
   * taken from the object itself.
   */
  private ArrayList        mParamClasses;

  private DeclarativeServiceConfiguration   mServiceConfiguration;

  /**
   * Constructor for the service
   * 
   * @param  serviceCallName     The service call name
   * @param  serviceProviderName The service provider name
   * @param  commandClassName    Indicates the implementing Java class
   * @param  localCommandClassName Indicates the local Java class that will execute the service
   * @param  resultName          Indicates Java class that will hold the result
   * @param  locatorProperties   The Properties to use to obtain the initial context when locating the service provider implementation
   * @throws ServiceException    If an unrecoverable exception occurred that caused the service to fail
   */
  protected DeclarativeService(String serviceCallName, String serviceProviderName, String commandClassName, String localCommandClassName, String resultName, Properties locatorProperties) throws ServiceException
  {
    // Perform basic checks
    if ((serviceProviderName == null) || (serviceProviderName.trim().length() == 0)){
      ServiceException e =
          new ServiceException("No service provider name provided");
      throw e;
    }
    // The provider name is checked first, so when both names are blank the message names the
    // provider. Both checks trim, so whitespace-only names are rejected as well as null.
    if ((serviceCallName == null) || (serviceCallName.trim().length() == 0)){
      ServiceException e =
          new ServiceException("No service call name provided");
      throw e;
    }

    try{
      // Set action provider information
      mServiceProviderName = serviceProviderName.trim();
      mServiceCallName = serviceCallName.trim();
      mParams = new ArrayList();
      mParamClasses = new ArrayList();
        
      // The configuration receives the arguments as passed, not the trimmed copies held in the
      // fields above.
      mServiceConfiguration = new DeclarativeServiceConfiguration(serviceProviderName, serviceCallName, commandClassName, localCommandClassName, resultName, locatorProperties);
    }catch (ServiceException e){
      throw e;
    }
  }
  protected DeclarativeService(String serviceCallName, String serviceProviderName, String commandClassName, String localCommandClassName, String resultName) throws ServiceException
  {
    // Null locator properties are passed through to the configuration unchanged.
    this(serviceCallName, serviceProviderName, commandClassName, localCommandClassName, resultName, null);
  }

  /** Gets the service provider that will service this service.  Note that the
    * service provider name has <strong>no concept</strong> of the physical service provider
    * names on various systems; hence, this will be the same no matter where the
    * service is run.
    *
    * @return The service provider name
    */
  public String getServiceProviderName()
  {
    return mServiceProviderName;
  }

  /** Gets the service call that will be utilized to fulfill this service request.  Note that the
    * service call name has <strong>no concept</strong> of the physical mapping or class this
    * service call will use on various systems; hence, this will be the same no matter
    * where the service is run.
    *
    * @return The service call name
    */
  public String getServiceCallName()
  {
    return mServiceCallName;
  }

  /**
   * Adds a parameter to the list of parameters
   * 
   * @param      parameter The parameter to add to the list of parameters
   * @see        getParams
   */
  public final void addParam(Serializable parameter){
    // Nulls are refused here because no type could be recorded for them; use addNullParam so the
    // receiver still knows the declared class.
    if(parameter == null) throw new NullPointerException("parameter cannot be null");
    mParams.add(parameter);
    // A null class entry keeps both lists the same length and marks "use the object's own class".
    mParamClasses.add(null);
  }
  /**
   * No null check: a null value is allowed only because a ClassIndicator always accompanies it.
   */
  private void addParam(Serializable parameter, ClassIndicator parameterClass){
    mParams.add(parameter);
    mParamClasses.add(parameterClass);
  }
  // The ClassIndicator codes tag the declared type: 0 is an explicit class, 1 to 8 the primitive types
  public final void addNullParam(Class parameterClass){
    if(parameterClass == null) throw new NullPointerException("parameterClass cannot be null");
    // The value is null, so the class carried by the indicator is the only type information the
    // receiver gets.
    addParam(null, new ClassIndicator(0, parameterClass));
  }
  public final void addParam(boolean parameter){
    addParam(new Boolean(parameter), new ClassIndicator(1));
  }
  public final void addParam(char parameter){
    addParam(new Character(parameter), new ClassIndicator(2));
  }
  public final void addParam(byte parameter){
    addParam(new Byte(parameter), new ClassIndicator(3));
  }
  public final void addParam(short parameter){
    addParam(new Short(parameter), new ClassIndicator(4));
  }
  public final void addParam(int parameter){
    addParam(new Integer(parameter), new ClassIndicator(5));
  }
  public final void addParam(long parameter){
    addParam(new Long(parameter), new ClassIndicator(6));
  }
  public final void addParam(float parameter){
    addParam(new Float(parameter), new ClassIndicator(7));
  }
  public final void addParam(double parameter){
    addParam(new Double(parameter), new ClassIndicator(8));
  }

  /**
   * Adds a List of parameters to the list of parameters.  All objects in the
   * List must be Serializable.
   * 
   * @param      parameters The List of parameters to add to the list of parameters
   * @exception  ServiceException    Thrown if any of the parameters is not Serializable
   * @see        getParams
   */
  public final void addParams(List parameters) throws ServiceException{
    // A null list adds nothing and does not throw.
    if(parameters != null){
      Iterator iter = parameters.iterator();
      while(iter.hasNext()){
        Object obj = iter.next();
        try{
          // The first non-Serializable element stops the loop, and elements added before it stay
          // added. A null element passes the cast and then fails in addParam with
          // NullPointerException, not ServiceException.
          addParam((Serializable)obj);
        }catch(ClassCastException cce){
          throw new ServiceException("All declarative service parameters must be serializable");
        }
      }
    }
  }

  /**
   * Adds an array of parameters to the list of parameters.  All objects in the
   * Object[] must be Serializable.
   * 
   * @param      parameters The array of parameters to add to the list of parameters
   * @exception  ServiceException    Thrown if any of the parameters is not Serializable
   * @see        getParams
   */
  public final void addParams(Object[] parameters) throws ServiceException{
    if(parameters != null){
      for(int i=0; i<parameters.length; i++){
        try{
          // Same rules as the List overload: partial adds remain on failure, and null elements
          // raise NullPointerException.
          addParam((Serializable)parameters[i]);
        }catch(ClassCastException cce){
          throw new ServiceException("All declarative service parameters must be serializable");
        }
      }
    }
  }

  /**
   * Returns the list of parameters that will execute this service request at the target
   * provider.  If no parameters have been set, an empty array is returned.
   * 
   * @return The parameters that will execute the service request
   */
  public final Object[] getParams(){
    // ArrayList.toArray gives a new array each call, so changing it does not change mParams; the
    // elements themselves are shared.
    return mParams.toArray();
  }
  List getParamClasses(){
    // Returns the live list, not a copy; entries are ClassIndicator or null, in mParams order.
    return mParamClasses;
  }

  abstract ExecutionState getExecutionState();

  ServiceConfiguration getServiceConfiguration(){
    return mServiceConfiguration;
  }
}
