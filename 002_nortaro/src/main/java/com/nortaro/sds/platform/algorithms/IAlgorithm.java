/*
 * Gives read access to an algorithm's name, provider and version.
 */
package com.nortaro.sds.platform.algorithms;

public interface IAlgorithm {

    public String getName();

    public String getProvider();

    public String getVersion();

}
