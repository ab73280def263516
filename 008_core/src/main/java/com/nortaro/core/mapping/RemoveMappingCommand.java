package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.Request;
import com.nortaro.core.reqres.result.ServiceResult;

/**
 * This Administrator command removes the specified mapping.
 * 
 *
 */
class RemoveMappingCommand
  extends AdministratorCommand
{

  private final String mMappingType;
  private final String mKey;
  
  /**
   * Constructor of the command, specifies the mapping to remove. 
   * 
   * @param mappingType - the type of mapping
   * @param key - the unique identifier of the mapping to remove
   */
  
  RemoveMappingCommand(String mappingType, String key) {
    mMappingType = mappingType;
    mKey = key;
  }
  
  /* (non-Javadoc)
   * @see com.nortaro.core.mapping.AdministratorCommand#execute()
   */
  @Override
  public String execute() {
    // The service name is the verb followed by the type's suffix. An unknown type makes getSuffix
    // throw, and that message becomes the command output without any request being sent.
    String scn = null;
    ServiceResult result = null;
    
    try {
      scn = "remove" + Administrator.getSuffix(mMappingType);
    }
    catch (IllegalArgumentException iae) {
      return iae.getMessage();
    }

    try {
      // The key is sent as the only argument. A failed result reports the stack trace of the
      // remote exception.
      Request request = Request.createSyncServiceRequest(scn, 
                                                         "MappingSP",
                                                         new String[] { mKey });

      result = (ServiceResult)request.execute().getResult();
    }
    catch (Throwable th) {
      return handleRequestException(th);
    }
    
    if (result.succeeded()) {
      return "\nMapping for \"" + mKey + "\" has been successfully removed.";
    } else {
      return mKey + " not removed: " + getStackTrace(result.getErrorStatus().getException());
    }
  }

}
