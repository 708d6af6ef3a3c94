/*
 * Plain data holder with a string list and five string fields, none initialized.
 */
package com.garnovex.haoxue.bean;

import java.util.ArrayList;

public class AppInfo {
    public ArrayList<String> guidePage;
    public String safeDoc;
    public String safeTitle;
    public String like;
    public String hideTitle;
    public String hideDoc;
}
