/*
 * Holds request options as one mixed, ordered list of WildcardsAllowed, AdditionalFields,
 * ResultsPerPage and PageNumber objects, so the element can carry any of them in any order and any
 * number of times.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "resultsPerPageOrPageNumberOrWildcardsAllowed"
})
@XmlRootElement(name = "SearchRequestMetaData")
public class SearchRequestMetaData {

    // On unmarshal, the element name picks the class to create; on marshal, each entry's class
    // picks its element name, and the list order becomes the element order in the XML.
    @XmlElements({
            @XmlElement(name = "WildcardsAllowed", type = WildcardsAllowed.class),
            @XmlElement(name = "AdditionalFields", type = AdditionalFields.class),
            @XmlElement(name = "ResultsPerPage", type = ResultsPerPage.class),
            @XmlElement(name = "PageNumber", type = PageNumber.class)
    })
    protected List<Object> resultsPerPageOrPageNumberOrWildcardsAllowed;

    public List<Object> getResultsPerPageOrPageNumberOrWildcardsAllowed() {
        if (resultsPerPageOrPageNumberOrWildcardsAllowed == null) {
            resultsPerPageOrPageNumberOrWildcardsAllowed = new ArrayList<Object>();
        }
        return this.resultsPerPageOrPageNumberOrWildcardsAllowed;
    }

}
