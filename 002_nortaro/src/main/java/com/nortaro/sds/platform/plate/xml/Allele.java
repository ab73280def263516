/*
 * JAXB-bound bean for the XML type Allele. It maps five child elements, in the order given by
 * propOrder, directly onto its fields. Marker uses it twice, once for each of its two alleles.
 */
package com.nortaro.sds.platform.plate.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Allele", propOrder = {
    "name",
    "reporter",
    "quencher",
    "base",
    "color"
})
public class Allele {

    // The only required element; the schema does not require the other four.
    @XmlElement(name = "Name", required = true)
    protected String name;
    @XmlElement(name = "Reporter")
    protected String reporter;
    @XmlElement(name = "Quencher")
    protected String quencher;
    @XmlElement(name = "Base")
    protected String base;
    // Boxed Integer, so it stays null when the Color element is absent rather than defaulting to
    // 0.
    @XmlElement(name = "Color")
    protected Integer color;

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

    public String getBase() {
        return base;
    }

    public void setBase(String value) {
        this.base = value;
    }

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer value) {
        this.color = value;
    }

}
