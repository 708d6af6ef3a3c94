/*
 * Holds one record under res; every field in it, including is_change, is a string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyCredentialBean extends BaseBean {
    public ResBean res;

    public class ResBean {
        public String name;
        public String is_change;
        public String create_time;
        public String t_id;
        public String number;
        public String id;
    }
}
