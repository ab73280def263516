package com.nortaro.core.esig;

import com.nortaro.core.proxy.ProxyFactory;

/**
 * Implements ESigFactory interface and creates ESigSP object using ProxyFactory.
 */
public class ESigSPFactory implements ESigFactory
{
    /**
     * an object of ESigFactory to hold the logic that this factory keeps track 
     * of in order to determine whether to create a new local ESigSP or just return 
     * an already created one.
     */  
    public static ESigFactory sESigFac = null;
    
    /**
     * a local ESigSP object created and returned to its caller. 
     */
    private ESigSP mESigSP = null;
    
    /**
     * a local ActionGroupESigInfoSP object created and returned to its caller. 
     */
    private ActionGroupESigInfoSP mActionGroupESigInfoSP = null;

    /**
     * constructor to inititalize sESigFac object.
     */   
    public ESigSPFactory()
    {
        synchronized(ESigSPFactory.class)
        {
        //if first time for sESigFac
        if(sESigFac == null)
        {
            // The first instance stores itself in the static field and fetches both proxies from
            // ProxyFactory, so it becomes the source for every later instance.
            //create a new object of ActionGroupESigInfoSP
            mActionGroupESigInfoSP = (ActionGroupESigInfoSP)ProxyFactory.instance().getSyncSPProxy("ActionGroupESigInfoSP");
            mESigSP = (ESigSP)ProxyFactory.instance().getSyncSPProxy("ESigSP");
            sESigFac = this;
        }
        //sESigFac has already been created
        else
        {
            // Later instances reuse the proxies held by the first instance instead of asking
            // ProxyFactory again, so all factories share one pair.
            mActionGroupESigInfoSP = sESigFac.getActionGroupESigInfoSP();
            mESigSP = sESigFac.getESigSP();
        }
        }
    }

    /**
     * method to get local ActionGroupESigInfoSP.
     */   
    public ActionGroupESigInfoSP getActionGroupESigInfoSP()
    {
        return mActionGroupESigInfoSP;
    }
    
    /**
     * method to get local ESigSP.
     */   
    public ESigSP getESigSP()
    {
        return mESigSP;
    }
}
