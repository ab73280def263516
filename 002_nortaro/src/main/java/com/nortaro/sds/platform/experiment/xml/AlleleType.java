package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AlleleType complex type.
 *
 * <pre>
 * &lt;complexType name="AlleleType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="Name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="Reporter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Quencher" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Base" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *         &lt;element name="Color" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AlleleType", propOrder = {
        "name",
        "reporter",
        "quencher",
        "base",
        "color"
})
public class AlleleType {

    // Because of field access, JAXB reads and writes these fields directly and never calls the
    // getters or setters below. Each field name must match its entry in propOrder, or creating the
    // JAXB context fails. The propOrder sequence also sets the element order on output.
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Name is the only mandatory element of an allele. Reporter, Quencher, Base and Color may be
    // absent. Nothing in this class rejects a null name, so the requirement holds only when the
    // schema is checked.
    @XmlElement(name = "Reporter")
    protected String reporter;
    @XmlElement(name = "Quencher")
    protected String quencher;
    @XmlElement(name = "Base")
    protected String base;
    // This is an Integer rather than an int, so an absent Color element leaves null instead of 0.
    // Check for null before unboxing.
    @XmlElement(name = "Color")
    protected Integer color;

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
     * Gets the value of the reporter property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getReporter() {
        return reporter;
    }

    /**
     * Sets the value of the reporter property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setReporter(String value) {
        this.reporter = value;
    }

    /**
     * Gets the value of the quencher property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getQuencher() {
        return quencher;
    }

    /**
     * Sets the value of the quencher property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setQuencher(String value) {
        this.quencher = value;
    }

    /**
     * Gets the value of the base property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getBase() {
        return base;
    }

    /**
     * Sets the value of the base property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setBase(String value) {
        this.base = value;
    }

    /**
     * Gets the value of the color property.
     *
     * @return possible object is
     * {@link Integer }
     */
    public Integer getColor() {
        // Returns null when the input had no Color element.
        return color;
    }

    /**
     * Sets the value of the color property.
     *
     * @param value allowed object is
     *              {@link Integer }
     */
    public void setColor(Integer value) {
        this.color = value;
    }

}
