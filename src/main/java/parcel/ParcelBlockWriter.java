/*
 * Writes and finds length-prefixed, keyed blocks inside a Parcel. startBlock writes a header of a
 * placeholder length and the key, and records where the header sits. finishBlock later overwrites
 * that placeholder with the block's real length. seekKey walks the headers from the current
 * position, jumping by each length until it meets the key or passes the end. fork makes a writer
 * that shares the parcel and the method maps, starts at the parcel's current position and adds two
 * spaces to the prefix.
 */
package parcel;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class ParcelBlockWriter extends ParcelWriter {

    public final Parcel parcel;
    /**
     * Exclusive end of the byte range that seekKey may walk.
     */
    public final int dataEnd;

    public final int dataStart;

    /**
     * Maps each started key to the offset of its header; a repeated key overwrites the earlier
     * offset.
     */
    public final SparseIntArray pageOffsets = new SparseIntArray();
    public final String prefix;
    public int currentKey;

    public int openKey = -1;

    /**
     * Offset of the next header seekKey will read; it starts at dataStart.
     */
    public int position;

    public ParcelBlockWriter(Parcel parcel) {
        // Covers the parcel from its current data position to its data size, with an empty prefix
        // and fresh method maps.
        this(parcel, parcel.dataPosition(), parcel.dataSize(),
                "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public ParcelBlockWriter(Parcel parcel, int dataStart, int dataEnd, String prefix,
        ArrayMap<String, Method> writeMethods, ArrayMap<String, Method> readMethods, ArrayMap<String, Class> tClasses) {
        super(writeMethods, readMethods, tClasses);
        this.currentKey = -1;
        this.position = 0;
        this.parcel = parcel;
        this.dataStart = dataStart;
        this.dataEnd = dataEnd;
        this.position = dataStart;
        this.prefix = prefix;
    }

    // Writes the length of the open block into its header.
    @Override
    public void finishBlock() {
        if (this.openKey >= 0) {
            int blockPos = this.pageOffsets.get(this.openKey);
            int pos = this.parcel.dataPosition();
            this.parcel.setDataPosition(blockPos);
            // The length counts from the header start, so it includes the two header ints.
            // Example: a header at 100 with writing now at 140 stores 40.
            this.parcel.writeInt(pos - blockPos);
            // Restores the write position so later writes go on after the block.
            this.parcel.setDataPosition(pos);
        }
    }

    @Override
    public ParcelWriter fork() {
        Parcel parcel = this.parcel;
        int i = this.position;
        // Before any header is read (position still dataStart), the child ends where this writer
        // ends; otherwise it ends at position.
        return new ParcelBlockWriter(parcel, parcel.dataPosition(), i == this.dataStart ? this.dataEnd : i, this.prefix + "  ", this.writeMethods, this.readMethods, this.tClasses);
    }

    @Override
    public boolean seekKey(int searchKey) {
        while (true) {
            if (this.position >= this.dataEnd) {
                return this.currentKey == searchKey;
            }
            if (this.currentKey == searchKey) {
                return true;
            }
            // Keys are compared as decimal strings, so 10 sorts before 9; the search stops once
            // the current key sorts after the one sought.
            if (String.valueOf(this.currentKey).compareTo(String.valueOf(searchKey)) > 0) {
                return false;
            }
            this.parcel.setDataPosition(this.position);
            int length = this.parcel.readInt();
            this.currentKey = this.parcel.readInt();
            // Skips to the next header; since the length includes the header, position lands
            // exactly on the next block's start.
            this.position += length;
        }
    }

    // Starts a block with a placeholder length followed by its key.
    @Override
    public void startBlock(int key) {
        // Closes the previously open block first, so its length is written before a new header
        // follows it.
        finishBlock();
        this.openKey = key;
        this.pageOffsets.put(key, this.parcel.dataPosition());
        this.parcel.writeInt(0);
        this.parcel.writeInt(key);
    }

}
