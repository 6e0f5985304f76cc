package com.nortebex.sdk;

/**
 * Thrown when the invocation has to be torn down.
 *
 */
public class DestroyInvocation extends Throwable{
    
    public SizedColumnTypes colTypes;
    
    /**
     * This extends Throwable rather than Exception, so catch (Exception) blocks do not intercept
     * it.
     */
    public DestroyInvocation(SizedColumnTypes types) {
        super();
        colTypes = types;
    } 
}
