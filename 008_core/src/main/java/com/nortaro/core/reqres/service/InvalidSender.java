package com.nortaro.core.reqres.service;

/** An <code>InvalidSender</code> describes a sender (presumably as part of a SubscribeService) that
  * has some kind of problem in the mapping.  The problem is of one of two varieties:
  * 1) The sender does not exist
  * 2) The sender does not publish on the given topic
  *
  * The former is due to a mapping that does not exist; the latter is due to the address-of-good
  * form (aog) of the sender lacking the topic.
  * 
  */

public final class InvalidSender
{
  /**
   * Intended values for the sender problem; the constructor does not check that one of them was
   * passed.
   */
  public static final String         DOES_NOT_EXIST = "DoesNotExist";
  public static final String         DOES_NOT_PUBLISH = "DoesNotPublish";

  private String                     mSenderName;
  private String                     mSenderProblem;

  /**
   * Values are stored as given, nulls included, and there are no setters.
   */
  public InvalidSender(String senderName, String senderProblem)
  {
    mSenderName = senderName;
    mSenderProblem = senderProblem;
  }

  public String getSenderName()
  {
    return mSenderName;
  }

  public String getSenderProblem()
  {
    return mSenderProblem;
  }
}
