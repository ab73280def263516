package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import java.math.BigInteger;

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
 *         &lt;element name="ResultsPerPage" type="{http://www.w3.org/2001/XMLSchema}integer"/&gt;
 *         &lt;element name="PageNumber" type="{http://www.w3.org/2001/XMLSchema}integer"/&gt;
 *         &lt;element name="WildcardsAllowed" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element ref="{}Flanking"/&gt;
 *         &lt;element ref="{}AdditionalFields" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "resultsPerPage",
        "pageNumber",
        "wildcardsAllowed",
        "flanking",
        "additionalFields"
})
@XmlRootElement(name = "SearchRequestMetaData")
public class SearchRequestMetaData {

    // defaultValue="25" applies only when an unmarshalled document has an empty ResultsPerPage
    // element. A new object still holds null here, and marshalling writes nothing for null.
    @XmlElement(name = "ResultsPerPage", required = true, defaultValue = "25")
    protected BigInteger resultsPerPage;
    // This is BigInteger to match the unbounded xsd:integer. The shown response side reads such
    // values with intValue(), which keeps only the low 32 bits. PageNumber has no default value.
    @XmlElement(name = "PageNumber", required = true)
    protected BigInteger pageNumber;
    // This is a free string, not a boolean, so any text is sent as given. The schema sequence
    // shown above lists it as a string.
    @XmlElement(name = "WildcardsAllowed", required = true)
    protected String wildcardsAllowed;
    // Required, like the three elements before it. Only AdditionalFields is optional.
    @XmlElement(name = "Flanking", required = true)
    protected Flanking flanking;
    // This element is optional (minOccurs="0"), and a null value omits it from the output.
    @XmlElement(name = "AdditionalFields")
    protected AdditionalFields additionalFields;

    /**
     * Gets the value of the resultsPerPage property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getResultsPerPage() {
        return resultsPerPage;
    }

    /**
     * Sets the value of the resultsPerPage property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setResultsPerPage(BigInteger value) {
        this.resultsPerPage = value;
    }

    /**
     * Gets the value of the pageNumber property.
     *
     * @return possible object is
     * {@link BigInteger }
     */
    public BigInteger getPageNumber() {
        return pageNumber;
    }

    /**
     * Sets the value of the pageNumber property.
     *
     * @param value allowed object is
     *              {@link BigInteger }
     */
    public void setPageNumber(BigInteger value) {
        this.pageNumber = value;
    }

    /**
     * Gets the value of the wildcardsAllowed property.
     *
     * @return possible object is
     * {@link String }
     */
    public String getWildcardsAllowed() {
        return wildcardsAllowed;
    }

    /**
     * Sets the value of the wildcardsAllowed property.
     *
     * @param value allowed object is
     *              {@link String }
     */
    public void setWildcardsAllowed(String value) {
        this.wildcardsAllowed = value;
    }

    /**
     * Gets the value of the flanking property.
     *
     * @return possible object is
     * {@link Flanking }
     */
    public Flanking getFlanking() {
        return flanking;
    }

    /**
     * Sets the value of the flanking property.
     *
     * @param value allowed object is
     *              {@link Flanking }
     */
    public void setFlanking(Flanking value) {
        this.flanking = value;
    }

    /**
     * Gets the value of the additionalFields property.
     *
     * @return possible object is
     * {@link AdditionalFields }
     */
    public AdditionalFields getAdditionalFields() {
        return additionalFields;
    }

    /**
     * Sets the value of the additionalFields property.
     *
     * @param value allowed object is
     *              {@link AdditionalFields }
     */
    public void setAdditionalFields(AdditionalFields value) {
        this.additionalFields = value;
    }

}
