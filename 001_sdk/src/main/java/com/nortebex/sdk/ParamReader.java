package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Reads parameters passed into a user-defined extension function.
 */
public class ParamReader extends BlockReader {
  
  /**
   * Keys are lower-cased parameter names. Values are column indexes in the order the parameters
   * were added.
   */
  public HashMap<String, Integer> paramNameToIndex = new HashMap<String, Integer>();
  
  public ParamReader() { super(0,1); }

  /**
   * Checks whether the ParamReader has a parameter with a given name.
   * @param paramName Name of the parameter that you are checking.
   * @return True if paramName is found in arguments for the function, False if otherwise.
   */
  public boolean containsParameter(String paramName) {
    // Names are stored lower-cased, so the lookup is case-insensitive. A null name throws
    // NullPointerException.
    paramName = paramName.toLowerCase();
    return paramNameToIndex.containsKey(paramName);
  }
  
  /** 
   * Checks whether the ParamReader has any parameters.
   * @return True if there are no parameters, False if otherwise.
   */
  public boolean isEmpty() {
    return paramNameToIndex.isEmpty();
  }

  /** 
   * Gets a list of the names of the parameters in a set of data. 
   * @return ArrayList of strings containing the names of all the parameters.
   */
  public ArrayList<String> getParamNames() {
      // The order follows HashMap iteration, not the order of addition, and the names come back
      // lower-cased.
      ArrayList<String> paramNames = new ArrayList<String>();
      Set<Map.Entry<String,Integer>> entries = paramNameToIndex.entrySet();
      Iterator<Map.Entry<String,Integer>> iter = entries.iterator();
      while (iter.hasNext()) {
          paramNames.add(iter.next().getKey());
      }
      return paramNames;
  }
  
  /**
   * Get the type metadata of an input parameter as a VerticaType object.
   * @param paramName Name of the parameter you want to view the type of.
   * @return VerticaType object describing the parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public VerticaType getType(String paramName) throws UdfException {
      // getIndex throws for an unknown name before any type lookup happens.
      VerticaType type = getTypeMetaData().getColumnType(getIndex(paramName));
      return type;
  }

  /**
   * Get the value of an input parameter whose type is TimestampOID. 
   * @param	paramName Name of the parameter you want to get the value from.
   * @return Timestamp object with the value in the specified parameter, or null if the value is null or infinite.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public Timestamp getTimestamp(String paramName) throws UdfException {
      // Null and both infinities all return null, so callers who need to tell them apart must use
      // isTimestampNull and isTimestampInfinite.
      if (isTimestampNull(paramName) || isTimestampInfinite(paramName))
          return null;
      return Basics.VerticaTimestampToJavaSQLTimestamp(getLong(paramName));
  }

  /**
   * Check whether an input parameter whose type is TimestampOID is null or not.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is a null timestamp, False if it is not a null timestamp.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean isTimestampNull(String paramName) throws UdfException {
      // Timestamps share the long null marker, Long.MIN_VALUE.
      return isLongNull(paramName);
  }

  /**
   * Check whether an input parameter whose type is TimestampOID is an infinite timestamp or not.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is an infinite timestamp, False if it is not an infinite timestamp.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean isTimestampInfinite(String paramName) throws UdfException {
      return (isTimestampInfinitePos(paramName) || isTimestampInfiniteNeg(paramName));
  }

  /**
   * Check whether an input parameter whose type is TimestampOID is a positive infinite timestamp or not.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is a positive infinite timestamp, False if it is not a positive infinite timestamp.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean isTimestampInfinitePos(String paramName) throws UdfException {
      // Long.MAX_VALUE marks positive infinity, the same value
      // PartitionWriter.setTimestampInfinitePos writes.
      return (getLong(paramName) == 0x7fffffffffffffffL);
  }

  /**
   * Check whether an input parameter whose type is TimestampOID is a negative infinite timestamp or not.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is a negative infinite timestamp, False if it is not a negative infinite timestamp.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean isTimestampInfiniteNeg(String paramName) throws UdfException {
      // This value is Long.MIN_VALUE + 1, one above the null marker, and it marks negative
      // infinity.
      return (getLong(paramName) == 0x8000000000000001L);
  }

  /**
   * Get the value of an input parameter whose type is DateOID.
   * @param paramName Name of the input parameter you want to get the value from.
   * @return Date object with the value in the specified parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public Date getDate(String paramName) throws UdfException {
      // Dates use the long null marker, so a null date returns null rather than a Date.
      if (isDateNull(paramName))
          return null;
      return Basics.VerticaDateToJavaSQLDate(getLong(paramName));
  }

  /**
   * Check whether an input parameter whose type is DateOID is null or not.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is a null date, False if it is not a null date.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean isDateNull(String paramName) throws UdfException {
      return isLongNull(paramName);
  }
  
  /**
   * Get the value of an input parameter whose type is IntegerOID.
   * @param paramName Name of the parameter you want to get a value from.
   * @return long value in the specified parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public long getLong(String paramName) throws UdfException {
    return getLong(getIndex(paramName));
  }

  /**
   * Check whether an input parameter is a null long value or not.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is a null long value, False if it is not a null long value.
   * @exception UdfException
   */
  public boolean isLongNull(String paramName) throws UdfException {
    // Long.MIN_VALUE is reserved as the null marker, so a real value of Long.MIN_VALUE reads as
    // null.
    return getLong(paramName) == Long.MIN_VALUE;
  }

  /**
   * Get the value of an input parameter whose type is Float64OID (float).
   * @param paramName Name of the parameter you want to get the value from.
   * @return Float64OID value in the specified parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
   public double getDouble(String paramName) throws UdfException {
       return getDouble(getIndex(paramName));
    }

  /**
   * Determine whether the value of an input parameter whose type is Float64OID (float) is null.
   * @param paramName	Name of the parameter you want to check.
   * @return True if it is a null Float64OID value, False if it is not a null Float64OID value.
   * @exception UdfException Thrown if paramName is not a parameter name.   
   */
  public boolean isDoubleNull(String paramName) throws UdfException {
    // The 8 bytes are read as a long and compared with Long.MAX_VALUE - 1, the pattern
    // PartitionWriter.setDoubleNull writes. Because the test is on raw bits, other NaN bit
    // patterns do not count as null.
    return this.getLong(paramName) == 9223372036854775806L;
  }

  /**
   * Get the VNumeric object for an input parameter whose type is NumericOID.
   * We recommend that you keep a cached copy of a VNumeric object for effeciency.
   * @param paramName Name of the parameter you want to get the value from.
   * @return VNumeric object for the specified input paramater.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public VNumeric getVNumeric(String paramName) throws UdfException {
    return getVNumeric(getIndex(paramName));
  }

  /**
   * Get the VString object for an input parameter whose type is VarcharOID . 
   * <p>
   * We recommend you keep a cached copy of VString object for efficency.
   * <p>
   * You can use {@link ParamReader#getStringLength(String)} to obtain the length of a value and you can use this information to get a proper length of data from VString.
   * <p>
   * Returning a VString rather than a Java string avoids one data copy.
   * @param paramName Name of the parameter you want to get the value from.
   * @return VString object for the specified input parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public VString getVString(String paramName) throws UdfException {
    return getVString(getIndex(paramName));
  }

  /**
   * Get the value of an input parameter whose type is VarcharOID.
   * Vertica recommends that you use VString for String input because native String creates one more memory copy.
   * @param paramName Name of the parameter you want to get the value from.
   * @return String value in the specified input parameter.
   * @exception	UdfException Thrown if paramName is not a parameter name.
   */  
  public String getString(String paramName) throws UdfException {
     int idx = getIndex(paramName);
     return getString(idx);
  }
  
  /**
   * Returns whether the string in the specified parameter has a null value.
   * @param paramName Name of the parameter you want to check.
   * @return True if the string is null (length == -1), False if the string is not null.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
   public boolean isStringNull(String paramName) throws UdfException {
     // A length of -1 marks null, so a length of 0 is an empty string that is not null.
     int len = this.getStringLength(paramName);
     return len == -1;
  }

  /**
   * Get the length of an input parameter whose type is VarcharOID.
   * @param paramName Name of the parameter you want to get the length of.
   * @return int value with the length of the parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
   public int getStringLength(String paramName) throws UdfException {
      int idx = getIndex(paramName);
      // This reads the 4-byte length stored at this parameter's current row position.
      int len = this.getColRef(idx).getInt(this.currentPos.get(idx));
      return len;
   }
  
  /**
   * Get the value of an input parameter whose type is BoolOID.
   * @param paramName Name of the parameter you want to get the value from.
   * @return boolean value in the specified input parameter.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean getBoolean(String paramName) throws UdfException {
      int idx = this.getIndex(paramName);
      // A boolean is one byte: 1 is true, 0 is false, 2 is null. A null therefore reads as false
      // here, so check isBooleanNull first.
      return this.getColRef(idx).get(this.currentPos.get(idx)) == 1;
   }

  /**
   * Checks whether an input parameter whose type is BoolOID is null.
   * @param paramName Name of the parameter you want to check.
   * @return True if it is a null BoolOID value, False if it is not a null BoolOID value.
   * @exception UdfException Thrown if paramName is not a parameter name.
   */
  public boolean isBooleanNull(String paramName) throws UdfException {
      int idx = this.getIndex(paramName);
      return this.getColRef(idx).get(this.currentPos.get(idx)) == 2;      
   }

  /* functions needed for implementation */
  void addParameter(String paramName, ByteBuffer col, VerticaType type) {
      // The index is the map size before insertion, so it matches the column just added only while
      // every name is new.
      this.addCol(col, type.getMaxSize(), type);
      int index = this.paramNameToIndex.size();
      this.paramNameToIndex.put(paramName.toLowerCase(), index);     
  }

  /**
   * Find the index of a parameter name in the ParamReader. Should only be used for internal operations.
   * @param paramName Name of the parameter you want to get the index of.
   * @return Index of the specific parameter in the ParamReader.
   */
  public int getIndex(String paramName) throws UdfException {
    // containsParameter lower-cases the name, and the get below does the same, so the check and
    // the lookup agree.
    if (!this.containsParameter(paramName))
        throw new UdfException(0,
            String.format("Function attempted to access parameter %s when it was not provided", paramName));
    return this.paramNameToIndex.get(paramName.toLowerCase()).intValue();
  }
}
