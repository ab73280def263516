/*
 * Declares access to the default IRepository, under a bean name.
 */
package com.nortaro.sds.platform.persistence;

public interface IRepositoryManager {

    String BEAN_NAME = "repositoryManager";

    IRepository getDefaultRepository();
}
