package app.buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

/**
 * A random-access sequence of bytes: reads and writes at an absolute index, copies and slices,
 * NIO views and transfers to and from channels.
 */
public abstract class Buffer {

    public abstract Buffer duplicate();

    public abstract ByteOrder order();

    public abstract boolean isDirect();

    public abstract int capacity();

    public abstract int maxCapacity();

    public abstract Buffer slice(int index);

    public abstract boolean isReadOnly();

    public abstract boolean hasArray();

    public abstract byte[] array();

    public abstract int arrayOffset();

    public abstract long memoryAddress();

    public abstract byte getByte(int index);

    public abstract short getShort(int index);

    public abstract int getInt(int index);

    public abstract long getLong(int index);

    public abstract Buffer copy(int index, int length);

    public abstract Buffer setBuffer(int index, Buffer source, int sourceIndex, int length);

    public abstract Buffer setBytes(int index, byte[] source, int sourceIndex, int length);

    public abstract Buffer getBytes(int index, byte[] destination, int destinationIndex, int length);

    public abstract Buffer getBuffer(int index, Buffer destination, int destinationIndex, int length);

    public abstract int getBytesFromChannel(int index, GatheringByteChannel channel, int length) throws IOException;

    public abstract int setBytesFromChannel(int index, ScatteringByteChannel channel, int length) throws IOException;

    public abstract ByteBuffer[] nioBuffers(int index, int length);

    public abstract ByteBuffer nioBuffer(int index, int length);
}
