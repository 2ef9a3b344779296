package parcel;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of the parcel writers: the method caches they share and the block operations each writer
 * gives.
 */
public abstract class ParcelWriter {
    public final ArrayMap<String, Method> writeMethods;
    public final ArrayMap<String, Method> readMethods;
    public final ArrayMap<String, Class> tClasses;

    public ParcelWriter(ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods, ArrayMap<String, Class> tClasses) {
        this.writeMethods = writeMethods;
        this.readMethods = readMethods;
        this.tClasses = tClasses;
    }

    /** Starts a block under key, closing the one before. */
    public abstract void startBlock(int key);

    /** Writes the length of the open block. */
    public abstract void finishBlock();

    /** Moves to the block under key; false when there is none. */
    public abstract boolean seekKey(int key);

    /** A writer that goes on from the current position. */
    public abstract ParcelWriter fork();
}
