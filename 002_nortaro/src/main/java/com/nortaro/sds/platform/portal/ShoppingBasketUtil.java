/*
 * Builds one shopping-basket request, posts it as XML to the portal URL and parses the reply.
 * After construction, appendBasket must come before prepareBasket, because prepareBasket reads the
 * flag at that moment. prepareBasket also hands the request the line-item list that addLineItem
 * fills. submit stamps a fresh request ID, and it returns null when posting fails, when parsing
 * fails, or when the reply carries a different ID.
 */
package com.nortaro.sds.platform.portal;

import com.nortaro.sds.platform.portal.shop.request.SBRequestXMLUtil;
import com.nortaro.sds.platform.portal.shop.request.bean.ShopLineItem;
import com.nortaro.sds.platform.portal.shop.request.bean.ShoppingBasketRequest;
import com.nortaro.sds.platform.portal.shop.response.SBResponseXMLUtil;
import com.nortaro.sds.platform.portal.shop.response.ShoppingBasketResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class ShoppingBasketUtil {
    private static final Logger LOGGER = Logger.getLogger(ShoppingBasketUtil.class);

    private final static String CONTENT_TYPE = "text/xml";
	private String mURL;
	private ShoppingBasketRequest mShopRequest;
    private boolean mAppendBasket = false;
    private List<ShopLineItem> shopLineItemList;
    
    public ShoppingBasketUtil(){
    	init();
    }
    
    public void appendBasket(boolean appendBasket){
    	this.mAppendBasket = appendBasket;
    }
    
    private void init(){
    	mURL = PortalUtil.getInstance().getURLForPortalConnection();  
    	mShopRequest = new ShoppingBasketRequest();
    	mShopRequest.setRequestType("ShoppingBasket");
    	mShopRequest.setVersion(1.0);
    	shopLineItemList = new ArrayList<ShopLineItem>();
    }
    
    public void prepareBasket(String basketName, String userId, String password){
    	mShopRequest.setUserID(userId);
    	mShopRequest.setPassword(password);
    	mShopRequest.setBasketDetailsName(basketName);
    	mShopRequest.setBasketDetailsAppend(mAppendBasket);
    	mShopRequest.setShopLineItemList(shopLineItemList);
    }
    
    public void addLineItem(String productId, int quantity){
    	ShopLineItem shopLineItem = new ShopLineItem();
    	shopLineItem.setProductid(productId);
    	shopLineItem.setQuantity(quantity);
    	shopLineItemList.add(shopLineItem);
    	// The id is the position that indexOf reports right after the add, so the first item added
    	// gets 0.
    	shopLineItem.setId(shopLineItemList.indexOf(shopLineItem));
    }
    
	public ShoppingBasketResponse submit() {
        ShoppingBasketResponse sbResponse = null;
        // The text form of the current time becomes the ID that the reply must echo back, and it
        // is checked below.
        mShopRequest.setRequestID(new Date().toString());
        String requestStr = SBRequestXMLUtil.getInstance().writeToString(mShopRequest);
        PostXML postxml = new PostXML();
        try {
        	String result = postxml.postXMLToStream(mURL, requestStr, CONTENT_TYPE);
        	sbResponse = SBResponseXMLUtil.getInstance().readFromString(result);
        	// A reply that answers another request is discarded, so the caller sees the same null
        	// as on failure.
        	if (sbResponse != null && !sbResponse.getRequestID().equals(mShopRequest.getRequestID())){
        		LOGGER.debug("Mismatched request ID : " + mShopRequest.getRequestID() + " and response ID: " + sbResponse.getRequestID());
        		sbResponse = null;	
        	}
    	} catch (IOException ioe) {
    		LOGGER.debug("IOException when post to portal server: " + ioe);
    	} catch (Throwable th){
    	    LOGGER.error("Failure when submitting shopping basket to portal server", th);
    	}   	
    	return sbResponse;    	
	}
}
