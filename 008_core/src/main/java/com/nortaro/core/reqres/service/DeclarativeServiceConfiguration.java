package com.nortaro.core.reqres.service;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.ServiceProviderMapping;
import com.nortaro.core.reqres.servicelocator.CacheSPLocator;
import com.nortaro.core.reqres.servicelocator.InstanceTuple;
import com.nortaro.core.reqres.servicelocator.RequiredInstanceSPStrategy;
import com.nortaro.core.reqres.servicelocator.SPSelectionStrategy;
import com.nortaro.core.reqres.servicelocator.SPSelectionStrategyFactory;
import com.nortaro.core.reqres.servicelocator.ServiceLocatorException;
import com.nortaro.core.reqres.servicelocator.SessionSPLocator;
import com.nortaro.core.reqres.util.NameValuePairs;

import java.util.Collection;
import java.util.Properties;

/** Contains a set of name-value pairs that can be used to configure a <code>Service</code>
  * 
  */
class DeclarativeServiceConfiguration extends ServiceConfigurationImpl
{
  // Our serialization version
  private static final long             serialVersionUID = 2108134288446325228L;

  private Class                         mValidator;
  private Class                         mTranslator;
  private Class                         mExecutorStrategy;
  /**
   * Transient: after deserialization this is null and is not reloaded here.
   */
  private transient Class               mLocalExecutorCommand;
  private NameValuePairs                mValidatorConfiguration;
  private NameValuePairs                mExecutorStrategyConfiguration;
  private ABID                          mSessionID;
  /**
   * Transient: after deserialization there is no selection strategy, so the routing methods below
   * would fail until it is set again.
   */
  private transient SPSelectionStrategy mSPSelectionStrategy;
  private String                        mSPN;
  private String                        mSCGN;
  private Properties                    mLocatorProperties;

  /**
   * Constructor for the service
   * 
   * @param  spn                 The service provider name
   * @param  scn                 The service call name
   * @param  executorCommandName The executor command for this service call
   * @param  localExecutorCommandName The executor command for this service call (local implementation)
   * @param  resultName          The name of the result that is created if there is a response expected of this service call
   * @param  locatorProperties   The Properties to use to obtain the initial context when locating the service provider implementation
   * @throws ServiceException     If an unrecoverable exception occurred that caused the service to fail
   */
  DeclarativeServiceConfiguration(String spn, String scn, String executorCommandName, String localExecutorCommandName, String resultName, Properties locatorProperties) throws ServiceException
  {
    // The executor command and result class names are handled by the superclass; only the local
    // command is loaded here.
    super(executorCommandName, resultName);

    mSPN = spn;
    mLocatorProperties = locatorProperties;

    try{
      mLocalExecutorCommand = Class.forName(localExecutorCommandName);
      // Any failure here, including a failed cast, is caught by the Throwable handler and reported
      // as "Could not map service".
      ServiceProviderMapping map = (ServiceProviderMapping)MapCacheManager.instance().getBestMapping("service-provider", spn);

      mValidator = Class.forName(map.getOverrideServiceMappingString(scn, "override-validator", "validator"));
      mTranslator = Class.forName(map.getOverrideServiceMappingString(scn, "override-translator", "translator"));
      mExecutorStrategy = Class.forName(map.getOverrideServiceMappingString(scn, "override-executor-strategy", "executor-strategy"));
      mExecutorStrategyConfiguration = map.getOverrideServiceMappingNameValuePairsNoEx(scn, "override-executor-strategy-configuration", "executor-strategy-configuration");
      mValidatorConfiguration = map.getOverrideServiceMappingNameValuePairsNoEx(scn, "override-validator-configuration", "validator-configuration");
      // mSCGN must be set before setSPInstances, which uses it in the instance lookup.
      mSCGN = map.getServiceCallGroupName(scn);

      // The strategy must exist before setSPInstances stores the instances in it.
      mSPSelectionStrategy = SPSelectionStrategyFactory.instance().getSPSelectionStrategyFor(spn);
      setSPInstances();
    }catch(ClassNotFoundException e){
      ServiceException se = new ServiceException("Invalid class name specified", e);
      throw se;
    }catch(ServiceLocatorException e){
      ServiceException se = new ServiceException("Could not map instances for", e);
      throw se;
    }catch(Throwable th){
      ServiceException se = new ServiceException("Could not map service", th);
      throw se;
    }
  }

  // Sets the list of SP Instances into the SPSelectionStrategy
  private void setSPInstances() throws ServiceLocatorException
  {
    // Instances are looked up by provider name together with the call group name, not by call
    // name.
    Collection instances = CacheSPLocator.instance().findSPInstances(mSPN, mSCGN);

    mSPSelectionStrategy.setSPInstances(mSPN, instances, mLocatorProperties);
  }

  public Properties getServiceProperties(RoutingIndicator ri)
  {
    // The routing indicator argument is not used; the properties come from the strategy's current
    // instance.
    InstanceTuple tuple = mSPSelectionStrategy.getCurrentInstance();

    if(tuple == null)
      return null;

    return tuple.getProperties();
  }

  /**
   * Reloads the service provider instances and gets the routing indicators necessary to send this service
   *
   * @throws ServiceException If the instances could not be loaded or the service could not be routed
   */
  public RoutingIndicator[] reloadRoutingIndicators() throws ServiceException
  {
    try{
      // The instance list is refreshed first so the indicators below are computed from it.
      setSPInstances();
    }catch(ServiceLocatorException sle){
      throw new ServiceException("Could not get instances of service from cache", sle);
    }

    // Force a regeneration of routing indicators from the new list
    return getRoutingIndicators();
  }

  void setSessionID(ABID sessionID) throws ServiceException
  {
    mSessionID = sessionID;
    // A session reuses the instance already pinned for it. Otherwise the current instance is
    // pinned and stored so later requests in the same session route the same way.
    InstanceTuple sessionSP = SessionSPLocator.instance().get(mSessionID, mSPN, mSCGN);

    if(sessionSP == null){
      sessionSP = mSPSelectionStrategy.getCurrentInstance();
      if(sessionSP == null){
        throw new ServiceException("Cannot route service " + mSPN + " since there is no session for this id");
      }
      SessionSPLocator.instance().put(mSessionID, sessionSP);
    }

    // From here on routing is fixed to the session instance; the original strategy is dropped.
    mSPSelectionStrategy = new RequiredInstanceSPStrategy(sessionSP);
  }

  public RoutingIndicator[] getRoutingIndicators() throws ServiceException
  {
    RoutingIndicator routingIndicatorArray[] = null;

    try{
      RoutingIndicator ri = mSPSelectionStrategy.getRoutingIndicator();

      // With no routing indicator the result is null, not an empty array; callers must check for
      // it.
      if(ri == null)
        return null;

      routingIndicatorArray = new RoutingIndicator[] { ri };
    }catch(ServiceLocatorException sle){
      throw new ServiceException("Could not route service", sle);
    }

    return routingIndicatorArray;
  }

  public void advanceRoutingIndicators()
  {
    // Moves the strategy on, so the next getRoutingIndicators call may pick a different instance.
    mSPSelectionStrategy.advanceRoutingIndicator();
  }

  public Class getValidator()
  {
    return mValidator;
  }

  public NameValuePairs getValidatorConfiguration()
  {
    return mValidatorConfiguration;
  }

  public Class getTranslator()
  {
    return mTranslator;
  }

  public Class getExecutorStrategy()
  {
    return mExecutorStrategy;
  }

  public Class getLocalExecutorCommand()
  {
    return mLocalExecutorCommand;
  }

  public NameValuePairs getExecutorStrategyConfiguration()
  {
    return mExecutorStrategyConfiguration;
  }
}
