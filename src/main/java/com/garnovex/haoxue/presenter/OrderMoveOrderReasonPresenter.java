/*
 * Declares no fields or constructors, so its instances carry no data.
 */
package com.garnovex.haoxue.presenter;

public class OrderMoveOrderReasonPresenter {

}
