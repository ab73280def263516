package com.nortaro.sds.platform.portal.shop.response.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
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
 *         &lt;element ref="{}BasketDetail"/>
 *         &lt;element ref="{}ProductDetails"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "basketDetail",
    "productDetails"
})
@XmlRootElement(name = "OrderResponseData")
public class OrderResponseData {

    // Neither element is required, so either may be absent and its field left null.
    // SBResponseXMLUtil checks both for null before use. propOrder puts BasketDetail before
    // ProductDetails.
    @XmlElement(name = "BasketDetail")
    protected BasketDetail basketDetail;
    @XmlElement(name = "ProductDetails")
    protected ProductDetails productDetails;

    /**
     * Gets the value of the basketDetail property.
     * 
     * @return
     *     possible object is
     *     {@link BasketDetail }
     *     
     */
    public BasketDetail getBasketDetail() {
        return basketDetail;
    }

    /**
     * Sets the value of the basketDetail property.
     * 
     * @param value
     *     allowed object is
     *     {@link BasketDetail }
     *     
     */
    public void setBasketDetail(BasketDetail value) {
        this.basketDetail = value;
    }

    /**
     * Gets the value of the productDetails property.
     * 
     * @return
     *     possible object is
     *     {@link ProductDetails }
     *     
     */
    public ProductDetails getProductDetails() {
        return productDetails;
    }

    /**
     * Sets the value of the productDetails property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductDetails }
     *     
     */
    public void setProductDetails(ProductDetails value) {
        this.productDetails = value;
    }

}
