/*
 * Base for service specifications: each instance gets a unique ABID at construction, holds named
 * meta-parameters, and offers hook methods that subclasses override before sending and around
 * result handling. Settings come from the package-private getServiceConfiguration, which
 * getServiceProperties consults, returning null when there is no configuration.
 */
package com.nortaro.core.reqres.service;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.result.Result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;

/**
 * Base class for service specifications. See {@link DeclarativeService} and {@link SubscribeService} for details.
 *
 */
public abstract class Service implements Serializable {
  private static final long serialVersionUID = -1551143040006860119L;

  /**
   * Field initializers run before this body, so mId, declared below, is already assigned when
   * checked here; a null from ABID.getOneUniqueID aborts construction.
   */
  protected Service() throws ServiceException {
    if (mId == null) {
      throw new ServiceException("Could not generate ID for service");
    }
  }

  private final ABID mId = ABID.getOneUniqueID();
  private final HashMap mMetaParams = new HashMap();

  public ABID getIdentifier() {
    return mId;
  }

  /**
   * A result belongs to this service when its identifier equals the one generated at construction.
   */
  public boolean isMyResult(Result result) {
    return getIdentifier().equals(result.getIdentifier());
  }

  public void preProcess() {
    // Allows subclasses to preprocess the input data before it is sent
  }

  public void postProcessSetup (Result result) {
  }

  public void postProcess (Result result) {
    // Allows subclasses to postprocess the results of the service after it is executed
  }

  public Service getContainedService () {
    return this;
  }

  abstract ServiceConfiguration getServiceConfiguration();

  /**
   * A later put under the same name replaces the earlier value, and null values are accepted.
   */
  public void addMetaParam(String name, Object value) throws ServiceException {
    if (null == name || name.length() == 0) {
      throw new ServiceException("Attempt to add meta-parameter without name");
    }
    mMetaParams.put(name, value);
  }

  public Object getMetaParam(String name) throws ServiceException {
    if (null == name || name.length() == 0) {
      throw new ServiceException("Attempt to get meta-parameter without name");
    }
    return mMetaParams.get(name);
  }

  public Properties getServiceProperties (RoutingIndicator pRI) {
    Properties lProperties = null;
    final ServiceConfiguration lSC = getServiceConfiguration();

    if (null != lSC) {
      lProperties = lSC.getServiceProperties(pRI);
    }

    return lProperties;
  }

  abstract ExecutionState getExecutionState();
}
