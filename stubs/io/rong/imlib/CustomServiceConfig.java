/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.CustomServiceConfig): customer-service
 * settings; only the "was the problem solved" status of an evaluation is used.
 */
package io.rong.imlib;

public class CustomServiceConfig {

    public enum CSEvaSolveStatus {
        UNRESOLVED,
        RESOLVING,
        RESOLVED
    }
}
