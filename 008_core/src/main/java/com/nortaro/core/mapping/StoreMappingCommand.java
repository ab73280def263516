package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

import java.io.IOException;

/**
 * This Administrator command stores the specified mapping.
 * 
 *
 */
class StoreMappingCommand
  extends AdministratorCommand
{

  private String mMappingFileName;
  private byte[] mXMLData;
  private final String mMappingType;
  
  /**
   * Constructor of the command, specifies the file containing the 
   * mapping to store. 
   * 
   * @param mappingType - the type of mapping
   * @param mappingFileName - the path/filename contain the mapping
   */
  
  StoreMappingCommand(String mappingType, String mappingFileName) throws IOException {
    mMappingFileName = mappingFileName;
    mMappingType = mappingType;
    // The file is read at construction, so an unreadable file surfaces as IOException before
    // execute().
    mXMLData = getXMLData(mappingFileName);
  }
  
  /* (non-Javadoc)
   * @see com.nortaro.core.mapping.AdministratorCommand#execute()
   */
  @Override
  public String execute() {
    String scn = null;
    ServiceResult result = null;
    
    try {
      // An unknown type returns the getSuffix message without contacting the provider. On failure,
      // the output includes the file name and the remote stack trace.
      scn = "store" + Administrator.getSuffix(mMappingType);
    }
    catch (IllegalArgumentException iae) {
      return iae.getMessage();
    }

    try {
      Request request = Request.createSyncServiceRequest(scn, 
                                                         "MappingSP",
                                                         new Object[] { mXMLData });

      result = (ServiceResult)request.execute().getResult();
    }
    catch (Throwable th) {
      return handleRequestException(th);
    }
    
    if (result.succeeded()) {
      return "\nFile: \"" + mMappingFileName + "\" stored";
    } else {
      return "\nFile: \"" + mMappingFileName + "\" not stored:\n" + 
             getStackTrace(result.getErrorStatus().getException());
    }
  }

}
