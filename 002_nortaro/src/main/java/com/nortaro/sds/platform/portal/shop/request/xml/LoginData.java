/*
 * JAXB binding for the LoginData element sent with a shopping basket request; propOrder writes
 * UserID before Password, and both elements are marked required.
 */
package com.nortaro.sds.platform.portal.shop.request.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The portal account a shopping basket request is sent under: UserID, then Password.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "userID",
        "password"
})
@XmlRootElement(name = "LoginData")
public class LoginData {

    // Both fields are plain Strings kept exactly as given; the bean does no checks of its own, and
    // each field starts null until set.
    @XmlElement(name = "UserID", required = true)
    protected String userID;
    @XmlElement(name = "Password", required = true)
    protected String password;


    public String getUserID() {
        return userID;
    }


    public void setUserID(String value) {
        this.userID = value;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String value) {
        this.password = value;
    }

}
