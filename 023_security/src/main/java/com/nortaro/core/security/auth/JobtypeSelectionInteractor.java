package com.nortaro.core.security.auth;

import com.nortaro.core.security.JobType;

/**
   Lets the user select one of the given job types.
*/
public interface JobtypeSelectionInteractor {

    JobType getSelectedJobtype(JobType [] jtypes);

}
