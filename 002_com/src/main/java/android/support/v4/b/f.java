package android.support.v4.b;

import java.util.Map;

public class f<K, V> {

	int[] hashes = ContainerHelpers.EMPTY_INTS;

	Object[] array = ContainerHelpers.EMPTY_OBJECTS;

	int size = 0;
	
	
	/*
	 * 根据指定的key,查找现有的索引
	 */
	int indexOf(Object key, int hash) {
		final int N = size;

		if (N == 0) {
			return -1;
		}

		int index = ContainerHelpers.binarySearch(hashes ,N, hash );

		// If the hash code wasn't found, then we have no entry for this key.
		if (index < 0) {
			return index;
		}

		// If the key's already at position index then we're done.
		if (key.equals(array[index << 1])) {
			return index;
		}

		// Look for an available slot with the same hash code. We know we've already tried
		// the one we're sitting on (index).
		//从现有 index 加1进行计算
		int end;
		for (end = index + 1; end < N && hashes[end] == hash; end++) {
			
			if (key.equals(array[end << 1])) {
				return end;
			}
		}

		// Search for an available slot with the specified key starting at index - 1. We already
		// know that that slot doesn't contain our key, since it hashes elsewhere but the current
		// slot does, so ignore it.
		for (int i = index - 1; i >= 0 && hashes[i] == hash; i--) {
			if (key.equals(array[i << 1])) {
				return i;
			}
		}

		// Key not found -- return negative value indicating where a
		// new entry for this key should go.  We use the end of the
		// hash chain to reduce the number of array entries that will
		// need to be copied when inserting.
		return ~end;
	}
	
	
	private void allocArrays(int size) {
		if (size == (4*2)) {
			synchronized (ArrayMap.class) {
				if (cache != null) {
					final Object[] array = cache;
					this.array = array;
					cache = (Object[]) array[0];
					hashes = (int[]) array[1];
					array[0] = array[1] = null;
					cacheSize--;
					return;
				}
			} 
		} else if (size == (4)) {
			synchronized (ArrayMap.class) {
				if (baseCache != null) {
					final Object[] array = baseCache;
					this.array = array;
					baseCache = (Object[]) array[0];
					hashes = (int[]) array[1];
					array[0] = array[1] = null;
					baseCacheSize--;
					return;
				}
			}
		}

		hashes = new int[size];
		array = new Object[size<<1];
	}
	
	
	private static void recycleArrays(int[] hashes, Object[] array, int size) {
		if (hashes.length == (4)) {
			synchronized (ArrayMap.class) {
				if (baseCacheSize < 10) {
					array[0] = baseCache;
					array[1] = hashes;
					for (int i=(size<<1)-1; i>=2; i--) {
						array[i] = null;
					}
					baseCache = array;
					baseCacheSize++;
				}
			}
		} else if (hashes.length == (4*2)) {
			synchronized (ArrayMap.class) {
				if (cacheSize < 10) {
					array[0] = cache;
					array[1] = hashes;
					for (int i=(size<<1)-1; i>=2; i--) {
						array[i] = null;
					}
					cache = array;
					cacheSize++;
				}
			}
		}
	}

	public f() {
	}

	
	
	
	int indexOfNull() {
		final int N = size;
		if (N == 0) {
			return -1;
		}

		int index = ContainerHelpers.binarySearch(hashes, N, 0);

		// If the hash code wasn't found, then we have no entry for this key.
		if (index < 0) {
			return index;
		}

		// If the key's already at position index then we're done.
		if (array[index<<1] == null) {
			return index;
		}

		// Look for an available slot with the same hash code. We know we've already tried
		// the one we're sitting on (index).
		int end;
		for (end = index + 1; end < N && hashes[end] == 0; end++) {
			if (array[end << 1] == null) return end;
		}

		// Search for an available slot with the specified key starting at index - 1. We already
		// know that that slot doesn't contain our key, since it hashes elsewhere but the current
		// slot does, so ignore it.
		for (int i = index - 1; i >= 0 && hashes[i] == 0; i--) {
			if (array[i<<1] == null) return i;
		}

		// Key not found -- return negative value indicating where a
		// new entry for this key should go.  We use the end of the
		// hash chain to reduce the number of array entries that will
		// need to be copied when inserting.
		return ~end;
	}

	
	static Object[] baseCache;
	static int baseCacheSize;
	static Object[] cache;
	static int cacheSize;

	public void clear() {
		if (size != 0) {
			recycleArrays(hashes, array, size);
			hashes = ContainerHelpers.EMPTY_INTS;
			array = ContainerHelpers.EMPTY_OBJECTS;
			size = 0;
		}
	}

	public void ensureCapacity(int minimumCapacity) {
		if (hashes.length < minimumCapacity) {
			final int[] ohashes = hashes;
			final Object[] oarray = array;
			allocArrays(minimumCapacity);
			if (size > 0) {
				System.arraycopy(ohashes, 0, hashes, 0, size);
				System.arraycopy(oarray, 0, array, 0, size<<1);
			}
			recycleArrays(ohashes, oarray, size);
		}
	}

	public boolean containsKey(Object key) {
		if(key==null) {
			return indexOfNull() <0 ? false : true;
			
		}else {
			return indexOf(key , key.hashCode())<0 ? false : true;			
		}
	}

	
	int indexOfValue(Object value) {
		final int N = size*2;

		final Object[] array = this.array;
		if (value == null) {
			for (int i=1; i<N; i+=2) {
				if (array[i] == null) {
					return i>>1;
				}
			}
		} else {
			for (int i=1; i<N; i+=2) {
				if (value.equals(array[i])) {
					return i>>1;
				}
			}
		}
		return -1;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}
	
	public V get(Object key) {
		
			int i = key == null ? indexOfNull() : indexOf(key, key.hashCode());
			return i >= 0 ? (V) array[(i << 1) + 1] : null;
		
	}

	public K keyAt(int distance) {
		return (K) array[distance << 1];
	}

	public V valueAt(int distance) {
		return (V) array[(distance << 1) + 1];
	}

	public V setValueAt(int index, V value) {
		index = (index << 1) + 1;
		final Object old = array[index];
		array[index] = value;
		return (V) old;
	}

	public boolean isEmpty() {
		return size <= 0;
	}

	public V put(K key, V value) {
		int index;
		int hash;
		if (key == null) {
			hash = 0;
			index = indexOfNull();
		} else {
			hash = key.hashCode();
			index = indexOf(key, hash);
		}
		if (index >= 0) {
			index = (index<<1) + 1;
			final V old = (V) array[index];
			array[index] = value;
			return old;
		}

		index = ~index;
		if (size >= hashes.length) {
			final int n = size >= (4*2)
					? (size + (size>>1)) : (size >= (4) ? (4*2) : 4);

			final int[] ohashes = hashes;
			final Object[] oarray = array;

			allocArrays(n);

			if (hashes.length > 0) {
				System.arraycopy(ohashes, 0, hashes, 0, ohashes.length);
				System.arraycopy(oarray, 0, array, 0, oarray.length);
			}

			recycleArrays(ohashes, oarray, size);
		}

		if (index < size) {
			// shift the following entries up by one to make room at index
			System.arraycopy(hashes, index, hashes, index + 1, size - index);
			System.arraycopy(array, index<<1, array, (index+1)<<1, (size-index)<<1);
		}

		hashes[index] = hash;
		array[index<<1] = key;
		array[(index<<1)+1] = value;
		size++;
		return null;
	}


	public V remove(Object key) {
			
			int i = key == null ? indexOfNull() : indexOf(key, key.hashCode());
			return i >= 0 ? removeAt(i) : null;
	}
	

	public V removeAt(int index) {
		final Object old = array[(index << 1) + 1];
		if (size <= 1) {
			// Now empty.
			recycleArrays(hashes, array, size);
			hashes = ContainerHelpers.EMPTY_INTS;
			array = ContainerHelpers.EMPTY_OBJECTS;
			size = 0;
		} else {
			if (hashes.length > 8 && size < hashes.length/3) {
				// Shrunk enough to reduce size of arrays.  We don't allow it to 
				// shrink smaller than (8).
				final int n = size > (8) ? (size + (size>>1)) : (8);

				final int[] ohashes = hashes;
				final Object[] oarray = array;
				allocArrays(n);

				size--;
				if (index > 0) {
					System.arraycopy(ohashes, 0, hashes, 0, index);
					System.arraycopy(oarray, 0, array, 0, index<<1);
				}
				if (index < size) {
					System.arraycopy(ohashes, index + 1, hashes, index, size - index);
					System.arraycopy(oarray, (index+1)<<1, array, index<<1, (size-index)<<1);
				}
			} else {
				size--;
				if (index < size) {
					System.arraycopy(hashes, index + 1, hashes, index, size - index);
					System.arraycopy(array, (index+1)<<1, array, index<<1, (size-index)<<1);
				}
				array[size<<1] = null;
				array[(size<<1)+1] = null;
			}
		}
		return (V) old;
	}

	public int size() {
		return size;
	}
	
	@Override
	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}else if (object instanceof Map) {
			Map otherMap = (Map)object;

			if (size() != otherMap.size()) {
				return false;
			}

			try {
				for (int i = 0; i < size; i++) {
					K key = this.keyAt(i);
					V mine = this.valueAt(i);
					Object theirs = otherMap.get(key);
					if (mine == null) {
						if (theirs != null || !otherMap.containsKey(key)) {
							return false;
						}
					} else if (!mine.equals(theirs)) {
						return false;
					}
				}
			} catch (NullPointerException ignored) {
				return false;
			} catch (ClassCastException ignored) {
				return false;
			}
		} else return false;

		return true;
	}
	/*
	 * @return   A hash code value for this object.
     */
	@Override
	public int hashCode() {
		int result = 0;

		int[] hashes = this.hashes;
		Object[] values = array;

		for (int i = 0, j = 1, point = size; i < point; i++, j += 2) {
			Object value = values[j];
			result += hashes[i] ^ (value == null ? 0 : value.hashCode());
		}
		return result;
	}
	
	
	/**
     * Returns a string containing a concise, human-readable description of this object.
     *
     * @return a printable representation of this object.
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            K key = (K) this.keyAt(i);
            if (key != this) {
                buffer.append(key);
            } else {
                buffer.append("(this Map)");
            }
            buffer.append('=');
            V value = this.valueAt(i);
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
