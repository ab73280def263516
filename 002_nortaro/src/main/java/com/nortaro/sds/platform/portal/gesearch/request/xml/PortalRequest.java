/*
 * Models the top-level PortalRequest document, which nests a RequestHeader followed by a
 * RequestDetail; building a request means filling both parts and setting them here before
 * marshalling this root.
 */
package com.nortaro.sds.platform.portal.gesearch.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the marshalled child order to header then detail, whatever order the setters
 * were called in.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "requestHeader",
        "requestDetail"
})
@XmlRootElement(name = "PortalRequest")
public class PortalRequest {

    @XmlElement(name = "RequestHeader", required = true)
    protected RequestHeader requestHeader;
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
