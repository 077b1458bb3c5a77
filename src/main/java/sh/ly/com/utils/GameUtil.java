/*
 * Static Android helpers that start an update download, open a fixed web page, compute MD5 hashes,
 * read asset files and properties, check connectivity, and read memory figures and the device
 * identifier. The methods share no state apart from constants. The two memory methods use
 * different units: total memory is in kB from /proc/meminfo, and available memory is in bytes from
 * ActivityManager.
 */
package sh.ly.com.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import sh.ly.com.utils.UpdateApp.UpdateAppManager;

public class GameUtil {


    private static final String MEM_INFO_PATH = "/proc/meminfo";
    public static final String MEMTOTAL =  "MemTotal";
    public static final String MEMFREE = "MemFree";

    /**
     * Hands the URL and tag to a new UpdateAppManager built on the given context. Everything after
     * that is done by that class.
     */
    public static void DownLoadNewPackage(Context context, String ApkLoadURL, String packageTag) {

        UpdateAppManager updateAppManager = new UpdateAppManager(context);
        updateAppManager.getUpdateMsg(ApkLoadURL, packageTag);
    }

    public static void GotoTWUrl(Context context) {
        // The page is opened in whatever app handles ACTION_VIEW for it. startActivity throws
        // ActivityNotFoundException if no app does.
        Uri uri = Uri.parse("http://www.game-portal.example/my.php?act=fcm");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


    /**
     * Returns the brand string from Build, not the model.
     */
    public static String ReturnMobileMsg() {
        return Build.BRAND;
    }



    /**
     * Hashes the string's bytes in the platform default charset and returns 32 uppercase hex
     * characters. Any exception, including one caused by a null argument, is caught and the method
     * returns null.
     */
    public static String MD5(String strObj)
    {
        // 用来将字节转换成 16 进制表示的字符
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] strTemp = strObj.getBytes();
            // 使用MD5创建MessageDigest对象

            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++)
            {
                byte byte0 = md[i];
                // The high nibble comes first, so byte 0x3C gives '3' then 'C'. A negative byte
                // widens to a negative int, and the 0x0f mask keeps the index within 0 to 15.
                str[k++] = hexDigits[byte0 >>> 4 & 0x0f];
                str[k++] = hexDigits[byte0 & 0x0f];
            }
            return new String(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }




    public static String getAssetConfigs(Activity activity,String path) {
        StringBuilder builder = new StringBuilder();
        Log.d("ComponentFactory"," path: "+ path);
        try {
            AssetManager assetManager = activity.getAssets();
            InputStream is = assetManager.open(path);
            // The asset is read with a single read call into a buffer sized by available(). On any
            // exception the builder stays empty, so the method returns an empty string.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "UTF-8");

            builder.append(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("ComponentFactory"," xml finish ");
        return builder.toString();

    }



    /**
     * Copies six fixed keys from a properties asset into a new map. A key absent from the file
     * maps to null. If opening or loading fails, the map is returned empty.
     */
    public static Map<String, String> getAssetPropConfig(Activity activity,String path) {
        Map<String, String> lMap = new HashMap<String, String>();

        Properties properties = new Properties();
        Log.d("ComponentFactory"," path: "+ path);
        try {
            InputStream is = activity.getAssets().open(path);
            properties.load(is);
            is.close();

            lMap.put("SDK_Channel", properties.getProperty("SDK_Channel"));

            lMap.put("private_key", properties.getProperty("private_key"));

            lMap.put("secret_key", properties.getProperty("secret_key"));

            lMap.put("appKey", properties.getProperty("appKey"));

            lMap.put("appId", properties.getProperty("appId"));

            String _baseNum = properties.getProperty("baseNum");
            lMap.put("baseNum", _baseNum);

            Log.d("ComponentFactory"," properties finish :::" +_baseNum);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return lMap;
    }

    /**
     * Returns true only when there is an active network and both isConnected and the CONNECTED
     * state agree. A missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // 判断当前网络状态是否为连接状态
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * total memory (kB) as listed in /proc/meminfo
     * @param context
     * @return
     */
    public static int getTotalMemory(Context context) {
        // The result is the number written in /proc/meminfo. For example, "MemTotal: 3891234 kB"
        // gives 3891234.
        return  getMemInfoType(context, MEMTOTAL);
    }

    /**
     * available memory in bytes as reported by ActivityManager
     * @param context
     * @return
     */

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is in bytes. The log line also shows it formatted for display.
        Log.d("getAvailMemory"," length:"+ mi.availMem+"  mem : " +Formatter.formatFileSize(context, mi.availMem));
        return mi.availMem;


    }

    /**
     * value (kB) of the first /proc/meminfo line containing the given type
     *
     * @return
     */

    public static int getMemInfoType(Context context, String type) {
        try {
            FileReader fr = new FileReader(MEM_INFO_PATH);
            BufferedReader reader = new BufferedReader(fr, 4096);
            String line;
            String mTypeMem = null;
            while ((line=reader.readLine())!= null) {
                // contains matches anywhere in the line, so the first line that mentions the type
                // is the one used.
                if (line.contains(type)) {
                    mTypeMem = line;
                    break;
                }
            }

            reader.close();
            // Splitting on whitespace puts the number at index 1. For example, "MemFree:   123456
            // kB" splits into "MemFree:", "123456" and "kB".
            String[] mTypeMemSplit = mTypeMem.split("\\s+");
            int length = Integer.valueOf(mTypeMemSplit[1]);
            Log.d("getMemInfoType"," length:"+ length);
            return length;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file or a read error is reported as 0.
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    //获取手机IMEI id
    public static String getDeviceId(Context context){
        StringBuilder sb = new StringBuilder();
        try{
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the READ_PHONE_STATE permission. A SecurityException, or any other
            // exception including a null id, is caught below and the method returns an empty
            // string.
            String Imei = tm.getDeviceId();

            if (!Imei.isEmpty()) {
                // The id gets a prefix, so id 123 gives "imei:123".
                sb.append("imei").append(":").append(Imei);

                Log.d("ComponentFactory", "getDeviceId : " + sb.toString());

                return sb.toString();
            } else {
                return "";
            }
        }catch(Exception e){
            e.printStackTrace();

        }

        // Reached only after an exception has been caught, because both branches of the try
        // return.
        Log.d("ComponentFactory", "getDeviceId : " + sb.toString());

        return "";
    }
}
