/*
 * Each constructor registers the new object as a JVM shutdown hook; when the runtime shuts down,
 * run passes the normal-exit flag and parameter array to the control object, if one is set.
 */
package com.nortaro.core.util;

public 
class ShutdownMgr extends Thread {

  private IShutdownCtrl 		shutdownCtrl	= null;
  private String[]		shutdownParms	= null;
  private boolean			normalExit		= false;

  
  public ShutdownMgr(){
  	super();
	Runtime.getRuntime().addShutdownHook(this);
  }
  public ShutdownMgr(IShutdownCtrl ctrl) {
  	super();
	shutdownCtrl = ctrl;
	Runtime.getRuntime().addShutdownHook(this);
  }

  
  public ShutdownMgr(IShutdownCtrl ctrl, String[] parms){
  	super();
	shutdownCtrl = ctrl;
	shutdownParms = parms;
	Runtime.getRuntime().addShutdownHook(this);
  }

  public ShutdownMgr setShutdownParms(String[] parms){
  	shutdownParms = parms;
  	return this;
  }
  public ShutdownMgr setShutdownCtrl(IShutdownCtrl ctrl){
	shutdownCtrl = ctrl;
	return this;
  } 
  /**
   * Call this before the program ends on its own so the hook passes true; otherwise the flag stays
   * false.
   */
  public ShutdownMgr setNormalExit(){
	normalExit = true;
	return this;
  }

  public void run() {

    if (Debug.enabled()) Debug.enterMethod();
    if (shutdownCtrl != null)
	 shutdownCtrl.manageShutdown(normalExit, shutdownParms);
   if (Debug.enabled()) Debug.exitMethod();
 }

}
