/*
 * Report row for one biological group and target that exposes Ct statistics from a DDCtResult and
 * ΔCt, ΔΔCt and RQ values from that result's RQ data. Every getter returns null when its source
 * object is absent or the value is NaN, so a report cell can stay blank instead of showing NaN.
 */
package com.nortaro.sds.experiment.gex.report.ddct;

import com.nortaro.sds.experiment.gex.ddct.DDCtData;
import com.nortaro.sds.experiment.gex.ddct.DDCtResult;
import com.nortaro.sds.platform.reagent.IDetector;

public class BioReplicateDDCtExperimentReportBean_Results
{
 // Attributes (private)
 private DDCtResult         result;
 /**
  * Taken from the result once in the constructor; it stays null whenever the result is null.
  */
 private DDCtData           ddctData;
 private String             bioGroup;
 private IDetector          target;

 // Constructors

 BioReplicateDDCtExperimentReportBean_Results(String bioGroup, IDetector target, DDCtResult result)
 {
  this.bioGroup = bioGroup;
  this.target = target;
  this.result = result;

  // A null result is allowed; every getter then returns null.
  if(result != null)
   ddctData = result.getRQData();
 }

 // Methods (public)

 public IDetector getTarget()
 { return target; }

 public String getBioGroup()
 { return bioGroup; }

 /**
  * A NaN average maps to null; otherwise the float is boxed, e.g. 24.5f becomes Float 24.5.
  */
 public Float getCtMean()
 {
  if(result != null)
   return Float.isNaN(result.getCtAverage())? null : result.getCtAverage();
  else
   return null;
 }


 public Float getCtStdDev()
 {
   if(result != null)
    return Float.isNaN(result.getCtStddev())? null : result.getCtStddev();
   else
    return null;
 }


 /**
  * The ΔCt and RQ getters read ddctData, not result, so they are null whenever the constructor
  * received no result.
  */
 public Float getDCtMean()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getDCtAvg())? null : ddctData.getDCtAvg();
  else
   return null;
 }


 public Float getDCtStdDev()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getDCtSD())? null : ddctData.getDCtSD();
  else
   return null;
 }

 public Float getDCtStdErr()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getDCtSE())? null : ddctData.getDCtSE();
  else
   return null;
 }

 public Float getDDCt()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getDDCt())? null : ddctData.getDDCt();
  else
   return null;
 }

 /**
  * The RQ value and its min and max bounds follow the same NaN-to-null rule as the other getters.
  */
 public Float getRq()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getRQ())? null : ddctData.getRQ();
  else
   return null;
 }

 public Float getRqMin()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getRQMin())? null : ddctData.getRQMin();
  else
   return null;
 }

 public Float getRqMax()
 {
  if(ddctData != null)
   return Float.isNaN(ddctData.getRQMax())? null : ddctData.getRQMax();
  else
   return null;
 }
}
