package com.nortaro.sds.platform.util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * This class sends emails.
 */

public class SendMail
{
    private static final Logger LOGGER = Logger.getLogger(SendMail.class);

	/**
	 * Name of the property describing the protocol.
	 */

	private static final String MAIL_PROTOCOL = "mail.transport.protocol";
    private static final String SMTP_PROTOCOL = "smtp";
    private static final String SMTPS_PROTOCOL = "smtps";
    private static final String SMTP_HOST = "mail.smtp.host";
    private static final String SMTP_PORT = "mail.smtp.port";
    private static final String SMTP_AUTH = "mail.smtp.auth";
    private static final String SMTPS_STARTTLS = "mail.smtps.starttls.enable";
    private static final String SMTPS_HOST = "mail.smtps.host";
    private static final String SMTPS_PORT = "mail.smtps.port";
    private static final String SMTPS_AUTH = "mail.smtps.auth";
    private String fromAddress;
    /**
     * Recipients are kept as raw strings and parsed only in send, so a malformed address fails
     * there with AddressException.
     */
    private ArrayList mToRecipients;
    private ArrayList mCCRecipients;
    private ArrayList mBCCRecipients;
    private ArrayList<File> mAttachedFiles = new ArrayList<File>();
    private String subject;
    private String body;
    private boolean debugMode;
    private boolean isSecure;
    private String protocol;
    private String host;
    /**
     * -1 means no port was given; send then connects without an explicit port.
     */
    private int mPort = -1;
    private boolean needAuth;
    private String userName;
    private String password;

    public SendMail()
    {
        mToRecipients = new ArrayList<String>();
        mCCRecipients = new ArrayList<String>();
        mBCCRecipients = new ArrayList<String>();
        debugMode = false;
        isSecure = false;
        needAuth = false;
        protocol = SMTP_PROTOCOL;
    }

    /**
     * Sets the mail host.
     *
     * @param host The address of the mail host. This has a form
     * of <host>[:<port>].
     */

    public void setMailHost( String host )
    {
    	// "host:25" gives host "host" and port 25. A port that is not a number leaves -1, but the
    	// host part is still kept.
    	int colonIdx = host.indexOf( ":" );
    	if( colonIdx < 0 )
    	{
    		this.host = host;
    		this.mPort = -1;
    	}
    	else{
    		String[] splitStr = host.split( ":" );
    		this.host = splitStr[0];

    		try{
    			this.mPort = Integer.parseInt( splitStr[1] );
    		}
    		catch(NumberFormatException nfe ){
    			this.mPort = -1;
    		}
    	}
    }

    /**
     * Sets the protocol used for sending mailing.
     *
     * @param isSecure <code>true</code> if SMTPS(SSL) is required.
     */

    public void setProtocol( boolean isSecure)
    {
        this.isSecure = isSecure;
        // protocol is plain smtp until this is called, and send passes it to getTransport.
        protocol = this.isSecure ? "smtps" : "smtp";
    }

    public void setNeedAuth( boolean needAuth )
    {
    	this.needAuth = needAuth;
    }

    public void setUserName( String userName ){
    	this.userName = userName;
    }

    public void setPassword( String password){
    	this.password = password;
    }

    /**
     * Sets the from address.
     *
     * @param from Email address of the sender.
     */

    public void setFrom( String from )
    {
        fromAddress = from;
    }

    /**
     * Adds a recipient of the mail message.
     *
     * @param rType Recipient type (TO, CC or BCC).
     * @param to Email address(es) of the recipient.
     */

    public void addRecipient( Message.RecipientType rType, String to )
    {
        // Any other recipient type is ignored.
        if (rType.equals( Message.RecipientType.TO ))
    	    mToRecipients.add(to);
        else if (rType.equals( Message.RecipientType.CC ))
    	    mCCRecipients.add(to);
        else if (rType.equals( Message.RecipientType.BCC ))
    	    mBCCRecipients.add(to);
    }

    /**
     * Adds a file to be attached to the mail message.
     *
     * @param f Files to be attached.
     */

    public void addAttachment( File f )
    {
        mAttachedFiles.add(f);
    }

    /**
     * Sets the subject of the mail message.
     *
     * @param subject Subject of the mail message.
     */

    public void setSubject( String subject )
    {
        this.subject = subject;
    }

    /**
     * Sets the body of the mail message.
     *
     * This is not raw HTML.
     *
     * @param body String to be set to the mail body
     */

    public void setBody( String body )
    {
        this.body = body;
    }

    /**
     * Enable the appropriate logging and debugging information.
     *
     * @param flag true, if debugging information is needed
     */

    public void setDebug( boolean flag ){
        debugMode = flag;
    }

    /**
     * isSecure chooses between the mail.smtps.* and mail.smtp.* keys, and the auth key is set only
     * when needAuth is true. Properties rejects null values, so host must be set before send.
     */
    private Properties populateProperties(){
	        Properties mailProperties = new Properties();
	        if( isSecure ){
	        	mailProperties.put( MAIL_PROTOCOL, SMTPS_PROTOCOL );
	        	mailProperties.put( SMTPS_HOST, host );
	        	mailProperties.put( SMTPS_PORT, mPort );
	        	mailProperties.put( SMTPS_STARTTLS, "true" );
		        if( needAuth )
		        	mailProperties.put( SMTPS_AUTH, "true" );
		    }
	        else{
	        	mailProperties.put( MAIL_PROTOCOL, SMTP_PROTOCOL );
	        	mailProperties.put( SMTP_HOST, host );
	        	mailProperties.put( SMTP_PORT, mPort );
		        if( needAuth )
		        	mailProperties.put( SMTP_AUTH, "true" );
	        }

	        return mailProperties;
    }

    public void send() throws MessagingException, AddressException
    {
    	Properties mailProperties = populateProperties();
    	if(debugMode){
    		LOGGER.debug( "Mail Properties: "+mailProperties );
    	}

        // Every send makes a new Session with no Authenticator; credentials go to
        // transport.connect instead.
        Session session = Session.getInstance(mailProperties,null);
        session.setDebug(debugMode);
        Message msg = new MimeMessage(session);

        msg.setFrom(new InternetAddress(fromAddress));
        msg.setRecipients(Message.RecipientType.TO, getToRecipientAddresses());
        msg.setRecipients(Message.RecipientType.CC, getCCRecipientAddresses());
        msg.setRecipients(Message.RecipientType.BCC, getBCCRecipientAddresses());

        msg.setSubject(subject);
        msg.setSentDate(new Date());

	    Multipart mp = new MimeMultipart();
	    // The text part always comes first, then one part for each attached file.
	    mp.addBodyPart( createTextPart(body) );

	    addAttachmentParts( mp, mAttachedFiles );

	    msg.setContent(mp);

	    // The sendMessage instance method does not update headers itself, so saveChanges must run
	    // after the content is set and before sending.
	    msg.saveChanges();

	    Transport transport = session.getTransport( protocol );
	    try{
		    // With auth, host and credentials go straight to connect, with the port added only when
		    // one was parsed. Without auth, connect() reads the session properties.
		    if( needAuth ){
		    	if( mPort > 0 )
		    		transport.connect( host, mPort, userName, password );
		    	else
		    		transport.connect( host, userName, password );
		    }
		    else
		    	transport.connect();

		    // getAllRecipients includes the BCC list, so those addresses receive the message too.
		    transport.sendMessage( msg, msg.getAllRecipients() );
	    }
	    finally{
		    transport.close();
	    }

	}

    /**
     * A failure to set the text is printed and swallowed, leaving an empty part.
     */
    private MimeBodyPart createTextPart( String text ){
    	MimeBodyPart mbp = new MimeBodyPart();

	    try {
	    	mbp.setText(body);
	    } catch (MessagingException e) {
	        e.printStackTrace();
	    }

	    return mbp;

    }

    /**
     * A file that cannot be attached is printed and skipped, and sending goes on.
     */
    private void addAttachmentParts( Multipart mp, Collection<File> files ){
    	for( File f : files ){
	        try {
		        MimeBodyPart mbp = new MimeBodyPart();
		        mbp.attachFile(f);
		        mp.addBodyPart(mbp);
		    } catch (IOException e) {
		        e.printStackTrace();
		    } catch (MessagingException e) {
		        e.printStackTrace();
		    }
    	}
    }

    private InternetAddress[] getToRecipientAddresses() throws AddressException
    {
        return getRecipientAddresses(mToRecipients);
    }

    private InternetAddress[] getCCRecipientAddresses() throws AddressException
    {
        return getRecipientAddresses(mCCRecipients);
    }

    private InternetAddress[] getBCCRecipientAddresses() throws AddressException
    {
        return getRecipientAddresses(mBCCRecipients);
    }

    /**
     * Addresses keep their insertion order, and an empty list gives an empty array.
     */
    private InternetAddress[] getRecipientAddresses(ArrayList list) throws AddressException
    {
        ArrayList tmpList = new ArrayList();
        int count = list.size();

        for (int i = 0;i < count;i ++)
        {
            tmpList.add(new InternetAddress((String)list.get(i)));
        }

        return (InternetAddress[])tmpList.toArray(new InternetAddress[list.size()]);
    }
}
