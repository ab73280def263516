package com.nortaro.sds.platform.portal.shop.response.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}BasketURL"/>
 *         &lt;element ref="{}BasketURL-Encoded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="status" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "basketURL",
    "basketURLEncoded"
})
@XmlRootElement(name = "BasketDetail")
public class BasketDetail {

    // With field access, JAXB binds these fields directly and never calls the getters and setters.
    // propOrder puts BasketURL before BasketURL-Encoded.
    @XmlElement(name = "BasketURL", required = true)
    protected String basketURL;
    // A Java name cannot hold a hyphen, so the element name BasketURL-Encoded is mapped
    // explicitly.
    @XmlElement(name = "BasketURL-Encoded", required = true)
    protected String basketURLEncoded;
    // The name and status attributes are marked required in the schema. Plain unmarshalling
    // without schema validation does not reject a document that omits them; the field is just left
    // null.
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String status;

    /**
     * Gets the value of the basketURL property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBasketURL() {
        return basketURL;
    }

    /**
     * Sets the value of the basketURL property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBasketURL(String value) {
        this.basketURL = value;
    }

    /**
     * Gets the value of the basketURLEncoded property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBasketURLEncoded() {
        return basketURLEncoded;
    }

    /**
     * Sets the value of the basketURLEncoded property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBasketURLEncoded(String value) {
        this.basketURLEncoded = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

}
