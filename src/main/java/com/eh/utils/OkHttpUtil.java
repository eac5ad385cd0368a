/*
 * Downloads a URL into a directory under external storage with one shared OkHttpClient, reporting
 * progress, success or failure through OnDownloadListener. download enqueues the request, and the
 * response callback streams the body into a file named after the URL's last path segment, with
 * isExistDir and getNameFromUrl supplying the target path.
 */
package com.eh.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

  private static OkHttpUtil okHttpUtil;

  private final OkHttpClient okHttpClient;

  public static OkHttpUtil getInstance() {
    if (okHttpUtil == null) {
      okHttpUtil = new OkHttpUtil();
    }
    return okHttpUtil;
  }

  private OkHttpUtil() {
    okHttpClient = new OkHttpClient();
  }

  /**
   * Returns at once; OkHttp calls the listener on its own background thread, so UI updates must be
   * posted to the main thread.
   */
  public void download(final String url, final String saveDir, final OnDownloadListener listener) {
    Request request = new Request.Builder().url(url).build();
    okHttpClient.newCall(request).enqueue(new Callback() {

      @Override
      public void onFailure(Call call, IOException e) {
        listener.onDownloadFailed();
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // This runs inside the try, so an IOException here still reaches onDownloadFailed.
        try {
          is = response.body().byteStream();
          // Checked after opening the stream so the finally block still closes the body, and
          // before any file is created.
          if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code());
          }
          String savePath = isExistDir(saveDir);
          long total = response.body().contentLength();
          // FileOutputStream truncates an existing file of the same name.
          File file = new File(savePath, getNameFromUrl(url));
          fos = new FileOutputStream(file);
          long sum = 0;
          while ((len = is.read(buf)) != -1) {
            fos.write(buf, 0, len);
            sum += len;
            // Example: 1024 of 4096 bytes gives 25; each read is at most 2048 bytes, so a small
            // file may go straight to 100.
            int progress = (int) (sum * 1.0f / total * 100);
            listener.onDownloading(progress);
          }
          fos.flush();
          listener.onDownloadSuccess();
        } catch (Exception e) {
          listener.onDownloadFailed();
        } finally {
          try {
            if (is != null)
              is.close();
          } catch (IOException e) {
          }
          try {
            if (fos != null)
              fos.close();
          } catch (IOException e) {
          }

        }
      }
    });
  }

  /**
   * 判断下载目录是否存在
   */
  private String isExistDir(String saveDir) throws IOException {

    File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
    // mkdirs also returns false when the directory already exists; createNewFile then returns
    // false and leaves it unchanged.
    if (!downloadFile.mkdirs()) {
      downloadFile.createNewFile();
    }
    return downloadFile.getAbsolutePath();
  }

  /**
   * @param url
   * @return 从下载连接中解析出文件名
   */
  private String getNameFromUrl(String url) {
    // Keeps everything after the last '/', e.g. "a/b/fw.bin" gives "fw.bin"; a string without '/'
    // is returned whole.
    return url.substring(url.lastIndexOf("/") + 1);
  }

  public interface OnDownloadListener {

    /**
     * 下载成功
     */
    void onDownloadSuccess();

    /**
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败
     */
    void onDownloadFailed();
  }
}
