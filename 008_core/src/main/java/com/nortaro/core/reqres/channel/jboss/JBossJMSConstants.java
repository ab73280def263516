package com.nortaro.core.reqres.channel.jboss;

/**
 * 
 * TYPE:
 * 
 * Constants class
 * 
 * DESCRIPTION:
 * 
 * Holds constants for JBoss JMS provider.
 */

class JBossJMSConstants
{
  //-----------------------------------------------------------------------------
  // Constants
  //-----------------------------------------------------------------------------
  
  public static final String QUEUE_CONTEXT_NAME = "queue";
  
  /**
   * Destinations are looked up under these JNDI subcontexts, e.g. topic "T" as "topic/T".
   */
  public static final String TOPIC_CONTEXT_NAME = "topic";

}
