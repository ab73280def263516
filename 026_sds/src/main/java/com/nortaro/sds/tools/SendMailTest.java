/*
 * Sends one real message through SendMail, using the same address as TO, CC and BCC, to the
 * configured host over the configured protocol.
 */
package com.nortaro.sds.tools;

import javax.mail.Message;
import javax.mail.MessagingException;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * JUnit Test Case for SendMail.
 *
 *
 */
public class SendMailTest extends TestCase
{
	private static final String RECIPIENT       = "recipient@mail.example";
	private static final String CC_TO           = "recipient@mail.example";
	private static final String BCC_TO          = "recipient@mail.example";
	private static final String PROTOCOL        = "smtp";
	private static final String MAIL_HOST       = "mail.example";
    
	public SendMailTest( String name)
	{
		super( name);
	}
    
	protected void setUp()
	{
	}
    
	protected void tearDown()
	{
	}
    
	public void testSendMail()
	{
		SendMail sm = new SendMail();
        
		sm.setMailHost( MAIL_HOST);
		sm.setProtocol( PROTOCOL);
        
		sm.addRecipient( Message.RecipientType.TO, RECIPIENT);
		sm.addRecipient( Message.RecipientType.CC, CC_TO);
		sm.addRecipient( Message.RecipientType.BCC, BCC_TO);
        
		sm.setFrom("ObiWanKenobi");
		sm.setSubject("Another Episode");
		sm.setBody("A long time ago....\n\nblah blah");
        
		// The test passes only if send completes; any MessagingException, including a host that
		// refuses the message or cannot be reached, is printed and turned into a failure naming
		// the recipient, protocol and host.
		try
		{
			sm.send();
		}
		catch( MessagingException e)
		{
			e.printStackTrace( System.err);
			Assert.fail( "Mail could not be deliverd to '" + RECIPIENT + "' using '" + PROTOCOL + "' on '" + MAIL_HOST + "'");
		}
        
        
        
	}
}
