/*
 * View over a range of another ImmutableList. Indexes are shifted by offset into the parent, and
 * no elements are copied.
 */
package galvelia;

final class ImmutableSubList extends ImmutableList {
	final transient int offset;
	final transient int size;
	final ImmutableList list;

	ImmutableSubList(ImmutableList list, int offset, int size) {
		super();
		this.list = list;
		this.offset = offset;
		this.size = size;
	}

	@Override
	public final Object get(int index) {
		IndexChecker.checkElementIndex(index, size, "index");
		// The index is checked against this view's size before shifting, so it cannot reach parent
		// elements beyond the view.
		return list.get(index + offset);
	}

	@Override
	public final ImmutableList subList(int fromIndex, int toIndex) {
		IndexChecker.checkRange(fromIndex, toIndex, size);
		ImmutableList list = this.list;
		int offset = this.offset;
		// Nested sub-lists are resolved against the parent. A view with offset 2 asked for
		// subList(1, 3) returns list.subList(3, 5).
		return list.subList(fromIndex + offset, toIndex + offset);
	}

	@Override
	final int internalSize() {
		// End position in the shared backing array. A parent internalOffset of 0 with offset 2 and
		// size 6 gives 8.
		return list.internalOffset() + offset + size;
	}

	@Override
	final int internalOffset() {
		return list.internalOffset() + offset;
	}

	@Override
	final Object[] internalArray() {
		return list.internalArray();
	}

	@Override
	public final int size() {
		return size;
	}
}
