/*
 * Sends plain-text mail over SMTP to a fixed host and port. sendMail splits the recipient string
 * on commas and sends a separate message to each entry, each with a new Session built from the
 * same properties. Any failure is printed and rethrown as EmailException, so recipients earlier in
 * the list may already have been mailed.
 */
package com.nortaro.core.security.util.email;

import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/** This class is the smtp client which is used to send email messages. */
public class Sender {

    private String mProtocol = "smtp";

    private String mHostName;
    private String mPort;
    private String mFromAddr;

    /**
     * Create a SMTPClient
     * 
     * @param host the smtp mail host
     * @param port the smtp mail port, e.g., 25
     */
    public Sender( String host, String port ) {
        mHostName = host;
        mPort = port;
    }

    /**
     * The two-argument constructor leaves the from address null.
     */
    public Sender( String host, String port, String from ) {
        mHostName = host;
        mPort = port;
        mFromAddr = from;
    }

    public void sendMail( String to, String subject, String body ) throws EmailException {

        StringTokenizer tok = new StringTokenizer( to, "," );

        try {
            while ( tok.hasMoreTokens() ) {
                Properties props = new Properties();
                props.put( "mail.transport.protocol", mProtocol );
                props.put( "mail.smtp.host", mHostName );
                props.put( "mail.smtp.port", mPort );
                Session mailSession = Session.getInstance( props );
                Message msg = new MimeMessage( mailSession );
                
                msg.setFrom( new InternetAddress( mFromAddr ) );
                msg.setRecipients( Message.RecipientType.TO, InternetAddress.parse( tok.nextToken() ));
                              
                msg.setSentDate( new Date() );
                msg.setSubject( subject );

                // After the first recipient the body is already non-null, so this replacement runs
                // at most once.
                if ( body == null ) {
                    body = "";
                }
                msg.setText( body );
                Transport.send( msg );

            }
        } catch ( Exception ex ) {
            // Every exception, including address parsing errors, is wrapped with the same message
            // and kept as the root cause.
            ex.printStackTrace();
            throw new EmailException( "Failed to send email notification", ex );
        }
    }
}
