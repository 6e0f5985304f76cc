/*
 * Runs whole loads through the Server of the stubs package, built from test-only sources, an
 * optional filter and a parser, and checks the rows and rejected records that come out.
 * TextSource, UpperCaseFilter and LinesParser work on DataBuffers by moving their offset fields
 * and returning a StreamState that tells the caller to give more input, make more output room, or
 * stop. ContinuousLinesParser instead pulls bytes on its own thread. Both parsers share writeLine,
 * so they accept and reject the same lines. The last two tests check that many continuous loads
 * run side by side all finish, and that destroy ends a parser thread left waiting for input.
 */
package com.nortebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.nortebex.sdk.State.InputState;
import com.nortebex.sdk.State.StreamState;
import com.nortebex.stubs.Server;

public class LoadsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Five lines: the third has a non-numeric id and the last has no trailing newline, so a parser
     * must reject a record mid-stream and also finish a line at end of file.
     */
    private static final String LINES = "1|ann\n2|bob\nx|bad\n3|cy\n4|dee";

    /** A source of the bytes of a text. */
    static class TextSource extends UDSource {
        private final byte[] bytes;
        /**
         * Index of the next byte to hand out; it persists across process calls, so a text larger
         * than the output room is given in pieces.
         */
        private int pos;

        TextSource(String text) {
            bytes = text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public StreamState process(ServerInterface si, DataBuffer output) {
            // Copies only what fits after the output's offset, e.g. 12 bytes left against 7 free
            // gives 7 now and 5 on the next call.
            int n = Math.min(bytes.length - pos, output.buf.length - output.offset);
            System.arraycopy(bytes, pos, output.buf, output.offset, n);
            pos += n;
            output.offset += n;
            // OUTPUT_NEEDED means the output filled before the text ran out; an empty text returns
            // DONE at once with nothing copied.
            return pos == bytes.length ? StreamState.DONE : StreamState.OUTPUT_NEEDED;
        }
    }

    static class TextSources extends SourceFactory {
        private final String[] texts;

        TextSources(String... texts) {
            this.texts = texts;
        }

        @Override
        public ArrayList<UDSource> prepareUDSources(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) {
            ArrayList<UDSource> sources = new ArrayList<UDSource>();
            for (String text : texts) {
                // One source per text, in the order given; loadsFromSources expects the rows of
                // the first text before those of the second.
                sources.add(new TextSource(text));
            }
            return sources;
        }
    }

    /** Upper-cases the bytes it passes on. */
    static class UpperCaseFilter extends UDFilter {
        @Override
        public StreamState process(ServerInterface srvInterface, DataBuffer input, InputState inputState, DataBuffer output) {
            // Takes as many bytes as both the unread input and the free output allow, and moves
            // both offsets together.
            int n = Math.min(input.buf.length - input.offset, output.buf.length - output.offset);
            for (int i = 0; i < n; i++) {
                // Upper-cases byte by byte; digits and '|' pass through unchanged, which is why
                // the ids still parse after this filter.
                output.buf[output.offset++] = (byte) Character.toUpperCase(input.buf[input.offset++]);
            }
            // Unread input left over means the output is full, so it must be drained before the
            // next call.
            if (input.offset < input.buf.length) {
                return StreamState.OUTPUT_NEEDED;
            }
            // With all input used, only END_OF_FILE ends the filter; otherwise it asks for the
            // next chunk.
            return inputState == InputState.END_OF_FILE ? StreamState.DONE : StreamState.INPUT_NEEDED;
        }
    }

    static class UpperCase extends FilterFactory {
        @Override
        public UDFilter prepare(ServerInterface srvInterface, PlanContext planCtxt) {
            return new UpperCaseFilter();
        }
    }

    /** Writes an "id|name" line as a row, or says why it rejects it. */
    static String writeLine(StreamWriter writer, String line) throws DestroyInvocation {
        // split drops trailing empty strings, so "1|" yields one field and is rejected just like
        // "x|bad" or a line with two bars.
        String[] fields = line.split("\\|");
        // A null return means a row was written; any other value is the reason the line is
        // rejected, and nothing is written for it.
        if (fields.length != 2 || !fields[0].matches("[0-9]+")) {
            return "bad id in line: " + line;
        }
        writer.setLong(0, Long.parseLong(fields[0]));
        writer.setString(1, fields[1]);
        // next() finishes the row, so both columns must be set before it.
        writer.next();
        return null;
    }

    /** Parses "id|name" lines. */
    static class LinesParser extends UDParser {
        /**
         * Reason for the latest reject, held between process returning REJECT and the caller
         * asking for getRejectedRecord.
         */
        private String reason;

        @Override
        public StreamState process(ServerInterface srvInterface, DataBuffer input, InputState inputState) throws DestroyInvocation {
            while (true) {
                int end = input.offset;
                while (end < input.buf.length && input.buf[end] != '\n') {
                    end++;
                }
                // A partial line before end of file is left unread, with offset unmoved, until
                // more input arrives.
                if (end == input.buf.length && inputState != InputState.END_OF_FILE) {
                    return StreamState.INPUT_NEEDED;
                }
                // Offset can only be at the end here at end of file, e.g. after a trailing
                // newline, so no empty row is produced.
                if (input.offset == input.buf.length) {
                    return StreamState.DONE;
                }
                String line = new String(input.buf, input.offset, end - input.offset, StandardCharsets.UTF_8);
                // Skips the newline; the cap at buf.length covers a last line that ends at end of
                // file without one, such as "4|dee".
                input.offset = Math.min(end + 1, input.buf.length);
                reason = writeLine(getStreamWriter(), line);
                if (reason != null) {
                    // Offset is already past the bad line, so the next call resumes with the line
                    // after it.
                    return StreamState.REJECT;
                }
            }
        }

        @Override
        public RejectedRecord getRejectedRecord() {
            return new RejectedRecord(reason);
        }
    }

    /** Parses "id|name" lines on its own thread. */
    static class ContinuousLinesParser extends ContinuousUDParser {
        @Override
        public void run() {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            byte[] b;
            // One byte at a time until an empty array comes back, so a line may span any number of
            // input chunks.
            while ((b = getContinuousReader().read(1)).length > 0) {
                if (b[0] == '\n') {
                    emit(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                } else {
                    line.write(b[0]);
                }
            }
            // Emits a last line that has no newline; after a trailing newline the buffer is empty,
            // so no extra row or reject appears.
            if (line.size() > 0) {
                emit(line.toString(StandardCharsets.UTF_8));
            }
        }

        private void emit(String line) {
            try {
                // Bad lines go to the continuous rejector, as run() has no StreamState to return
                // REJECT with.
                String reason = writeLine(getStreamWriter(), line);
                if (reason != null) {
                    getContinuousRejector().reject(new RejectedRecord(reason));
                }
            } catch (DestroyInvocation e) {
                // run() is declared without throws, so DestroyInvocation is wrapped in
                // UdfException, which this code throws undeclared.
                throw new UdfException(0, e);
            }
        }
    }

    static class Lines extends ParserFactory {
        private final boolean continuous;

        Lines(boolean continuous) {
            this.continuous = continuous;
        }

        @Override
        public UDParser prepare(ServerInterface srvInterface, PerColumnParamReader args, PlanContext planCtxt, SizedColumnTypes returnType) {
            // One factory covers both parser kinds, so assertParsed runs the same checks against
            // either.
            return continuous ? new ContinuousLinesParser() : new LinesParser();
        }
    }

    private Server server() {
        Server server = new Server(folder.getRoot().toPath());
        server.chunkSize = 7;
        server.rowsPerBlock = 2;
        return server;
    }

    private static SizedColumnTypes columns() {
        SizedColumnTypes columns = new SizedColumnTypes();
        columns.addInt("id");
        columns.addVarchar(10, "name");
        return columns;
    }

    private static List<Object> row(long id, String name) {
        return Arrays.<Object>asList(id, name);
    }

    @Test
    public void loadsFromSources() throws Throwable {
        Server.Loaded loaded = server().load(new TextSources("1|ann\n2|bob\n", "3|cy\n"), null, new Lines(false), columns());
        assertEquals(Arrays.asList(row(1, "ann"), row(2, "bob"), row(3, "cy")), loaded.rows);
    }

    @Test
    public void loadsThroughAFilter() throws Throwable {
        Server.Loaded loaded = server().load(new TextSources("1|ann\n2|bob"), new UpperCase(), new Lines(false), columns());
        assertEquals(Arrays.asList(row(1, "ANN"), row(2, "BOB")), loaded.rows);
    }

    /**
     * The rows that LINES yields: all but "x|bad", in input order.
     */
    private static final List<List<Object>> GOOD = Arrays.asList(row(1, "ann"), row(2, "bob"), row(3, "cy"), row(4, "dee"));

    private void assertParsed(ParserFactory parser) throws Exception {
        try {
            Server.Loaded loaded = server().load(new TextSources(LINES), null, parser, columns());
            assertEquals(GOOD, loaded.rows);
            // Exactly one reject, worded by writeLine, for the one bad line.
            assertEquals(Arrays.asList("bad id in line: x|bad"), loaded.rejected);
        } catch (DestroyInvocation e) {
            // Rewrapped as a plain Exception so that the Callable lambda in
            // parsesWithAContinuousParser can call this method.
            throw new Exception(e);
        }
    }

    @Test
    public void parsesRowsAndRejectsBadRecords() throws Exception {
        assertParsed(new Lines(false));
    }

    @Test(timeout = 60000)
    public void parsesWithAContinuousParser() throws Throwable {
        // Loads run side by side, more of them than there are cores, so that a lost first
        // hand-off between the parser's thread and process() shows as a hang.
        List<Future<?>> loads = new ArrayList<Future<?>>();
        // Four tasks each run 10000 loads; a failed assertion inside a task surfaces when get()
        // rethrows it, and a hang trips the 60 second timeout.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        for (int i = 0; i < 4; i++) {
            loads.add(pool.submit(() -> {
                for (int run = 0; run < 10000; run++) {
                    assertParsed(new Lines(true));
                }
                return null;
            }));
        }
        for (Future<?> load : loads) {
            load.get();
        }
        pool.shutdown();
    }

    @Test
    public void destroyEndsAContinuousParsersThread() throws Throwable {
        // A one-element array lets the anonymous run() hand its thread back, as locals used there
        // must be effectively final.
        Thread[] runner = new Thread[1];
        ContinuousUDParser parser = new ContinuousUDParser() {
            @Override
            public void run() {
                runner[0] = Thread.currentThread();
                // Asks for 100 bytes while only five are ever supplied, so the thread stays
                // waiting until destroy.
                getContinuousReader().read(100);
            }
        };
        ServerInterface srv = new ServerInterface();
        parser.setup(srv, columns());
        DataBuffer input = new DataBuffer();
        input.buf = "1|ann".getBytes(StandardCharsets.UTF_8);
        // Five bytes with InputState.OK are not enough for run() to finish, so process hands back
        // INPUT_NEEDED.
        assertEquals(StreamState.INPUT_NEEDED, parser.process(srv, input, InputState.OK));
        // The load is given up while run() waits for more input.
        parser.destroy(srv, columns());
        // Waits at most five seconds; a thread still alive then fails the assertion instead of
        // hanging the test.
        runner[0].join(5000);
        assertFalse(runner[0].isAlive());
    }
}
