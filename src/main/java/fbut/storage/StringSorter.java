package fbut.storage;

import fbut.d.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sorted insertion and quicksort for strings, by case-sensitive or case-insensitive order.
 */
public class StringSorter {

	/**
		insert str into the sorted vector at the correct position ignoring case. Binary search
		narrows the bounds until they are equal or differ by one, then the exact position is chosen.
		Nothing is inserted if the string is already present.
	**/
	public static void insertIgnoreCase(String str, Vector vec) {
		int lowBound = 0;
		// On an empty vector highBound is -1, nothing is searched, and currentIdx stays -1 until
		// it is clamped to 0 below.
		int highBound = (vec.size() - 1);
		int currentIdx = -1;
		String currentString = null;
		int cmp = 0;
		if (highBound < lowBound) {
			; // empty vector
		} else {
			// While the bounds differ by more than one, the midpoint lies strictly between them,
			// so each step narrows the range. The difference never drops below 1 inside the loop.
			while ((highBound - lowBound) > 1) {
				currentIdx = ((highBound - lowBound) / 2) + lowBound;
				currentString = (String) vec.elementAt(currentIdx);
				cmp = StringUtils.compareIgnoreCase(currentString, str);
				if (cmp == 0) {
					return;
				}
				if (cmp < 0) {
					lowBound = currentIdx;
				} else {
					if (cmp > 0) {
						highBound = currentIdx;
					}
				}
			}
			// now bounds are equal to each other or differ by one
			switch (highBound - lowBound) {
				// This is reached only for a one-element vector, because the loop never shrinks a
				// wider range to zero.
				case 0: // last check
					currentString = (String) vec.elementAt(highBound);
					if (currentString.equalsIgnoreCase(str)) {
						return; //// found
					}
					if (StringUtils.compareIgnoreCase(currentString, str) < 0)// i.e currentString < str
					{
						currentIdx = highBound + 1;
					} else {
						currentIdx = highBound;
					}
					break;
				// Only these two neighbours remain. str can land before lowBound only if lowBound
				// never moved from 0, and after highBound only if highBound never moved from the
				// end.
				case 1: // we found the correct place to insert. Two comparisons away so finish with lower bound
					currentString = (String) vec.elementAt(lowBound);
					String secondString = (String) vec.elementAt(highBound);
					if (currentString.equalsIgnoreCase(str)) {
						return; //// found
					}
					if (secondString.equalsIgnoreCase(str)) {
						return; //// found
					}
					if (StringUtils.compareIgnoreCase(str, currentString) < 0) // if str < lowBound
					{
						currentIdx = lowBound;
					} else {
						if (StringUtils.compareIgnoreCase(str, secondString) < 0) // if str < highBound
						{
							currentIdx = highBound;
						} else {
							currentIdx = highBound + 1;
						}
					}
					break;
				default: ///whats going on
					// This is unreachable, since the loop exits with a difference of 0 or 1.
					throw new RuntimeException("implementation bug.");
			}
		}
		// Only the empty-vector case gets here with -1.
		if (currentIdx < 0) {
			currentIdx = 0;
		}
		vec.insertElementAt(str, currentIdx);
	}

	/**
		insert str into the sorted vector at the correct position. Binary search narrows the bounds
		until they are equal or differ by one, then the exact position is chosen.
		Nothing is inserted if the string is already present.
		See also {@link #insertIgnoreCase(String, Vector) }.
		@see java.lang.String#compareTo
	**/
	public static void insertSorted(String str, Vector vec) {
		int lowBound = 0;
		int highBound = (vec.size() - 1);
		int currentIdx = -1;
		String currentString = null;
		int cmp = 0;
		if (highBound < lowBound) {
			; // empty vector
		} else {
			while ((highBound - lowBound) > 1) {
				currentIdx = ((highBound - lowBound) / 2) + lowBound;
				currentString = (String) vec.elementAt(currentIdx);
				cmp = currentString.compareTo(str);
				if (cmp == 0) {
					return;
				}
				if (cmp < 0) {
					lowBound = currentIdx;
				} else {
					if (cmp > 0) {
						highBound = currentIdx;
					}
				}
			}
			// now bounds are equal to each other or differ by one
			switch (highBound - lowBound) {
				case 0: // last check
					currentString = (String) vec.elementAt(highBound);
					if (currentString.equals(str)) {
						return; //// found
					}
					if (currentString.compareTo(str) < 0)// i.e currentString < str
					{
						currentIdx = highBound + 1;
					} else {
						currentIdx = highBound;
					}
					break;
				case 1: // we found the correct place to insert. Two comparisons away so finish with lower bound
					currentString = (String) vec.elementAt(lowBound);
					String secondString = (String) vec.elementAt(highBound);
					if (currentString.equals(str)) {
						return; //// found
					}
					if (secondString.equals(str)) {
						return; //// found
					}
					if (str.compareTo(currentString) < 0) // if str < lowBound
					{
						currentIdx = lowBound;
					} else {
						if (str.compareTo(secondString) < 0) // if str < highBound
						{
							currentIdx = highBound;
						} else {
							currentIdx = highBound + 1;
						}
					}
					break;
				default: ///whats going on
					throw new RuntimeException("implementation bug.");
			}
		}
		if (currentIdx < 0) {
			currentIdx = 0;
		}
		vec.insertElementAt(str, currentIdx);
	}

	/**
	 * Sorts arr[left..right] in place, with both ends inclusive. A right below left, as for an
	 * empty array, does nothing. Null elements throw.
	 */
	static void quickSort(String arr[], int left, int right) {
		int i = left;
		int j = right;
		String tmp = null;
		String pivot = null;
		if (right > left) {
			pivot = arr[(left + right) / 2];
			while (i <= j) {
				// The bounds checks stop the scans at the range ends. The pivot itself also halts
				// them.
				while (i < right && arr[i].compareTo(pivot) < 0) {
					++i;
				}
				while (j > left && arr[j].compareTo(pivot) > 0) {
					--j;
				}
				// Elements equal to the pivot are swapped too. This keeps the two halves balanced
				// when many duplicates occur.
				if (i <= j) {
					tmp = arr[i];
					arr[i] = arr[j];
					arr[j] = tmp;
					i++;
					j--;
				}
			}
			if (left < j) // recursively sort each partial arr
				quickSort(arr, left, j);
			if (i < right)
				quickSort(arr, i, right);
		}
	}

	static void quickSortIgnoreCase(String arr[], int left, int right) {
		int i = left;
		int j = right;
		String tmp = null;
		String pivot = null;
		if (right > left) {
			pivot = arr[(left + right) / 2];
			while (i <= j) {
				while (i < right && StringUtils.compareIgnoreCase(arr[i], pivot) < 0) {
					++i;
				}
				while (j > left && StringUtils.compareIgnoreCase(arr[j], pivot) > 0) {
					--j;
				}
				if (i <= j) {
					tmp = arr[i];
					arr[i] = arr[j];
					arr[j] = tmp;
					i++;
					j--;
				}
			}
			if (left < j) // recursively sort each partial arr
				quickSortIgnoreCase(arr, left, j);
			if (i < right)
				quickSortIgnoreCase(arr, i, right);
		}
	}

	public static Vector keysSorted(Hashtable ht) {
		return toSortedVector(ht.keys());
	}

	/**
	 * Every element must be a String. Duplicates appear once, because insertSorted skips strings
	 * already present.
	 */
	public static Vector toSortedVector(Enumeration enumeration) {
		Vector vec = new Vector();
		while (enumeration.hasMoreElements()) {
			String next = (String) enumeration.nextElement();
			StringSorter.insertSorted(next, vec);
		}
		return vec;
	}

	/**
		sorts a copy of the array, or the array itself if inPlace is true.
	**/
	public static String[] sortedCopy(String strArr[], boolean inPlace) {
		// The copy is of the array only. The same String objects are shared with the input.
		String rtArr[] = strArr;
		if (!inPlace) {
			rtArr = new String[strArr.length];
			System.arraycopy(strArr, 0, rtArr, 0, strArr.length);
		}
		quickSort(rtArr, 0, rtArr.length - 1);
		return rtArr;
	}

	/**
		sorts a copy of the array ignoring case, or the array itself if inPlace is true.
	**/
	public static String[] sortedCopyIgnoreCase(String strArr[], boolean inPlace) {
		String rtArr[] = strArr;
		if (!inPlace) {
			rtArr = new String[strArr.length];
			System.arraycopy(strArr, 0, rtArr, 0, strArr.length);
		}
		quickSortIgnoreCase(rtArr, 0, rtArr.length - 1);
		return rtArr;
	}

}
