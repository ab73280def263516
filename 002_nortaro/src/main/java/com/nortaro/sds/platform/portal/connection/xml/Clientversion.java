package com.nortaro.sds.platform.portal.connection.xml;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element ref="{}expirationdate"/>
 *     &lt;/sequence>
 *     &lt;attribute name="min" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *     &lt;attribute name="current" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"expirationdate"})
@XmlRootElement(name = "clientversion")
public class Clientversion {

    // The required flags describe the schema but are not enforced while unmarshalling without
    // validation. If an element or attribute is absent, its field stays null.
    @XmlElement(required = true)
    protected Expirationdate expirationdate;
    // FIELD access means JAXB reads and writes these fields directly, so logic placed in the
    // setters is skipped during unmarshalling.
    @XmlAttribute(required = true)
    protected BigDecimal min;
    // BigDecimal keeps the written scale. "1.1" and "1.10" are not equal by equals, so compare
    // versions with compareTo.
    @XmlAttribute(required = true)
    protected BigDecimal current;

    /**
     * Gets the value of the expirationdate property.
     * @return   possible object is
     *   {@link Expirationdate }
     */
    public Expirationdate getExpirationdate() {
        return expirationdate;
    }

    /**
     * Sets the value of the expirationdate property.
     * @param value     allowed object is
     *   {@link Expirationdate }
     */
    public void setExpirationdate(Expirationdate value) {
        this.expirationdate = value;
    }

    /**
     * Gets the value of the min property.
     *
     * @return possible object is
     *   {@link java.math.BigDecimal }
     */
    public BigDecimal getMin() {
        return min;
    }

    /**
     * Sets the value of the min property.
     *
     * @param value     allowed object is
     *   {@link java.math.BigDecimal }
     */
    public void setMin(BigDecimal value) {
        this.min = value;
    }

    /**
     * Gets the value of the current property.
     *
     * @return possible object is
     *   {@link java.math.BigDecimal }
     */
    public BigDecimal getCurrent() {
        return current;
    }

    /**
     * Sets the value of the current property.
     *
     * @param value     allowed object is
     *   {@link java.math.BigDecimal }
     */
    public void setCurrent(BigDecimal value) {
        this.current = value;
    }

}
