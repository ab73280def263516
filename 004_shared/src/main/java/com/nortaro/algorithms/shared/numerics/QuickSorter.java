package com.nortaro.algorithms.shared.numerics;

public class QuickSorter {
	
	private Sortable mSortTarget;
	
	public QuickSorter(Sortable sortTarget) {
		mSortTarget = sortTarget;
	}

	/**
	 * The callback defines the order. needSwap(a, b) is true when the value at a belongs before
	 * the pivot at b, and swap exchanges two positions in the caller's data.
	 */
	public interface Sortable {
		void swap(int val0_ix, int val1_ix);
		boolean needSwap(int val0_ix, int val1_ix);
	}
	
	/**
	 * Sorts the inclusive range startval_ix..endval_ix in place. The middle element is the pivot
	 * and is parked at startval_ix while the rest is partitioned.
	 */
	public void sort(int startval_ix, int endval_ix) {
		int lowToHigh_ix = startval_ix; // watch item separating vals that need
										// swap
		int val_ix; // for comparing vals to the watch item
		mSortTarget.swap(startval_ix, (startval_ix + endval_ix) / 2); // move
																// sort item to
																// beginning
		for (val_ix = startval_ix + 1; val_ix <= endval_ix; ++val_ix)
			// for rest of sort range
			if (mSortTarget.needSwap(val_ix,
																		// compare
					startval_ix)) { // against sort item
				++lowToHigh_ix; // and if less than sort item
				mSortTarget.swap(val_ix, lowToHigh_ix); // than swap
			}
		// After this swap the pivot sits at lowToHigh_ix, with every value that needed a swap to
		// its left. Ranges of one element are not recursed into.
		mSortTarget.swap(startval_ix, lowToHigh_ix); // move sort item back to
												// separate lo vals from hi
		if (startval_ix + 1 < lowToHigh_ix)
			sort(startval_ix, lowToHigh_ix - 1); // do sort for lo vals
		if (lowToHigh_ix + 1 < endval_ix)
			sort(lowToHigh_ix + 1, endval_ix); // do sort for hi vals
	}

	/**
	 * Static twin of sort with the same steps, for callers without an instance.
	 */
	public static void sort(Sortable s, int startval_ix, int endval_ix) {
		int lowToHigh_ix = startval_ix; // watch item separating vals that need
										// swap
		int val_ix; // for comparing vals to the watch item
		s.swap(startval_ix, (startval_ix + endval_ix) / 2); // move
																// sort item to
																// beginning
		for (val_ix = startval_ix + 1; val_ix <= endval_ix; ++val_ix)
			// for rest of sort range
			if (s.needSwap(val_ix,
																		// compare
					startval_ix)) { // against sort item
				++lowToHigh_ix; // and if less than sort item
				s.swap(val_ix, lowToHigh_ix); // than swap
			}
		s.swap(startval_ix, lowToHigh_ix); // move sort item back to
												// separate lo vals from hi
		if (startval_ix + 1 < lowToHigh_ix)
			sort(s, startval_ix, lowToHigh_ix - 1); // do sort for lo vals
		if (lowToHigh_ix + 1 < endval_ix)
			sort(s, lowToHigh_ix + 1, endval_ix); // do sort for hi vals
	}
	
	public static void main(String[] args) {

	}
}
