/*
 * Turns the assay search response XML into a GEResponse: JAXB unmarshals the document into the
 * generated classes of the context path package, and fromXML copies the header, paging metadata
 * and each assay with its genes and additional fields into the plain response classes. Both read
 * methods build a fresh XML stream reader and unmarshaller on every call, then hand the root
 * PortalResponse to fromXML. Callers get the shared instance from getInstance, because the
 * constructor is private and runs the base class init once. Any JAXB or stream error, or a
 * response of another type, makes the read methods return null rather than throw.
 */
package com.nortaro.sds.platform.portal.gesearch.response;

import com.nortaro.sds.platform.portal.NameValuePair;
import com.nortaro.sds.platform.portal.gesearch.response.xml.AdditionalField;
import com.nortaro.sds.platform.portal.gesearch.response.xml.AdditionalFields;
import com.nortaro.sds.platform.portal.gesearch.response.xml.Alias;
import com.nortaro.sds.platform.portal.gesearch.response.xml.Aliases;
import com.nortaro.sds.platform.portal.gesearch.response.xml.GenBank;
import com.nortaro.sds.platform.portal.gesearch.response.xml.GenBankmRNAs;
import com.nortaro.sds.platform.portal.gesearch.response.xml.Gene;
import com.nortaro.sds.platform.portal.gesearch.response.xml.Genes;
import com.nortaro.sds.platform.portal.gesearch.response.xml.PortalResponse;
import com.nortaro.sds.platform.portal.gesearch.response.xml.RefSeq;
import com.nortaro.sds.platform.portal.gesearch.response.xml.RefSeqs;
import com.nortaro.sds.platform.portal.gesearch.response.xml.ResponseDetail;
import com.nortaro.sds.platform.portal.gesearch.response.xml.ResponseHeader;
import com.nortaro.sds.platform.portal.gesearch.response.xml.SearchResultsMetaData;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.log4j.Logger;

/**
 * A utility for reading the GE assay search response XML into a GEResponse.
 */
public class GEResponseXMLUtil extends BaseXmlUtil {
	
	private static Logger LOGGER = Logger.getLogger(GEResponseXMLUtil.class);
	/**
	 * The package that the base class's JAXB setup is built from; it must hold the generated
	 * classes, PortalResponse among them, or unmarshalling cannot produce them.
	 */
	private static final String CONTEXT_PATH = "com.nortaro.sds.platform.portal.gesearch.response.xml";
	/**
	 * Created lazily by getInstance and then reused for every later call.
	 */
	private static GEResponseXMLUtil soleInstance; 
	
	/**
	 * Private, so getInstance is the only way to obtain an instance; init runs here before any
	 * read method can use the inherited jc.
	 */
	private GEResponseXMLUtil(){
		init();
	}
	
	@Override
	protected String getContextPath() {
		return CONTEXT_PATH; 
	}
	
	@Override
	protected ClassLoader getClassLoader() {
		return GEResponseXMLUtil.class.getClassLoader();
	}
	
	@Override
	protected void init(){
		super.init(); 
	}
	
	/**
	 * Synchronized so that two threads calling at once cannot both see null and build two
	 * instances.
	 */
	public static synchronized GEResponseXMLUtil getInstance(){
		if(soleInstance ==null){
			soleInstance = new GEResponseXMLUtil();
		}
		return soleInstance; 
	}
	
	//Parser factory with DTDs and external entities disabled:
	private static XMLInputFactory createSafeInputFactory(){
		// A new factory is made on each call, with DTD support and external entity resolution
		// switched off before it creates any reader.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		return factory;
	}
	
	//Read from input stream:
	public GEResponse readFromStream(InputStream is){
		
		// Stays null unless unmarshalling and fromXML both finish.
		GEResponse outResponse = null; 
		try{
			Unmarshaller um = jc.createUnmarshaller();

	    	Object o = um.unmarshal(createSafeInputFactory().createXMLStreamReader(is));
	    	
			PortalResponse inResponse = (PortalResponse) o;
			
			outResponse = fromXML(inResponse); 
		}
		catch(JAXBException jaxbe){
			// Logged only at debug level; the caller sees just the null result.
			LOGGER.debug("Error when reading from input stream: ", jaxbe);
			return null; 
		}
		catch(XMLStreamException xse){
			LOGGER.debug("Error when reading from input stream: ", xse);
			return null; 
		}
		return outResponse; 
	}
	
	//Read from input String:
	public GEResponse readFromString(String response){

		// Mirrors readFromStream, but wraps the String in a StringReader; a null response String
		// reaches the StringReader constructor before the try can catch anything.
		GEResponse outResponse = null; 
		try{
			Unmarshaller um = jc.createUnmarshaller();

		 	Object o = um.unmarshal(createSafeInputFactory().createXMLStreamReader(new StringReader(response)));
				
			PortalResponse inResponse = (PortalResponse) o;
		
			outResponse = fromXML(inResponse); 
		}
		catch(JAXBException jaxbe){
			LOGGER.debug("Error when reading from input String: ", jaxbe);
			return null; 
		}
		catch(XMLStreamException xse){
			LOGGER.debug("Error when reading from input String: ", xse);
			return null; 
		}
		return outResponse;
		
	}
	
	/**
	 * Returns null when the header's response type is not the expected one, so both read methods
	 * pass that null on to their callers.
	 */
	private GEResponse fromXML(PortalResponse inResponse) {
		
		GEResponse outResponse = null; 
		ResponseHeader inHeader = inResponse.getResponseHeader();
		// The comparison ignores case, so a header type of geassaysearch is accepted as well as
		// GEAssaySearch.
		if(GEResponse.RESPONSE_TYPE.equalsIgnoreCase(inHeader.getResponseType()) ){
			
			//The version number is only logged; every version is read the same way.
			LOGGER.debug("Version number is: "+ inHeader.getVersion().toString());
			
			outResponse = new GEResponse();
			outResponse.setStatusCode(inHeader.getStatusCode());
			outResponse.setStatusDetail(inHeader.getStatusDetail());
			outResponse.setRequestID(inHeader.getRequestID());
			
			ResponseDetail inDetail = inResponse.getResponseDetail();
			SearchResultsMetaData inMeta = inDetail.getSearchResultsMetaData();
			// The metadata values replace the response's defaults, including the results-per-page
			// value of 25.
			outResponse.setRecordCount(inMeta.getRecordCount().intValue());
			outResponse.setCurrentPage(inMeta.getCurrPage().intValue());
			outResponse.setResultsPerPage(inMeta.getResultsPerPage().intValue());
			// The query text's element content becomes the query text, and its keyword filter
			// attribute is stored alongside it.
			outResponse.setQueryText(inMeta.getQueryText().getContent().toString());
			outResponse.setKeywordFilter(inMeta.getQueryText().getKeywordFilter());
			
			List inAssays = inDetail.getGEAssay();
			List<GEAssay> outAssays = new ArrayList<GEAssay>(); 
			
			Iterator itAssays = inAssays.iterator();
			while( itAssays.hasNext() ){
				com.nortaro.sds.platform.portal.gesearch.response.xml.GEAssay inAssay = (com.nortaro.sds.platform.portal.gesearch.response.xml.GEAssay) itAssays.next();
				GEAssay outAssay = new GEAssay(); 
				outAssay.setAssayID(inAssay.getAcc());
				outAssay.setAvailability(inAssay.getAvail());
				// One gene list per assay: the genes of every Genes wrapper are appended to it in
				// document order, so two wrappers holding two genes each give four entries.
				List<GEGene> outGeneList = new ArrayList<GEGene>(); 
				
				List inGenesList = inAssay.getGenes();
				Iterator itGenesList = inGenesList.iterator();
				while(itGenesList.hasNext()){
					
					// Each Genes wrapper is only a container; the genes themselves sit in its
					// inner Gene list.
					Genes inGenes = (Genes) itGenesList.next();
					List inGeneList = inGenes.getGene();
					
					Iterator itGeneList = inGeneList.iterator();
					while( itGeneList.hasNext()){
						Gene inGene = (Gene) itGeneList.next();
						
						GEGene outGene = new GEGene();
						outGene.setSymbol(inGene.getSymbol());
						outGene.setName(inGene.getName());
						
						// Aliases, RefSeqs and GenBank mRNAs are each flattened the same way, with
						// every wrapper's content run through addToListAsString into a single list
						// of strings.
						List<String> outAliases = new ArrayList<String>(); 
						List inAliasesList = inGene.getAliases(); 
						
						Iterator itInAliasesList = inAliasesList.iterator();
						
						while(itInAliasesList.hasNext()){
							Aliases inAliases = (Aliases) itInAliasesList.next();
							this.addToListAsString(outAliases, inAliases.getContent());
						}
						
						outGene.setAliases(outAliases);
						
						List<String> outRefSeqs = new ArrayList<String>(); 
						List inRefSeqsList = inGene.getRefSeqs(); 
						
						Iterator itInRefSeqsList = inRefSeqsList.iterator();
						while(itInRefSeqsList.hasNext() ){
							RefSeqs inRefSeqs = (RefSeqs) itInRefSeqsList.next();
							this.addToListAsString(outRefSeqs, inRefSeqs.getContent());
						}
						
						outGene.setRefSeqs(outRefSeqs);
						
						List<String> outGeneBankmRNAs = new ArrayList<String>();
						List inGeneBankmRNAsList = inGene.getGenBankmRNAs(); 
						
						Iterator itInGeneBankmRNAsList = inGeneBankmRNAsList.iterator();
						while(itInGeneBankmRNAsList.hasNext()){
							GenBankmRNAs inGenBankmRNAs = (GenBankmRNAs) itInGeneBankmRNAsList.next();
							this.addToListAsString(outGeneBankmRNAs, inGenBankmRNAs.getContent());
						}
						
						outGene.setGenBankmRNAs(outGeneBankmRNAs);
						
						outGeneList.add(outGene);
						
					}
				}
				outAssay.setGenes(outGeneList);
				
				// Each additional field becomes one name and value pair, kept in document order;
				// getAdditionalFields is called on the result without a null check.
				List<NameValuePair> outAdditionalFields = new ArrayList<NameValuePair>(); 
				AdditionalFields inAdditionalFieldsType = inAssay.getAdditionalFields();
				List inAdditionalFields = inAdditionalFieldsType.getAdditionalField();
				Iterator itInAdditionalFields = inAdditionalFields.iterator();
				while(itInAdditionalFields.hasNext()){
					AdditionalField inAdditionalField = (AdditionalField) itInAdditionalFields.next();
					outAdditionalFields.add(new NameValuePair(inAdditionalField.getName(), inAdditionalField.getValue()) );
				}
				outAssay.setAdditionalFields(outAdditionalFields);
				outAssays.add(outAssay); 
			}
			
			// The mapped assays go into the assay list only; resultMaps is left unset here.
			outResponse.setGEAssays(outAssays);
		}
		else{
			// Only the unexpected type is logged; outResponse is still null at this point.
			LOGGER.debug("Can not parse input xml, incorrect ResponseType:"+inHeader.getResponseType());
		}
		return outResponse; 
	}

	/**
	 * Adds the value of each Alias, RefSeq or GenBank item in objList to targetList and skips
	 * every other object; for content of Alias "a", some other object and Alias "b", targetList
	 * gains "a" and then "b".
	 */
	private void addToListAsString(List<String> targetList, List objList){
		
		Iterator itList = objList.iterator();
		while(itList.hasNext()){
			Object obj = itList.next(); 
			
			// Each item is checked against all three types in turn, so a wrapper's content can add
			// items of any of the three kinds to the same target list.
			if( obj instanceof Alias ){
				Alias alias = (Alias) obj;
				targetList.add(alias.getValue());
			}
			else{
				if( obj instanceof RefSeq ){
					RefSeq seq = (RefSeq) obj;
					targetList.add(seq.getValue());
				}
				else{
					if(obj instanceof GenBank ){
						GenBank bank = (GenBank) obj;
						targetList.add(bank.getValue());
					}
				}
			}
		}
		
	}
	
}
