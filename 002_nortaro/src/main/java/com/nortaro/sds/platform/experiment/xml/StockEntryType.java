package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StockEntryType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StockEntryType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Key" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="Value" type="{}StockType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StockEntryType", propOrder = { "key", "value" })
public class StockEntryType
{

    // The key is a plain string with no uniqueness check. Lists of these entries may hold
    // duplicate keys, and callers decide which one wins.
    @XmlElement(name = "Key", required = true)
    protected String key;
    // The value can be null after unmarshalling if the Value element is absent, even though it is
    // marked required.
    @XmlElement(name = "Value", required = true)
    protected StockType value;

    /**
     * Gets the value of the key property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getKey()
    {
        return key;
    }

    /**
     * Sets the value of the key property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setKey(String value)
    {
        this.key = value;
    }

    /**
     * Gets the value of the value property.
     * 
     * @return possible object is {@link StockType }
     * 
     */
    public StockType getValue()
    {
        return value;
    }

    /**
     * Sets the value of the value property.
     * 
     * @param value
     *            allowed object is {@link StockType }
     * 
     */
    public void setValue(StockType value)
    {
        this.value = value;
    }

}
