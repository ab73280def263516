/*
 * Creates empty instances of the six XML binding classes. @XmlRegistry marks it as this package's
 * JAXB factory, and AnalysisProtocolXmlUtil calls it to create each element before filling it.
 */
package com.nortaro.sds.platform.analysis.xml;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public JaxbAnalysisProtocol createJaxbAnalysisProtocol() {
        return new JaxbAnalysisProtocol();
    }

    public JaxbValueItem createJaxbValueItem() {
        return new JaxbValueItem();
    }

    public SettingValue createSettingValue() {
        return new SettingValue();
    }

    public JaxbSettingValue createJaxbSettingValue() {
        return new JaxbSettingValue();
    }

    public JaxbAnalysisSettings createJaxbAnalysisSettings() {
        return new JaxbAnalysisSettings();
    }

    public AnalysisSetting createAnalysisSetting() {
        return new AnalysisSetting();
    }

}
