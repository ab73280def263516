package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "gene"
})
@XmlRootElement(name = "Genes")
public class Genes {

    @XmlElement(name = "Gene")
    protected List<Gene> gene;

    // Returns the live list, creating it empty on first use; with no setter, this is the only way
    // to add genes.
    public List<Gene> getGene() {
        if (gene == null) {
            gene = new ArrayList<Gene>();
        }
        return this.gene;
    }

}
