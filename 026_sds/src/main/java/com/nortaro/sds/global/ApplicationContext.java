/*
 * Holds process-wide settings in static fields: the application name, the local host name, the
 * main window, an offline flag and a key-value property map. The host name is looked up once, when
 * the class loads. Callers set every other value, and it is read back unchanged.
 */
package com.nortaro.sds.global;

import java.awt.Frame;
import java.awt.Window;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Maintains global application context.
 */
public class ApplicationContext
{
	private static final String UNKNOWN = "UNKNOWN";

	private static String sAppName = UNKNOWN;
	private static String sHostName;
	private static Window sWindow;
	/**
	 * A Hashtable throws NullPointerException for a null key or value. setProperty returns the
	 * value previously stored under the key, or null if there was none.
	 */
	private static Map sProps = new Hashtable();
	private static boolean mIsOfflineSupported = false;

	/**
	 * Both an unknown host and a SecurityException leave the name as UNKNOWN, so getHostName never
	 * returns null.
	 */
	static
	{
		try
		{
			sHostName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e)
		{
			sHostName = UNKNOWN;
		}
		catch (SecurityException e)
		{
			sHostName = UNKNOWN;
		}
	}

	// prevent instantiations
	private ApplicationContext() {}

	public static void setAppName(String appName)
	{
		sAppName = appName;
	}

	public static String getAppName()
	{
		return sAppName;
	}

	public static String getHostName()
	{
		return sHostName;
	}

	/**
	 * A registered window must be a Frame, because it is cast without a check. With no window
	 * registered, each call builds a new frame that carries the icon and is not stored in sWindow.
	 * The image path is resolved through the system class loader.
	 */
	public static Frame createFrame(String imageFile)
	{
		Frame frame = (Frame)getWindow();
		if (frame == null) {
			// create dummy icon-holding frame...
			ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(imageFile));
			frame = new Frame();
			frame.setIconImage(icon.getImage());
		}
		return frame;
	}

	public static Window getWindow()
	{
		return sWindow;
	}

	public static void setWindow(Window window)
	{
		sWindow = window;
	}

	public static boolean isOfflineSupported()
	{
		return mIsOfflineSupported;
	}

	public static void setOfflineSupported(boolean offflineSupported)
	{
		mIsOfflineSupported = offflineSupported;
	}

	public static Object setProperty(String key, Object value)
	{
		return sProps.put(key, value);
	}

	public static Object getProperty(String key)
	{
		return sProps.get(key);
	}
}
