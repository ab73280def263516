/*
 * Callback interface that is handed a single PurchaseOrder.
 */
package com.nortaro.sds.platform.experiment;

public interface IMaterialCallBack {

	public void callBack(PurchaseOrder purchaseOrder);
}
