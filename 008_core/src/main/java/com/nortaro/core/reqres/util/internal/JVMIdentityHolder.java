package com.nortaro.core.reqres.util.internal;

import com.nortaro.core.abid.ABID;

import java.net.InetAddress;

/**
 * A convenience class for storing the unique JVM identification.
 * Call the <code>instance</code> method to get the one instance in the JVM.
 */
public class  JVMIdentityHolder  {
	/**
	 * This must stay declared above sInstance. Static fields initialize in order, and the
	 * constructor logs with it.
	 */
	protected static final String LOG_NAME = JVMIdentityHolder.class.getName();
	
  /**
   * The singleton instance
   */
  private static final JVMIdentityHolder sInstance = new JVMIdentityHolder();
  
  /**
   * The host name. The default is Unknown, used if the lookup fails.
   * Resolved once in the constructor.
   */
  private String mHostName = "Unknown";

  /**
   * Inaccessible contructor. Use the <code>instance</code> method instead.
   */
  private JVMIdentityHolder() {
	// mJVMID is declared further down, but instance field initializers run before the constructor
	// body, so it is already set here.
	Logger.config(LOG_NAME, "JVMIdentityHolder", "JVM ID = " + mJVMID.toString());
		
    //	try to set the host name
    try {
      // This lookup runs once, at class initialization. A failure only logs a warning and leaves
      // "Unknown", so loading the class does not fail.
      InetAddress addr = InetAddress.getLocalHost();
      String host = addr.getHostName();
      if (host != null) mHostName = host;
      Logger.config(LOG_NAME, "JVMIdentityHolder", "Host Name = " + mHostName);
    } catch (Throwable th) {
      Logger.warning(LOG_NAME, "JVMIdentityHolder", "Error getting the host name", th);
    }
  }


  /**
   * The one and only
   * @return The Singleton instance of JVMIdentityHolder
   */
  public static JVMIdentityHolder instance () {
    // The instance is created during class initialization, which the JVM does once, so no locking
    // is needed here.
    return sInstance;
  }

  /**
   * The unique JVM identifier
   */
  private final ABID mJVMID = ABID.getOneUniqueID();
  
  
  /**
   * The one and only JVM id
   * @return The ABID that holds this
   */
  public ABID getJVMID () {
    return mJVMID;
  }

  
  /**
   * Returns the host name
   * @return The name of this host
   */
  public String getHostName() {
    return mHostName;
  }
}
