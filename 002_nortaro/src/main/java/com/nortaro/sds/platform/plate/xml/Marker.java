/*
 * JAXB-bound root element Marker. Its name and optional color and identifier sit beside two
 * required Allele children, and all five child elements map onto fields in the order given by
 * propOrder. MarkerTask nests one of these.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "identifier",
    "name",
    "color",
    "allele1",
    "allele2"
})
@XmlRootElement(name = "Marker")
public class Marker {

    @XmlElement(name = "Identifier")
    protected String identifier;
    @XmlElement(name = "Name", required = true)
    protected String name;
    // Boxed Integer, so an absent Color element leaves it null.
    @XmlElement(name = "Color")
    protected Integer color;
    // Allele1 and Allele2 are both required and share the Allele type; they differ only in element
    // name.
    @XmlElement(name = "Allele1", required = true)
    protected Allele allele1;
    @XmlElement(name = "Allele2", required = true)
    protected Allele allele2;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String value) {
        this.identifier = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer value) {
        this.color = value;
    }

    public Allele getAllele1() {
        return allele1;
    }

    public void setAllele1(Allele value) {
        this.allele1 = value;
    }

    public Allele getAllele2() {
        return allele2;
    }

    public void setAllele2(Allele value) {
        this.allele2 = value;
    }

}
