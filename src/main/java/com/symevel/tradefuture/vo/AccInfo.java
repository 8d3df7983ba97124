/*
 * Holds nine account figures as a fixed-size array of longs, indexed by position.
 */
package com.symevel.tradefuture.vo;

public class AccInfo {

    public long[] accInfoList = new long[9];

}
