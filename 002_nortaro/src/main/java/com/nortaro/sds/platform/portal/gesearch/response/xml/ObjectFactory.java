package com.nortaro.sds.platform.portal.gesearch.response.xml;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private static final QName _StatusCode_QNAME = new QName("", "StatusCode");
    private static final QName _Value_QNAME = new QName("", "Value");
    private static final QName _ResponseType_QNAME = new QName("", "ResponseType");
    private static final QName _CurrPage_QNAME = new QName("", "CurrPage");
    private static final QName _RecordCount_QNAME = new QName("", "RecordCount");
    private static final QName _RequestID_QNAME = new QName("", "RequestID");
    private static final QName _StatusDetail_QNAME = new QName("", "StatusDetail");
    private static final QName _Version_QNAME = new QName("", "Version");
    private static final QName _ResultsPerPage_QNAME = new QName("", "ResultsPerPage");

    public ObjectFactory() {
    }

    /**
     * Each plain create method returns a new instance from its no-argument constructor; callers
     * then fill it through setters and list getters.
     */
    public GenBankmRNAs createGenBankmRNAs() {
        return new GenBankmRNAs();
    }

    public ResponseHeader createResponseHeader() {
        return new ResponseHeader();
    }

    public GEAssay createGEAssay() {
        return new GEAssay();
    }

    public ResponseDetail createResponseDetail() {
        return new ResponseDetail();
    }

    public AdditionalField createAdditionalField() {
        return new AdditionalField();
    }

    public GenBank createGenBank() {
        return new GenBank();
    }

    public Alias createAlias() {
        return new Alias();
    }

    public QueryText createQueryText() {
        return new QueryText();
    }

    public RefSeqs createRefSeqs() {
        return new RefSeqs();
    }

    public AdditionalFields createAdditionalFields() {
        return new AdditionalFields();
    }

    public SearchResultsMetaData createSearchResultsMetaData() {
        return new SearchResultsMetaData();
    }

    public Gene createGene() {
        return new Gene();
    }

    public PortalResponse createPortalResponse() {
        return new PortalResponse();
    }

    public Aliases createAliases() {
        return new Aliases();
    }

    public RefSeq createRefSeq() {
        return new RefSeq();
    }

    public Genes createGenes() {
        return new Genes();
    }

    /**
     * Passing null as the scope makes JAXBElement treat each element as global rather than local
     * to a parent class; the value is wrapped as given, null included.
     */
    @XmlElementDecl(namespace = "", name = "StatusCode")
    public JAXBElement<String> createStatusCode(String value) {
        return new JAXBElement<String>(_StatusCode_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "Value")
    public JAXBElement<String> createValue(String value) {
        return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "ResponseType")
    public JAXBElement<String> createResponseType(String value) {
        return new JAXBElement<String>(_ResponseType_QNAME, String.class, null, value);
    }

    /**
     * CurrPage, RecordCount and ResultsPerPage use BigInteger, matching the fields of
     * SearchResultsMetaData, so counts are not bounded by int or long.
     */
    @XmlElementDecl(namespace = "", name = "CurrPage")
    public JAXBElement<BigInteger> createCurrPage(BigInteger value) {
        return new JAXBElement<BigInteger>(_CurrPage_QNAME, BigInteger.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "RecordCount")
    public JAXBElement<BigInteger> createRecordCount(BigInteger value) {
        return new JAXBElement<BigInteger>(_RecordCount_QNAME, BigInteger.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
        return new JAXBElement<String>(_RequestID_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "", name = "StatusDetail")
    public JAXBElement<String> createStatusDetail(String value) {
        return new JAXBElement<String>(_StatusDetail_QNAME, String.class, null, value);
    }

    /**
     * Version is a BigDecimal, matching ResponseHeader.version, so a value written as 1.10 keeps
     * its scale of two.
     */
    @XmlElementDecl(namespace = "", name = "Version")
    public JAXBElement<BigDecimal> createVersion(BigDecimal value) {
        return new JAXBElement<BigDecimal>(_Version_QNAME, BigDecimal.class, null, value);
    }

    /**
     * The default of 25 is only declared for the schema; this method does not apply it, so a null
     * value stays null.
     */
    @XmlElementDecl(namespace = "", name = "ResultsPerPage", defaultValue = "25")
    public JAXBElement<BigInteger> createResultsPerPage(BigInteger value) {
        return new JAXBElement<BigInteger>(_ResultsPerPage_QNAME, BigInteger.class, null, value);
    }

}
