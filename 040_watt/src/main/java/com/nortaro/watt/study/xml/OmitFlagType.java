package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for OmitFlagType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "OmitFlagType",
        propOrder = {"plate", "well", "omit"})
public class OmitFlagType {

    @XmlElement(name = "Plate")
    protected String plate;

    @XmlElement(name = "Well")
    protected Integer well;

    // Omit is a Boolean, so null stands for an absent element. Unboxing that null into a boolean
    // throws NullPointerException.
    @XmlElement(name = "Omit")
    protected Boolean omit;

    /**
     * Gets the value of the plate property.
     *
     * @return possible object is {@link String }
     */
    public String getPlate() {
        return plate;
    }

    /**
     * Sets the value of the plate property.
     *
     * @param value allowed object is {@link String }
     */
    public void setPlate(String value) {
        this.plate = value;
    }

    /**
     * Gets the value of the well property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getWell() {
        return well;
    }

    /**
     * Sets the value of the well property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setWell(Integer value) {
        this.well = value;
    }

    /**
     * Gets the value of the omit property.
     *
     * @return possible object is {@link Boolean }
     */
    public Boolean isOmit() {
        // This returns Boolean rather than boolean, so the JavaBeans rules do not count isOmit as
        // a getter. JAXB is unaffected because it binds the field.
        return omit;
    }

    /**
     * Sets the value of the omit property.
     *
     * @param value allowed object is {@link Boolean }
     */
    public void setOmit(Boolean value) {
        this.omit = value;
    }
}
