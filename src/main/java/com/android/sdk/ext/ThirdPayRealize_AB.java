/*
 * Connects the game-facing payment base class to the HYSDK account SDK and the IAppPay payment
 * library. initialize must run first, because it sets the shared activity and creates the sdk
 * field that role reporting, login, logout and payment all use. A payment goes from pay through an
 * account refresh. Then, depending on SDKPay.enablePltCoinPay(), it either opens a dialog where
 * the user picks platform coins or third-party payment, or goes straight to thirdPay. Outcomes
 * reach mPayListener as 0 for a platform-coin success, -1 for failure and -2 for cancel. A
 * verified IAppPay payment is handed to verifyPayResult instead.
 */
package com.android.sdk.ext;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdk.lg.port.HYSDK;
import com.android.sdk.lg.port.InitSDKListener;
import com.android.sdk.lg.port.LoginSDKListener;
import com.android.sdk.lg.port.UserBean;
import com.android.sdk.lg.util.LodingDialogUtil;
import com.android.sdk.port.InitInfo;
import com.android.sdk.port.InitListener;
import com.android.sdk.port.LoginListener;
import com.android.sdk.port.PayInfo;
import com.android.sdk.port.PayListener;
import com.android.sdk.port.PlatformInfoStore;
import com.android.sdk.port.RoleBean;
import com.android.sdk.port.SDKPay;
import com.android.sdk.port.SDKPaybase;
import com.android.sdk.util.Plugin;
import com.android.sdk.util.ResourcesUtil;
import com.android.sdk.util.SDKDebug;
import com.android.sdk.util.StringTable;
import com.android.sdk.util.UnitUtil;
import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;

import org.json.JSONObject;

/**
 * The class for third pay.
 */
public class ThirdPayRealize_AB extends SDKPaybase {

    /**
     * Set to 1 only by getYHInstance; the no-argument constructor leaves it 0. It is only written
     * to debug logs in thirdPay and show.
     */
    private int channel;

    /**
     * Creates the shared instance lazily, without synchronization. Whichever of getInstance or
     * getYHInstance runs first fixes the channel, because every later call to either returns that
     * same object.
     */
    public static ThirdPayRealize_AB getInstance() {
        if (null == instance) {
            instance = new ThirdPayRealize_AB();
        }
        return instance;
    }

    public static ThirdPayRealize_AB getYHInstance() {
        if (null == instance) {
            instance = new ThirdPayRealize_AB(1);
        }
        return instance;
    }

    private ThirdPayRealize_AB(int channel) {
        this.channel = channel;
    }

    private ThirdPayRealize_AB() {

    }

    /**
     * After the base class handles the role, reports it through Plugin with the app id from
     * SDKPay's init info. The handler only logs: what == 0 means success and any other value means
     * failure. The Handler is built without an explicit Looper, so this must be called on a thread
     * that has one, such as the main thread.
     */
    @Override
    public void enterGame(RoleBean roleBean) {
        super.enterGame(roleBean);

        SDKDebug.rlog("开始上报角色信息");
        Plugin.getInstance(activity).submitRoleInfo(activity, sdk, SDKPay.getInitInfo().getAppid(), roleBean, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                    if(msg.what == 0){
                        SDKDebug.rlog("上报角色信息成功");
                    }else{
                        SDKDebug.relog("上报角色信息失败");
                    }
            }
        });
    }

    /**
     * Initializes IAppPay with the stored app id and the orientation from initInfo, then creates
     * the HYSDK and forwards its completion to listener as code 0. The success log is written as
     * soon as sdk.init is called, not when onInitCompleted fires.
     */
    public void initialize(final Activity activity, InitInfo initInfo, final InitListener listener) {
        this.activity = activity;

        //爱贝支付
        String appId = PlatformInfoStore.getAB_APP_ID();
        IAppPay.init(activity, initInfo.getOrientation(), appId);

        sdk = new HYSDK();
        sdk.init(activity, initInfo.getAppid(), new InitSDKListener() {

            @Override
            public void onInitCompleted() {
                listener.initCompleted(0, null);
            }
        });

        SDKDebug.rlog("IAppPay init success ! ");
    }

    /**
     * Builds the signed order string for IAppPay.startPay. The ware id is fixed at 1 and the price
     * is parsed from the price string, so a non-numeric price throws NumberFormatException.
     * cpprivateinfo joins payInfo's app id and order id with a separator taken from StringTable.
     * The notify URL is left empty, and privatekey signs the result.
     */
    final String getTransdata(PayInfo payInfo, String appOrderId, String appId, String privatekey) {
        IAppPayOrderUtils order = new IAppPayOrderUtils();
        order.setAppid(appId);
        order.setWaresid(1);
        order.setPrice(Double.valueOf(payInfo.getPrice()));
        order.setCporderid(appOrderId);
        order.setAppuserid(payInfo.getUserid());

        order.setWaresname(payInfo.getWaresname());

        order.setCpprivateinfo(payInfo.getAppid() + StringTable.getStringFromTable(new int[]{41}) + payInfo.getOrderId());
        order.setNotifyurl("");

        return order.getTransdata(privatekey);
    }


    /**
     * Requires a logged-in user; without one it shows a login prompt and stops. The refresh
     * callback ignores its code and new user, so the payment path runs whatever the refresh
     * returns. The toast uses the activity stored by initialize, while the payment path uses the
     * activity argument.
     */
    public void pay(final Activity activity, final PayInfo info) {
        final UserBean user = sdk.getCurrentUser();
        if (user == null) {
            Toast.makeText(this.activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        sdk.refreshAccount(this.activity, user, new LoginSDKListener() {
            @Override
            public void onRefreshAccount(int code, UserBean newUser) {
                // A value of 1 lets the user choose in the dialog; any other value goes straight
                // to IAppPay.
                if (SDKPay.enablePltCoinPay() == 1) {
                    showStartPayDialog(activity, info, mPayListener);
                } else
                    thirdPay(activity, info);
            }

            @Override
            public void onLogoutCompleted(int code, String msg, String sessionId) {

            }

            @Override
            public void onLoginCompleted(int code, String msg, String sessionId) {

            }

            @Override
            public void onBindMobileCompleted(int code) {

            }
        });
    }


    /**
     * Asks Plugin to pay the order with platform coins. The reply arrives on the main looper with
     * msg.obj cast to a JSONObject. The shared loading dialog from LodingDialogUtil is dismissed
     * before the result is read.
     */
    final void platformCoinPay(final Dialog dialog, final Activity activity, final PayInfo info) {
        SDKDebug.rlog("ThirdPayRealize_AB.platformCoinPay(): start");

        Plugin.getInstance(activity).platformCoinPay(activity, sdk, info.getOrderId(), new Handler(Looper.getMainLooper()) {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                LodingDialogUtil.getDialog().dismiss();
                SDKDebug.relog(msg.obj.toString());
                JSONObject response = (JSONObject) msg.obj;
                if (msg.what == 0) {
                    /**
                     * 支付成功
                     */
                    Toast.makeText(ThirdPayRealize_AB.this.activity, "支付成功", Toast.LENGTH_SHORT).show();


                    // On success, the returned money value replaces the cached user's balance, so
                    // the next start-pay dialog shows the new amount.
                    String money = response.optString("money");
                    UserBean user = sdk.getCurrentUser();
                    if (user != null) {
                        user.setMoney(money);
                        sdk.setCurrentUser(user);
                    }
                    mPayListener.onCompleted(0, info);
                } else {
                    Toast.makeText(ThirdPayRealize_AB.this.activity, "支付失败", Toast.LENGTH_SHORT).show();
                    String error = "";
                    if (msg.obj != null) {
                        SDKDebug.relog(msg.obj.toString());
                        // content carries the failure text; it is shown as a second toast only
                        // when non-empty.
                        error = response.optString("content");
                        if (!TextUtils.isEmpty(error))
                            Toast.makeText(ThirdPayRealize_AB.this.activity, error, Toast.LENGTH_SHORT).show();
                    }

                    mPayListener.onCompleted(-1, info);
                }

                // The start-pay dialog is closed only after either outcome, so it stays up while
                // the request runs.
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }


    /**
     * Sends a message whose what equals info.getType() to a main-looper handler, so the IAppPay
     * checkout starts on the main thread on a later loop pass, even when called from another
     * thread.
     */
    final void thirdPay(final Activity activity, final PayInfo info) {
        SDKDebug.log("ThirdPayRealize_AB.pay(): channel = " + channel);


        Handler payHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // This check always passes for the single message sent below.
                if (info.getType() == msg.what) {
                        SDKDebug.log("IAppPay:start==");

                        SDKDebug.log("getOrderId() = " + info.getOrderId());

                        SDKDebug.log("getAppkey() = " + info.getAppkey());

                        // The order id doubles as the app order id, and the app key is used as the
                        // IAppPay app id when building the signed order.
                        IAppPay.startPay(activity, getTransdata(info, info.getOrderId(), info.getAppkey(), info.getPrivatekey()), new IPayResultCallback() {

                            @Override
                            public void onPayResult(int resultCode, String signvalue,
                                                    String errorMsg) {
                                SDKDebug.log("ThirdPayRealize_AB.onPayResult(): resultCode = " + resultCode);
                                switch (resultCode) {
                                    // paid
                                    case 0:
                                        // A paid result counts only if signvalue verifies against
                                        // info's public key; a failed check reports -1.
                                        boolean payState = IAppPayOrderUtils.checkPayResult(signvalue, info.getPublickey());
                                        SDKDebug.log("ThirdPayRealize_AB.onPayResult(): payState = " + payState);

                                        if (payState) {
                                            verifyPayResult(activity);

                                        } else {
                                            mPayListener.onCompleted(-1, info);
                                        }
                                        break;

                                    // cancelled by the user
                                    case 2:

                                        // -2 means user cancel, the same code the dialog's title
                                        // button reports.
                                        mPayListener.onCompleted(-2, info);
                                        break;

                                    default:

                                        mPayListener.onCompleted(-1, info);
                                        break;
                                }
                            }
                        });
                }
            }

        };
        payHandler.sendEmptyMessage(info.getType());
    }

    /**
     * Both onLoginCompleted and onLogoutCompleted map to listener.onLogoutCompleted, so whichever
     * one HYSDK calls, the game sees a logout.
     */
    public void logout(Activity activity, final LoginListener listener) {
        sdk.logout(activity, new LoginSDKListener() {
            @Override
            public void onLoginCompleted(int resultCode, String message, String extension) {
                listener.onLogoutCompleted(resultCode, message, extension);
            }

            @Override
            public void onLogoutCompleted(int resultCode, String message, String extension) {
                listener.onLogoutCompleted(resultCode, message, extension);
            }

            @Override
            public void onBindMobileCompleted(int resultCode) {

            }

            @Override
            public void onRefreshAccount(int resultCode, UserBean newUser) {

            }
        });
    }

    /**
     * Opens the HYSDK login UI. On login, the extension string and the caller's listener go to
     * getHYUserId; resultCode and message are not checked here. A logout from the UI is passed
     * straight through.
     */
    public void show(final Activity activity, final LoginListener listener) {
        SDKDebug.log("ThirdPayRealize_AB.show(): channel = " + channel);

        sdk.show(activity, new LoginSDKListener() {
            @Override
            public void onLoginCompleted(int resultCode, String message, String extension) {
                getHYUserId(activity, extension, listener);

            }

            @Override
            public void onLogoutCompleted(int resultCode, String message, String extension) {
                listener.onLogoutCompleted(resultCode, message, extension);
            }

            @Override
            public void onBindMobileCompleted(int resultCode) {

            }

            @Override
            public void onRefreshAccount(int resultCode, UserBean newUser) {

            }
        });

    }

    /**
     * Shows the account, balance and ware name with radio buttons for platform coins or
     * third-party payment. Radio ids are looked up by resource name at run time, so
     * base_layout_start_pay must define rb_platfoem and rb_third_pay with exactly those names.
     */
    final void showStartPayDialog(final Activity activity, final PayInfo info, final PayListener listener) {
        final int rbPlatformId = ResourcesUtil.getId(activity, "rb_platfoem");
        int rbThirdPayId = ResourcesUtil.getId(activity, "rb_third_pay");


        final UserBean user = sdk.getCurrentUser();
        if (user == null) {
            SDKDebug.relog("showStartPayDialog(): user == null");
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        SDKDebug.rlog("showStartPayDialog(): user = " + user);

        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout layout = (LinearLayout) inflater.inflate(ResourcesUtil.getLayoutId(activity, "base_layout_start_pay"), null);
        final Dialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The content view is set after show(), when the AlertDialog window is already set up.
        dialog.getWindow().setContentView(layout);
        Window window = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for inputs in the custom
        // layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View titleTv = window.findViewById(ResourcesUtil.getId(activity, "titleTv"));
        final TextView tvAccount = window.findViewById(ResourcesUtil.getId(activity, "tv_account"));
        final TextView tvMoney = window.findViewById(ResourcesUtil.getId(activity, "tv_money"));
        final TextView tvUnit = window.findViewById(ResourcesUtil.getId(activity, "tv_unit"));
        TextView tvWaresName = window.findViewById(ResourcesUtil.getId(activity, "tv_wearname"));
        RadioGroup rgSelectPay = window.findViewById(ResourcesUtil.getId(activity, "rg_select_pay"));
        RadioButton rbPlatform = window.findViewById(rbPlatformId);
        // The price string goes through UnitUtil.strYuan2IntFen and then integer division by 100.
        // If that returns 650, the label shows 6 and the remainder is dropped.
        int coins = UnitUtil.strYuan2IntFen(info.getPrice()) / 100;
        tvWaresName.setText(info.getWaresname());
        rbPlatform.setText("平台币支付    " + coins + "鸿游币");
        final View tvPay = window.findViewById(ResourcesUtil.getId(activity, "tv_pay"));

        tvAccount.setText(user.getAccount());

        // With no bound mobile, the balance field becomes a link to binding. This dialog closes
        // first, and after binding it is reopened with mPayListener so the user data is read
        // again.
        if (TextUtils.isEmpty(user.getMobile())) {
            tvUnit.setVisibility(View.GONE);
            tvMoney.setText("请先绑定手机号");
            tvMoney.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }


                    sdk.showBindMobile(activity, new LoginSDKListener() {

                        @Override
                        public void onLoginCompleted(int resultCode, String message,
                                                     String extension) {

                        }

                        @Override
                        public void onLogoutCompleted(int resultCode, String message,
                                                      String extension) {

                        }

                        @Override
                        public void onBindMobileCompleted(int resultCode) {
                            showStartPayDialog(activity, info, mPayListener);
                        }

                        @Override
                        public void onRefreshAccount(int resultCode, UserBean newUser) {

                        }
                    });

                }
            });
        } else {
            tvMoney.setText(user.getMoney());
        }

        // Tapping the title counts as a cancel and reports -2 to the listener passed in, not to
        // mPayListener.
        titleTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SDKDebug.rlog("SDKPaybase.showStartPayDialog(): user cancel");
                if (listener != null)
                    listener.onCompleted(-2, info);

                if (dialog != null)
                    dialog.dismiss();
            }
        });
        tvPay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither radio button is checked, the tap does nothing.
                int checkedId = rgSelectPay.getCheckedRadioButtonId();
                if (rbPlatformId == checkedId) {

                    // Platform coins need a bound mobile. The user binds first, then the dialog is
                    // closed and rebuilt with fresh user data.
                    if (TextUtils.isEmpty(user.getMobile())) {


                        sdk.showBindMobile(activity, new LoginSDKListener() {

                            @Override
                            public void onLoginCompleted(int resultCode, String message,
                                                         String extension) {

                            }

                            @Override
                            public void onLogoutCompleted(int resultCode, String message,
                                                          String extension) {

                            }

                            @Override
                            public void onBindMobileCompleted(int resultCode) {
                                if (dialog != null)
                                    dialog.dismiss();
                                showStartPayDialog(activity, info, mPayListener);
                            }

                            @Override
                            public void onRefreshAccount(int resultCode, UserBean newUser) {

                            }
                        });

                    } else {
                        // The dialog stays open here; platformCoinPay closes it once the reply
                        // arrives.
                        platformCoinPay(dialog, activity, info);
                    }
                } else if (rbThirdPayId == checkedId) {
                    // On the third-party path the dialog closes right away, because thirdPay only
                    // posts a message and returns.
                    thirdPay(activity, info);
                    if (dialog != null)
                        dialog.dismiss();
                }
            }
        });

    }

    /**
     * One instance is shared by both factory methods.
     */
    private static ThirdPayRealize_AB instance = null;

    /**
     * Created in initialize; every other method dereferences it, so they must run after
     * initialize.
     */
    HYSDK sdk;
    /**
     * Set in initialize and used for toasts and Plugin calls. Methods that also take an activity
     * argument open their own UI on that activity instead.
     */
    Activity activity;
}
