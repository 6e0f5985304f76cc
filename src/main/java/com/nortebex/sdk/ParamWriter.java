package com.nortebex.sdk;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * This class is the interface for specifying the parameters for a UDSource.
 * A UDSource calls BuildInfo() to add values with a specified name and predefined
 * type to be sent to the UDSource's Configurator.
 *
 */
public class ParamWriter extends ParamReader {
  /*
   * Constructor that only sends along arguments necessary to put this class in
   * reader mode. Users of the SDK should not attempt to use this constructor;
   * instead, only use ParamWrite() in your implementation of the UDLFactory class.
   */
  public ParamWriter() {
    super();
  }

  /*
   * Constructor that takes all of a ParamReader's parameters and adds them by
   * name to a ParamWriter.
   */
  public ParamWriter(ParamReader params) {
    // Builds an empty writer, then copies each parameter in through the typed setters below.
    super();

    for (String param: params.getParamNames()) {
      VerticaType type = params.getType(param);
      switch (type.getTypeOid()) {
        case BoolOID:
          // setBool can't write NULL, so a NULL boolean (byte 2) is marked after it.
          setBool(param, params.getBoolean(param));
          if (params.isBooleanNull(param)) {
            getColRef(getIndex(param)).put(currentPos.get(getIndex(param)), Basics.vbool_null);
          }
          break;
        case Int8OID:
          setLong(param, params.getLong(param));
          break;
        case Float8OID:
          setDouble(param, params.getDouble(param));
          break;
        case DateOID:
          // A NULL date comes back as null and is passed on to setDate as is.
          setDate(param, params.getDate(param));
          break;
        case TimestampOID:
          // Infinite timestamps come back from getTimestamp as null, so they are copied apart.
          if (params.isTimestampInfinitePos(param)) {
            setTimestampInfinitePos(param);
          } else if (params.isTimestampInfiniteNeg(param)) {
            setTimestampInfiniteNeg(param);
          } else {
            setTimestamp(param, params.getTimestamp(param));
          }
          break;
        case CharOID:
        case BinaryOID:
        case VarcharOID:
        case VarbinaryOID:
          setString(param, params.getString(param));
          break;
        case LongVarcharOID:
        case LongVarbinaryOID:
          setLongString(param, params.getString(param));
          break;
        case NumericOID:
          // The numeric words are passed to setNumeric, which is declared to take a BigDecimal.
          setNumeric(param, params.getVNumeric(param).words);
          break;
        default:
          // this code should never be reached; VerticaType should not allow creating types not in BaseOIDs
          throw new RuntimeException("Unreachable code: Unsupported type: " + type.toString());
      }
    }
  }

  /*
   * Sets the long value for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setLong(String fieldName, Long value) throws UdfException {
    // Throws if the name already exists; a null Long value fails when it is unboxed.
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.Int8OID, -1));
    getColRef(idx).putLong(currentPos.get(idx), value);
  }

  /*
   * Sets the double value for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setDouble(String fieldName, double value) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.Float8OID, -1));
    getColRef(idx).putDouble(currentPos.get(idx), value);
  }

  /*
   * Sets the bool value for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setBool(String fieldName, boolean value) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.BoolOID, -1));
    // False is written as 0 and true as 1; this setter has no way to write NULL (2).
    getColRef(idx).put(currentPos.get(idx), value ? Basics.vbool_true : Basics.vbool_false);
  }

  /**
   * Adds the date for the specified parameter. If the date is null, the parameter is treated
   * as a null. Parameter names must be unique within a single ParamWriter instance:
   * adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setDate(String fieldName, Date value) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.DateOID, -1));
    setLong(idx, value == null ? Basics.vint_null : Basics.JavaSQLDateToVerticaDate(value));
  }

  /*
   * Sets the timestamp value for the specified parameter. If the timestamp is null, the
   * parameter is treated as a null. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setTimestamp(String fieldName, Timestamp value) throws UdfException {
    // Timestamps are declared with precision 6, so values are held to microseconds.
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.TimestampOID, Basics.maxTimestampPricision));
    setLong(idx, value == null ? Basics.vint_null : Basics.JavaSQLTimestampToVerticaTimestamp(value));
  }

  /*
   * Sets the timestamp value to infinite positive for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setTimestampInfinitePos(String fieldName) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.TimestampOID, Basics.maxTimestampPricision));
    // Long.MAX_VALUE is the marker that isTimestampInfinitePos checks for.
    setLong(idx, Long.MAX_VALUE);
  }

  /*
   * Sets the timestamp value to infinite negative for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setTimestampInfiniteNeg(String fieldName) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.TimestampOID, Basics.maxTimestampPricision));
    // Long.MIN_VALUE + 1 sits one above the NULL marker, so negative infinity is not mistaken for
    // NULL.
    setLong(idx, Long.MIN_VALUE+1);
  }
  
  /*
   * Sets the numeric value for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setNumeric(String fieldName, BigDecimal bd) {
    // The type modifier is built from the value's own precision and scale, so each value gets
    // exactly the width it needs.
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(bd.precision(), bd.scale())));
    VNumeric.setNumeric(bd, getColRef(idx), currentPos.get(idx), this.colstrides.get(idx), this.typeMetaData.getColumnType(idx).getTypeMod());
  }

  /*
   * Sets the string value for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setString(String fieldName, String value) throws UdfException {
    // The declared width is the byte length under the platform default charset; for example, "é"
    // in UTF-8 takes 2 bytes. A null value throws NullPointerException.
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(value.getBytes().length)));
    VString.setString(value, getColRef(idx), currentPos.get(idx), this.colstrides.get(idx));
  }

  /*
   * Sets the long string value for the specified parameter. Parameter names must be
   * unique within a single ParamWriter instance: adding a parameter through
   * any of these methods with the same name as a previous parameter throws
   * a UdfException.
   *
   * @exception UdfException
   */
  public void setLongString(String fieldName, String value) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.LongVarcharOID, VerticaType.makeStringTypeMod(value.getBytes().length)));
    VString.setString(value, getColRef(idx), currentPos.get(idx), this.colstrides.get(idx));
  }

  /*
   * Adds the parameter as a long field holding the value 1.
   */
  public void clearParameter(String fieldName) {
    // The field is stored under its own name as a long holding 1, and it fails if that name is
    // already taken.
    setLong(fieldName, 1L);
  }
  
  /*
   * Internal function for setting long fields via their index (as fields are kept in 
   * a vector).
   *
   * @param idx the index of the field to be set
   * @param value the value of the field
   */
  private void setLong(int idx, long value) {
    getColRef(idx).putLong(currentPos.get(idx), value);
  }

  /*
   * Internal function for adding a field to this object. This function does not increment
   * the current row of the object.
   *
   *@param fieldName the field to be added
   *@param vt the type of the field to be added
   *@return index that the field was added to
   */
  private int addFieldNoWrite(String  fieldName, VerticaType vt) throws UdfException{
    // The duplicate check ignores case, so "A" and "a" clash.
    if (containsParameter(fieldName)) {
      throw new UdfException(0, String.format("Tried to add field %s that already exists", fieldName));
    }
    int elem_size = vt.getMaxSize();
    ByteBuffer buf;
    try {
      // Each field gets its own buffer sized to the type's maximum width.
      buf = ByteBuffer.allocate(elem_size);
    } catch (OutOfMemoryError e) {
      // Turns a heap failure into a UdfException so the failure can be reported through the SDK
      // rather than as an Error.
      throw new UdfException(0, "Out of memory. Increase the maxmemorysize of the JVM.");
    }
    super.addCol(buf, elem_size, vt, fieldName);
    //try to increment this object's parameter name map
    int index = paramNameToIndex.size();
    // The index is the map size before the put, which matches the position addCol just gave this
    // column.
    paramNameToIndex.put(fieldName.toLowerCase(), index);
    return index;
  }

}
