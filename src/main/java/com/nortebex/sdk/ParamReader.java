package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is the interface for passing parameters to a UDx at runtime. Values with a specified name and predefined
 * type are provided for access by the UDx through the standardized API available through this class's
 * extension BlockReader. Look there for a description of how to access fields.
 * 
 */
public class ParamReader extends BlockReader {
    /**
     * All fields must be added through addCol() during construction to appropriately fill the structure holding field
     * values. For this reason, the constructor does not take an argument mapping parameter names to their data types.
     * That information is provided by addCol(), which is called by the constructor. This map's keys are parameter names,
     * and its values are indexes.
     */
    public HashMap<String, Integer> paramNameToIndex = new HashMap<String, Integer>();

    /**
     * Constructor that only sends along arguments necessary to put this class in reader mode.
     */
    public ParamReader() {
        // Passes 0 and 1 to BlockReader; their meaning is defined there.
        super(0, 1);
    }

    /**
     * 
     *@param  paramName the name of the desired parameter
     *@return           whether or not a parameter with this name exists in this collection
     */
    public boolean containsParameter(String paramName) {
        // Names are matched case-insensitively; every key is stored lowercase.
        return paramNameToIndex.containsKey(paramName.toLowerCase());
    }

    /**
     * 
     *@return whether or not this parameter collection contains any parameters
     */
    public boolean isEmpty() {
        // True only when no parameter has been added at all.
        return paramNameToIndex.isEmpty();
    }

    /**
     * 
     *@return list of parameter names
     */
    public ArrayList<String> getParamNames() {
        ArrayList<String> paramNames = new ArrayList<String>();
        for (Map.Entry<String, Integer> entry : paramNameToIndex.entrySet()) {
            // Names come back lowercased and in HashMap order, not the order they were added.
            paramNames.add(entry.getKey());
        }
        return paramNames;
    }

    /**
     * 
     *@param  paramName the name of the desired parameter
     *@return           the data type of the desired parameter
     */
    public VerticaType getType(String paramName) throws UdfException {
        // Throws UdfException if the parameter does not exist, because getIndex checks first.
        return getTypeMetaData().getColumnType(getIndex(paramName));
    }

    /**
     * Returns the java.sql.Timestamp value of the given parameter. 
     * 
     *@param  paramName the name of the desired timestamp parameter
     *@return           the java.sql.Timestamp value of the given parameter.
     *@throws           UdfException
     * @see isTimestampInfinitePos, isTimestampInfiniteNeg
     */
    public Timestamp getTimestamp(String paramName) throws UdfException {
        // Both infinities come back as null, the same as SQL NULL, so use the isTimestampInfinite
        // checks to tell them apart.
        if (isTimestampNull(paramName) || isTimestampInfinite(paramName)) {
            return null;
        } else {
            return Basics.VerticaTimestampToJavaSQLTimestamp(getLong(paramName));
        }
    }

    public boolean isTimestampNull(String paramName) throws UdfException {
        // Timestamps are stored as longs, so NULL is the Long.MIN_VALUE marker used by isLongNull.
        return isLongNull(paramName);
    }

    public boolean isTimestampInfinite(String paramName) throws UdfException {
        return isTimestampInfinitePos(paramName) || isTimestampInfiniteNeg(paramName);
    }

    public boolean isTimestampInfinitePos(String paramName) throws UdfException {
        // Positive infinity is stored as Long.MAX_VALUE, matching setTimestampInfinitePos.
        return getLong(paramName) == Long.MAX_VALUE;
    }

    public boolean isTimestampInfiniteNeg(String paramName) throws UdfException {
        // Negative infinity is Long.MIN_VALUE + 1, one above the NULL marker, matching
        // setTimestampInfiniteNeg.
        return getLong(paramName) == Long.MIN_VALUE + 1;
    }

    /**
     * Returns the date for the specified parameter.
     * 
     * @exception UdfException when the called when the parameter type is not a date
     * @return the date for the specified parameter, or null if the value is NULL
     */
    public Date getDate(String paramName) throws UdfException {
        if (isDateNull(paramName)) {
            return null;
        } else {
            // The raw value is the server's date encoding, which is converted to a java.sql.Date
            // here.
            return Basics.VerticaDateToJavaSQLDate(getLong(paramName));
        }
    }

    /**
     * Checks whether or not the given date parameter is null.
     * 
     * @exception UdfException when the called when the parameter type is not a date
     * @return whether or not the given date parameter is null
     */
    public boolean isDateNull(String paramName) throws UdfException {
        return isLongNull(paramName);
    }

    /**
     * Retrieves and returns the long value for the specified parameter.
     * 
     * @exception UdfException when called when the parameter type is not a long
     * @return   the long, or Long.MIN_VALUE if its value is SqlNull
     */
    public long getLong(String paramName) throws UdfException {
        return getLong(getIndex(paramName));
    }

    /**
     *@param  paramName The name of the field for which you would like to know if value is NULL or not
     *@return           Boolean value, true if field contains NULL, otherwise false
     *@exception UdfException
     */
    public boolean isLongNull(String paramName) throws UdfException {
        // A stored Long.MIN_VALUE is always read as NULL, so that value cannot be used as a real
        // long.
        return getLong(paramName) == Long.MIN_VALUE;
    }

    /**
   * Retrieves and returns the double value for the specified parameter. This method can be
   * called whenever the parameter's data type is a long, double or float, but the result
   * is undefined for floats and longs that lose precision when cast to doubles (i.e., longs > 52 bits).
   * 
   * @exception UdfException when called when the parameter type is not a long, double or float
   *@return   the double, or the NULL sentinel value if its value is SqlNull
   */
    public double getDouble(String paramName) throws UdfException {
        return getDouble(getIndex(paramName));
    }

    /**
     * Checks whether the given parameter's value is NULL '.
     * 
     * @exception UdfException when called when the parameter type is not a long, double or float
     *@return   boolean value, true if the parameter's value is NULL, otherwise false.
     */
    public boolean isDoubleNull(String paramName) throws UdfException {
        // compares the raw bits of the value against the double NULL sentinel
        return getLong(paramName) == Basics.vfloat_null_long_bits;
    }

    /**
     * Retrieves and returns the {@link VNumeric} value for the specified parameter.
     * 
     * @return the {@link VNumeric} value for the specified parameter
     */
    public VNumeric getVNumeric(String paramName) throws UdfException {
        return getVNumeric(getIndex(paramName));
    }

    /**
     * Retrieves and returns the VString value for a specified parameter.
     *
     * @param paramName the name of the target parameter
     * @return          the VString value of the parameter
     */ 
    public VString getVString(String paramName) throws UdfException {
      return getVString(getIndex(paramName));
    }

    /**
     * Retrieves and returns the string value for the specified parameter.
     * 
     * @exception UdfException when the called when the parameter type is not a string type
     *@return   string value
     */
    public String getString(String paramName) throws UdfException {
        return getString(getIndex(paramName));
    }

    /**
     *@param  paramName The name of the field for which you would like to know if value is NULL or not
     *@return           Boolean value, true if field contains NULL, otherwise false
     *@exception UdfException
     */
    public boolean isStringNull(String paramName) throws UdfException {
        // A length of -1 marks NULL, while an empty string has length 0.
        return getStringLength(paramName) == -1;
    }

    /**
     *@param  paramName The name of the field for which you would like to know the length of the string in bytes
     *@exception UdfException
     *@return The length of the string or -1 if it is NULL
     */
    public int getStringLength(String paramName) throws UdfException {
        int idx = getIndex(paramName);
        // Reads the length as a 4-byte int at the field's current position.
        return getColRef(idx).getInt(currentPos.get(idx));
    }

    /**
     *
     * Retrieves and returns the boolean value for the specified parameter.
     *
     * @exception UdfException when the called when the parameter type is not a bool type
     * @return   boolean value
     */
    public boolean getBoolean(String paramName) throws UdfException {
        int idx = getIndex(paramName);
        // Only byte 1 means true; byte 2, which marks NULL, reads as false here.
        return getColRef(idx).get(currentPos.get(idx)) == Basics.vbool_true;
    }

    /**
     * Checks whether or not the given boolean parameter is null.
     *
     * @exception UdfException when called when the parameter type is not a long, double or float
     * @return   boolean value, true if the parameter's value is NULL, otherwise false.
     */
    public boolean isBooleanNull(String paramName) throws UdfException {
        int idx = getIndex(paramName);
        // Booleans use one byte each: 0 for false, 1 for true, 2 for NULL.
        return getColRef(idx).get(currentPos.get(idx)) == Basics.vbool_null;
    }

    /**
     * Adds a parameter with the given name and type to this collection. It is not intended to be used by users of the
     * SDK; rather, the ParamReader constructor calls this method for each parameter entry from the system table.
     *@param  paramName the name of the field added to the buffer list
     *@param  data      the place to store the data for the added field
     *@param  type      the data type of the field
     */
    void addParameter(String paramName, ByteBuffer data, VerticaType type) {
        // The column is added before the map entry is made, so the new index equals the map size
        // counted before the put.
        addCol(data, type.getMaxSize(), type, paramName);
        // This index holds only while every column is added through this map; a duplicate name
        // would overwrite the entry and break the count.
        int index = paramNameToIndex.size();
        paramNameToIndex.put(paramName.toLowerCase(), index);
    }

    /**
     * Gets the index of a parameter by its name.
     * @param paramName the name of the desired parameter
     * @return the index of the desired parameter
     * @throws UdfException if there is no parameter of the given name
     */
    public int getIndex(String paramName) throws UdfException {
        if (!containsParameter(paramName)) {
            throw new UdfException(0, String.format("Function attempted to access parameter %s when it was not provided", paramName));
        }
        // Looks up the lowercased name, the same form used when storing.
        return paramNameToIndex.get(paramName.toLowerCase());
    }

}
