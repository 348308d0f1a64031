/*
 * Runnable that closes the download's RandomAccessFile and then its input stream.
 */
package com.lorretra.xysdk.tools;

import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Closes a finished FileDownloader's file and connection stream.
 */
final class StreamCloser implements Runnable {
    private final FileDownloader downloader;
    private final RandomAccessFile output;
    private final InputStream input;

    StreamCloser(FileDownloader downloader, RandomAccessFile output, InputStream input) {
        this.downloader = downloader;
        this.output = output;
        this.input = input;
    }

    @Override
    public final void run() {
        // Both closes share one try: if closing the file throws, the input stream is left open and
        // the error is only printed.
        try {
            this.output.close();
            this.input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
