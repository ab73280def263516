/*
 * A plain bean for one basket line (id, product id and quantity), each stored as given;
 * SBRequestXMLUtil turns each one into a LineItem, widening the ints to BigInteger.
 */
package com.nortaro.sds.platform.portal.shop.request.bean;

/**
 * Represents line item data of a shopping basket XML document request
 */
public class ShopLineItem {

    private int mId;
    private String mProductid;
    private int mQuantity;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getProductid() {
        return mProductid;
    }

    public void setProductid(String productid) {
        mProductid = productid;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }
}
