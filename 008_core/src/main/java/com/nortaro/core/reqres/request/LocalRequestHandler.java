package com.nortaro.core.reqres.request;

import com.nortaro.core.reqres.channel.RoutingIndicator;
import com.nortaro.core.reqres.response.Response;

 /** Interface to the class to act as request and response broker. This 
 *  class accepts requests from a client request and sends back results.
 */

interface LocalRequestHandler {

    /** Process the request, generate and return a response. */
    Response execute(Request pRequest);

    /** Configure the handler with the provided routing indicator
     *  and any other information it needs. */
    void configure(RoutingIndicator ri);

} // LocalRequestHandler
