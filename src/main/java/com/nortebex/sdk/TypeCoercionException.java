package com.nortebex.sdk;

/**
 * Thrown when a value cannot be coerced to its target type under the policy in force.
 */
public class TypeCoercionException extends UdfException {

    private static final long serialVersionUID = 1L;

    /**
     * @param value  the value that did not coerce
     * @param type   the target type
     * @param policy the policy that failed it
     */
    public TypeCoercionException(Object value, VerticaType type, TypeCoercionPolicy policy) {
        // Error code 0 is the generic code. policy must not be null, since getErrorReason is
        // called on it.
        super(0, String.format("%s: value [%s], type %s", policy.getErrorReason(), value, type));
    }
}
