/*
 * Callback invoked with the resulting object once a file upload finishes.
 */
package cn.com.ixletec.service.base;

public interface IFileUploadCallBack<T> {
	/**
	 * 文件上传完成
	 */
	public void fileUploadFinish(T object);
}
