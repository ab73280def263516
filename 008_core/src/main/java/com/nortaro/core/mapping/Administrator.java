/*
 * Turns command-line arguments into one AdministratorCommand and returns the text that command
 * produces, and also offers static per-type methods that build and run the same commands directly.
 * determineCommand matches args[0] against a fixed set of options and checks the argument count.
 * For most options it also checks that args[1] is one of five mapping-type keywords. Any mismatch
 * falls back to an ErrorCommand, whose text ends with the usage. getSuffix turns a keyword into
 * the suffix from which the dump commands build service names, and every path hands back a String
 * for display.
 */
package com.nortaro.core.mapping;

import com.nortaro.core.reqres.mapping.MappingException;
import com.nortaro.core.reqres.util.internal.Logger;

import java.io.IOException;

/**
 * This class provides a static command-line interface to the RRService mapping facility.
**/
public class Administrator {

    protected static final String LOG_NAME = Administrator.class.getName();
    /**
     * The five mapping-type keywords accepted as args[1] and passed unchanged to the command
     * constructors; isValidMappingType and getSuffix each list the same five, so a new keyword has
     * to be added to both or it passes validation and then fails in getSuffix.
     */
    private static final String SP = "service-provider";
    private static final String EJB_SP = "ejb-provider";
    private static final String LT = "logical-topic";
    private static final String SENDER = "sender";
    private static final String INSTANCE_MAP = "instance-map";

    /**
     * Every member is static, so no instance is ever needed.
     */
    private Administrator() {}

    /**
     * Prints the command's text and exits with status 0 whether or not the command succeeded, so
     * the outcome is visible only in the printed text.
     */
    public static void main(String[] args) {
        Logger.setApp("RRAdmin");
        System.out.println(performCommand(args));
        System.exit(0);
    }
    
    /**
     * Only determineCommand can throw IOException here, because execute declares no checked
     * exceptions; the exception arises while a command is being constructed, and its message is
     * returned after a fixed heading instead of being thrown.
     */
    public static String performCommand(String[] args) {
        String errors = "Problem with input file:\n";
		try {
	        AdministratorCommand command = determineCommand(args);
	        return command.execute();
		} catch (IOException ioe) {
			return errors + ioe.getMessage();
		}
    }
    
    static AdministratorCommand determineCommand(String[] args)
    throws IOException {
        // No arguments at all gives the plain usage text.
        int numArgs = args.length;
        if (numArgs == 0) return new UsageCommand();
        String option = args[0];
        // Options match exactly and case-sensitively. Extra words after a help option are
        // reported: "-help a b" yields Ignoring extra: "a b" followed by the usage, which
        // ErrorCommand appends.
        if (option.equals("-?") || option.equals("-help")) {
            if (numArgs > 1) {
                String ignored = "";
                for (int i = 1; i < numArgs; i++) {
                    ignored += " " + args[i];
                }
                ignored = ignored.trim();
                return new ErrorCommand("Ignoring extra: \"" + ignored + '\"');
            }
            return new UsageCommand();
        }
        if (option.equals("-validate")) {
            // -validate needs exactly one file name after the option; any other count gives its
            // usage line.
            if (numArgs != 2) {
                return new ErrorCommand("usage: RRAdmin -validate <XML filename>");
            }
            return new ValidateMappingCommand(args[1]);
        }
        if (option.equals("-store")) {
            // Store, replace and remove each need exactly three arguments with a valid keyword in
            // second place; any other count or keyword yields that option's own usage line.
            if (numArgs == 3 && isValidMappingType(args[1])) {
                return new StoreMappingCommand(args[1], args[2]);
            } else {
                return new ErrorCommand(
                    "usage: RRAdmin -store <\"" + SP +
                    "\" | \"" + EJB_SP + "\" | \"" + LT + "\" | \"" + SENDER +
                    "\" | \"" + INSTANCE_MAP + "\"> <XML filename>");
            }
        }
        if (option.equals("-replace")) {
            if (numArgs == 3 && isValidMappingType(args[1])) {
                return new ReplaceMappingCommand(args[1], args[2]);
            } else {
                return new ErrorCommand(
                    "usage: RRAdmin -replace <\"" + SP +
                    "\" | \"" + EJB_SP + "\" | \"" + LT + "\" | \"" + SENDER +
                    "\" | \"" + INSTANCE_MAP + "\"> <XML filename>");
            }
        }
        if (option.equals("-remove")) {
            if (numArgs == 3 && isValidMappingType(args[1])) {
                return new RemoveMappingCommand(args[1], args[2]);
            } else {
                return new ErrorCommand(
                    "usage: RRAdmin -remove <\"" + SP +
                    "\" | \"" + EJB_SP + "\" | \"" + LT + "\" | \"" + SENDER +
                    "\" | \"" + INSTANCE_MAP + "\"> <mapping name>");
            }
        }
        if (option.equals("-names")) {
            if (numArgs == 2 && isValidMappingType(args[1])) {
                return new DumpNamesCommand(args[1]);
            } else {
                return new ErrorCommand("usage: RRAdmin -names <\"" +
                    SP + "\" | \"" + EJB_SP + "\" | \"" + LT +
                    "\" | \"" + SENDER + "\" | \"" + INSTANCE_MAP +
                    "\">");
            }
        }
        // One argument after -dump shows the whole repository of that type, and two arguments show
        // the single named mapping.
        if (option.equals("-dump")) {
            if (numArgs == 2 && isValidMappingType(args[1])) {
                return new DumpRepositoryCommand(args[1]);
            } else if (numArgs == 3 && isValidMappingType(args[1])) {
                return new DumpMappingCommand(args[1], args[2]);
            } else {
                return new ErrorCommand("usage: RRAdmin -dump <\"" +
                    SP + "\" | \"" + EJB_SP + "\" | \"" + LT +
                    "\" | \"" + SENDER + "\" | \"" + INSTANCE_MAP +
                    "\"> [mapping name]");
            }
        }
        // With no further arguments the federation is refreshed; otherwise the arguments describe
        // one server to add.
        if (option.equals("-federate")) {
            if (numArgs == 1) {
                return new FederateUpdateCommand();
            } else if (numArgs == 5) {
				// The five-argument form has no JNDI port, so "11000" fills that position and the
				// flag defaults to "false": "-federate h 7676 tcf qcf" gives host h, JMS port
				// 7676, JNDI port 11000, tcf, qcf and false.
				return new FederateServerCommand(args[1], args[2], "11000", args[3], args[4], "false");
            } else if (numArgs == 6 || numArgs == 7) {
                // Six arguments supply the JNDI port explicitly, and a seventh supplies the flag;
                // without it "false" is used. Two, three or four arguments fall through to the
                // usage line.
                return new FederateServerCommand(args[1], args[2], args[3], args[4], args[5],
												 numArgs == 7 ? args[6] : "false");
            } else {
                return new ErrorCommand("usage: RRAdmin -federate [<host-name> <jms-port-num> <jndi-port-num>" +
										" <tcf-name> <qcf-name> [is-RR1.1-server(\"true\" | \"false\")]]");
            }
        }
        if (option.equals("-unfederate")) {
            // Removal identifies a server by host, JMS port and JNDI port only.
            if (numArgs == 4) {
                return new UnFederateServerCommand(args[1], args[2], args[3]);
            } else {
				return new ErrorCommand("usage: RRAdmin -unfederate <host-name> <jms-port-num> <jndi-port-num>");
			}
        }
        // Reached for any args[0] not matched above, including a known option written in a
        // different case.
        return new ErrorCommand("Unknown option: \"" + option + '\"');
    }

    /**
     * Exact and case-sensitive: "sender" passes but "Sender" is rejected, and null is rejected
     * without an exception.
     */
    private static boolean isValidMappingType(String param) {
        return (param != null && (param.equals(SP) || param.equals(EJB_SP) ||
            param.equals(LT) || param.equals(SENDER) || param.equals(INSTANCE_MAP)));
    }
    
    /**
     * The dump commands append this suffix to fixed prefixes: "ejb-provider" gives "EJBProvider",
     * so DumpMappingCommand asks for "showEJBProvider". A null argument throws
     * NullPointerException rather than IllegalArgumentException, because equals is called on it.
     */
    static String getSuffix(String mappingType)
    throws IllegalArgumentException {
        if (mappingType.equals(SP)) return "ServiceProvider";
        if (mappingType.equals(EJB_SP)) return "EJBProvider";
        if (mappingType.equals(LT)) return "LogicalTopic";
        if (mappingType.equals(SENDER)) return "Sender";
        if (mappingType.equals(INSTANCE_MAP)) return "InstanceMap";
        throw new IllegalArgumentException("Invalid mapping type " + mappingType);
    }

    /**
     * The store and replace facades let an IOException from the command constructor out as a
     * MappingException that carries it as the cause. Any failure text produced by execute is still
     * returned as an ordinary string.
     */
    public static String storeServiceProvider(String filename)
    throws MappingException {
        try {
            return (new StoreMappingCommand(SP, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    /**
     * Same handling as the store facade, but it runs a ReplaceMappingCommand.
     */
    public static String replaceServiceProvider(String filename)
    throws MappingException {
        try {
            return (new ReplaceMappingCommand(SP, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    /**
     * The remove and show facades declare no exceptions; any failure comes back inside the
     * returned text.
     */
    public static String removeServiceProvider(String key) {
        return (new RemoveMappingCommand(SP, key)).execute();
    }

    public static String showServiceProvider(String key) {
        return (new DumpMappingCommand(SP, key)).execute();
    }

    /**
     * Returns names only, whereas showAllServiceProviders returns every mapping.
     */
    public static String showAllServiceProviderNames() {
        return (new DumpNamesCommand(SP)).execute();
    }

    public static String showAllServiceProviders() {
        return (new DumpRepositoryCommand(SP)).execute();
    }

    /**
     * The EJB-provider methods repeat the service-provider set of six with the "ejb-provider"
     * keyword.
     */
    public static String storeEJBProvider(String filename)
    throws MappingException {
        try {
            return (new StoreMappingCommand(EJB_SP, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String replaceEJBProvider(String filename)
    throws MappingException {
        try {
            return (new ReplaceMappingCommand(EJB_SP, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String removeEJBProvider(String key) {
        return (new RemoveMappingCommand(EJB_SP, key)).execute();
    }

    public static String showEJBProvider(String key) {
        return (new DumpMappingCommand(EJB_SP, key)).execute();
    }

    public static String showAllEJBProviderNames() {
        return (new DumpNamesCommand(EJB_SP)).execute();
    }

    public static String showAllEJBProviders() {
        return (new DumpRepositoryCommand(EJB_SP)).execute();
    }

    /**
     * The logical-topic methods follow the same pattern with the "logical-topic" keyword.
     */
    public static String storeLogicalTopic(String filename)
    throws MappingException {
        try {
            return (new StoreMappingCommand(LT, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String replaceLogicalTopic(String filename)
    throws MappingException {
        try {
            return (new ReplaceMappingCommand(LT, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String removeLogicalTopic(String key) {
        return (new RemoveMappingCommand(LT, key)).execute();
    }

    public static String showLogicalTopic(String key) {
        return (new DumpMappingCommand(LT, key)).execute();
    }

    public static String showAllLogicalTopicNames() {
        return (new DumpNamesCommand(LT)).execute();
    }

    public static String showAllLogicalTopics() {
        return (new DumpRepositoryCommand(LT)).execute();
    }

    /**
     * The sender methods follow the same pattern with the "sender" keyword.
     */
    public static String storeSender(String filename)
    throws MappingException {
        try {
            return (new StoreMappingCommand(SENDER, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String replaceSender(String filename)
    throws MappingException {
        try {
            return (new ReplaceMappingCommand(SENDER, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String removeSender(String key) {
        return (new RemoveMappingCommand(SENDER, key)).execute();
    }

    public static String showSender(String key) {
        return (new DumpMappingCommand(SENDER, key)).execute();
    }

    public static String showAllSenderNames() {
        return (new DumpNamesCommand(SENDER)).execute();
    }

    public static String showAllSenders() {
        return (new DumpRepositoryCommand(SENDER)).execute();
    }

    /**
     * The instance-map methods use the "instance-map" keyword. Like the other facades, they bypass
     * determineCommand, so no argument-count or keyword checks apply to them.
     */
    public static String storeInstanceMap(String filename)
    throws MappingException {
        try {
            return (new StoreMappingCommand(INSTANCE_MAP, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String replaceInstanceMap(String filename)
    throws MappingException {
        try {
            return (new ReplaceMappingCommand(INSTANCE_MAP, filename)).execute();
        } catch (IOException ioe) {
            throw new MappingException("Unable to store mapping due to i/o problem", ioe);
        }
    }

    public static String removeInstanceMap(String key) {
        return (new RemoveMappingCommand(INSTANCE_MAP, key)).execute();
    }

    public static String showInstanceMap(String key) {
        return (new DumpMappingCommand(INSTANCE_MAP, key)).execute();
    }

    public static String showAllInstanceMapNames() {
        return (new DumpNamesCommand(INSTANCE_MAP)).execute();
    }

    public static String showAllInstanceMaps() {
        return (new DumpRepositoryCommand(INSTANCE_MAP)).execute();
    }
}
