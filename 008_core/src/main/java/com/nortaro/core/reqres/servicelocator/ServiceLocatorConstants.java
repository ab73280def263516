/*
 * Gathers the message-type property values, JMS selectors, topic names and instance property keys
 * shared by the service locator's senders and listeners. The static block builds one attribute set
 * per message kind, each setting msgtype to its kind and sharing one map that declares msgtype as
 * a string. The matching selector constant lets a listener pick out only that kind.
 */
package com.nortaro.core.reqres.servicelocator;

import com.nortaro.core.reqres.channel.QueueMessageAttrs;
import com.nortaro.core.reqres.channel.TopicMessageAttrs;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;

import java.util.HashMap;

public final class ServiceLocatorConstants
{
   public static final String MSGTYPE = "msgtype";
   static final String UPLOAD = "upload";
   static final String DOWNLOAD = "download";
   /* A request to remove a tuple */
   static final String REMOVE = "remove";
   /* A request to remove all tuples from a JVM */
   static final String REMOVEJVM = "removejvm";
   public static final String PING = "ping";

   static final String LOCATOR_TOPIC = "SPLocatorTopic";
   static final String ANNOUNCE_TOPIC = "SPAnnounceTopic";

   static final QueueMessageAttrs sUploadAttrs;
   static final QueueMessageAttrs sRemoveAttrs;
   static final QueueMessageAttrs sRemoveJVMAttrs;
   public static final QueueMessageAttrs sShutdownAttrs;
   static final TopicMessageAttrs sDownloadAttrs;

   static
   {
      HashMap ptMap = new HashMap();
      ptMap.put(MSGTYPE, "string");

      MessagePropertiesImpl uploadProps = new MessagePropertiesImpl();
      uploadProps.setProperty(MSGTYPE, UPLOAD);
      sUploadAttrs = new QueueMessageAttrs(uploadProps, ptMap);
      MessagePropertiesImpl removeProps = new MessagePropertiesImpl();
      removeProps.setProperty(MSGTYPE, REMOVE);
      sRemoveAttrs = new QueueMessageAttrs(removeProps, ptMap);
      MessagePropertiesImpl removeJVMProps = new MessagePropertiesImpl();
      removeJVMProps.setProperty(MSGTYPE, REMOVEJVM);
      // Shutdown.run sends the JVM id with these attributes to ask for every tuple of that JVM to
      // be removed.
      sRemoveJVMAttrs = new QueueMessageAttrs(removeJVMProps, ptMap);
      MessagePropertiesImpl shutdownProps = new MessagePropertiesImpl();
      shutdownProps.setProperty(MSGTYPE, "shutdown");
      // Shutdown attributes use the literal shutdown, which SHUTDOWN_SELECTOR repeats, since no
      // named constant exists for that value.
      sShutdownAttrs = new QueueMessageAttrs(shutdownProps, ptMap);
      MessagePropertiesImpl downloadProps = new MessagePropertiesImpl();
      downloadProps.setProperty(MSGTYPE, DOWNLOAD);
      sDownloadAttrs = new TopicMessageAttrs(downloadProps, true, ptMap);
   }

   /**
		The listeners can set their message selectors to one of these constants;
   */
   static final String UPLOAD_SELECTOR = MSGTYPE + "=" + "'" + UPLOAD + "'";
   /**
    * Each selector is the property name, an equals sign and the quoted value; for example
    * PING_SELECTOR is msgtype='ping'. Ping has a selector but no attribute set here.
    */
   static final String PING_SELECTOR = MSGTYPE + "=" + "'" + PING + "'";
   static final String SHUTDOWN_SELECTOR = MSGTYPE + "=" + "'" + "shutdown" + "'";
   static final String REMOVE_SELECTOR = MSGTYPE + "=" + "'" + REMOVE + "'";
   static final String REMOVEJVM_SELECTOR = MSGTYPE + "=" + "'" + REMOVEJVM + "'";
   static final String DOWNLOAD_SELECTOR = MSGTYPE + "=" + "'" + DOWNLOAD + "'";

   /**
    * Property key set on instance tuples; RemoteSPLocator copies any instanceName value into it
    * when converting received tuples.
    */
   public static final String INSTANCE_NAME = "com.nortaro.core.reqres.InstanceName";
   public static final String SERVER =  "com.nortaro.core.reqres.Server";

   /** Old RR 1.1 Instance property for the property name */
   public static final String INSTANCE_NAME_RR11 =  "instanceName";
}
