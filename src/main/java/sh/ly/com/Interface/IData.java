package sh.ly.com.Interface;

/**
 * Implemented by the plugin class registered under type 3 (SDKMgr.TYPE_DATA).
 */
public interface IData {

    void submitExtendData(int roleId, String roleName, String sex, String profession,
                          String realm, String balance, String rank, int guildId, int level,
                          int createTime,String guildName);
}
