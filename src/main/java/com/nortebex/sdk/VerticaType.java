package com.nortebex.sdk;

/**
 * A column type: a BaseDataOID with its type modifier. Strings keep their declared length in the
 * typmod (plus VARHDRSZ), numerics their precision and scale, times and timestamps their
 * precision.
 */
public class VerticaType {

    private final BaseDataOID typeOid;
    private final int typeMod;

    public VerticaType(BaseDataOID typeOid, int typeMod) {
        this.typeOid = typeOid;
        this.typeMod = typeMod;
    }

    /**
     * An oid that BaseDataOID does not list becomes UnknownOID.
     */
    public VerticaType(long typeOid, int typeMod) {
        this(BaseDataOID.getBaseDataOID(typeOid), typeMod);
    }

    public BaseDataOID getTypeOid() {
        return typeOid;
    }

    public int getTypeMod() {
        return typeMod;
    }

    /**
     * Returns the bytes one value takes in a column. A string value is the 8-byte VString header
     * followed by up to its declared length in bytes.
     */
    public int getMaxSize() {
        switch (typeOid) {
            case BoolOID:
                return 1;
            case Int8OID:
            case Float8OID:
            case DateOID:
            case TimeOID:
            case TimeTzOID:
            case TimestampOID:
            case TimestampTzOID:
            case IntervalOID:
            case IntervalYMOID:
                return 8;
            case NumericOID:
                // The size comes from the typmod's precision; precision 38, scale 4 gives 24
                // bytes.
                return Basics.getNumericLength(typeMod);
            default:
                if (isStringType()) {
                    return Basics.StringValueHeaderLen + getStringLength();
                }
                // Unknown and other unlisted types end here rather than getting a guessed size.
                throw new UdfException(0, "Type " + this + " has no fixed size");
        }
    }

    /**
     * CHAR, VARCHAR, LONG VARCHAR, BINARY, VARBINARY and LONG VARBINARY are string types.
     */
    public boolean isStringType() {
        switch (typeOid) {
            case CharOID:
            case VarcharOID:
            case LongVarcharOID:
            case BinaryOID:
            case VarbinaryOID:
            case LongVarbinaryOID:
                return true;
            default:
                return false;
        }
    }

    public boolean isChar() {
        return typeOid == BaseDataOID.CharOID;
    }

    private int getStringLength() {
        // This inverts makeStringTypeMod, so makeStringTypeMod(10) reads back as 10.
        return typeMod - PGUDxShared.VARHDRSZ;
    }

    /**
     * The type name, with the length of a string type or the precision and scale of a numeric.
     */
    @Override
    public String toString() {
        // For example, a Varchar with declared length 10 prints as "Varchar(10)".
        String name = BaseDataOID.getTypeStr(typeOid.getLong());
        if (isStringType()) {
            return name + "(" + getStringLength() + ")";
        }
        if (typeOid == BaseDataOID.NumericOID) {
            return name + "(" + Basics.getNumericPrecision(typeMod) + "," + Basics.getNumericScale(typeMod) + ")";
        }
        return name;
    }

    public static int makeStringTypeMod(int len) {
        return len + PGUDxShared.VARHDRSZ;
    }

    public static int makeNumericTypeMod(int precision, int scale) {
        return (int) PGUDxShared.TYPMODFROMPRECSCALE(precision, scale);
    }

    public static int makeTimeTypeMod(int precision) {
        return precision;
    }

    public static int makeTimestampTypeMod(int precision) {
        return precision;
    }

    /**
     * The interval range goes in the high 16 bits and the precision in the low 16.
     */
    public static int makeIntervalTypeMod(int precision, int range) {
        // precision must stay within 0..65535; a negative one sign-extends and overwrites the
        // range bits.
        return (range << 16) | precision;
    }

    public static int makeIntervalYMTypeMod(int range) {
        // Year-month intervals carry no precision, so its 16 bits are 0.
        return makeIntervalTypeMod(0, range);
    }
}
