/*
 * Supplies a fresh JMS consumer for a selector, used when listeners are rebuilt.
 */
package com.nortaro.core.reqres.channel;

import javax.jms.MessageConsumer;

interface ConsumerCreator {

	MessageConsumer getNewConsumer(String pFilterString) throws CommunicationException; 
    
}
