package com.nortebex.sdk;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Default class that defines a series of data for a User-Defined Load source function (UDSource) to read. This class iterates through and creates each UDSource object that reads the data.
 */
public class DefaultSourceIterator extends SourceIterator{

	private ArrayList<UDSource> sources; 
	private int                 num_sources;
	
	/**
	 * The caller's list is kept and reversed in place, not copied. After construction the caller
	 * sees its list in reverse order.
	 */
	public DefaultSourceIterator(ArrayList<UDSource> app_sources) {
		sources = app_sources;
		Collections.reverse(sources);  // Reversed so sources can be taken from the end in the original order
		num_sources = sources.size();
	}
	
	/**
	 * Internal method for Vertica to create a new UDSource object that reads the data from DefaultSourceIterator. Do not use this method outside of internal operations.
	 * @param srvInterface Vertica server interface.
	 * @return New UDSource object.
	 */
	public UnsizedUDSource createNextSource(ServerInterface srvInterface) {
		// Each call takes the last element, so sources come out in their original order. A call
		// with no sources left throws IndexOutOfBoundsException from ArrayList.get(-1).
		int size = sources.size();
		UDSource retVal = sources.get(size-1);
		
		sources.remove(size - 1);
		
		return retVal;
	}
	
	/**
	 * @see SourceIterator#getNumberOfSources()
	 */
	public int getNumberOfSources() {
		// This is the count taken at construction. It does not shrink as createNextSource removes
		// entries.
		return num_sources;
	}
	
	/**
	 * Gets the size of the sources to read. Do not use this method outside of internal operations.
	 * 
	 * Internal method for Vertica to determine the size of sources this SourceIterator will read from. 
	 * DefaultSourceIterator uses {@link UDSource#getSize()}.
	 * @param sourceNum ID of which source to get the size of.
	 * @return Size of the source specified by sourceNum.
	 */
	public Integer getSizeOfSource(int sourceNum) {
		// sourceNum is mapped into the reversed list. With 3 sources, sourceNum 0 reads index 2,
		// which is the original first source.
		return sources.get(num_sources - sourceNum - 1).getSize();
	}
}
