/*
 * Declares how a data component receives one role's game details, passed field by field.
 */
package sh.ly.com.Interface;

public interface IData {

    void submitExtendData(int action, String serverId, String serverName, String roleName,
                          String roleLevel, String roleId, String roleVoc, int balance, int vip,
                          int partyName,String roleCreateTime);
}
