/*
 * Holds an order as a shopping basket name, a list of line items, a URL and two flags, one for
 * whether the order is new and one for whether a text field changed it. The accessors store and
 * return the values without checking them.
 */
package com.nortaro.sds.platform.experiment;

import java.util.List;

public class PurchaseOrder
{
	
	public boolean isChangedByTextField() {
		return mChangedByTextField;
	}

	public void setChangedByTextField(boolean changedByTextField) {
		this.mChangedByTextField = changedByTextField;
	}
	
	
	private String mShoppingBasketName;
	private List<LineItem> mLineItemList;
	private String mUrl;
	/**
	 * A newly created order counts as new until setNew(false) is called.
	 */
	private boolean mIsNew = true;
	private boolean mChangedByTextField;
	
	public String getUrl()
	{
		return mUrl;
	}
	
	public void setUrl(String url)
	{
		this.mUrl = url;
	}
	
	public String getShoppingBasketName()
	{
		return mShoppingBasketName;
	}
	
	public void setShoppingBasketName(String shoppingBasketName)
	{
		this.mShoppingBasketName = shoppingBasketName;
	}

	public List<LineItem> getLineItemList()
	{
		return mLineItemList;
	}
	
	public void setLineItemList(List<LineItem> lineItemList)
	{
		// Keeps the caller's list object itself, so later changes to that list show up here.
		this.mLineItemList = lineItemList;
	}
	
	public boolean isNew()
	{
		return mIsNew;
	}
	
	public void setNew(boolean isNew)
	{
		this.mIsNew = isNew;
	}

}
