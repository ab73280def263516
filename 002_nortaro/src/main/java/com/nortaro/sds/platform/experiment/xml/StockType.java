package com.nortaro.sds.platform.experiment.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for StockType complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="StockType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Concentration" type="{http://www.w3.org/2001/XMLSchema}double"/>
 *         &lt;element name="CopiesOfGene" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="ConcentrationUnitsPerMicroLiter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StockType", propOrder = { "concentration", "copiesOfGene", "concentrationUnitsPerMicroLiter" })
public class StockType
{

    // A primitive double cannot be null. A missing Concentration element reads as 0.0,
    // indistinguishable from an explicit zero, and it is always written on marshal.
    @XmlElement(name = "Concentration")
    protected double concentration;
    // Unlike concentration, copiesOfGene and the units string are wrapper or reference types. They
    // stay null when their optional elements are absent and are then omitted on marshal.
    @XmlElement(name = "CopiesOfGene")
    protected Integer copiesOfGene;
    @XmlElement(name = "ConcentrationUnitsPerMicroLiter")
    protected String concentrationUnitsPerMicroLiter;

    /**
     * Gets the value of the concentration property.
     * 
     */
    public double getConcentration()
    {
        return concentration;
    }

    /**
     * Sets the value of the concentration property.
     * 
     */
    public void setConcentration(double value)
    {
        this.concentration = value;
    }

    /**
     * Gets the value of the copiesOfGene property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public Integer getCopiesOfGene()
    {
        return copiesOfGene;
    }

    /**
     * Sets the value of the copiesOfGene property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setCopiesOfGene(Integer value)
    {
        this.copiesOfGene = value;
    }

    /**
     * Gets the value of the concentrationUnitsPerMicroLiter property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getConcentrationUnitsPerMicroLiter()
    {
        return concentrationUnitsPerMicroLiter;
    }

    /**
     * Sets the value of the concentrationUnitsPerMicroLiter property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setConcentrationUnitsPerMicroLiter(String value)
    {
        this.concentrationUnitsPerMicroLiter = value;
    }

}
