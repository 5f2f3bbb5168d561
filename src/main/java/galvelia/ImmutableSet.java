/*
 * Read-only set base that builds small hash sets. construct places each element into a
 * power-of-two open-addressed table with linear probing, drops duplicates, and returns an empty,
 * singleton or table-backed set. Equality compares size and uses containsAll, and can return false
 * early when both sets report a fast hash and the hashes differ. asList builds a list view lazily
 * and caches it.
 */
package galvelia;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public abstract class ImmutableSet extends ImmutableCollection implements Set {
	private transient ImmutableList asListCache;

	ImmutableSet() {
	}

	// Smallest power of two whose 0.7 load factor still holds the given number of elements.
	static int chooseTableSize(int setSize) {
		int tableSize;
		// Example: setSize 5 gives max 5, highestOneBit(4) is 4, doubling gives 8, and 8 * 0.7 =
		// 5.6 is not below 5, so the table gets 8 slots. The floor of 2 keeps max - 1 positive;
		// otherwise highestOneBit(0) would be 0 and doubling would never grow it.
		int max = Math.max(setSize, 2);
		if (max < 751619276) {
			tableSize = Integer.highestOneBit(max - 1);
			do {
				tableSize += tableSize;
			} while (tableSize * 0.7d < max);
		} else {
			// Sizes from 751619276 up get the largest table of 1073741824 slots, and sizes at or
			// above 1073741824 are rejected.
			if (max >= 1073741824) {
				throw new IllegalArgumentException("collection too large");
			}
			tableSize = 1073741824;
		}
		return tableSize;
	}

	public static ImmutableSet of(Object object, Object object2) {
		return construct(2, object, object2);
	}

	// Fills an open-addressed hash table, moving the unique elements to the front of the array.
	private static ImmutableSet construct(int count, Object... objects) {
		// The objects array is rewritten in place, so callers must pass an array they own; of()
		// passes its freshly made varargs array.
		if (count == 0) {
			return RegularImmutableSet.EMPTY;
		}
		if (count == 1) {
			Object object = objects[0];
			// getClass() makes a null single element fail with NullPointerException.
			object.getClass();
			return new SingletonImmutableSet(object);
		}
		int tableSize = chooseTableSize(count);
		Object[] table = new Object[tableSize];
		int mask = tableSize - 1;
		int index = 0;
		int uniqueCount = 0;
		int hashCodeSum = 0;
		while (index < count) {
			Object element = objects[index];
			ElementChecker.checkElement(element, index);
			int hashCode = element.hashCode();
			int spread = HashSpreader.spread(hashCode);
			while (true) {
				int slot = spread & mask;
				Object existing = table[slot];
				if (existing != null) {
					if (existing.equals(element)) {
						break;
					}
					// On a collision the probe moves on one slot, and the mask wraps it around the
					// end of the table.
					spread++;
				} else {
					// Unique elements are packed to the front of objects in first-seen order,
					// which later becomes the iteration order. Example: of("x", "x") stores "x"
					// once, the second probe finds an equal element, so uniqueCount is 1 and a
					// SingletonImmutableSet results.
					objects[uniqueCount] = element;
					table[slot] = element;
					hashCodeSum += hashCode;
					uniqueCount++;
					break;
				}
			}
			index++;
		}
		Arrays.fill(objects, uniqueCount, count, (Object) null);
		if (uniqueCount == 1) {
			Object single = objects[0];
			single.getClass();
			return new SingletonImmutableSet(single);
		}
		// If duplicates shrank the set so far that a table under half the size would do, the set
		// is rebuilt from the packed prefix with a smaller table.
		if (chooseTableSize(uniqueCount) < tableSize / 2) {
			return construct(uniqueCount, objects);
		}
		if (uniqueCount <= 0) {
			objects = Arrays.copyOf(objects, uniqueCount);
		}
		return new RegularImmutableSet(objects, hashCodeSum, table, mask, uniqueCount);
	}

	@Override
	public final boolean equals(Object object) {
		boolean equal;
		if (object == this) {
			return true;
		}
		// Two sets that both report a fast hash can be told apart by differing hashes without
		// probing any elements.
		if ((object instanceof ImmutableSet) && isHashCodeFast() && ((ImmutableSet) object).isHashCodeFast() && hashCode() != object.hashCode()) {
			return false;
		}
		if (object == this) {
			equal = true;
		} else if (!(object instanceof Set)) {
			equal = false;
		} else {
			Set set = (Set) object;
			try {
				equal = size() == set.size() && containsAll(set);
			} catch (NullPointerException | ClassCastException ignored) {
				equal = false;
			}
		}
		return equal;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		for (Object element : this) {
			hash += element != null ? element.hashCode() : 0;
		}
		return hash;
	}

	@Override
	public Iterator iterator() {
		return iteratorOf();
	}

	public final ImmutableList asList() {
		// The cache is filled on first call. Because the field is transient, a deserialized set
		// rebuilds it.
		ImmutableList immutableList = this.asListCache;
		if (immutableList != null) {
			return immutableList;
		}
		ImmutableList createAsList = createAsList();
		this.asListCache = createAsList;
		return createAsList;
	}

	ImmutableList createAsList() {
		return ImmutableList.copyOf(toArray());
	}

	public abstract UnmodifiableIterator iteratorOf();

	boolean isHashCodeFast() {
		return false;
	}
}
