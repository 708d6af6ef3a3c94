/*
 * Group row of the grouped list: a date with two totals and its child rows.
 */
package com.garnovex.haoxue.bean;

import java.util.ArrayList;

public class CommissiondetailedBean extends ItemBean {
    public String date;
    public String expenditure;
    public String income;
    public ArrayList<CommissiondetaileChildLis> list;
}
