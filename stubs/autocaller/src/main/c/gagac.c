/*
 * Stands in for the native genotype autocalling runtime "gagacdll" (not to be had): clusters the
 * wells of one marker on the angle of their signal above the no-template controls (allele 1
 * homozygous near the allele 1 axis, allele 2 homozygous near the allele 2 axis, heterozygous
 * between) and gives each call the posterior probability of its cluster as its confidence.
 */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "gagac.h"

#define K 3
#define AMPLIFIED_FRACTION 0.25   /* of the 90th percentile signal; weaker wells are not called */
#define SIGMA_MIN 0.03            /* radians */
#define OUTLIER_Z 4.0
#define MAX_ITERATIONS 100

static int cmp_double(const void *a, const void *b)
{
    double d = *(const double *) a - *(const double *) b;
    return (d > 0) - (d < 0);
}

/* The q quantile (0..1) of m values (copied, then sorted). */
static double quantile(const double *v, int m, double q)
{
    double *s, r;
    if (m == 0) return 0;
    s = malloc(sizeof(double) * m);
    memcpy(s, v, sizeof(double) * m);
    qsort(s, m, sizeof(double), cmp_double);
    r = s[(int) (q * (m - 1) + 0.5)];
    free(s);
    return r;
}

int gagac_classify(int n, const double *x, const double *y, const int *ntc, const unsigned char *use,
                   const double *rref, int twoClusterCalling, const int *plateID,
                   double *gt, double *cv, double *numClus, double *ntcDist, double *pctOutliers,
                   unsigned char *emptyWell, double *hwpv, double *plateQ, unsigned char *prBad,
                   double *pscore, int pscoreLength)
{
    double nx = 0, ny = 0, *theta = calloc(n + 1, sizeof(double)), *r = calloc(n + 1, sizeof(double));
    double *rs = calloc(n + 1, sizeof(double)), center[K] = {0, M_PI / 4, M_PI / 2}, sigma[K];
    double sx[K], sy[K], sum, threshold, qsum = 0;
    int *member = calloc(n + 1, sizeof(int)), count[K], i, k, it, nNtc = 0, m = 0, clusters = 0;
    int amplified = 0, outliers = 0, called = 0;

    /* the no-template controls' centre; without controls, the lowest signals */
    nx = ny = HUGE_VAL;
    for (i = 0; i < n; i++) {
        if (use[i] && ntc[i] == 1) {
            if (nNtc == 0) nx = ny = 0;
            nx += x[i]; ny += y[i]; nNtc++;
        } else if (use[i] && nNtc == 0) {
            if (x[i] < nx) nx = x[i];
            if (y[i] < ny) ny = y[i];
        }
    }
    if (nNtc > 0) { nx /= nNtc; ny /= nNtc; }
    if (nx == HUGE_VAL) nx = ny = 0;

    for (i = 0; i < n; i++) {
        gt[i] = GAGAC_UNDETERMINED; cv[i] = 0; emptyWell[i] = 0; member[i] = -1;
        if (!use[i] || ntc[i] == 1) continue;
        /* no signal above the controls in either dye: not amplified */
        r[i] = (x[i] <= nx && y[i] <= ny) ? 0 : hypot(x[i] - nx, y[i] - ny);
        theta[i] = atan2(y[i] - ny, x[i] - nx);
        /* above the controls in one dye only: onto that dye's axis */
        if (theta[i] > M_PI / 2) theta[i] = M_PI / 2;
        else if (theta[i] < 0) theta[i] = 0;
        rs[m++] = r[i];
    }
    threshold = AMPLIFIED_FRACTION * quantile(rs, m, 0.9);

    for (i = 0; i < n; i++) {
        if (!use[i]) continue;
        if (ntc[i] == 1) { gt[i] = GAGAC_NTC; cv[i] = 1; continue; }
        if (r[i] <= threshold || r[i] == 0) emptyWell[i] = 1;
        else { member[i] = 0; amplified++; }
    }

    /* k-means on the angle from the three genotype positions; empty clusters stay empty */
    for (it = 0; it < MAX_ITERATIONS; it++) {
        int changed = 0;
        for (i = 0; i < n; i++) {
            int best = 0;
            if (member[i] < 0) continue;
            for (k = 1; k < K; k++)
                if (fabs(theta[i] - center[k]) < fabs(theta[i] - center[best])) best = k;
            if (best != member[i] || it == 0) changed = 1;
            member[i] = best;
        }
        if (!changed) break;
        for (k = 0; k < K; k++) {
            sum = 0; count[k] = 0;
            for (i = 0; i < n; i++) if (member[i] == k) { sum += theta[i]; count[k]++; }
            if (count[k] > 0) center[k] = sum / count[k];
        }
    }
    for (k = 0; k < K; k++) {
        double var = 0;
        count[k] = 0; sx[k] = sy[k] = 0;
        for (i = 0; i < n; i++)
            if (member[i] == k) {
                var += (theta[i] - center[k]) * (theta[i] - center[k]);
                sx[k] += x[i]; sy[k] += y[i]; count[k]++;
            }
        sigma[k] = count[k] > 1 ? sqrt(var / (count[k] - 1)) : 0;
        if (sigma[k] < SIGMA_MIN) sigma[k] = SIGMA_MIN;
        if (count[k] > 0) clusters++;
    }

    /* each call's confidence: the posterior of its cluster in the mixture of the clusters found */
    for (i = 0; i < n; i++) {
        double p[K], total = 0, z;
        k = member[i];
        if (k < 0) continue;
        for (int j = 0; j < K; j++) {
            double d = (theta[i] - center[j]) / sigma[j];
            p[j] = count[j] > 0 ? (double) count[j] / amplified / sigma[j] * exp(-0.5 * d * d) : 0;
            total += p[j];
        }
        z = fabs(theta[i] - center[k]) / sigma[k];
        if (z > OUTLIER_Z) { outliers++; continue; }
        if (clusters == 2 && !twoClusterCalling) continue;
        gt[i] = k == 0 ? GAGAC_X_HOMOZYGOUS : (k == 1 ? GAGAC_HETEROZYGOUS : GAGAC_Y_HOMOZYGOUS);
        cv[i] = total > 0 ? p[k] / total : 0;
        qsum += cv[i]; called++;
    }

    numClus[0] = clusters;
    ntcDist[0] = 0;
    for (k = 0; k < K; k++)
        if (count[k] > 0) {
            double d = hypot(sx[k] / count[k] - nx, sy[k] / count[k] - ny);
            if (ntcDist[0] == 0 || d < ntcDist[0]) ntcDist[0] = d;
        }
    pctOutliers[0] = amplified > 0 ? 100.0 * outliers / amplified : 0;

    /* Hardy-Weinberg equilibrium of the called genotypes (chi-square, one degree of freedom) */
    {
        double nxx = 0, nxy = 0, nyy = 0, t, p, chi2 = 0, e[3], o[3];
        for (i = 0; i < n; i++) {
            if (gt[i] == GAGAC_X_HOMOZYGOUS) nxx++;
            else if (gt[i] == GAGAC_HETEROZYGOUS) nxy++;
            else if (gt[i] == GAGAC_Y_HOMOZYGOUS) nyy++;
        }
        t = nxx + nxy + nyy;
        hwpv[0] = 1;
        if (t > 0) {
            p = (2 * nxx + nxy) / (2 * t);
            e[0] = p * p * t; e[1] = 2 * p * (1 - p) * t; e[2] = (1 - p) * (1 - p) * t;
            o[0] = nxx; o[1] = nxy; o[2] = nyy;
            for (k = 0; k < 3; k++) if (e[k] > 0) chi2 += (o[k] - e[k]) * (o[k] - e[k]) / e[k];
            hwpv[0] = erfc(sqrt(chi2 / 2));
        }
    }

    /* mean confidence of the calls per plate */
    for (i = 0; i < n; i++) if (plateID[i] >= 0 && plateID[i] < n) plateQ[plateID[i]] = 0;
    for (i = 0; i < n; i++) {
        int q = 0;
        if (plateID[i] < 0 || plateID[i] >= n || gt[i] < GAGAC_X_HOMOZYGOUS) continue;
        for (int j = 0; j < n; j++) if (plateID[j] == plateID[i] && gt[j] >= GAGAC_X_HOMOZYGOUS) q++;
        plateQ[plateID[i]] += cv[i] / q;
    }
    if (pscoreLength > 7) pscore[7] = called > 0 ? qsum / called : 0;

    /* a passive reference below half of the wells' median marks a bad reference */
    for (i = 0; i < n; i++) prBad[i] = 0;
    if (rref != NULL) {
        for (i = 0, m = 0; i < n; i++) if (use[i]) rs[m++] = rref[i];
        threshold = 0.5 * quantile(rs, m, 0.5);
        for (i = 0; i < n; i++) prBad[i] = use[i] && rref[i] < threshold;
    }
    free(theta); free(r); free(rs); free(member);
    return 0;
}
