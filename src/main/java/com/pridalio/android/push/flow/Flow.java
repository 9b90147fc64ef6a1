/*
 * Common contract for push operations, each started by execute().
 */
package com.pridalio.android.push.flow;

public interface Flow {
    /**
     * Joins token and tenant id, for example "abc" and tenant "t1" give "abc#tenant=t1".
     */
    String TENANT_SEPARATOR = "#tenant=";

    void execute();
}
