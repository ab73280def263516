/*
 * Finds a requested number of peak positions in a 1-D intensity profile, which is either an array
 * or one column of a 2-D array. A Scan cuts the profile into monotone Segments by comparing
 * sliding sums on each side of a moving point. It pairs each rising segment with a following
 * non-rising one, and fits a quadratic across each pair to get a sub-sample peak. Surplus peaks
 * are trimmed by signal height; too few peaks yields null.
 */
package com.nortaro.algorithms.sds.calibration;

import com.nortaro.algorithms.shared.signal.PeakFinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeakSplitter 
{
	private PeakSplitter()
	{}
	
	public static double[] getPeaks(int[] signal, int numPeaks)
	{
		Scan s = new Scan(signal, numPeaks);
		if(s.processSucceeded())
			return s.getPeaks();
		return null;
	}
	
	public static double[] getPeaks(int[][] signal, int index, int numPeaks)
	{
		Scan s = new Scan(signal, index, numPeaks);
		if(s.processSucceeded())
			return s.getPeaks();
		return null;
	}

	private static class Scan
	{
		int[] data;
		double[] peaks;
		int wells;
		List<Double> peakList;
		List<Segment> saved = new ArrayList<>();
		
		Scan(int[] data, int wells)
		{
			this.data = data;
			this.wells = wells;
		}
		
		Scan(int[][] crossdata, int index, int wells)
		{
			// Copies entry index from every row, so the profile runs down the column.
			data = new int[crossdata.length];
			this.wells = wells;
			for(int i = 0; i < data.length; i++)
				data[i] = crossdata[i][index];
		}
		
		boolean processSucceeded()
		{
			// The window scales with length: 501 samples give a window of 5, and fewer than 101
			// give 0, which Segment raises to 1.
			Segment s = new Segment(0, data, (data.length - 1)/100);
			do s = s.extend(saved);
			while(!s.done());
			
			// At least one segment more than the peak count is required before any fitting is
			// tried.
			if(saved.size() > wells)
				return computePeaks();
			else
				return false;
		}
		
		boolean computePeaks()
		{
			peakList = new ArrayList<>();
			for(int i = 0; i < saved.size() - 1; i++)
			{
				Segment first = saved.get(i);
				Segment second = saved.get(i + 1);
				if(isPeakStart(first, second))
				{
					// The fit spans from the rise start to one past the fall end.
					double peak = PeakFinder.getLeastSquaresQuadraticFitMax(data, first.start, second.end + 1);
					// Only finite maxima strictly inside the data are kept.
					if(!Double.isNaN(peak) && (peak < data.length) && (peak > 0))
						peakList.add(peak);
				}
			}
			// Check if last signal segment goes over the top.
			Segment last = saved.get(saved.size() - 1);
			// A final rising segment that reaches the end may hold a peak with no falling partner.
			if(isPeakStart(last, null))
			{
				double peak = PeakFinder.getLeastSquaresQuadraticFitMax(data, last.start, data.length - 1);
				if(!Double.isNaN(peak) && (peak < data.length) && (peak > 0))
					peakList.add(peak);
			}
			
			// A surplus is trimmed; a shortfall fails the scan.
			if(peakList.size() > wells)
				determineBestPeaks();
			else if(peakList.size() < wells)
				return false;
			
			peaks = new double[wells];
			for(int j = 0; j < wells; j++)
				peaks[j] = peakList.get(j);
			return true;
		}
		
		void determineBestPeaks()
		{
			Comparator<Double> comp = new Comparator<Double>()
			{
				public int compare(Double d1, Double d2)
				{
					// Orders peaks by the signal value at their rounded position, clamped to the
					// last index.
					return (Integer.valueOf(data[(int)Math.min(Math.round(d1), data.length - 1)]).compareTo(
							Integer.valueOf(data[(int)Math.min(Math.round(d2), data.length - 1)])));
				}
			};
			Collections.sort(peakList, comp);
			// The sort is ascending, so this drops the weakest peaks first.
			while(peakList.size() > wells)
				peakList.remove(0);
			// Restores position order.
			Collections.sort(peakList);
		}
		
		boolean isPeakStart(Segment first, Segment second)
		{
			if(first.isIncreasing())
			{
				if(second == null) // This is the final segment, see if it goes over the top:
					return first.end + (first.windowSize * first.minRun) >= data.length - 1;
				else if(!second.isIncreasing())
					return first.end > second.start - first.windowSize;
			}
			return false;
		}
		
		double[] getPeaks()
		{
			return peaks;
		}
		
		@Override
		public String toString()
		{
			StringBuilder S = new StringBuilder();
			S.append('[');
			// peaks is set only after a successful computePeaks.
			for(int i = 0; i < peaks.length - 1; i++)
				S.append(peaks[i]).append(",");
			
			S.append(peaks[peaks.length - 1]).append(']');
			return S.toString();
		}
	}
	
	private static class Segment 
	{
		int[] current;
		boolean completed = false;
		int direction = 0;
		int start, end, minRun, windowSize, window;
		int leftWindow = 0, rightWindow = 0;
		
		Segment(int begin, int[] current, int window)
		{
			// window is at least 1, minRun is twice window, and windowSize is at least 2.
			this.window = (window == 0) ? 1 : window;
			minRun = this.window * 2;
			this.windowSize = (this.window < 2) ? 2 : window;
			// Start is clamped so the left window stays inside the data.
			start = Math.max(begin, windowSize);
			end = start;
			this.current = current;
			// direction is positive when the windowSize samples from start sum higher than the
			// windowSize before it.
			if(start >= windowSize && start < current.length - windowSize)
			{
				for(int i = 0; i < windowSize; i++)
				{
					leftWindow += current[start - i - 1];
					rightWindow += current[start + i];
				}
				direction = (rightWindow - leftWindow);
			}
		}
		
		boolean isSavable()
		{
			if(end - start < minRun)
				return false;
			return true;
		}
		
		Segment extend(List<Segment> complete)
		{
			while(!completed)
			{
				completed = done();
				// Slides both sums one sample right by adding the incoming value and dropping the
				// outgoing one.
				leftWindow += (current[end] - current[end - windowSize]);
				rightWindow += (current[end + windowSize] - current[end]);
				// The segment ends at the turning point, where the sum on the trailing side
				// catches up with the sum on the leading side.
				if(direction > 0)
				{
					if(leftWindow >= rightWindow)
						completed = true;
				}
				else if(leftWindow <= rightWindow)
					completed = true;
				if(completed)
				{
					if(isSavable())
					{
						// A flat start takes its direction from the endpoint difference.
						if(direction == 0)
							direction = (current[end] - current[start]);
						complete.add(this);
						// The next segment begins just past this one.
						return new Segment(end + 1, current, window);
					}
					else
					{
						// A run shorter than minRun is discarded and restarted here with the
						// current direction.
						start = end + 1;
						direction = (rightWindow - leftWindow);
						completed = done();
					}
				}
				end++;
			}
			return this;
		}
		
		boolean done()
		{
			// Stops windowSize+1 samples from the end so that current[end + windowSize] stays in
			// bounds.
			return end >= current.length - windowSize - 1;
		}
		
		boolean isIncreasing()
		{
			return direction > 0;
		}
		
		@Override
		public String toString()
		{
			return "[start=" + start + "](" + current[start] + ") [end=" + end + "](" + current[end] + ")";
		}
	}
}
