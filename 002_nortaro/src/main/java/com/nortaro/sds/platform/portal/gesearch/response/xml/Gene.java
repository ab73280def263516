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
    "aliases",
    "refSeqs",
    "genBankmRNAs"
})
@XmlRootElement(name = "Gene")
public class Gene {

    @XmlElement(name = "Aliases")
    protected List<Aliases> aliases;
    @XmlElement(name = "RefSeqs")
    protected List<RefSeqs> refSeqs;
    @XmlElement(name = "GenBankmRNAs")
    protected List<GenBankmRNAs> genBankmRNAs;
    // Declared required for the schema, yet setSymbol and setName store whatever they get, null
    // included.
    @XmlAttribute(required = true)
    protected String symbol;
    @XmlAttribute(required = true)
    protected String name;

    // Each of the three list getters creates its list on the first call and returns the live list,
    // so an element without such children yields an empty list rather than null, and callers add
    // entries directly.
    public List<Aliases> getAliases() {
        if (aliases == null) {
            aliases = new ArrayList<Aliases>();
        }
        return this.aliases;
    }

    public List<RefSeqs> getRefSeqs() {
        if (refSeqs == null) {
            refSeqs = new ArrayList<RefSeqs>();
        }
        return this.refSeqs;
    }

    public List<GenBankmRNAs> getGenBankmRNAs() {
        if (genBankmRNAs == null) {
            genBankmRNAs = new ArrayList<GenBankmRNAs>();
        }
        return this.genBankmRNAs;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String value) {
        this.symbol = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
