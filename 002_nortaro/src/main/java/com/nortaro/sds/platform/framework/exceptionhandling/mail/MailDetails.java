package com.nortaro.sds.platform.framework.exceptionhandling.mail;

/**
 * Contains the details needed for send a mail via SMTP.
 */
public class MailDetails {

    /**
     * The three recipient arrays are kept by reference, not copied, so changing an array after
     * passing it in changes what the handler later sends.
     */
    private String[] toAddressList;
    private String[] ccAddressList;
    private String[] bccAddressList;
    /**
     * Parsed with InternetAddress when the mail is built; if it fails to parse, the whole send is
     * logged and dropped.
     */
    private String fromAddress;
    private String mailSubject;
    /**
     * Sent as the plain text body of the message.
     */
    private String mailText;

    /**
     * Add a list of addresses to send main to in the "to" list
     * 
     * @param addressList  Email address to send main to.
     */
    public void setToAddressList( String[] addressList ) {
        this.toAddressList = addressList;
    }

    /**
     * Add a list of addresses to send main to in the "cc" list
     * 
     * @param addressList  Email address to send main to cc.
     */
    public void setCcAddressList( String[] addressList ) {
        this.ccAddressList = addressList;
    }

    /**
     * Add a list of addresses to send main to in the "bcc" list
     * 
     * @param addressList  Email address to send main to bcc.
     */
    public void setBccAddressList( String[] addressList ) {
        this.bccAddressList = addressList;
    }

    /**
     * Add an address to send main from.
     * 
     * @param fromAddress  Email address to send main from.
     */
    public void setFromAddress( String fromAddress ) {
        this.fromAddress = fromAddress;
    }

    /**
     * Add a subject to the main
     * 
     * @param mailSubject  String to add as the subject of the main
     */
    public void setMailSubject( String mailSubject ) {
        this.mailSubject = mailSubject;
    }

    /**
     * Add a the body of the main
     * 
     * @param mailText  String to add as the text of the mail
     */
    public void setMailText( String mailText ) {
        this.mailText = mailText;
    }

    /**
     * Returns a String[] of addresses on the "to" list.
     * 
     * @return a String[] of addresses on the "to" list.
     */
    public String[] getToAddressList() {
        return toAddressList;
    }

    /**
     * Returns a String[] of addresses on the "cc" list.
     * 
     * @return a String[] of addresses on the "cc" list.
     */
    public String[] getCcAddressList() {
        return ccAddressList;
    }

    /**
     * Returns a String[] of addresses on the "bcc" list.
     * 
     * @return a String[] of addresses on the "bcc" list.
     */
    public String[] getBccAddressList() {
        return bccAddressList;
    }

    /**
     * Returns a String in the from field of the mail.
     * 
     * @return a String in the from field of the mail.
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * Returns a String of the mail subject.
     * 
     * @return a String of the mail subject.
     */
    public String getMailSubject() {
        return mailSubject;
    }

    /**
     * Returns a String of the mail text.
     * 
     * @return a String of the mail text.
     */
    public String getMailText() {
        return mailText;
    }

}
