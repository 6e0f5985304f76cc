package com.nortebex.sdk;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * For internal use only. This class contains the definitions of several internal constants.
 */
public class Basics {

  /**
   * Encoded BOOL values, including the null marker.
   */
  public final static byte vbool_false = 0;
  public final static byte vbool_true = (byte) 1;
  public final static byte vbool_null = (byte) 2;

  /**
   * This is Long.MIN_VALUE, so a real LONGINT equal to it reads back as null.
   */
  public final static long vint_null = 0x8000000000000000L;

  /**
   * A NaN bit pattern. It is compared as raw long bits, so other NaN values are not treated as
   * null.
   */
  public final static long vfloat_null_long_bits = 0x7FFFFFFFFFFFFFFEL;

  /**
   * One above vint_null, so null, -infinity and +infinity are three distinct values.
   */
  public static final long TimestampInfiniteNeg =  -9223372036854775807L;
  public static final long TimestampInfinitePos =  9223372036854775807L;

  public final static int maxTimestampPricision = 6;

  /* dealing with unpacking contents of the data area for
     strings and numbers. */
  public final static int StringValueHeaderLen = 8;
  public final static int StringValueLenOffset = 0;
  public final static int StringValueLocOffset = 4;

  public final static int DataAreaHeaderLen = 16;


  /* Offset of the Vertica epoch (2000-01-01) from the Java epoch. */

  public final static long TimestampDifferenceMicroseconds
    = 1000*  Timestamp.valueOf("2000-01-01 00:00:00.000000000").getTime();

  public final static long DateDifferenceMilliseconds
    =  Timestamp.valueOf("2000-01-01 00:00:00").getTime();

  public static Timestamp VerticaTimestampToJavaSQLTimestamp(long vts){
    long num_micro_secs = (vts)+ TimestampDifferenceMicroseconds;
    Timestamp ts = new Timestamp(num_micro_secs/1000);
    // This replaces the sub-second part set by the constructor. floorMod keeps nanos within
    // 0..999999000, as setNanos requires.
    ts.setNanos( (int) Math.floorMod(num_micro_secs, 1000000L) * 1000 );
    return ts;
  }


  public static long JavaSQLTimestampToVerticaTimestamp(Timestamp ts){
    long frac_microseconds = ts.getNanos() / 1000;
    // getTime() includes millis that getNanos() also holds, so only whole seconds are taken from
    // it. For -500 ms with nanos 500000000: -1000000 + 500000 = -500000 µs.
    long integral_microseconds =  Math.floorDiv(ts.getTime(), 1000L) * 1000000L;
    return  integral_microseconds + frac_microseconds - TimestampDifferenceMicroseconds;
  }

  // convert dates from vertica notation to java notation
  public static Date VerticaDateToJavaSQLDate(long num_days){
    // 86400000 ms per day; day 1 is 2000-01-02.
    long num_ms = num_days * 24 * 60 * 60 * 1000;
    return new Date(DateDifferenceMilliseconds + num_ms);
  }


  public static long JavaSQLDateToVerticaDate(Date d){
    // Division truncates toward zero, so a partial day before 2000 rounds up toward the epoch.
    return (d.getTime() -  DateDifferenceMilliseconds) / (86400000) ;
  }


  /*
    The following members/methods are for the aggregate functions.
  */

  static final int NUMERIC_DSCALE_MASK = 0x1FFF;

  public static  int getNumericPrecision(int typmod){
    // Precision is stored in bits 16 and up and scale in the low 13 bits, both offset by 4.
    // Precision 10 with scale 2 gives typmod 655366.
    return ((typmod - 4) >> 16) & 0xffff;
  }

  public static int getNumericScale(int typmod){
    return (typmod - 4) & NUMERIC_DSCALE_MASK;
  }

  public static int getNumericWordCount(int precision){
    // One 8-byte word per 19 digits, plus one: precision 18 gives 1 word, precision 19 gives 2.
    return (precision / 19) + 1;
  }

  static int getNumericLength(int typmod){
    // These asserts run only when assertions are enabled.
    assert(typmod != -1);

    int precision = getNumericPrecision(typmod);
    assert(precision > 0);

    assert(getNumericScale(typmod) >= 0);

    return (8 * getNumericWordCount(precision));
  }


  public static boolean isSimilarNumericTypmod(int a, int b){
    // Compares storage length, not precision: precisions 20 and 37 both use 2 words, so they match
    // when the scales agree.
    return (getNumericScale(a) == getNumericScale(b) &&
            getNumericLength(a) == getNumericLength(b));
  }

}
