/*
 * Lists the names of all mappings of one type. The type's suffix forms a "showAll…Names" service
 * name, a request with no arguments goes to "MappingSP", and the String contents are returned as
 * they are.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

/**
 * An AdministratorCommand that shows all mapping names.
**/
class DumpNamesCommand extends AdministratorCommand {

    private final String mMappingType;

    DumpNamesCommand(String mappingType) {
        mMappingType = mappingType;
    }

    @Override
	public String execute() {
        ServiceResult result = null;
		String serviceName = null;
		try {
			// For example, "logical-topic" gives "showAllLogicalTopicNames"; an unknown type
			// returns getSuffix's message instead.
			serviceName = "showAll" + Administrator.getSuffix(mMappingType) + "Names";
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
        // status's exception trace after a heading.
        if (result.succeeded()) {
            return (String) result.getContents();
        } else {
            return "Could not show mapping names:\n" + getStackTrace(result.getErrorStatus().getException());
        }
    }
}
