/*
 * Read-only, random-access list base. Subclasses supply get, size and their backing array, and
 * this class builds equality, hashing, searching, iteration and sub-lists on top of get. The
 * index-based mutators here throw UnsupportedOperationException. Factories return the shared
 * RegularImmutableList.EMPTY for zero length and otherwise a RegularImmutableList over the array;
 * copyOfValid clones and checks that array first.
 */
package galvelia;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {
	/**
	 * Shared iterator handed out for every empty list, so empty lists allocate no iterator.
	 */
	private static final ListIterator2 EMPTY_ITERATOR = new ListItr(RegularImmutableList.EMPTY, 0);

	ImmutableList() {
	}

	static ImmutableList copyOf(Object[] element) {
		return construct(element, element.length);
	}

	/**
	 * length may be smaller than element.length, and positions past length are not part of the
	 * resulting list.
	 */
	static ImmutableList construct(Object[] element, int length) {
		if (length == 0) {
			return RegularImmutableList.EMPTY;
		}
		return new RegularImmutableList(element, length);
	}

	public static ImmutableList copyOfValid(Object[] element) {
		if (element.length == 0) {
			return RegularImmutableList.EMPTY;
		}
		// Cloning keeps later writes to the caller's array from reaching the list.
		Object[] copy = (Object[]) element.clone();
		int length = copy.length;
		for (int index = 0; index < length; index++) {
			// Each element is passed to ElementChecker.checkElement with its index before any list
			// is built.
			ElementChecker.checkElement(copy[index], index);
		}
		return construct(copy, length);
	}

	@Override
	@Deprecated
	public final void add(int index, Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final boolean addAll(int index, Collection collection) {
		throw new UnsupportedOperationException();
	}

	@Override
	int copyIntoArray(Object[] dstElement, int offset) {
		// Writes starting at offset and returns the position after the last element.
		int size = size();
		for (int index = 0; index < size; index++) {
			dstElement[offset + index] = get(index);
		}
		return offset + size;
	}

	@Override
	public final boolean contains(Object object) {
		return indexOf(object) >= 0;
	}

	@Override
	public final boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof List)) {
			return false;
		}
		List list = (List) object;
		int size = size();
		if (size != list.size()) {
			return false;
		}
		// RandomAccess lists are compared by index. Other lists fall back to paired iterators, and
		// the final check requires both iterators to finish together.
		if (list instanceof RandomAccess) {
			for (int index = 0; index < size; index++) {
				if (!EqualityHelper.equal(get(index), list.get(index))) {
					return false;
				}
			}
			return true;
		}
		Iterator iterator = iterator();
		Iterator it = list.iterator();
		while (iterator.hasNext()) {
			if (!it.hasNext() || !EqualityHelper.equal(iterator.next(), it.next())) {
				return false;
			}
		}
		return !it.hasNext();
	}

	@Override
	public final int hashCode() {
		int size = size();
		int hash = 1;
		for (int index = 0; index < size; index++) {
			// Follows the List hash rule of 31 * h + element hash. For [a, b] the result is 31 *
			// (31 + a.hashCode()) + b.hashCode().
			hash = ((hash * 31) + get(index).hashCode()) ^ 0;
		}
		return hash;
	}

	@Override
	public final int indexOf(Object object) {
		// A null argument returns -1 without scanning the list.
		if (object == null) {
			return -1;
		}
		int size = size();
		for (int index = 0; index < size; index++) {
			if (object.equals(get(index))) {
				return index;
			}
		}
		return -1;
	}

	@Override
	public final Iterator iterator() {
		return listIterator(0);
	}

	@Override
	public final int lastIndexOf(Object object) {
		if (object == null) {
			return -1;
		}
		for (int size = size() - 1; size >= 0; size--) {
			if (object.equals(get(size))) {
				return size;
			}
		}
		return -1;
	}

	@Override
	public final ListIterator listIterator() {
		return listIterator(0);
	}

	@Override
	public ImmutableList subList(int fromIndex, int toIndex) {
		IndexChecker.checkRange(fromIndex, toIndex, size());
		int length = toIndex - fromIndex;
		// The full range returns this list and an empty range the shared EMPTY. Any other range
		// returns a view sharing this list's storage: on a 5-element list, subList(1, 4) gives an
		// ImmutableSubList with offset 1 and length 3.
		return length == size() ? this : length == 0 ? RegularImmutableList.EMPTY : new ImmutableSubList(this, fromIndex, length);
	}

	@Override
	@Deprecated
	public final Object remove(int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public final Object set(int index, Object object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final ListIterator2 listIterator(int index) {
		// The position is checked against size() before an iterator is made. An empty list always
		// gets EMPTY_ITERATOR.
		IndexChecker.checkPositionIndex(index, size(), "index");
		return isEmpty() ? EMPTY_ITERATOR : new ListItr(this, index);
	}
}
