/*
 * Returns every mapping of one type as a single string. It works like DumpNamesCommand but asks
 * for the plural service: the suffix plus 's' forms the name, a request with no arguments goes to
 * "MappingSP", and the String contents are returned.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

/**
 * An AdministratorCommand that shows all mappings.
**/
class DumpRepositoryCommand extends AdministratorCommand {

    private final String mMappingType;

    DumpRepositoryCommand(String mappingType) {
        mMappingType = mappingType;
    }

    @Override
	public String execute() {
        ServiceResult result = null;
		String serviceName = null;
		try {
			// Appending the char 's' pluralises the suffix, so "instance-map" gives
			// "showAllInstanceMaps".
			serviceName = "showAll" + Administrator.getSuffix(mMappingType) + 's';
		} catch (IllegalArgumentException iae) {
			return iae.getMessage();
		}
        try {
            result = (ServiceResult) Request.createSyncServiceRequest
                (serviceName, "MappingSP", new String[0]).execute().getResult();
        } catch (Throwable th) {
            return handleRequestException(th);
        }
        // Success returns the contents cast to String; a reported failure prints the error
        // status's exception trace.
        if (result.succeeded()) {
            return (String) result.getContents();
        } else {
            return "Could not show mappings:\n" + getStackTrace(result.getErrorStatus().getException());
        }
    }
}
