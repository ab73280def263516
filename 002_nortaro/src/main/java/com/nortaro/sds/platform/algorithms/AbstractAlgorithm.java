/*
 * Base class for IAlgorithm that keeps the name, version and provider in protected fields and
 * returns them unchanged from the getters. The no-argument constructor leaves all three null, so
 * subclasses that use it must set the fields themselves.
 */
package com.nortaro.sds.platform.algorithms;

public abstract class AbstractAlgorithm implements IAlgorithm {

    protected String mName;
    protected String mProvider;
    protected String mVersion;

    /**
     * The arguments come in the order name, version, provider, which differs from the order of the
     * fields.
     */
    public AbstractAlgorithm(final String name, final String version, final String provider) {
        mName = name;
        mVersion = version;
        mProvider = provider;
    }

    public AbstractAlgorithm() {
        super();
    }

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.algorithms.IAlgorithm#getName()
     */
    public String getName() {
        return mName;
    }

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.algorithms.IAlgorithm#getProvider()
     */
    public String getProvider() {
        return mProvider;
    }

    /* (non-Javadoc)
     * @see com.nortaro.sds.platform.algorithms.IAlgorithm#getVersion()
     */
    public String getVersion() {
        return mVersion;
    }

}
