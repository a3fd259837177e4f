package com.android.sdk.lg.port;

/** Stand-in: the sign-in SDK's signed-in user; money is the platform coin balance. */
public class UserBean {

    private final String account;
    private String mobile, money = "0";

    public UserBean(String account) {
        this.account = account;
    }

    public String getAccount() { return account; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getMoney() { return money; }
    public void setMoney(String money) { this.money = money; }
}
