/*
 * Spring factory bean whose product is the IDDCtAnalysisSettings Class object itself, not an
 * instance, shared as a singleton.
 */
package com.nortaro.sds.platform.analysis;

import org.springframework.beans.factory.FactoryBean;

public class IDDCtAnalysisSettingsFactoryBean implements FactoryBean {
    public Object getObject() throws Exception {
        return IDDCtAnalysisSettings.class;
    }

    public Class getObjectType() {
        return Class.class;
    }

    public boolean isSingleton() {
        return true;
    }
}
