package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FontType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "FontType",
        propOrder = {"name", "style", "size"})
public class FontType {

    // These fields have no @XmlElement, so each element takes its field's name (name, style,
    // size). Renaming a field changes the XML, and propOrder must change with it.
    protected String name;
    // Style and size take any Integer, since nothing here checks a range. Null means the element
    // is left out.
    protected Integer style;
    protected Integer size;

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
     * Gets the value of the style property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getStyle() {
        return style;
    }

    /**
     * Sets the value of the style property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setStyle(Integer value) {
        this.style = value;
    }

    /**
     * Gets the value of the size property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getSize() {
        return size;
    }

    /**
     * Sets the value of the size property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setSize(Integer value) {
        this.size = value;
    }
}
