/*
 * Answers configuration questions about service providers and their service calls by reading named
 * keys through one ServiceProviderMapper. Almost every method is a thin delegation that turns a
 * MappingException into a checked ConfigurationException carrying the provider or call name. The
 * override lookups pass both an override key and a base key, and the mapper picks between them.
 * The two configuration getters first check that a mapping exists, so a missing entry gives null
 * rather than an exception. Queue names are built from provider name, call group and a direction
 * suffix. Updates and removal come from UpdatableMap, which acts on this same mapper through
 * getMapper.
 */
package com.nortaro.core.reqres.servicemap;

import com.nortaro.core.reqres.mapping.Mapper;
import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.mapping.ServiceProviderMapper;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.util.NameValuePairs;

public final class ServiceMap extends UpdatableMap                        // maps sp names to sp class names
{
  public ServiceMap ()
  {
    // The mapper's constructor can throw RequestResponseException; it is rewrapped in
    // ConfigurationRTException, which must be unchecked because this constructor declares no
    // throws clause.
    try
    {
      mMapper = new ServiceProviderMapper();
    }
    catch (RequestResponseException exc)
    {
      throw new ConfigurationRTException("Unable to instantiate ServiceMap", exc);
    }
  }

  public boolean serviceProviderExists (String serviceProviderName)
  {
    return mMapper.hasServiceProviderMapping(serviceProviderName);
  }

  /**
   * Fulfils UpdatableMap's contract: a key counts as loaded exactly when a provider mapping exists
   * under that name.
   */
  public boolean isLoaded (String key)
  {
    return serviceProviderExists (key);
  }

  /**
   * Returns the live mapper rather than a copy, so update and remove in UpdatableMap change what
   * every lookup here reads.
   */
  public Mapper getMapper ()
  {
    return mMapper;
  }

  public String getMappedSPNameFor (String serviceProviderName)
          throws ConfigurationException
  {
    try
    {
      // Reads the provider-level "service-provider-class" entry; the two-argument overload below
      // reads the same key at the level of a single service call.
      return mMapper.getServiceProviderMappingString(serviceProviderName, "service-provider-class");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get mapped service provider name for " + serviceProviderName, exc);
    }
  }

  public boolean hasServiceCall (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      return mMapper.hasServiceCall(serviceProviderName, serviceCallName);
    }
    catch (MappingException me)
    {
      throw new ConfigurationException("mapping problem detected", me);
    }
  }

  public boolean hasServiceCallGroup (String serviceProviderName, String serviceCallGroupName)
          throws ConfigurationException
  {
    try
    {
      return mMapper.hasServiceCallGroup(serviceProviderName, serviceCallGroupName);
    }
    catch (MappingException me)
    {
      throw new ConfigurationException("mapping problem detected", me);
    }
  }

  public String getMappedSPNameFor (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      return mMapper.getServiceMappingString(serviceProviderName, serviceCallName, "service-provider-class");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get mapped service provider name for " + serviceProviderName, exc);
    }
  }
  
  public String[] getProxyInterfaceNamesFor (String serviceProviderName)
          throws ConfigurationException
  {
    try
    {
      // Uses the plural lookup because a provider may list several "proxy-interface-class"
      // entries, returned together as one array.
      return mMapper.getServiceProviderMappingStrings(serviceProviderName, "proxy-interface-class");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get proxy interface class names for " + serviceProviderName, exc);
    }
  }

  public String getMappedNameFor (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      // The "method-name" entry gives the name to invoke on the provider for this service call.
      return mMapper.getServiceMappingString(serviceProviderName, serviceCallName, "method-name");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get mapped name for " +
              serviceProviderName + ':' + serviceCallName, exc);
    }
  }

  public String getQueueToServerNameByCall (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      // Resolves the call to its group, so every call in one group shares a queue: provider
      // "Billing" with group "Core" gives "Billing-CoreTSQ".
      String scgn = mMapper.getServiceCallGroupName(serviceProviderName, serviceCallName);
      return serviceProviderName + '-' + scgn + TO_SERVER;
    }
    catch (MappingException me)
    {
      throw new ConfigurationException("Could not get service call group for service provider / service call combination " +
              serviceProviderName + " / " + serviceCallName);
    }
  }

  public String getQueueFromServerNameByCall (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      String scgn = mMapper.getServiceCallGroupName(serviceProviderName, serviceCallName);
      // Same naming as the to-server queue but with the FSQ suffix, so "Billing" and "Core" give
      // "Billing-CoreFSQ".
      return serviceProviderName + '-' + scgn + FROM_SERVER;
    }
    catch (MappingException me)
    {
      throw new ConfigurationException("Could not get service call group for service provider / service call combination " +
              serviceProviderName + " / " + serviceCallName);
    }
  }

  /**
   * Needs no mapper because the group is already known; it yields the same string as
   * getQueueToServerNameByCall once that method has resolved the group.
   */
  public static String getQueueToServerNameByGroup (String serviceProviderName, String serviceCallGroupName)
  {
    return serviceProviderName + '-' + serviceCallGroupName + TO_SERVER;
  }
  
  public static String getQueueFromServerNameByGroup (String serviceProviderName, String serviceCallGroupName)
  {
    return serviceProviderName + '-' + serviceCallGroupName + FROM_SERVER;
  }
  
  public String getValidatorClassNameFor (String serviceProviderName, String serviceCallName)
        throws ConfigurationException
  {
    try
    {
      // The mapper receives the override key first and the base key second, and decides which
      // entry supplies the validator class name.
      return mMapper.getOverrideServiceMappingString(serviceProviderName, serviceCallName,
              "override-validator", "validator");
    }
    catch (MappingException me)
    {
      throw new ConfigurationException ("Could not find validator for " +
                  serviceProviderName + '.' + serviceCallName, me);
    }
  }

  public String getTranslatorClassNameFor (String serviceProviderName, String serviceCallName)
        throws ConfigurationException
  {
    try
    {
      // Resolves the translator class name in the same way, from the override-translator and
      // translator entries.
      return mMapper.getOverrideServiceMappingString(serviceProviderName, serviceCallName,
              "override-translator", "translator");
    }
    catch (MappingException me)
    {
      throw new ConfigurationException ("Could not find translator for " +
                  serviceProviderName + '.' + serviceCallName, me);
    }
  }

  public String getExecutorStrategyFor (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      // Resolves the executor strategy from the override-executor-strategy and executor-strategy
      // entries.
      return mMapper.getOverrideServiceMappingString(serviceProviderName, serviceCallName,
              "override-executor-strategy", "executor-strategy");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get executor strategy for " +
                serviceProviderName + "." + serviceCallName, exc);
    }
  }

  public NameValuePairs getExecutorStrategyConfigurationFor (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      // The existence check runs first so a call with no strategy configuration returns null;
      // callers must handle null as "no configuration".
      if (!mMapper.hasOverrideServiceMapping(serviceProviderName, serviceCallName,
              "override-executor-strategy-configuration", "executor-strategy-configuration"))
        return null;
      return mMapper.getOverrideServiceMappingNameValuePairs(serviceProviderName, serviceCallName,
              "override-executor-strategy-configuration", "executor-strategy-configuration");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get executor strategy configuration for " +
                serviceProviderName + "." + serviceCallName, exc);
    }
  }

  public NameValuePairs getValidatorConfigurationFor (String serviceProviderName, String serviceCallName)
          throws ConfigurationException
  {
    try
    {
      // Same pattern as the executor configuration: null when neither validator configuration key
      // is mapped, otherwise the name/value pairs.
      if (!mMapper.hasOverrideServiceMapping(serviceProviderName, serviceCallName,
              "override-validator-configuration", "validator-configuration"))
        return null;
      return mMapper.getOverrideServiceMappingNameValuePairs(serviceProviderName, serviceCallName,
              "override-validator-configuration", "validator-configuration");
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Unable to get validator configuration for " +
                serviceProviderName + "." + serviceCallName, exc);
    }
  }

  public String getServiceCallGroupName (String serviceProviderName, String serviceCallName)
        throws ConfigurationException
  {
    try
    {
      return mMapper.getServiceCallGroupName(serviceProviderName, serviceCallName);
    }
    catch (MappingException me)
    {
      throw new ConfigurationException("Unable to get service call group for " +
                serviceProviderName + "." + serviceCallName, me);
    }
  }

  public String[] getServiceCallGroupNames (String serviceProviderName)
    throws ConfigurationException
  {
    try
    {
      // Lists every call group the mapper holds for the provider, the groups from which per-group
      // queue names can be built.
      return mMapper.getServiceCallGroupNames(serviceProviderName);
    }
    catch (MappingException me)
    {
      throw new ConfigurationException("Could not retrieve service call group names for service provider " +
        serviceProviderName, me);
    }
  }

  public String getPrimarySPStrategyName (String serviceProviderName)
    throws ConfigurationException
  {
    try
    {
      // Reads the name of the primary strategy used to select a service provider; the secondary
      // variant and the two config getters follow the same shape.
      return mMapper.getPrimarySPStrategyName(serviceProviderName);
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Improper mapping of primary sp selection strategy for service provider " +
        serviceProviderName);
    }
  }

  public String getSecondarySPStrategyName (String serviceProviderName)
    throws ConfigurationException
  {
    try
    {
      return mMapper.getSecondarySPStrategyName(serviceProviderName);
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Improper mapping of secondary sp selection strategy for service provider " +
        serviceProviderName);
    }
  }

  public NameValuePairs getPrimarySPStrategyConfig (String serviceProviderName)
    throws ConfigurationException
  {
    try
    {
      return mMapper.getPrimarySPStrategyConfig(serviceProviderName);
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Improper mapping of primary sp selection strategy for service provider " +
        serviceProviderName);
    }
  }

  public NameValuePairs getSecondarySPStrategyConfig (String serviceProviderName)
    throws ConfigurationException
  {
    try
    {
      return mMapper.getSecondarySPStrategyConfig(serviceProviderName);
    }
    catch (MappingException exc)
    {
      throw new ConfigurationException("Improper mapping of secondary sp selection strategy for service provider " +
        serviceProviderName);
    }
  }

  /**
   * Assigned once in the constructor and shared by all lookups and by UpdatableMap's update and
   * remove through getMapper.
   */
  protected ServiceProviderMapper mMapper;
  /**
   * The direction suffixes are appended right after the group name with no separator.
   */
  protected static final String TO_SERVER = "TSQ";
  protected static final String FROM_SERVER = "FSQ";
}
