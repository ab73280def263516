/*
 * Turns a ShoppingBasketRequest bean into a PortalRequest tree of JAXB objects and marshals it as
 * indented XML, either to an OutputStream or to a String. Both writers call toXML, which copies
 * the header, login, basket and line item data into objects from ObjectFactory and nests them as
 * PortalRequest, RequestDetail and OrderRequestData. One instance is kept in a static field and
 * handed out by getInstance, and each write creates its own Marshaller from the inherited jc.
 */
package com.nortaro.sds.platform.portal.shop.request;

import com.nortaro.sds.platform.portal.shop.request.bean.ShopLineItem;
import com.nortaro.sds.platform.portal.shop.request.bean.ShoppingBasketRequest;
import com.nortaro.sds.platform.portal.shop.request.xml.BasketDetails;
import com.nortaro.sds.platform.portal.shop.request.xml.LineItem;
import com.nortaro.sds.platform.portal.shop.request.xml.LoginData;
import com.nortaro.sds.platform.portal.shop.request.xml.ObjectFactory;
import com.nortaro.sds.platform.portal.shop.request.xml.OrderRequestData;
import com.nortaro.sds.platform.portal.shop.request.xml.PortalRequest;
import com.nortaro.sds.platform.portal.shop.request.xml.ProductDetails;
import com.nortaro.sds.platform.portal.shop.request.xml.RequestDetail;
import com.nortaro.sds.platform.portal.shop.request.xml.RequestHeader;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.log4j.Logger;

public class SBRequestXMLUtil extends BaseXmlUtil {

    private static Logger LOGGER = Logger
            .getLogger(SBRequestXMLUtil.class);

    /**
     * The package of the request XML classes and their ObjectFactory, handed to the base class
     * through getContextPath.
     */
    private static final String CONTEXT_PATH = "com.nortaro.sds.platform.portal.shop.request.xml";

    /**
     * Null until the first getInstance call, then the same object for every later call.
     */
    private static SBRequestXMLUtil soleInstance;

    /**
     * Private, so instances come only from getInstance; it runs the inherited init before any
     * write.
     */
    private SBRequestXMLUtil() {
        init();
    }

    @Override
    protected String getContextPath() {
        return CONTEXT_PATH;
    }

    @Override
    protected ClassLoader getClassLoader() {

        return SBRequestXMLUtil.class.getClassLoader();
    }

    /**
     * Creates the instance on the first call while the field is still null, and returns the stored
     * one afterwards.
     */
    public static SBRequestXMLUtil getInstance() {
        if (soleInstance == null) {
            soleInstance = new SBRequestXMLUtil();
        }
        return soleInstance;
    }

    /**
     * A new Marshaller is made on each call. A JAXBException is logged and rethrown as an
     * IllegalStateException, since the stream may hold partial output.
     */
    public void writeToStream(ShoppingBasketRequest inShopRequest, OutputStream os) {
        try {

            PortalRequest portalRequest = toXML(inShopRequest);

            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            // The os stream is not closed here; it stays with the caller.
            m.marshal(portalRequest, os);
        } catch (JAXBException jaxbe) {
            jaxbe.printStackTrace();
            LOGGER.debug(jaxbe);
            throw new IllegalStateException("Could not marshal the portal request", jaxbe);
        }
    }

    /**
     * Builds the same indented XML as writeToStream, but into a StringWriter. On a JAXBException
     * the error is only logged, and the method still returns what the writer holds, which may be
     * an empty string or partial XML.
     */
    public String writeToString(ShoppingBasketRequest inShopRequest) {
        StringWriter sw = new StringWriter();
        try {

            PortalRequest portalRequest = toXML(inShopRequest);

            Marshaller m = jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.marshal(portalRequest, sw);
            sw.flush();
        } catch (JAXBException jaxbe) {
            jaxbe.printStackTrace();
            LOGGER.debug(jaxbe);
        }

        return sw.toString();

    }


    /**
     * Copies the bean field by field into a fresh object tree, using a new ObjectFactory on each
     * call. Nothing is validated here, so null strings stay null and are left out of the
     * marshalled XML.
     */
    private PortalRequest toXML(ShoppingBasketRequest inShopRequest) {
        PortalRequest outPortalRequest = null;
        ObjectFactory objectFactory = new ObjectFactory();

        // header
        RequestHeader outRequestHeader = objectFactory.createRequestHeader();
        outRequestHeader.setRequestType(inShopRequest.getRequestType());

        // BigDecimal.valueOf goes through Double.toString, so the default 1.0 becomes 1.0 with
        // scale 1, and 2.5 becomes 2.5.
        outRequestHeader.setVersion(BigDecimal.valueOf(inShopRequest.getVersion()));
        outRequestHeader.setRequestID(inShopRequest.getRequestID());


        // login data
        LoginData outLoginData = objectFactory.createLoginData();
        outLoginData.setPassword(inShopRequest.getPassword());
        outLoginData.setUserID(inShopRequest.getUserID());

        // basket data
        BasketDetails outBasketDetails = objectFactory.createBasketDetails();
        outBasketDetails.setAppend(inShopRequest.isBasketDetailsAppend());
        outBasketDetails.setName(inShopRequest.getBasketDetailsName());
        outBasketDetails.setReferenceNumber(inShopRequest.getBasketDetailsReferenceNumber());

        // lineitems
        List<ShopLineItem> inShopLineItemList = inShopRequest.getShopLineItemList();
        List<LineItem> outLineItemList = new ArrayList<LineItem>();
        // line item
        ProductDetails outProductDetails = objectFactory.createProductDetails();
        // A null line item list gives a ProductDetails with no LineItem children instead of an
        // error.
        if (inShopLineItemList != null) {
            for (ShopLineItem inShopLineItem : inShopLineItemList) {
                LineItem outLineItem = objectFactory.createLineItem();
                // The ints widen to BigInteger without loss: an id of 7 and a quantity of 3 become
                // BigInteger 7 and 3.
                outLineItem.setId(BigInteger.valueOf(inShopLineItem.getId()));
                outLineItem.setProductid(inShopLineItem.getProductid());
                outLineItem.setQuantity(BigInteger.valueOf(inShopLineItem.getQuantity()));

                outLineItemList.add(outLineItem);
                // ProductDetails has no setter, so items reach the XML only by being added to the
                // live list from getLineItem.
                outProductDetails.getLineItem().add(outLineItem);
            }
        }


        // order request data
        OrderRequestData outOrderRequestData = objectFactory.createOrderRequestData();
        outOrderRequestData.setBasketDetails(outBasketDetails);
        outOrderRequestData.setProductDetails(outProductDetails);

        // request detail
        RequestDetail outRequestDetail = objectFactory.createRequestDetail();
        outRequestDetail.setLoginData(outLoginData);
        outRequestDetail.setOrderRequestData(outOrderRequestData);

        // put it all together
        outPortalRequest = objectFactory.createPortalRequest();
        outPortalRequest.setRequestDetail(outRequestDetail);
        outPortalRequest.setRequestHeader(outRequestHeader);

        return outPortalRequest;
    }
}
