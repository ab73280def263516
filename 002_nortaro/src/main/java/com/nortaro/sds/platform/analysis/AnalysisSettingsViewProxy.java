/*
 * Presents a name-keyed setting map as an implementation of a settings interface, using a JDK
 * dynamic proxy. Calls to getX, isX and setX read or write the entry named X in the one
 * ISettingMap the handler holds, so the proxy and the map stay in step. getSettingMap recovers
 * that map from such a proxy or from a DDCtAnalysisSettings.
 */
package com.nortaro.sds.platform.analysis;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class AnalysisSettingsViewProxy implements InvocationHandler, Serializable {
	
	/**
	 * These are fallbacks for unset settings whose getter returns a primitive, since the proxy
	 * cannot hand back null for a primitive return type; an unset int getter yields 0.
	 */
	private static final Map<Class, Object> sDefaultPrimitiveValues = new HashMap<Class, Object>();
	static {
		sDefaultPrimitiveValues.put(int.class, new Integer(0));
		sDefaultPrimitiveValues.put(boolean.class, Boolean.FALSE);
		sDefaultPrimitiveValues.put(long.class, new Long(0));
		sDefaultPrimitiveValues.put(byte.class, new Byte((byte)0));
		sDefaultPrimitiveValues.put(char.class, new Character((char)0));
		sDefaultPrimitiveValues.put(float.class, new Float(0));
		sDefaultPrimitiveValues.put(double.class, new Double(0));
	}
	
	static final String OBJECT_NAME = "ObjectName";
	
	private ISettingMap mSettings;

	public static IAnalysisSettings newInstance(ISettingMap settings) {
		if (!settings.getType().isInterface()) {
			throw new IllegalArgumentException("Setting type class must be of interface: " + settings.getType().getName());
		}

		return (IAnalysisSettings) Proxy.newProxyInstance(settings.getType().getClassLoader(), new Class[]{settings.getType()}, new AnalysisSettingsViewProxy(settings));
	}
	
	/**
	 * Retrieves the settings represented by the specified settings object if
	 * the settings object is represented by a proxy or is a DDCtAnalysisSettings.
	 * 
	 * @param settings the settings object to retrieve the settings map from
	 * @return the map of settings represented by the specified settings object
	 * @throws IllegalArgumentException if the settings object is neither represented
	 *         by a proxy nor a DDCtAnalysisSettings
	 */
	public static ISettingMap getSettingMap(IAnalysisSettings settings) {
		// A proxy qualifies only if its handler is this class; any other proxy falls through to
		// the remaining checks.
		if (settings instanceof Proxy) {
			InvocationHandler handler = Proxy.getInvocationHandler(settings);
			if (handler instanceof AnalysisSettingsViewProxy) {
				return ((AnalysisSettingsViewProxy)handler).getAnalysisSettings();
			}
		}
		if (settings instanceof DDCtAnalysisSettings) {
			return ((DDCtAnalysisSettings)settings).getSettingMap();
		}
		throw new IllegalArgumentException("settings's type is wrong: " + settings.getClass().getName());
	}

	public AnalysisSettingsViewProxy(ISettingMap settings) {
		mSettings = settings;
	}

	public ISettingMap getAnalysisSettings() {
		return mSettings;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object result = null;
		String methodName = method.getName();
		if (methodName.startsWith("get")) {
			// The key is the text after the prefix, so getCalibrator reads the entry named
			// Calibrator.
			String name = methodName.substring(methodName.indexOf("get") + 3);
			result = mSettings.getSettingValue(name);
			if (result == null) {
				// Non-primitive return types are absent from the table, so their unset getters
				// return null.
				result = sDefaultPrimitiveValues.get(method.getReturnType());
			}
		} else if (methodName.startsWith("set")) {
			String name = methodName.substring(methodName.indexOf("set") + 3);
			mSettings.setSettingValue(name, args[0]);
		} else if (methodName.startsWith("is")) { // boolean
			String name = methodName.substring(methodName.indexOf("is") + 2);
			result = mSettings.getSettingValue(name);
			if (result == null) {
				result = sDefaultPrimitiveValues.get(method.getReturnType());
			}
		} else if (methodName.equals("equals")) {
			// This is an identity test: a proxy equals only itself, never another proxy over the
			// same map.
			result = Boolean.valueOf(args != null && args.length > 0 && proxy == args[0]);
		} else if (methodName.equals("toString")) {
			// toString shows the ObjectName setting instead of a class name and hash.
			result = mSettings.getSettingValue(OBJECT_NAME);
		} else {
			// Every other method, hashCode included, is rejected here.
			throw new IllegalArgumentException("method not implemented: " + method.getName());
		}
		return result;
	}

}
