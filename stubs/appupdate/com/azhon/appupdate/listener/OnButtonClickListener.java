// Stand-in for app-update (com.azhon.appupdate, not served): update dialog button clicks.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    /** @param id 0 the update button, 1 the cancel button */
    void onButtonClick(int id);
}
