package com.nortaro.sds.platform.portal.shop.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 *         <p/>
 *         <p/>
 *         The following schema fragment specifies the expected content contained within this class.
 *         <p/>
 *         <p/>
 *         <pre>
 *         &lt;complexType>
 *           &lt;complexContent>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *               &lt;sequence>
 *                 &lt;element ref="{}RequestHeader"/>
 *                 &lt;element ref="{}RequestDetail"/>
 *               &lt;/sequence>
 *             &lt;/restriction>
 *           &lt;/complexContent>
 *         &lt;/complexType>
 *         &lt;/pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "requestHeader", "requestDetail"
})
@XmlRootElement(name = "PortalRequest")
public class PortalRequest {

    // This is the root element. RequestHeader is always written before RequestDetail because of
    // propOrder, whatever order the setters ran in.
    @XmlElement(name = "RequestHeader", required = true)
    protected RequestHeader requestHeader;
    // toXML always sets this. A null value would be omitted on output rather than written as an
    // empty element.
    @XmlElement(name = "RequestDetail", required = true)
    protected RequestDetail requestDetail;


    public RequestHeader getRequestHeader() {
        return requestHeader;
    }


    public void setRequestHeader(RequestHeader value) {
        this.requestHeader = value;
    }


    public RequestDetail getRequestDetail() {
        return requestDetail;
    }


    public void setRequestDetail(RequestDetail value) {
        this.requestDetail = value;
    }

}
