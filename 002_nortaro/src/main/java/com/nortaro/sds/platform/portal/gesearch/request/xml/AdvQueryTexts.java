/*
 * Wraps a repeatable list of AdvQuery children under one AdvQueryTexts element; callers add terms
 * through the getter's live list, which JAXB also fills when unmarshalling.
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
        "advQuery"
})
@XmlRootElement(name = "AdvQueryTexts")
public class AdvQueryTexts {

    @XmlElement(name = "AdvQuery", required = true)
    protected List<AdvQuery> advQuery;

    // Creates the list on first access, so it never returns null; an empty list produces no
    // AdvQuery elements.
    public List<AdvQuery> getAdvQuery() {
        if (advQuery == null) {
            advQuery = new ArrayList<AdvQuery>();
        }
        return this.advQuery;
    }

}
