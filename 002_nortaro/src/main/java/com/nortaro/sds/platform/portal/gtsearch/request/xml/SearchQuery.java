package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{}QueryText"/&gt;
 *         &lt;element ref="{}AdvQueryTexts" minOccurs="0"/&gt;
 *         &lt;element ref="{}SNPAssaySets" minOccurs="0"/&gt;
 *         &lt;element ref="{}SNPTypes" minOccurs="0"/&gt;
 *         &lt;element ref="{}MinorAlleleFrequencyRanges" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "queryText",
        "advQueryTexts",
        "snpAssaySets",
        "snpTypes",
        "minorAlleleFrequencyRanges"
})
@XmlRootElement(name = "SearchQuery")
public class SearchQuery {

    // QueryText is the only required child. The other four are optional (minOccurs="0"), and a
    // null value makes the marshaller leave that element out.
    @XmlElement(name = "QueryText", required = true)
    protected QueryText queryText;
    // Output order follows propOrder: QueryText, AdvQueryTexts, SNPAssaySets, SNPTypes,
    // MinorAlleleFrequencyRanges. It must stay in step with the schema sequence shown above.
    @XmlElement(name = "AdvQueryTexts")
    protected AdvQueryTexts advQueryTexts;
    @XmlElement(name = "SNPAssaySets")
    protected SNPAssaySets snpAssaySets;
    // Unlike SNPTypes.getSNPType(), getSNPTypes() can return null. Check for null before reaching
    // into the list.
    @XmlElement(name = "SNPTypes")
    protected SNPTypes snpTypes;
    @XmlElement(name = "MinorAlleleFrequencyRanges")
    protected MinorAlleleFrequencyRanges minorAlleleFrequencyRanges;

    /**
     * Gets the value of the queryText property.
     *
     * @return possible object is
     * {@link QueryText }
     */
    public QueryText getQueryText() {
        return queryText;
    }

    /**
     * Sets the value of the queryText property.
     *
     * @param value allowed object is
     *              {@link QueryText }
     */
    public void setQueryText(QueryText value) {
        this.queryText = value;
    }

    /**
     * Gets the value of the advQueryTexts property.
     *
     * @return possible object is
     * {@link AdvQueryTexts }
     */
    public AdvQueryTexts getAdvQueryTexts() {
        return advQueryTexts;
    }

    /**
     * Sets the value of the advQueryTexts property.
     *
     * @param value allowed object is
     *              {@link AdvQueryTexts }
     */
    public void setAdvQueryTexts(AdvQueryTexts value) {
        this.advQueryTexts = value;
    }

    /**
     * Gets the value of the snpAssaySets property.
     *
     * @return possible object is
     * {@link SNPAssaySets }
     */
    public SNPAssaySets getSNPAssaySets() {
        return snpAssaySets;
    }

    /**
     * Sets the value of the snpAssaySets property.
     *
     * @param value allowed object is
     *              {@link SNPAssaySets }
     */
    public void setSNPAssaySets(SNPAssaySets value) {
        this.snpAssaySets = value;
    }

    /**
     * Gets the value of the snpTypes property.
     *
     * @return possible object is
     * {@link SNPTypes }
     */
    public SNPTypes getSNPTypes() {
        return snpTypes;
    }

    /**
     * Sets the value of the snpTypes property.
     *
     * @param value allowed object is
     *              {@link SNPTypes }
     */
    public void setSNPTypes(SNPTypes value) {
        this.snpTypes = value;
    }

    /**
     * Gets the value of the minorAlleleFrequencyRanges property.
     *
     * @return possible object is
     * {@link MinorAlleleFrequencyRanges }
     */
    public MinorAlleleFrequencyRanges getMinorAlleleFrequencyRanges() {
        return minorAlleleFrequencyRanges;
    }

    /**
     * Sets the value of the minorAlleleFrequencyRanges property.
     *
     * @param value allowed object is
     *              {@link MinorAlleleFrequencyRanges }
     */
    public void setMinorAlleleFrequencyRanges(MinorAlleleFrequencyRanges value) {
        this.minorAlleleFrequencyRanges = value;
    }

}
