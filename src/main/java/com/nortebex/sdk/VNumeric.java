package com.nortebex.sdk;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The class represents a HPE Vertica Numeric type (Java implementation of BigDecimal)
 */
public class VNumeric {
    /**
     * Writes the supplied BigDecimal into a ByteBuffer at the given offset.
     * The total length must be a multiple of 8 so that it can hold the underlying
     * long array.
     * Example:
     * <pre> {@code
     VNumeric myin = new VNumeric(sarg, tm);
     ByteBuffer bb = ByteBuffer.allocate(8);
     VNumeric.setNumeric(myin.words, bb, 0, 8, tm);
     } </pre>
     *
     * @param from The BigDecimal which will be set
     * @param buf The ByteBuffer to set the BigDecimal to.
     * @param offset The offset within buf to begin setting the value at
     * @param total_len The maximum number of bytes that can be written to buf
     * @param typemod The type modifier of the target column
     */
    public static void setNumeric(BigDecimal from, ByteBuffer buf, int offset, int total_len, int typemod) {
        // Numeric storage is whole 64-bit words, so a length of 12 is rejected while 16 (two
        // words) is accepted.
        if (total_len % 8 != 0) {
            throw new UdfException(0, "Cannot setNumeric for a field that cannot store Numeric data. "+
                                "Please check the length of the field");
        }
        // The target scale is taken from the column typemod, not from the scale of the input.
        int scale = Basics.getNumericScale(typemod);

        // first set the scale of BigDecimal to the scale of a numeric,
        // setting padding with 0 if necessary, and round off values if too long
        from = from.setScale(scale, BigDecimal.ROUND_HALF_UP);

        // scaleByPowerOfTen makes it possible to create a big int, by multiplying
        // the bigdecimal number by 10^scale; converting it to a big int
        // will turn it into a big endian byte array
        byte data[] = from.scaleByPowerOfTen(from.scale()).toBigInteger().toByteArray();

        // first make a vector for big endian
        ByteBuffer bigEndian = ByteBuffer.allocate(total_len);

        // the sign padding is not written by toByteArray beyond its own
        // length, so we explicitly set it
        if(from.signum() < 0){
            // if the value is negative, set the entire buffer to 1s
            int numLongs = total_len/8;
            // Negative values are sign-extended by filling the buffer with 0xFF bytes before the
            // two's-complement bytes are copied into its low end.
            for(int i = 0; i < numLongs; i++){
                bigEndian.putLong(-1L);
            }
        }

        // set position to the beginning of data
        bigEndian.position(total_len - data.length);
        // The value is right-aligned. For example, with total_len 16 and 2 data bytes, the bytes
        // go at positions 14 and 15. If the data is longer than total_len, the position goes
        // negative and the call throws.
        bigEndian.put(data);

        // make bigEnd to Little
        data = bigToLittleEndian(bigEndian);
        // data has exactly total_len bytes here, so len equals total_len.
        int len = Math.min(total_len, data.length);

        // then place the bytes into the buf
        buf.position(offset);
        // This moves the position of the caller's buffer; the written field ends at offset +
        // total_len.
        buf.put(data, 0, len);
    }

    // convert vector byte for BigDecimal from big endian to little endian
    // and since the return type is byte[] so we just use array() getter
    // parameter should be initialized already by putting the data
    private static byte[] bigToLittleEndian(ByteBuffer bigEndian){
        // The word order stays the same; only the byte order inside each 8-byte long is reversed.
        bigEndian.order(ByteOrder.BIG_ENDIAN);
        ByteBuffer littleEndian = ByteBuffer.allocate(bigEndian.capacity());
        littleEndian.order(ByteOrder.LITTLE_ENDIAN);

        // set the position to the beginning
        bigEndian.position(0);
        // convert the big endian vector to little endian
        while(bigEndian.hasRemaining()) {
            // The capacity must be a multiple of 8, or getLong throws BufferUnderflowException.
            long l = bigEndian.getLong();
            littleEndian.putLong(l);
        }

        return littleEndian.array();
    }
    /**
     * The inverse of bigToLittleEndian, with the same multiple-of-8 requirement.
     */
    private byte[] littleToBigEndian(ByteBuffer littleEndian){
        littleEndian.order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer bigEndian = ByteBuffer.allocate(littleEndian.capacity());
        bigEndian.order(ByteOrder.BIG_ENDIAN);

        // set the position to the beginning
        littleEndian.position(0);
        // convert the little endian vector to big endian
        while(littleEndian.hasRemaining()) {
            long l = littleEndian.getLong();
            bigEndian.putLong(l);
        }

        return bigEndian.array();
    }
    /**
     * Creates a new VNumeric object using the supplied ByteBuffer, offset,
     * and max length . The supplied ByteBuffer must be sized enough to hold the underlying
     * Long array.
     * @param buff The buffer holding the little-endian numeric data
     * @param data_offset The offset of the data within buff
     * @param max_data_len The number of bytes of data
     * @param typmod The type modifier of the numeric
     */
    public VNumeric(ByteBuffer buff, int data_offset, int max_data_len, int typmod) {
        // The scale comes from typmod.
        int scale= Basics.getNumericScale(typmod);
        // The byte length from typmod is divided by 8 to give the number of 64-bit words.
        this.nwds = Basics.getNumericLength(typmod) >> 3;
        this.typmod = typmod;

        try {
            // A duplicate is used so that the caller's position and limit stay untouched.
            ByteBuffer dup = buff.duplicate();
            dup.position(data_offset);
            dup.limit(data_offset + max_data_len);
            ByteBuffer slice = dup.slice();
            // transfer from little endian to big endian for BigDecimal structure
            byte[] bytes = littleToBigEndian(slice);
            // The byte array is read as big-endian two's complement, so the sign bit comes from
            // the most significant word.
            BigInteger bi = new BigInteger(bytes);
            words = new BigDecimal(bi, scale);
        } catch(Exception e) {
            // Any failure, including a bad offset or a length that is not a multiple of 8, is
            // wrapped in a UdfException.
            throw new UdfException(0, e);
        }
    }

    /**
     * A constructor that creates a new VNumeric object using
     * the supplied precision and scale to create the VNumeric
     * typemod
     * \param _words The value to set the VNumeric to
     * \param precision The precision required for this numeric
     * \param scale The scale required for this numeric
     */
    public VNumeric(BigDecimal _words, int precision, int scale) {
        this.words = _words;
        // The typmod is built from precision and scale, and nwds is derived from it below.
        this.typmod = (int) PGUDxShared.TYPMODFROMPRECSCALE(precision, scale);
        this.nwds = Basics.getNumericLength(this.typmod) >> 3;
    }

    /**
     * A constructor that creates a new VNumeric object using
     * the given typemod
     * \param _words The value to set the VNumeric to
     * \param _typmod The typemod of the target column
     */
    public VNumeric(BigDecimal _words, int _typmod) {
        this.words = _words;
        // words is not rescaled to match _typmod.
        this.typmod = _typmod;
        this.nwds = Basics.getNumericLength(this.typmod) >> 3;
    }
    
    /**
     * Used to determine if this is a null VNumeric.
     */
    public  boolean isNull() {
        //Long.MIN_VALUE is used as the Numeric null value: a null field holds it
        //in its most significant word, with zeros after it, and reads back as that
        //unscaled value; setNull() stores Long.MIN_VALUE itself
        BigInteger vint_null = BigInteger.valueOf(Long.MIN_VALUE);
        return words.unscaledValue().equals(vint_null.shiftLeft(64 * (nwds - 1)))
                || words.equals(new BigDecimal(vint_null));
    }
    /**
     * Sets this VNumeric to the MIN native value of 0x8000000000000000
     */
    public  void setNull() {
        // The null marker is stored unscaled.
        words = new BigDecimal(Long.MIN_VALUE);
    }
    /**
     * Checks if the this Numeric is zero or not
     * @return true if zero, otherwise false
     */
    public  boolean isZero() { 
        // compareTo ignores scale, so 0.00 counts as zero too.
        return (this.words.compareTo(BigDecimal.ZERO) == 0);
    }
    /**
     * Zeros out this Numeric's words 
     */
    public  void setZero() {
        words = BigDecimal.ZERO;
    }

    /**
     * Copies from one VNumeric object to a new VNumeric object. The typemod
     * will be updated based on the words bigdecimal
     * @param from The VNumeric to copy from
     */
    public void copy(VNumeric from) {
        // BigDecimal is immutable, so sharing the reference is harmless.
        words = from.words; //copy the sign also
        //we check the case: value -100.4 should be Numeric 3,1
        //map the typmod to words
        if(!Basics.isSimilarNumericTypmod(this.typmod, from.typmod))
            this.typmod = (int) PGUDxShared.TYPMODFROMPRECSCALE(words.precision(), words.scale());
        this.nwds = Basics.getNumericLength(this.typmod) >> 3;
    }

    /**
     * Checks if this is a positive or negative value.
     * @return true if this is a negative value, otherwise false.
     */
    public  boolean isNeg() { 
        // This uses compareTo, so the scale of words does not matter here.
        return (this.words.compareTo( new BigDecimal(0) ) < 0);
    }
    /**
     * Inverts the sign of this type by negating the words.
     */
    public  void  invertSign() {  
        this.words = words.negate();
    }
    /**
     * Compares this VNumeric with the passed in from VNumeric to check if they are equal.
     * @return true if the words are equal, otherwise false.
     */
    public  boolean  equal(VNumeric from) {  
        return this.compare(from) == 0;
    }
    /**
     * Compares this VNumeric with the passed in from VNumeric.
     * @return 1 if this is greater, 0 if equal, -1 if less than.
     */
    public  int compare(VNumeric from) {      
        // compareTo ignores scale, so 1.0 and 1.00 are treated as equal.
        return this.words.compareTo(from.words);
    }
    /**
     * Same as compare.
     */
    public  int compareUnsigned(VNumeric from) {
        // Signed comparison is used all the same.
        return this.compare(from);
    }
    /**
     * Adds the values of VNumerics a and b and stores the sum into this.
     */
    public  void add(VNumeric a, VNumeric b) {
        this.words = a.words.add(b.words);
    }
    /**
     * This adds whatever is in from to this VNumeric.
     */
    public  void accumulate(VNumeric from)  {
        words = words.add(from.words);
    }
    /**
     * Subtracts the VNumerics a and b and stores them into this.
     */
    public  void sub(VNumeric a, VNumeric b) {
        this.words = a.words.subtract(b.words);
    }
    /**
     * Increment words by 1.
     */
    public  void incr() {
        // The typmod is not rechecked, so the result may exceed the declared precision.
        words = words.add(new BigDecimal(1));
    }
    /**
     * Moves the decimal point of this VNumeric to the right.
     * @param i the number of places to shift left.
     */
    public  void shiftLeft(int i) {
        // Only the value changes; the typmod is left as it was.
        words = words.movePointRight(i);
    }
    /**
     * Moves the decimal point of this VNumeric to the left.
     * @param i the number of places to shift right.
     */
    public  void shiftRight(int i) {
        words = words.movePointLeft(i);
    }
    /**
     * Multiplies this VNumerics a and b and stores them into this.
     */
    public  void mul(VNumeric a, VNumeric b) {
        this.words = a.words.multiply(b.words);
    }
    /**
     * Divides a by b and stores the result, rounded to this numeric's scale, into this.
     */
    public  void div(VNumeric a, VNumeric b) {
        // Rounded half up, as setNumeric rounds, so 1/3 at scale 2 gives 0.33. Dividing by zero
        // throws ArithmeticException.
        this.words = a.words.divide(b.words, getScale(), BigDecimal.ROUND_HALF_UP);
    }
    /**
     * Writes the BigDecimal text value of the VNumeric words
     * into the ByteBuffer that is passed in.
     * @param outBuf The value of the output buffer.
     * @param olen The maximum length in bytes of the output buffer
     */
    public  void toString(java.nio.ByteBuffer outBuf, int olen) {
        // olen is not used; the write fails with BufferOverflowException if outBuf has too little
        // room.
        String s = this.words.toString();
        outBuf.put(s.getBytes(StringUtils.getCharset()));
    }

    @Override
    public String toString() {
        return this.words.toString();
    }

    /**
     * This is a getter method that returns the defined scale, not the underlying
     * scale, of this VNumeric type.
     *
     * As opposed to words.scale(), which returns the actual scale 
     * of the underlying data, this returns the scale from the type modifier.
     * @return the scale of the VNumeric object as an int
     */
    public int getScale() {
        // This can differ from words.scale() after arithmetic.
        return Basics.getNumericScale(typmod);
    }
    
    /** The number of 64-bit words needed for this numeric's length */
    public int nwds;
    /** The type modifier of this VNumeric, lets us know scale, precision and length */
    public int typmod;
    /** The value of the Numeric */
    public BigDecimal words;
}
