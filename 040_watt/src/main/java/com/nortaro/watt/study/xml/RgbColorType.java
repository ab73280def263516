package com.nortaro.watt.study.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for RgbColorType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name = "RgbColorType",
        propOrder = {"red", "green", "blue", "alpha"})
public class RgbColorType {

    // Elements are named red, green, blue and alpha after the fields and written in that order.
    // Each is an Integer with no range check, so any value, negative included, is stored and
    // written as is.
    protected Integer red;
    protected Integer green;
    protected Integer blue;
    // Alpha may be null like the others. Its element is then left out, and nothing here supplies a
    // default.
    protected Integer alpha;

    /**
     * Gets the value of the red property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getRed() {
        return red;
    }

    /**
     * Sets the value of the red property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setRed(Integer value) {
        this.red = value;
    }

    /**
     * Gets the value of the green property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getGreen() {
        return green;
    }

    /**
     * Sets the value of the green property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setGreen(Integer value) {
        this.green = value;
    }

    /**
     * Gets the value of the blue property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getBlue() {
        return blue;
    }

    /**
     * Sets the value of the blue property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setBlue(Integer value) {
        this.blue = value;
    }

    /**
     * Gets the value of the alpha property.
     *
     * @return possible object is {@link Integer }
     */
    public Integer getAlpha() {
        return alpha;
    }

    /**
     * Sets the value of the alpha property.
     *
     * @param value allowed object is {@link Integer }
     */
    public void setAlpha(Integer value) {
        this.alpha = value;
    }
}
