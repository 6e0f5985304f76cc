package com.nortebex.sdk;

public abstract class PartitionReader extends BlockReader {
  
  public boolean next() throws UdfException, DestroyInvocation {
     // A count of 0 means an empty block and no rows. After the last row of a block, the next
     // block is loaded instead of offsets being advanced.
     if (count == 0) return false;
     if (++index >= count) {
         return readNextBlock();
     }
     // Each column advances by its own stride to reach the next row.
     for (int i = 0; i < ncols; i++) {
         int newvalue = this.currentPos.get(i) + this.colstrides.get(i);
         this.currentPos.set(i, newvalue);  
     }
     return true;
  }
  
  // Returns true if a block was read successfully, false if no more data to read.
  public abstract boolean readNextBlock() throws UdfException, DestroyInvocation;
}
