/*
 * JAXB-bound bean for the root element Detector, an anonymous type whose five child elements map
 * directly onto its fields in the order given by propOrder. DetectorTask nests one inside it.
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
    "reporter",
    "quencher",
    "color"
})
@XmlRootElement(name = "Detector")
public class Detector {

    @XmlElement(name = "Identifier")
    protected String identifier;
    // Required element. Identifier, Reporter, Quencher and Color may be left out.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Reporter")
    protected String reporter;
    @XmlElement(name = "Quencher")
    protected String quencher;
    // Boxed Integer, so an absent Color element gives null rather than 0.
    @XmlElement(name = "Color")
    protected Integer color;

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

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String value) {
        this.reporter = value;
    }

    public String getQuencher() {
        return quencher;
    }

    public void setQuencher(String value) {
        this.quencher = value;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer value) {
        this.color = value;
    }

}
