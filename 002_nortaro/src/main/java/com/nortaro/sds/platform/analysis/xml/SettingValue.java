package com.nortaro.sds.platform.analysis.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * JAXB binds these fields directly, not through the getters or setters, so the accessors below can
 * change without altering the XML mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "name",
        "type",
        "stringValue",
        "intValue",
        "booleanValue",
        "doubleValue",
        "floatValue"
})
@XmlRootElement(name = "SettingValue")
public class SettingValue {

    // Name and Type are marked required only for schema generation; unmarshalling does not enforce
    // it, so either can still be null.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Type", required = true)
    protected String type;
    @XmlElement(name = "StringValue")
    protected String stringValue;
    // The value fields use wrapper types, so an element missing from the XML stays null instead of
    // turning into 0 or false.
    @XmlElement(name = "IntValue")
    protected Integer intValue;
    @XmlElement(name = "BooleanValue")
    protected Boolean booleanValue;
    @XmlElement(name = "DoubleValue")
    protected Double doubleValue;
    @XmlElement(name = "FloatValue")
    protected Float floatValue;

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the type property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setType(String value) {
        this.type = value;
    }

    /**
     * Gets the value of the stringValue property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getStringValue() {
        return stringValue;
    }

    /**
     * Sets the value of the stringValue property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setStringValue(String value) {
        this.stringValue = value;
    }

    /**
     * Gets the value of the intValue property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getIntValue() {
        return intValue;
    }

    /**
     * Sets the value of the intValue property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setIntValue(Integer value) {
        this.intValue = value;
    }

    /**
     * Gets the value of the booleanValue property.
     *
     * @return possible object is
     * {@link Boolean }
     */
    public Boolean isBooleanValue() {
        // This can return null rather than false when BooleanValue was absent, even though the
        // getter uses the is prefix.
        return booleanValue;
    }

    /**
     * Sets the value of the booleanValue property.
     *
     * @param value allowed object is
     *              {@link Boolean }
     */
    public void setBooleanValue(Boolean value) {
        this.booleanValue = value;
    }

    /**
     * Gets the value of the doubleValue property.
     *
     * @return possible object is
     * {@link Double }
     */
    public Double getDoubleValue() {
        return doubleValue;
    }

    /**
     * Sets the value of the doubleValue property.
     *
     * @param value allowed object is
     *              {@link Double }
     */
    public void setDoubleValue(Double value) {
        this.doubleValue = value;
    }

    /**
     * Gets the value of the floatValue property.
     *
     * @return possible object is
     * {@link Float }
     */
    public Float getFloatValue() {
        return floatValue;
    }

    /**
     * Sets the value of the floatValue property.
     *
     * @param value allowed object is
     *              {@link Float }
     */
    public void setFloatValue(Float value) {
        this.floatValue = value;
    }

}
