package com.nortaro.sds.platform.portal.connection.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;attribute name="month" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;attribute name="dayofmonth" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *     &lt;attribute name="year" use="required" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "date")
public class Date {

    /**
     * Within this package, plain Date means this class, not java.util.Date.
     */
    @XmlAttribute(required = true)
    protected BigInteger month;
    /**
     * All three attributes can be null when the input omits them, since required is not enforced
     * without validation.
     */
    @XmlAttribute(required = true)
    protected BigInteger dayofmonth;
    @XmlAttribute(required = true)
    protected BigInteger year;

    /**
     * Gets the value of the month property.
     * @return   possible object is
     *   {@link BigInteger }
     */
    public BigInteger getMonth() {
        return month;
    }

    /**
     * Sets the value of the month property.
     * @param value     allowed object is
     *   {@link java.math.BigInteger }
     */
    public void setMonth(BigInteger value) {
        this.month = value;
    }

    /**
     * Gets the value of the dayofmonth property.
     * @return   possible object is
     *   {@link BigInteger }
     */
    public BigInteger getDayofmonth() {
        return dayofmonth;
    }

    /**
     * Sets the value of the dayofmonth property.
     * @param value     allowed object is
     *   {@link java.math.BigInteger }
     */
    public void setDayofmonth(BigInteger value) {
        this.dayofmonth = value;
    }

    /**
     * Gets the value of the year property.
     * @return   possible object is
     *   {@link BigInteger }
     */
    public BigInteger getYear() {
        return year;
    }

    /**
     * Sets the value of the year property.
     * @param value     allowed object is
     *   {@link java.math.BigInteger }
     */
    public void setYear(BigInteger value) {
        this.year = value;
    }

}
