package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "genes",
    "additionalFields"
})
@XmlRootElement(name = "GEAssay")
public class GEAssay {

    @XmlElement(name = "Genes")
    protected List<Genes> genes;
    @XmlElement(name = "AdditionalFields")
    protected AdditionalFields additionalFields;
    // Both attributes are declared required for the schema, but the setters accept any value, null
    // included.
    @XmlAttribute(required = true)
    protected String acc;
    @XmlAttribute(required = true)
    protected String avail;

    // Creates the list on first use and returns it live, so callers add Genes entries straight to
    // it; with no Genes elements it stays empty.
    public List<Genes> getGenes() {
        if (genes == null) {
            genes = new ArrayList<Genes>();
        }
        return this.genes;
    }

    // Unlike the list getters, this returns null when the element is absent.
    public AdditionalFields getAdditionalFields() {
        return additionalFields;
    }

    public void setAdditionalFields(AdditionalFields value) {
        this.additionalFields = value;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String value) {
        this.acc = value;
    }

    public String getAvail() {
        return avail;
    }

    public void setAvail(String value) {
        this.avail = value;
    }

}
