/*
 * Builds and sends one plain-text mail message through JavaMail. Setters store the mail host and
 * transport protocol in a Properties object and the sender, subject and body in fields, while
 * addRecipient sorts each address string into a TO, CC or BCC list. Send then reads all of this
 * state, turns each list into an address array and hands the finished message to Transport.
 * Recipients are only ever added, never removed, so every later send on the same object goes to
 * all of them again.
 */
package com.nortaro.sds.tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class SendMail 
{
	private static final String MAIL_HOST           = "mail.smtp.host";
	private static final String MAIL_PROTOCOL       = "mail.transport.protocol";

	private ArrayList mToRecipients   = new ArrayList();
	private ArrayList mCCRecipients   = new ArrayList();
	private ArrayList mBCCRecipients  = new ArrayList();
	private Properties mMailProperties= new Properties();
	private String mFrom;
	private String[] mTo;
	private String mSubject;
	private String mBody;
	private boolean mDebug = false;
    
	/**
	 * Sample driver that sets a host and protocol, adds a single TO recipient and sends; a
	 * delivery failure is only printed, not rethrown.
	 */
	public static void main( String[] args )
	{
		SendMail sm = new SendMail();
        
		sm.setMailHost( "mail.example");
		sm.setProtocol("smtp");
        
		sm.addRecipient( Message.RecipientType.TO, "recipient@mail.example");
		sm.setFrom("ObiWanKenobi");
		sm.setSubject("Another Episode");
		sm.setBody("A long time ago....\n\nblah blah");
        
		try
		{
			sm.send();
		}
		catch( MessagingException e)
		{
			e.printStackTrace( System.err);
		}
        
	}
    
	public SendMail()
	{
	}
    
	public void setMailHost( String host)
	{
		mMailProperties.put( MAIL_HOST, host);
	}
    
	public void setProtocol( String protocol)
	{
		mMailProperties.put( MAIL_PROTOCOL, protocol);
	}
    
	public void setFrom( String from)
	{
		mFrom = from;
	}
    
	/**
	 * A type equal to none of TO, CC or BCC matches no branch, and the address is not stored. The
	 * string is kept as given and is first parsed when send runs, so a malformed address surfaces
	 * there rather than here.
	 */
	public void addRecipient( javax.mail.Message.RecipientType type, String to)
	{
		if( type.equals( javax.mail.Message.RecipientType.TO))
		{
			mToRecipients.add( to);
		}
		else if( type.equals( javax.mail.Message.RecipientType.CC))
		{
			mCCRecipients.add( to);
		}
		else if( type.equals( javax.mail.Message.RecipientType.BCC))
		{
			mBCCRecipients.add( to);
		}
	}
    
	public void setSubject( String subject)
	{
		mSubject = subject;
	}
    
	public void setBody( String body)
	{
		mBody = body;
	}
    
	public void setDebug( boolean flag)
	{
		mDebug = flag;
	}
    
	public boolean isDebug()
	{
		return mDebug;
	}
    
	public void send() throws MessagingException, AddressException
	{
		// getInstance makes a new session on each call, so the host and protocol currently
		// set on this SendMail are the ones used.
		Session session = Session.getInstance( mMailProperties, null);
		session.setDebug( mDebug);
		// Each recipient list is parsed afresh on every call, and an empty list yields an empty
		// array for that recipient type.
		Message msg = new MimeMessage( session);
		msg.setFrom( new InternetAddress( mFrom ));
		msg.setRecipients( javax.mail.Message.RecipientType.TO, getToRecipientAddresses());
		msg.setRecipients( javax.mail.Message.RecipientType.CC, getCCRecipientAddresses());
		msg.setRecipients( javax.mail.Message.RecipientType.BCC, getBCCRecipientAddresses());
		msg.setSubject( mSubject);
		msg.setSentDate( new Date());
		msg.setText( mBody);
		Transport.send( msg);
	}
    
	private InternetAddress[] getToRecipientAddresses() throws AddressException
	{
		return getRecipientAddresses( mToRecipients);
	}
    
	private InternetAddress[] getCCRecipientAddresses() throws AddressException
	{
		return getRecipientAddresses( mCCRecipients);
	}
    
	private InternetAddress[] getBCCRecipientAddresses() throws AddressException
	{
		return getRecipientAddresses( mBCCRecipients);
	}
    
	/**
	 * Parses the strings in list order; the first one that InternetAddress rejects throws
	 * AddressException, which aborts the whole send before anything is transmitted.
	 */
	private InternetAddress[] getRecipientAddresses( ArrayList list) throws AddressException
	{
		ArrayList tmpList = new ArrayList();
		final int count = list.size();
        
		for( int i = 0; i < count; i++)
		{
			tmpList.add( new InternetAddress( (String)list.get( i)));
		}
        
		return (InternetAddress[])tmpList.toArray( new InternetAddress[ list.size()]);
	}
}
