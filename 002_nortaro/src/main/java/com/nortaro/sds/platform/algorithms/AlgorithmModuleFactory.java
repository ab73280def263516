/*
 * Describes the SDS algorithm plugin as a Module with a fixed name, description and ID, and a
 * version taken from SDSAnalysisServices.
 */
package com.nortaro.sds.platform.algorithms;

import com.nortaro.algorithms.sds.analysis.services.SDSAnalysisServices;
import com.nortaro.sds.platform.module.IModuleFactory;
import com.nortaro.sds.platform.module.Module;

import org.osgi.framework.Version;

public class AlgorithmModuleFactory implements IModuleFactory {

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.module.IModuleFactory#createModule()
     */
    public Module createModule() {
        SDSAnalysisServices serv =  new SDSAnalysisServices();
        String version = serv.getPluginVersion();
        // The OSGi Version constructor expects major[.minor[.micro[.qualifier]]], so "1.2.3"
        // becomes 1.2.3. A malformed string throws IllegalArgumentException.
        Version v = new Version(version);
        Module mod = new Module();
        mod.setName("SDS Algorithm");
        mod.setDescription("SDS Algorithm Module");
        mod.setID("com.nortaro.algorithms.sds");
        mod.setVersion(v);
        return mod;
    }

}
