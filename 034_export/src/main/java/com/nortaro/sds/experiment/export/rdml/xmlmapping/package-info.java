/**
 * JAXB bindings of the RDML (Real-time PCR Data Markup Language) 1.0 document that RDMLUtil writes.
 */
@XmlSchema(namespace = "http://www.rdml.org", elementFormDefault = XmlNsForm.QUALIFIED)
package com.nortaro.sds.experiment.export.rdml.xmlmapping;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
