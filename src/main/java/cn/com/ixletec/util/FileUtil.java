/*
 * Downloads files into the research folder on external storage, uploads files as multipart forms,
 * and builds Intents that open local files. All network calls share one OkHttpClient. Their
 * outcomes are posted to the main thread through MAIN, so toasts and callbacks run there.
 * DOWNLOADING is the only mutable shared state: download adds the id before starting, and both its
 * success and failure paths remove it on the main thread. A repeated id is therefore ignored until
 * the first attempt ends.
 */
package cn.com.ixletec.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.service.base.IFileDownCallBack;
import cn.com.ixletec.service.base.IFileUploadCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件下载（存到 SD 卡 research 目录）、打开和上传；回调都在主线程
 */
public class FileUtil {

	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/** 正在下载的文件 id，同一 id 下载完成前不重复下载 */
	private static final Set<Long> DOWNLOADING = new HashSet<Long>();

	/**
	 * 下载目录：SD 卡下的 research
	 */
	private static File getDownloadDir() {
		return new File(Environment.getExternalStorageDirectory() + "/research/");
	}

	/**
	 * 下载文件到 research 目录下的 fileName，完成后在主线程回调 fileDownFinish，失败时提示“下载失败”
	 *
	 * @param id 文件 id，同一 id 正在下载时不再重复下载
	 */
	public static void download(String url, final Context context, String fileName, final long id,
			final IFileDownCallBack<File> callBack) {
		synchronized (DOWNLOADING) {
			// add returns false when the id is already present, so a second call for a file that
			// is still downloading returns with no callback or toast.
			if (!DOWNLOADING.add(id)) {
				return;
			}
		}
		final File file = new File(getDownloadDir(), fileName);
		// 先写临时文件，下载完整后再改名，避免半截文件被当成已下载
		final File tempFile = new File(getDownloadDir(), fileName + ".tmp");
		Request request;
		try {
			// A malformed URL makes the builder throw. That goes through downloadFailed, so the id
			// is released and the toast still appears.
			request = new Request.Builder().url(url).build();
		} catch (RuntimeException e) {
			downloadFailed(context, id, e);
			return;
		}
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				downloadFailed(context, id, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// A non-2xx code or a missing body counts as a failure, so an error page is
					// never saved as the file.
					if (!response.isSuccessful() || response.body() == null) {
						throw new IOException("HTTP " + response.code() + " for " + call.request().url());
					}
					getDownloadDir().mkdirs();
					InputStream in = response.body().byteStream();
					// Opening tempFile replaces any earlier content. The inner finally closes the
					// stream even when a read fails, so the delete in the catch can remove the
					// partial file.
					OutputStream out = new FileOutputStream(tempFile);
					try {
						byte[] buffer = new byte[8192];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						out.close();
					}
					// renameTo returns false instead of throwing, so its result is checked and
					// turned into an IOException that reaches the same cleanup.
					if (!tempFile.renameTo(file)) {
						throw new IOException("cannot rename " + tempFile + " to " + file);
					}
				} catch (IOException e) {
					tempFile.delete();
					downloadFailed(context, id, e);
					return;
				} finally {
					// Closing the response also releases the body stream read above. It runs
					// before the success post, and also after the return in the catch.
					response.close();
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						synchronized (DOWNLOADING) {
							// The id is released before the callback runs, so fileDownFinish may
							// start a new download of the same id.
							DOWNLOADING.remove(id);
						}
						if (callBack != null) {
							callBack.fileDownFinish(file);
						}
					}
				});
			}
		});
	}

	/**
	 * This is the shared failure path for download. It prints the error, then on the main thread,
	 * which Toast needs, releases the id and shows the toast; the download callback is not called.
	 */
	private static void downloadFailed(final Context context, final long id, Exception e) {
		e.printStackTrace();
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				synchronized (DOWNLOADING) {
					DOWNLOADING.remove(id);
				}
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 上传文件（multipart，字段名 file），完成后在主线程回调服务端返回的 JSON（一个 ResultVo）；
	 * 失败时提示“上传失败”并回调 null
	 */
	public static void uploadFile(File file, final Context context, final IFileUploadCallBack<String> callBack) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		Request request = new Request.Builder().url(RemoteInterfaceURL.getUploadUrl()).post(body).build();
		CLIENT.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				uploadFinished(context, callBack, null, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					// The body is read before the status check, and a missing body becomes an
					// empty string. A successful empty reply therefore reaches the callback as ""
					// rather than null and shows no toast.
					String text = response.body() == null ? "" : response.body().string();
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " for " + call.request().url());
					}
					uploadFinished(context, callBack, text, null);
				} catch (IOException e) {
					uploadFinished(context, callBack, null, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private static void uploadFinished(final Context context, final IFileUploadCallBack<String> callBack,
			final String result, Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				// A null result is the failure signal: only then is the toast shown, and the
				// callback still runs, receiving null.
				if (result == null) {
					Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
				}
				if (callBack != null) {
					callBack.fileUploadFinish(result);
				}
			}
		});
	}

	/**
	 * 用其他应用打开文件的 Intent，类型按扩展名判断
	 */
	public static Intent getFileIntent(String path) {
		// setVmPolicy replaces the VM policy for the whole process, so any other VM checks set
		// elsewhere are cleared as well.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Android 7.0 起默认不允许 file:// 地址交给其他应用，这里关闭该检查
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the Intent be started from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), getMimeType(path));
		return intent;
	}

	/**
	 * 按扩展名取文件类型，不认识的扩展名为任意类型
	 */
	private static String getMimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		if (ext.equals("doc") || ext.equals("docx")) {
			return "application/msword";
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return "application/vnd.ms-excel";
		} else if (ext.equals("ppt") || ext.equals("pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (ext.equals("pdf")) {
			return "application/pdf";
		} else if (ext.equals("txt")) {
			return "text/plain";
		} else if (ext.equals("htm") || ext.equals("html")) {
			return "text/html";
		} else if (ext.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("bmp")) {
			return "image/*";
		} else if (ext.equals("mp3") || ext.equals("wav") || ext.equals("amr") || ext.equals("ogg")
				|| ext.equals("m4a")) {
			return "audio/*";
		} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("rmvb")
				|| ext.equals("mkv") || ext.equals("flv") || ext.equals("wmv")) {
			return "video/*";
		}
		return "*/*";
	}
}
