/*
 * Plain mutable holder for the values of a Weibo authorization; nothing here checks or converts
 * them.
 */
package app.weibo;

/**
 * A Weibo authorization: user id, access token and its lifetime.
 */
public class AuthResult {

    private String uid;
    private String accessToken;
    /**
     * The unit of this lifetime is whatever the code that fills it uses.
     */
    private long expiresIn;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }
}
