/*
 * Sorts an int array ascending in place by selection sort; null or empty arrays are left alone.
 */
package zennevio.mobile.util;

/**
 * This is a utility helping to sort an array.
 *
 */
public class Arrays {
	public static final void sort(int[] heightListToSort) { 
		if (heightListToSort == null || heightListToSort.length == 0)			
			return;
		int indexZeroToInt = 0;
		// Each pass finds the index of the smallest value in the rest of the array.
		for (int i = 0; i < heightListToSort.length - 1; i++) {
			indexZeroToInt = i;
			for (int j = i + 1; j < heightListToSort.length; j++) {
				if (heightListToSort[j] < heightListToSort[indexZeroToInt]) {
					indexZeroToInt = j;
				}
			}
			// Without this check the add/subtract swap would zero the element, since it would
			// subtract an index from itself.
			if (indexZeroToInt != i) {
				// Example: [i]=5, [m]=2 gives [m]=7, then [i]=2, then [m]=5. Integer overflow
				// wraps, and the swap still comes out right.
				heightListToSort[indexZeroToInt] += heightListToSort[i];
				heightListToSort[i] = heightListToSort[indexZeroToInt] - heightListToSort[i];
				heightListToSort[indexZeroToInt] -= heightListToSort[i];
			}
		}
		
	}

}
