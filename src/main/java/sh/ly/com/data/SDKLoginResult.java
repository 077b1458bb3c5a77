/*
 * Holds the outcome of a login: user id, channel, an extra expansion string, and a token that is
 * set separately. The no-argument constructor starts expansion as an empty string, while neither
 * constructor sets the token.
 */
package sh.ly.com.data;

public class SDKLoginResult {

    private String uid;
    private String channel;
    private String expansion;

    private String token;

    public SDKLoginResult() {
        expansion = "";
    }

    public SDKLoginResult(String uid, String channel, String expansion) {
        this.uid = uid;
        this.channel = channel;
        this.expansion = expansion;
    }

    public String getUid() {
        return uid;
    }

    public void SetUid(String uid) {
        this.uid = uid;
    }

    public String getChannel() {
        return channel;
    }

    public void SetChannel(String channel) {
        this.channel = channel;
    }

    public String getExpansion() {
        return expansion;
    }

    public void SetExpansion(String expansion) {
        this.expansion = expansion;
    }

    public String GetToken() {
        return this.token;
    }

    public void SetToken(String token) {
        this.token = token;
    }
}
