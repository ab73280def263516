package com.nortaro.core.mapping;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.SyncService;

/**
 * This Administrator command removes the specified server from
 * the federation of servers.  
 * 
 *
 */
class UnFederateServerCommand
  extends AdministratorCommand
{

  protected FederatedServer mServer;
  
  /**
   * Constructor - specifies the hostname, JMS port, and JNDI port
   * of the server which will be removed from the federation of 
   * servers
   * 
   * @param pHostName the only required parameter
   * @param pJMSPortNumber the optional JMS port number
   * @param pJNDIPortNumber the optional JNDI port number
   */
  
  UnFederateServerCommand(String pHostName, String pJMSPortNumber, String pJNDIPortNumber) {
    // The server is identified by host name plus optional ports; the last two FederatedServer
    // arguments are always null here.
    mServer = new FederatedServer(pHostName, pJMSPortNumber, pJNDIPortNumber, null, null);
  }
  
  /* (non-Javadoc)
   * @see com.nortaro.core.mapping.AdministratorCommand#execute()
   */
  @Override
  public String execute() {
    ServiceResult result = null;
    
    try {
      SyncService svc = new SyncService("removeServer", "FederateSP", new Object[] { mServer });

      Request request = new Request(svc);

      result = (ServiceResult)request.execute().getResult();
    }
    catch (Throwable th) {
      return handleRequestException(th);
    }
    
    // Two outcomes are kept apart: a successful call whose Boolean content is false means the
    // server was not federated, while an unsuccessful result means the request itself failed and
    // shows the remote stack trace.
    if (result.succeeded()) {
      boolean returned = ((Boolean)result.getContents()).booleanValue();

      if (returned) {
        return "Server at " + mServer.toString() + " has been removed from the federation";
      } else {
        return "Error - Server at " + mServer.toString() + " is not federated";
      }
    } else {
      return "Failure - Could not remove server from the federations:\n" + 
             getStackTrace(result.getErrorStatus().getException());
    }
  }

}
