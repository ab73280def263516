package com.nortaro.sds.platform.portal.connection.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;sequence>
 *       &lt;element ref="{}clientversion"/>
 *       &lt;element ref="{}connection"/>
 *       &lt;element ref="{}registration"/>
 *       &lt;element ref="{}assayDetails"/>
 *       &lt;element ref="{}schema"/>
 *     &lt;/sequence>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"clientversion", "connection",
                                 "registration", "assayDetails", "schema"})
@XmlRootElement(name = "portal-connector")
public class PortalConnector {

    // propOrder fixes the written order of elements: clientversion, connection, registration,
    // assayDetails, schema.
    @XmlElement(required = true)
    protected Clientversion clientversion;
    // ConnectionXMLUtil reads only connection, registration and assayDetails, calling getUrl on
    // each. Any of these left null by an absent element makes that call throw
    // NullPointerException.
    @XmlElement(required = true)
    protected Connection connection;
    @XmlElement(required = true)
    protected Registration registration;
    @XmlElement(required = true)
    protected AssayDetails assayDetails;
    // clientversion and schema are bound but not read when the URL map is built.
    @XmlElement(required = true)
    protected Schema schema;

    /**
     * Gets the value of the clientversion property.
     * @return   possible object is
     *   {@link Clientversion }
     */
    public Clientversion getClientversion() {
        return clientversion;
    }

    /**
     * Sets the value of the clientversion property.
     * @param value     allowed object is
     *   {@link Clientversion }
     */
    public void setClientversion(Clientversion value) {
        this.clientversion = value;
    }

    /**
     * Gets the value of the connection property.
     * @return   possible object is
     *   {@link Connection }
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Sets the value of the connection property.
     * @param value     allowed object is
     *   {@link Connection }
     */
    public void setConnection(Connection value) {
        this.connection = value;
    }

    /**
     * Gets the value of the registration property.
     * @return   possible object is
     *   {@link Registration }
     */
    public Registration getRegistration() {
        return registration;
    }

    /**
     * Sets the value of the registration property.
     * @param value     allowed object is
     *   {@link Registration }
     */
    public void setRegistration(Registration value) {
        this.registration = value;
    }

    /**
     * Gets the value of the assayDetails property.
     * @return   possible object is
     *   {@link AssayDetails }
     */
    public AssayDetails getAssayDetails() {
        return assayDetails;
    }

    /**
     * Sets the value of the assayDetails property.
     * @param value     allowed object is
     *   {@link AssayDetails }
     */
    public void setAssayDetails(AssayDetails value) {
        this.assayDetails = value;
    }

    /**
     * Gets the value of the schema property.
     * @return   possible object is
     *   {@link Schema }
     */
    public Schema getSchema() {
        return schema;
    }

    /**
     * Sets the value of the schema property.
     * @param value     allowed object is
     *   {@link Schema }
     */
    public void setSchema(Schema value) {
        this.schema = value;
    }

}
