/*
 * JAXB-bound root element FeatureValue, which ties an integer index to one FeatureItem.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "index",
    "featureItem"
})
@XmlRootElement(name = "FeatureValue")
public class FeatureValue {

    // Primitive int, so it reads as 0 when Index is absent, which cannot be told apart from an
    // explicit 0.
    @XmlElement(name = "Index")
    protected int index;
    // Required element carrying the value stored at this index.
    @XmlElement(name = "FeatureItem", required = true)
    protected FeatureItem featureItem;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public FeatureItem getFeatureItem() {
        return featureItem;
    }

    public void setFeatureItem(FeatureItem value) {
        this.featureItem = value;
    }

}
