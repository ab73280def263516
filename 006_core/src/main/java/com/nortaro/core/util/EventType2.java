/*
 * Event type carrying only its source, published in EventPublisher's example.
 */
package com.nortaro.core.util;

import java.util.EventObject;

class EventType2 extends EventObject
{
   public EventType2(Object source)
   {
      super(source);
   }
};
