package com.nortebex.sdk;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * Each setter registers a new named parameter with its own buffer, so a given name can be set only
 * once.
 */
public class ParamWriter extends ParamReader {

  /**
   * Add a parameter of type BaseDataOID.Int8OID and set its value.
   * @param fieldName of the field you want to write to.
   * @param r Long value you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setLong(String fieldName, Long r) throws UdfException {
    // r must not be null, because the field is added before r is unboxed.
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.Int8OID, -1 /* typemod */));
    this.getColRef(idx).putLong(this.currentPos.get(idx), r.longValue());
  }

  /**
   * Add a parameter of type BaseDataOID.Float8OID and set its value.
   * @param fieldName of the field you want to write to.
   * @param r double value you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setDouble(String fieldName, double r) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.Float8OID, -1 /* typemod */));
    this.getColRef(idx).putDouble(this.currentPos.get(idx), r);
  }

  /**
   * Add a parameter of type BaseDataOID.BoolOID and set its value.
   * @param fieldName of the field you want to write to.
   * @param r boolean value you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setBool(String fieldName, boolean r) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.BoolOID, -1 /* typemod */));
    // Only 1 or 0 is written here. The null marker 2 cannot be produced by this method.
    this.getColRef(idx).put(this.currentPos.get(idx), r ? (byte) 1 : (byte) 0);
  }

  /**
   * Add a parameter of type BaseDataOID.DateOID and set its value.
   * @param fieldName of the field you want to write to.
   * @param r Date object you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setDate(String fieldName, Date r) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.DateOID, -1 /* typemod */));
    // This uses the private setLong(int, long) to fill the slot just reserved. The public
    // setLong(String, Long) would try to add a second field and fail.
    this.setLong(idx, Basics.JavaSQLDateToVerticaDate(r));
  }

  /**
   * Add a parameter of type BaseDataOID.TimestampOID with precision 6 and set its value.
   * @param fieldName of the field you want to write to.
   * @param r Timestamp object you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setTimestamp(String fieldName, Timestamp r) throws UdfException {
    // The precision is fixed at 6 whatever the input Timestamp holds.
    VerticaType vt = new VerticaType(BaseDataOID.TimestampOID, 6);
    int idx = addFieldNoWrite(fieldName, vt);
    this.setLong(idx, Basics.JavaSQLTimestampToVerticaTimestamp(r));
  }

  /**
   * Add a parameter of type BaseDataOID.TimestampOID with precision 6 and set it to +infinite.
   * @param fieldName of the field you want to write to.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setTimestampInfinitePos(String fieldName) throws UdfException {
    VerticaType vt = new VerticaType(BaseDataOID.TimestampOID, 6);
    int idx = addFieldNoWrite(fieldName, vt);
    // This is the same marker that ParamReader.isTimestampInfinitePos checks.
    this.setLong(idx, 0x7fffffffffffffffL);
  }

  /**
   * Add a parameter of type BaseDataOID.TimestampOID with precision 6 and set it to -infinite.
   * @param fieldName of the field you want to write to.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setTimestampInfiniteNeg(String fieldName) throws UdfException {
    VerticaType vt = new VerticaType(BaseDataOID.TimestampOID, 6);
    int idx = addFieldNoWrite(fieldName, vt);
    // This is the same marker that ParamReader.isTimestampInfiniteNeg checks.
    this.setLong(idx, 0x8000000000000001L);
  }
  
  /**
   * Add a parameter of type BaseDataOID.NumericOID, with precision and scale taken from bd, and set its value.
   * @param fieldName of the field you want to write to.
   * @param bd BigDecimal object you want to write. 
   */
  public void setNumeric(String fieldName, BigDecimal bd) {
	  // The typmod is taken from this value, so the column fits it exactly. For example, 123.45
	  // gives precision 5 and scale 2.
	  int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(bd.precision(), bd.scale())));
	  VNumeric.setNumeric(bd, this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx), this.typeMetaData.getColumnType(idx).getTypeMod());
  }
  
  /**
   * Add a parameter of type BaseDataOID.VarcharOID and set its value.
   * @param fieldName of the field you want to write to.
   * @param r String object you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setString(String fieldName, String r) throws UdfException {
    // The column size comes from r.length(). A null r throws NullPointerException before any field
    // is added.
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(r.length())));
    VString.setString(r, this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx));
  }

  /**
   * Add a parameter of type BaseDataOID.LongVarcharOID and set its value.
   * @param fieldName of the field you want to write to.
   * @param r String object you want to write.
   * @exception UdfException Thrown if fieldName already exists.
   */
  public void setLongString(String fieldName, String r) throws UdfException {
    int idx = addFieldNoWrite(fieldName, new VerticaType(BaseDataOID.LongVarcharOID, VerticaType.makeStringTypeMod(r.length())));
    VString.setString(r, this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx));
  }

  /**
   * Sets a long value of a parameter.
   */
  private void setLong(int idx, long r) {
    this.getColRef(idx).putLong(this.currentPos.get(idx), r);
  }

  private int addFieldNoWrite(String fieldName, VerticaType vt) throws UdfException {
    // Names are lower-cased before the check, so "Foo" and "foo" count as the same field.
    if (this.containsParameter(fieldName))
      throw new UdfException(0, String.format("Tried to add field %s that already exists", fieldName));

    int elem_size = vt.getMaxSize();
    // allocate the storage
    ByteBuffer buf;
    try {
      // The buffer is allocated before anything is registered, so an allocation failure leaves the
      // writer unchanged.
      buf = ByteBuffer.allocate(elem_size);
    } catch (java.lang.OutOfMemoryError e) {
      throw new UdfException(0, "Out of memory. Increase the maxmemorysize of the JVM.");
    }

    super.addCol(buf, elem_size, vt, fieldName);
    // The index is the map size before put, which matches the column just appended because the
    // check above rejects duplicate names.
    int index = this.paramNameToIndex.size();
    this.paramNameToIndex.put(fieldName.toLowerCase(), index);
    return index;
  }
}
