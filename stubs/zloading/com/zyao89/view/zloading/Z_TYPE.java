// Stand-in for ZLoading (not served): loading animation kinds.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    /**
     * Only one kind exists in this stub, while ZLoading defines many more.
     */
    SNAKE_CIRCLE
}
