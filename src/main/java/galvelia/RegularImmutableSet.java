/*
 * Hash set built by ImmutableSet.construct. elements holds the unique values in insertion order
 * for iteration and copying, and table holds them at their probed slots for lookups. hashCodeSum
 * is the precomputed Set hash.
 */
package galvelia;

import java.util.Iterator;

final class RegularImmutableSet extends ImmutableSet {
	private static final Object[] EMPTY_ARRAY = new Object[0];
	static final RegularImmutableSet EMPTY = new RegularImmutableSet(EMPTY_ARRAY, 0, EMPTY_ARRAY, 0, 0);
	final transient Object[] elements;
	private final transient int hashCodeSum;
	final transient Object[] table;
	/**
	 * Equals tableSize - 1 for a power-of-two table, so spread & mask always yields a slot in
	 * range.
	 */
	private final transient int mask;
	private final transient int size;

	RegularImmutableSet(Object[] elements, int hashCodeSum, Object[] table, int mask, int size) {
		this.elements = elements;
		this.hashCodeSum = hashCodeSum;
		this.table = table;
		this.mask = mask;
		this.size = size;
	}

	@Override
	final int copyIntoArray(Object[] dst, int offset) {
		System.arraycopy(this.elements, 0, dst, offset, this.size);
		return offset + this.size;
	}

	// Linear probing from the spread hash until a match or an empty slot.
	@Override
	public final boolean contains(Object obj) {
		Object[] table = this.table;
		// The length test keeps EMPTY, whose table has no slots, from being indexed with mask 0.
		if (obj == null || table.length == 0) {
			return false;
		}
		int spread = HashSpreader.spread(obj.hashCode());
		// Probing stops at the first empty slot. A table sized by chooseTableSize is at most 0.7
		// full, so such a slot exists.
		while (true) {
			int slot = spread & this.mask;
			Object candidate = table[slot];
			if (candidate == null) {
				return false;
			}
			if (candidate.equals(obj)) {
				return true;
			}
			spread = slot + 1;
		}
	}

	@Override
	public final Iterator iterator() {
		// Iteration goes through the cached list view, so elements come back in insertion order
		// rather than table order.
		return asList().listIterator(0);
	}

	@Override
	public final UnmodifiableIterator iteratorOf() {
		return asList().listIterator(0);
	}

	@Override
	final ImmutableList createAsList() {
		return ImmutableList.construct(this.elements, this.size);
	}

	@Override
	final int internalSize() {
		return this.size;
	}

	@Override
	final int internalOffset() {
		return 0;
	}

	@Override
	public final int hashCode() {
		// This is the sum of element hash codes gathered during construction, the same value
		// ImmutableSet.hashCode would compute by iterating.
		return this.hashCodeSum;
	}

	@Override
	final Object[] internalArray() {
		return this.elements;
	}

	@Override
	public final int size() {
		return this.size;
	}

	@Override
	final boolean isHashCodeFast() {
		return true;
	}
}
