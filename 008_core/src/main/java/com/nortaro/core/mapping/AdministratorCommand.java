/*
 * Base type for the administration commands. Each subclass does its work in execute and returns
 * display text. The helpers here turn a thrown failure into a stack-trace string, so subclasses
 * report errors as text: handleRequestException chooses which throwable in a chain to print, and
 * getStackTrace renders it.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.request.RequestException;
import com.nortaro.core.reqres.response.Response;
import com.nortaro.core.reqres.rre.RequestResponseException;
import com.nortaro.core.reqres.util.internal.ResourceFinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;

/**
 * An abstract class that defines operations required by command-line commands.
**/
abstract class AdministratorCommand {

    public abstract String execute();

    /**
     * Reads the named file's bytes through ResourceFinder; any IOException propagates to the
     * caller.
     */
    byte[] getXMLData(String mappingFileName)
    throws IOException {
        return ResourceFinder.readFilename(mappingFileName);
    }

    /**
     * For a RequestResponseException, it prints the innermost cause rather than the wrapper. A
     * RequestException that carries a response is first replaced by that response's error-status
     * exception. For example, a RequestResponseException wrapping another one that wraps an
     * SQLException prints the SQLException's trace.
     */
    String handleRequestException(Throwable th) {
        if (th instanceof RequestResponseException) {
            Throwable ultimateCause = th;
            if (ultimateCause instanceof RequestException) {
                Response resp = ((RequestException)ultimateCause).getResponse();
                if (resp != null) ultimateCause = resp.getErrorStatusException();
            }
            // Unwrap nested request-response exceptions down to the root cause
            while (ultimateCause instanceof RequestResponseException) {
                ultimateCause = ultimateCause.getCause();
            }
            // A reflective call reports the real failure inside an InvocationTargetException, so
            // the target is printed instead.
            if (ultimateCause instanceof InvocationTargetException) {
                ultimateCause = ((InvocationTargetException)ultimateCause).getTargetException();
            }
            // The chain can end in null, for example when the innermost wrapper has no cause, and
            // then the original throwable is printed.
            if (ultimateCause == null) ultimateCause = th;
            return getStackTrace(ultimateCause);
        } else {
            return getStackTrace(th);
        }
    }

    /**
     * Writes the trace into a memory buffer and decodes it with the platform default charset.
     */
    protected String getStackTrace(Throwable th) {
        ByteArrayOutputStream bstream = new ByteArrayOutputStream();
        PrintStream pstream = new PrintStream(bstream);
        th.printStackTrace(pstream);
        return bstream.toString();
    }
}
