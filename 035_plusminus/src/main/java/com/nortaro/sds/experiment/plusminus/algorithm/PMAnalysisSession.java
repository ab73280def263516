/*
 * Wraps an array of plus/minus analysis results as a named analysis session and indexes them by
 * well, so that the result for one well can be fetched without scanning the array.
 */
package com.nortaro.sds.experiment.plusminus.algorithm;

import com.nortaro.sds.experiment.plusminus.algorithm.impl.PlusMinusAnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisResult;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;

import java.util.HashMap;

public class PMAnalysisSession extends AnalysisSession implements IPMAnalysisSession
{
  public static final String SESSION_TYPE_ID = "PM";
  private PlusMinusAnalysisResult[] analysisResults;
  /**
   * Keys are the decimal string of a well number, so well 12 is stored under "12"; if two results
   * share a well number, the later one in the array replaces the earlier.
   */
  private HashMap resultsByWell = new java.util.HashMap();
  private static final String SESSION_NAME = "Plus Minus Analysis Session"; 
  
  public PMAnalysisSession(PlusMinusAnalysisResult[] results)
  {
    super((AnalysisResult[])results);
    this.analysisResults = results;
    // Must come after analysisResults is assigned, since the index is built from that field; a
    // null array leaves the map empty.
    initResultsByWell();
    this.setName( SESSION_NAME );
  }
 
  private void initResultsByWell()
  {
    int numOfResults = ( this.analysisResults != null ) ? this.analysisResults.length : 0;
    for ( int i = 0; i < numOfResults; ++i )
    {
        String wellNum = String.valueOf( this.analysisResults[i].getWellNumber() );
        this.resultsByWell.put( wellNum, this.analysisResults[i] );
    }
  }
  
  /**
   * Returns null when no result was stored for the well.
   */
  public PlusMinusAnalysisResult getResult(int wellNumber)
  {
      return ( this.resultsByWell.get( String.valueOf( wellNumber ) ) != null )
                                                        ? (PlusMinusAnalysisResult )this.resultsByWell.get( String.valueOf( wellNumber ) )
                                                        : null;
  }
  
  public IPMAnalysisResult[] getPMAnalysisResults()
  {
      return this.analysisResults;
  }
  
  public IAnalysisProtocol getAnalysisProtocol() 
  {
    return null;
  }
  
  public String getSessionTypeId() {
    return SESSION_TYPE_ID;
  }
}
