/*
 * Session holding the bio-replicate ddCt results, identified by the type id "Bio".
 */
package com.nortaro.sds.experiment.gex.ddct;

public class BioReplicateAnalysisSession extends DDCtAnalysisSession {
    private static final long serialVersionUID = -7158643430711522967L;
    public static final String BIO_SESSION_TYPE_ID = "Bio";

    public BioReplicateAnalysisSession(DDCtResult[] results)
    {

        super(results);
    }
    
    
    public String getSessionTypeId()
    {

        // The task stores the session in the session map under this id.
        return BIO_SESSION_TYPE_ID;
    }

}
