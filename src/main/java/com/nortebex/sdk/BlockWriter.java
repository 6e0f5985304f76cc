/*
 * Holds a single output column as a buffer of fixed-size slots, one slot per row. Each setter
 * first checks that the column's type code matches the setter and throws UdfException if it does
 * not. It then writes either the converted value or that type's null marker at the current slot's
 * byte offset. Callers set one value for each row and then call next(), which moves to the next
 * slot by the column stride.
 */
package com.nortebex.sdk;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * This class represents the top level abstraction of analytic function's output data.
 * The analytic function's processPartition function uses this object to write one block of output
 * data.
 * 
 *
 */

public class BlockWriter extends VerticaBlock {

	public BlockWriter(int rowcount, VerticaType returnType) {
		// The buffer is sized for the worst case: rowcount times the type's maximum size. For
		// example, 100 rows of an 8-byte type take 800 bytes, and elem_size is passed to addCol
		// along with the buffer.
		super(1, rowcount);
		int elem_size = returnType.getMaxSize();
		ByteBuffer outBuf = ByteBuffer.allocate(rowcount * elem_size);
		addCol(outBuf, elem_size, returnType);
	}

	public void setLong(long r) {
		if (BaseDataOID.Int8OID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		getColRef(0).putLong(currentPos.get(0), r);
	}

	public void setLongNull() {
		if (BaseDataOID.Int8OID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		// A null integer is stored as Long.MIN_VALUE, so that value cannot be written as a real
		// number.
		getColRef(0).putLong(currentPos.get(0), Basics.vint_null);
	}

	public void setDouble(double r) {
		if (BaseDataOID.Float8OID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		getColRef(0).putDouble(currentPos.get(0), r);
	}

	public void setDoubleNull() {
		if (BaseDataOID.Float8OID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		// The float null is written with putLong so that its exact NaN bit pattern is stored as
		// given.
		getColRef(0).putLong(currentPos.get(0), Basics.vfloat_null_long_bits);
	}

	public void setBoolean(boolean r) {
		if (BaseDataOID.BoolOID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		getColRef(0).put(currentPos.get(0),
				(r ? Basics.vbool_true : Basics.vbool_false));
	}

	public void setBooleanNull() {
		if (BaseDataOID.BoolOID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		getColRef(0).put(currentPos.get(0), Basics.vbool_null);
	}

	public void setTimestamp(Timestamp r) {
		if (!checkTimeUserBlockInfo(0))
			throwInCorrectUsageError();
		// The conversion applies the JVM default time zone's offset, so the stored value depends
		// on that zone.
		getColRef(0).putLong(currentPos.get(0),
				Basics.JavaSQLTimestampToVerticaTimestamp(r));
	}

	public void setTimestampNull() {
		if (!checkTimeUserBlockInfo(0))
			throwInCorrectUsageError();
		// A timestamp null uses the same marker as an integer null, separate from both infinity
		// constants.
		getColRef(0).putLong(currentPos.get(0), Basics.vint_null);
	}

	public void setTimestampInfinitePos() {
		if (!checkTimeUserBlockInfo(0))
			throwInCorrectUsageError();
		getColRef(0).putLong(currentPos.get(0), Basics.TimestampInfinitePos);
	}

	public void setTimestampInfiniteNeg() {
		if (!checkTimeUserBlockInfo(0))
			throwInCorrectUsageError();
		getColRef(0).putLong(currentPos.get(0), Basics.TimestampInfiniteNeg);
	}

	public void setDate(Date r) {
		if (BaseDataOID.DateOID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		getColRef(0).putLong(currentPos.get(0), Basics.JavaSQLDateToVerticaDate(r));
	}

	public void setDateNull() {
		if (BaseDataOID.DateOID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();
		getColRef(0).putLong(currentPos.get(0), Basics.vint_null);
	}

	public void setNumeric(BigDecimal bd)
	{
		if (BaseDataOID.NumericOID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();

		// The column's typmod gives the precision and scale, and the stride bounds how many bytes
		// VNumeric may use.
		VNumeric.setNumeric(bd, getColRef(0), currentPos.get(0), colstrides
				.get(0), typeMetaData.getColumnType(0).getTypeMod());
	}

	public void setNumericNull() {
		if (BaseDataOID.NumericOID != getProcessBlockUserInfoVectorAt(0))
			throwInCorrectUsageError();

		VNumeric.setNumeric(BigDecimal.ZERO, getColRef(0), currentPos.get(0),
				colstrides.get(0), typeMetaData.getColumnType(0).getTypeMod());
		/*
		 * Over-write the data type precision with null because setNumeric does
		 * not let null as a special value
		 */
		getColRef(0).putLong(currentPos.get(0), Basics.vint_null);
	}

	public void setString(String r) {
		if (!checkStringUserBlockInfo(0))
			throwInCorrectUsageError();

		VString.setString(r, getColRef(0), currentPos.get(0), colstrides.get(0));
	}

	public void setStringNull() {
		if (!checkStringUserBlockInfo(0))
			throwInCorrectUsageError();
		// A string null is marked by a length of -1 in the first 4-byte field of the string
		// header.
		getColRef(0).putInt(currentPos.get(0), -1);
	}

	public VString getVStringWriter() {
		if (!checkStringUserBlockInfo(0))
			throwInCorrectUsageError();

		// The returned writer is bound to the current slot, so it must be used before next() is
		// called.
		return new VString(getColRef(0), currentPos.get(0), colstrides.get(0));
	}

	public void throwInCorrectUsageError() {
		throw new UdfException(0,
				"Incorrect use of setter for [0] column in the process method");
	}

	public void next() {
		// The index always increases, but the offset moves only while rows remain. With a count of
		// 3, the first two calls move the offset to one and then two strides, and the third call
		// leaves it in place.
		if (++index < count) {
			/* update offsets */
			int newvalue = currentPos.get(0) + colstrides.get(0);
			currentPos.set(0, newvalue);
		}
	}
}
