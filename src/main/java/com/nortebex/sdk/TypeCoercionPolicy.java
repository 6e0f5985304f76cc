package com.nortebex.sdk;

/**
 * Describes what action the type coercion should take when a target
 * type can be coerced from an input type yet there is some mismatch with
 * the data.
 */
public enum TypeCoercionPolicy {
    /**
     * SDK does not contain serialization logic for the target type.
     */
    FAIL_SDK_UNSUPPORTED_TYPE(
            "The target type is unsupported by the HPE Vertica Java SDK"
    ),

    /**
     * There is no conversion logic for the target type.
     */
    FAIL_UNSUPPORTED_TYPE(
            "Unsupported target type"
    ),

    /**
     * The value cannot be coerced because the underlying data is not of a
     * supported input type.
     */
    FAIL_INVALID_INPUT_TYPE(
            "The input type cannot be coerced to the target type"
    ),

    /**
     * While the associated type may be coercible, the underlying value
     * is not - for instance, we may be unable to assign the Decimal
     * 1.2345e300 to our target type of Decimal(10, 2).
     */
    FAIL_INVALID_INPUT_VALUE(
            "The input value cannot be coerced to the target type"
    ),

    /**
     * The input value is too large for the target type. For example, VARCHAR(2)
     * and the input value "abcde" cannot be represented as-is.
     */
    TRUNCATE_VALUES(
            "The input value is too large for the target type"
    );

    /**
     * Human-readable reason for this policy, read through the package-private getter only.
     */
    private final String errorReason;

    private TypeCoercionPolicy(String errorReason)
    {
        this.errorReason = errorReason;
    }

    /**
     * Package-private, so only SDK classes can turn a policy into its error text.
     */
    String getErrorReason()
    {
        return this.errorReason;
    }
}
