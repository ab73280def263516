package com.nortaro.algorithms.sds.HRMGenotyper;

import java.util.Arrays;

/**
 * Flags wells whose normalized span stands apart from all of their neighbors. The error bar is
 * scoreFactor times the square root of a value, so larger values get wider bars.
 */
public class HRMGenotyperPlateAnalysis 
{
	/**
	 * Multiplier on the square-root error bar: with 3.0, a difference must exceed three times the
	 * square root of the value.
	 */
	private float scoreFactor = 3.0f;
	private int nWellRows;							// the total well rows on the plate
	private int nWellColumns;						// the total well columns on the plate
	private float [] spans;
	private float [][] spanPlate;
	private float [][] spanPlateT;
	private float bottom;							// the left hand boundary for delta span
	private float top;								// the right hand boundary for delta span
	private Curculator _curculator;
	float [] normRange;								// span data normalized to bounded range
	private float [][] tError;						// error bar
	private int [][] errorMask;						// values stat detect error
	private int [][] rowIslands;
	private int [][] columnIslands;
	
	
	/**
	 * Builds the plate of normalized spans, its transpose and the error bars from the well spans
	 * 
	 */
	public HRMGenotyperPlateAnalysis(int nWellRows, int nWellColumns, float [] spans, float [] range)
	{
		this.nWellRows = nWellRows;
		this.nWellColumns = nWellColumns;
		// The mismatch is only printed; construction continues either way.
		if( spans.length != nWellRows * nWellColumns )
			System.out.println("Invalid input to DeltaStat()");
		this.spans = _curculator.VCopy(spans);
		
		this.spanPlate = new float[nWellRows][nWellColumns];
		this.spanPlateT = new float[nWellColumns][nWellRows];

		this.bottom = range[0];
		this.top = range[1];
		float rangeMax = _curculator.FindMax(range);
		float rangeMin = _curculator.FindMin(range);
		
		// Normalize the input range
		
		normRange = _curculator.VSMultAdd(this.spans, 1.0f, -rangeMin);
		// Example: range {2, 8, 0, 10} gives bottom 2, top 8 and sf = (8 - 2) / (10 - 0) = 0.6. If
		// min and max are equal, the divisor is zero and sf becomes infinite or NaN.
		float sf = (top - bottom) / (rangeMax - rangeMin);
		normRange = _curculator.VSMultAdd(normRange, sf, bottom);
		
		this.tError = _curculator.Zeros2(nWellRows, nWellColumns);
		this.errorMask = _curculator.ZerosI2(nWellRows, nWellColumns);
		int index = 0;
		// Spans are read in row-major order, so index = row * nWellColumns + column. spanPlateT
		// holds the same values transposed.
		for( int row = 0; row < nWellRows; row ++ )
		{
			for( int column = 0; column < nWellColumns; column ++ )
			{
				this.spanPlate[row][column] = normRange[index];
				this.spanPlateT[column][row] = normRange[index];
				// A negative normalized value gives NaN here. Every comparison against a NaN bar
				// is false, so such a well is never flagged.
				this.tError[row][column] = (float)Math.sqrt(normRange[index]);
				index ++;
			}
		}
		
		
	}
	
	/**
	 * Placeholder for clustered outlier detection; currently does nothing
	 */
	private void FindClusteredOutliners(int [] fire, int [] ice)
	{
	}
	
	/**
	 * Marks runs in every row and every column of the span plate. Each entry is replaced by the
	 * array MarkLine returns, which is one element longer than the line.
	 */
	private void FindIslands()
	{
		this.rowIslands = _curculator.ZerosI2(nWellRows, nWellColumns);
		this.columnIslands = _curculator.ZerosI2(nWellColumns, nWellRows);
		
		for( int i = 0; i < nWellRows; i ++ )
			rowIslands[i] = this.MarkLine(spanPlate[i]);
		
		for( int j = 0; j < nWellColumns; j ++ )
			columnIslands[j] = this.MarkLine(spanPlateT[j]);
		
		
		_curculator.MatrixTranspose(columnIslands);
		
	}
	
	
	/**
	 * Finds Isolated outliners. Does not and can not find two neighbor cells as outliners
	 * 
	 */
	public void FindIsolatedOutliners()
	{
		// The extended plate must have a one-cell border on every side. Well (row, column) sits at
		// [row+1][column+1], so all eight neighbors exist even on the plate edge.
		float [][] xPlate = _curculator.MatrixExtendS(spanPlate);
		
		// The outliner array
		
		int [] bWellFlag = _curculator.ZerosI1(8);
		int thisWellFlag = 1;
		float C, N, S, E, W, NE, NW, SE, SW;
		float e;
		
		for( int row = 0; row < nWellRows; row ++ )
		{
			for( int column = 0; column < nWellColumns; column ++ )
			{
				// The flag array is reused for every well and must be cleared first.
				Arrays.fill(bWellFlag, 0);

				// the current center sample and its error
				
				C = xPlate[row+1][column+1];
				e = tError[row][column];

				// row - 1 column - 1
				
				NW = Math.abs(C - xPlate[row][column]);
				if( NW > scoreFactor * e )
					bWellFlag[0] = 1;
				
				// row - 1 column +0

				N = Math.abs(C -  xPlate[row][column+1]);
				if( N > scoreFactor * e )
					bWellFlag[1] = 1;
				
				// row - 1 column + 1
				
				NE = Math.abs(C - xPlate[row][column+2]);
				if( NE > scoreFactor * e )
					bWellFlag[2] = 1;
				
				// row - 0 column - 1

				W = Math.abs(C -  xPlate[row+1][column]);
				if( W > scoreFactor * e )
					bWellFlag[3] = 1;
				
				// row - 0 column +1

				E = Math.abs(C -  xPlate[row+1][column+2]);
				if( E > scoreFactor * e )
					bWellFlag[4] = 1;

				// row + 1 column - 1
				
				SW = Math.abs(C - xPlate[row+2][column]);
				if( SW > scoreFactor * e )
					bWellFlag[5] = 1;
				
				// row + 1 column +0
				
				S = Math.abs(C - xPlate[row+2][column+1]);
				if( S > scoreFactor * e )
					bWellFlag[6] = 1;
				
				// row + 1 column + 1
				
				SE = Math.abs(C - xPlate[row+2][column+2]);
				if( SE > scoreFactor * e )
					bWellFlag[7] = 1;
				
				// Check if this is an isolated outliner
				
				thisWellFlag = 1;
				// The product is 1 only when all eight flags are set. Example: a well at 16 has e
				// = 4, so every neighbor must differ from it by more than 12.
				for( int m : bWellFlag )
					thisWellFlag *= m;
				// errorMask is only ever set to 1 here and never cleared, so repeated calls
				// accumulate flags.
				if( thisWellFlag > 0 )
					errorMask[row][column] = 1;
			}
		}
	}
	
	/**
	 * Marks a line segment by segment
	 */
	private int [] MarkLine(float []line)
	{
		// Walks the line segment by segment. The last element of each segment's answer is the
		// offset the next segment starts from, and the walk ends once the start reaches the last
		// sample or a segment has no jump back.
		int nSamples = line.length;
		int [] mark = _curculator.ZerosI1(nSamples+ 1);
		
		boolean bDone = false;
		int indexStart = 0;
		int indexEnd = nSamples - 1;
		float [] thisSegment;
		
		while( !bDone )
		{
			if( indexStart >= nSamples - 1)
			{
				bDone = true;
				continue;
			}
			thisSegment = _curculator.VCopy(line,indexStart, indexEnd);
			int lastStart = indexStart;
			int [] answer = MarkLineSegment(thisSegment);
			
			int segmentLength = answer.length;
			int next = answer[segmentLength-1];
			
			for( int index = 0; index < next; index ++ )
				mark[lastStart + index] = answer[index];
			indexStart = lastStart + next;
			if( next == 0 )
				bDone = true;
			
		}
		
		return mark;
	}
	
	/**
	 * Marks the run between the first jump and the following jump back. A jump is a step between
	 * neighbors larger than scoreFactor * sqrt(sample). The returned array is one longer than the
	 * segment, and its last slot holds the index of the second jump, or 0 if none was found. The
	 * segment must not be empty.
	 */
	private int [] MarkLineSegment(float []segment)
	{
		int nSamples = segment.length;
		int [] mark = _curculator.ZerosI1(nSamples + 1);
		float lastX, thisX;
		
		boolean bFind = false;
		boolean bDone = false;
		int i;
		float errorBar = (float)(this.scoreFactor * Math.sqrt(segment[0]));
		int lastPoint = 0;
		int thisPoint = 0;
		
		// Walk to find the first potential outliner
		
		i = 1;
		while( !bDone )
		{
			if( i > nSamples - 1 )
			{
				bDone = true;
				continue;
			}
			// Example {16, 17, 40, 41, 18}: at index 1 the bar is 3 * 4 = 12 and the step of 1
			// passes. At index 2 the bar is 3 * sqrt(17) ≈ 12.4 and the step of 23 exceeds it, so
			// lastPoint = 1.
			if( Math.abs(segment[i] - segment[i-1]) > errorBar )
			{
				bFind = true;
				bDone = true;
				lastPoint = i - 1;
				lastX = segment[i-1];
				continue;
			}
			errorBar = (float)(this.scoreFactor * Math.sqrt(segment[i]));
			i ++;
		}
		
		if( i > nSamples - 1 && bFind )
		{
			mark[nSamples-1] = 1;
			mark[nSamples] = nSamples;
			return mark;
		}

		// Walk to find the second potential outliner
		
		if( bFind )
		{
			bFind = false;
			bDone = false;
			i = lastPoint + 2;
			thisPoint = i;
			// Which sample the bar comes from depends on the direction of the first jump: an
			// upward jump uses the current sample, otherwise the previous one. In the example the
			// jump is upward; at index 4 the bar is 3 * sqrt(18) ≈ 12.7 and the step of 23 exceeds
			// it, so thisPoint = 4.
			if( segment[lastPoint+1] > segment[lastPoint] )
			{
				while( !bDone )
				{
					if( i > nSamples - 1 )
					{
						bDone = true;
						continue;
					}
					errorBar = (float)(this.scoreFactor * Math.sqrt(segment[i]));
					if( Math.abs(segment[i-1] - segment[i]) > errorBar)
					{
						bFind = true;
						bDone = true;
						thisPoint = i;
						thisX = segment[i];
						continue;
					}
					i ++;
				}
			}
			else
			{
				while( !bDone )
				{
					errorBar = (float)(this.scoreFactor * Math.sqrt(segment[i-1]));
					if( i > nSamples - 1 )
					{
						bDone = true;
						continue;
					}
					if( Math.abs(segment[i] - segment[i-1]) > errorBar )
					{
						bFind = true;
						bDone = true;
						thisPoint = i;
						thisX = segment[i];
						continue;
					}
					errorBar = (float)(this.scoreFactor * Math.sqrt(segment[i]));
					i ++;
				}
			}
			if( bFind )
			{
				// In the example, marks 2 and 3 become 1 and the last slot becomes 4.
				for( i = lastPoint + 1; i < thisPoint; i ++ )
					mark[i] = 1;
				mark[nSamples] = thisPoint;
			
			}
		}
		

		
		
		return mark;
		
		
		

	}
	
	
}
