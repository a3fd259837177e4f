/*
 * Mutable order that a game fills through setters and passes to SDKPay.pay. SDKPaybase keeps it,
 * sends its orderId to the server's verify action, and hands the same object back to
 * PayListener.onCompleted.
 */
package com.android.sdk.port;

/** price: yuan as text, "6.5" */
public class PayInfo {

    /**
     * Every String field is null until its setter runs; the tests set orderId, waresname and
     * price, and put base64-encoded RSA private and public keys in privatekey and publickey.
     */
    private String appid, userid, orderId, waresname, price, appkey, privatekey, publickey;
    /**
     * type is 0 when it is never set.
     */
    private int type;

    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getWaresname() { return waresname; }
    public void setWaresname(String waresname) { this.waresname = waresname; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getAppkey() { return appkey; }
    public void setAppkey(String appkey) { this.appkey = appkey; }
    public String getPrivatekey() { return privatekey; }
    public void setPrivatekey(String privatekey) { this.privatekey = privatekey; }
    public String getPublickey() { return publickey; }
    public void setPublickey(String publickey) { this.publickey = publickey; }
}
