package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ShoppingBasketType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ShoppingBasketType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ShoppingBasketName" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="BasketURL" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ShoppingBasketType", propOrder = { "shoppingBasketName", "basketURL" })
public class ShoppingBasketType
{

    // Here required only shapes the schema and marshalled output. Without a schema set on the
    // unmarshaller, a missing element still unmarshals to null.
    @XmlElement(name = "ShoppingBasketName", required = true)
    protected String shoppingBasketName;
    // The setters accept null as well. With required set, JAXB writes a missing BasketURL as an
    // empty nil element rather than omitting it.
    @XmlElement(name = "BasketURL", required = true)
    protected String basketURL;

    /**
     * Gets the value of the shoppingBasketName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getShoppingBasketName()
    {
        return shoppingBasketName;
    }

    /**
     * Sets the value of the shoppingBasketName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setShoppingBasketName(String value)
    {
        this.shoppingBasketName = value;
    }

    /**
     * Gets the value of the basketURL property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getBasketURL()
    {
        return basketURL;
    }

    /**
     * Sets the value of the basketURL property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setBasketURL(String value)
    {
        this.basketURL = value;
    }

}
