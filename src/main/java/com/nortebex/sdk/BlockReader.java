package com.nortebex.sdk;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Every accessor reads at currentPos for its column, so a value always belongs to the current row.
 */
public class BlockReader extends VerticaBlock {

  /**
   * Normal Constructor
   */
  public BlockReader() {
    // An empty reader with no columns and no rows.
    super(0, 0);
  }

  protected BlockReader(int _ncols, int _rowcount) {
    super(_ncols, _rowcount);
  }

  /**
   * Retrieves a LONGINT value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return a long value.
   * @see Basics#vint_null
   * @see #isLongNull
   * @see #getColRef
   */
  public long getLong(int idx) {
    // There is no null check; a null comes back as Basics.vint_null.
    return getColRef(idx).getLong(currentPos.get(idx));
  }

  /**
   * Determines if a LONGINT value from the current row, in
   * the column indicated by <code>idx</code>, is null
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is null.
   * @see Basics#vint_null
   * @see #getLong
   * @see #getColRef
   */
  public boolean isLongNull(int idx) {
    return getLong(idx) == Basics.vint_null;
  }

  /**
   * Retrieves a DOUBLE value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return a double value.
   * @see #isDoubleNull
   * @see #getColRef
   */
  public double getDouble(int idx) {
    return getColRef(idx).getDouble(currentPos.get(idx));
  }

  /**
   * Determines if a DOUBLE value from the current row, in
   * the column indicated by <code>idx</code>, is null
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is null.
   * @see Basics#vfloat_null_long_bits
   * @see #isLongNull
   * @see #getColRef
   * @see #getDouble
   */
  public boolean isDoubleNull(int idx) {
    // The raw bits are compared because NaN never equals NaN, so a comparison on doubles would
    // never match.
    return getLong(idx) == Basics.vfloat_null_long_bits;
  }

  /**
   * Retrieves a BOOL value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return a boolean value.
   * @see Basics#vbool_false
   * @see Basics#vbool_true
   * @see #isBooleanNull
   * @see #getColRef
   */
  public boolean getBoolean(int idx) {
    // Any byte other than vbool_true, including vbool_null, reads as false. Check isBooleanNull
    // first.
    return (getColRef(idx).get(currentPos.get(idx)) == Basics.vbool_true);
  }

  /**
   * Determines if a BOOL value from the current row, in
   * the column indicated by <code>idx</code>, is null
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is null.
   * @see Basics#vbool_null
   * @see #getBoolean
   * @see #getColRef
   */
  public boolean isBooleanNull(int idx) {
    return (getColRef(idx).get(currentPos.get(idx)) == Basics.vbool_null);
  }


  /**
   * Retrieves a TIMESTAMP value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the requested value, or null if the value is null or infinite
   * @see #getColRef
   * @see #isTimestampNull
   * @see #getLong
   * @see #isTimestampInfinite
   * @see Basics#VerticaTimestampToJavaSQLTimestamp
   */
  public Timestamp getTimestamp(int idx) {

    // Both sentinels are tested first because they would otherwise convert to far-off dates. Null
    // and both infinities all return null; use isTimestampInfinite to tell them apart.
    if (isTimestampNull(idx) || isTimestampInfinite(idx))
      return null;

    long vts = this.getLong(idx);
    return Basics.VerticaTimestampToJavaSQLTimestamp(vts);

  }

  /**
   * Determines if a TIMESTAMP value from the current row, in
   * the column indicated by <code>idx</code>, is null
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is null
   * @see #getTimestamp
   * @see #getLong
   * @see #getColRef
   * @see #isLongNull
   */

  public boolean isTimestampNull(int idx) {
    return this.isLongNull(idx);
  }

  /**
   * Determines if a TIMESTAMP value from the current row, in
   * the column indicated by <code>idx</code>, is infinite
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is infinite
   * @see #getColRef
   * @see #getTimestamp
   * @see #isTimestampNull
   * @see #getLong
   */
  public boolean isTimestampInfinite(int idx) {
    return (isTimestampInfinitePos(idx) || isTimestampInfiniteNeg(idx));
  }

  /**
   * Determines if a TIMESTAMP value from the current row, in
   * the column indicated by <code>idx</code>, is
   * in the future (i.e. +infinity)
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is infinite
   * @see #getColRef
   * @see #getTimestamp
   * @see #isTimestampNull
   * @see #getLong
   * @see #isTimestampInfinite
   */
  public boolean isTimestampInfinitePos(int idx) {
    return (this.getLong(idx) == Basics.TimestampInfinitePos);
  }

  /**
   * Determines if a TIMESTAMP value from the current row, in
   * the column indicated by <code>idx</code>, is
   * in the past (i.e. -infinity)
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is infinite
   * @see #getColRef
   * @see #getTimestamp
   * @see #isTimestampNull
   * @see #getLong
   * @see #isTimestampInfinite
   */
  public boolean isTimestampInfiniteNeg(int idx) {
    return (this.getLong(idx) == Basics.TimestampInfiniteNeg);
  }

  /**
   * Retrieves a DATE value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the requested value
   * @see #getColRef
   * @see #isDateNull
   * @see #getLong
   * @see Basics#VerticaDateToJavaSQLDate
   */
  public Date getDate(int idx) {

    // Only null is tested here; DATE has no infinity check.
    if (this.isDateNull(idx))
      return null;

    long d = this.getLong(idx);
    return Basics.VerticaDateToJavaSQLDate(d);
  }

  /**
   * Determines if a DATE value from the current row, in
   * the column indicated by <code>idx</code>, is null
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is null
   * @see #getDate
   * @see #getLong
   * @see #getColRef
   */
  public boolean isDateNull(int idx) {
    return isLongNull(idx);
  }

  /**
   * Retrieves a NUMERIC value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the requested value
   */
  public VNumeric getVNumeric(int idx) {
    // The value is read in place, using the column stride and typmod to size it.
    return new VNumeric(getColRef(idx),
            currentPos.get(idx),
            colstrides.get(idx),
            typeMetaData.getColumnType(idx).getTypeMod());
  }


  /**
   * Retrieves a VARCHAR value from the current row, in
   * the column indicated by <code>idx</code>.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the requested value
   * @see VString
   * @see #getStringLength
   * @see #getStringLoc
   * @see #getColRef
   * @see #getColDataAreaRef
   */
  public VString getVString(int idx) {

    // Both fields come from the 8-byte header: the length at offset 0 and the location at offset
    // 4. Null is not checked here.
    int slen = this.getStringLength(idx);
    int sloc = this.getStringLoc(idx);

    VString s = null;

    // A location of 0 means the bytes follow the header in the column. Otherwise the location is
    // an offset into the column's data area.
    if (sloc == 0) {
      // IN-LINE String
      s = new VString(getColRef(idx),
              currentPos.get(idx),
              colstrides.get(idx));
    } else {
      // DataArea String
      s = new VString(getColRef(idx), getColDataAreaRef(idx),
              currentPos.get(idx), sloc, slen);
    }

    return s;

  }

  /**
   * Retrieves a VARCHAR value from the current row, in
   * the column indicated by <code>idx</code>. This
   * mechanism obtains the stored VARCHAR and
   * converts it to a String returns it.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the requested value, or null is the value is null.
   * @see VString
   * @see #isStringNull
   */
  public String getString(int idx) {
    // Tested first so that a null's length of -1 never reaches VString.
    if (isStringNull(idx)) return null;
    return getVString(idx).str();
  }

  /**
   * Determines if a VARCHAR value from the current row, in
   * the column indicated by <code>idx</code>, is null
   *
   * @param idx column the read. The first column has "index" 0.
   * @return true if the value is null
   * @see #getStringLength
   */
  public boolean isStringNull(int idx) {
    // A length of -1 marks null; a length of 0 is an empty string.
    return (this.getStringLength(idx) == -1);
  }

  /**
   * Retrieves the length of a VARCHAR value from the current row, in
   * the column indicated by <code>idx</code>. The returned
   * integer will be -1 if the value is null.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the STRING length in bytes.
   * @see #getStringLoc
   * @see #getColRef
   * @see Basics
   */
  public int getStringLength(int idx) {
    return getColRef(idx).getInt(currentPos.get(idx) + Basics.StringValueLenOffset);
  }

  /**
   * Retrieves the "string location" of a VARCHAR value from
   * the current row within the Data Area, in
   * the column indicated by <code>idx</code>. This value may be 0
   * if the string is in-line.
   *
   * @param idx column the read. The first column has "index" 0.
   * @return the STRING location within the dataArea in bytes.
   * @see #getStringLength
   * @see #getColRef
   * @see Basics
   */
  public int getStringLoc(int idx) {
    return getColRef(idx).getInt(currentPos.get(idx) + Basics.StringValueLocOffset);
  }


  /**
   * Advances the iterator to the next row. If there is no
   * next row, this returns <code>false</code>.
   *
   * @throws UdfException
   * @throws DestroyInvocation
   * @see DestroyInvocation
   * @see #count
   */

  public boolean next()
          throws UdfException, DestroyInvocation {

    // index is advanced even when this returns false, but the positions stay on the last row.
    if (++index >= count)
      return false;

    // Each column has its own stride, so each position advances by a different amount.
    for (int i = 0; i < ncols; i++) {
      int newvalue = currentPos.get(i) + colstrides.get(i);
      currentPos.set(i, newvalue);
    }

    return true;
  }

}
