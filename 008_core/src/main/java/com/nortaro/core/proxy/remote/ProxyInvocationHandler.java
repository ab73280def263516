/*
 * Base class for the reqres proxy invocation handlers, built on the shared proxy handler base. The
 * handlers shown here call waitUntilCacheSPLocatorIsReady before they build a service, then call
 * loadArguments to copy the proxy call's arguments into a DeclarativeService. When the service
 * call fails, handleThrowable turns the failure into something the proxy's caller can receive.
 * Unchecked throwables pass through, reqres and reflection wrappers are stripped, and a checked
 * cause is rethrown only if the invoked method declares it. Anything else becomes a
 * ProxyCallException.
 */
package com.nortaro.core.proxy.remote;

import com.nortaro.core.proxy.ProxyCallException;
import com.nortaro.core.proxy.invoke.ProxyHandlerBase;
import com.nortaro.core.reqres.request.RequestException;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.result.IResultListener;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.service.DeclarativeService;
import com.nortaro.core.reqres.servicelocator.CacheSPLocator;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * The superclass of reqres proxy invocation handlers. It loads the service
 * with the input parameters for the method call, and adapts the
 * Request / Response behavior to the concept that exceptions thrown by the
 * implementation are re-thrown by the proxy.
 *
 *
 */
abstract class ProxyInvocationHandler
    extends ProxyHandlerBase
{
    protected final static String LOG_NAME = ProxyInvocationHandler.class.getName();

    /**
     * The base constructor receives only the context and listener from here; its first and last
     * arguments are always null for these handlers.
     */
    protected ProxyInvocationHandler(Map pContext, IResultListener pListener)
    {
        super(null, pContext, pListener, null);
    }

    /**
     * Delegates to the base class's proxy SP name, which subclasses use both in log text and when
     * constructing the service to execute.
     */
    public String getSPN()
    {
        return getProxySPName();
    }

    /**
     * In case the proxy object is being instantiated during init of reqres
     * (typically from a service container) then the cache SP locator may not be
     * ready yet. This will wait until it is.
     *
     */
    protected void waitUntilCacheSPLocatorIsReady()
    {
        // Blocks the calling thread until ready() reports true, with no time limit, rechecking at
        // least every 250 ms.
        try
        {
            while ( !CacheSPLocator.instance().ready())
            {
                // wait requires holding this handler's monitor, or it throws
                // IllegalMonitorStateException; a notify on this handler would wake the loop
                // early.
                synchronized (this)
                {
                    this.wait(250);
                }
            }
        } catch (Throwable th)
        {
            // Any throwable here, including an InterruptedException from wait, is wrapped;
            // ProxyCallException must be unchecked because the method declares no throws clause.
            throw new ProxyCallException("Error waiting for CacheSPLocator to initialize",
                                         th);
        }
    }

    /**
     * Dispatches the method call arguments from the proxy and puts them into a
     * reqres DeclarativeService. Primitive arguments are unboxed, null
     * arguments are added by their declared type, and all others are added as
     * Serializable.
     *
     * @param method the method that is about to be invoked through reqres
     * @param args the array of args from the proxy call
     * @param service the declarative service to add the arguments to
     *
     * @throws IllegalArgumentException
     */
    protected void loadArguments(Method method, Object[] args,
            DeclarativeService service)
    {
        Logger.finer(LOG_NAME,
                     "loadArguments",
                     "Loading arguments for method " + method.getName()
                     + ", service ID " + service.getIdentifier());
        // A dynamic proxy passes null args for a method with no parameters. In that case the
        // length check is skipped, and the loop runs zero times because there are no parameter
        // types.
        Class[] argClasses = method.getParameterTypes();
        if ( (args != null) && (argClasses.length != args.length))
        {
            throw new IllegalArgumentException("method and number"
                    + " of arguments do not match");
        }

        for (int i = 0; i < argClasses.length; i++)
        {
            Class argClass = argClasses[i];

            // Primitive parameter types are tested first, because a proxy hands primitives over
            // boxed. For example, an int parameter of 5 arrives as Integer 5 and is added through
            // addParam(int). A boxed primitive is never null here, so the null branch below is
            // reached only for reference types.
            if (argClass.equals(boolean.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding boolean param: "
                             + ( (Boolean) args[i]).booleanValue());
                service.addParam( ( (Boolean) args[i]).booleanValue());
            } else if (argClass.equals(char.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding char param: "
                             + ( (Character) args[i]).charValue());
                service.addParam( ( (Character) args[i]).charValue());
            } else if (argClass.equals(byte.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding byte param: "
                             + ( (Byte) args[i]).byteValue());
                service.addParam( ( (Byte) args[i]).byteValue());
            } else if (argClass.equals(short.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding short param: "
                             + ( (Short) args[i]).shortValue());
                service.addParam( ( (Short) args[i]).shortValue());
            } else if (argClass.equals(int.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding int param: "
                             + ( (Integer) args[i]).intValue());
                service.addParam( ( (Integer) args[i]).intValue());
            } else if (argClass.equals(long.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding long param: "
                             + ( (Long) args[i]).longValue());
                service.addParam( ( (Long) args[i]).longValue());
            } else if (argClass.equals(float.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding float param: "
                             + ( (Float) args[i]).floatValue());
                service.addParam( ( (Float) args[i]).floatValue());
            } else if (argClass.equals(double.class))
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding double param: "
                             + ( (Double) args[i]).doubleValue());
                service.addParam( ( (Double) args[i]).doubleValue());
            } else if (args[i] == null)
            {
                Logger.finer(LOG_NAME, "loadArguments", "Adding null param");
                // A null has no runtime class, so the declared parameter class is recorded
                // instead.
                service.addNullParam(argClass);
            } else
            {
                Logger.finer(LOG_NAME,
                             "loadArguments",
                             "Adding object param: "
                             + args[i].getClass().getName() + " - "
                             + args[i].toString());
                // Every other non-null argument must implement Serializable; if it does not, this
                // cast throws ClassCastException before the service is sent.
                service.addParam( (Serializable) args[i]);
            }
        }
        Logger.finer(LOG_NAME, "loadArguments", "Arguments loaded");
    }

    /**
     * This processes throwables descending from the service call's invocation.
     * First, it unwraps RRE's and ITE's. Then, it re-throw's the wrapped
     * exception, if any. If there is not a wrapped exception, then it throws a
     * ProxyCallException. ProxyCallException is also thrown for undeclared
     * checked exceptions and for checked exceptions that are not RRE's.
     *
     * @param method the method that was called to provoke this problem
     * @param t the throwable that is to be thrown onto the client
     * @throws Throwable
     */
    @Override
    protected void handleThrowable(Method method, Throwable t)
        throws Throwable
    {
        Logger.info(LOG_NAME,
                    "handleThrowable",
                    "Service call threw: " + t.toString());
        Logger.finest(LOG_NAME, "handleThrowable", "Service call threw: ", t);

        // Unchecked throwables need no throws declaration, so they reach the proxy's caller
        // unchanged.
        if ( (t instanceof RuntimeException) || (t instanceof Error))
        {
            Logger.finer(LOG_NAME, "handleThrowable", "Rethrowing Error");
            throw t;
        }

        if (t instanceof RequestResponseException)
        {
            // Starts from the thrown exception itself; the unwrapping steps below replace it with
            // the innermost cause they can reach.
            Throwable ultimateCause = t;

            if (ultimateCause instanceof RequestException)
            {
                // Get the response as this carries the exception
                Response resp = ( (RequestException) ultimateCause).
                    getResponse();
                // A RequestException without a response keeps t as the candidate; with a response,
                // the response's error status exception replaces it, even if that is null.
                if (resp != null)
                {
                    Logger.finer(LOG_NAME,
                                 "handleThrowable",
                                 "Removing RequestException wrapper");
                    ultimateCause = resp.getErrorStatusException();
                    if (ultimateCause != null)
                    {
                        Logger.finest(LOG_NAME,
                                      "handleThrowable",
                                      "Wrapped Exception is: ",
                                      ultimateCause);
                    } else
                    {
                        Logger.finest(LOG_NAME,
                                      "handleThrowable",
                                      "Wrapped Exception is null");
                    }
                }
            }

            // Peels nested RequestResponseException layers through getCause. For example, an RRE
            // wrapping an RRE wrapping an IOException ends at the IOException after two passes. A
            // null cause stops the loop, since null is never an instance.
            while (ultimateCause instanceof RequestResponseException)
            {
                Logger.finer(LOG_NAME,
                             "handleThrowable",
                             "Removing RequestResponseException wrapper");
                ultimateCause = ultimateCause.getCause();
                if (ultimateCause != null)
                {
                    Logger.finest(LOG_NAME,
                                  "handleThrowable",
                                  "Wrapped Exception is: ",
                                  ultimateCause);
                } else
                {
                    Logger.finest(LOG_NAME,
                                  "handleThrowable",
                                  "Wrapped Exception is null");
                }
            }

            // Only one InvocationTargetException layer is removed, exposing the exception thrown
            // by the invoked implementation method.
            if (ultimateCause instanceof InvocationTargetException)
            {
                Logger.finer(LOG_NAME,
                             "handleThrowable",
                             "Removing InvocationTargetException wrapper");
                ultimateCause = ( (InvocationTargetException) ultimateCause).
                    getTargetException();
                if (ultimateCause != null)
                {
                    Logger.finest(LOG_NAME,
                                  "handleThrowable",
                                  "Wrapped Exception is: ",
                                  ultimateCause);
                } else
                {
                    Logger.finest(LOG_NAME,
                                  "handleThrowable",
                                  "Wrapped Exception is null");
                }
            }

            // With no cause left, the original throwable is kept as the cause of the new
            // ProxyCallException.
            if (ultimateCause == null)
            {
                Logger.finer(LOG_NAME,
                             "handleThrowable",
                             "No ultimate cause, throw a ProxyCallException");
                throw new ProxyCallException("Proxy call failed due to Request-Response exception",
                                             t);
            } else
            {
                // An unchecked ultimate cause can be rethrown whatever the method declares.
                if ( (ultimateCause instanceof RuntimeException)
                    || (ultimateCause instanceof Error))
                {
                    Logger.finer(LOG_NAME,
                                 "handleThrowable",
                                 "Ultimate cause is unchecked: "
                                 + ultimateCause.getClass().getName()
                                 + ", so throw it");
                    throw ultimateCause;
                } else
                {
                    Logger.finer(LOG_NAME,
                                 "handleThrowable",
                                 "Ultimate cause is checked: "
                                 + ultimateCause.getClass().getName());
                    // A checked exception that the interface method does not declare would reach
                    // the caller wrapped by the proxy as an UndeclaredThrowableException, so it is
                    // rethrown only if assignable to a declared type. For example, if the method
                    // declares IOException, a FileNotFoundException cause is rethrown, while an
                    // SQLException falls through to ProxyCallException.
                    Class[] exceptions = method.getExceptionTypes();
                    for (int i = 0; i < exceptions.length; i++)
                    {
                        if (exceptions[i].isAssignableFrom(
                            ultimateCause.getClass()))
                        {
                            Logger.finer(LOG_NAME,
                                         "handleThrowable",
                                         "Ultimate cause is declared, so throw it");
                            throw ultimateCause;
                        }

                    }
                    Logger.warning(LOG_NAME,
                                   "handleThrowable",
                                   "Ultimate cause is not declared, ProxyCallException");
                    // The message names the class of the original throwable t, not of the
                    // unwrapped cause.
                    throw new ProxyCallException("proxy call failed: "
                                                 + t.getClass().getName(), t);
                }
            }
        } else
        {
            // A throwable reaches this branch when it is checked and is not a
            // RequestResponseException; it is wrapped without any unwrapping.
            Logger.severe(LOG_NAME,
                          "handleThrowable",
                          "Thrown error was not a RequestReponseException!");
            throw new ProxyCallException("Proxy call failed: "
                                         + t.getClass().getName(), t);
        }
    }

}
