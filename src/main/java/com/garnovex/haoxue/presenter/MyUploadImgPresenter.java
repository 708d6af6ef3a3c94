/*
 * Wraps a single img string, which the constructor sets.
 */
package com.garnovex.haoxue.presenter;

public class MyUploadImgPresenter {

        public MyUploadImgPresenter(String img) {
            this.img = img;
        }
        public String img;
}
