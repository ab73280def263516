/*
 * A mutable bean holding everything a shopping basket request needs: header values, login data,
 * basket details and the line items. SBRequestXMLUtil reads it through the getters to build the
 * XML request. The request type starts as ShoppingBasket and the version as 1.0, so callers set
 * only what differs.
 */
package com.nortaro.sds.platform.portal.shop.request.bean;

import java.util.List;

/**
 * Represents data of a shopping basket XML document request
 */
public class ShoppingBasketRequest {

    // header
    private String mRequestType = "ShoppingBasket";
    private double mVersion = 1.0;
    private String mRequestID;

    // login data
    private String mUserID;
    private String mPassword;

    // basket details
    private String mBasketDetailsReferenceNumber;
    private String mBasketDetailsName;
    /**
     * Defaults to false, and is always written as the append attribute, since a primitive boolean
     * cannot be absent.
     */
    private boolean mBasketDetailsAppend;

    // line items
    private List<ShopLineItem> shopLineItemList;

    public boolean isBasketDetailsAppend() {
        return mBasketDetailsAppend;
    }

    public void setBasketDetailsAppend(boolean basketDetailsAppend) {
        mBasketDetailsAppend = basketDetailsAppend;
    }

    public String getBasketDetailsName() {
        return mBasketDetailsName;
    }

    public void setBasketDetailsName(String basketDetailsName) {
        mBasketDetailsName = basketDetailsName;
    }

    public String getBasketDetailsReferenceNumber() {
        return mBasketDetailsReferenceNumber;
    }

    public void setBasketDetailsReferenceNumber(String basketDetailsReferenceNumber) {
        mBasketDetailsReferenceNumber = basketDetailsReferenceNumber;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }



    public String getRequestID() {
        return mRequestID;
    }

    public void setRequestID(String requestID) {
        mRequestID = requestID;
    }

    public String getRequestType() {
        return mRequestType;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    public String getUserID() {
        return mUserID;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public double getVersion() {
        return mVersion;
    }

    public void setVersion(double version) {
        mVersion = version;
    }

    /**
     * Returns null when no list was set, and the XML builder then writes no line items.
     */
    public List<ShopLineItem> getShopLineItemList() {
        return shopLineItemList;
    }

    /**
     * Stores the caller's list itself, so later changes to it show up in the next conversion.
     */
    public void setShopLineItemList(List<ShopLineItem> shopLineItemList) {
        this.shopLineItemList = shopLineItemList;
    }
}
