package com.nortaro.sds.platform.analysis.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One named setting value. The name also decides whether the value is read as a composite array, a
 * composite map or a scalar.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "name",
    "jaxbValueItem"
})
@XmlRootElement(name = "JaxbSettingValue")
public class JaxbSettingValue {

    // MultiEndogenousControls and EfficiencyMap are read as composites; every other name is read
    // by the item's type.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "JaxbValueItem", required = true)
    protected JaxbValueItem jaxbValueItem;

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
     * Gets the value of the jaxbValueItem property.
     * 
     * @return
     *     possible object is
     *     {@link JaxbValueItem }
     *     
     */
    public JaxbValueItem getJaxbValueItem() {
        return jaxbValueItem;
    }

    /**
     * Sets the value of the jaxbValueItem property.
     * 
     * @param value
     *     allowed object is
     *     {@link JaxbValueItem }
     *     
     */
    public void setJaxbValueItem(JaxbValueItem value) {
        this.jaxbValueItem = value;
    }

}
