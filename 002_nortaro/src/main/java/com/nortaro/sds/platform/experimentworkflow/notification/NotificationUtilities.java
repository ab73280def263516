package com.nortaro.sds.platform.experimentworkflow.notification;

import com.nortaro.sds.platform.util.EmailValidator;

import java.net.InetAddress;
import java.net.Socket;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Utilities for checking domains and e-mail addresses used by notifications.
 * 
 */
public class NotificationUtilities {
    /**
     * The standard SMTP port, which isValidDomain tries to connect to.
     */
    private static int SMTP_PORT = 25;
    
    private NotificationUtilities() {
    }

    /**
     * Checks that the given string resolves to an InetAddress and that a socket
     * can be opened to its SMTP port.
     * 
     * @param domainAddress
     *            the domain or machine name
     * @return true if the name resolves and the SMTP port accepts a connection
     */
    public static boolean isValidDomain(final String domainAddress) {
        InetAddress address = null;
        boolean resolved = true;
        try {
            // Any failure in the name lookup or the socket connect, such as an unknown host or a
            // refused or blocked connection, makes the method return false.
            address = InetAddress.getByName(domainAddress);
            new Socket(address, SMTP_PORT).close();
        } catch (Exception e) {
            return false;
        }
        if (address == null) {
            resolved = false;
        }
        return resolved;
    }

    /**
     * Wraps the JavaMail address parsing with a null check.
     * 
     * @param emailAddressToTest
     *            the address to check
     * @return true if JavaMail accepts the address
     */
    public static boolean isValidEmailAddress(String emailAddressToTest) {
        InternetAddress internetAddress = null;
        try { 
            // An unparseable string throws AddressException, so internetAddress stays null and the
            // result is false.
            internetAddress = new InternetAddress(emailAddressToTest);
        } catch (AddressException ignore) {
        }
        return internetAddress != null;
    }

    /**
     * Parses a comma separated list of addresses and validates every non-empty one.
     * 
     * @param commaSeparatedEmailAddresses
     *            the comma separated addresses
     * @return true if the list parses and all non-empty addresses are valid
     */
    public static boolean areValidEmailAddresses(String commaSeparatedEmailAddresses) {
        InternetAddress[] addresses = null;
        try {
            // A malformed list fails as a whole here, before any entry is checked.
            addresses = InternetAddress.parse(commaSeparatedEmailAddresses);
        } catch (AddressException ignore) {
            return false;
        }
        EmailValidator validator = EmailValidator.getInstance();
        if (addresses != null) {
            for (int i = 0; i < addresses.length; i++) {
                // Entries with a null or empty address are skipped, so they never fail the check.
                // A list with no addresses returns true.
                if ((addresses[i].getAddress() != null) && (addresses[i].getAddress().length() != 0)) {
                    // Each parsed address is checked again with EmailValidator, and the first one
                    // it rejects ends the loop with false.
                    if (!validator.isValid(addresses[i].getAddress())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Parses a comma separated list of addresses.
     * 
     * @param commaSeparatedEmailAddresses
     *            the comma separated addresses
     * @return the parsed addresses, or null if they cannot be parsed
     */
    public static InternetAddress[] getEmailAddresses(String commaSeparatedEmailAddresses) {
        InternetAddress[] addresses = null;
        try {
            addresses = InternetAddress.parse(commaSeparatedEmailAddresses);
        } catch (AddressException ignore) {
            // On a parse failure, addresses is still null here.
            return addresses;
        }
        return addresses;
    }
}
