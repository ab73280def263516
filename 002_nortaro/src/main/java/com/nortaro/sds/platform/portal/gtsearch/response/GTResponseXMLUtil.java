/*
 * Turns a search response XML string into a GTResponse. readFromString unmarshals the text with
 * the inherited JAXB context jc, and fromXML then copies the header, the paging data, the query
 * text, and each assay's genes and additional fields into plain objects. The constructor calls the
 * inherited init before any read. The two overrides give the base class the context package name
 * and the class loader. getInstance lazily creates one shared instance under a class lock.
 */
package com.nortaro.sds.platform.portal.gtsearch.response;

import com.nortaro.sds.platform.portal.NameValuePair;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.AdditionalField;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.AdditionalFields;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.Gene;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.Genes;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.PortalResponse;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.ResponseDetail;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.ResponseHeader;
import com.nortaro.sds.platform.portal.gtsearch.response.xml.SearchResultsMetaData;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

public class GTResponseXMLUtil extends BaseXmlUtil {
    private static Logger LOGGER = Logger.getLogger(GTResponseXMLUtil.class);

    private static final String CONTEXT_PATH = "com.nortaro.sds.platform.portal.gtsearch.response.xml";
    public static GTResponseXMLUtil soleInstance;

    /**
     * Each new instance repeats the init work; getInstance avoids this by handing out one shared
     * object.
     */
    public GTResponseXMLUtil() {
      init();
    }

    @Override
    protected String getContextPath() {
        return CONTEXT_PATH;
    }

    @Override
    protected ClassLoader getClassLoader() {
        return GTResponseXMLUtil.class.getClassLoader();
    }

    /**
     * Returns null when unmarshalling or stream parsing fails, with the error logged only at debug
     * level. It also returns null when fromXML rejects the response type. A root element other
     * than PortalResponse makes the cast throw a ClassCastException, which is not caught here.
     */
    public GTResponse readFromString(String response) {
        try {
            // A fresh Unmarshaller is made on every call because JAXB unmarshallers are not
            // thread-safe, while the shared context is.
            Unmarshaller um = jc.createUnmarshaller();
            // parse without DTDs and external entities
            XMLInputFactory xif = XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            // The DTD and external-entity settings take effect only because the text is read
            // through a stream reader from this factory, not handed to the unmarshaller directly.
            Object o = um.unmarshal(xif.createXMLStreamReader(new StringReader(response)));
            PortalResponse inResponse = (PortalResponse) o;
            return fromXML(inResponse);
        } catch (JAXBException jaxbe) {
             LOGGER.debug("Error when reading from input String: ", jaxbe);
        } catch (XMLStreamException xse) {
             LOGGER.debug("Error when reading from input String: ", xse);
        }
        return null;
    }

    /**
     * Builds the output only when the header type matches RESPONSE_TYPE ignoring case, so
     * "gtassaysearch" passes; any other type is logged and null is returned. The header version,
     * detail, metadata, query text and each assay's additional-fields block are read without null
     * checks, so a missing element surfaces to the caller as a NullPointerException.
     */
    private GTResponse fromXML(PortalResponse inResponse) {
        GTResponse outResponse = null;
        ResponseHeader inHeader = inResponse.getResponseHeader();
        if (GTResponse.RESPONSE_TYPE.equalsIgnoreCase(inHeader.getResponseType())) {
            LOGGER.debug("Version number is: " + inHeader.getVersion().toString());
            outResponse = new GTResponse();
            outResponse.setStatusCode(inHeader.getStatusCode());
            outResponse.setStatusDetail(inHeader.getStatusDetail());
            outResponse.setRequestID(inHeader.getRequestID());

            ResponseDetail inDetail = inResponse.getResponseDetail();
            SearchResultsMetaData inMeta = inDetail.getSearchResultsMetaData();
            outResponse.setRecordCount(inMeta.getRecordCount());
            outResponse.setCurrentPage(inMeta.getCurrPage().intValue());
            outResponse.setResultPerPage(inMeta.getResultsPerPage().intValue());

            outResponse.setQueryText(inMeta.getQueryText().getContent().toString());
            outResponse.setKeywordFilter(inMeta.getQueryText().getKeywordFilter());

            // Assays keep their input order. Each one yields one output GTAssay, whose ID comes
            // from the accession value; the assay name is not set here.
            List<com.nortaro.sds.platform.portal.gtsearch.response.xml.GTAssay> inAssays = inDetail.getGTAssay();
            List<GTAssay> outAssays = new ArrayList<GTAssay>();

            for(Iterator itAssays = inAssays.iterator(); itAssays.hasNext();) {
                com.nortaro.sds.platform.portal.gtsearch.response.xml.GTAssay inAssay = (com.nortaro.sds.platform.portal.gtsearch.response.xml.GTAssay)itAssays.next();

                GTAssay outAssay = new GTAssay();
                outAssay.setAssayID(inAssay.getAcc());
                outAssay.setAvailability(inAssay.getAvail());
                outAssay.setPublicLocation(inAssay.getPublicLocation());

                // Every Gene from every Genes block of an assay goes into one flat list in order.
                // For example, two blocks with 2 and 3 genes give 5 GTGene objects.
                List<GTGene> outGeneList = new ArrayList<GTGene>();
                List<Genes> inGenesList = inAssay.getGenes();
                for(Iterator itGenesList = inGenesList.iterator(); itGenesList.hasNext();) {
                    Genes inGenes = (Genes)itGenesList.next();
                    List<Gene> inGeneList = inGenes.getGene();
                    for(Iterator itGeneList = inGeneList.iterator(); itGeneList.hasNext();) {
                        Gene inGene = (Gene)itGeneList.next();
                        GTGene outGene = new GTGene();
                        outGene.setGeneSymbol(inGene.getSymbol());
                        outGene.setGeneName(inGene.getName());

                        // The SNPType strings are copied into a new list, so the output gene does
                        // not share the JAXB object's list.
                        List<String> outRefSeqs = new ArrayList<String>();
                        List<String> inRefSeqsList = inGene.getSNPType();
                        for(Iterator itInRefSeqsList = inRefSeqsList.iterator(); itInRefSeqsList.hasNext();) {
                            String inRefSeqs = (String)itInRefSeqsList.next();
                            outRefSeqs.add(inRefSeqs);
                        }
                        outGene.setSNPType(outRefSeqs);
                        outGeneList.add(outGene);
                    }
                }
                outAssay.setGenes(outGeneList);

                // Each additional field becomes a NameValuePair in input order; a repeated name is
                // kept as a separate pair.
                List<NameValuePair> outAdditionalFields = new ArrayList<NameValuePair>();
                AdditionalFields inAdditionalFieldsType = inAssay.getAdditionalFields();
                List<AdditionalField> inAdditionalFields = inAdditionalFieldsType.getAdditionalField();
                for(Iterator itInAdditionalFields = inAdditionalFields.iterator(); itInAdditionalFields.hasNext();) {
                    AdditionalField inAdditionalField = (AdditionalField)itInAdditionalFields.next();
                    outAdditionalFields.add(new NameValuePair(inAdditionalField.getName(), inAdditionalField.getValue()));
                }
                outAssay.setMAdditionalFields(outAdditionalFields);

                outAssays.add(outAssay);
            }
            outResponse.setAssays(outAssays);
        } else {
            LOGGER.debug("Can not parse input xml, incorrect ResponseType:" + inHeader.getResponseType());
        }

        return outResponse;
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one instance; every later
     * call returns that same object.
     */
    public static synchronized GTResponseXMLUtil getInstance() {
        if (soleInstance == null)
            soleInstance = new GTResponseXMLUtil();
        return soleInstance;
    }
}
