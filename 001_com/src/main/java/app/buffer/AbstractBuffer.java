package app.buffer;

/**
 * Base of the buffers: keeps the maximum capacity and does the bounds checks of the typed reads,
 * which then go to the unchecked _get methods of the subclass.
 */
public abstract class AbstractBuffer extends Buffer {

    private final int maxCapacity;

    protected AbstractBuffer(int maxCapacity) {
        if (maxCapacity < 0) {
            throw new IllegalArgumentException("maxCapacity: " + maxCapacity + " (expected: >= 0)");
        }
        this.maxCapacity = maxCapacity;
    }

    @Override
    public int maxCapacity() {
        return maxCapacity;
    }

    @Override
    public byte getByte(int index) {
        checkIndex(index, 1);
        return _getByte(index);
    }

    @Override
    public short getShort(int index) {
        checkIndex(index, 2);
        return _getShort(index);
    }

    @Override
    public int getInt(int index) {
        checkIndex(index, 4);
        return _getInt(index);
    }

    @Override
    public long getLong(int index) {
        checkIndex(index, 8);
        return _getLong(index);
    }

    protected abstract byte _getByte(int index);

    protected abstract short _getShort(int index);

    protected abstract int _getInt(int index);

    protected abstract long _getLong(int index);

    protected final void checkIndex(int index, int fieldLength) {
        if (index < 0 || fieldLength < 0 || index > capacity() - fieldLength) {
            throw new IndexOutOfBoundsException("index: " + index + ", length: " + fieldLength
                    + " (expected: range(0, " + capacity() + "))");
        }
    }
}
