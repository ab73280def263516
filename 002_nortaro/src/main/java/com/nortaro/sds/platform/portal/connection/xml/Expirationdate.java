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
 *       &lt;element ref="{}date"/>
 *     &lt;/sequence>
 *     &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"date"})
@XmlRootElement(name = "expirationdate")
public class Expirationdate {

    // This field is bound to the date class of this package, not java.util.Date. It is null when
    // the element is absent.
    @XmlElement(required = true)
    protected Date date;
    // The version attribute is a BigDecimal, so compare it with compareTo rather than equals.
    @XmlAttribute(required = true)
    protected BigDecimal version;

    /**
     * Gets the value of the date property.
     * @return   possible object is
     *   {@link Date }
     */
    public Date getDate() {
        return date;
    }

    /**
     * Sets the value of the date property.
     * @param value     allowed object is
     *   {@link Date }
     */
    public void setDate(Date value) {
        this.date = value;
    }

    /**
     * Gets the value of the version property.
     * @return   possible object is
     *   {@link java.math.BigDecimal }
     */
    public BigDecimal getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * @param value     allowed object is
     *   {@link java.math.BigDecimal }
     */
    public void setVersion(BigDecimal value) {
        this.version = value;
    }

}
