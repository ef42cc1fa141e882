/*
 * Stateless helpers plus one piece of shared state: the static loadingDialog, which
 * showLoadingDialog and hideLoadingDialog swap so that at most one dialog is open app-wide. The
 * date checks compare against today's midnight, built by today(). The install record lives in the
 * "SP_Install" preferences file, and the hw helpers read the flags of the estate list in
 * LoginBean.
 */
package com.calvodor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.widget.LoadingDialog;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers shared by the screens: toasts, the loading dialog, screen sizes, dates of the
 * pickers, the first-install record and the door-station (hw) estates of the login.
 */
public class Tools {
    /**
     * Holds the one dialog being shown, along with the context it was built with, until it is
     * hidden or cancelled.
     */
    private static LoadingDialog loadingDialog;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, "加载中...");
    }

    /** One loading dialog at a time: a new one replaces the one still shown. */
    public static void showLoadingDialog(Context context, String tip) {
        // Dismisses any dialog still up first, so two calls in turn never leave an orphaned
        // dialog.
        hideLoadingDialog();
        loadingDialog = new LoadingDialog(context, tip) {
            @Override
            public void loadCancel() {
                // When the user cancels, the field is cleared so a later hideLoadingDialog has
                // nothing to dismiss.
                loadingDialog = null;
            }
        };
        ((TextView) loadingDialog.findViewById(R.id.tv_loading_tip)).setText(tip);
        loadingDialog.show();
    }

    public static void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so the next show starts fresh.
        loadingDialog = null;
    }

    /** True when no screen of this app is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    // Only the IMPORTANCE_FOREGROUND level counts as foreground; any lower
                    // importance counts as background.
                    return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        // No process list, or no entry for this package, counts as background.
        return true;
    }

    public static boolean checkSDCardAvaliable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void createFilePath(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getMaxWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMaxHeigh(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Pinyin of the Chinese characters, other characters as they are: "北京" gives "beijing". */
    public static String getPinYin(String text) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = null;
            try {
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Characters without a reading, such as digits or letters, get null from pinyin4j and
            // are copied unchanged. A character with several readings takes the first one.
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /** "HH:mm" for today, else "yyyy-MM-dd HH:mm". */
    public static String formatTimeString(long millis) {
        // isToday goes by the calendar day in the device's time zone.
        String pattern = DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        return new SimpleDateFormat(pattern, Locale.CHINA).format(millis);
    }

    /**
     * Midnight at the start of today, so day comparisons ignore the time of day.
     */
    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Calendar day(int year, int month, int dayOfMonth) {
        Calendar c = today();
        // Calendar months start at 0, hence month - 1; the time stays at midnight, as set by
        // today().
        c.set(year, month - 1, dayOfMonth);
        return c;
    }

    /** The day (month 1-12) is after today. */
    public static boolean isAfterDay(int year, int month, int dayOfMonth) {
        return day(year, month, dayOfMonth).after(today());
    }

    /** The day (month 1-12) is today or later. */
    public static boolean isLegalDateYMD(int year, int month, int dayOfMonth) {
        // For today's date isAfterDay gives false, while this gives true.
        return !day(year, month, dayOfMonth).before(today());
    }

    /** The time of today is now or later (to the minute). */
    public static boolean isLegalDateHM(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        // Compares minutes since midnight. At 9:05 the current value is 545, so 9:05 passes and
        // 9:04 (544) does not.
        return hour * 60 + minute >= now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    private static SharedPreferences installPrefs(Context context) {
        return context.getSharedPreferences("SP_Install", Context.MODE_PRIVATE);
    }

    public static boolean isFirstInstall(Context context) {
        // Defaults to true until setFirstInstall stores false.
        return installPrefs(context).getBoolean("first", true);
    }

    public static void setFirstInstall(Context context, boolean first, long time) {
        installPrefs(context).edit().putBoolean("first", first).putLong("time", time).apply();
    }

    public static long getFirstInstallTime(Context context) {
        // With no stored time it returns the current time, so each call made before
        // setFirstInstall gives a new value.
        return installPrefs(context).getLong("time", System.currentTimeMillis());
    }

    /**
     * Role of the login by its estates' hw flag (door station of a home): 1 no estates, 2 no
     * door-station estate, 0 door-station estates only, 3 both kinds.
     */
    public static int isHwUser(List<LoginBean.ParamsBean> params) {
        if (params == null || params.isEmpty()) {
            return 1;
        }
        int hw = 0;
        for (LoginBean.ParamsBean p : params) {
            if (p.getHw() != 0) {
                hw++;
            }
        }
        // E.g. three estates with one hw flag set give 3, all three set give 0, and none set gives
        // 2.
        return hw == 0 ? 2 : hw == params.size() ? 0 : 3;
    }

    /** The xqids of the door-station estates, comma-separated; empty when there are none. */
    public static StringBuilder getHwInfo(List<LoginBean.ParamsBean> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (LoginBean.ParamsBean p : params) {
                if (p.getHw() != 0) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    // Commas go only between entries: xqids 11 and 12 give "11,12".
                    sb.append(p.getXqid());
                }
            }
        }
        return sb;
    }

    /** Saves what the screen shows as a PNG file name in dir. */
    public static void cutPic(Activity activity, String dir, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        createFilePath(new File(dir));
        // A file of the same name is overwritten.
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream closes even when compress throws. An IOException from opening or closing
            // reaches the caller and skips the toast.
            out.close();
        }
        showToast(activity, "图片已保存");
    }
}
