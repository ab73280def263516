/*
 * Event type carrying only its source, published in EventPublisher's example.
 */
package com.nortaro.core.util;

import java.util.EventObject;

class EventType1 extends EventObject
{
   public EventType1(Object source)
   {
      super(source);
   }
};
