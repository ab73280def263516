/*
 * The registry that JAXB consults for the request classes. It creates each bound type with a plain
 * constructor, and wraps single string or decimal values as named elements in the empty namespace.
 * SBRequestXMLUtil uses the typed create methods to build a request tree.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import java.math.BigDecimal;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * These QNames have an empty namespace URI, matching the namespace "" of the element
     * declarations below.
     */
    private static final QName _ReferenceNumber_QNAME =
            new QName("", "ReferenceNumber");
    private static final QName _RequestID_QNAME = new QName("", "RequestID");
    private static final QName _Password_QNAME = new QName("", "Password");
    private static final QName _UserID_QNAME = new QName("", "UserID");
    private static final QName _Version_QNAME = new QName("", "Version");
    private static final QName _RequestType_QNAME = new QName("", "RequestType");

    /**
     * No state is held, so any number of factories may be created; toXML makes one per call.
     */
    public ObjectFactory() {
    }

    /**
     * Each typed create method returns a new, empty object with no fields filled in.
     */
    public LoginData createLoginData() {
        return new LoginData();
    }

    public OrderRequestData createOrderRequestData() {
        return new OrderRequestData();
    }

    public BasketDetails createBasketDetails() {
        return new BasketDetails();
    }

    public LineItem createLineItem() {
        return new LineItem();
    }

    public PortalRequest createPortalRequest() {
        return new PortalRequest();
    }

    public RequestHeader createRequestHeader() {
        return new RequestHeader();
    }


    public ProductDetails createProductDetails() {
        return new ProductDetails();
    }

    public RequestDetail createRequestDetail() {
        return new RequestDetail();
    }


    /**
     * Wraps a value in a JAXBElement named ReferenceNumber, with String as its declared type and a
     * null scope; the other element creators below follow the same pattern with their own names
     * and types.
     */
    @XmlElementDecl(namespace = "", name = "ReferenceNumber")
    public JAXBElement<String> createReferenceNumber(String value) {
        return new JAXBElement<String>(_ReferenceNumber_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
        return new JAXBElement<String>(_RequestID_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "", name = "Password")
    public JAXBElement<String> createPassword(String value) {
        return new JAXBElement<String>(_Password_QNAME, String.class, null, value);
    }


    @XmlElementDecl(namespace = "", name = "UserID")
    public JAXBElement<String> createUserID(String value) {
        return new JAXBElement<String>(_UserID_QNAME, String.class, null, value);
    }


    /**
     * Version is the only wrapper with BigDecimal as its type, matching the header's version
     * field.
     */
    @XmlElementDecl(namespace = "", name = "Version")
    public JAXBElement<BigDecimal> createVersion(BigDecimal value) {
        return new JAXBElement<BigDecimal>(_Version_QNAME, BigDecimal.class, null, value);
    }


    @XmlElementDecl(namespace = "", name = "RequestType")
    public JAXBElement<String> createRequestType(String value) {
        return new JAXBElement<String>(_RequestType_QNAME, String.class, null, value);
    }

}
