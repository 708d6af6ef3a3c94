/*
 * Wraps a single int type code, which the constructor sets.
 */
package com.garnovex.haoxue.presenter;

public class GetAppVersionPresenter {

    public int type;

    public GetAppVersionPresenter(int type) {
        this.type = type;
    }

}
