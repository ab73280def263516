package com.nortaro.algorithms.sds.analysis.services;

/** ****************************************************************************************************************************
 * An interface describing what needs to be analyzed to get Gene Expression
 */
public interface IGeneExpression {

  /** ************************************************************************************************************************
   * Get the gene expression data as an array
   * @return    The gene expression array
   */

  public double[] getGeneExpression();

}
