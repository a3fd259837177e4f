package com.iapppay.sdk.main;

import org.json.JSONObject;

import java.security.*;
import java.security.spec.*;
import java.util.*;

/**
 * Stand-in for the pay SDK's order: its fields as JSON, RSA-signed (base64 PKCS#8 key) as "transdata=…&sign=…&signtype=RSA";
 * checkPayResult verifies the sign with the public key (base64 X.509).
 */
public class IAppPayOrderUtils {

    private final Map<String, Object> order = new LinkedHashMap<>();

    public void setAppid(String appid) { order.put("appid", appid); }
    public void setWaresid(int waresid) { order.put("waresid", waresid); }
    public void setWaresname(String waresname) { order.put("waresname", waresname); }
    public void setPrice(double price) { order.put("price", price); }
    public void setCporderid(String cporderid) { order.put("cporderid", cporderid); }
    public void setAppuserid(String appuserid) { order.put("appuserid", appuserid); }
    public void setCpprivateinfo(String cpprivateinfo) { order.put("cpprivateinfo", cpprivateinfo); }
    public void setNotifyurl(String notifyurl) { order.put("notifyurl", notifyurl); }

    public String getTransdata(String privatekey) {
        try {
            String transdata = new JSONObject(order).toString();
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privatekey))));
            signature.update(transdata.getBytes("UTF-8"));
            return "transdata=" + transdata + "&sign=" + Base64.getEncoder().encodeToString(signature.sign()) + "&signtype=RSA";
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot sign the order", e);
        }
    }

    public static boolean checkPayResult(String signvalue, String publickey) {
        try {
            int sign = signvalue.lastIndexOf("&sign=");
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publickey))));
            signature.update(signvalue.substring("transdata=".length(), sign).getBytes("UTF-8"));
            return signature.verify(Base64.getDecoder().decode(signvalue.substring(sign + 6, signvalue.lastIndexOf("&signtype="))));
        } catch (Exception e) {
            return false;
        }
    }
}
