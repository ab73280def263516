package com.nortaro.sds.platform.portal.shop.response.xml;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.nortaro.sds.platform.portal.shop.response.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _StatusCode_QNAME = new QName("", "StatusCode");
    private final static QName _ResponseType_QNAME = new QName("",
            "ResponseType");
    private final static QName _BasketURL_QNAME = new QName("", "BasketURL");
    private final static QName _RequestID_QNAME = new QName("", "RequestID");
    private final static QName _StatusDetail_QNAME = new QName("",
            "StatusDetail");
    private final static QName _Version_QNAME = new QName("", "Version");
    /**
     * The element name keeps its hyphen as written; only the Java constant drops it.
     */
    private final static QName _BasketURLEncoded_QNAME = new QName("",
            "BasketURL-Encoded");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.nortaro.sds.platform.portal.shop.response.xml
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link LineItemStatus }
     * 
     */
    public LineItemStatus createLineItemStatus() {
        // Factory methods for the complex types. Each one simply returns a new, empty instance.
        return new LineItemStatus();
    }

    /**
     * Create an instance of {@link ProductDetails }
     * 
     */
    public ProductDetails createProductDetails() {
        return new ProductDetails();
    }

    /**
     * Create an instance of {@link OrderResponseData }
     * 
     */
    public OrderResponseData createOrderResponseData() {
        return new OrderResponseData();
    }

    /**
     * Create an instance of {@link ResponseDetail }
     * 
     */
    public ResponseDetail createResponseDetail() {
        return new ResponseDetail();
    }

    /**
     * Create an instance of {@link ResponseHeader }
     * 
     */
    public ResponseHeader createResponseHeader() {
        return new ResponseHeader();
    }

    /**
     * Create an instance of {@link BasketDetail }
     * 
     */
    public BasketDetail createBasketDetail() {
        return new BasketDetail();
    }

    /**
     * Create an instance of {@link PortalResponse }
     * 
     */
    public PortalResponse createPortalResponse() {
        return new PortalResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StatusCode")
    public JAXBElement<BigInteger> createStatusCode(BigInteger value) {
        // @XmlElementDecl registers the global elements with simple types. They appear as fields
        // of ResponseHeader and BasketDetail, not as classes of their own. A null scope declares
        // each element globally.
        return new JAXBElement<BigInteger>(_StatusCode_QNAME, BigInteger.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
     * >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ResponseType")
    public JAXBElement<String> createResponseType(String value) {
        return new JAXBElement<String>(_ResponseType_QNAME, String.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
     * >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "BasketURL")
    public JAXBElement<String> createBasketURL(String value) {
        return new JAXBElement<String>(_BasketURL_QNAME, String.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
     * >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
        return new JAXBElement<String>(_RequestID_QNAME, String.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
     * >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StatusDetail")
    public JAXBElement<String> createStatusDetail(String value) {
        return new JAXBElement<String>(_StatusDetail_QNAME, String.class, null,
                value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigDecimal }
     * {@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Version")
    public JAXBElement<BigDecimal> createVersion(BigDecimal value) {
        // Version binds as BigDecimal, which keeps it consistent with ResponseHeader.version.
        return new JAXBElement<BigDecimal>(_Version_QNAME, BigDecimal.class,
                null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code
     * >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "BasketURL-Encoded")
    public JAXBElement<String> createBasketURLEncoded(String value) {
        return new JAXBElement<String>(_BasketURLEncoded_QNAME, String.class,
                null, value);
    }

}
