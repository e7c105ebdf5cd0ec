/*
 * Acts as an uncaught-exception handler: writes a report of the throwable plus package, telephony
 * and Build details to a log file on external storage, waits two seconds, then exits through
 * AppManager. saveCrashInfoToFile drives the work, calling collectCrashDeviceInfo to append device
 * data to the shared buffer sb before adding the crash time and stack trace, then writing sb to
 * the file. sb lives as long as the handler and is only appended to, so a second report from the
 * same handler also holds the first.
 */
package com.cyveren.everydayattention.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.cyveren.everydayattention.utils.CustomLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: AppExceptionHandler
 * @Description: 处理未知异常,出错时保存当前的应用日志，然后退出
 */
@SuppressLint("SimpleDateFormat")
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Application mApplication;
    /**
     * Report buffer shared by saveCrashInfoToFile and collectCrashDeviceInfo; each key=value entry
     * ends with a newline.
     */
    private StringBuffer sb = new StringBuffer();
    private final static String VERSION_NAME = "versionName";
    private final static String VERSION_CODE = "versionCode";
    private final static String CRASH_TIME = "crashTime";
    /**
     * crash报错文件名称后缀
     **/
    private static final String CRASH_REPORTER_EXTENSION = ".log";
    /**
     * Key under which Build.MODEL is written.
     */
    private static final String PET_NAME = "petName";

    /**
     * Only stores the Application; the constructor does not register this object as a handler.
     */
    public AppExceptionHandler(Application application) {
        this.mApplication = application;
    }


    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
            // flag 1 selects the crash- file prefix; any other value gives error-.
            saveCrashInfoToFile(ex,1);
            CustomLog.i("AppExceptionHandler", "未知错误，正在退出");
            try {
                // Blocks the crashing thread two seconds before exit; an interrupt just ends the
                // wait early.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            //退出应用
            AppManager.getInstance().AppExit(mApplication.getApplicationContext());

    }


    /**
     * 保存错误信息到文件中
     *
     * @param ex Throwable
     * @return 返回文件名称, 失败时返回null
     */
    public String saveCrashInfoToFile(Throwable ex,int flag) {

        // The trace goes into a StringWriter so it can be logged and written out as one string;
        // the second call also sends it to standard error.
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        //对所有的异常进行处理
        ex.printStackTrace(printWriter);
        ex.printStackTrace();

        // Each cause is printed again after the full trace, so for A caused by B the text holds
        // A's trace (which already ends with Caused by B) followed by B's own trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        String result = info.toString();
        printWriter.close();
        CustomLog.e("Crash错误信息:", result);
        collectCrashDeviceInfo(mApplication.getApplicationContext());
        // The pattern avoids spaces and colons, so its output is usable in a file name as well as
        // in the report.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        sb.append(AppExceptionHandler.CRASH_TIME + "=").append(df.format(new Date()))
                .append("\n");
        sb.append("STACK_TRACE=").append(result);
        try {
            // Formatted a second time, so the file name can differ by a second from crashTime
            // inside the report.
            String time = df.format(new Date());
            String fileName =null;
            if (flag == 1){
                fileName = "crash-" + time + CRASH_REPORTER_EXTENSION;
            }else {
                fileName = "error-" + time + CRASH_REPORTER_EXTENSION;
            }

            File dir = null;
            // The directory is set only when external storage is mounted; the folder name is
            // appended straight to BaseApplication.LOCAL_FILE_PATH, so that prefix must end with a
            // path separator.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                dir = new File(
                        BaseApplication.LOCAL_FILE_PATH
                                + "天天关注CrashLog");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            // Any failure to open or write lands in the outer catch, which logs it and makes the
            // method return null.
            FileOutputStream fos = new FileOutputStream(file);

            try {
                // Written as UTF-8; the finally closes the stream even if the write throws.
                fos.write(sb.toString().getBytes("utf-8"));
                fos.flush();
            } finally {
                fos.close();
            }
            // Returns the bare file name, not its full path.
            return fileName;
        } catch (Exception e) {
            CustomLog.i("e", e.toString());
        }
        return null;
    }


    /**
     * 收集程序崩溃的设备信息
     *
     * @param ctx Context
     */
    public void collectCrashDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            // Package fields are appended only when the lookup succeeds; NameNotFoundException
            // just logs and collection goes on.
            if (pi != null) {
                sb.append(PET_NAME + "=").append(Build.MODEL).append("\n");
                sb.append(AppExceptionHandler.VERSION_NAME + "=")
                        .append(pi.versionName == null ? "not set"
                                : pi.versionName).append("\n");
                sb.append(AppExceptionHandler.VERSION_CODE + "=")
                        .append(pi.versionCode).append("\n");
                sb.append("SDK_VERSION=").append(Build.VERSION.SDK_INT).append("\n");
                sb.append("RELEASE=").append(Build.VERSION.RELEASE).append("\n");


            }
        } catch (PackageManager.NameNotFoundException e) {
            CustomLog.i("Error while collect package info", "" + e);
        }
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The raw IDs never enter the report: maskId turns each into unknow or present, e.g. a
        // readable IMEI is recorded as present.
        if (tm != null) {
            String imsi = "unknow";
            String imei = "unknow";
            // Reading these IDs needs the phone-state permission; a SecurityException leaves any
            // value not yet read as unknow.
            try {
                if (tm.getSubscriberId() != null) {
                    imsi = tm.getSubscriberId();
                }
                if (tm.getDeviceId() != null) {
                    imei = tm.getDeviceId();
                }
            } catch (SecurityException e) {
                CustomLog.i("Error while collect telephony info", "" + e);
            }

            sb.append("Globe.REQUEST_HEADER_IMSI=").append(maskId(imsi))
                    .append("\n");
            sb.append("Globe.REQUEST_HEADER_IMEI=").append(maskId(imei))
                    .append("\n");
        }

        // Reflection walks every field declared on Build, reading each with a null receiver as a
        // static value, so MODEL shows up again here; a field that can't be read is logged and the
        // loop continues.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                sb.append(field.getName() + "=").append(field.get(null))
                        .append("\n");
            } catch (Exception e) {
                CustomLog.i("UEHandlerError while collect crash info", "" + e);
            }
        }
    }

    /**
     * 自定义错误处理, 用Toast显示提示信息.
     *
     * @param ex
     * @return 始终返回true
     */
    private boolean handleException(final String showText,Throwable ex) {
        if (ex != null) {
            //使用Toast来显示异常信息
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    Toast.makeText(mApplication.getApplicationContext(), showText, Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }.start();
        }

        return true;
    }

    /**
     * Passes unknow through unchanged and maps every other value to present, so the report shows
     * only whether an ID was readable.
     */
    private static String maskId(String id) {
        return "unknow".equals(id) ? id : "present";
    }
}
