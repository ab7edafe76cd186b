/*
 * Appends each OkHttp logging line to a file with a local timestamp, opening and closing the file
 * for every message, and empties the file once it grows past 10 MB.
 */
package com.rendara.utils;

import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件日志记录器
 */
public class FileLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "OkHttpFileLogger";
    private final File logFile;

    public FileLogger(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void log(String message) {
        // Write failures are swallowed so logging never breaks the HTTP call, and the size check
        // below still runs.
        try (Writer writer = new FileWriter(logFile, true)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            writer.write(String.format("[%s] %s\n", time, message));
        } catch (IOException e) {
            // 写入失败时忽略
        }
        // 日志文件大小检查
        if (logFile.length() > 10 * 1024 * 1024) { // 10MB
            // The check follows the write, so the file can pass 10485760 bytes by one message
            // before it is truncated.
            rotateLogFile();
        }
    }

    private void rotateLogFile() {
            // Opening with append false truncates the file to zero length, so the old content is
            // lost and not kept aside.
            try (Writer writer = new FileWriter(logFile, false)) {
            // 清空文件即可
        }catch(IOException e){}
    }
}
