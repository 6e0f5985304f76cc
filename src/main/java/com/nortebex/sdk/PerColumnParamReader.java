package com.nortebex.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stores and provides access to parameters specified per target column.
 *
 */
public class PerColumnParamReader {
  /**
   * Column names are matched exactly and are case-sensitive, unlike ParamReader parameter names.
   */
  public Map<String, ParamReader> paramReaderByCol = new HashMap<String, ParamReader>();
  
  /**
   * Checks if a column exists within a PerColumnParamReader
   * @param columnName Name of the column
   * @return true if the column exists, false otherwise.
   */
  public boolean containsColumn(String columnName) {
    return paramReaderByCol.containsKey(columnName);
  }

  public Collection<String> getColumnNames() {
    // A new list is returned, so changing it does not affect the map. Its order follows HashMap
    // iteration.
    Collection<String> ret = new ArrayList<String>();
    
    for (Iterator<String> it = paramReaderByCol.keySet().iterator(); it.hasNext();)
        ret.add(it.next());
    
    return ret;
  }

  /**
   * Returns null if no parameters are associated with the given column.
   * 
   * @param column Name of the column
   * @return ParamReader with all arguments associated with the given column
   */
  public ParamReader getColumnParamReader(String column) {
    // This returns null for a column that has no parameters.
    return paramReaderByCol.get(column);
  }
}
