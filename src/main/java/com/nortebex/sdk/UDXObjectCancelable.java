package com.nortebex.sdk;

/**
 * Base class of UDx objects whose work the server may cancel.
 */
public abstract class UDXObjectCancelable extends UDXObject {
}
