/*
 * Stands in for the native "MLAutoCaller" library that pelveto.autocaller.algorithms.MLAutoCaller
 * calls through JNI (not to be had): init() and the classify(...) that returns the QC metrics.
 * It copies the Java arrays, calls the clustering of the gagacdll stand-in and copies the
 * results back. The algorithm type argument is accepted; there is one algorithm.
 */
#include <jni.h>
#include <stdlib.h>
#include "gagac.h"

JNIEXPORT void JNICALL Java_pelveto_autocaller_algorithms_MLAutoCaller_init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jstring JNICALL
Java_pelveto_autocaller_algorithms_MLAutoCaller_classify___3D_3D_3D_3D_3D_3D_3Z_3D_3D_3Z_3D_3D_3I_3Z_3DZ_3I_3II(
    JNIEnv *env, jclass cls, jdoubleArray GTs, jdoubleArray CVs, jdoubleArray pscore, jdoubleArray numClus,
    jdoubleArray NTCDist, jdoubleArray pctOutliers, jbooleanArray emptyWell, jdoubleArray HWpv,
    jdoubleArray PlateQ, jbooleanArray PRBad, jdoubleArray vic, jdoubleArray fam, jintArray ntc,
    jbooleanArray use, jdoubleArray Rref, jboolean callTwoCluster, jintArray plateID, jintArray sampleID,
    jint type)
{
    jsize n = (*env)->GetArrayLength(env, GTs);
    jsize nq = (*env)->GetArrayLength(env, PlateQ);
    jsize np = (*env)->GetArrayLength(env, pscore);
    jdouble *gt = (*env)->GetDoubleArrayElements(env, GTs, NULL);
    jdouble *cv = (*env)->GetDoubleArrayElements(env, CVs, NULL);
    jdouble *ps = (*env)->GetDoubleArrayElements(env, pscore, NULL);
    jdouble *nc = (*env)->GetDoubleArrayElements(env, numClus, NULL);
    jdouble *nd = (*env)->GetDoubleArrayElements(env, NTCDist, NULL);
    jdouble *po = (*env)->GetDoubleArrayElements(env, pctOutliers, NULL);
    jboolean *ew = (*env)->GetBooleanArrayElements(env, emptyWell, NULL);
    jdouble *hw = (*env)->GetDoubleArrayElements(env, HWpv, NULL);
    jboolean *pr = (*env)->GetBooleanArrayElements(env, PRBad, NULL);
    jdouble *x = (*env)->GetDoubleArrayElements(env, vic, NULL);
    jdouble *y = (*env)->GetDoubleArrayElements(env, fam, NULL);
    jint *nt = (*env)->GetIntArrayElements(env, ntc, NULL);
    jboolean *u = (*env)->GetBooleanArrayElements(env, use, NULL);
    jdouble *rr = Rref != NULL ? (*env)->GetDoubleArrayElements(env, Rref, NULL) : NULL;
    jint *pid = (*env)->GetIntArrayElements(env, plateID, NULL);
    /* plate qualities are indexed by plate ID, which the caller keeps below the well count */
    double *pq = calloc(n + 1, sizeof(double));

    gagac_classify(n, x, y, nt, u, rr, callTwoCluster, pid, gt, cv, nc, nd, po, ew, hw, pq, pr, ps, np);
    {
        jdouble *q = (*env)->GetDoubleArrayElements(env, PlateQ, NULL);
        for (jsize i = 0; i < nq && i < n; i++) q[i] = pq[i];
        (*env)->ReleaseDoubleArrayElements(env, PlateQ, q, 0);
    }
    free(pq);

    (*env)->ReleaseIntArrayElements(env, plateID, pid, JNI_ABORT);
    if (rr != NULL) (*env)->ReleaseDoubleArrayElements(env, Rref, rr, JNI_ABORT);
    (*env)->ReleaseBooleanArrayElements(env, use, u, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, ntc, nt, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, fam, y, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, vic, x, JNI_ABORT);
    (*env)->ReleaseBooleanArrayElements(env, PRBad, pr, 0);
    (*env)->ReleaseDoubleArrayElements(env, HWpv, hw, 0);
    (*env)->ReleaseBooleanArrayElements(env, emptyWell, ew, 0);
    (*env)->ReleaseDoubleArrayElements(env, pctOutliers, po, 0);
    (*env)->ReleaseDoubleArrayElements(env, NTCDist, nd, 0);
    (*env)->ReleaseDoubleArrayElements(env, numClus, nc, 0);
    (*env)->ReleaseDoubleArrayElements(env, pscore, ps, 0);
    (*env)->ReleaseDoubleArrayElements(env, CVs, cv, 0);
    (*env)->ReleaseDoubleArrayElements(env, GTs, gt, 0);
    return (*env)->NewStringUTF(env, "OK");
}
