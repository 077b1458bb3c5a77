/*
 * A plain bean for one payment. MyActivity.SdkPay fills it through the setters, and XYPay reads
 * the getters to build the recharge Bundle. A field that was never set reads 0 if it is an int and
 * null if it is a String.
 */
package sh.ly.com.data;

/**
 * One payment as MyActivity.SdkPay fills it, handed to the type 2 plugin.
 */
public class PayParams {

    /**
     * Passed on without change: XYPay sends it as the decimal string "amount".
     */
    private int money;
    private String orderId;
    private String roleName;
    private String productId;
    private String productName;
    /**
     * An int here, but XYPay sends it as the string "sid".
     */
    private int serverId;
    private int district;
    private int buyNum;
    private String extension;
    /**
     * Sent as "uid" in the recharge Bundle, the same key XYData uses for roleId.
     */
    private String roleId;
    /**
     * A String, unlike roleLevel; both reach the Bundle as strings, vip_rank and rank.
     */
    private String vipLevel;
    /**
     * XYPay sends it as "rank", for example 45 becomes "45".
     */
    private int roleLevel;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }
}
