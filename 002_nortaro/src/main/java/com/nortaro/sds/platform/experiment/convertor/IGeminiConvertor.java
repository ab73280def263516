package com.nortaro.sds.platform.experiment.convertor;

/**
 * Interface used to convert samples/targets/experiments from one plate type to another.
 * @exclude
 *
 */
public interface IGeminiConvertor {
    /**
     * Bean name of the default converter implementation.
     */
    public static final String BEAN_NAME = "defaultGeminiConvertor";

    public void convert(String fromFile, String fmt96Dir);

}
