/*
 * Holds a parsed shop basket response: header status, basket details and per-line results, plus
 * code constants callers compare against; getBasketURL alone alters its stored value, appending a
 * CID parameter.
 */
package com.nortaro.sds.platform.portal.shop.response;

import java.util.List;

public class ShoppingBasketResponse {
	
	/**
	 * SBResponseXMLUtil compares a response's type with this, ignoring case, before building an
	 * instance.
	 */
	public static final String RESPONSE_TYPE = "ShoppingBasket";
	public static final String VERSION_NUMBER = "1.0";

	// Overall Response Status Code
	private String mStatusCode;
	private String mStatusDetail;
	private String mRequestID;
	
	// basket status and information
	private String mBasketName;
	private String mBasketStatus;
	private String mBasketURL;
	/**
	 * Returned unchanged by its getter, unlike mBasketURL.
	 */
	private String mBasketURLEncoded;
	
	// each line item status
	private List<LineItemStatus> mLineItems;

	// Response Status indicate
	public static final String RESPONSE_SUCCESS = "100";
	/**
	 * Compared as text with getStatusCode, which holds the decimal form of the header code, e.g.
	 * "503".
	 */
	public static final String RESPONSE_LOGIN_ERROR = "503";
	public static final String RESPONSE_BASKET_EXIST = "300";
	public static final String RESPONSE_BASKET_NAME_ERROR = "301";
	
	/**
	 * An int, matching LineItemStatus.getCode rather than the string header codes.
	 */
	public static final int RESPONSE_EACH_ITEM_SUCCESS = 101;
	
	public ShoppingBasketResponse() {
	}

	public String getBasketName() {
		return mBasketName;
	}

	public void setBasketName(String basketName) {
		this.mBasketName = basketName;
	}

	public String getBasketStatus() {
		return mBasketStatus;
	}

	public void setBasketStatus(String basketStatus) {
		this.mBasketStatus = basketStatus;
	}

	public String getBasketURL(){
		// Appends a fixed CID parameter, so "...?b=1" becomes "...?b=1&CID=AI_STEPONE" and "..."
		// becomes "...?CID=AI_STEPONE". Without a URL it is null. The encoded URL is returned unchanged.
		if (mBasketURL == null) {
			return null;
		}
		return mBasketURL + (mBasketURL.indexOf('?') < 0 ? "?" : "&") + "CID=AI_STEPONE";
	}

	public void setBasketURL(String basketURL) {
		this.mBasketURL = basketURL;
	}

	public String getBasketURLEncoded() {
		return mBasketURLEncoded;
	}

	public void setBasketURLEncoded(String basketURLEncoded) {
		this.mBasketURLEncoded = basketURLEncoded;
	}

	public List<LineItemStatus> getLineItems() {
		return mLineItems;
	}

	public void setLineItems(List<LineItemStatus> lineItemStatus) {
		// Stores the given list itself, not a copy, and getLineItems returns that same list, so
		// changes through either are shared.
		this.mLineItems = lineItemStatus;
	}

	public String getRequestID() {
		return mRequestID;
	}

	public void setRequestID(String requestID) {
		this.mRequestID = requestID;
	}

	public String getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(String statusCode) {
		this.mStatusCode = statusCode;
	}

	public String getStatusDetail() {
		return mStatusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.mStatusDetail = statusDetail;
	}

}
