package com.nortaro.bonjour;

import com.apple.dnssd.DNSSDService;
import com.apple.dnssd.QueryListener;

/**
 * Ends on the first answer to a record query. The result stays null if the timer or a failure
 * ends the wait first.
 */
public class ABIQueryListener extends ABIBaseListener implements QueryListener {
    private QueryInfo mQueryInfo = null;

    public ABIQueryListener(long timeoutMillis) {
        super(timeoutMillis);
    }

    public QueryInfo getQueryInfo() {
        return mQueryInfo;
    }

    public void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype, int rrclass, byte[] rdata, int ttl) {
        mQueryInfo = new QueryInfo(ifIndex, fullName, rrtype, rrclass, rdata, ttl);
        finishListening();
    }
}
