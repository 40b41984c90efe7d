package cn.com.ixletec.service.base;

/**
 * 处理业务回调
 * @param <T>
 */
public abstract class BaseServiceCallBack<T> implements IBaseServiceCallBack<T> {

}
