/*
 * Abstract adapter giving every IServiceCallBack method an empty body, so a caller overrides only
 * the overloads it needs; any callback left unoverridden silently does nothing.
 */
package cn.com.ixletec.service.base;

import java.util.Date;
import java.util.List;

public abstract class ServiceCallBack<T> implements IServiceCallBack<T> {

	@Override
	public void onSuccess(String code) {}

	@Override
	public void onSuccess(String code, T response) {}

	@Override
	public void onSuccess(String code, List<T> response, Integer totalResult,
			Integer uptIndex) {}

	@Override
	public void onSuccess(String code, List<T> response, Integer totalResult,
			Integer uptIndex, Date startTime) {}
	
	@Override
	public void onError() {}
	
}
