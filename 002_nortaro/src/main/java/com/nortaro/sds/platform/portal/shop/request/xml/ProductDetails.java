/*
 * The JAXB mapping of ProductDetails as a repeated list of LineItem children, exposed only through
 * a lazily created live list.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "lineItem"
})
@XmlRootElement(name = "ProductDetails")
public class ProductDetails {

    @XmlElement(name = "LineItem")
    protected List<LineItem> lineItem;


    // Creates the list on the first call and returns the same list afterwards, so adding to the
    // result changes what is marshalled.
    public List<LineItem> getLineItem() {
        if (lineItem == null) {
            lineItem = new ArrayList<LineItem>();
        }
        return this.lineItem;
    }

}
