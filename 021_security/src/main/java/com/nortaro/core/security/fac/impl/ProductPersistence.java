/*
 * Declares the storage operations the product and application service uses for ProductDef records,
 * which it looks up by ID, by name or by application name.
 */
package com.nortaro.core.security.fac.impl;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.security.StaleDataException;
import com.nortaro.core.security.fac.ProductDef;

import java.util.Collection;

/**
 * The interface for persisting products.
 */
public interface ProductPersistence{
  public void insert(ProductDef product);
  public ProductDef query(ABID id);
  public Collection query();
  public ProductDef query(String name);
  /**
   * The service treats a NoSuchObjectException from this call as meaning no products exist for the
   * application.
   */
  public Collection queryByAppName(String appName);
  public ProductDef update(ProductDef product) throws StaleDataException;
  public Collection update(Collection products) throws StaleDataException;
  public void delete(String prodName);
  public void delete(ABID prodID);
  public void delete(ProductDef product);
  public void delete();
}
