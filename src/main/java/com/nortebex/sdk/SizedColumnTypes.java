/*
 * Describes an ordered list of typed, named columns and splits it into three consecutive index
 * ranges: partition-by columns first, then order-by columns, then plain argument columns. The add
 * helpers build a VerticaType from an OID and a type modifier. They pass it either to addArg,
 * which appends, or to addPartitionColumn or addOrderColumn, which insert inside the front ranges
 * and shift later columns right. The two range boundaries live in a PartitionOrderColumnInfo
 * object. The range queries and list-filling getters derive their answers from those two indexes
 * plus the vector size, so each insertion must move the boundaries in step.
 */
package com.nortebex.sdk;

import java.util.ArrayList;
import java.util.Vector;

public class SizedColumnTypes {
	/**
	 * Appends at the end, so the new column lands in the argument range and the partition and
	 * order boundaries do not move.
	 */
	public void addArg(VerticaType dt, String fieldName) {
		argTypes.add(new Field(dt, fieldName));
	}

	public void addArg(VerticaType dt) {
		argTypes.add(new Field(dt, ""));
	}

	public void addArg(long typeOid, int typeMod, String fieldName) {
		addArg(new VerticaType(typeOid, typeMod), fieldName);
	}

	public void addArg(BaseDataOID typeOid, int typeMod) {
		addArg(new VerticaType(typeOid, typeMod), "");
	}

	/**
	 * The fixed-size helpers pass -1 as the type modifier, while the sized ones build it from
	 * their length, precision or scale through VerticaType's make*TypeMod helpers.
	 */
	public void addInt(String fieldName) {
		addArg(new VerticaType(BaseDataOID.Int8OID, -1), fieldName);
	}

	public void addInt() {
		addArg(new VerticaType(BaseDataOID.Int8OID, -1), "");
	}

	public void addFloat(String fieldName) {
		addArg(new VerticaType(BaseDataOID.Float8OID, -1), fieldName);
	}

	public void addFloat() {
		addArg(new VerticaType(BaseDataOID.Float8OID, -1), "");
	}

	public void addBool(String fieldName) {
		addArg(new VerticaType(BaseDataOID.BoolOID, -1), fieldName);
	}

	public void addBool() {
		addArg(new VerticaType(BaseDataOID.BoolOID, -1), "");
	}

	public void addDate(String fieldName) {
		addArg(new VerticaType(BaseDataOID.DateOID, -1), fieldName);
	}

	public void addDate() {
		addArg(new VerticaType(BaseDataOID.DateOID, -1), "");
	}

	public void addTimestamp(String fieldName) {
		// Uses Basics.maxTimestampPricision as the modifier instead of a caller-supplied
		// precision, unlike addTimestampPartitionColumn and addTimestampOrderColumn, which take a
		// precision.
		addArg(new VerticaType(BaseDataOID.TimestampOID, Basics.maxTimestampPricision), fieldName);
	}

	public void addTimestamp() {
		addArg(new VerticaType(BaseDataOID.TimestampOID, Basics.maxTimestampPricision), "");
	}

	public void addTime(int precision, String fieldName) {
		addArg(new VerticaType(BaseDataOID.TimeOID, VerticaType.makeTimeTypeMod(precision)), fieldName);
	}

	public void addTime(int precision) {
		addArg(new VerticaType(BaseDataOID.TimeOID, VerticaType.makeTimeTypeMod(precision)), "");
	}

	public void addTimeTz(int precision, String fieldName) {
		addArg(new VerticaType(BaseDataOID.TimeTzOID, VerticaType.makeTimeTypeMod(precision)), fieldName);
	}

	public void addTimeTz(int precision) {
		addArg(new VerticaType(BaseDataOID.TimeTzOID, VerticaType.makeTimeTypeMod(precision)), "");
	}

	public void addNumeric(int precision, int scale, String fieldName) {
		addArg(new VerticaType(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(precision, scale)), fieldName);
	}

	public void addNumeric(int precision, int scale) {
		addArg(new VerticaType(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(precision, scale)), "");
	}

	public void addChar(int len, String fieldName) {
		addArg(new VerticaType(BaseDataOID.CharOID, VerticaType.makeStringTypeMod(len)), fieldName);
	}

	public void addChar(int len) {
		addArg(new VerticaType(BaseDataOID.CharOID, VerticaType.makeStringTypeMod(len)), "");
	}

	public void addVarchar(int len, String fieldName) {
		addArg(new VerticaType(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(len)), fieldName);
	}

	public void addVarchar(int len) {
		addArg(new VerticaType(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(len)), "");
	}

	public void addLongVarchar(int len, String fieldName) {
		addArg(new VerticaType(BaseDataOID.LongVarcharOID, VerticaType.makeStringTypeMod(len)), fieldName);
	}

	public void addLongVarchar(int len) {
		addArg(new VerticaType(BaseDataOID.LongVarcharOID, VerticaType.makeStringTypeMod(len)), "");
	}

	public void addBinary(int len, String fieldName) {
		addArg(new VerticaType(BaseDataOID.BinaryOID, VerticaType.makeStringTypeMod(len)), fieldName);
	}

	public void addBinary(int len) {
		addArg(new VerticaType(BaseDataOID.BinaryOID, VerticaType.makeStringTypeMod(len)), "");
	}

	public void addVarbinary(int len, String fieldName) {
		addArg(new VerticaType(BaseDataOID.VarbinaryOID, VerticaType.makeStringTypeMod(len)), fieldName);
	}

	public void addVarbinary(int len) {
		addArg(new VerticaType(BaseDataOID.VarbinaryOID, VerticaType.makeStringTypeMod(len)), "");
	}

	public void addLongVarbinary(int len, String fieldName) {
		addArg(new VerticaType(BaseDataOID.LongVarbinaryOID, VerticaType.makeStringTypeMod(len)), fieldName);
	}

	public void addLongVarbinary(int len) {
		addArg(new VerticaType(BaseDataOID.LongVarbinaryOID, VerticaType.makeStringTypeMod(len)), "");
	}

	public int getColumnCount() {
		return argTypes.size();
	}

	public VerticaType getColumnType(int idx) {
		// Vector.get throws ArrayIndexOutOfBoundsException for an index outside 0 to
		// getColumnCount()-1.
		return argTypes.get(idx)._type;
	}

	public void setColumnType(int idx, VerticaType t, String fieldName) {
		// Replaces the stored Field rather than editing it, so an instance that shares Field
		// objects through copyValues keeps its own type and name; the boundaries are untouched, so
		// the column keeps the role its index already had.
		argTypes.set(idx, new Field(t, fieldName));
	}

	public String getColumnName(int idx) {
		return argTypes.get(idx)._name;
	}

	public boolean isPartitionByColumn(int idx) {
		// With no partition columns the bound is -1, so no non-negative index matches.
		return idx <= partitionOrderInfo.last_partition_col;
	}
	public boolean isOrderByColumn(int idx) {
		// Example: last_partition_col 1 and last_order_col 3 make indexes 2 and 3 order columns;
		// when both bounds are equal there are none.
		return ((idx > partitionOrderInfo.last_partition_col) && idx <= partitionOrderInfo.last_order_col);
	}

	public void setPartitionOrderColumnIdx(int partition_idx, int order_idx) {
		// Sets the raw bounds without checking them against the column count or each other; when
		// last_order_col is below last_partition_col the getters treat the order range as empty.
		partitionOrderInfo.last_partition_col = partition_idx;
		partitionOrderInfo.last_order_col = order_idx;
	}
	public void setPartitionOrderColumnIdx(SizedColumnTypes other) {
		// Assigns the other object's PartitionOrderColumnInfo reference, so both instances share
		// it afterward and later partition or order insertions in either one move the bounds of
		// both; copyValues copies the two ints instead.
		partitionOrderInfo = other.partitionOrderInfo;
	}
	public int getLastPartitionColumnIdx() {
		return partitionOrderInfo.last_partition_col;
	}
	public int getLastOrderColumnIdx() {
		return partitionOrderInfo.last_order_col;
	}

	public void getArgumentColumns(ArrayList<Integer> cols) {
		// Clears the caller's list first, so it is refilled rather than appended to.
		cols.clear();
		// Argument columns start right after the partition and order columns; with both bounds at
		// -1 this is 0, so every column counts as an argument.
		int nOverCl = getOverClauseCount();
		int nCols = getColumnCount();
		for (int i = nOverCl; i < nCols; ++i) {
			cols.add(i);
		}
	}

	public void getPartitionByColumns(ArrayList<Integer> cols) {
		cols.clear();
		int lastPbyIdx = getLastPartitionColumnIdx();
		// A bound of -1 means no partition columns, leaving the list empty.
		if (lastPbyIdx > -1) {
			for (int i = 0; i <= lastPbyIdx; ++i) {
				cols.add(i);
			}
		}

	}
	public void getOrderByColumns(ArrayList<Integer> cols) {
		cols.clear();
		int lastObyIdx = getLastOrderColumnIdx();
		int lastPbyIdx = getLastPartitionColumnIdx();
		// Empty when the order bound does not exceed the partition bound, for example both at 2
		// after only partition columns were added.
		if (lastObyIdx > lastPbyIdx) {
			for (int i = lastPbyIdx + 1; i <= lastObyIdx; ++i) {
				cols.add(i);
			}
		}
	}

	public void addPartitionColumn(BaseDataOID typeOid, int typeMod, String fieldName){
		addPartitionColumn(new VerticaType(typeOid, typeMod), fieldName);
	}
	public void addOrderColumn(BaseDataOID typeOid, int typeMod, String fieldName){
		addOrderColumn(new VerticaType(typeOid, typeMod), fieldName);
	}

	public void addPartitionColumn(VerticaType dt, String fieldName) {
		// The new partition column goes just past the current last partition column, at the start
		// of the order range, pushing every order and argument column one place right.
		int newLastPbyIdx = partitionOrderInfo.last_partition_col + 1;
		int counter = 0, i = 0;
		// Loop through 0 to the new index of the last partition by column,
		// or until reaching the capacity of argTypes.
		for (i = 0; i < newLastPbyIdx && counter < argTypes.capacity(); ++counter, ++i ) {
		}
		// The empty loop leaves counter equal to the smaller of newLastPbyIdx and
		// argTypes.capacity(). Example: one partition, one order and one argument column (bounds 0
		// and 1) give counter 1, so the order column moves to 2 and the argument to 3.
		argTypes.add(counter,new Field(dt, fieldName));
		partitionOrderInfo.last_partition_col = newLastPbyIdx;
		// The order bound also rises by one because every order column shifted right; starting
		// from -1 and -1 both become 0, which still means zero order columns.
		++partitionOrderInfo.last_order_col;
	}
	public void addOrderColumn(VerticaType dt, String fieldName) {
		// The new column goes just past the last order column, in front of the arguments, and the
		// partition bound stays put.
		int newLastObyIdx = partitionOrderInfo.last_order_col + 1;
		int counter = 0, i = 0;
		// Loop through 0 to the new index of the last order by column,
		// or until reaching the capacity of argTypes.
		for (i = 0; i < newLastObyIdx && counter < argTypes.capacity(); ++counter, ++i) {
		}
		// Example: bounds 0 and 0 with two argument columns put the new column at index 1, moving
		// the arguments to 2 and 3, and set last_order_col to 1.
		argTypes.add(counter, new Field(dt, fieldName));
		partitionOrderInfo.last_order_col = newLastObyIdx;
	}

	/**
	 * Each typed partition or order helper forwards its OID and modifier to the matching
	 * BaseDataOID overload, which wraps them in a VerticaType.
	 */
	public void addIntPartitionColumn(String fieldName) {
		addPartitionColumn(BaseDataOID.Int8OID, -1, fieldName);
	}
	public void addFloatPartitionColumn(String fieldName) {
		addPartitionColumn(BaseDataOID.Float8OID, -1, fieldName);
	}
	public void addBoolPartitionColumn(String fieldName) {
		addPartitionColumn(BaseDataOID.BoolOID, -1, fieldName);
	}
	public void addDatePartitionColumn(String fieldName) {
		addPartitionColumn(BaseDataOID.DateOID, -1, fieldName);
	}
	public void addIntervalPartitionColumn(int precision, int range, String fieldName) {
		addPartitionColumn(BaseDataOID.IntervalOID, VerticaType.makeIntervalTypeMod(precision, range), fieldName);
	}
	public void addIntervalYMPartitionColumn(int range, String fieldName) {
		addPartitionColumn(BaseDataOID.IntervalYMOID, VerticaType.makeIntervalYMTypeMod(range), fieldName);
	}
	public void addTimestampPartitionColumn(int precision, String fieldName) {
		addPartitionColumn(BaseDataOID.TimestampOID, VerticaType.makeTimestampTypeMod(precision), fieldName);
	}
	public void addTimestampTzPartitionColumn(int precision, String fieldName) {
		addPartitionColumn(BaseDataOID.TimestampTzOID, VerticaType.makeTimestampTypeMod(precision), fieldName);
	}
	public void addTimePartitionColumn(int precision, String fieldName) {
		addPartitionColumn(BaseDataOID.TimeOID, VerticaType.makeTimeTypeMod(precision), fieldName);
	}
	void addTimeTzPartitionColumn(int precision, String fieldName) {
		addPartitionColumn(BaseDataOID.TimeTzOID, VerticaType.makeTimeTypeMod(precision), fieldName);
	}

	public void addNumericPartitionColumn(int precision, int scale, String fieldName) {
		addPartitionColumn(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(precision, scale), fieldName);
	}
	public void addCharPartitionColumn(int len, String fieldName) {
		addPartitionColumn(BaseDataOID.CharOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addVarcharPartitionColumn(int len, String fieldName) {
		addPartitionColumn(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addLongVarcharPartitionColumn(int len, String fieldName) {
		addPartitionColumn(BaseDataOID.LongVarcharOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addBinaryPartitionColumn(int len, String fieldName) {
		addPartitionColumn(BaseDataOID.BinaryOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addVarbinaryPartitionColumn(int len, String fieldName) {
		addPartitionColumn(BaseDataOID.VarbinaryOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addLongVarbinaryPartitionColumn(int len, String fieldName) {
		addPartitionColumn(BaseDataOID.LongVarbinaryOID, VerticaType.makeStringTypeMod(len), fieldName);
	}

	public void addIntOrderColumn(String fieldName) {
		addOrderColumn(BaseDataOID.Int8OID, -1, fieldName);
	}
	public void addFloatOrderColumn(String fieldName) {
		addOrderColumn(BaseDataOID.Float8OID, -1, fieldName);
	}
	public void addBoolOrderColumn(String fieldName) {
		addOrderColumn(BaseDataOID.BoolOID, -1, fieldName);
	}
	public void addDateOrderColumn(String fieldName) {
		addOrderColumn(BaseDataOID.DateOID, -1, fieldName);
	}
	public void addIntervalOrderColumn(int precision, int range, String fieldName) {
		addOrderColumn(BaseDataOID.IntervalOID, VerticaType.makeIntervalTypeMod(precision, range), fieldName);
	}
	public void addIntervalYMOrderColumn(int range, String fieldName) {
		addOrderColumn(BaseDataOID.IntervalYMOID, VerticaType.makeIntervalYMTypeMod(range), fieldName);
	}
	public void addTimestampOrderColumn(int precision, String fieldName) {
		addOrderColumn(BaseDataOID.TimestampOID, VerticaType.makeTimestampTypeMod(precision), fieldName);
	}
	public void addTimestampTzOrderColumn(int precision, String fieldName) {
		addOrderColumn(BaseDataOID.TimestampTzOID, VerticaType.makeTimestampTypeMod(precision), fieldName);
	}
	public void addTimeOrderColumn(int precision, String fieldName) {
		addOrderColumn(BaseDataOID.TimeOID, VerticaType.makeTimeTypeMod(precision), fieldName);
	}
	public void addTimeTzOrderColumn(int precision, String fieldName) {
		addOrderColumn(BaseDataOID.TimeTzOID, VerticaType.makeTimeTypeMod(precision), fieldName);
	}
	public void addNumericOrderColumn(int precision, int scale, String fieldName) {
		addOrderColumn(BaseDataOID.NumericOID, VerticaType.makeNumericTypeMod(precision, scale), fieldName);
	}
	public void addCharOrderColumn(int len, String fieldName) {
		addOrderColumn(BaseDataOID.CharOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addVarcharOrderColumn(int len, String fieldName) {
		addOrderColumn(BaseDataOID.VarcharOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addLongVarcharOrderColumn(int len, String fieldName) {
		addOrderColumn(BaseDataOID.LongVarcharOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addBinaryOrderColumn(int len, String fieldName) {
		addOrderColumn(BaseDataOID.BinaryOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addVarbinaryOrderColumn(int len, String fieldName) {
		addOrderColumn(BaseDataOID.VarbinaryOID, VerticaType.makeStringTypeMod(len), fieldName);
	}
	public void addLongVarbinaryOrderColumn(int len, String fieldName) {
		addOrderColumn(BaseDataOID.LongVarbinaryOID, VerticaType.makeStringTypeMod(len), fieldName);
	}

	/**
	 * Holds one column's type and name; copyValues shares these objects between vectors, and the
	 * shown methods replace them rather than edit them.
	 */
	private class Field {
		VerticaType _type;
		String      _name;

		Field(VerticaType t, String name) {
			_type = t;
			_name = name;
		}
	}

	class PartitionOrderColumnInfo{
		/**
		 * Both values are indexes into argTypes, not counts; -1 means the range is empty, and
		 * order columns run from last_partition_col+1 to last_order_col.
		 */
		int 	last_partition_col = -1;
		int		last_order_col = -1;

		public PartitionOrderColumnInfo() {}
	}

	private Vector<Field> argTypes = new Vector<Field>();
	private PartitionOrderColumnInfo partitionOrderInfo = new PartitionOrderColumnInfo();

	public void copyValues(SizedColumnTypes sizedColumnTypes) {
		argTypes.clear();
		// Copies Field references, so both objects share Field instances, while the bounds are
		// copied by value so the two PartitionOrderColumnInfo objects stay independent.
		argTypes.addAll(sizedColumnTypes.argTypes);
		this.partitionOrderInfo.last_order_col = sizedColumnTypes.partitionOrderInfo.last_order_col;
		this.partitionOrderInfo.last_partition_col = sizedColumnTypes.partitionOrderInfo.last_partition_col;
	}

	private int getOverClauseCount() {
		int nPbyOby = getLastOrderColumnIdx();
		int lastPbyIdx = getLastPartitionColumnIdx();
		// Takes the larger bound so a state where the order bound lags the partition bound still
		// counts every partition column; adding one turns the last index into a count. Example:
		// bounds 1 and 3 give 4, bounds -1 and -1 give 0.
		if (nPbyOby < lastPbyIdx) {
			nPbyOby = lastPbyIdx;
		}
		++nPbyOby;
		return nPbyOby;
	}
}
