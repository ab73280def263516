/*
 * The JAXB mapping of OrderRequestData, which nests the basket details and then the product
 * details, in that fixed order, as two required child elements.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "basketDetails",
        "productDetails"
})
@XmlRootElement(name = "OrderRequestData")
public class OrderRequestData {

    // This class does not reject a null value when one is set; toXML always sets both children.
    @XmlElement(name = "BasketDetails", required = true)
    protected BasketDetails basketDetails;
    @XmlElement(name = "ProductDetails", required = true)
    protected ProductDetails productDetails;


    public BasketDetails getBasketDetails() {
        return basketDetails;
    }


    public void setBasketDetails(BasketDetails value) {
        this.basketDetails = value;
    }


    public ProductDetails getProductDetails() {
        return productDetails;
    }


    public void setProductDetails(ProductDetails value) {
        this.productDetails = value;
    }
}
