/*
 * Forwards role data to the data component that ComponentFactory builds for type TYPE_DATA. init
 * must run after the factory has loaded its types; until then, or if no component could be built,
 * submitExtendData silently does nothing.
 */
package sh.ly.com.data;

import sh.ly.com.Interface.IData;

public class SdkDataAnalyze {
    private static SdkDataAnalyze instance = null;
    private IData dataComponent = null;

    private SdkDataAnalyze() {
    }

    public static SdkDataAnalyze getInstance() {
        if (instance == null) {
            instance = new SdkDataAnalyze();
        }
        return instance;
    }

    public void init() {
        dataComponent = (IData) ComponentFactory.getInstance()
                .initComponent(SDKMgr.TYPE_DATA);
    }

    /**
     * All arguments pass through unchanged and in the same order.
     */
    public void submitExtendData(int action, String serverId, String serverName, String roleName,
                                 String roleLevel, String roleId, String roleVoc, int balance, int vip,
                                 int partyName,String roleCreateTime) {
        if (dataComponent == null)
            return;
        dataComponent.submitExtendData(action,serverId,serverName,roleName,roleLevel,roleId,roleVoc,balance,vip,partyName,roleCreateTime);
    }
}
