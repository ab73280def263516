/*
 * JAXB binding for the MinorAlleleFrequencyRanges wrapper, marshalled as one
 * MinorAlleleFrequencyRange child per list entry, in list order.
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
    "minorAlleleFrequencyRange"
})
@XmlRootElement(name = "MinorAlleleFrequencyRanges")
public class MinorAlleleFrequencyRanges {

    @XmlElement(name = "MinorAlleleFrequencyRange", required = true)
    protected List<MinorAlleleFrequencyRange> minorAlleleFrequencyRange;

    // Creates the list on first access and returns the live list, so entries are added through it
    // rather than through a setter; the result is never null.
    public List<MinorAlleleFrequencyRange> getMinorAlleleFrequencyRange() {
        if (minorAlleleFrequencyRange == null) {
            minorAlleleFrequencyRange = new ArrayList<MinorAlleleFrequencyRange>();
        }
        return this.minorAlleleFrequencyRange;
    }

}
