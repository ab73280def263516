package com.nortaro.core.reqres.service;

import com.nortaro.core.reqres.filter.FilterException;
import com.nortaro.core.reqres.filter.FilterValidationResult;
import com.nortaro.core.reqres.filter.MessageProperties;
import com.nortaro.core.reqres.filter.MessagePropertiesImpl;
import com.nortaro.core.reqres.filter.Operation;
import com.nortaro.core.reqres.mapmanager.MapCacheManager;
import com.nortaro.core.reqres.mapping.LogicalTopicMapping;
import com.nortaro.core.reqres.mapping.SenderMapping;

import java.io.Serializable;
import java.util.Enumeration;

/** PublishService defines the semantics of building and sending a Message to a logical topic.  Every PublishService
  * must identify its logical topic name, and hence a mapping for that name must exist.
  * The following pieces of information must be present for this
  * service:
  * <ul>
  * <li>Sender name: Address-of-good (aog) for the local application</li>
  * <li>Logical topic name: The name of the topic to which this message will be published</li>
  * <li>Message type: The type selected for this message (e.g. jms.MapMessage, jms.BytesMessage, jms.TextMessage)</li>
  * </ul>
  *
  * In addition, messages may have properties associated with them.  These properties can be set
  * through the <code>setProperty(String, String)</code> method.
  * 
  */

public final class PublishService extends Service implements MessageProperties
{
  private MessagePropertiesImpl           mProperties;
  private String                          mSender;
  private String                          mLogicalTopic;
  private String                          mMessageType;
  private Serializable                    mBody;
  private boolean                         mPersistent;

  private PublishServiceConfiguration     mServiceConfiguration;
  private PublishExecutionState           mExecutionState;

  /** Initializes the PublishService with all parameters except the Serializable message
    * body.  The message body can be set by the <code>setMessageBody(Serializable)</code>.
    *
    * @param sender           The sender name or address-of-good (aog)
    * @param logicalTopicName The logical topic name to which the message is to be published
    * @param messageType      The message type (e.g. jms.MapMessage) to which the message is to be published
    * @exception ServiceException Standard exception type for all service-related exception
    */
  public PublishService(String sender, String logicalTopicName, String messageType) throws ServiceException
  {
    // All three are required, and whitespace-only values count as missing.
    if((sender == null) || (sender.trim().length() == 0) || (logicalTopicName == null) || (logicalTopicName.trim().length() == 0) || (messageType == null) || (messageType.trim().length() == 0)){
      ServiceException e = new ServiceException("sender, logical topic, and message type must all be supplied.");
      throw e;
    }

    mSender = sender.trim();
    mLogicalTopic = logicalTopicName.trim();
    // The configuration is built before the mapping checks, so it can succeed while the checks
    // below still reject the service.
    mServiceConfiguration = new PublishServiceConfiguration(mLogicalTopic, mSender);
    mMessageType = messageType.trim();

    // Check that the sender is allowed to publish on the given target
    try{
      // A missing mapping or a failed cast falls to the Throwable handler and is reported as
      // "could not be mapped".
      SenderMapping map = (SenderMapping)MapCacheManager.instance().getDirectMapping("sender", mSender);
      if(!map.hasLogicalTopic(mLogicalTopic)){
        ServiceException e = new ServiceException("Sender " + mSender + " does not publish on topic " + mLogicalTopic);
        throw e;
      }
    }catch(ServiceException ex){
      // Rethrown as is so the specific "does not publish" message is not rewrapped by the
      // Throwable handler below.
      throw ex;
    }catch(Throwable th){
      ServiceException e = new ServiceException("Sender " + mSender + " could not be mapped", th);
      throw e;
    }

    // Check to make sure that this logical topic has this message type
    try{
      // Runs only after the sender check has passed.
      LogicalTopicMapping map = (LogicalTopicMapping)MapCacheManager.instance().getDirectMapping("logical-topic", mLogicalTopic);
      if(!map.hasMessageType(mMessageType)){
        ServiceException e = new ServiceException("Topic " + mLogicalTopic + " does not publish message type " + mMessageType);
        throw e;
      }
    }catch(ServiceException ex){
      // Same as above: keeps the "does not publish message type" message unwrapped.
      throw ex;
    }catch(Throwable th){
      ServiceException e = new ServiceException("Topic " + mLogicalTopic + " and message type " + mMessageType + " cannot be found", th);
      throw e;
    }

    // Initialize properties
    mPersistent = true;
    mExecutionState = new PublishExecutionState();
    mProperties = new MessagePropertiesImpl();
    // These three are stored directly, without setProperty's validation, each typed "string" so
    // the type map matches the values.
    mProperties.setProperty("Sender", mSender);
    mExecutionState.setPropertyType("Sender", "string");
    mProperties.setProperty("LogicalTopic", mLogicalTopic);
    mExecutionState.setPropertyType("LogicalTopic", "string");
    mProperties.setProperty("MessageType", mMessageType);
    mExecutionState.setPropertyType("MessageType", "string");
  }

  /** Initializes the PublishService with all parameters and the message body
    *
    * @param sender           The sender name or address-of-good (aog)
    * @param logicalTopicName The logical topic name to which the message is to be published
    * @param messageType      The message type (e.g. jms.MapMessage) to which the message is to be published
    * @param messageBody      The 'Serializable' object that will be sent as the payload for the message
    * @exception ServiceException Standard exception type for all service-related exception
    */
  public PublishService(String sender, String logicalTopicName, String messageType, Serializable messageBody) throws ServiceException
  {
    this(sender, logicalTopicName, messageType);
    // A null body is accepted.
    mBody = messageBody;
  }

  /** Initializes the PublishService with all parameters including the message body.  Initial
    * message properties are supplied by the MessageProperties; each one is set as through
    * <code>setProperty(String, String)</code>.
    *
    * @param sender           The sender name or address-of-good (aog)
    * @param logicalTopicName The logical topic name to which the message is to be published
    * @param messageType      The message type (e.g. jms.MapMessage) to which the message is to be published
    * @param properties       The properties to initialize the message with
    * @param messageBody      The 'Serializable' object that will be sent as the payload for the message
    * @exception ServiceException Standard exception type for all service-related exception
    */
  public PublishService(String sender, String logicalTopicName, String messageType, MessageProperties properties, Serializable messageBody) throws ServiceException
  {
    this(sender, logicalTopicName, messageType, messageBody);
    // Runs after the base constructor so validation uses the trimmed topic and message type. The
    // first invalid property aborts construction, and a null properties argument throws
    // NullPointerException.
    add(properties);
  }

  /** Sets the body of the message encapsulated by this PublishService.
    *
    * @param messageBody      The 'Serializable' object that will be sent as the payload for the message
    */
  public void setMessageBody(Serializable messageBody)
  {
    mBody = messageBody;
  }

  /** Sets the given property on the PublishService
    *
    * @param name    The message property's name
    * @param value   The message property's value
    * @exception ServiceException If the property is null, reserved, inapplicable, invalid or cannot be mapped
    */
  public void setProperty(String name, String value) throws ServiceException
  {
    // Cannot set a null name or property
    if((name == null) || (value == null))
      throw new ServiceException("Message property names and values must not be null");

    FilterValidationResult valid = null;
    // Decides whether the name belongs to the topic itself or to the message type; both validation
    // and type lookup follow this choice.
    boolean isLTProperty = false;

    // Make sure the property is a valid one to set on the message, given its logical topic and message type
    try{
      LogicalTopicMapping map = (LogicalTopicMapping)MapCacheManager.instance().getDirectMapping("logical-topic", mLogicalTopic);
      isLTProperty = map.hasLogicalTopicProperty(name);

      // The value is checked as if it were an equality filter condition.
      if(isLTProperty)
        valid = FilterValidationResult.isValidFor(mLogicalTopic, name, value, Operation.EQ);
      else
        valid = FilterValidationResult.isValidFor(mLogicalTopic, mMessageType, name, value, Operation.EQ);
    }catch(FilterException fe){
      throw new ServiceException("Could not add property " + name + " with value " + value, fe);
    }catch(Throwable th){
      throw new ServiceException("Could not map property " + name + " on topic " + mLogicalTopic, th);
    }

    // Only VALID stores the property; RESERVED, INAPPLICABLE and every other result throw.
    if(valid.equals(FilterValidationResult.VALID)){
      String type = null;
      // Get the type of this value, if it exists
      try{
        // The type is read from the same source as the validation, topic or message type.
        LogicalTopicMapping map = (LogicalTopicMapping)MapCacheManager.instance().getDirectMapping("logical-topic", mLogicalTopic);
        if(isLTProperty)
          type = map.getLogicalTopicPropertyType(name);
        else
          type = map.getMessageTypePropertyType(mMessageType, name);
      }catch(Throwable th){
        throw new ServiceException("Could not map property " + name + " on topic " + mLogicalTopic, th);
      }

      // Value and type are recorded together so getPropertyTypes stays aligned with the stored
      // properties.
      mProperties.setProperty(name, value);
      mExecutionState.setPropertyType(name, type);
    }
    else if(valid.equals(FilterValidationResult.RESERVED)){
      throw new ServiceException("Attempt to set reserved message property " + name);
    }
    else if(valid.equals(FilterValidationResult.INAPPLICABLE)){
      throw new ServiceException("Property " + name + " not applicable for message type " + mMessageType + " on logical topic " + mLogicalTopic);
    }
    else{
      throw new ServiceException("Value " + value + " not valid for property " + name);
    }
  }

  /** Gets the given property on the PublishService
    *
    * @param key     The message property's name
    * @return A String representation of the message property's value.
    */
  public String getProperty(String key)
  {
    return mProperties.getProperty(key);
  }

  /** Removes all properties on the PublishService.
    */
  public void clearProperties()
  {
    // This also removes Sender, LogicalTopic and MessageType, while the type map in
    // mExecutionState keeps all its entries.
    mProperties.clearProperties();
  }

  /**
   * Return an Enumeration of all the property names that have a String value<br>
   *
   * @return An Enumeration of all the names of property names with String values.
   */
  public Enumeration getPropertyNames()
  {
    return mProperties.getPropertyNames();
  }

  /** Indicates if a given property exists on the PublishService
    *
    * @param key     The message property's name
    * @return Indicates if such a Message Properties exists
    */
  public boolean propertyExists(String key)
  {
    return mProperties.propertyExists(key);
  }

  /**
   * Adds a list of message properties to the PublishService
   * 
   * @param properties The properties to add to the PublishService
   * @exception ServiceException Standard exception type for all service-related exception
   */
  public void add(MessageProperties properties) throws ServiceException
  {
    // Each property goes through setProperty and its validation. The first failure stops the loop,
    // and properties set before it remain.
    Enumeration en = properties.getPropertyNames();
    while(en.hasMoreElements()){
      String name = (String)en.nextElement();
      setProperty(name, properties.getProperty(name));
    }
  }

  public String getLogicalTopicName()
  {
    return mLogicalTopic;
  }

  public String getSender()
  {
    return mSender;
  }

  public String getMessageType()
  {
    return mMessageType;
  }

  public Serializable getMessageBody()
  {
    return mBody;
  }

  public MessageProperties getProperties()
  {
    // Returns the internal instance, not a copy; writes made through it do not pass through
    // setProperty's checks.
    return mProperties;
  }

  ServiceConfiguration getServiceConfiguration()
  {
    return mServiceConfiguration;
  }

  ExecutionState getExecutionState()
  {
    return mExecutionState;
  }

  /**
   * Sets whether this is a persistent message.  Default is persistent.
   * 
   * @param persistent Indicates if the message in this PublishService is persistent or not
   */
  public void setPersistent(boolean persistent)
  {
    // The default, set in the constructor, is true.
    mPersistent = persistent;
  }

  /**
   * Indicates if a given message's delivery mode is persistent
   * 
   * @return Indicates if the message's delivery mode is persistent
   */
  public boolean isPersistent()
  {
    return mPersistent;
  }
}
