package com.nortaro.core.reqres.result;

/**
 * Interface that defines the listeners for service results
 */
public interface IResultListener {
	public void onResult(ServiceResult result);
}
