package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.RoutingIndicator;

import java.util.HashMap;

/**
 * Creates and caches local request handlers, one per handler class
 * and routing indicator.
 * 
 */

final class LocalRequestHandlerFactory {
    private static LocalRequestHandlerFactory sInstance = 
        new LocalRequestHandlerFactory();

    // map of requestKey->handler
    private HashMap mMap;

    // ctor
    private LocalRequestHandlerFactory() {
        mMap = new HashMap();
    }

    /** Access the singleton instance of this class. */
    static LocalRequestHandlerFactory instance() {
        return sInstance;
    }

    /** Gets a request handler for the provided routing indicator,
     *  running with the provided routing parameter. */
    synchronized LocalRequestHandler getHandler(RoutingIndicator ri)
            throws RequestException {
        // the handler class is embedded in the routing indicator
        String handlerClassName = ri.getHandlerClassName();
        Class handlerClass = null;
        try {
            handlerClass = Class.forName(handlerClassName);
        } catch (ClassNotFoundException cnfe) {
            RequestFrameworkException e =
                new RequestFrameworkException("No handler class found: "
                                              + handlerClassName, cnfe);
            throw e;
        }
        // Handlers are cached per handler class and routing indicator, so RequestHandlerKey
        // equality decides reuse. The method is synchronized, so two threads cannot create and
        // configure separate handlers for the same key.
        RequestHandlerKey key =
            new RequestHandlerKey(handlerClass, ri);
        LocalRequestHandler returned =
            (LocalRequestHandler) mMap.get(key);
        // configure runs once, before caching. If it throws, nothing is cached and the next call
        // tries again.
        if (returned == null) {
            // need a new handler for this target + parameter
            try {
                // The class needs an accessible no-argument constructor. Any instantiation
                // failure, or a class that does not implement LocalRequestHandler, becomes an
                // IllegalArgumentException without the cause.
                returned = (LocalRequestHandler) handlerClass.newInstance();
            } catch (Exception e) {
                IllegalArgumentException ie =
                    new IllegalArgumentException("Invalid request handler " +
                                                 "class");
                throw ie;
            }
            // set the target within the handler
            returned.configure(ri);
            // cache the handler and return it
            mMap.put(key, returned);
        }
        return returned;
    }
}
