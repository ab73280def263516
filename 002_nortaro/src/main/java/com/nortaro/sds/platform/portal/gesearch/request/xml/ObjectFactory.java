/*
 * Registers with JAXB the types and global elements of this request package. The no-argument
 * factory methods return fresh instances of each root element class. The JAXBElement factories
 * wrap simple values in elements named by the QName constants. JAXB reads the @XmlElementDecl
 * annotations to map those element names to value types, so each name, constant and annotation
 * must agree.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import java.math.BigDecimal;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Each QName uses the empty namespace, matching namespace "" in the declarations below, so
     * these elements are unqualified.
     */
    private final static QName _SetDesc_QNAME = new QName("", "SetDesc");
    private final static QName _AdditionalField_QNAME = new QName("", "AdditionalField");
    private final static QName _RequestID_QNAME = new QName("", "RequestID");
    private final static QName _Version_QNAME = new QName("", "Version");
    private final static QName _Species_QNAME = new QName("", "Species");
    private final static QName _RequestType_QNAME = new QName("", "RequestType");

    public ObjectFactory() {
    }

    public RequestHeader createRequestHeader() {
        return new RequestHeader();
    }

    public QueryText createQueryText() {
        return new QueryText();
    }

    public AdditionalFields createAdditionalFields() {
        return new AdditionalFields();
    }

    public PortalRequest createPortalRequest() {
        return new PortalRequest();
    }

    public PageNumber createPageNumber() {
        return new PageNumber();
    }

    public SearchQuery createSearchQuery() {
        return new SearchQuery();
    }

    public WildcardsAllowed createWildcardsAllowed() {
        return new WildcardsAllowed();
    }

    public AdvQuery createAdvQuery() {
        return new AdvQuery();
    }

    public AdvQueryTexts createAdvQueryTexts() {
        return new AdvQueryTexts();
    }

    public SearchRequestMetaData createSearchRequestMetaData() {
        return new SearchRequestMetaData();
    }

    public ResultsPerPage createResultsPerPage() {
        return new ResultsPerPage();
    }

    public RequestDetail createRequestDetail() {
        return new RequestDetail();
    }

    /**
     * The null scope argument in these factories makes each element global rather than local to
     * one enclosing class.
     */
    @XmlElementDecl(namespace = "", name = "SetDesc")
    public JAXBElement<String> createSetDesc(String value) {
        return new JAXBElement<String>(_SetDesc_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "AdditionalField")
    public JAXBElement<String> createAdditionalField(String value) {
        return new JAXBElement<String>(_AdditionalField_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
        return new JAXBElement<String>(_RequestID_QNAME, String.class, null, value);
    }

    /**
     * Version carries a BigDecimal, matching the field of the same name in RequestHeader, while
     * the other declared elements carry strings.
     */
    @XmlElementDecl(namespace = "", name = "Version")
    public JAXBElement<BigDecimal> createVersion(BigDecimal value) {
        return new JAXBElement<BigDecimal>(_Version_QNAME, BigDecimal.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Species")
    public JAXBElement<String> createSpecies(String value) {
        return new JAXBElement<String>(_Species_QNAME, String.class, null, value);
    }

    /**
     * The defaultValue here mirrors the one on RequestHeader.requestType and describes the
     * element's schema default; the returned wrapper still holds whatever value is passed,
     * including null.
     */
    @XmlElementDecl(namespace = "", name = "RequestType", defaultValue = "GEAssaySearch")
    public JAXBElement<String> createRequestType(String value) {
        return new JAXBElement<String>(_RequestType_QNAME, String.class, null, value);
    }

}
