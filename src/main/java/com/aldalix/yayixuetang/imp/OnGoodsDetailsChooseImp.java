/*
 * Callback interface whose one method delivers two chosen string values.
 */
package com.aldalix.yayixuetang.imp;

public interface OnGoodsDetailsChooseImp {

	public void onChooseOK( String chooseFirst, String chooseSecond);

}
