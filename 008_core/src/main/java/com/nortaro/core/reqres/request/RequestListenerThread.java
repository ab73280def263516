package com.nortaro.core.reqres.request;

final class RequestListenerThread implements Runnable {

    private ServerRequestHandler mRequestHandler;

    private Request mRequest;

    /**
     * Constructor for RequestListenerThread.
     *
     * @param requestHandler the handler that executes the request
     * @param request the request to execute
     */
    RequestListenerThread(ServerRequestHandler requestHandler, Request request) {
        mRequestHandler = requestHandler;
        mRequest = request;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    public void run() {
        mRequestHandler.execute(mRequest);
    }

}
