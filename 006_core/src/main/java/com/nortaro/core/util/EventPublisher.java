/*
 * Routes EventObject instances to subscriber methods found by reflection, keyed by the event's
 * runtime class. A single shared instance holds a map from event class to a list of Subscription
 * records, and subscribe and unsubscribe edit that map under its lock. publish either calls
 * publishEvent directly or, after setMultiThreaded(true), hands the event to a PublisherThread
 * whose run loop takes it off a queue and calls publishEvent there. publishEvent starts an
 * EventThread for each subscription flagged to use a thread and invokes the rest one after another
 * on the current thread.
 */
package com.nortaro.core.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements a simple publish/subscribe model.
 */
public class EventPublisher
{
   /**
    * Created on the first getInstance call and then returned to every later caller.
    */
   protected static EventPublisher s_instance = null;
   public static EventPublisher getInstance()
   {
      // Locking on the class object makes the null check and the creation one atomic step, so two
      // threads calling at once cannot build two instances.
      synchronized (EventPublisher.class) {
         if (s_instance == null) s_instance = new EventPublisher();
      }
      return s_instance;
   }
   
   /* Don't allow instantiation, this is a singleton. */
   protected EventPublisher() {};
   
   /**
    * Background dispatcher used while multi-threaded mode is on; its constructor starts the thread
    * at once, so creating one is enough to begin delivery.
    */
   protected class PublisherThread extends Thread
   {
      public PublisherThread()
      {
         start();
      }
      
      /**
       * Read and written only while holding m_queue's lock, which is what makes a change to the
       * flag visible to the running thread.
       */
      protected boolean m_bTerminate = false;
      
      public void terminate()
      {
         synchronized (m_queue) {
            m_bTerminate = true;
            // notify wakes one thread waiting on the queue's monitor, so a blocked run loop can
            // see the flag and leave.
            m_queue.notify();
         }
      }
      
      protected boolean isTerminated()
      {
         synchronized (m_queue) {
            return m_bTerminate;
         }
      }
      
      protected BlockingQueue m_queue = new BlockingQueue();
      
      public void publish(EventObject event)
      {
         if (event == null) throw new NullPointerException();
         m_queue.enqueue(event);
      }
      
      public void run()
      {
         // Each pass checks the flag, takes one event from the queue and delivers it through the
         // outer publisher's publishEvent; once terminate has been seen the loop exits, and an
         // event taken after that point is not delivered.
         while (true) {

            EventObject event;
            
            synchronized (m_queue) {
               if (isTerminated()) break;
               event = (EventObject)m_queue.dequeue();
            }   
            
            if (!isTerminated()) {
               // A null from dequeue is skipped rather than delivered.
               if (event != null) EventPublisher.this.publishEvent(event);
            }
            else
               break;
         }
      }
   };
   
   /**
    * Set only while multi-threaded mode is on; setMultiThreaded creates a fresh thread each time
    * the mode is switched on.
    */
   protected PublisherThread m_threadPublisher = null;
   
   protected boolean m_bMultiThreaded = false;
   public synchronized boolean isMultiThreaded()
   {
      return m_bMultiThreaded;
   }
   public synchronized void setMultiThreaded(boolean b)
   {
      // Only a real change of mode acts, so passing the current value neither starts a second
      // thread nor terminates one twice.
      if (b != m_bMultiThreaded) {
         m_bMultiThreaded = b;
         if (m_bMultiThreaded)
            m_threadPublisher = new PublisherThread();
         else
            m_threadPublisher.terminate();
      }
   }
   
   /**
    * Binds one event class and subscriber object to the handler method resolved from its name; the
    * use-thread flag decides whether publishEvent runs that handler on its own EventThread.
    */
   protected class Subscription
   {
      protected Class  m_classEvent;
      protected Object m_objSubscriber;
      protected Method m_methodEventHandler;
      protected boolean m_bUseThread;
      
      public Subscription(Class classEvent, Object objSubscriber, String strEventHandler, boolean bUseThread) 
         throws NoSuchMethodException
      {
         initEventHandler(classEvent, objSubscriber, strEventHandler);
         m_bUseThread = bUseThread;
      }
      
      private final void initEventHandler(Class classEvent, Object objSubscriber, String strEventHandler)
         throws NoSuchMethodException
      {
         if ((classEvent == null) || (objSubscriber == null) || (strEventHandler == null))
            throw new NullPointerException();
         
         // Only EventObject and its subclasses are accepted, since publishEvent looks
         // subscriptions up by an event's class.
         if (!EventObject.class.isAssignableFrom(classEvent)) throw new IllegalArgumentException();
         
         m_classEvent = classEvent;
         m_objSubscriber = objSubscriber;
         
         Class [] params = new Class[]{classEvent};
         // getMethod finds only a public method, possibly inherited, whose single parameter type
         // is exactly classEvent; a handler declared with a supertype parameter is not found, and
         // NoSuchMethodException reaches the caller.
         m_methodEventHandler = objSubscriber.getClass().getMethod(strEventHandler, params);
      }
      
      public synchronized Class getEvent()
      {
         return m_classEvent;
      }
      
      public synchronized Object getSubscriber()
      {
         return m_objSubscriber;
      }
      
      public synchronized Method getEventHandler()
      {
         return m_methodEventHandler;
      }
      
      public synchronized void setEventHandler(Class classEvent, Object objSubscriber, String strEventHandler)
      throws NoSuchMethodException
      {
         initEventHandler(classEvent, objSubscriber, strEventHandler);
      }
      
      public synchronized boolean getUseThread()
      {
         return m_bUseThread;
      }
      
      public synchronized void setUseThread(boolean b)
      {
         m_bUseThread = b;
      }
      
      /**
       * Two subscriptions match only if event class and subscriber are the same references, the
       * handlers are equal methods and the thread flag agrees.
       */
      public boolean equals(Object obj)
      {
         if (obj == null) return false;
         if (getClass() != obj.getClass()) return false;
         
         Subscription sub = (Subscription)obj;
         
         return (getEvent() == sub.getEvent()) && 
                (getSubscriber() == sub.getSubscriber()) && 
                getEventHandler().equals(sub.getEventHandler()) &&
                (getUseThread() == sub.getUseThread());
      }
      
      /**
       * Leaves out the use-thread flag but stays consistent with equals, because equal
       * subscriptions always share the three values summed here.
       */
      public int hashCode()
      {
         return getEvent().hashCode() + getSubscriber().hashCode() + getEventHandler().hashCode();   
      }
   };
   
   /**
    * Maps each event Class to an ArrayList of Subscriptions in subscription order; this map is
    * also the lock for every read and change of it.
    */
   protected Map m_mapSubscriptions = new HashMap();
   
   /**
    * Subscribe to receive events that meet the given criteria.
    *  
    * @param classEvent The event type to subscribe to.  Must be subclass of EventObject.
    * @param objSubscriber The object that wants to receive events of the given type.
    * @param strEventHandler The name of the method eventObject.getSubscriber() must call in order to deliver
    * the given eventObject to the subscriber.  This method must take one argument, and it's type
    * must be the same as the eventType. 
    * @throws NoSuchMethodException 
    * 
    */
   public void subscribe(Class classEvent, Object objSubscriber, String strEventHandler, boolean bUseThread)
   throws NoSuchMethodException
   {
      // Built before taking the lock, so a null argument, a non-event class or a missing handler
      // throws without touching the map.
      Subscription cNewSub = new Subscription(classEvent, objSubscriber, strEventHandler, bUseThread);
            
      synchronized (m_mapSubscriptions) {
         List listSubscriptions = (List)m_mapSubscriptions.get(classEvent);
         if (listSubscriptions == null) listSubscriptions = new ArrayList();
         // Duplicates are kept: subscribing the same handler twice makes it run twice per event,
         // and each unsubscribe removes one copy.
         listSubscriptions.add(cNewSub);
         m_mapSubscriptions.put(classEvent, listSubscriptions);
      }
   }
   
   /**
    * Rebuilds a Subscription from the arguments and removes the first equal entry, returning false
    * when the handler cannot be resolved, nothing is registered for the class or no entry matches.
    * Matching needs the same subscriber reference and the same bUseThread, so an entry subscribed
    * with true is not removed by a call passing false.
    */
   public boolean unsubscribe(Class classEvent, Object objSubscriber, String strEventHandler, boolean bUseThread)
   {
      Subscription cSubToRemove;
      
      try {
         cSubToRemove = new Subscription(classEvent, objSubscriber, strEventHandler, bUseThread);
      }
      catch (NoSuchMethodException ee) {
         return false;
      }
      
      synchronized (m_mapSubscriptions) {
         List listSubscriptions = (List)m_mapSubscriptions.get(classEvent);
         if (listSubscriptions == null) return false;
         
         for (Iterator ii = listSubscriptions.iterator(); ii.hasNext(); ) {
            Subscription cSub = (Subscription)ii.next();
            if (cSub.equals(cSubToRemove)) {
               ii.remove();
               m_mapSubscriptions.put(classEvent, listSubscriptions);
               return true;
            }
         }
      }
      
      return false;
   }
   
   /**
    * Runs one handler call on a new thread for a subscription flagged to use threads; the
    * constructor starts the thread, so publishEvent only has to create it.
    */
   protected class EventThread extends Thread
   {
      protected EventObject m_event;
      protected Subscription m_cSub;
      
      public EventThread(EventObject event, Subscription cSub)
      {
         if ((event == null) || (cSub == null)) throw new NullPointerException();
         
         m_event = event;
         m_cSub = cSub;
         
         start();
      }
      
      public void run()
      {
         Object[] params = new Object[]{ m_event };
         // Any failure of the handler is discarded, so the thread simply ends.
         try {
            m_cSub.getEventHandler().invoke(m_cSub.getSubscriber(), params);
         }
         catch (IllegalAccessException ee) {}
         catch (IllegalArgumentException ee) {}
         catch (InvocationTargetException ee) {}
         catch (NullPointerException ee) {}
         catch (ExceptionInInitializerError ee) {}
      }
   };
   
   /**
    * Publishes the given event to all subscribers who have subscribed with the event type 
    * of the given eventObject.
    * 
    * @param event The event to publish.
    */
   public void publish(EventObject event)
   {
      if (event == null) throw new NullPointerException();
      
      // With multi-threaded mode on, this returns as soon as the event is queued and handlers run
      // later on the publisher thread.
      if (isMultiThreaded()) m_threadPublisher.publish(event);
      else publishEvent(event);
   }
   
   protected void publishEvent(EventObject event)
   {
      List listSubscriptions;
      
      synchronized (m_mapSubscriptions) {
         // Lookup uses the event's exact runtime class, so a subscriber registered for EventObject
         // does not receive an EventType1.
         ArrayList list = (ArrayList)m_mapSubscriptions.get(event.getClass());
         if (list == null) return;
         // Delivery works on a copy taken under the lock, so handlers may subscribe or unsubscribe
         // while being called without disturbing this iteration.
         listSubscriptions = (List)list.clone();
      }
      
      for (Iterator ii = listSubscriptions.iterator(); ii.hasNext(); ) {
         Subscription cSub = (Subscription)ii.next();
         // Threaded subscriptions are started here and removed from the copy, so the loop below
         // invokes only the rest.
         if (cSub.getUseThread()) {
            new EventThread(event, cSub);
            ii.remove();
         }
      }
      
      Object[] params = new Object[]{ event };
      
      for (Iterator ii = listSubscriptions.iterator(); ii.hasNext(); ) {
         Subscription cSub = (Subscription)ii.next();
         // Exceptions thrown by a handler arrive wrapped in InvocationTargetException and are
         // discarded along with reflection errors, so one failing handler does not stop the ones
         // after it.
         try {
            cSub.getEventHandler().invoke(cSub.getSubscriber(), params);
         }
         catch (IllegalAccessException ee) {}
         catch (IllegalArgumentException ee) {}
         catch (InvocationTargetException ee) {}
         catch (NullPointerException ee) {}
         catch (ExceptionInInitializerError ee) {}
      }
   }
   
   /**
    * Example of use
    * 
    * @param args
    */
   public static void main(String args[])
   {
      class Publisher
      {
         public Publisher() {};
         
         public void publish()
         {
            EventPublisher.getInstance().publish(new EventType1(this));
            EventPublisher.getInstance().publish(new EventType2(this));
         };
      };
      
      Publisher pub1 = new Publisher();
      Publisher pub2 = new Publisher();
      
      
      class Receiver
      {
         protected String strName;
         
         public Receiver(String name, Publisher pub, boolean event1, boolean event2)
         {
            strName = name;
            Class[] param1 = new Class[]{EventType1.class};
            Class[] param2 = new Class[]{EventType2.class};
            try {
               if (event1) EventPublisher.getInstance().subscribe(EventType1.class, this, "handleEvent1", false);
               if (event2) EventPublisher.getInstance().subscribe(EventType2.class, this, "handleEvent2", false);
            }
            catch (NoSuchMethodException ee) {
               System.out.println("Event Handler method not found");
            }
         }
         
         public void handleEvent1(EventType1 ee)
         {
            System.out.println("Receiver " + strName + " - Event 1 received");
         }
         
         public void handleEvent2(EventType2 ee)
         {
            System.out.println("Receiver " + strName + " - Event 2 received");
         }
      };
      
      // The lists fill in this order: EventType1 holds receivers 1 and 3, and EventType2 holds 2
      // and 3. Without multi-threading pub1.publish prints Receiver 1 Event 1, Receiver 3 Event 1,
      // Receiver 2 Event 2 and Receiver 3 Event 2, and pub2.publish prints the same four lines,
      // since the source plays no part in routing.
      Receiver rec1 = new Receiver("1", pub1, true, false);
      Receiver rec2 = new Receiver("2", null, false, true);
      Receiver rec3 = new Receiver("3", pub2, true, true);      
      
      pub1.publish();
      pub2.publish();
   }
}
