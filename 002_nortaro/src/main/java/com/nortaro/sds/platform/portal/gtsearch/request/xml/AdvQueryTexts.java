/*
 * JAXB binding for AdvQueryTexts, a wrapper whose list marshals as one AdvQuery child per entry,
 * kept in list order.
 */
package com.nortaro.sds.platform.portal.gtsearch.request.xml;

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

    // Lazily creates the list, so toXML can add to it straight away; callers change the field only
    // through this returned list.
    public List<AdvQuery> getAdvQuery() {
        if (advQuery == null) {
            advQuery = new ArrayList<AdvQuery>();
        }
        return this.advQuery;
    }

}
