/*
 * Registry that JAXB reads for the request classes. The plain create methods each return a new,
 * empty instance of one bound class. The methods taking a value wrap it in a JAXBElement for one
 * of eight global elements whose content is a simple value. All element names sit in the empty
 * namespace, so the marshalled tags carry no namespace prefix.
 */
package com.nortaro.sds.platform.portal.gtsearch.request.xml;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _PageNumber_QNAME = new QName("", "PageNumber");
    private final static QName _AdditionalField_QNAME = new QName("", "AdditionalField");
    private final static QName _SNPAssaySet_QNAME = new QName("", "SNPAssaySet");
    private final static QName _RequestID_QNAME = new QName("", "RequestID");
    private final static QName _ResultsPerPage_QNAME = new QName("", "ResultsPerPage");
    private final static QName _Version_QNAME = new QName("", "Version");
    private final static QName _WildcardsAllowed_QNAME = new QName("", "WildcardsAllowed");
    private final static QName _RequestType_QNAME = new QName("", "RequestType");

    /**
     * Holds no state, so making a new factory for each use, as toXML does, costs only the object
     * itself.
     */
    public ObjectFactory() {
    }

    public SearchRequestMetaData createSearchRequestMetaData() {
        return new SearchRequestMetaData();
    }

    public RequestDetail createRequestDetail() {
        return new RequestDetail();
    }

    public SNPAssaySets createSNPAssaySets() {
        return new SNPAssaySets();
    }

    public MinorAlleleFrequencyRange createMinorAlleleFrequencyRange() {
        return new MinorAlleleFrequencyRange();
    }

    public AdvQuery createAdvQuery() {
        return new AdvQuery();
    }

    public QueryText createQueryText() {
        return new QueryText();
    }

    public AdvQueryTexts createAdvQueryTexts() {
        return new AdvQueryTexts();
    }

    public Flanking createFlanking() {
        return new Flanking();
    }

    public SNPTypes createSNPTypes() {
        return new SNPTypes();
    }

    public SearchQuery createSearchQuery() {
        return new SearchQuery();
    }

    public PortalRequest createPortalRequest() {
        return new PortalRequest();
    }

    public AdditionalFields createAdditionalFields() {
        return new AdditionalFields();
    }

    public RequestHeader createRequestHeader() {
        return new RequestHeader();
    }

    public MinorAlleleFrequencyRanges createMinorAlleleFrequencyRanges() {
        return new MinorAlleleFrequencyRanges();
    }

    public SNPType createSNPType() {
        return new SNPType();
    }

    /**
     * Each of these methods wraps the value with the shared QName and the declared type; the null
     * scope argument makes the element global rather than local to a containing class.
     */
    @XmlElementDecl(namespace = "", name = "PageNumber")
    public JAXBElement<BigInteger> createPageNumber(BigInteger value) {
        return new JAXBElement<BigInteger>(_PageNumber_QNAME, BigInteger.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "AdditionalField")
    public JAXBElement<String> createAdditionalField(String value) {
        return new JAXBElement<String>(_AdditionalField_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "SNPAssaySet")
    public JAXBElement<String> createSNPAssaySet(String value) {
        return new JAXBElement<String>(_SNPAssaySet_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
        return new JAXBElement<String>(_RequestID_QNAME, String.class, null, value);
    }

    /**
     * defaultValue records 25 as the element's default in the declaration; the wrapper made here
     * still holds whatever value is passed in.
     */
    @XmlElementDecl(namespace = "", name = "ResultsPerPage", defaultValue = "25")
    public JAXBElement<BigInteger> createResultsPerPage(BigInteger value) {
        return new JAXBElement<BigInteger>(_ResultsPerPage_QNAME, BigInteger.class, null, value);
    }

    /**
     * Version is typed as BigDecimal, matching the BigDecimal that toXML builds from the request's
     * double version.
     */
    @XmlElementDecl(namespace = "", name = "Version")
    public JAXBElement<BigDecimal> createVersion(BigDecimal value) {
        return new JAXBElement<BigDecimal>(_Version_QNAME, BigDecimal.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "WildcardsAllowed")
    public JAXBElement<String> createWildcardsAllowed(String value) {
        return new JAXBElement<String>(_WildcardsAllowed_QNAME, String.class, null, value);
    }

    /**
     * RequestType carries a plain string, and no check ties it to the GTAssaySearch code.
     */
    @XmlElementDecl(namespace = "", name = "RequestType")
    public JAXBElement<String> createRequestType(String value) {
        return new JAXBElement<String>(_RequestType_QNAME, String.class, null, value);
    }

}
