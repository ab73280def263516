package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

import java.io.IOException;

/**
 * This Administrator command stores the specified mapping,
 * replacing an existing mapping if one exists. 
 * 
 *
 */
class ReplaceMappingCommand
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
   * @param mappingFileName - the path/filename containing the mapping
   */
  
  ReplaceMappingCommand(String mappingType, String mappingFileName) throws IOException {
    mMappingFileName = mappingFileName;
    mMappingType = mappingType;
    // The file is read here, so an unreadable file fails at construction with IOException instead
    // of in execute().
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
      // An unknown mapping type makes getSuffix throw, and its message is returned without sending
      // a request. The XML bytes are the single request argument.
      scn = "replace" + Administrator.getSuffix(mMappingType);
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
      return "\nFile: \"" + mMappingFileName + "\" replaced";
    } else {
      return "XML not replaced: " + getStackTrace(result.getErrorStatus().getException());
    }
  }

}
