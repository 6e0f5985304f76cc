package com.nortebex.sdk;

/**
 * Internal interface. Do not use outside of internal operations.
 *
 */
public class PGUDxShared {
	
	/**
	 * Internal variable for Vertica functions. Do not use outside of internal operations.
	 */
    public static final int VARHDRSZ = 4;
    
    /**
	 * Internal variable for Vertica functions. Do not use outside of internal operations.
	 */
    public static final int NUMERIC_MAX_PRECISION = 1024;

    /**
     * Internal method for Vertica functions. Do not use outside of internal operations.
     */
    public static long TYPMODFROMPRECSCALE(long p, long s){
        // Precision goes in the high 16 bits and scale in the low 16, then 4 is added. For p=10,
        // s=2: (655360 | 2) + 4 = 655366.
        return ((p << 16 | s) + VARHDRSZ);
    }
    
    /**
     * Internal method for Vertica functions. Do not use outside of internal operations.
     */
    public static long PRECISIONFROMTYPMOD(long typmod){
        // Any typmod below 4 yields the default precision 38. Otherwise this is the inverse of
        // TYPMODFROMPRECSCALE: 655366 >> 16 = 10.
        return (typmod < VARHDRSZ) ? 38 : ((typmod >> 16) & ((1 << 16) - 1));
    }
    
    /**
     * Internal method for Vertica functions. Do not use outside of internal operations.
     */
    public static long SCALEFROMTYPMOD(long typmod){
        // Any typmod below 4 yields the default scale 15. Otherwise (655366 - 4) & 0xFFFF = 2.
        return (typmod < VARHDRSZ) ? 15 : ((typmod - VARHDRSZ) & ((1 << 16) - 1));
    }
}
