package com.nortebex.sdk;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class defines all the basics used in the analytic function related APIs.
 * This includes, for instance, the null values for all data types, the support
 * for String store type, the support for the Timestamp and Date data types, the
 * Numeric typmod helpers, and so forth. These all are important
 * for designing the analytic function and have to be understood carefully.
 * 
 */

public class Basics {

	/**
	 * Booleans are three-state bytes. Null is 2, not 0, so 0 always reads as false.
	 */
	public static final byte vbool_false = 0;
	public static final byte vbool_true = 1;
	public static final byte vbool_null = 2;

	/* Integer null value */
	public static final long vint_null = -9223372036854775808L;

	/* Float null value is quiet NaN */
	public static final long vfloat_null_long_bits = 0x7ffffffffffffffeL; /* bit value of Double qNaN */

	/*
	 * Comparison Infinitive values for Timestamp and TimestampTz (9223372036854775807L for
	 * TimestampInfinitePos, -9223372036854775807L for TimestampInfiniteNeg)
	 */
	public static final long TimestampInfiniteNeg = -9223372036854775807L; // presents
																				// Timestamp
																				// infinite
																				// negative
																				// value
	public static final long TimestampInfinitePos = 9223372036854775807L; // presents
																				// Timestamp
																				// infinite
																				// positive
																				// value

	/*
	 * The maximum precision for Timestamp or TimestampTz value is microseconds
	 * (10^-6 seconds), while Date value is simply milliseconds (10^-3 seconds
	 */
	public static final int maxTimestampPricision = 6;

	/*
	 * You use the fixed String ProcessBlock store type to implement the String
	 * data type. This helps maintain the high performance even when you run
	 * column-by-column. For details, see the documentation for StringReader
	 * class.
	 */
	public static final int StringValueHeaderLen = 8; /* Has implications on the size of the ProcessBlock data area */
	public static final int StringValueLenOffset = 0; /* Offset of the 4-byte length field */
	public static final int StringValueLocOffset = 4; /* Offset of the 4-byte location offset field */
	/*
	 * Data area size header for column ProcessBlock fields (null bitmap +
	 * alignment)
	 */
	public static final int DataAreaHeaderLen = 16;

	/*
	 * UTC_2000_CALENDAR is the UTC time calendar associating with the year 2000. It uses
	 * the calendar to convert the Vertica-based nontimed data type into the date or year. 
	 */
	private static final Calendar UTC_2000_CALENDAR = Calendar
			.getInstance(TimeZone.getTimeZone("GMT"));
	static {
		UTC_2000_CALENDAR.clear();
		UTC_2000_CALENDAR.set(2000, 0, 1);
	}

	/* The differences between 01/01/2000 and the UNIX Epoch time, includes the Timestamp value */
	private static final long TimestampDifferenceMicroseconds = 1000L * UTC_2000_CALENDAR.getTimeInMillis();
	/* The differences between 01/01/2000 and the UNIX Epoch day, includes the Date value */
	private static final long MillisInADay = 1000 * 60 * 60 * 24;
	private static final long DateDifferenceDays = UTC_2000_CALENDAR.getTimeInMillis()
			/ MillisInADay;

	/**
	 * The default zone's offset at that instant, including any daylight saving in force, is
	 * applied to the UTC millisecond value.
	 */
	private static long getTimeZoneDifferenceMilliseconds(Timestamp ts) {
		return 1L * TimeZone.getDefault().getOffset(ts.getTime());
	}
	
	private static long getTimeZoneDifferenceMilliseconds(Date d) {
		return 1L * TimeZone.getDefault().getOffset(d.getTime());
	}
	
	/*
	 * The helper function that converts the Vertica nontimezone timestamp value
	 * into a Java SQL timestamp value
	 */
	public static Timestamp VerticaTimestampToJavaSQLTimestamp(long vts) {
		// Vertica timestamps count microseconds from 2000-01-01 UTC. Adding 946684800000000 moves
		// the origin to the Unix epoch.
		long num_micro_secs = vts + TimestampDifferenceMicroseconds;
		/* floor division keeps the nanos non-negative for values before the epoch */
		Timestamp ts = new Timestamp(Math.floorDiv(num_micro_secs, 1000L));
		// Example: num_micro_secs = -1 gives millis -1 and nanos 999999000, which is
		// 23:59:59.999999 on the day before the epoch, not a negative nanos value.
		ts.setNanos((int) Math.floorMod(num_micro_secs, 1000000L) * 1000);
		// The local zone offset is subtracted so the Java value shows the stored wall-clock time
		// in the default zone. The shift is whole milliseconds, so the nanos carry over.
		Timestamp local = new Timestamp(ts.getTime() - getTimeZoneDifferenceMilliseconds(ts));
		local.setNanos(ts.getNanos());
		return local;
	}

	/*
	 * The helper function that converts the Java SQL timestamp value into a Vertica nontimezone timestamp value
	 */
	public static long JavaSQLTimestampToVerticaTimestamp(Timestamp ts) {
		/*
		 * java.sql.Timestamp stores fractional seconds (ms, us, ns) only in the
		 * nanos field
		 */
		long frac_microseconds = ts.getNanos() / 1000L;
		/* The nanos field is always positive */
		long integral_microseconds = (((ts.getTime() - ((ts.getTime()) < 0 ? 999
				: 0)) / 1000L) * 1000000L);
		// The subtraction of 999 turns truncation into floor division for times before the epoch.
		// Example: getTime() -1 with nanos 999000000 gives -1000000 + 999000 = -1000 µs.
		return integral_microseconds + frac_microseconds
				- TimestampDifferenceMicroseconds + 1000L * getTimeZoneDifferenceMilliseconds(ts);
	}
	
	/*
	 * The helper function that converts Vertica date value into a Java SQL date value
	 */
	public static Date VerticaDateToJavaSQLDate(long num_days) {
		// Dates count days from 2000-01-01. Example: num_days 0 gives 946684800000 ms, which is
		// then shifted to local midnight.
		Date date = new Date(UTC_2000_CALENDAR.getTimeInMillis()
				+ (num_days * MillisInADay));
		return new Date(date.getTime() - getTimeZoneDifferenceMilliseconds(date));
	}

	/*
	 * The helper function that converts the Java SQL date value into a Vertica
	 * date value 
	 */
	public static long JavaSQLDateToVerticaDate(Date d) {
		// This is the reverse of the conversion above. Example: local midnight 2000-01-01 plus its
		// offset is 946684800000 ms, which is 10957 days, minus DateDifferenceDays (10957), giving
		// 0.
		return ((d.getTime() + getTimeZoneDifferenceMilliseconds(d)) / MillisInADay) - DateDifferenceDays;
	}

	/*
	 * The helper function that can extract numeric precision from typmod (like
	 * in VNumeric)
	 */
	public static int getNumericPrecision(int typmod) {
		// typmod is ((precision << 16) | scale) + 4. Example: precision 10, scale 2 gives 655366,
		// and (655366 - 4) >> 16 = 10.
		return ((typmod - PGUDxShared.VARHDRSZ) >> 16) & 0xFFFF;
	}

	/*
	 * The helper function that can extract numeric scale from typmod (like in
	 * VNumeric)
	 */
	public static int getNumericScale(int typmod) {
		// The low 13 bits (NUMERIC_DSCALE_MASK) of typmod - 4 hold the scale. For 655366 this
		// gives 2.
		return (typmod - PGUDxShared.VARHDRSZ) & NUMERIC_DSCALE_MASK;
	}

	// general utility functions
	public static int getNumericWordCount(int precision) {
		// One 64-bit word per 19 digits, plus one. Example: precision 18 needs 1 word, 19 and 37
		// need 2, and 38 needs 3.
		return precision / 19 + 1;
	}

	static int getNumericLength(int typmod) {
		// These asserts only run with -ea. Without it, a bad typmod silently yields a length.
		assert (typmod != -1);
		int precision = getNumericPrecision(typmod);
		assert (precision > 0);
		assert (getNumericScale(typmod) >= 0);
		// Example: precision 10 gives 1 word, which is 8 bytes.
		return 8 * getNumericWordCount(precision);
	}

	/**
	 * Typmods match when scale and storage length are equal, even if precisions differ. Example:
	 * precision 10 and precision 18 with the same scale both use 8 bytes.
	 */
	public static boolean isSimilarNumericTypmod(int a, int b) {
		return (getNumericScale(a) == getNumericScale(b) &&
				getNumericLength(a) == getNumericLength(b));
	}


	final static int NUMERIC_DSCALE_MASK = 0x1FFF;

}
