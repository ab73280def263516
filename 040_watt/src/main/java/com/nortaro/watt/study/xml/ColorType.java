package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ColorType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "ColorType",
        propOrder = {"name", "hexValue"})
public class ColorType {

    // Field access binds these fields directly as Name and HexValue, in propOrder order. A new
    // field must also be added to propOrder.
    @XmlElement(name = "Name")
    protected String name;

    // The hex text is kept exactly as given, since nothing here checks its format. Null omits the
    // element.
    @XmlElement(name = "HexValue")
    protected String hexValue;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the hexValue property.
     *
     * @return possible object is {@link String }
     */
    public String getHexValue() {
        return hexValue;
    }

    /**
     * Sets the value of the hexValue property.
     *
     * @param value allowed object is {@link String }
     */
    public void setHexValue(String value) {
        this.hexValue = value;
    }
}
