package com.nortaro.core.reqres.channel;

import com.nortaro.core.reqres.filter.MessageProperties;

import java.util.Map;

/**
 *  These are the task specific attributes for a TopicMessage.
 *  They are mostly message attributes that are not JMS message
 *  properties because they are JMS provider specific.
 */
public final class TopicMessageAttrs extends ChannelMessageAttrs
{
    private boolean mPersistent;


    /**
     *  Create a <code>TopicMessageAttrs</code> instance that holds
     *  message specific properties with the given property set and
     *  with set of expected responses.
     */
    public TopicMessageAttrs( MessageProperties pProperties, boolean persist, Map pExpectedResponses )
    {
        super( pProperties, pExpectedResponses );
        mPersistent = persist;
    }


    /**
     *  Is this topic message set to be sent with persistent delivery mode?
     */
    public boolean isPersistent()
    {
        return mPersistent;
    }
}
