/*
 * Spring factory bean that builds a PreprocessingTask. Before building it, the bean fetches the
 * instrument manager from the application context and chooses a preprocessor by instrument type.
 * It then initialises that preprocessor with an empty parameter map. The task returned is a fresh
 * instance holding no reference to that preprocessor. At execute time it looks one up again by the
 * experiment's own instrument type.
 */
package com.nortaro.sds.platform.pipeline;

import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentHelper;
import com.nortaro.sds.platform.preproc.IPreprocessing;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.AbstractFactoryBean;

public class PreprocTaskFactoryBean extends AbstractFactoryBean

{
	
	private static final Logger LOGGER = Logger.getLogger(PreprocTaskFactoryBean.class);
	

    @Override
    protected Object createInstance() throws Exception
    {
    	// instrument type comes from the system property, else the default instrument
    	IInstrumentManager im = (IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager");
    	String instrumentTypeID = System.getProperty("InstrumentTypeID");
    	if(instrumentTypeID==null){
    		instrumentTypeID = InstrumentHelper.getDefaultInstrument().getTypeString();
    	}
    	
    	LOGGER.debug("Select Preprocessor on Instrument Type ID :"+instrumentTypeID);
    	IPreprocessing ip = im.getPreprocessor(instrumentTypeID);
        HashMap initParams = new HashMap();
        // The map is empty, so init gets no parameters from here.
        ip.init(initParams);

        PreprocessingTask pt = new PreprocessingTask();
        return pt;
    }

    /**
     * Lets Spring learn the produced type without creating an instance.
     */
    public Class getObjectType()
    {
        return PreprocessingTask.class;
    }
    
   
}
