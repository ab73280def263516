/*
 * Wraps two native libraries as a genotyping module: per-well float signals are widened to
 * doubles, passed to a native classify routine, and the native genotype codes are mapped back to
 * the module's call codes. initialize loads the libraries once per JVM and must run before any
 * analyze call, since classify and init are native methods. The public analyze entry points read
 * the algorithm type and two-cluster flag from the parameters, allocate the QC output buffers, and
 * funnel into the eighteen-argument analyze that does the conversion. main is a standalone harness
 * that reads its input from a CSV file.
 */
package pelveto.autocaller.algorithms;

import com.nortaro.sds.experiment.genotyping.AbstractGenotypingModule;
import com.nortaro.sds.experiment.genotyping.IGenotypingMetricsAnalysis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class MLAutoCaller extends AbstractGenotypingModule implements IGenotypingMetricsAnalysis {
    /**
     * LOGGER and LOG name the same log4j logger, because getLogger(Class) uses the class name.
     */
    private static final Logger LOGGER = Logger.getLogger(MLAutoCaller.class);
    //-- Configuration parameters.
    public static final String PARAM_ALGORITHM_TYPE = "algorithm_type";
    public static final String PARAM_TWO_CLUSTER_CALLING = "two_cluster_calling";
    public static final String PARAM_DLL_DIRECTORY = "dll_directory";

    private static final String GAGACDLL = "gagacdll.dll";
    private static final String MLAUTOCALLERDLL = "MLAutoCaller.dll";
    private static final String ALGORITHM_NAME = "ML Algorithm";
    private static final String ALGORITHM_VERSION = "1.0.16.29";
    // Call codes used by the Matlab SNP tool.
    private static final int MatlabCode_NTC_False = 0;
    /**
     * NTC_False and NTC_True mark each well's NTC status for the native side; the codes that
     * follow are the genotype values classify writes into GTs.
     */
    private static final int MatlabCode_NTC_True = 1;
    private static final int MatlabCode_Undetermined = -1;
    private static final int MatlabCode_NTC = 0;
    private static final int MatlabCode_VIC_Homozyg = 1;
    private static final int MatlabCode_Heterozyg = 2;
    private static final int MatlabCode_FAM_Homozyg = 3;

    private static final Logger LOG = Logger.getLogger(MLAutoCaller.class.getName());

    /**
     * Defaults are algorithm type 2, two-cluster calling on and directory ".". Their classes
     * (Integer, Boolean, String) fix the accepted types, so setParameterValue rejects, for
     * example, a Long for algorithm_type. The map is static, so it already exists when the
     * superclass constructor reads it.
     */
    private static final Map DEFAULT_PARAMETER_MAP = new HashMap();
    static {
        DEFAULT_PARAMETER_MAP.put( PARAM_ALGORITHM_TYPE, new Integer(2));
        DEFAULT_PARAMETER_MAP.put( PARAM_TWO_CLUSTER_CALLING, new Boolean(true));
        DEFAULT_PARAMETER_MAP.put( PARAM_DLL_DIRECTORY, ".");
    }

    /**
     * Static, so the libraries and init run once for all instances in the JVM.
     */
    private static boolean sInitialized = false;

    public String getAlgorithmName() {
        return ALGORITHM_NAME;
    }

    public String getAlgorithmVersion() {
        return ALGORITHM_VERSION;
    }


    public int analyze( float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence ) {
        // One-element holder used as an out parameter; numClus[0] is the value logged after
        // classify.
        double[] numClus = new double[1];
        return analyze( RnX, RnY, Rref, use, call, confidence, numClus );
    }

    public static void main(String[] args) {
        MLAutoCaller ml = new MLAutoCaller();
        ml.setParameterValue("dll_directory","../tools/MLAutoCaller");
        ml.initialize();

        // These three-element arrays remain in use only if the CSV cannot be read; call then stays
        // all zeros and main prints three lines of "Call = 0".
        int size = 3;
        float[] RnX = { (float)3.4, (float) 4.2, (float) 1.45 };
        float[] RnY = { (float)3.4, (float) 4.2, (float) 1.45 };
        float[] Rref = { (float)3.4, (float) 4.2, (float) 1.45 };
        boolean[] use = { true, true, true };
        int[] call = new int[size];
        float[] confidence = new float[size];

        int type = 2;
        boolean callTwoCluster = true;
        double[] numClus = new double[1];

        double[] NTCDist = new double[1];
        double[] pctOutliers = new double[1];
        boolean emptyWell[] = new boolean[size];
        double[] HWpv = new double[1];
        double[] PlateQ = new double[1];
        boolean PRBad[] = new boolean[size];
        int ntc[] = new int[size];
        // 256 score slots; analyze logs pscore[7], so the array needs at least eight.
        double[] pScores = new double[256];
        int[] plateID = {1,1,1};
        int[] sampleID = {1,1,1};

        ArrayList dr = new ArrayList();
        ArrayList dg = new ArrayList();
        ArrayList rox = new ArrayList();
        ArrayList uselist = new ArrayList();
        ArrayList ntcList = new ArrayList();
        ArrayList plateIDlist = new ArrayList();
        ArrayList sampleIDlist = new ArrayList();

        try {
            BufferedReader fr = new BufferedReader(new FileReader("../dev/sampleTestData2.csv"));
            try {
            String str;
            // The first line is read and dropped as a header.
            str = fr.readLine();
            size = 0;
            while ((str=fr.readLine())!=null) {
                StringTokenizer strTkn = new StringTokenizer(str,",");
                // Each line is consumed seven fields at a time: RnX, RnY, NTC flag, use flag,
                // reference, plate id, sample id. A line whose field count is not a multiple of
                // seven throws NoSuchElementException.
                while ( strTkn.hasMoreTokens()) {
                    dr.add(strTkn.nextElement());
                    dg.add(strTkn.nextElement());
                    ntcList.add(strTkn.nextElement());
                    uselist.add(strTkn.nextElement());
                    rox.add(strTkn.nextElement());
                    plateIDlist.add(strTkn.nextElement());
                    sampleIDlist.add(strTkn.nextElement());
                    // size counts seven-field records, not lines.
                    size++;
                }
            }
            } finally {
                fr.close();
            }
            // Every array is reallocated to the record count only after the file is closed.
            RnX = new float[size];
            RnY = new float[size];
            Rref = new float[size];
            use = new boolean[size];
            call = new int[size];
            confidence = new float[size];
            emptyWell = new boolean[size];
            PRBad = new boolean[size];
            plateID = new int[size];
            sampleID = new int[size];
            ntc = new int[size];

            //initialize the bool values
            Arrays.fill(use, true);

            for (int i=0; i<size; i++) {
                RnX[i] = Float.parseFloat((String)dr.get(i));
                RnY[i] = Float.parseFloat((String)dg.get(i));
                Rref[i] = Float.parseFloat((String)rox.get(i));
                plateID[i] = Integer.parseInt((String)plateIDlist.get(i));
                sampleID[i] = Integer.parseInt((String)sampleIDlist.get(i));
                ntc[i] = Integer.parseInt((String)ntcList.get(i));
                // Any nonzero use column marks the well as in use.
                use[i] = Integer.parseInt((String)uselist.get(i)) != 0;
                // An NTC column of 1 becomes an NTC call, because the eighteen-argument analyze
                // reads NTC status from call; every other well starts as UNDETERMINED (-1).
                call[i] = (ntc[i] == MatlabCode_NTC_True) ? NTC : UNDETERMINED;
            }

            // Type 2 and two-cluster calling are passed directly, so the parameter values are not
            // consulted.
            ml.analyze( RnX, RnY, Rref, use, call, confidence, 2, true, pScores,numClus,NTCDist, pctOutliers, emptyWell, HWpv, PlateQ,PRBad, plateID, sampleID);
        } catch(Exception exp) {
            // Errors are only printed, and the calls are printed afterwards in either case.
            exp.printStackTrace();
        }
        for (int i=0; i<call.length; i++) {
            System.out.println("Call = " + call[i]);
        }
    }

    @Override
    public void initialize() {
        // This guard is shared by every instance, so a second initialize call does nothing.
        if (sInitialized) {
            return;
        }
        //-- Debug output.
        System.out.println("new way");

        // Load the run time dll.
        LOGGER.debug("loading library: gagacdll");
        // System.loadLibrary maps the base name to a platform file, such as gagacdll.dll on
        // Windows, and searches java.library.path.
        System.loadLibrary("gagacdll");
        LOGGER.debug("loading library: MLAutoCaller");
        System.loadLibrary("MLAutoCaller");
        // sInitialized is set only after both loads and init return, so a failure leaves it false
        // and the next call tries again.
        init(); // call native method
        sInitialized = true;

        LOGGER.debug("exit: initialize()");
        return ;
    }

    @Override
    protected Map getDefaultParameterMap() {
        return DEFAULT_PARAMETER_MAP;
    }

    /**
     * TestData
     * <p/>
     * Loads CSV file data into the function
     *
     * @param vic
     * @param fam
     * @param ntc
     * @param fileName
     */
    protected static native void TestData(double[] vic, double[] fam, int[] ntc, String fileName);

    protected boolean analyze( float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence,
                               int type, boolean callTwoCluster, double[] pscore, double[] numClus, double[] NTCDist, double[] pctOutliers,
                               boolean emptyWell[], double[] HWpv, double[] PlateQ, boolean PRBad[], int[] plateID, int[] sampleID ) {

        // All working arrays take their length from call, so every input array must be at least
        // that long; longer inputs are read only up to that length.
        int ntc[] = new int[call.length];
        double vic[] = new double[call.length];
        double fam[] = new double[call.length];
        double GTs[] = new double[call.length];
        double CVs[] = new double[call.length];
        double Rref_double[] = new double[call.length];

        for (int i = 0; i < call.length; i++) {
            vic[i] = (double) RnX[i];
            fam[i] = (double) RnY[i];
            // Incoming confidences seed CVs, which is passed to classify and copied back for wells
            // in use.
            CVs[i] = (double) confidence[i];

            // Rref is optional; when it is null, no reference values are copied.
            if (Rref != null) {
                Rref_double[i] = (double) Rref[i];
            }

            // The input call array doubles as the NTC marker: a well whose incoming call is NTC
            // is marked NTC_True, any other well NTC_False.
            if (call[i] == NTC) {
                ntc[i] = MatlabCode_NTC_True;
            }
            else {
                ntc[i] = MatlabCode_NTC_False;
            }
        }

        if (Rref == null) {
            // Replaces the zero-filled copy with null, so classify receives null instead of zeros.
            Rref_double = null;
        }

        //------------------------------------------------------
        // pscore
        // numClus
        // NTCDist
        // pctOutliers
        // emptyWell
        // HWpv
        // PlateQ
        // PRBad
        //------------------------------------------------------

        classify( GTs, CVs, pscore, numClus, NTCDist, pctOutliers, emptyWell, HWpv, PlateQ, PRBad, vic, fam, ntc, use, Rref_double, callTwoCluster, plateID, sampleID, type);
        LOG.info("------------------------------------------");

        LOG.info( "HWpv = "+ HWpv[0]);
        LOG.info( "pctOutliers = "+ pctOutliers[0]);
        LOG.info( "numClus = "+ numClus[0]);
        LOG.info( "NTCDist = "+ NTCDist[0]);
        LOG.info( "PlateQ = "+ PlateQ[0]);
        // pscore[7] is logged as SNP quality; a pscore shorter than eight elements throws
        // ArrayIndexOutOfBoundsException here.
        LOG.info( "SNPQuality = "+ pscore[7]);

        LOG.info("------------------------------------------");

        //--------------------------------------------------
        // Transfer back the calls and confidences.
        //--------------------------------------------------

        for (int i = 0; i < GTs.length; i++) {
            if (use[i]) { //-- Only samples in use are reported.
                double MatlabGTCode = GTs[i];
                // For example, a GT of 2.0 converts to ALLELE_XY. Wells not in use keep their
                // incoming call and confidence, so an NTC well marked unused stays NTC.
                int ADClass = Convert_MatlabGTCode_To_SDSGTCode(MatlabGTCode);
                call[i] = ADClass;
                confidence[i] = (float) CVs[i];
            }
        }
        // Always returns true.
        return true;
    }

    /**
     * Convert_Code.
     * <p/>
     * Mapping from the Matlab call class to AD_GENE codes.
     *
     * @param MatlabGT
     * @return int
     */
    private static int Convert_MatlabGTCode_To_SDSGTCode(double MatlabGT) {
        int ADClass = UNDETERMINED;

        // The double is truncated toward zero before matching, so 2.7 maps like 2 (ALLELE_XY) and
        // -0.5 like 0 (NTC); values with no case, such as 4, stay UNDETERMINED.
        switch ((int) MatlabGT) {
            case MatlabCode_NTC:
                ADClass = NTC;
                break;
            case MatlabCode_VIC_Homozyg:
                ADClass = ALLELE_X;
                break;
            case MatlabCode_Heterozyg:
                ADClass = ALLELE_XY;
                break;
            case MatlabCode_FAM_Homozyg:
                ADClass = ALLELE_Y;
                break;
            case MatlabCode_Undetermined:
                ADClass = UNDETERMINED;
                break;
            default:
                break;
        }
        return ADClass;
    }

    /**
     * Inverse of the mapping above; codes with no case, such as NTF or OUTLIER, become the
     * undetermined code.
     */
    private static int Convert_SDSGTCode_To_MatlabGTCode(int SDSGTCode) {
        int MatlabGT = MatlabCode_Undetermined;

        switch (SDSGTCode) {
            case NTC:
                MatlabGT = MatlabCode_NTC;
                break;
            case ALLELE_X:
                MatlabGT = MatlabCode_VIC_Homozyg;
                break;
            case ALLELE_XY:
                MatlabGT = MatlabCode_Heterozyg;
                break;
            case ALLELE_Y:
                MatlabGT = MatlabCode_FAM_Homozyg;
                break;
            case UNDETERMINED:
                MatlabGT = MatlabCode_Undetermined;
                break;
            default:
                break;
        }
        return MatlabGT;
    }

    private boolean analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] use, int[] call, float[] confidence,
                            double[] numClus, int type, boolean callTwoCluster) {
        // The buffers here are sized from RnX, while the eighteen-argument analyze sizes its own
        // arrays from call.
        int arrayLength = RnX.length;
        double[] NTCDist = new double[1];
        double[] pctOutliers = new double[1];
        boolean emptyWell[] = new boolean[arrayLength];
        double[] HWpv = new double[1];
        // PlateQ gets one slot per well, though only index 0 is logged.
        double[] PlateQ = new double[arrayLength];
        boolean PRBad[] = new boolean[arrayLength];
        int[] plateID = new int[arrayLength];
        int[] sampleID = new int[arrayLength];
        double[] pScores = new double[256];
        return analyze( RnX, RnY, Rref, use, call, confidence, type, callTwoCluster, pScores, numClus, NTCDist,
                pctOutliers, emptyWell, HWpv, PlateQ, PRBad, plateID, sampleID);
    }

    /**
      * classify
      * <p/>
      * Native classify function
      *
      * @param vic            double[]
      * @param fam            double[]
      * @param ntc            int[]
      * @param use            boolean[]
      * @param Rref           double[]
      * @param callTwoCluster boolean
      * @param pscore         double[]
      * @param numClus        double[]
      * @param NTCDist        double[]
      * @param type           int
      * @return int
    */
     private static native int classify(double[] vic, double[] fam, int[] ntc, boolean[] use, double[] Rref,
                                        boolean callTwoCluster, double[] pscore, double[] numClus, double[] NTCDist, int type);

    /**
      * classify
      * <p/>
      * Native classify function used for the QC metrics in the report
      *
      * @param GTs            double[]
      * @param CVs            double[]
      * @param pscore         double[]
      * @param numClus        double[]
      * @param NTCDist        double[]
      * @param pctOutliers    double[]
      * @param emptyWell      boolean[]
      * @param HWpv           double[]
      * @param PlateQ         double[]
      * @param PRBad          boolean[]
      * @param vic            double[]
      * @param fam            double[]
      * @param ntc            int[]
      * @param use            boolean[]
      * @param Rref           double[]
      * @param callTwoCluster boolean
      * @param plateID        int[]
      * @param sampleID       int[]
      * @param type           int
      * @return String
    */

    private static native String classify(double[] GTs, double[] CVs, double[] pscore, double[] numClus,
                                          double[] NTCDist, double[] pctOutliers, boolean emptyWell[], double[] HWpv, double[] PlateQ, boolean PRBad[],
                                          double[] vic, double[] fam, int[] ntc, boolean[] use, double[] Rref, boolean callTwoCluster,
                                          int[] plateID, int[] sampleID, int type);
    /**
     * init
     * <p/>
     * Initializes the native library.
     */
    private static native void init();

    private int getAlgorithmType() {
        // The cast holds because setParameterValue stores only Integer values or the Integer
        // default.
        return ((Integer) getParameterValue(PARAM_ALGORITHM_TYPE)).intValue();
    }

    private boolean isTwoClusterCallingOn() {
        // The cast holds for the same reason, since the default and any accepted value are
        // Boolean.
        return ((Boolean) getParameterValue(PARAM_TWO_CLUSTER_CALLING)).booleanValue();
    }

    public int analyze(float[] RnX, float[] RnY, float[] Rref, boolean[] inUseFlag, int[] call, float[] confidence, double[] numClus) {
        // The boolean result is discarded, and 0 (OK) is returned regardless.
        analyze( RnX, RnY, Rref, inUseFlag, call, confidence, numClus, getAlgorithmType(), isTwoClusterCallingOn());
        return 0;
    }
}
