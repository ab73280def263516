package com.nortaro.core.reqres.result;

public interface ContentsResult {
    /**
     * If the result has contents, get them. The actual comprehension of them is up to you.
     */
    public Object getContents();
}
