/*
 * Supplies how long the timeout data of a shut-down session is kept.
 */
package com.nortaro.core.reqres.session;

interface IInfoTimeoutPolicy
{
    public long getTimeout();
}
