/*
 * List backed directly by an array and a size. The ImmutableList factories produce it for every
 * non-empty list and for the shared EMPTY.
 */
package galvelia;

final class RegularImmutableList extends ImmutableList {
	static final ImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);
	final transient Object[] array;
	/**
	 * size can be less than array.length, and only the first size slots belong to the list.
	 */
	private final transient int size;

	RegularImmutableList(Object[] array, int size) {
		this.array = array;
		this.size = size;
	}

	@Override
	final int copyIntoArray(Object[] dstElement, int offset) {
		// Copies the elements into the destination starting at offset.
		System.arraycopy(this.array, 0, dstElement, offset, this.size);
		return offset + this.size;
	}

	@Override
	public final Object get(int index) {
		IndexChecker.checkElementIndex(index, this.size, "index");
		Object obj = this.array[index];
		// A null stored in the array fails here with NullPointerException rather than being
		// returned.
		obj.getClass();
		return obj;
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
	final Object[] internalArray() {
		return this.array;
	}

	@Override
	public final int size() {
		return this.size;
	}
}
