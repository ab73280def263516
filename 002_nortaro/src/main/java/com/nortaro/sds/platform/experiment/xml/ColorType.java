package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ColorType complex type.
 *
 * <pre>
 * &lt;complexType name="ColorType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="red" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="green" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="blue" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *         &lt;element name="alpha" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ColorType", propOrder = {
        "red",
        "green",
        "blue",
        "alpha"
})
public class ColorType {

    // With no @XmlElement, each element takes the field's own name: red, green, blue, alpha, all
    // in lower case, unlike the capitalised names of the other types. Renaming a field renames its
    // element, and documents already written no longer map onto it.
    protected Integer red;
    protected Integer green;
    protected Integer blue;
    // All four channels are optional wrappers. A channel missing from the input stays null, not 0,
    // so unboxing needs a null check.
    protected Integer alpha;

    /**
     * Gets the value of the red property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getRed() {
        return red;
    }

    /**
     * Sets the value of the red property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setRed(Integer value) {
        this.red = value;
    }

    /**
     * Gets the value of the green property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getGreen() {
        return green;
    }

    /**
     * Sets the value of the green property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setGreen(Integer value) {
        this.green = value;
    }

    /**
     * Gets the value of the blue property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getBlue() {
        return blue;
    }

    /**
     * Sets the value of the blue property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setBlue(Integer value) {
        this.blue = value;
    }

    /**
     * Gets the value of the alpha property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getAlpha() {
        return alpha;
    }

    /**
     * Sets the value of the alpha property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setAlpha(Integer value) {
        this.alpha = value;
    }

}
