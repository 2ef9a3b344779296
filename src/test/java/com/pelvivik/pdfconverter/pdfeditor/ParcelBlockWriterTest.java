/*
 * Checks that ParcelBlockWriter lets keyed blocks be found again, used first as a writer and then,
 * over the same Parcel, as a reader. Each startBlock begins a block after the previous one, and
 * finishBlock closes the last. seekKey then places the parcel at a block's payload, or returns
 * false when no block has that key.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parcel.ParcelBlockWriter;

@RunWith(RobolectricTestRunner.class)
public class ParcelBlockWriterTest {
    @Test
    public void blocksAreFoundAgainByKey() {
        Parcel parcel = Parcel.obtain();
        ParcelBlockWriter writer = new ParcelBlockWriter(parcel);
        writer.startBlock(1);
        parcel.writeString("one");
        writer.startBlock(2);
        parcel.writeString("two");
        parcel.writeInt(22);
        writer.startBlock(5);
        parcel.writeString("five");
        writer.finishBlock();

        // Rewinds to position 0 so a fresh instance reads from the first block. A miss on 3 does
        // not stop a later seek for 5 from succeeding, and 7, past the last block, fails.
        parcel.setDataPosition(0);
        ParcelBlockWriter reader = new ParcelBlockWriter(parcel);
        assertTrue(reader.seekKey(2));
        assertEquals("two", parcel.readString());
        assertEquals(22, parcel.readInt());
        assertFalse(reader.seekKey(3));
        assertTrue(reader.seekKey(5));
        assertEquals("five", parcel.readString());
        assertFalse(reader.seekKey(7));
        parcel.recycle();
    }
}
