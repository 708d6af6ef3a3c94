package com.garnovex.haoxue.presenter;

/*为了使结果为空*/
public class NullPresenter {
}
