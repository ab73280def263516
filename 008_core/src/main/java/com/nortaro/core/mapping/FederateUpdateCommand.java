/*
 * Refreshes the federation and reports what changed. An "updateServers" call to "FederateSP" with
 * no arguments returns a List, whose first element is read as the set of removed servers and whose
 * second is read as the set of added servers, and both sets are printed.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;
import com.nortaro.core.reqres.service.SyncService;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * An AdministratorCommand that updates RRServices mappings with other servers in an RRService network.
**/
class FederateUpdateCommand extends AdministratorCommand {

    @Override
	public String execute() {
        ServiceResult result = null;
		try {
			SyncService svc = new SyncService("updateServers", "FederateSP", new Object[0]);
			result = (ServiceResult)(new Request(svc)).execute().getResult();
		} catch (Throwable th) {
            return handleRequestException(th);
        }
        if (result.succeeded()) {
			String ret = "";
			// The list has to hold at least two sets in this order; with fewer elements,
			// Iterator.next throws NoSuchElementException.
			List updates = (List) result.getContents();
			Iterator itr = updates.iterator();
			Set removed = (Set)itr.next();
			Set added = (Set)itr.next();
			// When nothing was removed and nothing was added, a fixed message replaces the report.
			if (removed.size() == 0 && added.size() == 0) {
				return "The set of federated servers is current";
			}
			// Each heading appears only when its set is non-empty, and each server is printed by
			// toString on its own line. For example, one removed server S and none added gives
			// "\nServers Removed:\n\nS\n".
			if (removed.size() > 0) {
				ret = ret + "\nServers Removed:\n\n";
			}
			itr = removed.iterator();
			while (itr.hasNext()) {
				ret = ret + itr.next().toString() + '\n';
			}
			if (added.size() > 0) {
				ret = ret + "\nServers Added:\n\n";
			}
			itr = added.iterator();
			while (itr.hasNext()) {
				ret = ret + itr.next().toString() + '\n';
			}
			return ret;
        } else {
            return "Failure - Could not update server federations:\n" + getStackTrace(result.getErrorStatus().getException());
        }
    }
}
