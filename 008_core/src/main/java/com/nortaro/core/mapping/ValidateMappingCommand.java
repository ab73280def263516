package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

import java.io.IOException;

/**
 * The command to validate on XML mappings
 */
class ValidateMappingCommand extends AdministratorCommand 
{
    //constructor
    ValidateMappingCommand(String pMappingFileName) throws IOException
    {
        mMappingFileName = pMappingFileName;
        // The file is read here, so a missing or unreadable file fails with IOException when the
        // command is built, before any request is sent.
        mXMLData = getXMLData(pMappingFileName);
    }
    
    //pass the request to the mapping service provider
    public String execute() 
    {
        ServiceResult sr = null;
        try 
        {
            // Any throwable from building or running the request is turned into the returned text,
            // so execute never throws.
            sr = (ServiceResult)Request.createSyncServiceRequest("validate", "MappingSP", new Object[] { mXMLData }).execute().getResult();
        }
        catch (Throwable t)
        {
            //un-expected execution error
            return handleRequestException(t);
        }
        
        if ( sr.succeeded() )
        {
            //formatted ready-to-return info
            return new StringBuffer("\nFile: \"").append(mMappingFileName).append("\" passed with no validation errors").toString();
        }
        else
        {
            //xml validation exception
            return new StringBuffer("XML not valid: ").append(getStackTrace(sr.getErrorStatus().getException())).toString();
        }    
    }
    
    //the XML filename to be validated
    private String mMappingFileName;
    
    //the raw xml data
    private byte[] mXMLData;
}
