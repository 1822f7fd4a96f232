package com.aldalix.yayixuetang.imp;

/**
 * 
 * @Description:业务逻辑层对用户操作响应接口
 */
public interface INetworkRequest {
	/**
	 * 网络请求成功时回调该方法
	 * 
	 * @param userTag
	 *            网络请求回调数据
	 */
	public void networkRequestSuccess(Object userTag);

}
