package com.nortaro.core.reqres.service;

import com.nortaro.core.abid.ABID;

/**
 * Declarative service that includes a unique identifier. Useful to group
 * a number of sequential requests together so a server can recognize them as
 * being from the same session. It is the responsibility of the programmer to make sure
 * the requests are on the same queue for sequential responses.
 */
public final class SessionService extends EnhancedService {

  /**
   * Constructor for a session service.
   * @param service the basic declarative service this is based on.
   * @param sessionIdentifier the ID used to group requests.
   * @throws ServiceException
   */
  public SessionService(DeclarativeService service, ABID sessionIdentifier) throws ServiceException {
    super(service);

    // The identifier is kept in two places: as a meta-parameter for getSessionIdentifier and on
    // the wrapped service's configuration.
    setSessionIdentifier(sessionIdentifier);
    // The cast requires the declarative service's configuration to be a
    // DeclarativeServiceConfiguration; this mutates the passed-in service's configuration.
    DeclarativeServiceConfiguration dsc = (DeclarativeServiceConfiguration)service.getServiceConfiguration();
    dsc.setSessionID(sessionIdentifier);
  }

  private void setSessionIdentifier (ABID identifier) throws ServiceException {
    addMetaParam(ServiceConstants.skSessionIdentifier, identifier);
  }

  /**
   * Returns null if the service was created with a null identifier.
   */
  public ABID getSessionIdentifier () throws ServiceException {
    return (ABID) getMetaParam(ServiceConstants.skSessionIdentifier);
  }
}
