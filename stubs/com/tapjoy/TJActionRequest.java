// Stand-in for the com.tapjoy SDK (outside code not available here): a purchase or reward request of a placement (never made here).
package com.tapjoy;

/**
 * Empty here; Tapjoy's interface declares completed and cancelled.
 */
public interface TJActionRequest {
}
