/*
 * Fetches a URL's file over HTTP into a directory, resuming from the bytes already on disk, and
 * reports progress and numbered status codes through a DownloadCallback. run() calls download(),
 * which measures the local file, sends a Range request and, on 200 or 206, leaves the response
 * stream, output stream and buffer in fields. run() then copies until the stream ends or cancel()
 * sets the paused flag. The counters localLength, contentLength and downloadedBytes are shared by
 * both methods and decide whether 100 is sent at the end; failures are reported as 105.
 */
package com.fendetra.waterripple.download;

import android.content.Context;
import android.util.Log;

import com.fendetra.waterripple.net.NetworkUtils;
import com.fendetra.waterripple.utils.FileNameUtils;
import com.fendetra.waterripple.utils.ObjectChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/**
 * Downloads one URL into the directory targetDir on its own thread. If a file with the same name
 * is already there, the download resumes from its length. download() opens the connection and
 * run() copies the body.
 */
public class FileDownloader extends Thread {
    /**
     * Volatile because cancel() writes it from another thread while run() reads it in the copy
     * loop.
     */
    private volatile boolean paused = false; // 下载线程的状态：true - 暂停，false - 运行
    private boolean succeeded = true;
    private boolean started = false;
    private boolean finished = true;
    private boolean stopped = false;
    private boolean retried = false;
    private boolean verified = false;
    private boolean closed = false;
    public int status = -1;
    private int errorCode = -1;
    private int retryCount = 0;
    private boolean resumed = false;

    private boolean cancelled = false;

private  int bufferSize = 8 * 1024*2;//缓冲区大小
    /**
     * 16384 * 30 = 491520 bytes; download() allocates the copy buffer at this size.
     */
    private  int maxBufferSize =bufferSize*30;
    private int timeoutMillis = 30000; // 下载网络请求的超时时间，单位：毫秒
	private int maxRetries = 3;
    private DownloadCallback callback; // 回调接口
    /**
     * For a 206 this is only the remaining range, so the full size is localLength + contentLength;
     * HttpURLConnection gives -1 when the server sends no length.
     */
    private int contentLength; // 远程资源文件总长度
    /**
     * Bytes already on disk at the start; it becomes the Range offset and selects append mode, and
     * a 200 response resets it to 0.
     */
    private int localLength; // 本地资源文件总长度
    /**
     * Counts the resumed local bytes plus each chunk written, so progress starts at localLength
     * rather than at 0.
     */
    private int downloadedBytes; // 已下载总长度
    private String url; // URL地址
    private Object extra; // 附加参数
    private File targetDir; // 目标目录
    private byte[] buffer; // 存放数据的缓冲区
    private InputStream inputStream; // 将远程文件资源读取到此流中
    private FileOutputStream outputStream; // 将远程文件资源写入到此流中
    /**
     * Kept as a field so the end-of-run check can see whether the last read returned -1; it stays
     * 0 when no stream was opened.
     */
    private int bytesRead; // 本次读取的数据长度
    private HttpURLConnection connection = null; // 打开URL的连接
    private Context context;
    
    /**
     * Only stores the arguments; nothing touches the network until start() runs run() on the new
     * thread.
     */
    public FileDownloader(Context context,String url,File targetDir, Object extra, DownloadCallback callback) {
        this.context=context;
    	this.url = url;
        this.targetDir = targetDir;
        this.extra = extra;
        this.callback = callback;
    }

    /**
     * Returns 0 when a stream is ready or a 416 was handled, and 105 for a null URL, an empty file
     * name, any other response code or any exception; run() passes the fields in, so the
     * parameters carry the same values.
     */
    private  int download(String url, File dir,
                         Object extra, DownloadCallback callback) {
    	 if (this.callback == null) {
             this.callback = callback;
         }
                      this.extra = extra; // 附件参数
                   downloadedBytes = 0;
         ObjectChecker.checkNotNull(extra);
             contentLength = 0;
        if (url == null) {
            return  105; // 无效资源地址
        }
   
        try
        {
            String fileName = FileNameUtils.getFileName(url);
            if ((fileName != null) & (!"".equals(fileName))) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir,
                        fileName);
                    Log.e("com.youdu.os.FileDownloader",dir.toString());
                    Log.e("com.youdu.os.FileDownloader",file.toString());
                    System.out.println(file.toString());
                // 如果原文件存在，继续下载
                localLength = (int) file.length();
                downloadedBytes = downloadedBytes + localLength;
                    System.out.println(" filePath.length() startPost : "+ localLength);
                URL apkURL = new URL(url);
                    int netType=NetworkUtils.getNetworkType(context);
                if (netType== 3) {
                    bufferSize = maxBufferSize;
                }
                    // For these two network types the request goes through the system's default
                    // HTTP proxy host and port; otherwise it connects directly.
                    if(netType==1||netType==4){//设置代理
                        Proxy proxy = new Proxy(
                                Proxy.Type.HTTP,
                                new InetSocketAddress(android.net.Proxy
                                        .getDefaultHost(), android.net.Proxy
                                        .getDefaultPort()));
                        connection = (HttpURLConnection) apkURL
                                .openConnection(proxy);
                    }else {
                        connection = (HttpURLConnection) apkURL.openConnection();
                    }
                connection.setRequestMethod("GET");
                connection.setRequestProperty("X-Online-Host",apkURL.getHost()); // 设置远程服务主机



                connection.setRequestProperty(
                        "Accept",

                        "image/gif, image/jpeg, image/pjpeg, "
                                + "image/pjpeg, application/x-shockwave-flash, application/xaml+xml, "
                                + "application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, "
                                + "application/vnd.ms-excel, application/vnd.ms-powerpoint, "
                                + "application/msword, */*");
                connection.setRequestProperty("Accept-Language", "zh-CN"); // 设置用户语言
                connection.setRequestProperty("Referer", apkURL.toString()); // 设置请求来源页面


                connection.setRequestProperty("Charset", "UTF-8"); // 设置客户端编码

                // 断点续传下载
                connection.setRequestProperty("Range", "bytes=" + localLength
                        + "-"); // 设置获取实体数据的范围
                connection.setRequestProperty("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727;"
                                + " .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                connection.setRequestProperty("Connection", "Keep-Alive"); // 设置连接的方式：Keep-Alive，不断开

                // Both connect and read wait up to 30 seconds; a timeout throws, which ends in 105
                // here or in run().
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);

                // getResponseCode sends the request; for example, with 1000 bytes on disk the
                // server gets Range bytes=1000- and answers 206 with the rest, 200 with the whole
                // file, or 416 when that range cannot be served.
                switch (connection.getResponseCode()) { // 根据响应获取文件大小
                    // Status 416 reports 100 without opening a stream. inputStream stays null, so
                    // run() skips the copy. bytesRead stays 0, so run() sends no second 100.
                    case 416:
                            succeeded = true;
                            finished = true;
                            callback.onStatus(extra, 100); // 回调函数-下载完成
                            break;
                    // A 200 carries the whole file: the server ignored the range, so the file is
                    // written anew from its first byte.
                    case HttpURLConnection.HTTP_OK: // 200
                        localLength = 0;
                        downloadedBytes = 0;
                    case HttpURLConnection.HTTP_PARTIAL: { // 206：返回部分实体数据
                        System.out.println("\u7f51\u7edc\u8fde\u63a5\u6210\u529f");
                        // Example: 1000 bytes on disk and a 206 carrying 4000 bytes give a total
                        // of 5000, so the first progress call reports 1000 of 5000.
                        contentLength = connection.getContentLength();
                        System.out.println("\u672c\u5730\u6587\u4ef6\u957f\u5ea6\uff1a" + localLength);
                        System.out.println("\u8fdc\u7a0b\u6587\u4ef6\u957f\u5ea6\uff1a" + contentLength);
                        System.out.println("\u6587\u4ef6\u957f\u5ea6\uff1a"
                                + (localLength + contentLength));


                        if (callback != null) {
                            callback.onProgress(downloadedBytes, localLength
                                    + contentLength, extra); // 回调函数-下载进度
                        }

                            if (callback != null) {
                                // Status 104 is sent once the response is accepted, before the
                                // stream is opened.
                                callback.onStatus(extra, 104);
                            }


                        inputStream = connection.getInputStream();
                        // Append mode places the new bytes after the localLength bytes already in
                        // the file; with none kept, the file is started over.
                        outputStream = new FileOutputStream(file, localLength > 0); // true：表示以追加的方式写入数据
                        buffer = new byte[maxBufferSize];
                        break;
                    }
                    // run() reports the 105 for this return.
                    default: {
                        // The connection is released here because no stream will be read from it.
                        connection.disconnect();
                        return 105;
                    }
                }
                System.out.println("conn.getResponseCode():"+connection.getResponseCode());
            } else {
                return 105;
            }
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }

            Log.e("com.youdu.os.FileDownloader","\u4e0b\u8f7d\u5668\uff1a\u8fde\u63a5\u5f02\u5e38." + e.toString());
            return 105;
        }
               return 0;

    }

    /**
     * Closes input before output, then disconnects even when a close threw, since the IOException
     * is caught before the disconnect.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            Log.e(getClass().getName(), "\u5173\u95ed\u6d41\u5931\u8d25\uff1a" + e.toString());
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Only sets the flag; run() stops at its next loop check and reports 106, and because the
     * partial file is kept, a new downloader for the same URL and directory resumes from its
     * length.
     */
    public void cancel() {
        paused = true;
    }

    @Override
    public void run() {
        int status = download(url, targetDir, extra,
                callback);

        if (status == 105) {
            callback.onStatus(extra, 105);
            Log.e("com.youdu.os.FileDownloader", "\u4e0b\u8f7d\u5931\u8d25");

        } else {
            try {
            	if (inputStream != null) {
                    // paused is checked before and after each read, the second time through a
                    // non-short-circuit &, so a chunk read while cancel() lands is dropped
                    // unwritten; the file holds only written bytes, so the next resume requests
                    // that chunk again.
                    while (!paused
                            && (bytesRead = inputStream.read(buffer)) > -1
                            & !paused) {
                        outputStream.write(buffer, 0, bytesRead); 
                        downloadedBytes += bytesRead; 

                        if (callback != null) {
                            callback.onProgress(downloadedBytes, localLength
                                    + contentLength, extra); // 回调函数
                        }
                	}
                    // Only a pause reports 106. An IOException reports 105, and the streams are
                    // then closed.
                    if (paused) {
                        callback.onStatus(extra, 106);                    }
                }
            } catch (IOException e) {
                // An IOException from read or write, a read timeout included, ends the copy with
                // 105; closeStreams still runs afterwards.
                callback.onStatus(extra, 105);
                Log.e("com.youdu.os.FileDownloader", "\u7f51\u7edc\u51fa\u9519\uff0c\u6682\u505c\u7ebf\u7a0b\uff01" + e.toString());
            }

                closeStreams();
                // 100 is sent only when the last read returned -1 and the count equals the
                // expected total, e.g. 1000 + 4000 = 5000; a pause before the end or a short body
                // gives no match, and a missing length (-1) never matches.
                if ((bytesRead <= -1) & (downloadedBytes == (localLength + contentLength))) {
                    if (null != callback) {
                        callback.onStatus(extra,
                                100);
                    }
                }
        }
    }
}
