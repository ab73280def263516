/*
 * Carries the query proper: a required QueryText, an optional AdvQueryTexts wrapper, and
 * repeatable Species and SetDesc string elements, marshalled in that order. Single children use
 * getter/setter pairs, while the two lists have only lazy getters that return the live list for
 * callers to add to.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "queryText",
        "advQueryTexts",
        "species",
        "setDesc"
})
@XmlRootElement(name = "SearchQuery")
public class SearchQuery {

    @XmlElement(name = "QueryText", required = true)
    protected QueryText queryText;
    // The only child not marked required, so leaving it null leaves out the AdvQueryTexts element.
    @XmlElement(name = "AdvQueryTexts")
    protected AdvQueryTexts advQueryTexts;
    @XmlElement(name = "Species", required = true)
    protected List<String> species;
    @XmlElement(name = "SetDesc", required = true)
    protected List<String> setDesc;

    public QueryText getQueryText() {
        return queryText;
    }

    public void setQueryText(QueryText value) {
        this.queryText = value;
    }

    public AdvQueryTexts getAdvQueryTexts() {
        return advQueryTexts;
    }

    public void setAdvQueryTexts(AdvQueryTexts value) {
        this.advQueryTexts = value;
    }

    // Each list is created on first access; adding "a" and "b" yields two sibling Species
    // elements, and an empty list yields none.
    public List<String> getSpecies() {
        if (species == null) {
            species = new ArrayList<String>();
        }
        return this.species;
    }

    public List<String> getSetDesc() {
        if (setDesc == null) {
            setDesc = new ArrayList<String>();
        }
        return this.setDesc;
    }

}
