/*
 * Adds one server to the federation. The constructor packs the command-line values into a
 * FederatedServer. execute then passes that object as the only argument of an "addServer" call to
 * "FederateSP" and turns the Boolean answer into a message.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.federate.FederatedServer;
import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.SyncService;

class FederateServerCommand extends AdministratorCommand {
	
	protected FederatedServer mServer;

    /**
     * The ports stay strings exactly as given. Boolean.valueOf is true only for "true" in any
     * letter case, so "yes" or "1" as the last argument gives false.
     */
    FederateServerCommand(String pHostName, String pJMSPortNumber,
						  String pJNDIPortNumber, String pTCFName, String pQCFName,
						  String pIsRR11Server) {
		mServer = new FederatedServer(pHostName, pJMSPortNumber,
									  pJNDIPortNumber, pTCFName, pQCFName,
									  Boolean.valueOf(pIsRR11Server).booleanValue());
    }

    @Override
	public String execute() {
        ServiceResult result = null;
		try {
			// The FederatedServer object is passed as the single service argument inside a
			// directly built Request.
			SyncService svc = new SyncService("addServer", "FederateSP", new Object[] { mServer });
			result = (ServiceResult)(new Request(svc)).execute().getResult();
		} catch (Throwable th) {
            return handleRequestException(th);
        }
        if (result.succeeded()) {
			// A true answer means the server was added. False means it was already federated,
			// which is reported as an error without a stack trace.
			boolean returned = ((Boolean) result.getContents()).booleanValue();
			if (returned) {
				return "Server at " + mServer.toString() + " has been federated";
			} else {
				return "Error - Server at " + mServer.toString() + " is already federated";
			}
        } else {
            return "Failure - Could not federate server:\n" + getStackTrace(result.getErrorStatus().getException());
        }
    }
}
