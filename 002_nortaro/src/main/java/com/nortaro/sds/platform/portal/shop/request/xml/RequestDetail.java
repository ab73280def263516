/*
 * The JAXB mapping of RequestDetail, holding the login data followed by the order request data as
 * two required child elements.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "loginData",
        "orderRequestData"
})
@XmlRootElement(name = "RequestDetail")
public class RequestDetail {

    // The propOrder writes LoginData before OrderRequestData, whatever order the setters were
    // called in.
    @XmlElement(name = "LoginData", required = true)
    protected LoginData loginData;
    @XmlElement(name = "OrderRequestData", required = true)
    protected OrderRequestData orderRequestData;


    public LoginData getLoginData() {
        return loginData;
    }


    // The setters store references, so objects changed after being set still affect the marshalled
    // XML.
    public void setLoginData(LoginData value) {
        this.loginData = value;
    }


    public OrderRequestData getOrderRequestData() {
        return orderRequestData;
    }


    public void setOrderRequestData(OrderRequestData value) {
        this.orderRequestData = value;
    }

}
