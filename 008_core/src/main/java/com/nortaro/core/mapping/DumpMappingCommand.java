/*
 * Fetches a single mapping by name and returns it as text. The mapping type becomes a service
 * name, the key is sent as the only argument of a request to "MappingSP", and the result is turned
 * into a message.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

/**
 * An AdministratorCommand that shows a mapping given a mapping name.
**/
class DumpMappingCommand extends AdministratorCommand {

    private final String mKey;
    private final String mMappingType;

    DumpMappingCommand(String mappingType, String key) {
        mMappingType = mappingType;
        mKey = key;
    }

    @Override
	public String execute() {
        ServiceResult result = null;
		String serviceName = null;
		try {
			// For example, "service-provider" gives "showServiceProvider"; an unknown type returns
			// getSuffix's message without sending any request.
			serviceName = "show" + Administrator.getSuffix(mMappingType);
		} catch (IllegalArgumentException iae) {
			return iae.getMessage();
		}
        try {
            result = (ServiceResult) Request.createSyncServiceRequest
                (serviceName, "MappingSP", new String[] { mKey }).execute().getResult();
        } catch (Throwable th) {
            return handleRequestException(th);
        }
        // Success with null contents means nothing is stored under the key; otherwise the bytes
        // are decoded with the platform default charset.
        if (result.succeeded()) {
            byte[] returned = (byte[]) result.getContents();
			if (returned == null) {
				return "No mapping for " + mKey + " found";
			} else {
				return new String(returned);
			}
        } else {
            // A failure reported inside the result, rather than thrown, prints the error status's
            // exception trace after the key.
            return "Could not show mapping for " + mKey + ":\n" + getStackTrace(result.getErrorStatus().getException());
        }
    }
}
