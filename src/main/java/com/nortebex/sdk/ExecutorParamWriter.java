package com.nortebex.sdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An extension of the ParamWriter class which provides a way
 * to store Java objects that might be used by the UDx.
 * 
 *
 */
public class ExecutorParamWriter extends ParamWriter {

	/**
	 * Objects are kept here, while the parameter of the same name only holds the field name as a
	 * marker.
	 */
	private Map<String, Object> objects = new HashMap<String, Object>();

	/**
	 * Constructs an empty ExecutorParamWriter. 
	 */
	public ExecutorParamWriter() {
	}

	/**
	 * Constructs ExecutorParamWriter using an existing ParamReader.
	 * @param params a ParamReader object.
	 */
	public ExecutorParamWriter(ParamReader params) {
		super(params);

	}

	/**
	 * Sets an object to param object.
	 * @param fieldName the name of the new object field.
	 * @param object the object to use as a param object.
	 */
	public <T> void setObject(String fieldName, T object) {
		// The field name is written as its own string value. getObject checks this marker before
		// returning the object.
		super.setString(fieldName, fieldName);
		objects.put(fieldName, object);
	}

	/**
	 * Gets the param object stored in the given field, if any.
	 * @param fieldName the field name for the object to return.
	 * @return the param object or null if no object is present.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject(String fieldName) {
		String key = super.getString(fieldName);
		// A plain string parameter with the same name but another value makes this return null, as
		// does a field with no object.
		if (!key.equals(fieldName)) {
			return null;
		}

		return (T) objects.get(fieldName);
	}

	/**
	 * Views the param objects as a ReadOnlyMap.
	 * @return a ReadOnlyMap of param objects.
	 */
	public Map<String, Object> viewObjects() {
		// This is a live read-only view. It reflects later setObject calls, but not a map swapped
		// in by setObjects.
		return Collections.unmodifiableMap(objects);
	}

	/**
	 * Use this method for transferring objects to another node.
	 * @param objects the objects to be stored.
	 */
	public void setObjects(Map<String, Object> objects) {
		// copy map
		this.objects = new HashMap<String, Object>(objects);
	}
}
