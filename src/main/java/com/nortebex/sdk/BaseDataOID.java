/*
 * Maps numeric type ids to enum constants and to display names. Each constant keeps its id as a
 * long. getBaseDataOID and getTypeStr switch over the same set of ids, and any id they do not list
 * falls to UnknownOID or "Unknown". The ids are not contiguous: numeric is 16, and interval
 * year-month and the long and binary types sit at 114 to 117. A new constant therefore needs a
 * case in both switches, or lookups of its id report Unknown.
 */
package com.nortebex.sdk;

/**
 * Basic Vertica built-in types.
 * <p/>
 * Unknown oids map to UnknownOID, so a switch over these values should have a
 * default case for all unhandled types.
 */
public enum BaseDataOID {

  VUnspecOID(0),
  VTuple(1),
  VPosOID(2),
  RecordOID(3),
  UnknownOID(4),

  BoolOID(5),
  Int8OID(6),
  Float8OID(7),
  CharOID(8),
  VarcharOID(9),
  DateOID(10),
  TimeOID(11),
  TimestampOID(12),
  TimestampTzOID(13),
  IntervalOID(14),
  IntervalYMOID(114),
  TimeTzOID(15),
  VarbinaryOID(17),

  RLETuple(18),
  LongVarcharOID(115),
  LongVarbinaryOID(116),
  BinaryOID(117),

  NumericOID(16),
  ;

  /**
   * Fixed at construction. Every constant's id has a case in getBaseDataOID that returns that same
   * constant, so getBaseDataOID(c.getLong()) gives back c for each c.
   */
  private final long _oid;

  BaseDataOID(long oid) {
    this._oid = oid;
  }

  /**
   * Returns value as long
   */
  public long getLong() {
    return _oid;
  }

  /**
   * Returns matching BaseDataOID
   *
   * @param oid oid
   * @return BaseDataOID
   */
  public static BaseDataOID getBaseDataOID(long oid) {
    // The cast keeps only the low 32 bits of the long, so 4294967301 (2^32 + 5) matches case 5 and
    // returns BoolOID.
    switch ((int) oid) {
      case 0:
        return VUnspecOID;
      case 1:
        return VTuple;
      case 2:
        return VPosOID;
      case 3:
        return RecordOID;
      case 4:
        return UnknownOID;

      case 5:
        return BoolOID;
      case 6:
        return Int8OID;
      case 7:
        return Float8OID;
      case 8:
        return CharOID;
      case 9:
        return VarcharOID;
      case 10:
        return DateOID;
      case 11:
        return TimeOID;
      case 12:
        return TimestampOID;
      case 13:
        return TimestampTzOID;
      case 14:
        return IntervalOID;
      case 114:
        return IntervalYMOID;
      case 15:
        return TimeTzOID;
      case 17:
        return VarbinaryOID;

      case 18:
        return RLETuple;
      case 115:
        return LongVarcharOID;
      case 116:
        return LongVarbinaryOID;
      case 117:
        return BinaryOID;

      case 16:
        return NumericOID;

      // Ids that are not listed return the same constant as id 4, so a caller cannot tell them
      // apart from a real UnknownOID.
      default:
        return UnknownOID;
    }
  }

  /**
   * Returns the type name for the given oid
   *
   * @param oid oid
   * @return type name
   */
  public static String getTypeStr(long oid) {
    // Names are the constant names without the "OID" suffix. As in getBaseDataOID, the id is
    // truncated to int, and ids that are not listed give the same "Unknown" as id 4.
    switch ((int) oid) {
      case 0:
        return "VUnspec";
      case 1:
        return "VTuple";
      case 2:
        return "VPos";
      case 3:
        return "Record";
      case 4:
        return "Unknown";

      case 5:
        return "Bool";
      case 6:
        return "Int8";
      case 7:
        return "Float8";
      case 8:
        return "Char";
      case 9:
        return "Varchar";
      case 10:
        return "Date";
      case 11:
        return "Time";
      case 12:
        return "Timestamp";
      case 13:
        return "TimestampTz";
      case 14:
        return "Interval";
      case 114:
        return "IntervalYM";
      case 15:
        return "TimeTz";
      case 17:
        return "Varbinary";

      case 18:
        return "RLETuple";
      case 115:
        return "LongVarchar";
      case 116:
        return "LongVarbinary";
      case 117:
        return "Binary";
      case 16:
        return "Numeric";

      default:
        return "Unknown";
    }
  }

}
