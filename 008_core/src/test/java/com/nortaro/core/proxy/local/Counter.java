package com.nortaro.core.proxy.local;

import java.util.List;

/** Service interface for the local proxy tests. */
public interface Counter {
    int increment();

    int addAll(List values);

    void fail(String message) throws Exception;
}
