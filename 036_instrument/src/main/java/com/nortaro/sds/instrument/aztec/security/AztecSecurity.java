package com.nortaro.sds.instrument.aztec.security;

import com.nortaro.sds.instrument.common.utilities.Utilities;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one HMAC-MD5 instance per shared secret. initialize() must run before
 * computeAuthenticationResponse, otherwise the Mac fields are still null.
 */
public class AztecSecurity
{
    // Security
    public static final String GUEST_ACCESS_LEVEL                = "GUEST";
    public static final String OBSERVER_ACCESS_LEVEL             = "OBSERVER";
    public static final String CONTROLLER_ACCESS_LEVEL           = "CONTROLLER";
    public static final String FULL_ACCESS_LEVEL                 = "FULL";
    // Shared Secrets
    public static final String SHARED_SECRET_CONTROLLER          = "CONTROLLER_SECRET_PLACEHOLDER";
    public static final String SHARED_SECRET_FULL                = "FULL_SECRET_PLACEHOLDER";

    private static SecretKeySpec                                 mKeySpecController;
    private static SecretKeySpec                                 mKeySpecFull;
    private static Mac                                           mMacController;
    private static Mac                                           mMacFull;

    public static void initialize() throws Exception
    {
        // Get a key spec from the secret
        mKeySpecController = new SecretKeySpec(SHARED_SECRET_CONTROLLER.getBytes(), "HmacMD5");
        mKeySpecFull       = new SecretKeySpec(SHARED_SECRET_FULL.getBytes(),       "HmacMD5");

        // Get a MAC algorithm, and initialize it with the key spec
        mMacController = Mac.getInstance("HmacMD5");
        // The clone is taken before either init, so it is an unkeyed Mac of the same algorithm
        // that then gets its own key.
        mMacFull       = (Mac) mMacController.clone();

        // Initialize the MAC object
        mMacController.init(mKeySpecController);
        mMacFull.init(mKeySpecFull);
    }

    /**
     * Computes the authentication response.
     *
     * @param challenge
     *          The challenge string
     * @param accessLevel
     *          The access level; FULL uses the full-access key, anything else the controller key
     *
     * @return the result string
     */
    public static String computeAuthenticationResponse(String challenge, String accessLevel)
    {
        Mac mac = null;
        // Only FULL, in any letter case, selects the full key. GUEST, OBSERVER and any other value
        // use the controller key. A null accessLevel throws here.
        if (accessLevel.equalsIgnoreCase(FULL_ACCESS_LEVEL))
        {
            mac = mMacFull;
        }
        else
        {
            mac = mMacController;
        }

        byte[] challengeBytes = Utilities.toByteArray(challenge);
        // doFinal resets the Mac after computing, so each call starts from a clean state with the
        // same key.
        byte[] result         = mac.doFinal(challengeBytes);
        return Utilities.bytesToHexString(result);
    }
} // end class AztecSecurity
