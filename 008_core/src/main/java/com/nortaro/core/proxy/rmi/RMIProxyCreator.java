/*
 * Configures RMI proxy creation. It declares the context keys and XML names for host, port, object
 * name and reference URL, and registers them as recognised service parameters. It hands out the
 * shared RMI create strategy and decides which of those keys a context must supply.
 */
package com.nortaro.core.proxy.rmi;

import com.nortaro.core.proxy.ProxyCreationException;
import com.nortaro.core.proxy.invoke.CreateStrategy;
import com.nortaro.core.proxy.invoke.ProxyCreatorBaseImpl;
import com.nortaro.core.proxy.invoke.ProxyCreatorContext;

import java.util.Map;

public class RMIProxyCreator extends ProxyCreatorBaseImpl
{

    public static final String XML_HOST_NAME = "host";
    public static final String XML_PORT = "port";
    public static final String XML_OBJECT_NAME = "object-name";
    public static final String XML_URL = "url";

    public static final String HOST_NAME = "ab.proxy.sp.host-name";
    public static final String PORT_NO = "ab.proxy.sp.port-number";
    public static final String OBJECT_NAME = "ab.proxy.sp.object-name";
    public static final String REF_URL = "ab.proxy.sp.reference-url";

    /**
     * Order matters: getRequiredContextItems treats the first three entries (host, port, object
     * name) as the set required when no URL or container is given.
     */
    protected static final ServiceParamMeta[] RMI_SERVICE_PARAMS = {
                                  new ServiceParamMeta(HOST_NAME, XML_HOST_NAME, false, false,
                                                       "host name"),
                                  new ServiceParamMeta(PORT_NO, XML_PORT, false, false, "port number"),
                                  new ServiceParamMeta(OBJECT_NAME, XML_OBJECT_NAME, false, false,
                                                       "object name"),
                                  new ServiceParamMeta(REF_URL, XML_URL, false, false, "reference URL")};

    public static final String IMPL_TYPE = "RMI";

    public RMIProxyCreator()
    {
        for (int ii = 0; ii < RMI_SERVICE_PARAMS.length; ii++)
        {
            // Entries are keyed by XML name, so a parameter read from configuration is matched by
            // its XML element name.
            mRecServiceParams.put(RMI_SERVICE_PARAMS[ii].mXmlName, RMI_SERVICE_PARAMS[ii]);
        }
    }

    //
    // RMI will always use a single CreateStrategy, created here.
    //
    protected CreateStrategy getCreateStrategy(Map pMap)
        throws ProxyCreationException
    {
        return RMICreateStrategy.getRMIInstance();
    }

    // If the reference URL is present or there is a service container reference then
    // we don't need any further params. Otherwise host, port and object name are required.
    //
    protected Map getRequiredContextItems(ProxyCreatorContext context)
    {
        Map reqItems = super.getRequiredContextItems(context);
        // Example: a context holding only a reference URL needs nothing beyond the base items. One
        // with neither a URL nor an ab.proxy.container key gets host, port and object name added,
        // keyed by context key with display names as values.
        if (context.containsKey("ab.proxy.container") ||
            (context.get(REF_URL) != null))
        {
            return reqItems;
        }

        for (int ii=0; ii<3; ii++)
        {
            reqItems.put(RMI_SERVICE_PARAMS[ii].mKey, RMI_SERVICE_PARAMS[ii].mDisplayName);
        }

        return reqItems;
    }

    public String getImplType()
    {
        return IMPL_TYPE;
    }
}
