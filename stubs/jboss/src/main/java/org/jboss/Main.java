package org.jboss;

import org.apache.activemq.broker.BrokerService;

/**
 * Stands in for the JBoss application server that hosts JBossMQ and the request/response MBeans
 * (MappingService, SPLocatorService): starts an Apache ActiveMQ broker listening at the URL given
 * first (e.g. tcp://localhost:61616), then each MBean class named after it (no-argument
 * constructor, then start()), and runs until the broker stops.
 */
public class Main
{
    public static void main(String[] args) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector(args[0]);
        broker.start();
        for (int i = 1; i < args.length; i++)
        {
            Object mbean = Class.forName(args[i]).getDeclaredConstructor().newInstance();
            mbean.getClass().getMethod("start").invoke(mbean);
            System.out.println("Started " + args[i]);
        }
        broker.waitUntilStopped();
    }
}
