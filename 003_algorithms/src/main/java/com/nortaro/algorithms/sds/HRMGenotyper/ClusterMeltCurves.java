/*
 * Groups melt curves into genotype clusters by agglomerative clustering, with one row of
 * fluorescence samples per well. clusteringCurves runs the whole flow. It builds a well-by-well
 * distance matrix, starts one cluster per control genotype and one per remaining well, then
 * repeatedly merges the closest compatible pair and records each merge distance. estimateK picks a
 * cluster count at the knee of those distances by fitting two lines, and autoCall labels wells
 * from that level with confidences taken from silhouetteIndex. All methods share the fluorescence
 * array set in the constructor, which needs at least one row and rows at least as long as the
 * first.
 */
package com.nortaro.algorithms.sds.HRMGenotyper;

public class ClusterMeltCurves  {
	
	/**
	 * Indexed [well][sample]; each row is one well's melt curve.
	 */
	private float[][] fluorescence;
	private float[][] temperature;
	private int nWells;
	private int nSamples;
	
	public ClusterMeltCurves(float[][] temp, float[][] fluo)
	{
		fluorescence = fluo;
		temperature = temp;
		nWells = fluo.length;
		// The sample count comes from the first row only, and every row is read as if it had that
		// many samples.
		nSamples = fluo[0].length;
	}
	
	/**
	 * Weights each sample position by its share of the total fluorescence across all wells, so the
	 * weights add up to 1. Dividing each column by nSamples is a common factor that the final
	 * normalization cancels. Example: column sums 3 and 1 give weights 0.75 and 0.25. If all
	 * values sum to zero, the weights come out NaN.
	 */
	public float[] weightingVector()
    {
    	float[] weights = new float[nSamples];
    	float sumWeights = 0;
    	for (int j = 0; j < nSamples; j++)
    	{
    		float mean = 0;
    		for (int i = 0; i < nWells; i++)
    		{
    			mean += fluorescence[i][j];
    		}
    		weights[j] = mean / (float)nSamples;
    		sumWeights += weights[j];
    	}
    	float sum = 0;
    	for (int i = 0; i < nSamples; i++)
    		weights[i] /= sumWeights;
    	return weights;
    }
	
    /**
     * Weighted Minkowski distance: each absolute difference is scaled by its weight, raised to r,
     * summed, and the r-th root of the sum is taken. weights must be at least as long as the first
     * curve. Example with r = 2 and unit weights: differences 3 and 4 give sqrt(9 + 16) = 5.
     */
    public float minkowskiDistance(float[] fluorescence1, float[] fluorescence2, float r, float[] weights)
    {
    	int nSamples = fluorescence1.length;
    	float sum = 0;
    	for (int index = 0; index < nSamples; index++)
    		sum  += Math.pow(weights[index] * Math.abs(fluorescence1[index] - fluorescence2[index]), r);
    	
    	return (float) Math.pow(sum, 1.0/r);	    	
    }
    
    /**
     * Maps the Pearson correlation of the two curves to a distance in 0..1: identical shapes give
     * 0, uncorrelated shapes 0.5, and exactly opposite shapes 1. A flat curve makes the
     * denominator zero, so the result is NaN.
     */
    public float pearsonCorrelationDistance(float[] fluorescence1, float[] fluorescence2)
    {
		int nSamples = fluorescence1.length;
		float mean1 = 0;
    	float mean2 = 0;
    	for (int index = 0; index < nSamples; index++)
    	{
    		mean1 += fluorescence1[index];
    		mean2 += fluorescence2[index];
    	}
    	mean1 /= nSamples;
    	mean2 /= nSamples;
    	
    	float phi = 0;
    	float num = 0;
    	float denom1 = 0;
    	float denom2 = 0;
    	for (int index = 0; index < nSamples; index++)
    	{
    		num += (fluorescence1[index] - mean1) * (fluorescence2[index] - mean2);
    		denom1 += (fluorescence1[index] - mean1) * (fluorescence1[index] - mean1);
    		denom2 += (fluorescence2[index] - mean2) * (fluorescence2[index] - mean2);
    	}
    	phi = num / (float) Math.sqrt(denom1 * denom2);
    	return (float) ( 1.0 - phi) / 2.0f;     	
    }
    
    /**
     * Uses the same mapping as the Pearson distance, but on the raw cosine between the curves,
     * without subtracting means. For non-negative curves the cosine is at least 0, so the distance
     * stays at or below 0.5. An all-zero curve gives NaN.
     */
    public float cosineAngleDistance(float[] fluorescence1, float[] fluorescence2)
    {
    	int nSamples = fluorescence1.length;
    	float num = 0;
    	float denom1 = 0;
    	float denom2 = 0;    	
    	
    	for (int index = 0; index < nSamples; index++)
    	{
    		num += fluorescence1[index] * fluorescence2[index];
    		denom1 += fluorescence1[index] * fluorescence1[index];
    		denom2 += fluorescence2[index] * fluorescence2[index];
    	}
    	float phi = num / (float) Math.sqrt(denom1 * denom2);
    	return (float) ( 1.0 - phi) / 2.0f;
    }
    
    /**
     * Single-linkage distance: the smallest matrix entry between any well of the first cluster and
     * any well of the second, found through their curve indexes. -1 marks that nothing has been
     * seen yet, and it is returned as is if either cluster has no curves.
     */
    public float minimumClusterDistance(Cluster cluster1, Cluster cluster2, float[][] disMat)
    {
    	int nCurves1 = cluster1.getnCurves();
    	int[] wellIndexes1 = cluster1.getCurveIndexes();
    	int nCurves2 = cluster2.getnCurves();
    	int[] wellIndexes2 = cluster2.getCurveIndexes();
    	float mindis = -1;
    	for (int i = 0; i < nCurves1; i++)
			for (int j = 0; j < nCurves2; j++)
			{
				float dist = disMat[wellIndexes1[i]][wellIndexes2[j]];
				if (dist < mindis || mindis == -1)
					{
					mindis = dist;
					}
			}
    	return mindis;
    }
    
    /**
     * Fills an nWells-by-nWells matrix of pairwise curve distances: 'c' is cosine, 'p' is Pearson
     * and 'm' is weighted Euclidean (Minkowski with r = 2). Only 'm' reads weights. Both halves
     * and the diagonal are computed, so each pair is computed twice. Any other method code prints
     * a message for every entry and leaves the matrix at zero.
     */
    public float[][]  getDistanceMatrix(float[] weights, char method)
    {
    	float[][] disMat = new float[nWells][nWells];
    	int nWells = fluorescence.length;   	

    	for (int i = 0; i < nWells; i++)
    		for (int j = 0; j < nWells; j++)
    		{
    			if (method == 'c')
    				disMat[i][j] = cosineAngleDistance(fluorescence[i], fluorescence[j]);
    			else if (method == 'p')
    				disMat[i][j] = pearsonCorrelationDistance(fluorescence[i], fluorescence[j]);
    			else if (method == 'm')
    				disMat[i][j] = minkowskiDistance(fluorescence[i], fluorescence[j], 2.0f, weights);
    			else
    			{
    				System.out.println("Method is not defined.");
    			}
    		}
    	return disMat;
    }
    
    /**
     * Linkage distance between two clusters, read from precomputed well distances: 'a' averages
     * all cross pairs, 's' takes the minimum and 'c' the maximum. Any other code prints a message
     * and returns 0. Example: a one-well cluster against a two-well cluster at distances 0.1 and
     * 0.3 gives 0.2, 0.1 and 0.3 in that order.
     */
    public float getClusterDistance(Cluster cluster1, Cluster cluster2, float[][] disMat, char method)
    {
    	int ncurves1 = cluster1.getnCurves();
    	int ncurves2 = cluster2.getnCurves();
    	int[] curve_index1 = cluster1.getCurveIndexes();
    	int[] curve_index2 = cluster2.getCurveIndexes();
    	
    	float Dis = 0;
    	if (method == 'a')
    	{
    		Dis = 0;
    		for (int i = 0; i < ncurves1; i++)
    			for (int j = 0; j < ncurves2; j++)
    			{
    				Dis += disMat[curve_index1[i]][curve_index2[j]];
    			}
    		// The int product is zero if either cluster is empty, and the float division then
    		// gives NaN.
    		Dis /= (ncurves1 * ncurves2);
    	}
    	else if (method == 's')
    	{
    		// -1 is a start marker that the first pair seen replaces.
    		Dis = -1;
    		for (int i = 0; i < ncurves1; i++)
    			for (int j = 0; j < ncurves2; j++)
    			{
    				float cdis = disMat[curve_index1[i]][curve_index2[j]];
    				if (cdis < Dis || Dis == -1)
    					Dis = cdis;
    			}
    	}
    	else if (method == 'c')
    	{
    		Dis = -1;
    		for (int i = 0; i < ncurves1; i++)
    			for (int j = 0; j < ncurves2; j++)
    			{
    				float cdis = disMat[curve_index1[i]][curve_index2[j]];
    				if (cdis > Dis || Dis == -1)
    					Dis = cdis;
    			}
    	}
    	else
    	{
    		System.out.println("Method is not defined");
    	}
    	
    	return Dis;
    }
    
    /**
     * Chooses the cluster count from the recorded merge distances with a two-line knee fit.
     * mergeDist[i] belongs to the merge that left Kmax - i clusters, so reversing the first nK
     * entries lines the values up with K = Kmin, Kmin + 1, ..., Kmax. The result always lies
     * between Kmin and Kmax when Kmin <= Kmax.
     */
    public int estimateK(float[] mergeDist, int Kmax, int Kmin)
    {
    	int K_hat = 0;
    	int nK = Kmax - Kmin + 1;
    	float[] mergeDistRev = new float[nK];    
    	int count = 0;
    	// After this loop, mergeDistRev[0] is mergeDist[nK - 1], the last merge recorded, which is
    	// the one that reached Kmin clusters.
    	for (int i = Kmax - Kmin; i >= 0; i--)
    	{
    		mergeDistRev[count] = mergeDist[i];
    		count++;
    	}
    	
    	// With three or fewer points no pair of lines is fitted. With two points the result is
    	// Kmin if the merge into Kmin clusters cost less than the one into Kmin + 1, otherwise
    	// Kmax. With three points the result is Kmin + 1 when rev[1]/rev[0] is below
    	// rev[2]/rev[1], otherwise Kmax.
    	if (nK <= 3)
    	{
    		if (nK <= 1)
    			K_hat = Kmin;
    		else if (nK == 2)
    			if (mergeDistRev[0] < mergeDistRev[1])
    				K_hat = Kmin;
    			else
    				K_hat = Kmax;
    		else if (nK == 3)
    		{
    			if (mergeDistRev[1] / mergeDistRev[0] < mergeDistRev[2] / mergeDistRev[1])
    				K_hat = Kmin+1;
    			else
    				K_hat = Kmax;
    		}
    		
    	}
    	else
    	{
    		// There is one score per split point c = 1 .. nK - 3, so each side always has at least
    		// two points to fit.
    		double[] RMSEvec = new double[(nK-3)];
    		for (int c=1; c<nK-2; c++)
    		{
    			int leftL = c+1;        		
    			int rightL = nK - leftL;
        		
    			double[] leftV_X = new double[leftL];
    			double[] leftV_Y = new double[leftL];
    			double[] leftV_sigma = new double[leftL];
    			double[] leftFittedY = new double[leftL];
        		
    			double[] rightV_X = new double[rightL];
    			double[] rightV_Y = new double[rightL];
    			double[] rightV_sigma = new double[rightL];
    			double[] rightFittedY = new double[rightL];
        		
    			int K = Kmin;
    			int j = 0;
    			// Points 0..c (K = Kmin .. Kmin + c) go to the left line and the rest to the right
    			// line; every point gets sigma 1.
    			for (int i = 0; i < nK; i++)
    			{
    				if (i <= c)
    				{
    					leftV_Y[i] = mergeDistRev[i];
    					leftV_X[i] = K;
    					leftV_sigma[i] = 1;
    					K++;
    				}
    				else
    				{
    					rightV_Y[j] = mergeDistRev[i];
    					rightV_X[j] = K;
    					rightV_sigma[j] = 1;
    					K++;
    					j++;
    				}
    			} 
        		
    			LinearFit linearfit = new LinearFit();
    			double[] leftFitParam = linearfit.DoLinearFit(leftV_X, leftV_Y, 
    					leftV_sigma, false);
    			double[] rightFitParam = linearfit.DoLinearFit(rightV_X, rightV_Y, 
    					rightV_sigma, false);
        		
    			// get RMSE at L and R plot
    			for (int i = 0; i < leftV_Y.length; i++)
    			{
    				// Index 0 of the fitted parameters is used as the intercept and index 1 as the
    				// slope.
    				leftFittedY[i] = leftV_X[i] * leftFitParam[1] + leftFitParam[0];
    			}

    			for (int i = 0; i < rightV_Y.length; i++)
    			{
    				rightFittedY[i] = rightV_X[i] * rightFitParam[1] + rightFitParam[0];
    			}

    			// Mean of the squared residuals of the left fit; the right fit is scored the same
    			// way below.
    			float RMSELc = 0;
    			for (int i = 0; i < leftL; i++)
    			{
    				RMSELc += (leftFittedY[i] - leftV_Y[i]) * (leftFittedY[i] - leftV_Y[i]);  
    			}
    			RMSELc /= leftL;

    			float RMSERc = 0;
    			for (int i = 0; i < rightL; i++)
    			{
    				RMSERc += (rightFittedY[i] - rightV_Y[i]) * (rightFittedY[i] - rightV_Y[i]);
    			}
    			RMSERc /= rightL;
    			// Blends the two errors with weights (c - 1)/(nK - 1) and (nK - c)/(nK - 1).
    			// Example with nK = 5: c = 1 scores only the right error, and c = 2 scores a
    			// quarter of the left error plus three quarters of the right.
    			float RMSEc = (float)(c-1) / (nK - 1) * RMSELc + (float)(nK - c) / (nK - 1) * RMSERc;
    			RMSEvec[c-1] = RMSEc;
    			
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
    		
    		// The lowest score wins, and the earliest on ties. Entry i is split c = i + 1, whose
    		// answer is Kmin + c, the largest K on the left line.
    		double minRMSE = 0;
    		K_hat = -1;
    		for (int i=0; i<nK-3; i++)
    		{
    			int tmp = Kmin + i;
    			if (K_hat == -1 || minRMSE > RMSEvec[i])
    			{
    				K_hat = i + Kmin + 1;
    				minRMSE = RMSEvec[i];
    			}
    		}
        	   	
    	}
    	return K_hat;
    }
    
    /**
     * Builds level 0 of the merge table. Control wells whose genotypes match, ignoring case, start
     * in one cluster labelled with the first spelling seen; every other well starts alone with a
     * null genotype. The returned table has one row per possible level plus one spare row, and
     * only row 0 is filled; clusteringCurves writes the later levels and finally the chosen level
     * into the spare row.
     */
    public Cluster[][] initializeCluster(AssignGenotype[] controlGenotypes)
    {
    	int nControls;
    	if (controlGenotypes == null)
    		nControls = 0;
    	else
    		nControls = controlGenotypes.length;
    	Cluster[][] clusterLevel = new Cluster[nWells+1][nWells];
    	//assign each distinct genotype to one cluster 
    	int nClusters = 0;
    	if (nControls > 0)
    	{
    		// Control well indexes must lie in 0..nWells-1. A null control genotype stored as a
    		// cluster label throws when a later control is compared against it.
    		int well = controlGenotypes[0].getWell();
    		int[] curveIndexes = new int[1];
    		curveIndexes[0] = well;
    		clusterLevel[0][0] = new Cluster(null, 1, curveIndexes);
    		clusterLevel[0][0].setGenotype(controlGenotypes[0].getGenotype());
    		nClusters++;
    	}
    	
    	for (int control = 1; control < nControls; control++)
    	{
    		String geno = controlGenotypes[control].getGenotype();
    		int well = controlGenotypes[control].getWell();
    		
    		boolean exist = false;
    		for (int j = 0; j < nClusters; j++)
    		{
    			if (clusterLevel[0][j].getGenotype().equalsIgnoreCase(geno))
    			{
    				Cluster cursor = clusterLevel[0][j];
    				int ncurves = cursor.getnCurves();
    				int[] curveindexes = cursor.getCurveIndexes();
    				int[] curveindexes_updated = new int[ncurves+1];
    				for (int i = 0; i < ncurves; i++)
    				{
    					curveindexes_updated[i] = curveindexes[i];
    				}
    				// A control entry that repeats the same well is appended again, so that well
    				// appears twice in the cluster.
    				curveindexes_updated[ncurves] = well;
    				ncurves++;
    				cursor.setCurveIndexes(curveindexes_updated);
    				cursor.setnCurves(ncurves);
    				exist = true;
    				break;
    			}

    		}
    		
    		if (!exist)
    		{
    			//create a new cluster for this new well
    			int[] curveIndexes = new int[1];
    			curveIndexes[0] = well;
    			clusterLevel[0][nClusters] = new Cluster(null, 1, curveIndexes);
    			clusterLevel[0][nClusters].setGenotype(controlGenotypes[control].getGenotype());
    			nClusters++;
    		}
    	}
    	
    	//create each cluster for the new well
    	for (int well = 0; well < nWells; well++)
    	{
    		boolean isControl = false;
    		for (int control = 0; control < nControls; control ++)
    		{
    			if (well == controlGenotypes[control].getWell())
    				{
    				isControl = true;
    				break;
    				}
    		}
    		// Wells named by a control were placed above, so only the other wells get their own
    		// unlabelled cluster.
    		if (!isControl)
    		{
    			int[] curveIndexes = new int[1];
    			curveIndexes[0] = well;
    			clusterLevel[0][nClusters] = new Cluster(null, 1, curveIndexes);
    			clusterLevel[0][nClusters].setGenotype(null);
    			nClusters++;
    		}
    	}
    	
    	// Example: 2 control genotypes over 4 of 10 wells, plus the 6 other wells, give 8 clusters
    	// and a 9-by-8 table.
    	Cluster[][] clusterLevelupdate = new Cluster[nClusters+1][nClusters];
    	for (int i = 0; i < nClusters; i++)
    	{
    		clusterLevelupdate[0][i] = clusterLevel[0][i];
    	}
    	
    	return clusterLevelupdate;	
    }
    
    
    /**
     * Prints one level: each cluster as its genotype, or V when null, followed by _c and then its
     * wells numbered from 1. It loops over wells.length rather than getnCurves().
     */
    public void printClusterLevel(Cluster[] oneLevel, int nclusters)
    {
    	System.out.println("--------" + nclusters + "---------");
    	for (int i = 0; i < nclusters; i++)
    	{
    		Cluster cursor = oneLevel[i];
    		int[] wells = cursor.getCurveIndexes();
    		String geno = cursor.getGenotype();
    		if (geno == null)
  			  geno = "V";
    		geno += "_c";
    		System.out.print(geno + "=[");
    		for (int k = 0; k < wells.length; k++)
    		{
    			int tmp = wells[k] + 1;
    			System.out.print(tmp + " ");		
    		}
    		System.out.print("]\n");
    	}
    	System.out.println("-------------------");
    	
    }

    /**
     * Runs the whole pipeline on the constructor's curves with cosine distance. The weights are
     * computed, but only the Minkowski metric would read them. Returns one AssignGenotype per
     * well, in well order.
     */
    public AssignGenotype[] clusteringCurves(AssignGenotype[] controlGenotypes, boolean callControlOnly)
    {	
    	float[] weights = weightingVector();
    	float[][] disMat = getDistanceMatrix(weights, 'c');

    	Cluster[][] clusterLevel;
    	clusterLevel = initializeCluster(controlGenotypes);    
    	// At most maxNClusters - 1 merges can happen, and each fills one mergeDist slot.
    	int maxNClusters = clusterLevel[0].length;
    	float[] mergeDist = new float[maxNClusters-1];
    	// currentLevel is the row being written, and row currentLevel - 1 holds the previous
    	// level; currentK counts the clusters in the latest level.
    	int currentLevel = 1;
    	int currentK = maxNClusters;

    	/********************************** 
         * Step 2: Merge the closest clusters
         ***********************************/    	

        
        for (int nClusters = maxNClusters - 1; nClusters >= 1; nClusters--)
        {
        	//find the pair of clusters with the shortest distance
        	float minDist = -1;
        	int cluster1Index = -1, cluster2Index = -1;
        	int npairs = (int)((nClusters + 1) * nClusters * 0.5);
        	for (int i = 0; i < nClusters+1; i++)
        	{
        		for (int j = i+1; j < nClusters+1; j++)
        		{
        			Cluster cluster1 = clusterLevel[currentLevel-1][i];
        			Cluster cluster2 = clusterLevel[currentLevel-1][j];
        			float dist = getClusterDistance(cluster1, cluster2, disMat, 'a');
        			// Pairs are scored by average linkage. A pair replaces the best so far only if
        			// it is closer and its labels are compatible, so the result is the closest
        			// compatible pair, and two clusters with different labels never merge.
        			if (minDist == -1 || dist < minDist)
    				{
						String geno1 = cluster1.getGenotype();
						String geno2 = cluster2.getGenotype();
						// clusters may merge if either has no genotype
						// or both carry the same genotype
						if (geno1 == null || geno2 == null ||
								(geno1 != null && geno2 != null && geno1.equals(geno2)))
						{
							minDist = dist;
							cluster1Index = i;
							cluster2Index = j;
						}
    				}  		
        		}
        	}
        	
        	// minDist stays -1 only when every pair carries two different labels. That ends
        	// merging early, with fewer levels than the table allows.
        	if (minDist == -1)// no pair of clusters can be merged
        		break;
        	
        	//merge cluster1 and cluster2        
        	Cluster mergeCluster1 = clusterLevel[currentLevel-1][cluster1Index];
        	Cluster mergeCluster2 = clusterLevel[currentLevel-1][cluster2Index];
        	
        	int nCurves1 = mergeCluster1.getnCurves();
        	int nCurves2 = mergeCluster2.getnCurves();
        	int[] curveindexes1 = mergeCluster1.getCurveIndexes();
        	int[] curveindexes2 = mergeCluster2.getCurveIndexes();
        	int nCurves = nCurves1 + nCurves2;

        	int[] curveIndexes = new int[nCurves];
        	for (int i = 0; i < nCurves1; i++)
        		curveIndexes[i] = curveindexes1[i];
        	for (int i = 0; i < nCurves2; i++)
        		curveIndexes[i+nCurves1] = curveindexes2[i];

        	// The merged cluster takes the first non-null label, preferring cluster1's; when both
        	// are set they are equal.
        	Cluster anewCluster = new Cluster(null, nCurves, curveIndexes);
        	String geno;
        	if (mergeCluster1.getGenotype() == null)
        		geno = mergeCluster2.getGenotype();
        	else
        		geno = mergeCluster1.getGenotype();
        	
        	anewCluster.setGenotype(geno);
        	// Because cluster1Index < cluster2Index, the merged cluster lands in cluster1's old
        	// slot and the clusters after cluster2 shift left by one.
        	int count = 0;
        	//update the currentLevel
        	for (int index = 0; index < nClusters+1; index++)
        	{
        		if ((index == cluster1Index))
        		{
        			clusterLevel[currentLevel][count] = anewCluster;
        			count++;
        		}
        		else if (index != cluster2Index)
        		{
        			// Carried-over clusters are new objects with their own genotype field, but
        			// they share the previous level's curve index arrays.
        			clusterLevel[currentLevel][count] = new Cluster(null, clusterLevel[currentLevel-1][index].getnCurves(), 
        					clusterLevel[currentLevel-1][index].getCurveIndexes());	
        			clusterLevel[currentLevel][count].setGenotype(clusterLevel[currentLevel-1][index].getGenotype());
        			count++;
        		}
        	}
        	//update dist, mergeD, kvalue
        	float mergeD = minimumClusterDistance(mergeCluster1, mergeCluster2, disMat);
        	mergeDist[currentLevel-1] = mergeD;     
        	currentK--;
        	currentLevel++;
        }
        // Equals maxNClusters minus the number of merges, which is the cluster count of the last
        // level built.
        int minNClusters = currentK;
        
        
    	/*******************************************************
         * Step 3: Estimate the k (number of clusters) by minimizing RMSE
         ********************************************************/  	
    	int Khat = estimateK(mergeDist, maxNClusters-1, minNClusters);
		
        //last step, autocall
    	// get k-th cluster level from the optimal ones
    	int Khat_index = maxNClusters - Khat;
    	// Level L holds maxNClusters - L clusters, so level maxNClusters - Khat holds Khat
    	// clusters. Example: 6 starting clusters and Khat = 2 select level 4. Its clusters are
    	// copied by reference into the spare row at currentLevel.
    	for (int i = 0; i < Khat; i++)
    	{                
            clusterLevel[currentLevel][i] = clusterLevel[Khat_index][i];
    	}
    	System.out.println("optimal cluster level: ");
    	printClusterLevel(clusterLevel[currentLevel], Khat);
    	
        
        AssignGenotype[] resultsTable = autoCall(disMat, nWells, clusterLevel[currentLevel], Khat, 
                controlGenotypes, callControlOnly);

        // Resets NaN or infinite confidences to 0; for instance, a silhouette where both mean
        // distances are 0 gives 0/0.
        for (int k = 0; k < resultsTable.length; k++)
        {
        	Float z  = resultsTable[k].getConfidence(); 
            if (z.isNaN() || z.isInfinite())
            	resultsTable[k].setConfidence(0);
        }

        return resultsTable;
    }

    /**
     * Labels each well from the chosen clusters. Clusters without a label are first named
     * variant1, variant2 and so on, in cluster order, and this changes those Cluster objects. In
     * control-only mode, any cluster whose label contains "variant" is reported as plain variant
     * with confidence 0. Other wells get their cluster's label and a confidence of (1 + s) / 2
     * from the silhouette s, which maps -1..1 to 0..1; s = 0.6 gives 0.8.
     */
    public AssignGenotype[] autoCall(float[][] distMat, int nWells, Cluster[] optimalClusterLevel, 
    		int nClusters, AssignGenotype[] controlGenotypes, boolean ControlOnly)
    {
    	// Every well starts as an uncalled entry with a null genotype and confidence 0, and it
    	// keeps that if no cluster lists it.
    	AssignGenotype[] resultTable = new AssignGenotype[nWells];
    	for (int i = 0; i < nWells; i++)
    		resultTable[i] = new AssignGenotype(i, null, 0);
    	
      //if there are clusters with no genotypes, give variant names
    	int count = 1;
    	for (int i = 0; i < nClusters; i++)
    	{
    		if (optimalClusterLevel[i].getGenotype() == null)
    		{
    			String geno = "variant" + count;
    			optimalClusterLevel[i].setGenotype(geno);
    			count++;
    		}
    	}
    	
    	for (int groupindex = 0; groupindex < nClusters; groupindex++)
    	{
    		Cluster group = optimalClusterLevel[groupindex];
    		int ncurves = group.getnCurves();
    		int[] curveindexes = group.getCurveIndexes();
    		String geno = group.getGenotype();
    		
    		if (ControlOnly && geno.contains("variant"))
    		{
    			for (int j = 0; j < ncurves; j++)
    			{
    				int thiswell = curveindexes[j];
    				resultTable[thiswell].setGenotype("variant");
    				resultTable[thiswell].setConfidence(0);
    			}
    			continue;
    		}
    		
    		for (int j = 0; j < ncurves; j++)
    		{
    			int thiswell = curveindexes[j];
    			resultTable[thiswell].setGenotype(geno);
    			float si = silhouetteIndex(distMat, thiswell, groupindex, optimalClusterLevel, nClusters);
        	    float conf = 1.0f - (1.0f - si) / 2.0f;	
        	    resultTable[thiswell].setConfidence(conf);
    		}	
    	}
    	return resultTable;
    }
    
    /**
     * Returns the distinct control genotypes, compared ignoring case and kept in first-seen
     * spelling and order, in an array as long as the input whose unused tail stays null. Null or
     * empty input gives null.
     */
    public String[] getControlGenotypes(AssignGenotype[] controls)
	{
    	if (controls == null || controls.length == 0)
    		return null;
    	int nControls = controls.length;
    	int nDistControls = 0;
    	String[] genotypes = new String[nControls];
    	for (int i = 0; i < nControls; i++)
    	{
    		if (i == 0)
    		{
    			genotypes[0] = controls[0].getGenotype();
    			nDistControls++;
    		}   		
    		else
    		{
    			String geno = controls[i].getGenotype();
    			boolean exist = false;
    			for (int j = 0; j < nDistControls; j++)
    			{
    				if (geno.equalsIgnoreCase(genotypes[j]))
    				{
    					exist = true;
    					break;
    				}
    			}
    			if (!exist)
    			{
    				genotypes[nDistControls] = geno;
    				nDistControls++;
    			}
    		}	
    	}
    	return genotypes;
	}
    
    /**
     * Silhouette value for one well. a is its mean distance to every member of its own cluster,
     * itself included; b is the smallest mean distance to any other cluster; s = (b - a) / max(a,
     * b). Example: a = 0.2 and b = 0.5 give 0.3 / 0.5 = 0.6.
     */
    public float silhouetteIndex(float[][] disMat, int thiswell, int ownClusterIndex, 
    		Cluster[] optimalClusterLevel, int nClusters)
    {
    	float ai = 0;

    	Cluster owncluster = optimalClusterLevel[ownClusterIndex];
    	int ncurves = owncluster.getnCurves();
    	int[] curveindexes = owncluster.getCurveIndexes();
    	
    	for (int i = 0; i < ncurves; i++)
    	{
    		ai += disMat[curveindexes[i]][thiswell];
    	}
    	ai /= ncurves;

    	float bi = -1;
    	for (int k = 0; k < nClusters; k++)
    	{
    		if (k != ownClusterIndex)
    		{
    			int nc = optimalClusterLevel[k].getnCurves();
    			int[] cindexes = optimalClusterLevel[k].getCurveIndexes();
    			float avd = 0;
    			for (int i = 0; i < nc; i++)
    			{
    				avd += disMat[cindexes[i]][thiswell];
    			}
    			avd /= nc;
    			if (bi == -1 || bi > avd)
    			{
    				bi = avd;
    			}
    		}
    	}
    	float si;
    	// Dividing by the larger of a and b keeps s within -1..1 when distances are non-negative.
    	if (ai > bi)
    		si = (bi - ai) / ai;
    	else 
    		si = (bi - ai) / bi;
    	return si;
    }
    
}
