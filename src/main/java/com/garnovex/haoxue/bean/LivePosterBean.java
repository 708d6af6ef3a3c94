/*
 * Holds one poster under res; status is a string here, while id and show are integers.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class LivePosterBean extends BaseBean {
    public ResBean res;

    public class ResBean {
        public String img;
        public String status;
        public String title;
        public String create_time;
        public int id;
        public int show;

    }
}
