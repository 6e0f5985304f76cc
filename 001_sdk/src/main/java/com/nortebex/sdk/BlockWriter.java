package com.nortebex.sdk;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * Writes exactly one output column, index 0.
 */
public class BlockWriter extends VerticaBlock {

  /**
   * Normal Constructor. Allocates a column with <code>returnType</code>
   * of output value, and a buffer large enough for the nominal
   * size suggested. Size defaults to the maximum size for
   * the given type.
   *
   * @param rowcount   Number of items to allocate in output column
   * @param returnType The type of output data
   */
  public BlockWriter(int rowcount, VerticaType returnType) {
    super(1, rowcount);
    int elem_size = returnType.getMaxSize();
    // Each row gets a fixed slot as large as the type's maximum size.
    ByteBuffer outBuf = ByteBuffer.allocate(rowcount * elem_size);
    this.addCol(outBuf, elem_size, returnType);
  }


  /**
   * Sets a LONGINT value at the current row of the
   * output column as long <code>r</code>.
   */
  public void setLong(long r) {
    getColRef(0).putLong(currentPos.get(0), r);
  }

  /**
   * Sets a LONGINT to CONSTANT VALUE value at the current row of the
   * output column.
   *
   * @see #setLong
   * @see #setDoubleNull
   * @see Basics#vint_null
   * @see #getColRef
   */
  public void setLongNull() {
    getColRef(0).putLong(currentPos.get(0), Basics.vint_null);
  }

  /**
   * Sets a DOUBLE value at the current row of the
   * output column as double <code>r</code>.
   */
  public void setDouble(double r) {
    getColRef(0).putDouble(currentPos.get(0), r);

  }


  /**
   * Sets a double to CONSTANT VALUE at the current row of the
   * output column.
   *
   * @see #setDouble
   * @see Basics#vfloat_null_long_bits
   * @see #getColRef
   */
  public void setDoubleNull() {
    // Stored as raw bits so the reader's bit comparison in isDoubleNull matches exactly.
    getColRef(0).putLong(currentPos.get(0), Basics.vfloat_null_long_bits);
  }


  /**
   * Sets a BOOL value at the current row of the
   * output column as boolean <code>r</code>.
   */
  public void setBoolean(boolean r) {
    getColRef(0).put(currentPos.get(0), r ? Basics.vbool_true : Basics.vbool_false);
  }


  /**
   * Sets a BOOL to CONSTANT VALUE at the current row of the
   * output column.
   *
   * @see #setBoolean
   * @see Basics#vbool_null
   * @see #getColRef
   */
  public void setBooleanNull() {
    getColRef(0).put(currentPos.get(0),Basics.vbool_null);
  }


  /**
   * Sets a TIMESTAMP value at the current row of the
   * output column as a <code>Timestamp</code> value <code>r</code>.
   *
   * @see #setLong
   */
  public void setTimestamp(Timestamp r) {
    // A null Timestamp throws NullPointerException; use setTimestampNull instead.
    this.setLong(Basics.JavaSQLTimestampToVerticaTimestamp(r));
  }


  /**
   * Sets a TIMESTAMP to CONSTANT VALUE at the current row of the
   * output column.
   *
   * @see #setLong
   * @see #setLongNull
   */
  public void setTimestampNull() {
    this.setLongNull();
  }

  /**
   * Sets a TIMESTAMP to positive infinity in the output column.
   *
   * @see #getColRef
   * @see #setLong
   */
  public void setTimestampInfinitePos() {
    this.setLong(Basics.TimestampInfinitePos);
  }

  /**
   * Sets a TIMESTAMP to negative infinity in the output column.
   *
   * @see #getColRef
   * @see #setLong
   */
  public void setTimestampInfiniteNeg() {
    this.setLong(Basics.TimestampInfiniteNeg);
  }


  /**
   * Sets a DATE value to <code>r</code> at the current row of the
   * output column.
   *
   * @see #setLong
   */
  public void setDate(Date r) {
    this.setLong(Basics.JavaSQLDateToVerticaDate(r));
  }

  /**
   * Sets a DATE to CONSTANT VALUE at the current row of the
   * output column.
   *
   * @see #setLong
   * @see #setLongNull
   */
  public void setDateNull() {
    this.setLongNull();
  }


  /**
   * Sets a NUMERIC value to <code>bd</code> at the current row of the
   * output column.
   *
   */
  public void setNumeric(BigDecimal bd) {
    VNumeric.setNumeric(bd, getColRef(0), currentPos.get(0), colstrides.get(0),
                typeMetaData.getColumnType(0).getTypeMod());
  }

  /**
   * Sets a NUMERIC to CONSTANT VALUE at the current row of the
   * output column.
   *
   * @see #setNumeric
   */
  public void setNumericNull() {
    // The whole slot is zeroed first, then its first 8 bytes get the null marker. Reversing the
    // order would erase the marker.
    VNumeric.setNumeric(BigDecimal.ZERO, getColRef(0), currentPos.get(0), colstrides.get(0),
            typeMetaData.getColumnType(0).getTypeMod());
    getColRef(0).putLong(currentPos.get(0), Basics.vint_null);
  }


  /**
   * Sets a String value <code>r</code> at the current row of the
   * output column.
   *
   * @see VString#setString
   * @see #getVStringWriter
   * @see #setStringNull
   */
  public void setString(String r) {
    VString.setString(r, getColRef(0), currentPos.get(0), colstrides.get(0));
  }

  /**
   * Sets a String to CONSTANT VALUE at the current row of the
   * output column (a length of -1).
   *
   * @see #getColRef
   */
  public void setStringNull() {
    // Only the length field is written; the location field and any bytes are left as they were.
    getColRef(0).putInt(currentPos.get(0), -1);
  }


  /**
   * For advanced users, this returns a VString that can be inserted for use in emitting output...
   * With greater control over the key aspects: padding, string positions, etc.
   *
   * @see VString
   */

  public VString getVStringWriter() {
        // The returned VString writes directly into the current row's slot.
        return new VString(getColRef(0), currentPos.get(0), colstrides.get(0));
  }


  /**
   * Advances the iterator to the next row.
   *
   * @see #count
   */
  public void next() {

    // At the end the position stops moving, so later setters overwrite the last row.
    if (++index >= count)
      return;

    int newvalue = currentPos.get(0) + colstrides.get(0);
    currentPos.set(0, newvalue);

  }


}
