/*
 * Service-call callback contract: success overloads carry a status code alone, with one item, or
 * with a list plus total count, update index and optionally a start time; onError carries no
 * detail.
 */
package cn.com.ixletec.service.base;

import java.util.Date;
import java.util.List;

public interface IServiceCallBack<T> {

	/**
	 * 仅返回消息时回调
	 */
	public void onSuccess(String code);
	/**
	 * 获取单条数据且具有业务代码
	 */
	public void onSuccess(String code,T response);
	/**
	 * 列表数据回调函数
	 */
	public void onSuccess(String code,List<T> response,Integer totalResult, Integer uptIndex);
	/**
	 * 列表数据回调函数，附带时间
	 */
	public void onSuccess(String code,List<T> response,Integer totalResult, Integer uptIndex,Date startTime);
	/**
	 * 出错时回调
	 */
	public void onError();
}
