/*
 * Holds a list of Double amounts plus min and max kept as strings.
 */
package com.garnovex.haoxue.bean;

import java.util.ArrayList;

public class GetRewardBean {
    public ArrayList<Double> conf;  // money
    public String max;
    public String min;
}
