package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * String and buffer helpers for the SDK's string handling.
 */
class StringUtils {

    /**
     * Strings are stored as UTF-8.
     */
    static Charset getCharset() {
        return StandardCharsets.UTF_8;
    }

    /**
     * Like ByteBuffer.duplicate, but keeps the byte order, which duplicate resets to big-endian.
     */
    static ByteBuffer duplicateBB(ByteBuffer buf) {
        return buf.duplicate().order(buf.order());
    }

    /**
     * Like ByteBuffer.slice, but keeps the byte order, which slice resets to big-endian.
     */
    static ByteBuffer sliceBB(ByteBuffer buf) {
        return buf.slice().order(buf.order());
    }

    /**
     * Encodes a string for a column that holds maxLength bytes. With truncate set, the bytes are
     * cut at the last whole character that fits; without it, a string that does not fit gives null.
     */
    static ByteBuffer getStringBytes(String from, int maxLength, boolean removeTrailingSpaces, boolean truncate) {
        if (removeTrailingSpaces) {
            // Only spaces are stripped. Tabs and other trailing whitespace stay, and they count
            // toward maxLength.
            from = from.replaceAll(" +$", "");
        }
        CharsetEncoder encoder = getCharset().newEncoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE);
        ByteBuffer out = ByteBuffer.allocate(maxLength);
        // The encoder never splits a character. With maxLength 2, "aé" needs 3 bytes, so encoding
        // stops after "a": that is the result with truncate set, and null without it.
        if (encoder.encode(CharBuffer.wrap(from), out, true).isOverflow() && !truncate) {
            return null;
        }
        // flip sets the limit to the bytes actually encoded, which may be fewer than maxLength.
        out.flip();
        return out;
    }
}
