package com.nortaro.algorithms.sds.HRMGenotyper;

public class ClusterMeltCurvesSD {
    /*
     * Hierarchical clustering of melt curves. Control wells seed the top level of the cluster tree, clusters with different
     * control genotypes are never merged, the number of clusters is estimated from the merging distances and each well
     * gets a genotype and a confidence value.
     */

    private float[][] fluorescence;
    private float[][] temperature;
    private int nWells;
    private int nSamples;

    /**
     * Every well must have the same number of samples as well 0, and at least one well is
     * required.
     */
    public ClusterMeltCurvesSD(float[][] temp, float[][] fluo) {
        this.fluorescence = fluo;
        this.temperature = temp;
        this.nWells = fluo.length;
        this.nSamples = fluo[0].length;
    }

    // function returns vector of weights normalized at 1
    public float[] weightingVector() {
        float[] weights = new float[nSamples];
        float sumWeights = 0;

        for (int j = 0; j < nSamples; j++) {
            float mean = 0;
            for (int i = 0; i < nWells; i++) {
                mean += fluorescence[i][j];
            }

            // The division by nSamples cancels out in the normalisation below, so each weight is
            // its column's share of the total fluorescence. Column sums 2 and 6 give 0.25 and
            // 0.75. If the total is zero the weights become NaN or infinite.
            weights[j] = mean / nSamples;
            sumWeights += weights[j];

        }

        // normalize weights to make sum = 1
        float sum = 0;
        for (int i = 0; i < nSamples; i++) {
            weights[i] /= sumWeights;
        }

        return weights;
    }

    public float[] weightedAverage(float[] fluo1, int nCurves1, float[] fluo2, int nCurves2) {
        float[] averageFluo = new float[nSamples];
        for (int index = 0; index < nSamples; index++) {
            // Combines two means into the mean of all nCurves1+nCurves2 curves. If both counts are
            // zero the result is NaN.
            averageFluo[index] = ((float) nCurves1 / (nCurves1 + nCurves2)) * fluo1[index] + ((float) nCurves2 / (nCurves1 + nCurves2)) * fluo2[index];
        }

        return averageFluo;
    }

    public float minkowskiDistance(float[] fluorescence1, float[] fluorescence2, float r, float[] weights) {
        int nSamples = fluorescence1.length;

        float sum = 0;

        for (int index = 0; index < nSamples; index++) {
            // The weight scales the difference before the power is applied. In squareDifference it
            // multiplies the square instead.
            sum = (float) (sum + Math.pow(weights[index] * Math.abs(fluorescence1[index] - fluorescence2[index]), r));
        }
        return (float) Math.pow(sum, 1.0 / r);
    }

    public float pearsonCorrelationDistance(float[] fluorescence1, float[] fluorescence2) {
        int nSamples = fluorescence1.length;
        float mean1 = 0;
        float mean2 = 0;
        for (int index = 0; index < nSamples; index++) {
            mean1 += fluorescence1[index];
            mean2 += fluorescence2[index];
        }

        mean1 /= nSamples;
        mean2 /= nSamples;
        float phi = 0;
        float num = 0;
        float denom1 = 0;
        float denom2 = 0;

        for (int index = 0; index < nSamples; index++) {
            num += (fluorescence1[index] - mean1) * (fluorescence2[index] - mean2);

            denom1 += (fluorescence1[index] - mean1) * (fluorescence1[index] - mean1);
            denom2 += (fluorescence2[index] - mean2) * (fluorescence2[index] - mean2);
        }
        phi = num / (float) Math.sqrt(denom1 * denom2);
        // Maps a correlation in [-1, 1] to a distance in [0, 1]: 0 for the same shape, 1 for
        // opposite. A constant curve makes the denominator zero and the result NaN.
        float delta = (1 - phi) / 2;

        return delta;
    }

    public float cosineAngleDistance(float[] fluorescence1, float[] fluorescence2) {
        int nSamples = fluorescence1.length;
        float num = 0;
        float denom1 = 0;
        float denom2 = 0;

        for (int index = 0; index < nSamples; index++) {
            num += fluorescence1[index] * fluorescence2[index];
            denom1 += fluorescence1[index] * fluorescence1[index];
            denom2 += fluorescence2[index] * fluorescence2[index];
        }

        float phi = num / (float) Math.sqrt(denom1 * denom2);
        // Same mapping as the Pearson distance, but without centring on the means.
        float delta = (1 - phi) / 2;

        return delta;
    }

    public float squareDifference(Cluster cluster1, Cluster cluster2, float[] weights) {
        float squareDiff = 0;
        float[] aveFluo1 = cluster1.getAveFluo();
        float[] aveFluo2 = cluster2.getAveFluo();
        // Loops over the field nSamples, so both average curves must have at least that many
        // samples.
        for (int i = 0; i < nSamples; i++) {
            squareDiff = (float) (squareDiff + Math.pow(aveFluo1[i] - aveFluo2[i], 2) * weights[i]);
        }

        return squareDiff;
    }

    public float squareDifference(float[] fluo1, float[] fluo2, float[] weights) {
        float squareDiff = 0;
        for (int i = 0; i < nSamples; i++) {
            squareDiff = (float) (squareDiff + Math.pow(fluo1[i] - fluo2[i], 2) * weights[i]);
        }

        return squareDiff;
    }

    public float minimumClusterDistance(Cluster cluster1, Cluster cluster2, float[][] disMat) {
        int nCurves1 = cluster1.getnCurves();
        int[] wellIndexes1 = cluster1.getCurveIndexes();

        int nCurves2 = cluster2.getnCurves();
        int[] wellIndexes2 = cluster2.getCurveIndexes();

        // Single linkage: the smallest well-to-well distance between the clusters. Two empty
        // clusters return -1.
        float mindis = -1;

        for (int i = 0; i < nCurves1; i++) {
            for (int j = 0; j < nCurves2; j++) {
                float dist = disMat[wellIndexes1[i]][wellIndexes2[j]];

                if (dist < mindis) {
                    mindis = dist;
                } else if (mindis == -1) {
                    mindis = dist;
                }
            }

        }

        return mindis;
    }

    public float[][] getDistanceMatrix(float[] weights, char method) {
        float[][] disMat = new float[nWells][nWells];

        int nWells = fluorescence.length;
        for (int i = 0; i < nWells; i++) {
            // The full matrix is filled, both halves and the zero diagonal. Any method other than
            // 'c', 'p', 'm' or 's' returns null.
            for (int j = 0; j < nWells; j++) {
                if (method == 'c') {
                    disMat[i][j] = cosineAngleDistance(fluorescence[i], fluorescence[j]);
                } else if (method == 'p') {
                    disMat[i][j] = pearsonCorrelationDistance(fluorescence[i], fluorescence[j]);
                } else if (method == 'm') {
                    disMat[i][j] = minkowskiDistance(fluorescence[i], fluorescence[j], 2f, weights);
                } else if (method == 's') {
                    disMat[i][j] = squareDifference(fluorescence[i], fluorescence[j], weights);
                } else {
                    System.out.println("Method is not defined.");
                    return null;
                }
            }
        }
        return disMat;
    }

    public int estimateK(float[] mergeDist, int Kmax, int Kmin) {
        int nK = Kmax - Kmin + 1;

        // Reverse merging distance vector
        float[] mergeDistRev = new float[nK];
        int count = 0;
        for (int i = Kmax - Kmin; i >= 0; i--) {
            mergeDistRev[count] = mergeDist[i];
            count++;
        }

        // With three or fewer points no line pair can be fitted, so simple comparisons decide. nK
        // <= 0 happens when no merge was made.
        if (nK <= 3) {
            if (nK <= 1) { // no enough samples to estimate K
                return Kmin;
            } else if (nK == 2) {
                if (mergeDistRev[0] < mergeDistRev[1]) {
                    return Kmin;
                } else {
                    return Kmax;
                }
            } else if (nK == 3) {
                // Picks the middle K when the step from it to K+1 grows relatively more than the
                // step from Kmin to it.
                if ((mergeDistRev[1] / mergeDistRev[0]) < (mergeDistRev[2] / mergeDistRev[1])) {
                    return Kmin + 1;
                } else {
                    return Kmax;
                }
            }
        }

        double[] RMSEvec = new double[nK - 3];

        // look for the elbow of the merging distance curve
        for (int c = 1; c < nK - 2; c++) { // for each cutpoint
            int leftL = c + 1;
            int rightL = nK - leftL;

			/*
			 * Define left and right linear regression data points
			 */
            double[] leftV_X = new double[leftL];
            double[] leftV_Y = new double[leftL];
            double[] leftV_sigma = new double[leftL];
            double[] leftFittedY = new double[leftL];

            double[] rightV_X = new double[rightL];
            double[] rightV_Y = new double[rightL];
            double[] rightV_sigma = new double[rightL];
            double[] rightFittedY = new double[rightL];

            int K = Kmin;

            // Split the curve into left and right parts according to cutpoint
            int j = 0;
            for (int i = 0; i < nK; i++) {
                if (i <= c) {
                    leftV_Y[i] = mergeDistRev[i];
                    leftV_X[i] = K;
                    leftV_sigma[i] = 1;
                    K++;
                } else {
                    rightV_Y[j] = mergeDistRev[i];
                    rightV_X[j] = K;
                    rightV_sigma[j] = 1;
                    K++;
                    j++;
                }
            }

			/*
			 * Do linear regression for left and right part
			 */
            LinearFit linearfit = new LinearFit();
            double[] leftFitParam = linearfit.DoLinearFit(leftV_X, leftV_Y, leftV_sigma, false);
            double[] rightFitParam = linearfit.DoLinearFit(rightV_X, rightV_Y, rightV_sigma, false);

            for (int i = 0; i < leftV_Y.length; i++) {
                // DoLinearFit's result is used as [0] = intercept and [1] = slope.
                leftFittedY[i] = leftV_X[i] * leftFitParam[1] + leftFitParam[0];
            }

            for (int i = 0; i < rightV_Y.length; i++) {
                rightFittedY[i] = rightV_X[i] * rightFitParam[1] + rightFitParam[0];
            }

			/*
			 * Calculate the RMSE fit
			 */

            float RMSELc = 0;
            for (int i = 0; i < leftL; i++) {
                RMSELc = (float) (RMSELc + (leftFittedY[i] - leftV_Y[i]) * (leftFittedY[i] - leftV_Y[i]));
            }
            RMSELc /= leftL;

            float RMSERc = 0;
            for (int i = 0; i < rightL; i++) {
                RMSERc = (float) (RMSERc + (rightFittedY[i] - rightV_Y[i]) * (rightFittedY[i] - rightV_Y[i]));
            }
            RMSERc /= rightL;

            // Both sides are mean squared residuals, with no square root. They are mixed with
            // weights (c-1)/(nK-1) and (nK-c)/(nK-1).
            float RMSEc = (float) (c - 1) / (nK - 1) * RMSELc + (float) (nK - c) / (nK - 1) * RMSERc;

            RMSEvec[c - 1] = RMSEc;

            leftV_X = null;
            leftV_Y = null;
            leftV_sigma = null;
            leftFittedY = null;

            rightV_X = null;
            rightV_Y = null;
            rightV_sigma = null;
            rightFittedY = null;

            leftL += 1;
            rightL -= 1;
        }

        int K_hat = -1;
        double minRMSE = 0;
        for (int i = 0; i < nK - 3; i++) {
            int tmp = Kmin + i;
            if (K_hat == -1) {
                // Entry i belongs to cutpoint c = i+1, so the returned K = Kmin+c is the last x
                // value of the left segment.
                K_hat = i + Kmin + 1;
                minRMSE = RMSEvec[i];
            } else {
                if (minRMSE > RMSEvec[i]) {
                    K_hat = i + Kmin + 1;
                    minRMSE = RMSEvec[i];
                }
            }
        }
        return K_hat;
    }

    public Cluster[][] initializeCluster(AssignGenotype[] controlGenotypes) {
        /*
         * Initialize the top level of the cluster tree: control wells with the same genotype share one cluster, every
         * non-control well is a cluster of its own.
         *
         * Output: cluster levels with the top level filled in
         *
         */
        int nControls;

        if (controlGenotypes == null) {
            nControls = 0;
        } else {
            nControls = controlGenotypes.length;
        }

        Cluster[][] clusterLevel = new Cluster[nWells + 1][nWells];

        /*************************
         * Part 1: intialize top level
         ************************/
        int nClusters = 0;

		/*
		 * Initialize the first cluster from the first control well.
		 */
        if (nControls > 0) {
            int well = controlGenotypes[0].getWell();
            int[] curveIndexes = new int[1];
            curveIndexes[0] = well;
            clusterLevel[0][0] = new Cluster(fluorescence[well], 1, curveIndexes);
            clusterLevel[0][0].setGenotype(controlGenotypes[0].getGenotype());
            nClusters++;
        }

        for (int control = 1; control < nControls; control++) {
            String geno = controlGenotypes[control].getGenotype();
            int well = controlGenotypes[control].getWell();
            // see if the control is a dup
            boolean exist = false;
            for (int j = 0; j < nClusters; j++) {
                // Control genotypes are matched case-insensitively here, so "AA" and "aa" share
                // one cluster that keeps the first spelling.
                if (clusterLevel[0][j].getGenotype().equalsIgnoreCase(geno)) { // update the existing cluster

                    Cluster cursor = clusterLevel[0][j];
                    int ncurves = cursor.getnCurves();
                    int[] curveindexes = cursor.getCurveIndexes();
                    int[] curveindexes_updated = new int[ncurves + 1];
                    for (int i = 0; i < ncurves; i++) {
                        curveindexes_updated[i] = curveindexes[i];
                    }
                    curveindexes_updated[ncurves] = well;
                    ncurves = ncurves + 1;
                    cursor.setCurveIndexes(curveindexes_updated);
                    cursor.setnCurves(ncurves);

                    // Calculate the average fluorescence of the new cluster
                    float[] averageFluo = weightedAverage(cursor.getAveFluo(), ncurves - 1, fluorescence[well], 1);
                    cursor.setAveFluo(averageFluo);

                    exist = true;
                    break;
                }
            }

            if (!exist) {
                int[] curveIndexes = new int[1];
                curveIndexes[0] = well;
                clusterLevel[0][nClusters] = new Cluster(fluorescence[well], 1, curveIndexes);
                clusterLevel[0][nClusters].setGenotype(controlGenotypes[control].getGenotype());
                nClusters++;
            }
        }

        // Process the non-control wells
        for (int well = 0; well < nWells; well++) {
            boolean isControl = false;

            for (int control = 0; control < nControls; control++) {
                if (well == controlGenotypes[control].getWell()) {
                    isControl = true;
                    break;
                }
            }

            if (!isControl) {
                int[] curveIndexes = new int[1];
                curveIndexes[0] = well;
                // Non-control wells follow the control clusters at level 0, in well order, with a
                // null genotype.
                clusterLevel[0][nClusters] = new Cluster(fluorescence[well], 1, curveIndexes);
                clusterLevel[0][nClusters].setGenotype(null);
                nClusters++;
            }
        }

		// Trim the levels to the number of clusters actually created

        Cluster[][] clusterLevelupdate = new Cluster[nClusters + 1][nClusters];
        for (int i = 0; i < nClusters; i++) {
            clusterLevelupdate[0][i] = clusterLevel[0][i];
        }

        return (clusterLevelupdate);
    }

    public void printClusterLevel(Cluster[] oneLevel, int nclusters) {
        System.out.println("--------" + nclusters + "---------");

        for (int i = 0; i < nclusters; i++) {
            Cluster cursor = oneLevel[i];
            int[] wells = cursor.getCurveIndexes();
            String geno = cursor.getGenotype();
            if (geno == null) {
                geno = "V";
            }

            geno = geno + "_c";

            System.out.print(geno + "=[");
            for (int k = 0; k < wells.length; k++) {
                // Wells are printed 1-based, and a null genotype is shown as "V".
                int tmp = wells[k] + 1;
                System.out.print(tmp + " ");
            }

            System.out.print("]\n");
        }
        System.out.println("-------------------");
    }

    public AssignGenotype[] clusteringCurves(AssignGenotype[] controlGenotypes, boolean callControlOnly) {
        /*
         * Description: hierarchical cluster well melt curve for AutoK analysis
         */

        /*
         * STEP1: intialize the top level of the cluster tree (level 0), each cluster in this level will have genotype,
         * well indexes, and average fluorescence value
         */
        Cluster[][] clusterLevel = initializeCluster(controlGenotypes);
        int maxNClusters = clusterLevel[0].length;

        float[] mergeDist = new float[maxNClusters - 1]; // vector to store the merging distance at each level

        // Declare the current searching tree level that we are looking for
        int currentLevel = 1;
        int currentK = maxNClusters;

        float[] weights = weightingVector();
        // The well distance matrix is computed only once
        float[][] distMat = getDistanceMatrix(weights, 's');

        // at each loop, minimize the merging distance of new clusters that can be formed and assign to the next level
        for (int nClusters = maxNClusters - 1; nClusters >= 1; nClusters--) {

            float minDist = -1;                            // -1 marks that no mergeable pair was found yet
            int cluster1Index = -1;
            int cluster2Index = -1;

            int npairs = (int) ((nClusters + 1) * nClusters * 0.5);

            // At this pass the previous level holds nClusters+1 clusters.
            for (int i = 0; i < (nClusters + 1); i++) {
                for (int j = i + 1; j < (nClusters + 1); j++) {

                    Cluster cluster1 = clusterLevel[currentLevel - 1][i];
                    Cluster cluster2 = clusterLevel[currentLevel - 1][j];

                    // The pair is chosen by the distance between average curves. The recorded
                    // merge distance below is the smallest well-to-well distance instead.
                    float dist = squareDifference(cluster1, cluster2, weights);

                    // The -1 sentinel never collides with a real value, because squared
                    // differences weighted by non-negative weights are never negative.
                    if (minDist == -1 || (dist < minDist)) {
                        String geno1 = cluster1.getGenotype();
                        String geno2 = cluster2.getGenotype();
                        // A pair is mergeable unless both clusters carry genotypes and they
                        // differ. The compare here is case-sensitive, so control clusters of
                        // different genotypes never merge.
                        if (geno1 == null || geno2 == null || (geno1 != null && geno2 != null && geno1.equals(geno2))) {
                            minDist = dist;
                            cluster1Index = i;
                            cluster2Index = j;
                        }
                    }

                }
            }

            // Check whether we can still have to merge clusters
            if (minDist == -1) {
                break;
            }

            // Retrieve the id of the cluster with the lowest merging distance
            Cluster mergeCluster1 = clusterLevel[currentLevel - 1][cluster1Index];
            Cluster mergeCluster2 = clusterLevel[currentLevel - 1][cluster2Index];

            int nCurves1 = mergeCluster1.getnCurves();
            int nCurves2 = mergeCluster2.getnCurves();

            int[] curveindexes1 = mergeCluster1.getCurveIndexes();
            int[] curveindexes2 = mergeCluster2.getCurveIndexes();

            int nCurves = nCurves1 + nCurves2;
            int[] curveIndexes = new int[nCurves];

            for (int i = 0; i < nCurves1; i++) {
                curveIndexes[i] = curveindexes1[i];
            }

            for (int i = 0; i < nCurves2; i++) {
                curveIndexes[i + nCurves1] = curveindexes2[i];
            }

            // Average fluorescence of the merged cluster, weighted by the curve counts of both clusters
            float[] averageFluo = weightedAverage(mergeCluster1.getAveFluo(), nCurves1, mergeCluster2.getAveFluo(), nCurves2);

            Cluster anewCluster = new Cluster(averageFluo, nCurves, curveIndexes);

			/*
			 * Genotype assignment rule: 1. if either one is null, then use the other's genotype 2. if both are null, then null 3. if 
			 * both have value then they must be equal so copy either one
			 */
            String geno;
            if (mergeCluster1.getGenotype() == null) {
                geno = mergeCluster2.getGenotype();
            } else {
                geno = mergeCluster1.getGenotype();
            }
            anewCluster.setGenotype(geno);

            int count = 0;
            for (int index = 0; index < nClusters + 1; index++) {
				/*
				 * The merged cluster takes the place of the first merged cluster, the second one is dropped and all
				 * other clusters are copied into the new level
				 */
                if (index == cluster1Index) {
                    clusterLevel[currentLevel][count] = anewCluster;
                    count++;
                } else if (index != cluster2Index) {
                    clusterLevel[currentLevel][count] = new Cluster(clusterLevel[currentLevel - 1][index].getAveFluo(), clusterLevel[currentLevel - 1][index].getnCurves(), clusterLevel
                            [currentLevel - 1][index].getCurveIndexes());
                    clusterLevel[currentLevel][count].setGenotype(clusterLevel[currentLevel - 1][index].getGenotype());
                    count++;
                }
            }

            float mergeD = minimumClusterDistance(mergeCluster1, mergeCluster2, distMat);
            mergeDist[currentLevel - 1] = mergeD;

            currentK--;
            currentLevel++;
        }

        int minNClusters = currentK;
        // The merge distances are stored by level: mergeDist[L] comes from the merge that left
        // maxNClusters-1-L clusters. So Kmax = maxNClusters-1 and Kmin is the count left when
        // merging stopped.
        int Khat = estimateK(mergeDist, maxNClusters - 1, minNClusters);

        // Extract the optimum cluster tree level into the clusterLevel
        int Khat_index = maxNClusters - Khat;
        for (int i = 0; i < Khat; i++) {
            // Row currentLevel is the first row not filled by merging. The extra row from
            // initializeCluster guarantees it exists.
            clusterLevel[currentLevel][i] = clusterLevel[Khat_index][i];
        }

        System.out.println("optimal cluster level: ");
        printClusterLevel(clusterLevel[currentLevel], Khat);

		/*
		 * Step 4: assign the genotype of each well and give each curve a confidence value
		 */
        AssignGenotype[] resultsTable = autoCall(distMat, nWells, clusterLevel[currentLevel], Khat, controlGenotypes, callControlOnly);

		/*
		 * clean up here by changing the confidence for NaN or infinite to 0
		 */
        for (int k = 0; k < resultsTable.length; k++) {
            Float z = resultsTable[k].getConfidence();
            if (z.isNaN() || z.isInfinite()) {
                resultsTable[k].setConfidence(0f);
            }
        }

        return resultsTable;

    }

    public AssignGenotype[] autoCall(float[][] distMat, int nWells, Cluster[] optimalClusterLevel, int nClusters, AssignGenotype[] controlGenotypes,
                                     boolean ControlOnly) {
        /*
         * Input: distance matrix and optimal cluster level Output: well information table with wellindex (0 based), genotype and
         * confidence value
         */

        AssignGenotype[] resultTable = new AssignGenotype[nWells];
        for (int i = 0; i < nWells; i++) {
            // Wells that belong to no cluster keep a null genotype and 0 confidence.
            resultTable[i] = new AssignGenotype(i, null, 0f);
        }

		/*
		 * Give variant cluster some names first for those have null values
		 */
        int count = 1;
        for (int i = 0; i < nClusters; i++) {
            if (optimalClusterLevel[i].getGenotype() == null) {
                // Unnamed clusters are numbered in level order: variant1, variant2, and so on.
                String geno = "variant" + count;
                optimalClusterLevel[i].setGenotype(geno);
                count++;
            }

        }

		/*
		 * Assign each well the genotype of its group and a confidence derived from its silhouette index
		 */
        for (int groupindex = 0; groupindex < nClusters; groupindex++) {
            Cluster group = optimalClusterLevel[groupindex];
            int ncurves = group.getnCurves();
            int[] curveindexes = group.getCurveIndexes();
            String geno = group.getGenotype();

			/*
			 * If this option is checked, only wells in control clusters are called and given a confidence value, wells in
			 * variant clusters are called "variant" with 0 confidence.
			 */
            if (ControlOnly && geno.contains("variant")) {
                for (int j = 0; j < ncurves; j++) {
                    int thiswell = curveindexes[j];
                    resultTable[thiswell].setGenotype("variant");
                    resultTable[thiswell].setConfidence(0.0f);
                }

            } else {
                for (int j = 0; j < ncurves; j++) {
                    int thiswell = curveindexes[j];
                    resultTable[thiswell].setGenotype(geno);
                    float si = silhouetteIndex(distMat, thiswell, groupindex, optimalClusterLevel, nClusters);
                    // Equals (1+si)/2, which maps a silhouette in [-1, 1] to a confidence in [0,
                    // 1]. si = 0.6 gives 0.8.
                    float conf = 1 - (1 - si) / 2;
                    resultTable[thiswell].setConfidence(conf);
                }
            }
        }

        return resultTable;
    }

    public String[] getControlGenotypes(AssignGenotype[] controls) {
        String[] genotypes = null;

        if (controls == null || controls.length == 0) {
            return (null);
        }

        int nControls = controls.length;
        int nDistControls = 0;

        // Distinct genotypes, compared case-insensitively, in first-seen order. The array keeps
        // length nControls, so unused slots stay null. AA, aa, AB gives [AA, AB, null].
        genotypes = new String[nControls];

        for (int i = 0; i < nControls; i++) {
            if (i != 0) {
                String geno = controls[i].getGenotype();
                boolean exist = false;

                for (int j = 0; j < nDistControls; j++) {
                    if (geno.equalsIgnoreCase(genotypes[j])) {
                        exist = true;
                        break;
                    }
                }

                if (!exist) {
                    genotypes[nDistControls] = geno;
                    nDistControls++;
                }
            } else {
                genotypes[0] = controls[0].getGenotype();
                nDistControls++;
            }
        }

        return genotypes;
    }

    public float silhouetteIndex(float[][] disMat, int thiswell, int ownClusterIndex, Cluster[] optimalClusterLevel, int nClusters) {
        /*
         * Input: distance matrix, this well's index, this well's ownClusterIndex, optimal cluster, and total number of clusters Output: return
         * silhouette value between -1 and 1
         */

        float ai = 0;

        Cluster owncluster = optimalClusterLevel[ownClusterIndex];
        int ncurves = owncluster.getnCurves();
        int[] curveindexes = owncluster.getCurveIndexes();

        for (int i = 0; i < ncurves; i++) {
            // The well itself is in its own cluster and adds its zero self-distance to the mean.
            ai += disMat[curveindexes[i]][thiswell];
        }
        ai = ai / ncurves;

        // -1 marks that no other cluster was seen. With a single cluster it stays -1, and the
        // result is negative or not finite.
        float bi = -1;

        for (int k = 0; k < nClusters; k++) {
            if (k != ownClusterIndex) {
                int nc = optimalClusterLevel[k].getnCurves();
                int[] cindexes = optimalClusterLevel[k].getCurveIndexes();

                float avd = 0;
                for (int i = 0; i < nc; i++) {
                    avd += disMat[cindexes[i]][thiswell];
                }

                avd = avd / nc;

                if (bi == -1) {
                    bi = avd;
                } else if (bi > avd) {
                    bi = avd;
                }
            }
        }

        float si;

        // Equals (b-a)/max(a,b). With a = 2 and b = 6 this gives 0.667.
        if (ai > bi) {
            si = (bi - ai) / ai;
        } else {
            si = (bi - ai) / bi;
        }

        return si;
    }

}
