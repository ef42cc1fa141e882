/*
 * Builds a fixed header in a little-endian buffer with zeros for the sizes and counts, then
 * appends each frame as a "00dc" chunk while keeping its offset, length and key flag in memory.
 * closeAVI appends the idx1 index from that list and seeks back to patch the header fields that
 * were left zero. All public methods are synchronized, so a write and a close never interleave,
 * and openAVI first finalizes any file still open.
 */
package com.fenvoVel.util;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Writes a device's video frames into an AVI file: one Motion-JPEG stream, frames in a "movi" list
 * and an "idx1" index that marks key frames. Sizes and frame counts are filled in on close.
 */
public class AVIContainer {
    /** Frame rate used when the measured rate is not known yet (0). */
    private static final int DEFAULT_FPS = 15;
    /**
     * Bytes written before the first frame; the header ends with the "movi" fourcc at 220 to 223.
     */
    private static final int HEADER_SIZE = 224;
    /** File offset of the "movi" fourcc; index offsets count from here. */
    private static final int MOVI_POS = 220;

    private RandomAccessFile mFile;
    /**
     * One entry per frame: offset from the movi fourcc, length without padding, and 0x10 for a key
     * frame.
     */
    private final ArrayList<int[]> mIndex = new ArrayList<>();
    /**
     * Largest frame length so far, patched in as the suggested buffer size.
     */
    private int mMaxFrame;

    /** Returns 0 once the file is created and its header written. */
    public synchronized int openAVI(String path, int width, int height, int fps) throws IOException {
        closeAVI();
        // Negative rates fall back too, which also keeps 1000000 / fps from dividing by zero.
        if (fps <= 0) fps = DEFAULT_FPS;
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        fourcc(b, "RIFF").putInt(0);
        fourcc(fourcc(b, "AVI "), "LIST").putInt(192);
        fourcc(fourcc(b, "hdrl"), "avih").putInt(56);
        // Microseconds per frame, so 15 fps gives 66666; total frames at offset 48 and suggested
        // buffer at 60 stay zero until closeAVI.
        b.putInt(1000000 / fps).putInt(0).putInt(0).putInt(0x10) // AVIF_HASINDEX
                .putInt(0).putInt(0).putInt(1).putInt(0).putInt(width).putInt(height);
        // Skips four reserved ints, which allocate left as zero.
        b.position(b.position() + 16);
        fourcc(b, "LIST").putInt(116);
        fourcc(fourcc(b, "strl"), "strh").putInt(56);
        // Scale 1 and rate fps give fps frames per second; length at 140 and suggested buffer at
        // 144 are patched on close, and quality -1 asks for the default.
        fourcc(fourcc(b, "vids"), "MJPG").putInt(0).putInt(0).putInt(0)
                .putInt(1).putInt(fps).putInt(0).putInt(0).putInt(0).putInt(-1).putInt(0)
                .putShort((short) 0).putShort((short) 0).putShort((short) width).putShort((short) height);
        fourcc(b, "strf").putInt(40);
        // A 40-byte bitmap header: one plane, 24 bits, MJPG compression, and an image size of
        // width × height × 3.
        b.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24);
        fourcc(b, "MJPG").putInt(width * height * 3).putInt(0).putInt(0).putInt(0).putInt(0);
        // The movi list size at 216 stays 0 until closeAVI fills it in.
        fourcc(fourcc(b, "LIST").putInt(0), "movi");
        mFile = new RandomAccessFile(path, "rw");
        // Truncates any existing file at this path, so no old bytes remain past the new data.
        mFile.setLength(0);
        mFile.write(b.array());
        mIndex.clear();
        mMaxFrame = 0;
        return 0;
    }

    /** Appends one frame; ignored when no file is open. */
    public synchronized void writeFrame(byte[] data, int len, boolean keyFrame) {
        if (mFile == null) return;
        try {
            // Each chunk starts at the current end: the first frame goes at 224 and is indexed as
            // 4, relative to MOVI_POS.
            long pos = mFile.length();
            ByteBuffer b = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(b, "00dc").putInt(len);
            mFile.seek(pos);
            mFile.write(b.array());
            mFile.write(data, 0, len);
            if ((len & 1) != 0) mFile.write(0); // chunks are word aligned
            // The index keeps the unpadded length; the pad byte only moves where the next chunk
            // starts.
            mIndex.add(new int[] {(int) (pos - MOVI_POS), len, keyFrame ? 0x10 : 0});
            mMaxFrame = Math.max(mMaxFrame, len);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Writes the index, fills in the sizes and closes the file. */
    public synchronized void closeAVI() {
        if (mFile == null) return;
        try {
            // The index goes right after the last frame, which is also where the movi list ends.
            long idxPos = mFile.length();
            ByteBuffer b = ByteBuffer.allocate(8 + 16 * mIndex.size()).order(ByteOrder.LITTLE_ENDIAN);
            fourcc(b, "idx1").putInt(16 * mIndex.size());
            // Each 16-byte entry holds chunk id, flags, offset and length, in that order.
            for (int[] e : mIndex) fourcc(b, "00dc").putInt(e[2]).putInt(e[0]).putInt(e[1]);
            mFile.seek(idxPos);
            mFile.write(b.array());
            // The RIFF size leaves out the 8-byte RIFF id and size field themselves.
            putInt(4, (int) (mFile.length() - 8));
            putInt(48, mIndex.size());
            putInt(60, mMaxFrame);
            putInt(140, mIndex.size());
            putInt(144, mMaxFrame);
            // The movi list size counts from the "movi" fourcc to the end of the last frame.
            putInt(216, (int) (idxPos - MOVI_POS));
            mFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleared even when writing fails, so later writeFrame and closeAVI calls do nothing.
            mFile = null;
        }
    }

    /**
     * Moves the file pointer away from the end, which is why writeFrame seeks to the end before
     * every chunk.
     */
    private void putInt(long pos, int v) throws IOException {
        mFile.seek(pos);
        mFile.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
    }

    private static ByteBuffer fourcc(ByteBuffer b, String id) {
        // Only the low byte of each character is written, so ids must be exactly four ASCII
        // characters; a shorter string throws.
        for (int i = 0; i < 4; i++) b.put((byte) id.charAt(i));
        return b;
    }
}
