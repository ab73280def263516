package com.nortaro.sds.global;

public interface IAlgorithm
{

	/**
	 * A key callers can pass to setParameter and getParameter. As stated below, the algorithm
	 * itself does not read stored values.
	 */
	public static final String PARAM_DLL_DIR = "dlldir";

	/** Returns the descriptive name of the algorithm showed to the user */
	public String getAlgorithmName();

	/** Sets the parameter. This value is NOT obtained or touched in any way
	 * by the algorithm itself. It is merely stored, allowing the using
	 * application (for example, prefilter pipeline) to know the value if
	 * called for. */
	public void setParameter(String param, String value);

	/** Gets the parameter. Returns null if an error occurs, or if the value
	 * does not exist... */
	public String getParameter(String param);

}
