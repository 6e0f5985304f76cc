/*
 * Writes output rows into a block of per-column byte buffers. Each setter stores a value at the
 * current row's offset for one column. next() moves every column offset forward by its stride, and
 * when the block's row count is used up it asks the subclass for a new block through
 * getWriteableBlock. Nulls are stored as sentinel values inside the value slot itself. setRowCount
 * derives the number of rows per block from the column sizes.
 */
package com.nortebex.sdk;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public abstract class PartitionWriter extends VerticaBlock {
    
    public PartitionWriter(int nargs) {
        super(nargs, 0);
    }

    public void setLong(int idx, long r) {
        this.getColRef(idx).putLong(this.currentPos.get(idx), r);
    }

    /**
     * Long.MIN_VALUE is the null marker for 8-byte slots; setTimestampNull and setDateNull reuse
     * this method, so they share the marker.
     */
    public void setLongNull(int idx) {
        this.getColRef(idx).putLong(this.currentPos.get(idx), Long.MIN_VALUE);
    }

    public void setDouble(int idx, double r) {
        this.getColRef(idx).putDouble(this.currentPos.get(idx), r);
    }

    public void setDoubleNull(int idx) {
        this.getColRef(idx).putLong(this.currentPos.get(idx), Basics.vfloat_null_long_bits);
    }

    public void setBoolean(int idx, boolean r) {
        this.getColRef(idx).put(this.currentPos.get(idx), r ? Basics.vbool_true : Basics.vbool_false);
    }

    public void setBooleanNull(int idx) {
        this.getColRef(idx).put(this.currentPos.get(idx), Basics.vbool_null);
    }

    public void setTimestamp(int idx, Timestamp r) {
        this.setLong(idx, Basics.JavaSQLTimestampToVerticaTimestamp(r));
    }

    public void setTimestampNull(int idx) {
        this.setLongNull(idx);
    }
    
    public void setTimestampInfinitePos(int idx) {
        this.setLong(idx, Basics.TimestampInfinitePos);
    }

    public void setTimestampInfiniteNeg(int idx) {
        this.setLong(idx, Basics.TimestampInfiniteNeg);
    }    
    public void setDate(int idx, Date r) {
        this.setLong(idx, Basics.JavaSQLDateToVerticaDate(r));
    }

    public void setDateNull(int idx) {
        this.setLongNull(idx);
    }

    public void setNumeric(int idx, BigDecimal bd) {
    	VNumeric.setNumeric(bd, this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx), this.typeMetaData.getColumnType(idx).getTypeMod());
    }
    
    /**
     * Zero is written first to lay out the slot in the column's numeric format, then its first 8
     * bytes are overwritten with Long.MIN_VALUE; reversing the steps would let the zero write
     * erase the marker.
     */
    public void setNumericNull(int idx) {      
    	VNumeric.setNumeric(BigDecimal.ZERO, this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx), this.typeMetaData.getColumnType(idx).getTypeMod());
        this.getColRef(idx).putLong(this.currentPos.get(idx), Long.MIN_VALUE);
    }

    /**
     * The VNumeric gets the row offset as it is at call time, so one fetched before next() still
     * points at the earlier row; getStringWriter works the same way.
     */
    public VNumeric getNumericWriter(int idx) {
         return new VNumeric(this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx), this.typeMetaData.getColumnType(idx).getTypeMod());
    }
    
    public void setString(int idx, String r) {
        VString.setString(r, this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx));
    }

    /**
     * A length prefix of -1 marks a null string, the value ParamReader.isStringNull tests for.
     */
    public void setStringNull(int idx) {
        this.getColRef(idx).putInt(this.currentPos.get(idx), -1);
    }

    public VString getStringWriter(int idx) {
        return new VString(this.getColRef(idx), this.currentPos.get(idx), this.colstrides.get(idx));
    }

  /**
   * Copies the value of a column of the input row into a column of the current output row.
   * @param dstIdx Index of the destination column.
   * @param input_reader Reader holding the source row.
   * @param srcIdx Index of the source column.
   * @throws UdfException Thrown if the column types or sizes do not fit.
   */
  public void copyFromInput(int dstIdx, PartitionReader input_reader, int srcIdx) throws UdfException {
      // The destination slot must be at least as large as the source, and string types must be on
      // both sides or neither; a null source string becomes the -1 null marker.
      VerticaType dt = this.typeMetaData.getColumnType(dstIdx);
      VerticaType st = input_reader.getTypeMetaData().getColumnType(srcIdx);
      int dstsize = dt.getMaxSize();
      int srcsize = st.getMaxSize();
      if (dstsize >= srcsize) {
          if (dt.isStringType() || st.isStringType()) {
              if (!dt.isStringType())
                  throw new UdfException(0, String.format("The target type of column index %d is not a string type but the source type of column index %d is", dstIdx, srcIdx));
              else if (!st.isStringType())
                  throw new UdfException(0, String.format("The target type of column index %d is a string type but the source type of column index %d is not", dstIdx, srcIdx));
              else {
                if (input_reader.getVString(srcIdx).isNull())
                    this.setStringNull(dstIdx);
                else
                    this.getStringWriter(dstIdx).copy(input_reader.getVString(srcIdx));
              }
          } else {
            // Non-string values are copied as srcsize raw bytes; the position is set first because
            // the array put is relative to it. For example, an 8-byte integer copies 8 bytes.
            this.getColRef(dstIdx).position(this.currentPos.get(dstIdx));
            this.getColRef(dstIdx).put(input_reader.getColRef(srcIdx).array(), input_reader.currentPos.get(srcIdx), srcsize);
          }
      } else 
          throw new UdfException(0, String.format("The types/sizes of source column (index %d, length %d) and destination column (index %d, length %d) do not match",
                  srcIdx, st.getMaxSize(), dstIdx, dt.getMaxSize()));
  }

  /* implementations   */

  public boolean next() throws UdfException, DestroyInvocation {
     // An empty block yields false. Past the last row the subclass supplies a new block. Otherwise
     // each offset moves by its stride, e.g. 16 plus stride 8 gives 24.
     if (count == 0) return false;
     if (++index >= count) {
         return getWriteableBlock();
     }
     for (int i = 0; i < ncols; i++) {
         int newvalue = this.currentPos.get(i) + this.colstrides.get(i);
         this.currentPos.set(i, newvalue);  
     }
     return true;
  }

  /* Implemented by the derived class. Returns true if a block 
   * was obtained successfully, false otherwise. */
  public abstract boolean getWriteableBlock() throws UdfException, DestroyInvocation;

  /* Try to get a block size based on the row size */
  protected static long blockSizeGivenRowSize(long row_size) {
      // Aims for 131072 rows, capped at 16 MiB but never below two rows. Row size 100 gives
      // 13,107,200 bytes, and 200 is capped at 16,777,216.
      long size_for_ideal_rows = row_size * 128L * 1024L;
      long max_preferred_blocksize = 16777216L;
      long size_for_min_rows = row_size * 2;
      return Math.max(size_for_min_rows, Math.min(size_for_ideal_rows, max_preferred_blocksize));
  }
  
  protected void setRowCount(SizedColumnTypes types) {
      long row_size = getRowSize(types);
      assert(row_size != 0);
      long block_size = blockSizeGivenRowSize(row_size);
      // Integer division gives rows per block, e.g. 16,777,216 / 200 = 83,886. The two-row floor
      // keeps count above 1.
      this.count = (int)(block_size/row_size);
      assert(this.count > 1);
  }

  /**
   * Sums each column's maximum size. With no columns the sum is 0, and setRowCount's assert only
   * catches that when assertions are enabled.
   */
  protected long getRowSize(SizedColumnTypes types) {
      long row_size = 0;
      for (int i = 0; i < types.getColumnCount(); i++) {
          VerticaType type = types.getColumnType(i);
          row_size += type.getMaxSize();
      }
      return row_size;
  }
      
}
