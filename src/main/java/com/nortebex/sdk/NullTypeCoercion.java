/*
 * Rejects or nulls every coercion: each asX method calls unsupportedType, which throws when
 * FAIL_UNSUPPORTED_TYPE is in the policy and otherwise lets the method return null. The policy
 * starts from getDefaultPolicy, an empty set here. Subclasses override that hook and individual
 * methods to accept real types.
 */
package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NullTypeCoercion implements TypeCoercion {
    
    /**
     * Held as an EnumSet copy, so later changes to the collection passed to setPolicy do not reach
     * it.
     */
    private EnumSet<TypeCoercionPolicy> policy;
    
    public NullTypeCoercion() {
        // Calls the overridable getDefaultPolicy during construction, so a subclass default is in
        // force before any coercion; that override must not depend on subclass fields, which are
        // not yet set.
        this.setPolicy(this.getDefaultPolicy());
    }
    
    protected Collection<TypeCoercionPolicy> getDefaultPolicy() {
        return EnumSet.noneOf(TypeCoercionPolicy.class);
    }
    
    @Override
    public void setPolicy(Collection<TypeCoercionPolicy> policy) {
        // EnumSet.copyOf rejects an empty collection that is not itself an EnumSet, so an empty
        // policy must be passed as EnumSet.noneOf.
        this.policy = EnumSet.copyOf(policy);
    }
    
    @Override
    public Set<TypeCoercionPolicy> getPolicy() {
        return policy;
    }
    
    protected void unsupportedType(Object value, VerticaType type) {
        if (this.getPolicy().contains(TypeCoercionPolicy.FAIL_UNSUPPORTED_TYPE))
            throw new TypeCoercionException(value, type, TypeCoercionPolicy.FAIL_UNSUPPORTED_TYPE);
    }

    @Override
    public Boolean asBoolean(Object value, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public ByteBuffer asCharBytes(Object value, int length, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public ByteBuffer asBinaryBytes(Object value, int length, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public Double asDouble(Object value, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public Long asLong(Object value, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public Timestamp asTimestamp(Object value, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public Date asDate(Object value, VerticaType type) {
        unsupportedType(value, type);
        return null;
    }

    @Override
    public MetaType getMetaType(Object value) {
        // Every value is reported as scalar, so this class's meta type never selects the LIST and
        // MAP iterators below, which throw.
        return MetaType.SCALAR;
    }

    @Override
    public Iterator<Object> getListIterator(Object value) {
        throw new UnsupportedOperationException("NullTypeCoercion cannot generate LIST meta types.");
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getMapIterator(Object value) {
        throw new UnsupportedOperationException("NullTypeCoercion cannot generate MAP meta types.");
    }
    

}
