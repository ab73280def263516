/*
 * Marks wells whose melting-curve analysis found more than one Tm peak. doFlagging takes the
 * AnalysisSession from the metrics map and, only when it is an MCAnalysisSession, checks each
 * result's Tm array and adds this flag to the matching well.
 */
package com.nortaro.sds.platform.algorithms.meltingcurve;

import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisResult;
import com.nortaro.sds.platform.algorithms.meltingcurve.impl.MCAnalysisSession;
import com.nortaro.sds.platform.analysis.AbstractAnalysisFlag;
import com.nortaro.sds.platform.analysis.AnalysisSession;
import com.nortaro.sds.platform.analysis.IFlagable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IWell;

import java.util.Map;

/**
 * This flag means that several Tm peaks are detected in a well.
 * 
 * 
 */
public class MultipleTmPeaksFlag extends AbstractAnalysisFlag {

   // ===============================================================================================
   // CONSTANTS
   // ===============================================================================================

   // I18N
   private static final I18nHelper I18N_HELPER = new I18nHelper( MultipleTmPeaksFlag.class );

   private static final String DESCRIPTION = I18N_HELPER.getMessage( "MulitpleTmPeaksFlag.DESCRIPTION" );

   private static final String NAME = I18N_HELPER.getMessage( "MulitpleTmPeaksFlag.NAME" );

   // ===============================================================================================
   // METHODS
   // ===============================================================================================

   public void doFlagging( IFlagable[] flagables, Map metrics ) {
      // The session is stored under the AnalysisSession.class key; if it is absent or of another
      // session type, no well is flagged.
      AnalysisSession session = (AnalysisSession) metrics.get( AnalysisSession.class );

      if ( null != session && session instanceof MCAnalysisSession ) {
         MCAnalysisResult[] results = (MCAnalysisResult[]) session.getAnalysisResults();

         for ( MCAnalysisResult result: results ) {
            int resLen = result.getTm().length;
            // A result with Tm values of length 2 or more is flagged; a result with zero or one Tm
            // value is not.
            if ( resLen > 1 ) {
               // The well number is used directly as an index, so flagables must be ordered so
               // that position equals well number.
               flagables[result.getWellNumber()].addFlag( this );
            }
         }
      }
   }

   public Class getFlagableType() {
      return IWell.class;
   }

   public String getId() {
      return "MTP";
   }

   /**
    * Links this flag to metrics produced by IMCAnalysis implementations.
    */
   public Class getMetricsGeneratingClass() {
      return IMCAnalysis.class;
   }

   public String getName() {
      return NAME;
   }

   public String getAttribute() {
      return "";
   }

   public String getDescription() {
      return DESCRIPTION;
   }

   public boolean isLastAnalysisStep() {
      return true;
   }
}
