/*
 * Buffers an underlying stream the way BufferedInputStream does, but read(byte[], int, int) keeps
 * reading from the source until the requested count is filled or the source reports end of stream.
 * It works directly on the inherited buf, pos, count, markpos and marklimit: it refills, shifts or
 * grows the buffer so that marked bytes are kept. A grown buffer is put in place with a
 * compare-and-set, so a close() that runs at the same time makes the read fail with an
 * IOException.
 */
package com.lorretra.xysdk.download;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class MarkResetInputStream extends BufferedInputStream{
	/**
	 * Works on the inherited buf field. A grown array replaces buf only while buf still holds the
	 * array that was copied, and close() setting buf to null makes that swap fail.
	 */
	private static final AtomicReferenceFieldUpdater<BufferedInputStream, byte[]> BUF_UPDATER =
			AtomicReferenceFieldUpdater.newUpdater(BufferedInputStream.class, byte[].class, "buf");

	public MarkResetInputStream(InputStream in){
		super(in);
	}
	
	private InputStream ensureInputOpen() throws IOException {
        // Reads in once into a local, so the null check and the returned value use the same
        // reference even if close() sets the field to null.
        InputStream localIn = in;
        if (localIn == null) {
            throw new IOException("Stream closed");
        }
        return localIn;
    }
	
    private byte[] ensureBufferOpen() throws IOException {
        byte[] localBuf = buf;
        if (localBuf == null) {
            throw new IOException("Stream closed");
        }
        return localBuf;
    }
    
    @Override
    public final synchronized int read(byte[] b, int offset, int byteCount) throws IOException {
        // Stays 0 when byteCount is 0, so an empty request returns 0 without reading from the
        // source.
        int n = 0;
        ensureBufferOpen();

        // ORing the values gives a negative result when any one of them is negative. This catches
        // a negative offset or count, int overflow of offset + byteCount, and a range that ends
        // past b. For example, offset 5, byteCount 10 and b.length 12 give 12 - 15 = -3.
        if ((offset | byteCount | (offset + byteCount) | (b.length - (offset + byteCount))) < 0) {
            throw new IndexOutOfBoundsException();
        }

        if (byteCount != 0) {
            int total = 0;
            while (true) {
                int off = offset + total;
                int required = byteCount - total;
                n = count - pos;
                chunk: {
                    if (n <= 0) {
                        /*
                         * If we're not marked and the request is at least as
                         * large as the buffer, read straight into the caller's array.
                         */
                        if (required >= ensureBufferOpen().length && markpos < 0) {
                            // The source's result may be a short count, 0 or -1, and it is handled
                            // after the labelled block.
                            n = ensureInputOpen().read(b, off, required);
                            break chunk;
                        }
                        byte[] localBuf = ensureBufferOpen();
                        if (markpos < 0) {
                            pos = 0;
                        } else if (pos >= localBuf.length) {
                            if (markpos > 0) {
                                /* Make room by shifting the buffered data to left markpos elements */
                                int copylen = pos - markpos;
                                // Moves the bytes from markpos onward to the front. For example,
                                // length 8192, markpos 6000 and pos 8192 leave 2192 bytes, with
                                // pos 2192 and markpos 0.
                                System.arraycopy(localBuf, markpos, localBuf, 0, copylen);
                                pos = copylen;
                                markpos = 0;
                            } else if (localBuf.length >= marklimit) {
                                markpos = -1; /* Mark no longer valid */
                                pos = 0;
                            } else {
                                /* Increase buffer size to accommodate the readlimit. */
                                int newLength = pos * 2;
                                // Doubles pos but caps the result at marklimit. For example, pos
                                // 8192 with marklimit 10000 grows the buffer to 10000 bytes.
                                if (newLength > marklimit) {
                                    newLength = marklimit;
                                }
                                byte[] newbuf = new byte[newLength];
                                System.arraycopy(localBuf, 0, newbuf, 0, pos);
                                if (!BUF_UPDATER.compareAndSet(this, localBuf, newbuf)) {
                                    throw new IOException("Stream closed");
                                }
                                localBuf = newbuf;
                            }
                        }
                        // Setting count to pos first means a source read of -1 or 0 leaves n at 0,
                        // which then becomes -1.
                        count = pos;
                        int read = ensureInputOpen().read(localBuf, pos, localBuf.length - pos);
                        if (read > 0) {
                            count = read + pos;
                        }
                        n = count - pos;
                        if (n <= 0) {
                            n = -1;
                            break chunk;
                        }
                    }
                    if (n >= required) {
                        n = required;
                    }
                    System.arraycopy(ensureBufferOpen(), pos, b, off, n);
                    pos += n;
                }
                if (n <= 0) {
                    // Return what was read so far, or the end/empty result
                    if (total != 0) {
                        n = total;
                    }
                    return n;
                }
                // n now counts every byte delivered in this call. A total short of byteCount loops
                // for another chunk instead of returning.
                n += total;
                if (n >= byteCount) {
                    return n;
                }
                total = n;
            }
        }
        return n;
    }
}
