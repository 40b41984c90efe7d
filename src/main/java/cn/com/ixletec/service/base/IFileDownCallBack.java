/*
 * Callback invoked with the downloaded object once a file download finishes.
 */
package cn.com.ixletec.service.base;

public interface IFileDownCallBack<T> {
	/**
	 * 文件下载成功
	 */
	public void fileDownFinish(T object);
}
