package com.zaltavo.jdxguitools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads the lines of an input stream in a separate thread and
 * collects them, separated by "; ", in a buffer.
 * 
 */

final class StreamGobbler extends Thread {

    InputStream stream;

    String label;

    StringBuffer output;

    StreamGobbler(InputStream stream, String label) {
        this.stream = stream;
        this.label = label;
        output = new StringBuffer();
    }

    /**
     * Reads to end of stream; output is complete only once this thread has finished.
     */
    public final void run() {
        try {
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);

            String line = null;
            while ((line = br.readLine()) != null)
                output.append(line + "; ");
        } catch (IOException e) {
            // On a read error, lines collected so far stay in output.
            e.printStackTrace();
        }
    }
}
