package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Converts values of a UDx's own data into the Java types that columns are written from. What
 * happens to a value that does not convert is decided by the policy.
 */
public interface TypeCoercion {

    /**
     * Whether a value is a single value, a list of values, or a map of named values.
     */
    enum MetaType {
        SCALAR,
        LIST,
        MAP
    }

    void setPolicy(Collection<TypeCoercionPolicy> policy);

    Set<TypeCoercionPolicy> getPolicy();

    /**
     * The as-methods return boxed types, so a caller must allow for a null result.
     */
    Boolean asBoolean(Object value, VerticaType type);

    ByteBuffer asCharBytes(Object value, int length, VerticaType type);

    ByteBuffer asBinaryBytes(Object value, int length, VerticaType type);

    Double asDouble(Object value, VerticaType type);

    Long asLong(Object value, VerticaType type);

    Timestamp asTimestamp(Object value, VerticaType type);

    Date asDate(Object value, VerticaType type);

    /**
     * LIST values are read through getListIterator and MAP values through getMapIterator, whose
     * keys are strings.
     */
    MetaType getMetaType(Object value);

    Iterator<Object> getListIterator(Object value);

    Iterator<Map.Entry<String, Object>> getMapIterator(Object value);
}
