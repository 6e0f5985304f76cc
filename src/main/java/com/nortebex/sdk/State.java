package com.nortebex.sdk;

/**
 * The states exchanged between the server and the process() calls of sources, filters and
 * parsers.
 */
public class State {

    /**
     * The state of the input handed to process().
     */
    public enum InputState {
        /** More input follows this buffer. */
        OK,
        /** The buffer ends a chunk of input; more may follow. */
        END_OF_CHUNK,
        /** The buffer holds the last of the input. */
        END_OF_FILE
    }

    /**
     * What process() returns to the server.
     */
    public enum StreamState {
        /** All the input is processed. */
        DONE,
        /** Call again with more input. */
        INPUT_NEEDED,
        /** The output buffer is full: call again with a fresh one. */
        OUTPUT_NEEDED,
        /** Call again with the same buffers. */
        KEEP_GOING,
        /** A record was rejected: read it with getRejectedRecord(), then call again. */
        REJECT
    }
}
