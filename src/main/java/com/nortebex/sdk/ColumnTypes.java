package com.nortebex.sdk;

import java.util.Vector;

/**
 * A List of expected (or output) types for a UDF
 */
public class ColumnTypes {

  /**
   * Integer
   */
  public void addInt() {
    // The order of the add calls sets the column order that getColumnType indexes.
    colTypes.add(BaseDataOID.Int8OID);
  }

  /**
   * Float
   */
  public void addFloat() {
    colTypes.add(BaseDataOID.Float8OID);
  }

  /**
   * Boolean
   */
  public void addBool() {
    colTypes.add(BaseDataOID.BoolOID);
  }

  /**
   * Date
   */
  public void addDate() {
    colTypes.add(BaseDataOID.DateOID);
  }

  /**
   * Interval
   */
  public void addInterval() {
    colTypes.add(BaseDataOID.IntervalOID);
  }

  /**
   * IntervalYM
   */
  public void addIntervalYM() {
    colTypes.add(BaseDataOID.IntervalYMOID);
  }

  /**
   * Timestamp
   */
  public void addTimestamp() {
    colTypes.add(BaseDataOID.TimestampOID);
  }

  /**
   * TimestampTz
   */
  public void addTimestampTz() {
    colTypes.add(BaseDataOID.TimestampTzOID);
  }

  /**
   * Time
   */
  public void addTime() {
    colTypes.add(BaseDataOID.TimeOID);
  }

  /**
   * TimeTz
   */
  public void addTimeTz() {
    colTypes.add(BaseDataOID.TimeTzOID);
  }

  /**
   * Numeric
   */
  public void addNumeric() {
    colTypes.add(BaseDataOID.NumericOID);
  }

  /**
   * Char
   */
  public void addChar() {
    colTypes.add(BaseDataOID.CharOID);
  }

  /**
   * Varchar
   */
  public void addVarchar() {
    colTypes.add(BaseDataOID.VarcharOID);
  }

  /**
   * LongVarchar
   */
  public void addLongVarchar() {
    colTypes.add(BaseDataOID.LongVarcharOID);
  }

  /**
   * Binary
   */
  public void addBinary() {
    colTypes.add(BaseDataOID.BinaryOID);
  }

  /**
   * VarBinary
   */
  public void addVarbinary() {
    colTypes.add(BaseDataOID.VarbinaryOID);
  }

  /**
   * LongVarbinary
   */
  public void addLongVarbinary() {
    colTypes.add(BaseDataOID.LongVarbinaryOID);
  }

  //--------------------------------------------------------------
  // Get methods
  //--------------------------------------------------------------

  /**
   * Vector of column types
   */
  private Vector<BaseDataOID> colTypes = new Vector<>();

  /**
   * Whether any number of additional arguments is accepted
   */
  private boolean varArgs = false;

  /**
   * Add varArgs
   */
  public void addAny() {
    // No column is added, so getColumnCount does not include it. Calling this more than once has
    // the same effect as once.
    varArgs = true;
  }

  /**
   * Boolean to determine if additional arguments can be passed into UDF function
   *
   * @return boolean
   */
  public boolean isVarArgs() {
    return varArgs;
  }

  /**
   * Number of parameters or columns
   *
   * @return int number of columns
   */
  public int getColumnCount() {
    return colTypes.size();
  }

  /**
   * Get columns type by index
   *
   * @param idx index
   * @return BaseDataOID type
   */
  public BaseDataOID getColumnType(int idx) {
    // An out-of-range idx throws ArrayIndexOutOfBoundsException from Vector.get.
    return colTypes.get(idx);
  }

  /**
   * Set column type at specified index
   *
   * @param idx  column index.
   * @param type column value
   * @see BaseDataOID
   */
  public void setColumnType(int idx, BaseDataOID type) {
    // Only replaces an existing entry; it cannot append a column.
    colTypes.set(idx, type);
  }

}
