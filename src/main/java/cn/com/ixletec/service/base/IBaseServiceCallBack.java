package cn.com.ixletec.service.base;

import cn.com.ixletec.entity.Result;

/**
 * 处理业务回调
 * @param <T>
 */
public interface IBaseServiceCallBack<T> {
	/**
	 * 业务处理成功返回时回调该方法
	 * @param result 业务结果
	 */
	public void onSuccess(Result result);
	
	/**
	 * 业务处理失败是回调该方法
	 * @param ex 业务异常
	 */
	public void onError(Exception ex);
	
	
}
