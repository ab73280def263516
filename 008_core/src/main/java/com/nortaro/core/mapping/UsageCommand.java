/*
 * Builds and returns the fixed help text for the RRAdmin command line, naming each option, its
 * arguments and what it does.
 */
package com.nortaro.core.mapping;

/**
 * Declares no fields of its own, so execute gives the same text on each call.
 */
class UsageCommand extends AdministratorCommand 
{
    /**
     * Reads no file and sends no request, so it has no failure path of its own to report.
     */
    public String execute() 
    {
        StringBuffer sb = new StringBuffer();
        // The same five mapping types are written out separately for -store, -replace, -remove,
        // -names and -dump, so adding a type means editing all five lists. Each line ends in a
        // newline, and each description is indented twelve spaces under its option. Square
        // brackets mark optional arguments: -federate may take no arguments, or all five plus an
        // optional true or false flag, while -dump without a name covers all names.
        sb.append("usage: RRAdmin [-option]" + "\n"
                + "\n"
                + "where option is one of the following:" + "\n"
                + "  -? -help  print this usage message" + "\n"
                + "  -validate <XML filename>" + "\n"
                + "            validate the given xml mapping file" + "\n"
                + "  -store <"
                + "\"service-provider\" | "
                + "\"ejb-provider\" | "
                + "\"logical-topic\" | "
                + "\"sender\" | "
                + "\"instance-map\">" + " <XML filename>" + "\n"
                + "            validate and store the given xml mapping file of the given mapping type" + "\n"
                + "  -replace <"
                + "\"service-provider\" | "
                + "\"ejb-provider\" | "
                + "\"logical-topic\" | "
                + "\"sender\" | "
                + "\"instance-map\">" + " <XML filename>" + "\n"
                + "            validate and replace the existing xml mapping of the given mapping type" + "\n"
                + "  -remove <"
                + "\"service-provider\" | "
                + "\"ejb-provider\" | "
                + "\"logical-topic\" | "
                + "\"sender\" | "
                + "\"instance-map\">" + " <mapping name>" + "\n"
                + "            remove the xml mapping for the logical name of the given mapping type" + "\n"
                + "  -names <"
                + "\"service-provider\" | "
                + "\"ejb-provider\" | "
                + "\"logical-topic\" | "
                + "\"sender\" | "
                + "\"instance-map\">" + "\n"
                + "            show the mapped names of the given mapping type" + "\n"
                + "  -dump <"
                + "\"service-provider\" | "
                + "\"ejb-provider\" | "
                + "\"logical-topic\" | "
                + "\"sender\" | "
                + "\"instance-map\">" + " [mapping name]" + "\n"
                + "            dump the xml mapping for the given logical name of the given mapping type" + "\n"
                + "            name or for all names, if no name specified" + "\n"
                + "  -federate [<host-name> <jms-port-num> <jndi-port-num>"
                + " <tcf-name> <qcf-name> [is-RR1.1-server(\"" + "true"
                + "\" | \"" + "false" + "\")]]" + "\n"
                + "            federate the server at the specified host and port numbers into the system," + "\n"
                + "            or update the set of federated servers from the "
                + "RRFederatedServers.xml" + " file" + "\n"
                + "  -unfederate <host-name> <jms-port-num> <jndi-port-num>" + "\n"
                + "            removes the server at the specified host and port numbers from the system" + "\n");

        // The whole message was added in a single append, so the result is exactly that
        // concatenated string.
        return sb.toString();
    }
}
