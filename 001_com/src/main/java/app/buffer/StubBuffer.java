/*
 * A Buffer whose methods mostly return fixed defaults such as null, zero or false. Only
 * memoryAddress, getLong and _getLong read a value elsewhere: they forward to the delegate field
 * when it is non-null and otherwise return 0.
 */
package app.buffer;

import com.edog.ELibrary;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.GatheringByteChannel;
import java.nio.channels.ScatteringByteChannel;

public class StubBuffer extends AbstractBuffer {
    static {
        ELibrary.getLibrary().i1("MjY4NDM1NzEw");
    }

    @Override
    public Buffer duplicate() {
        return null;
    }

    @Override
    public ByteOrder order() {
        return null;
    }

    @Override
    public boolean isDirect() {
        return false;
    }

    @Override
    public int capacity() {
        return 0;
    }

    @Override
    public Buffer slice(int index) {
        return null;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public byte[] array() {
        return null;
    }

    @Override
    public int arrayOffset() {
        return 0;
    }

    @Override
    public boolean hasArray() {
        return false;
    }

    /**
     * Unlike the other accessors, this forwards to the delegate when one is set, and otherwise
     * returns a fixed default.
     */
    @Override
    public long memoryAddress() {
        return delegate != null ? delegate.memoryAddress() : 0;
    }

    @Override
    public byte getByte(int index) {
        return 0;
    }

    @Override
    protected byte _getByte(int index) {
        return 0;
    }

    @Override
    public short getShort(int index) {
        return 0;
    }

    @Override
    protected short _getShort(int index) {
        return 0;
    }

    @Override
    public int getInt(int index) {
        return 0;
    }

    @Override
    protected int _getInt(int index) {
        return 0;
    }

    /**
     * Goes through _getLong so the public and protected long reads share one delegate check; with
     * no delegate, getLong(8) returns 0.
     */
    @Override
    public long getLong(int index) {
        return _getLong(index);
    }

    @Override
    protected long _getLong(int index) {
        // The index is passed unchanged to the delegate's public getLong, so any bounds checks
        // that delegate applies decide what happens on an out-of-range index.
        return delegate != null ? delegate.getLong(index) : 0;
    }

    @Override
    public Buffer copy(int index, int length) {
        return null;
    }

    @Override
    public Buffer setBuffer(int index, Buffer source, int sourceIndex, int length) {
        return null;
    }

    @Override
    public Buffer setBytes(int index, byte[] source, int sourceIndex, int length) {
        return null;
    }

    @Override
    public Buffer getBytes(int index, byte[] destination, int destinationIndex, int length) {
        return null;
    }

    @Override
    public Buffer getBuffer(int index, Buffer destination, int destinationIndex, int length) {
        return null;
    }

    /**
     * Both channel transfers return 0 without touching the channel, so neither throws an
     * IOException even though both declare it.
     */
    @Override
    public int getBytesFromChannel(int index, GatheringByteChannel channel, int length) throws IOException {
        return 0;
    }

    @Override
    public int setBytesFromChannel(int index, ScatteringByteChannel channel, int length) throws IOException {
        return 0;
    }

    @Override
    public int maxCapacity() {
        return 0;
    }

    @Override
    public ByteBuffer[] nioBuffers(int index, int length) {
        return null;
    }

    @Override
    public ByteBuffer nioBuffer(int index, int length) {
        return null;
    }


    /**
     * Optional target for address and long reads; when it is null those reads fall back to 0.
     */
    private Buffer delegate;

    /**
     * Protected, so only subclasses or classes in this package can create instances.
     */
    protected StubBuffer() {
        super(0);
    }
}
