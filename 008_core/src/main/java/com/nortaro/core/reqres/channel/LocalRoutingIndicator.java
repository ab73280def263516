package com.nortaro.core.reqres.channel;

/**
 * Routes requests to services in this JVM: handled by the in-process request handler, with no
 * channel. One shared instance serves every local instance tuple.
 */
public class LocalRoutingIndicator extends RoutingIndicator
{
    private static final LocalRoutingIndicator sInstance = new LocalRoutingIndicator();

    private LocalRoutingIndicator()
    {
        super( "InternalLocalRequestHandler" );
    }

    public static LocalRoutingIndicator instance()
    {
        return sInstance;
    }
}
