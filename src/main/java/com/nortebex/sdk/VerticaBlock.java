package com.nortebex.sdk;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/** VerticaBlock is a helper class that contains the necessary information for
 *  HPE Vertica I/O such as ByteBuffers for the columns/arguments passed to the UDx
 *  UDx writers should NOT construct VerticaBlock objects.  Instead, other UDx classes
 *  that extend the VerticaBlock object create VerticaBlock types that the UDx can
 *  use to transfer data between the UDx and HPE Vertica execution engine.
 */
public abstract class VerticaBlock {
    
    /**
     * Constructor for VerticaBlock that initializes the main block
     * variables.
     * @param _ncols the number of columns in the block
     * @param _rowcount the number of rows in the block
     */
    public VerticaBlock(int _ncols, int _rowcount) {
        // clear resets every list first, and then the constructor sets counts and a presized OID
        // list.
        this.clear();
        this.ncols = _ncols;
        this.count = _rowcount;
        // nrows and count both start from the row count.
        this.nrows = _rowcount;
        this.processBlockUserInfoVector = new ArrayList<BaseDataOID>(this.ncols);
    }
    /**
     * Clears all variables back to their defaults.
     */
    protected void clear() {
        this.ncols = 0;
        this.count = 0;
        this.nrows = 0;
        this.index = 0;
        this.cols = new ArrayList<ByteBuffer>();
        this.coldataareas = new ArrayList<ByteBuffer>();
        this.colstrides = new ArrayList<Integer>();
        this.currentPos = new ArrayList<Integer>();
        this.typeMetaData = new SizedColumnTypes();
        this.processBlockUserInfoVector = new ArrayList<BaseDataOID>();
    }
    /**
     * Returns the number of columns in the VBlock
     * @return The number of columns in the block
     */
    public int getNumCols() {
        return this.ncols;
    }
    /**
     * Returns the number of rows in the VBlock
     * @return The number of rows in the block
     */
    public int getNumRows() {
        return this.nrows;
    }
    /**
     * Returns the type metadata that defines the structure of the VBlock
     * @return type metadata
     */
    public SizedColumnTypes getTypeMetaData() {
        return this.typeMetaData;
    }
    /**
     * Returns the ByteBuffer representation of the data at column idx
     * without creating a local copy.
     * @param idx the 0-based index into the VerticaBlock
     * @return The the ByteBuffer representation of the data at column idx
     * @see getInlineColBuffer
     */
    public ByteBuffer getColRef(int idx) {
        return this.cols.get(idx);
    }
    
    /**
     * Adds a column to the VerticaBlock object
     * @param arg the ByteBuffer data to add to the VerticaBlock
     * @param colstride the column stride for the column
     * @param dt the metadata describing the column's structure
     */
    public void addCol(ByteBuffer arg, int colstride, VerticaType dt) {
        // A zero-length data area stands in when the column has no out-of-line data.
        addCol(arg, ByteBuffer.allocate(0), colstride, dt, "");
    }
    
    /**
     * Adds a column to the VerticaBlock object
     * @param arg the ByteBuffer data to add to the VerticaBlock
     * @param colstride the column stride for the column
     * @param dt the metadata describing the column's structure
     * @param colName the human-readable name of the column, usually set for output
     *                columns and usually not set for input columns
     */
    public void addCol(ByteBuffer arg, int colstride, VerticaType dt, String colName) {
        addCol(arg, ByteBuffer.allocate(0), colstride, dt, colName);
    }
    
    /**
     * Adds a column to the VerticaBlock object
     * @param arg the ByteBuffer data to add to the VerticaBlock
     * @param da the ByteBuffer data area to add to the VerticaBlock for out of
     *  inline data types
     * @param colstride the column stride for the column
     * @param dt the metadata describing the column's structure
     */
    public void addCol(ByteBuffer arg, ByteBuffer da, int colstride, VerticaType dt) {
        addCol(arg, da, colstride, dt, "");
    }
    
    /**
     * Adds a column to the VerticaBlock object
     * @param arg the ByteBuffer data to add to the VerticaBlock
     * @param da the ByteBuffer data area to add to the VerticaBlock for out of
     *  inline data types
     * @param colstride the column stride for the column
     * @param dt the metadata describing the column's structure
     * @param colName the human-readable name of the column, usually set for output
     *                columns and usually not set for input columns
     */
    public void addCol(ByteBuffer arg, ByteBuffer da, int colstride, VerticaType dt, String colName) {
        // The column buffer is switched to native byte order in place, which also affects the
        // caller's buffer.
        arg.order(ByteOrder.nativeOrder());
        this.cols.add(arg);
        this.coldataareas.add(da);
        this.colstrides.add(colstride);
        // An empty name adds an unnamed argument, so input columns get no name.
        if(colName.length() > 0) {
            this.typeMetaData.addArg(dt, colName);
        } else {
            this.typeMetaData.addArg(dt);
        }
        this.processBlockUserInfoVector.add(dt.getTypeOid());
        // ncols only grows, so it may already exceed the number of columns added.
        if(this.ncols < this.cols.size()) {
            this.ncols = this.cols.size();
        }
        // Each new column starts reading at position 0.
        this.currentPos.add(0);
    }
    
    /**
     * Returns an independent ByteBuffer representation of a column. This means the ByteBuffer
     * representation of a column can be used without changing the state of the
     * VerticaBlock object. This is less efficient than getColRef, however,
     * because a copy is involved.
     * @param idx The 0-based index into the VerticaBlock columns slot.
     * @return The ByteBuffer representation of a column.
     * @see getColRef
     */
    protected ByteBuffer getInlineColBuffer(int idx) {
        ByteBuffer buf = StringUtils.duplicateBB(this.getColRef(idx));
        int pos = this.currentPos.get(idx);
        buf.position(pos);
        // The view covers one stride of bytes starting at the column's current position.
        buf.limit(pos+this.colstrides.get(idx));
        return buf;
    }
    /**
     * Returns the ByteBuffer representation of the out-of-block data.
     * @param idx The index into the column dataareas slot.
     * @return The ByteBuffer out-of-block data representation.
     */
    public ByteBuffer getColDataAreaRef(int idx) {
        return this.coldataareas.get(idx);
    }
    /**
     * Resets the ByteBuffers in the cols slots and the current positions.
     * This allows the ByteBuffers of the VerticaBlock to be reused
     * if necessary.
     */
    public void resetBuffers() {
        // This loops to ncols, so it throws IndexOutOfBoundsException if ncols exceeds the number
        // of columns added.
        for(int i = 0; i < this.ncols; i++) {
            // Buffer.clear only resets position and limit; the bytes remain.
            this.cols.get(i).clear();
            this.currentPos.set(i, 0);
        }
    }

    /**
     * Getter method for processBlockUserInfoVector that returns the reference to this vector at
     * the index idx.
     * @param idx the index into processBlockUserInfoVector
     * @return the reference to the BaseDataOID for the column at the index idx
     */
    public BaseDataOID getProcessBlockUserInfoVectorAt(int idx) {
        return this.processBlockUserInfoVector.get(idx);
    }

    /**
     * Checks to see if the column with the index idx is a string-valued column.
     * @param idx the index of the column
     * @return true if idx is a string-valued data type, otherwise false
     */
    public boolean checkStringUserBlockInfo(int idx) {
        BaseDataOID oid = this.getProcessBlockUserInfoVectorAt(idx);
        // The switch throws NullPointerException when the stored OID is null.
        switch(oid) {
            // Character and binary types, both fixed and variable length, count as string-valued.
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

    /**
     * Checks to see if the column with the index idx is a time-valued column (either TIME/TIMETZ or TIMESTAMP/TIMESTAMPTZ
     * @param idx the index of the column
     * @return true if idx is TIME/TIMETZ or TIMESTAMP/TIMESTAMPTZ, otherwise false
     */
    public boolean checkTimeUserBlockInfo(int idx) {
        BaseDataOID oid = this.getProcessBlockUserInfoVectorAt(idx);
        switch(oid) {
            // Dates and intervals are not included.
            case TimeOID:
            case TimeTzOID:
            case TimestampOID:
            case TimestampTzOID:
                return true;
            default:
                return false;
        }
    }

    /**
     * Defines the number of columns in the VerticaBlock.
     */
    public int ncols;
    /**
     * The type metadata for the columns in the VerticaBlock.
     */
    public SizedColumnTypes typeMetaData;
    /**
     * The number of rows in the VerticaBlock.
     */
    public int count;
    /**
     * The number of rows in the VerticaBlock, mirrors count.
     */
    public int nrows;
    /**
     * The current row index into the VerticaBlock (you can think of
     * this as some i into a for loop going over a block of data).
     */
    public int index;
    /**
     * A collection of ByteBuffers that reference the data for each
     * column in the VerticaBlock.
     */
    protected ArrayList<ByteBuffer> cols;
    /**
     * A collection of ByteBuffers that reference the out-of-block data
     * for each column in the VerticaBlock with variable length data.
     */
    protected ArrayList<ByteBuffer> coldataareas;
    /**
     * The column strides help define the size of each column in the
     * VerticaBlock.
     */
    protected ArrayList<Integer> colstrides;
    /**
     * The current position into the VerticaBlock offset into each column
     * ByteBuffer.
     */
    protected ArrayList<Integer> currentPos;
    /**
     * The type OID of each column, so we can make the switch statement.
     */
    private ArrayList<BaseDataOID> processBlockUserInfoVector;

}
