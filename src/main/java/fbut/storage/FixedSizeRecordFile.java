/*
 * Stores numbered records of a fixed byte size in one read-write file, record n at byte
 * n*(recordSize+1): a marker byte, then the data. A single block of the file is cached in buffer,
 * starting at offset; reads and writes on other blocks first write back a modified block, then
 * load the new one. Changes stay only in memory until another block is fetched or close is called.
 */
package fbut.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.log4j.Category;

/**
	Random access file of fixed size records.

	Each record is preceded by a marker byte. Records are read and written
	through a block buffer, so fewer disk accesses are needed.
**/
public class FixedSizeRecordFile {

	private static Category log = Category.getInstance("FixedSizeRecordFile");

	/**
	 * Negative start means no block is cached; with blocks smaller than this magnitude, every
	 * range check fails and the first access fetches.
	 */
	static int NO_OFFSET = -1111111;

	static byte INIT_MARKER = -5;

	boolean dirty;

	int recordSize; // in bytes

	int blockSize;

	int offset;

	byte[] buffer;

	RandomAccessFile file;

	public FixedSizeRecordFile(String filename, int recSize) {
		this(new File(filename), recSize);
	}

	public FixedSizeRecordFile(File file, int recSize) {
		this.recordSize = recSize;
		// A multiple of the slot size, so no record straddles two blocks: recSize 15 gives 2048,
		// recSize 511 gives max(2048, 4096) = 4096.
		this.blockSize = Math.max( (2048 / (recSize +1)) * (recSize +1), 8 * (recSize + 1));
		buffer = new byte[blockSize];
		this.offset = NO_OFFSET;
		this.dirty = false;
		try { // open file in read-write mode
			this.file = new RandomAccessFile(file, "rw");
		} catch (IOException e) {
			log.error("FixedSizeRecordFile ", e);
			throw new RuntimeException("FixedSizeRecordFile: cannot open " + file, e);
		}
	}

	/**
		for testing / debugging only.
	**/
	private void dump(String message) {
		if (message != null) {
			System.out.print(message + " \t:");
		}
		System.out.print("recSize = " + recordSize);
		System.out.print("  blockSize = " + blockSize);
		System.out.print("  offset = " + offset);
		System.out.println(" dirty = " + dirty);
	}

	private void flush() {
		try {
			// Writes the whole block, so a block near the end of the file can extend it with zero
			// bytes.
			this.file.seek(offset);
			this.file.write(buffer);
			dirty = false;
		} catch (IOException e) {
			log.error("writeBuf", e);
		}
	}

	private void fetchBlock(int newOffset) {
		if (dirty) { // first write the block back to storage
			flush();
			// flush logs and swallows its IOException, leaving dirty set, so the write-back is
			// checked here.
			if (dirty) {
				throw new RuntimeException("block at " + offset + " could not be written back");
			}
		}
		int blockStart = (newOffset / blockSize) * blockSize;

		offset = blockStart;
		try {
			file.seek(offset);
			int n = file.read(buffer);
			// Bytes past the end of the file are zeroed, so slots there lack the marker and count
			// as absent.
			if (n == -1) {
				n = 0;
			}
			// clear the part of the buffer beyond the end of the file
			for (int i = n; i < buffer.length; i++)
				buffer[i] = 0;

		} catch (IOException e) {
			log.error("fetchBuf", e);
			offset = NO_OFFSET;
			throw new RuntimeException("fetchBuf", e);
		}
	}

	public DataInputStream readRecord(int recNo) throws IOException {
		int idx = recNo * (recordSize + 1);
		if ((idx < offset) || (idx >= offset + blockSize)) {
			fetchBlock(idx);
		}

		// The stream reads buffer in place, so fetching another block later changes what it
		// returns.
		if (buffer[idx - offset] != INIT_MARKER) {
			throw new IOException("Record not initialized!");
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(buffer, idx - offset + 1, recordSize);
		DataInputStream dis = new DataInputStream(bis);
		return dis;
	}

	public boolean hasRecord(int recNo) throws IOException {
		int idx = recNo * (recordSize + 1);
		if ((idx < offset) || (idx >= offset + blockSize)) {
			fetchBlock(idx);
		}
		return buffer[idx - offset] == INIT_MARKER;
	}

	public void writeRecord(int recNo, ByteArrayOutputStream bos) {
		writeRecord(recNo, bos.toByteArray());
	}

	public void writeRecord(int recNo, byte[] bytes) {
		int idx = recNo * (recordSize + 1);
		if ((idx < offset) || (idx >= offset + blockSize)) {
			fetchBlock(idx);
		}

		// Longer input is cut to recordSize; shorter input leaves the slot's remaining bytes as
		// they were.
		System.arraycopy(bytes, 0, buffer, idx - offset + 1, Math.min(recordSize, bytes.length));
		buffer[idx - offset] = INIT_MARKER;
		dirty = true;
	}

	public void close() {
		if (dirty) {
			flush();
		}
		try {
			file.close();
		} catch (IOException e) {
			log.error("close", e);
		}

	}
}
