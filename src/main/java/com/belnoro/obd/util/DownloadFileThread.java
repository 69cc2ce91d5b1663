/*
 * Downloads one URL into a local file with parallel HTTP range requests, resuming from per-segment
 * cursor files. run sends a probe GET, asks the listener through isContinueDown with the
 * Last-Modified time, pre-sizes the target file to the content length and starts threadCount
 * DownloadThread workers over consecutive byte ranges. Each worker requests its remaining range,
 * writes it at the matching offset, saves its position in a cursor file after every read and
 * reports bytes to updateProgressBar. The shared runningThread counter, decremented under the
 * outer object's lock, lets the last finishing worker delete the cursor files and call onSuccess;
 * failures notify the listener and flag all workers to stop.
 */
package com.belnoro.obd.util;

import android.os.Message;

import com.belnoro.obd.OBDApplication;
import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;

/**
 ***************************************************
 * @描述 :文件多线程下载
 ***************************************************
 */

public class DownloadFileThread implements Runnable {

    //用于保存下载任务的收集
    private ArrayList<DownloadThread> downloadThreads = new ArrayList<DownloadThread>();
    /**
     * Every worker opens this file itself and writes only inside its own byte range.
     */
    private final File fileName;
    /**
     * Content length from the probe; also the divisor for progress percentages.
     */
    private int fileLength;
    private String downURL;
    private DownLoadListener downLoadListener;
    //默认开启2条线程
    private int threadCount = 2;
    /**
     * Counts segment threads not yet finished with their segment written. It is decremented under
     * the lock on DownloadFileThread.this.
     */
    private int runningThread;
    /**
     * Bytes counted across all workers, resumed bytes included; changed only inside the
     * synchronized updateProgressBar.
     */
    private int preDownSize;
    /**
     * Cursor files are named by appending the thread id and ".txt" straight to this string with no
     * separator, so thread 0 uses this path followed by "0.txt".
     */
    private String filePath = OBDApplication.getInstance().getFilesDir().toString();

    public DownloadFileThread(String url, File fileName) {
        this.fileName = fileName;
        this.downURL = url;
    }


    /**
     *  设置线程数
     * */

    public void setThreadCount(int threadCount) { 
        // Must be set before run, which uses it both to split ranges and to clean up cursor files;
        // a value of 0 makes the block division throw, which is reported through onNetError.
        this.threadCount = threadCount;
    }

    /**
     * 停止下载线程
     */
    private void stopDownThread() {
        // Only sets flags; each worker acts on its flag at its next read.
        for (DownloadThread downloadThread : downloadThreads) {
            downloadThread.isShouldDownload = false;
        }
    }

    // 用run方法控制多个线程的下载任务
    public void run() {
        try {
            // 拿到服务器上面的下载资源
            URL url = new URL(downURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // The probe only supplies status, Last-Modified and length, and is disconnected before
            // workers start.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            // 获取服健器端的响应码
            int code = conn.getResponseCode();
            // 获取服务器端更新时间
            long l = conn.getLastModified();
            // 服务器返回200,说明请求成功了
            if (code == 200 && (downLoadListener == null || (downLoadListener != null && downLoadListener.isContinueDown(l)))) {
                //服务器资源的总大小
                fileLength = conn.getContentLength();
                // Reached only on a 200 response that the listener accepts, or when no listener is
                // set.
                Log.i(LogTag.TEMP, "服务器资源总大小：" + fileLength);
                conn.disconnect();
                // Pre-sizing lets each worker seek to its own offset before earlier bytes exist.
                RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
                // 本地建立与要下载的文件同样大小的文件
                raf.setLength(fileLength);
                raf.close();
                // 现将文件分割
                int block = fileLength / threadCount;
                // Set before any worker starts, so an early finisher cannot drive the counter to
                // zero too soon.
                runningThread = threadCount;
                // 为了多线程下载，首先计算每条线程下载的数据长度
                for (int threadId = 0; threadId < threadCount; threadId++) {
                    /*
                     * 保存每条线程的下载信息，开始位置和结束位置 , 每条线程下载数据范围:
                     * 线程0:0-1023； 线程1:1024~2047 线程2:2048~3023 .... 现假定threadCount=3
                     * 线程0:0-33 ； 线程1:34-67 线程2:68-99
                     */
                    int startIndex = threadId * block;
                    // Example: fileLength 100 and threadCount 3 give block 33 and ranges 0-32,
                    // 33-65 and 66-99, with the last range taking the remainder.
                    int endIndex = (threadId + 1) * block - 1;
                    // 分配任务，如果最后一个线程
                    if (threadId == (threadCount - 1)) {
                        // 直接让最后一个线程从开始位置下载到资源的结尾
                        endIndex = fileLength - 1;
                    }
                    // 开启下载线程
                    DownloadThread downloadThread = new DownloadThread(threadId,
                            startIndex, endIndex, downURL);
                    downloadThread.start();
                    // Kept so stopDownThread can flag every started worker.
                    downloadThreads.add(downloadThread);
                }
            } else {
                conn.disconnect();
                // Both a non-200 status and a refusal by isContinueDown end here.
                onError();// 请求失败的错误
            }
        } catch (Exception e) {
            Log.i(LogTag.TEMP, "请求下载出错" + e.toString());
            e.printStackTrace();
            // Any exception during the probe or while starting workers, a malformed URL included,
            // is reported as a network error.
            onNetError(e);
        }
    }

    private void onError() {
        if (downLoadListener != null) {
            downLoadListener.onError();
        }
        stopDownThread();
    }

    private void onNetError(Exception e) {
        if (downLoadListener != null) {
            downLoadListener.onNetError(e);

        }
        stopDownThread();
    }

    /**
     * Synchronized because workers call it concurrently. Example: fileLength 200 and preDownSize
     * 50 give (int)(0.25 * 100) = 25; the listener hears every chunk even when the percentage is
     * unchanged.
     */
    private synchronized void updateProgressBar(int length) {
        preDownSize += length;
        int progress = (int) (preDownSize * 1.0 / fileLength * 100);
        if (downLoadListener != null) {
            downLoadListener.progress(progress);

        }

    }


    /**
     * 用户保存每条线程的下载大小、下载开始位置、下载结束位置
     */
    class DownloadThread extends Thread {
        private int threadId;// 当前线程
        private int startIndex;// 当前线程下载开始位置
        private int endIndex;// 当前线程下载结束位置
        /**
         * Absolute file offset of the next byte this worker writes.
         */
        private int currentPostion;
        /**
         * Bytes of this range already on disk from an earlier run, taken from the cursor file.
         */
        private int lastdownloadSize; // 上次已下载的数据大小
        /**
         * Volatile because stopDownThread sets it from another thread while run reads it in the
         * loop.
         */
        public volatile boolean isShouldDownload = true;// 这里必须加一个标志位

        public DownloadThread(int threadId, int startIndex, int endIndex, String path) {
            this.threadId = threadId;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.setName("DownEletronicFile  #" + threadId);
        }

        @Override
        public void run() {
            // 在分段下载之前，先从文件当中读取 开始位置 获取最后一次下载的进度
            currentPostion = startIndex;
            // The cursor file holds, as decimal text, the absolute offset reached in an earlier
            // run; when it is missing or empty the worker starts at startIndex.
            File cacheFile = new File(filePath + threadId + ".txt");
            if (cacheFile.exists() && cacheFile.length() > 0) {
                // 文件存在,读取线程开始位置
                try {
                    FileInputStream fis = new FileInputStream(cacheFile);
                    BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
                    String lastPosition = bis.readLine();
                    currentPostion = Integer.parseInt(lastPosition);
                    fis.close();
                    // Example: range 33-65 with a saved 66 restarts at 65, so one byte is fetched
                    // again and the worker still decrements runningThread.
                    if (currentPostion == endIndex + 1) {
                        // 该段已下载完成，重新下载最后一个字节以走完正常的结束流程
                        currentPostion = endIndex;
                    }
                    // 已下载的大小
                    lastdownloadSize = currentPostion - startIndex;
                    // 更新进度条
                    updateProgressBar(lastdownloadSize);

                } catch (Exception e) {
                    // An unreadable or non-numeric cursor is only printed, and the worker
                    // continues from the position set before the failure, normally startIndex.
                    e.printStackTrace();
                }

            }
            // 如果当前线程开始位置比结束位置还要大
            if (currentPostion > endIndex) {
                // A saved position past this range discards all cursor files and reports onError.
                // Like the other failures, the segment is not counted off, so no success follows.
                for (int i = 0; i < threadCount; i++) {
                    File file = new File(filePath + i + ".txt");
                    file.delete();
                }
                onError();// 下载失败
            } else {
                Log.i(LogTag.TEMP, "线程：" + threadId + "理论下载的范围：" + startIndex + "~" + endIndex + "当前下载到：" + currentPostion);
                InputStream is = null;
                RandomAccessFile raf = null;
                try {
                    URL url = new URL(downURL);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // Same timeout as the probe request.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    // 设置下载资源的分割范围
                    conn.setRequestProperty("Range", "bytes=" + currentPostion + "-" + endIndex);
                    Log.i(LogTag.TEMP, "线程：" + threadId + "实际下载的范围+" + currentPostion + "-" + endIndex);
                    // Only 206 Partial Content is written. Any other code is reported through
                    // onError.
                    int code = conn.getResponseCode();
                    // 206的响应码很特别 服务器返回全部的资源为200 如果返回部分资源返回码就是206
                    if (code == 206) {
                        is = conn.getInputStream();
                        // 写入文件
                        raf = new RandomAccessFile(fileName, "rwd");
                        // 将输出流文件写入位置拖动到当前线程开始位置
                        raf.seek(currentPostion);
                        // 1 MiB read buffer; each chunk is written at the current offset and
                        // followed by a cursor update.
                        byte[] buffer = new byte[1024 * 1024];
                        int len = 0;
                        int total = 0;
                        while ((len = is.read(buffer)) != -1) {
                            // 用户停止下载时，关闭流
                            if (!isShouldDownload) {
                                // Closing both streams makes the following write throw; the
                                // generic catch then sees isShouldDownload false and ends this
                                // worker without notifying the listener.
                                try {
                                    raf.close();
                                    is.close();
                                    Log.i(LogTag.TEMP, "关闭输出流成功");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Log.i(LogTag.TEMP, "线程名:" + this.getName() + "关闭输出流出错" + e.toString());

                                }
                            }
                            // 累加整个文件进度
                            updateProgressBar(len);
                            raf.write(buffer, 0, len);
                            total += len;
                            // Recomputed from startIndex so it stays an absolute offset: start 33,
                            // resumed 10 and total 5 give 48.
                            currentPostion = startIndex + lastdownloadSize + total;
                            // 该线程写入每次下载的位置（作记录下载的游标）
                            RandomAccessFile file = new RandomAccessFile(filePath + threadId + ".txt", "rwd");
                            file.write((currentPostion + "").getBytes());
                            file.close();
                        }
                        raf.close();
                        is.close();
                        Log.i(LogTag.TEMP, "线程：" + threadId + "下载完毕");
                        // Only the worker whose decrement brings the counter to zero runs the
                        // cleanup and onSuccess.
                        synchronized (DownloadFileThread.this) {
                            runningThread--;
                            if (runningThread <= 0) {
                                Log.i(LogTag.TEMP, "线程都执行完毕了，清除下载的进度");
                                for (int i = 0; i < threadCount; i++) {
                                    File file = new File(filePath + i + ".txt");
                                    file.delete();
                                }
                                Message msg = Message.obtain();

                                Log.i(LogTag.TEMP, "进行MD5校验");
                                msg.what = 1;
                                if (downLoadListener != null) {
                                    downLoadListener.onSuccess();
                                }
                            }
                        }

                    } else {
                        onError();// 非206响应
                    }
                } catch (SocketException e) {
                    // Socket errors notify the listener and stop every segment thread. Other
                    // exceptions do the same unless this thread was already stopped.
                    onNetError(e);
                    Log.i(LogTag.TEMP, e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LogTag.TEMP, e.toString());
                    // A worker already stopped ends quietly, so a failure that stopped everyone is
                    // not reported once per worker.
                    if (isShouldDownload) {
                        onNetError(e);
                    }
                } finally {
                    try {
                        // Covers exits through exceptions; the streams may already have been
                        // closed by the loop.
                        if (raf != null) {
                            raf.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }

    /**
     * Should be set before run; with no listener the download proceeds without callbacks and
     * without the isContinueDown check.
     */
    public void setDownLoadListener(DownLoadListener downLoadListener) {
        this.downLoadListener = downLoadListener;

    }

    /**
     * Callbacks arrive on the probe thread or on worker threads, not the main thread.
     * isContinueDown receives the server's Last-Modified time in milliseconds, 0 when absent, and
     * returning false cancels the download through onError.
     */
    public interface DownLoadListener {
        void progress(int progress);

        void onSuccess();

        boolean isContinueDown(long l);

        void onError();

        void onNetError(Exception e);
    }
}
