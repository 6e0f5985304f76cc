/*
 * Runs a small load from end to end. InputSourceFactory gives one InputSource, which copies the
 * bytes of INPUT into the server's output buffers. CsvParserFactory gives a CsvParser, which cuts
 * those bytes into lines and writes each line as a (name, age) row. main declares the two columns
 * that the parser writes by index 0 and 1, hands both factories to Server.load, and prints the
 * rows and reject reasons it gets back. A line the parser can't read ends its process() call with
 * REJECT, and getRejectedRecord then reports the bad line kept from that call.
 */
package com.nortebex.example;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.nortebex.sdk.DataBuffer;
import com.nortebex.sdk.DestroyInvocation;
import com.nortebex.sdk.NodeSpecifyingPlanContext;
import com.nortebex.sdk.ParserFactory;
import com.nortebex.sdk.PerColumnParamReader;
import com.nortebex.sdk.PlanContext;
import com.nortebex.sdk.RejectedRecord;
import com.nortebex.sdk.ServerInterface;
import com.nortebex.sdk.SizedColumnTypes;
import com.nortebex.sdk.SourceFactory;
import com.nortebex.sdk.State.InputState;
import com.nortebex.sdk.State.StreamState;
import com.nortebex.sdk.UDParser;
import com.nortebex.sdk.UDSource;
import com.nortebex.stubs.Server;

/**
 * Loads a few "name,age" lines, one of them bad, through the stand-in server with a small
 * parser extension, and prints the rows and the rejected reason.
 */
public class LoadExample {

    /**
     * Every line ends in a newline, which the parser needs to find where the line ends; the third
     * line has a non-numeric age and is the one that gets rejected.
     */
    static final String INPUT = "ada,36\ngrace,45\nalan,forty\nedsger,72\n";

    /** The source: the bytes of INPUT. */
    static class InputSource extends UDSource {
        private final byte[] bytes = INPUT.getBytes(StandardCharsets.UTF_8);
        /**
         * Counts the bytes of INPUT already copied; it only grows, up to bytes.length.
         */
        private int pos;

        @Override
        public StreamState process(ServerInterface si, DataBuffer output) {
            // Copies as much as fits. With a 16-byte buffer, the 37 bytes of INPUT go out as 16,
            // 16 and 5, and a buffer that is already full gives n = 0 and changes nothing.
            int n = Math.min(bytes.length - pos, output.buf.length - output.offset);
            System.arraycopy(bytes, pos, output.buf, output.offset, n);
            pos += n;
            output.offset += n;
            // Returns OUTPUT_NEEDED to ask for a fresh buffer until every byte has been copied.
            return pos == bytes.length ? StreamState.DONE : StreamState.OUTPUT_NEEDED;
        }
    }

    static class InputSourceFactory extends SourceFactory {
        @Override
        public ArrayList<UDSource> prepareUDSources(ServerInterface srvInterface, NodeSpecifyingPlanContext planCtxt) {
            return new ArrayList<UDSource>(Arrays.asList(new InputSource()));
        }
    }

    /** The parser: one "name,age" row a line. */
    static class CsvParser extends UDParser {
        /**
         * Holds the last rejected line, kept from process() for getRejectedRecord.
         */
        private String badLine;

        @Override
        public StreamState process(ServerInterface srvInterface, DataBuffer input, InputState inputState)
                throws DestroyInvocation {
            // Decodes everything from the current offset to the end of the array, so each call
            // starts at the first line not yet consumed.
            String text = new String(input.buf, input.offset, input.buf.length - input.offset, StandardCharsets.UTF_8);
            int end;
            while ((end = text.indexOf('\n')) >= 0) {
                String line = text.substring(0, end);
                text = text.substring(end + 1);
                // Advances by the line's UTF-8 byte count plus one for the newline, not by its
                // char count, so a multi-byte name still leaves offset on a byte boundary; this
                // happens before the check, so a rejected line is already consumed and the next
                // call resumes after it.
                input.offset += line.getBytes(StandardCharsets.UTF_8).length + 1;
                String[] fields = line.split(",");
                // split drops trailing empty fields, so "ada," or an empty line gives one field
                // and is rejected, as "a,b,c" is; the regex lets only digits reach Long.parseLong,
                // which is why "alan,forty" is rejected.
                if (fields.length != 2 || !fields[1].matches("[0-9]+")) {
                    badLine = line;
                    return StreamState.REJECT;
                }
                getStreamWriter().setString(0, fields[0]);
                getStreamWriter().setLong(1, Long.parseLong(fields[1]));
                getStreamWriter().next();
            }
            // Text after the last newline is left unconsumed, and more input is asked for until
            // END_OF_FILE.
            return inputState == InputState.END_OF_FILE ? StreamState.DONE : StreamState.INPUT_NEEDED;
        }

        @Override
        public RejectedRecord getRejectedRecord() {
            return new RejectedRecord("Not a name,age line: " + badLine);
        }
    }

    static class CsvParserFactory extends ParserFactory {
        @Override
        public UDParser prepare(ServerInterface srvInterface, PerColumnParamReader args, PlanContext planCtxt,
                SizedColumnTypes returnType) {
            // Builds a new parser on each call, so badLine is never shared between parsers.
            return new CsvParser();
        }
    }

    public static void main(String[] args) throws Throwable {
        SizedColumnTypes columns = new SizedColumnTypes();
        columns.addVarchar(20, "name");
        columns.addInt("age");
        // The column order must match the indexes CsvParser writes: name at 0, age at 1. With
        // INPUT, the parser writes rows for ada, grace and edsger and rejects the alan line.
        Server.Loaded loaded = new Server().load(new InputSourceFactory(), null, new CsvParserFactory(), columns);
        for (List<Object> row : loaded.rows) {
            System.out.println(row);
        }
        for (String reason : loaded.rejected) {
            System.out.println("rejected: " + reason);
        }
    }
}
