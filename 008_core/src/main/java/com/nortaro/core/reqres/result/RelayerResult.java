/*
 * Result that owns a relayer and can start it listening on a channel.
 */
package com.nortaro.core.reqres.result;

import com.nortaro.core.reqres.channel.Channel;

public interface RelayerResult {
    public Relayer getRelayer();
    public void startListening(Channel channel);
}
