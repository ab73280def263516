/*
 * Callback interface that is handed a list of OrderMaterial search results.
 */
package com.nortaro.sds.platform.experiment;

import java.util.List;

public interface IMaterialSearchCallBack {

	public void callBack(List<OrderMaterial> results);
}
