package com.nortaro.sds.platform.portal.gtsearch.response.xml;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.nortaro.sds.platform.portal.gtsearch.response.xml package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _StatusCode_QNAME = new QName("", "StatusCode");
    private final static QName _DBSNPrs_QNAME = new QName("", "DBSNPrs");
    private final static QName _Japanese_QNAME = new QName("", "Japanese");
    private final static QName _CEPH_QNAME = new QName("", "CEPH");
    private final static QName _ResponseType_QNAME = new QName("",
	    "ResponseType");
    private final static QName _CurrPage_QNAME = new QName("", "CurrPage");
    private final static QName _Yoruba_QNAME = new QName("", "Yoruba");
    private final static QName _JSNP_QNAME = new QName("", "JSNP");
    private final static QName _SNPType_QNAME = new QName("", "SNPType");
    private final static QName _ResultsPerPage_QNAME = new QName("",
	    "ResultsPerPage");
    private final static QName _AfricanAmerican_QNAME = new QName("",
	    "AfricanAmerican");
    private final static QName _Chinese_QNAME = new QName("", "Chinese");
    private final static QName _HCB_QNAME = new QName("", "HCB");
    private final static QName _PublicLocation_QNAME = new QName("",
	    "PublicLocation");
    private final static QName _Caucasian_QNAME = new QName("", "Caucasian");
    private final static QName _RecordCount_QNAME = new QName("",
	    "RecordCount");
    private final static QName _RequestID_QNAME = new QName("", "RequestID");
    /**
     * This is the only lower-case element name here. It must stay "value" to match the declaration
     * and the XML.
     */
    private final static QName _Value_QNAME = new QName("", "value");
    private final static QName _StatusDetail_QNAME = new QName("",
	    "StatusDetail");
    private final static QName _AlleleNomenclature_QNAME = new QName("",
	    "AlleleNomenclature");
    private final static QName _Version_QNAME = new QName("", "Version");
    private final static QName _JPT_QNAME = new QName("", "JPT");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * com.nortaro.sds.platform.portal.gtsearch.response.xml
     * 
     */
    public ObjectFactory() {

    }

    /**
     * Each create method returns a new instance with every field null and every list not yet
     * created.
     */
    public AdditionalFields createAdditionalFields() {
	return new AdditionalFields();
    }

    public HapMap createHapMap() {
	return new HapMap();
    }

    public SearchResultsMetaData createSearchResultsMetaData() {
	return new SearchResultsMetaData();
    }

    public ResponseHeader createResponseHeader() {
	return new ResponseHeader();
    }

    public GTAssay createGTAssay() {
	return new GTAssay();
    }

    public PortalResponse createPortalResponse() {
	return new PortalResponse();
    }

    public QueryText createQueryText() {
	return new QueryText();
    }

    public RelatedSNPs createRelatedSNPs() {
	return new RelatedSNPs();
    }

    public AB createAB() {
	return new AB();
    }

    public AdditionalField createAdditionalField() {
	return new AdditionalField();
    }

    public MinorAlleleFrequency createMinorAlleleFrequency() {
	return new MinorAlleleFrequency();
    }

    public ResponseDetail createResponseDetail() {
	return new ResponseDetail();
    }

    public AGI createAGI() {
	return new AGI();
    }

    public Gene createGene() {
	return new Gene();
    }

    public Genes createGenes() {
	return new Genes();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StatusCode")
    public JAXBElement<Integer> createStatusCode(Integer value) {
	// A null scope marks StatusCode as a global element rather than one local to a class. The same
	// holds for every JAXBElement built below.
	return new JAXBElement<Integer>(_StatusCode_QNAME, Integer.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "DBSNPrs")
    public JAXBElement<String> createDBSNPrs(String value) {
	return new JAXBElement<String>(_DBSNPrs_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Japanese")
    public JAXBElement<String> createJapanese(String value) {
	return new JAXBElement<String>(_Japanese_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CEPH")
    public JAXBElement<String> createCEPH(String value) {
	return new JAXBElement<String>(_CEPH_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ResponseType")
    public JAXBElement<String> createResponseType(String value) {
	return new JAXBElement<String>(_ResponseType_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "CurrPage")
    public JAXBElement<BigInteger> createCurrPage(BigInteger value) {
	// Page values are BigInteger, so they have no upper limit. StatusCode and RecordCount use
	// Integer, and Version uses BigDecimal. Changing one of these types changes the Java type
	// callers receive.
	return new JAXBElement<BigInteger>(_CurrPage_QNAME, BigInteger.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Yoruba")
    public JAXBElement<String> createYoruba(String value) {
	return new JAXBElement<String>(_Yoruba_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "JSNP")
    public JAXBElement<String> createJSNP(String value) {
	return new JAXBElement<String>(_JSNP_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "SNPType")
    public JAXBElement<String> createSNPType(String value) {
	return new JAXBElement<String>(_SNPType_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigInteger }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "ResultsPerPage", defaultValue = "25")
    public JAXBElement<BigInteger> createResultsPerPage(BigInteger value) {
	// The default of 25 is declared only on the annotation. This method does not apply it, so a
	// null value stays null in the returned element.
	return new JAXBElement<BigInteger>(_ResultsPerPage_QNAME,
		BigInteger.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AfricanAmerican")
    public JAXBElement<String> createAfricanAmerican(String value) {
	return new JAXBElement<String>(_AfricanAmerican_QNAME, String.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Chinese")
    public JAXBElement<String> createChinese(String value) {
	return new JAXBElement<String>(_Chinese_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "HCB")
    public JAXBElement<String> createHCB(String value) {
	return new JAXBElement<String>(_HCB_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "PublicLocation")
    public JAXBElement<String> createPublicLocation(String value) {
	return new JAXBElement<String>(_PublicLocation_QNAME, String.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Caucasian")
    public JAXBElement<String> createCaucasian(String value) {
	return new JAXBElement<String>(_Caucasian_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "RecordCount")
    public JAXBElement<Integer> createRecordCount(Integer value) {
	return new JAXBElement<Integer>(_RecordCount_QNAME, Integer.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "RequestID")
    public JAXBElement<String> createRequestID(String value) {
	return new JAXBElement<String>(_RequestID_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "value")
    public JAXBElement<String> createValue(String value) {
	// The JAXBElement type must match the declared class argument. Here both are String.
	return new JAXBElement<String>(_Value_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "StatusDetail")
    public JAXBElement<String> createStatusDetail(String value) {
	return new JAXBElement<String>(_StatusDetail_QNAME, String.class, null,
		value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "AlleleNomenclature")
    public JAXBElement<String> createAlleleNomenclature(String value) {
	return new JAXBElement<String>(_AlleleNomenclature_QNAME, String.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link BigDecimal }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "Version")
    public JAXBElement<BigDecimal> createVersion(BigDecimal value) {
	return new JAXBElement<BigDecimal>(_Version_QNAME, BigDecimal.class,
		null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }
     * {@code >}}
     * 
     */
    @XmlElementDecl(namespace = "", name = "JPT")
    public JAXBElement<String> createJPT(String value) {
	return new JAXBElement<String>(_JPT_QNAME, String.class, null, value);
    }

}
