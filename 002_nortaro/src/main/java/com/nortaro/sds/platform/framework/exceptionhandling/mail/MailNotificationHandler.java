package com.nortaro.sds.platform.framework.exceptionhandling.mail;

import com.nortaro.sds.platform.framework.exceptionhandling.ExceptionHandler;
import com.nortaro.sds.platform.framework.exceptionhandling.model.ErrorDetails;
import com.nortaro.sds.platform.framework.exceptionhandling.model.PatchBaseExceptionIntf;

import java.util.Arrays;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

/**
 * Is used to handle exceptions in the exception handling framework by sending
 * a notification email.
 */
public class MailNotificationHandler implements
        ExceptionHandler {

    private static transient Logger log = Logger
            .getLogger( MailNotificationHandler.class );

    private static String host;
    private static Session mailSession;
    private Transport mailTransport;
    /**
     * Set once by the static block; after a failed init every handleException call sends nothing,
     * and nothing retries.
     */
    private static boolean failedToInitialize = false;

    // in static block get configuration info
    static {

        // Runs once per class load. A missing "exceptionhandler" bundle or "mailserverhost" key,
        // or a failed test connect to the host, disables mail for the whole process.
        try {
            ResourceBundle exceptionMailBundle = ResourceBundle
                    .getBundle( "exceptionhandler" );

            // get the host name
            host = exceptionMailBundle
                    .getString( "mailserverhost" );

            // create the mail properties
            Properties mailProperties = new Properties();

            // set the host property which is the SMTP host
            mailProperties.put( "mail.smtp.host", host );

            // get a mail session from the mail framework
            mailSession = Session.getDefaultInstance( mailProperties );

            // get the transport whose type is smtp
            Transport mailTransport = mailSession.getTransport( "smtp" );

            // connect to the host
            mailTransport.connect( host, null, null );
            mailTransport.close();

        }
        catch ( MissingResourceException se ) {
            // Caught ahead of the general catch only so the log names the cause; both paths set
            // the same flag.
            log.error( "Caught MissingResourceException therefore init failed",
                    se );
            failedToInitialize = true;
        }
        catch ( Exception se ) {
            log.error( "Caught Exception therefore init failed", se );
            failedToInitialize = true;
        }
    }

    /**
     * Sends an exception e-mail notification to the addresses supplied .
     * 
     * @param patchBaseException
     *            the exception whose details hold the mail to send.
     */
    public void handleException(
            PatchBaseExceptionIntf patchBaseException ) {
        // Mail goes out only if the exception is non-null, init succeeded, error details exist and
        // otherExceptionDetails is a MailDetails; any other case just returns without error.
        if ( log.isDebugEnabled() )
            log.debug( "inside handleException" );

        // if we were able to initialize
        if ( patchBaseException != null ) {
            if ( !failedToInitialize ) {
                ErrorDetails exceptionDetails = patchBaseException
                        .getErrorDetails();
                if ( exceptionDetails != null ) {
                    Object otherExceptionDetails = exceptionDetails
                            .getOtherExceptionDetails();
                    if ( otherExceptionDetails != null ) {
                        // check if we have the appropriate mail details
                        // object to use
                        if ( otherExceptionDetails instanceof MailDetails ) {
                            // get the mail details
                            MailDetails mailDetails = ( MailDetails ) otherExceptionDetails;

                            // get the addresses
                            String[] toAddressList = mailDetails
                                    .getToAddressList();
                            String[] ccAddressList = mailDetails
                                    .getCcAddressList();
                            String[] bccAddressList = mailDetails
                                    .getBccAddressList();

                            // build the addresses
                            Address[] toAddress = buildAddressFromString( toAddressList );
                            // Each converted list may be null; an entry that failed to parse
                            // is left out rather than dropping the list.
                            Address[] ccAddress = buildAddressFromString( ccAddressList );
                            Address[] bccAddress = buildAddressFromString( bccAddressList );

                            // get remaining mail details from mail object
                            String fromAddress = mailDetails.getFromAddress();
                            String mailSubject = mailDetails.getMailSubject();
                            String mailText = mailDetails.getMailText();

                            if ( log.isDebugEnabled() )
                                log
                                        .debug( "initialization passed so trying to send mail" );

                            // Only MessagingException is caught, which includes AddressException
                            // from a bad from address; it is logged and never reaches the caller.
                            try {
                                // create a message
                                Message exceptionMailMessage = new MimeMessage(
                                        mailSession );

                                // set the from
                                exceptionMailMessage
                                        .setFrom( new InternetAddress(
                                                fromAddress ) );

                                // set the subject
                                exceptionMailMessage.setSubject( mailSubject );

                                // set the addresses
                                if ( ( toAddress != null )
                                        && ( toAddress.length > 0 ) ) {
                                    // Null or empty address arrays are skipped so no empty header
                                    // is set.
                                    exceptionMailMessage.setRecipients(
                                            Message.RecipientType.TO,
                                            toAddress );
                                }
                                if ( ( ccAddress != null )
                                        && ( ccAddress.length > 0 ) ) {
                                    exceptionMailMessage.setRecipients(
                                            Message.RecipientType.CC,
                                            ccAddress );
                                }
                                if ( ( bccAddress != null )
                                        && ( bccAddress.length > 0 ) ) {
                                    exceptionMailMessage.setRecipients(
                                            Message.RecipientType.BCC,
                                            bccAddress );
                                }

                                // set the text of the mail
                                exceptionMailMessage.setText( mailText );

                                // send the mail
                                Transport
                                        .send(
                                                exceptionMailMessage,
                                                exceptionMailMessage
                                                        .getAllRecipients() );
                            }
                            catch ( MessagingException e ) {
                                // log the exception
                                log
                                        .error(
                                                "Caught MessagingException while sending mail notification",
                                                e );
                            }
                        }
                    }
                }
            }
        }

        if ( log.isDebugEnabled() )
            log.debug( "Exiting handleException" );
    }

    /**
     * Converts each string, in order, to an InternetAddress; entries that fail to parse are left out.
     */
    private Address[] buildAddressFromString(
            String[] addressList ) {
        if ( log.isDebugEnabled() )
            log.debug( "Inside buildAddressFromString" );

        // Null, not an empty array, is returned for null or empty input, so callers must check
        // both.
        Address[] returnList = null;

        if ( ( addressList != null ) && ( addressList.length > 0 ) ) {
            returnList = new Address[addressList.length];
            int count = 0;
            for ( int i = 0; i < addressList.length; i++ ) {
                try {
                    returnList[ count ] = new InternetAddress( addressList[ i ] );
                    count++;
                }
                catch ( AddressException e ) {
                    log.error( "Caught AddressException", e );
                }
            }
            if ( count < returnList.length ) {
                returnList = Arrays.copyOf( returnList, count );
            }
        }

        return returnList;
    }

}
