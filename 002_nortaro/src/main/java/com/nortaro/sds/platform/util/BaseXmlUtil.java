package com.nortaro.sds.platform.util;

import com.nortaro.sds.platform.eclipse.EclipseUtil;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.Platform;

/**
 * the BaseXmlUtil class is to fix a bug that xml may not be loaded well in eclipse.
 * 
 */
public abstract class BaseXmlUtil {
    private static final Logger LOGGER = Logger.getLogger(BaseXmlUtil.class);

    protected JAXBContext jc;

    protected abstract String getContextPath();

    protected abstract ClassLoader getClassLoader();

    /**
     * This must run before jc is used, because jc stays null until a context loads.
     */
    protected void init() {

        // A null registry means the code is not running inside the Eclipse platform.
        if (Platform.getExtensionRegistry() == null) {
            // not running as Eclipse plugin. just load using normal classloader
            loadJaxbContext();
        } else {
            /*
             * To use the class loader and avoid JAXB Context could not load
             * class error. This is done because of how Eclipse loads
             * plugins. Changing the context loader fixes this.
             */
            Runnable run = new Runnable() {
                public void run() {
                    loadJaxbContext();
                }
            };
            // JAXB resolves classes through the thread context class loader. Swapping in
            // getClassLoader() lets it see the classes on the context path.
            EclipseUtil.runWithModifiedContextClassLoader(run, getClassLoader());
        }

    }

    private void loadJaxbContext() {
        try {
            jc = JAXBContext.newInstance(this.getContextPath());
        } catch (JAXBException e) {
            LOGGER.debug("Error load the jaxb context for contextpath : "
                    + this.getContextPath(), e);
            LOGGER.debug("Exit the application now...");
            // The failure is logged only at debug level. init() then fails with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

}
