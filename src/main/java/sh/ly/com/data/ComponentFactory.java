/*
 * Maps integer component types to class names read from the plugin_config.xml asset, then builds a
 * component for a type by reflection through its one-argument Activity constructor, handing it the
 * activity held by SDKMgr. It also wraps the developer_config.properties asset as an
 * SDKConfigData. init must run before initComponent, because the type map starts empty and is
 * filled only by loading the XML. Both steps read the activity from SDKMgr, so SDKMgr's context
 * must already be set when they run.
 */
package sh.ly.com.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sh.ly.com.utils.GameUtil;

@SuppressLint("UseSparseArrays")
public class ComponentFactory {

    private static ComponentFactory instance = null;
    protected static final String TAG = "ComponentFactory";
    /**
     * Component type to class name; a later plugin entry with a duplicate type overwrites the
     * earlier one.
     */
    private Map<Integer, String> supportedComponents = new HashMap<Integer, String>();

    private ComponentFactory() {
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }

        return instance;
    }

    /**
     * Loading reads the activity from SDKMgr, not from the argument passed here.
     */
    public void init(Activity context) {
        loadComponentInfo();
    }

    private boolean isSupportComponent(int type) {
        return supportedComponents.containsKey(type);
    }

    private String getComponentName(int type) {
        if (supportedComponents.containsKey(type))
            return supportedComponents.get(type);

        return null;
    }

    public SDKConfigData getSDKConfigData(Activity context) {
        // Prefers SDKMgr's activity and falls back to the argument only while that is still null.
        Activity threadContext = SDKMgr.getInstance().getContext();
        if (threadContext == null) {
            threadContext = context;
        }
        return new SDKConfigData(GameUtil.getAssetPropConfig(threadContext, "developer_config.properties"));
    }

    /**
     * Returns null when the type is not mapped, the class cannot be found, or construction fails;
     * callers cast a non-null result to their component interface.
     */
    public Object initComponent(int type) {
        Class<?> clazz = null;
        try {
            if (!isSupportComponent(type)) {
                Log.e(TAG, "The config of the is not support plugin type:" + type);
                return null;
            }

            String name = getComponentName(type);

            Log.d(TAG, "getComponentName:" + type + "  name " + name);
            clazz = Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException:" + e.toString());
            e.printStackTrace();
            return null;
        }

        Log.d(TAG, "getComponentName start new class  ");

        try {
            Log.d(TAG, "  reflection  " + type);
            // The named class must declare a constructor taking exactly one Activity, otherwise
            // the catch below returns null.
            Constructor<?> c = clazz.getDeclaredConstructor(Activity.class);
            return c.newInstance(SDKMgr.getInstance().getContext());
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.toString());
            e.printStackTrace();
        }

        Log.d(TAG, " return   null  ");
        return null;
    }

    // Reads <plugin> entries: attribute 0 is the class name, attribute 1 the component type
    private void loadComponentInfo() {
        Log.d(TAG, " load plugin_config.xml");
        XmlPullParser xmlParser = Xml.newPullParser();
        String xmlInfo = GameUtil.getAssetConfigs(SDKMgr.getInstance().getContext(), "plugin_config.xml");
        try {
            xmlParser.setInput(new StringReader(xmlInfo));
            int evtType = xmlParser.getEventType();
            while (evtType != XmlPullParser.END_DOCUMENT) {
                if (evtType == XmlPullParser.START_TAG) {
                    if ("plugin".equals(xmlParser.getName())) {
                        // Attributes are read by position, not by name, so a plugin element must
                        // list its class name first and its numeric type second; a non-numeric
                        // type throws NumberFormatException.
                        String name = xmlParser.getAttributeValue(0);
                        int type = Integer.parseInt(xmlParser.getAttributeValue(1));
                        supportedComponents.put(type, name);
                    }
                }
                evtType = xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            // Parse and read errors are only logged, and entries stored before the error stay in
            // the map.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
