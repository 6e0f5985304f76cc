/*
 * Coerces Java values into server column types by accepting only values that already have the
 * target Java class, with no conversion beyond widening a java.util.Date into a Timestamp or
 * java.sql.Date. Each asX method returns null for null input. For a mismatched class it calls
 * invalidInputType, which either throws or lets the method return null, depending on the policy.
 * Lists are any Iterable and maps any Map, while asBinaryBytes keeps the parent's unsupported-type
 * handling.
 */
package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

public class NoopTypeCoercion extends NullTypeCoercion {
    
    /**
     * Overrides the parent's empty default, so by default every mismatched or oversized value
     * throws instead of silently becoming null.
     */
    @Override
    protected Collection<TypeCoercionPolicy> getDefaultPolicy() {
        return EnumSet.of(TypeCoercionPolicy.FAIL_SDK_UNSUPPORTED_TYPE, TypeCoercionPolicy.FAIL_UNSUPPORTED_TYPE, 
                TypeCoercionPolicy.FAIL_INVALID_INPUT_TYPE, TypeCoercionPolicy.FAIL_INVALID_INPUT_VALUE);
    }
    
    /**
     * Throws only when FAIL_INVALID_INPUT_VALUE is in the policy; otherwise it returns and the
     * caller passes on its null result.
     */
    protected void valueTooLarge(Object value, VerticaType type) {
        if (this.getPolicy().contains(TypeCoercionPolicy.FAIL_INVALID_INPUT_VALUE))
            throw new TypeCoercionException(value, type, TypeCoercionPolicy.TRUNCATE_VALUES);        
    }

    protected void invalidInputType(Object value, VerticaType type) {
        if (this.getPolicy().contains(TypeCoercionPolicy.FAIL_INVALID_INPUT_TYPE))
            throw new TypeCoercionException(value, type, TypeCoercionPolicy.FAIL_INVALID_INPUT_TYPE);
    }

    @Override
    public Boolean asBoolean(Object value, VerticaType type) {
        if (value == null)
            return null;
        if (value instanceof Boolean)
            return (Boolean) value;
        else
            invalidInputType(value, type);
        // Reached only when the policy lacks FAIL_INVALID_INPUT_TYPE, so the mismatch becomes a
        // SQL NULL.
        return null;
    }

    @Override
    public ByteBuffer asCharBytes(Object value, int length, VerticaType type) {
        if (value == null)
            return null;
        if (value instanceof String) {
            // StringUtils gets the target length, the type's isChar flag and whether truncation is
            // allowed; a null result means the string did not fit.
            ByteBuffer rv = StringUtils.getStringBytes((String) value, length, type.isChar(), this.getPolicy().contains(TypeCoercionPolicy.TRUNCATE_VALUES));
            if (rv == null)
                valueTooLarge(value, type);
            return rv;
        }
        else
            invalidInputType(value, type);
        return null;
    }

    @Override
    public Double asDouble(Object value, VerticaType type) {
        if (value == null)
            return null;
        if (value instanceof Double)
            return (Double) value;
        else
            invalidInputType(value, type);
        return null;
    }

    @Override
    public Long asLong(Object value, VerticaType type) {
        if (value == null)
            return null;
        if (value instanceof Long)
            return (Long) value;
        else
            invalidInputType(value, type);
        return null;
    }

    @Override
    public Timestamp asTimestamp(Object value, VerticaType type) {
        if (value == null)
            return null;
        if (value instanceof Timestamp)
            return (Timestamp) value;
        // Timestamp extends java.util.Date, so it is tested first; otherwise it would be rebuilt
        // from getTime and lose its sub-millisecond nanos.
        if (value instanceof Date) {
            Date dtVal = (Date) value;
            return new Timestamp(dtVal.getTime());
        }
        else
            invalidInputType(value, type);
        return null;
    }

    @Override
    public java.sql.Date asDate(Object value, VerticaType type) {
        if (value == null)
            return null;
        if (value instanceof java.sql.Date)
            return (java.sql.Date) value;
        // java.sql.Date is tested first for the same reason: it is a java.util.Date subclass and
        // is returned as is.
        if (value instanceof Date) {
            Date dtVal = (Date) value;
            return new java.sql.Date(dtVal.getTime());                
        }
        else
            invalidInputType(value, type);
        return null;
    }
    
    @Override
    public TypeCoercion.MetaType getMetaType(Object value) {
        if (value == null)
            return TypeCoercion.MetaType.SCALAR;
        // Map is tested before Iterable, so an object that is both is treated as a MAP.
        if (value instanceof Map)
            return TypeCoercion.MetaType.MAP;
        if (value instanceof Iterable)
            return TypeCoercion.MetaType.LIST;
        return TypeCoercion.MetaType.SCALAR;
    }
    
    @Override
    public Iterator<Object> getListIterator(Object value) {
        // Unchecked cast: call this only after getMetaType returned LIST, since anything not
        // Iterable throws ClassCastException.
        Iterable<Object> iterVal = (Iterable<Object>) value;
        return iterVal.iterator();
    }
    
    @Override
    public Iterator<Map.Entry<String, Object>> getMapIterator(Object value) {
        Map<String, Object> mapVal = (Map<String, Object>) value;
        return mapVal.entrySet().iterator();
    }

}
