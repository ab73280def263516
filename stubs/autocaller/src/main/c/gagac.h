/*
 * Stands in for the native genotype autocalling runtime "gagacdll" that the autocaller library
 * loads. It holds the clustering; libMLAutoCaller hands the Java arrays to it.
 */
#ifndef GAGAC_H
#define GAGAC_H

/* Call codes of the caller (MLAutoCaller's Matlab codes). */
#define GAGAC_UNDETERMINED (-1)
#define GAGAC_NTC 0
#define GAGAC_X_HOMOZYGOUS 1
#define GAGAC_HETEROZYGOUS 2
#define GAGAC_Y_HOMOZYGOUS 3

/*
 * Calls n wells from their end-point signals x (allele 1 dye) and y (allele 2 dye).
 * ntc[i] == 1 marks a no-template control, use[i] != 0 a well to call, rref (may be NULL) the
 * passive reference signal. Writes gt[i] (a call code) and cv[i] (its confidence, 0..1) for the
 * wells in use, numClus[0] (genotype clusters found), ntcDist[0], pctOutliers[0], emptyWell[i],
 * hwpv[0] (Hardy-Weinberg p-value), plateQ[plateID[i]] (mean confidence per plate), prBad[i]
 * and pscore[7] (mean confidence of the calls). Returns 0.
 */
int gagac_classify(int n, const double *x, const double *y, const int *ntc, const unsigned char *use,
                   const double *rref, int twoClusterCalling, const int *plateID,
                   double *gt, double *cv, double *numClus, double *ntcDist, double *pctOutliers,
                   unsigned char *emptyWell, double *hwpv, double *plateQ, unsigned char *prBad,
                   double *pscore, int pscoreLength);

#endif
