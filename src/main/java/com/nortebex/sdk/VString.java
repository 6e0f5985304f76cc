package com.nortebex.sdk;

import java.nio.ByteBuffer;

/**
 * VString reads and writes string data for input and output columns.
 * <br>
 * One VString object points to one buffer, ByteBuffer, for [Char, Varchar]-typed
 * data.
 * <br>
 * Example:
 * <pre>
 * public class ToUpper extends ScalarFunction
 * {
 *     public void processBlock(ServerInterface srvInterface,
 *                       BlockReader arg_reader,
 *                       BlockWriter res_writer) 
 *     {
 *         do {
 *             final VString arg = arg_reader.getStringRef(0);
 *             final VString res = res_writer.getStringRef();
 *             if (arg.isNull()) {
 *                 res.setNull();
 *             } else {
 *                 res.copy(arg.toString().toUpperCase());
 *             }
 *             res_writer.next();
 *         } while (arg_reader.next());
 *     }
 * }
 * </pre>
 * <br>
 * \seealso BlockWriter, BlockReader
 */
public class VString {

    private ByteBuffer headerBuf;
    private ByteBuffer dataBuf;
    private int lenOffset;
    private int dataOffset;
    private int maxDataLen;

    /**
     * \brief Writes some string data into the given region of a buffer,
     * truncating it if it is too long.
     * @param from This is string that will be written into the VString.
     * @param _buf The buffer that holds the header and then the string data.
     * @param _offset The offset of the header within _buf
     * @param total_len The size of the header plus the string data
     */
    @Deprecated
    public static void setString(String from, ByteBuffer _buf, int _offset, int total_len) {
    // total_len is for the whole buffer size including the header
    ByteBuffer newbuf = StringUtils.duplicateBB(_buf);
    newbuf.position(_offset);
    newbuf.limit(newbuf.position()+total_len);
    VString.setString(from, newbuf, false, true);
    }

    /**
     * \brief Writes some string data into the inlineBuffer.
     * @param from This is string that will be written into the VString.
     * @param inlineBuffer The buffer that holds the header and then the string data.
     * @param removeTrailingSpaces If this is true then trailing '(space)' characters will be removed
     * @param truncate If this is true then the \c from string will be truncated if it is too long
     */
    public static void setString(String from, ByteBuffer inlineBuffer,
	boolean removeTrailingSpaces, boolean truncate) {
	// The header is an int length plus an int offset, 8 bytes in all. With 20 bytes remaining, at
	// most 12 bytes of data fit.
	final int dataLength = inlineBuffer.remaining() - Basics.StringValueHeaderLen;
	if(dataLength < 0) {
	    throw new IllegalArgumentException("Buffer must be at least large enough for the header");
	}
	if(from == null) { // NULL input
	    // A length of -1 marks NULL, and the offset is still written so the header stays 8 bytes.
	    inlineBuffer.putInt(-1);
	    inlineBuffer.putInt(0);
	    return;
	}
	final ByteBuffer data = StringUtils.getStringBytes(from, dataLength, removeTrailingSpaces, truncate);
	// A null result means the encoded string did not fit dataLength.
	if(data == null) {
	    // It's too long, doesn't matter what the problem was, just report that it's too long
	    throw new IllegalArgumentException("String is too long.");
	} else {
	    final int total_len = data.remaining();
	    setStringImpl(data, total_len, inlineBuffer);
	}
    }
    /**
     * \brief Writes some string data into the inlineBuffer.
     * @param from This is byte buffer that will be written into the VString.
     *  The underlying char set will be preserved.
     * @param inlineBuffer The buffer that holds the header and then the string data.
     */
    public static void setString(ByteBuffer from, ByteBuffer inlineBuffer) {
	final int dataLength = inlineBuffer.remaining() - Basics.StringValueHeaderLen;
	if(dataLength < 0) {
	    throw new IllegalArgumentException("Buffer must be at least large enough for the header");
	}
	if(from == null) { // NULL input
	    inlineBuffer.putInt(-1);
	    inlineBuffer.putInt(0);
	    return;
	}
	final int fromLength = from.remaining();
	// An oversized byte input is rejected, never truncated.
	if(fromLength > dataLength) {
	    throw new IllegalArgumentException("Input buffer is larger than target buffer");
	}
	setStringImpl(from, fromLength, inlineBuffer);
    }

    private static void setStringImpl(ByteBuffer from, int length, ByteBuffer inlineBuffer) {
	// Relative puts advance the position of inlineBuffer past the header and data.
	inlineBuffer.putInt(length); /* write the length */
	inlineBuffer.putInt(0); /* VString is inlined, always set offset to 0 */
	inlineBuffer.put(from); /* write the data */
    }

    /**
     * \brief This constructor is only used internally when creating a VString
     * object inline.
     */
    public VString(ByteBuffer _buf, int _offset, int maxDataLen) {
	this.headerBuf = _buf;
	// In the inline layout, header and data share one buffer, with the data right after the 8-byte
	// header.
	this.dataBuf = this.headerBuf;
	this.lenOffset = _offset;
	this.dataOffset = _offset + Basics.StringValueHeaderLen;
	// maxDataLen covers the header as well here, so 8 is subtracted to leave the data capacity.
	this.maxDataLen = maxDataLen - Basics.StringValueHeaderLen;
    }
    /**
     * \brief This constructor is only used internally when creating a VString
     * object in blocks.
     */
    public VString(ByteBuffer _hbuf, ByteBuffer _dbuf, int _hOffset, int _dOffset,
                   int maxDataLen) {
        this.headerBuf = _hbuf;
        this.dataBuf = _dbuf;
        this.lenOffset = _hOffset;
        this.dataOffset = _dOffset;
        // In the block layout, maxDataLen is already the data capacity alone.
        this.maxDataLen = maxDataLen;
    }
    /**
     * \brief Gets the length of the underlying string data
     * @return The length of the string data
     */
    public int length() {
	return this.headerBuf.getInt(this.lenOffset);
    }
    /**
     * \brief Used to check if a VString contains null data
     * @return true if there is a null
     */
    public boolean isNull() {
	// -1 in the length field is the NULL marker that setString and setNull write.
	return this.length() == -1;
    }
    /**
     * \brief Sets the null value for this VString
     */
    public void setNull() {
	// Only the length is changed; the data bytes are left in place.
	this.headerBuf.putInt(this.lenOffset, -1);
    }
    /**
     * \brief Finds and returns the string data in this VString.
     * @return The ByteBuffer object that contains the string data.
     */
    public ByteBuffer data() {
	ByteBuffer dup = StringUtils.duplicateBB(this.dataBuf);
	dup.position(this.dataOffset);
	// The view spans the full capacity, not just length().
	dup.limit(this.dataOffset + this.maxDataLen);
	ByteBuffer sliced = StringUtils.sliceBB(dup);
	return sliced.asReadOnlyBuffer();
    }
    /**
     * \brief Used to copy string data from a byte array to a VString object.
     * @param from The byte array to be copied from
     * @param offset The offset to begin the copy from on the string data
     * @param len The number of bytes to copy
     */
    private void copy(byte[] from, int offset, int len) {
        // Bytes that do not fit are silently cut off, and a multi-byte character may be split at
        // the boundary.
        final int _len = Math.min(len, this.maxDataLen);
	this.headerBuf.putInt(this.lenOffset, _len);
	this.dataBuf.position(this.dataOffset);
	// This moves the shared data buffer's position.
	this.dataBuf.put(from, offset, _len);
    }
    /**
     * \brief Copies a byte array from beginning to another
     * @param from This is byte array that will be written into the VString.
     *  The underlying char set will be preserved.
     */
    public void copy(byte[] from) {
	this.copy(from, 0, from.length);
    }
    /**
     * \brief Used to copy string data from a string to a VString object. This
     * function is less desirable than the other copy functions as it constructs
     * bytes from the string provided.
     * @param from The string value to copy
     */
    public void copy(String from) {
	this.copy(from.getBytes(StringUtils.getCharset()));
    }
    /**
     * \brief copies byte array from another VString
     * @param from The VString from which to copy
     */
    public void copy(VString from) {
	// This reads the source's backing array directly, so the source must be array-backed, and it
	// must not be NULL because length() would be -1.
	this.copy(from.dataBuf.array(), from.dataOffset, from.length());
    }
    /**
     * \brief Returns a string object containing this array
     * @return Zero-length string if either \c this string is NULL, or \c this string is empty.
     */
    public String str() {
	// NULL and empty both yield "", so the two cannot be told apart here.
	if(this.isNull() || (this.length() == 0)) {
	    return "";
	}
	final byte[] data = this.dataBuf.array();
	// The backing array is indexed with dataOffset, which assumes the array offset of the buffer
	// is 0.
	return new String(data, this.dataOffset, this.length(), StringUtils.getCharset());
    }
    
    /**
     * \brief Returns a string object containing this array
     * @return Zero-length string if either \c this string is NULL, or \c this string is empty.
     */
    public String toString() {
	return this.str();
    }
}
