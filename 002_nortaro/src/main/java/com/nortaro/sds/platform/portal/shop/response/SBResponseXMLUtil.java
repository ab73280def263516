/*
 * Turns shop response XML, given as a stream or a string, into a ShoppingBasketResponse. Both read
 * methods parse through a restricted StAX reader, unmarshal a PortalResponse with JAXB, and pass
 * it to fromXML, which copies header, basket and line item fields into the plain response classes.
 * One instance is shared through getInstance.
 */
package com.nortaro.sds.platform.portal.shop.response;

import com.nortaro.sds.platform.portal.shop.response.xml.BasketDetail;
import com.nortaro.sds.platform.portal.shop.response.xml.PortalResponse;
import com.nortaro.sds.platform.portal.shop.response.xml.ProductDetails;
import com.nortaro.sds.platform.portal.shop.response.xml.ResponseDetail;
import com.nortaro.sds.platform.portal.shop.response.xml.ResponseHeader;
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
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * The XML utility for parsing shop response XML
 */
public class SBResponseXMLUtil extends BaseXmlUtil { 
	
	private static Logger LOGGER = Logger.getLogger(SBResponseXMLUtil.class);
	
	private static final String CONTEXT_PATH = "com.nortaro.sds.platform.portal.shop.response.xml";

	/**
	 * Created on the first getInstance call and reused by every later call.
	 */
	private static SBResponseXMLUtil soleInstance;

	private SBResponseXMLUtil() {
		super();
		this.init();
	}

    @Override
    protected String getContextPath() {
        return CONTEXT_PATH;
    }

	@Override
	protected ClassLoader getClassLoader() {

		return SBResponseXMLUtil.class.getClassLoader();
	}

	public static SBResponseXMLUtil getInstance() {
		if ( soleInstance == null ) soleInstance = new SBResponseXMLUtil();
		return soleInstance;
	}
	
	// Input factory that does not resolve DTDs or external entities
	private static XMLInputFactory safeInputFactory() {
		// A new factory is made for each read, with external entities and DTD support off, so an
		// entity or DOCTYPE in the input cannot pull in outside content.
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		return xif;
	}
	
	/**
	 * Read form a input stream
	 * @param is
	 * @return shopping basket response
	 */
	public ShoppingBasketResponse readFromStream(InputStream is)
	{
		ShoppingBasketResponse outResponse = null;
		try {
			Unmarshaller um = jc.createUnmarshaller();
			// Unmarshalling through the restricted reader, not the raw stream, keeps the parser
			// settings above in force.
			Object o = um.unmarshal(safeInputFactory().createXMLStreamReader(is));
			// The cast assumes the root is PortalResponse; only JAXB and stream errors are caught,
			// so any other exception reaches the caller.
			PortalResponse inResponse = (PortalResponse) o;
			outResponse = this.fromXML(inResponse);
			
		} catch (JAXBException | XMLStreamException jaxbe) {
			// Parse failures are logged at debug level only and reported as null, the same result
			// fromXML gives for a response of another type.
			LOGGER.debug(
					"Error when reading from input stream: ",
					jaxbe);

			return null;
		}
		return outResponse;
	}
	
	/**
	 * Read from a input string
	 * @param response (xml)
	 * @return shopping basket response
	 */
	public ShoppingBasketResponse readFromString(String response)
	{
		ShoppingBasketResponse outResponse = null;
		try {
			Unmarshaller um = jc.createUnmarshaller();
			Object o = um.unmarshal(safeInputFactory().createXMLStreamReader(new StreamSource(new StringReader(response))));
			PortalResponse inResponse = (PortalResponse) o;
			outResponse = this.fromXML(inResponse);
			
		} catch (JAXBException | XMLStreamException jaxbe) {
			LOGGER.debug(
					"Error when reading from input String: ",
					jaxbe);

			return null;
		}
		return outResponse;		
		
	}
	
	// Convert the JAXB XML response object to internal response object 
	private ShoppingBasketResponse fromXML(PortalResponse inResponse)
	{
		ShoppingBasketResponse outResponse = null;
		ResponseHeader inHeader = inResponse.getResponseHeader();
		// Type match ignores case, so "shoppingbasket" is accepted; any other type leaves the
		// result null.
		if (ShoppingBasketResponse.RESPONSE_TYPE.equalsIgnoreCase(inHeader.getResponseType()))
		{
			// Version is only logged; it is not checked against VERSION_NUMBER.
			LOGGER.debug("Version number is: " + inHeader.getVersion().toString());
			
			outResponse = new ShoppingBasketResponse();
			
			// The numeric code becomes its decimal text, e.g. 100 gives "100", which matches
			// RESPONSE_SUCCESS.
			outResponse.setStatusCode(inHeader.getStatusCode().toString());
			outResponse.setStatusDetail(inHeader.getStatusDetail());
			outResponse.setRequestID(inHeader.getRequestID());
			ResponseDetail inDetail = inResponse.getResponseDetail();
			// Without OrderResponseData the basket fields and line items stay null while the
			// header fields are still set.
			if (inDetail.getOrderResponseData() != null)
			{
				BasketDetail inBasketDetail = inDetail.getOrderResponseData().getBasketDetail();
				if (inBasketDetail != null)
				{
					outResponse.setBasketName(inBasketDetail.getName());
					outResponse.setBasketStatus(inBasketDetail.getStatus());
					outResponse.setBasketURL(inBasketDetail.getBasketURL());
					outResponse.setBasketURLEncoded(inBasketDetail.getBasketURLEncoded());
				}
				
				ProductDetails inProductDetails = inDetail.getOrderResponseData().getProductDetails();
				if (inProductDetails != null)
				{
					List<LineItemStatus> outLineItemStatusList = new ArrayList<LineItemStatus>();
					// The getter creates an empty list when no LineItemStatus elements were read,
					// so an empty ProductDetails yields an empty list rather than null.
					List inLineItemStatusList= inProductDetails.getLineItemStatus();
					Iterator itLineItemStatus = inLineItemStatusList.iterator();
					
					while (itLineItemStatus.hasNext()) {
						com.nortaro.sds.platform.portal.shop.response.xml.LineItemStatus inLineItemStatus = (com.nortaro.sds.platform.portal.shop.response.xml.LineItemStatus) itLineItemStatus.next();
						LineItemStatus outLineItemStatus = new LineItemStatus();
						// intValue keeps only the low 32 bits, so id or code values outside the
						// int range come out changed.
						outLineItemStatus.setID(inLineItemStatus.getId().intValue());
						outLineItemStatus.setCode(inLineItemStatus.getCode().intValue());
						outLineItemStatus.setStatus(inLineItemStatus.getContent().toString());
						
						outLineItemStatusList.add(outLineItemStatus);
					}
					
					outResponse.setLineItems(outLineItemStatusList);
				}
			}
				
		}
		
		return outResponse;
	}

}
