/*
 * Drives the left sliding-menu panel: it shows either a login form or personal-center items
 * depending on the app's login state, and routes each tapped item to its screen. Logging in, from
 * the form or after registration returns a name and password, runs login on a worker thread with a
 * blocking HTTP client, and the outcome comes back as message 1 or 2 through handlerLogin. On
 * success the user info is stored in ListenReaderApp, the host activity is told through
 * FragmentToActivityListener, a welcome dialog may appear and the panel redraws. Logout clears
 * local user data first, then sends a server logout whose reply is ignored.
 */
package com.cn.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cn.app.ListenReaderApp;
import com.loopj.android.http.AsyncHttpClient;
import com.cn.http.ListenReaderClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cn.listener.FragmentToActivityListener;
import com.cn.model.Result;
import com.cn.model.UserInfo;
import com.cn.ui.activity.AccountInfoActivity;
import com.cn.ui.activity.BuyActivity;
import com.cn.ui.activity.ChangePasswordActivity;
import com.cn.ui.activity.FeedbackActivity;
import com.cn.ui.activity.LoginActivity;
import com.cn.ui.activity.MyCommentActivity;
import com.cn.ui.activity.RegisterActivity;
import com.cn.ui.activity.ResetPasswordActivity;
import com.cn.ui.activity.ShareAppActivity;
import com.cn.ui.activity.SystemMessageActivity;
import com.cn.calnovan.ConfigSPUtil;
import com.cn.calnovan.LogUtil;
import com.cn.calnovan.ProgressUtil;
import com.cn.calnovan.ToastUtil;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lovereader.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class LeftFragment extends BaseFragment implements View.OnClickListener,
        FragmentToActivityListener {
    private static final int REGISTER_REQUEST_CODE = 100;
    /**
     * Result code that, together with both extras below, makes onActivityResult log in with the
     * returned credentials.
     */
    public static final int REGISTER_RESULT_OK_CODE = 101;
    /**
     * Intent extra keys read in onActivityResult for the name and password of a just-registered
     * account.
     */
    public static final String EXTRA_USER_NAME = "extra_user_name";
    public static final String EXTRA_USER_PASSWORD = "extra_user_password";
    private RelativeLayout lyt_feedback, lyt_my_comment, lyt_share_app,
            lyt_system_message, lyt_update;
    private LinearLayout lyt_mimaxiugai, lyt_zhanghuxinxi, login_form,
            login_wjmm, login_zhuce, lay_youke;
    private TextView vip, user_tel, cheng_vip;
    private Button btn_logout, sign_in_button;
    private ScrollView person_center_form;
    private EditText edt_username, edt_password;
    /**
     * Credentials for the next login run, set from the form or from the registration result and
     * read by login on the worker thread.
     */
    private String username, password;
    /**
     * Welcome dialog built in toggle; kept in a field so the image's click listener can dismiss
     * it.
     */
    Dialog dialog;
    /**
     * Host activity, set in onAttach and told after logout taps and after every login result.
     */
    FragmentToActivityListener mbtnListener;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_left_fragment, container,
                false);
        // Views must be found before listeners are set and the login state is drawn, since both
        // use these fields.
        initView(view);
        setClick();
        logicCode();
        return view;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView(View view) {
        person_center_form = (ScrollView) view
                .findViewById(R.id.person_center_form);
        login_form = (LinearLayout) view.findViewById(R.id.login_form);
        lay_youke = (LinearLayout) view.findViewById(R.id.lay_youke);
        login_wjmm = (LinearLayout) view.findViewById(R.id.login_wjmm);
        login_zhuce = (LinearLayout) view.findViewById(R.id.login_zhuce);
        sign_in_button = (Button) view.findViewById(R.id.sign_in_button);
        edt_username = (EditText) view.findViewById(R.id.edt_username);
        edt_password = (EditText) view.findViewById(R.id.edt_password);
        vip = (TextView) view.findViewById(R.id.vip);
        user_tel = (TextView) view.findViewById(R.id.user_tel);
        lyt_zhanghuxinxi = (LinearLayout) view
                .findViewById(R.id.lyt_zhanghuxinxi);
        lyt_mimaxiugai = (LinearLayout) view.findViewById(R.id.lyt_mimaxiugai);
        lyt_system_message = (RelativeLayout) view
                .findViewById(R.id.lyt_system_message);
        lyt_my_comment = (RelativeLayout) view.findViewById(R.id.lyt_my_comment);
        lyt_feedback = (RelativeLayout) view.findViewById(R.id.lyt_feedback);
        lyt_share_app = (RelativeLayout) view.findViewById(R.id.lyt_share_app);
        lyt_update = (RelativeLayout) view.findViewById(R.id.lyt_update);
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        cheng_vip = (TextView) view.findViewById(R.id.cheng_vip);
    }

    private void logicCode() {
        showLoginState();
    }

    private void setClick() {
        lay_youke.setOnClickListener(this);
        login_wjmm.setOnClickListener(this);
        login_zhuce.setOnClickListener(this);
        sign_in_button.setOnClickListener(this);
        lyt_zhanghuxinxi.setOnClickListener(this);
        lyt_mimaxiugai.setOnClickListener(this);
        lyt_system_message.setOnClickListener(this);
        lyt_my_comment.setOnClickListener(this);
        lyt_feedback.setOnClickListener(this);
        lyt_share_app.setOnClickListener(this);
        lyt_update.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        cheng_vip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The guest entry only toggles the sliding menu and leaves the user logged out.
            case R.id.lay_youke:
                ((SlidingFragmentActivity) getActivity()).toggle();
                break;
            case R.id.btn_logout:
                if (ListenReaderApp.isLogin()) {
                    logout();
                } else {
                    ToastUtil.showToast(mContext, "您还未登录");
                }
                // The host is notified on every logout tap, whether or not someone was logged in.
                mbtnListener.transfermsg();
                break;
            case R.id.cheng_vip:
                startActivity(new Intent(mContext, BuyActivity.class));
                break;
            case R.id.lyt_zhanghuxinxi:// 未登录账户信息
                if (!ListenReaderApp.isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, AccountInfoActivity.class));
                }

                break;
            case R.id.lyt_mimaxiugai:
                if (!ListenReaderApp.isLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    startActivity(new Intent(mContext, ChangePasswordActivity.class));
                }
                break;
            case R.id.lyt_system_message:
                startActivity(new Intent(mContext, SystemMessageActivity.class));
                break;
            case R.id.lyt_my_comment:
                startActivity(new Intent(mContext, MyCommentActivity.class));
                break;
            case R.id.lyt_feedback:
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.lyt_share_app:
                startActivity(new Intent(mContext, ShareAppActivity.class));
                break;
            case R.id.lyt_update:
                update();
                break;
            // Both fields must be non-empty; login blocks on network calls, so it runs on a new
            // thread while a progress dialog stays up until handlerLogin dismisses it.
            case R.id.sign_in_button:
                username = edt_username.getText().toString();
                password = edt_password.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    ToastUtil.showToast(mContext, "请输入用户名");
                    return;
                } else if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast(mContext, "请输入密码");
                    return;
                }

                ProgressUtil.showCustomProgressDialog(getActivity());
                new Thread(new LoginTask()).start();
                break;
            case R.id.login_zhuce:
                // Started for a result so onActivityResult can log the new account in.
                startActivityForResult(new Intent(mContext, RegisterActivity.class),
                        REGISTER_REQUEST_CODE);
                break;
            case R.id.login_wjmm:
                startActivity(new Intent(mContext, ResetPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Local user data is cleared and the panel redrawn before the server call, so the screen
     * switches to the login form whatever the server answers.
     */
    private void logout() {
        ConfigSPUtil.removeUserInfo();
        ListenReaderApp.sLastUserInfo = null;
        ToastUtil.showToast(mContext, "已退出登录");
        showLoginState();
        serverLogOut();
    }

    private void serverLogOut() {
        AsyncHttpClient client = ListenReaderClient.getAsyncHttpClient();
        client.get("http://203.0.113.10/logout", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawn on each resume so logins and logouts made on other screens show here.
        showLoginState();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * VIP users get a label by associator type (1 versus any other value) and the upgrade entry
     * hidden; everyone else sees the standard label and the upgrade entry.
     */
    private void showLoginState() {
        if (!ListenReaderApp.isLogin()) {// 如果未登录
            vip.setText("未登录");
            person_center_form.setVisibility(View.GONE);
            login_form.setVisibility(View.VISIBLE);
        } else {
            if (ListenReaderApp.isVip()) {
                if (ListenReaderApp.sLastUserInfo.getAssociator() == 1) {
                    vip.setText("手机报VIP会员");
                } else {
                    vip.setText("充值VIP会员");
                }
                cheng_vip.setVisibility(View.GONE);
            } else {
                vip.setText("普通会员");
                cheng_vip.setVisibility(View.VISIBLE);
            }
            user_tel.setText(ListenReaderApp.getPhoneNumber());
            person_center_form.setVisibility(View.VISIBLE);
            login_form.setVisibility(View.GONE);
        }
    }

    /**
     * Built when the fragment is constructed, so messages are handled on that thread's looper and
     * the toasts and view changes here stay off the login thread; the progress dialog is dismissed
     * for every message, unknown ones included.
     */
    private Handler handlerLogin = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            ProgressUtil.dismiss();

            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(getActivity(), "登录成功");
                    mbtnListener.transfermsg();
                    // toggle and showLoginState read the VIP state and phone number that login
                    // just stored.
                    toggle();
                    showLoginState();
                    break;
                case 2:
                    ToastUtil.showToast(getActivity(), "登录失败");
                    mbtnListener.transfermsg();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Posts the form-encoded name and password, then fetches the home address with the same client
     * and judges success only from that home reply.
     */
    private void login() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("password", password));

        HttpClient client = ListenReaderClient.getHttpClient();
        HttpPost httpPost = new HttpPost("http://203.0.113.10/login");

        HttpEntity mHttpEntity;
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            // The login reply itself is not read; only the following home request is inspected.
            client.execute(httpPost);

            HttpResponse homeResponse = client.execute(new HttpGet(
                    "http://203.0.113.10/home"));

            mHttpEntity = homeResponse.getEntity();
            InputStream inputStream = mHttpEntity.getContent();

            byte[] b = new byte[1024];
            StringBuilder s = new StringBuilder();

            int length;
            // Reads the body in 1024-byte chunks until read returns -1.
            while ((length = inputStream.read(b)) != -1) {
                s.append(new String(b, 0, length));
            }

            // A reply containing html counts as a failed login and is not parsed.
            if (s.indexOf("html") != -1) {
                handlerLogin.sendEmptyMessage(2);
                return;
            }

            // Text after the last closing brace is cut off before parsing, so trailing bytes after
            // the JSON object do not reach the parser.
            Result result = JSON.parseObject(
                    s.toString().substring(0, s.toString().lastIndexOf("}") + 1),
                    Result.class);

            LogUtil.d("=====================", s.toString());

            if (result != null && result.isSuccess()) {

                UserInfo userInfo = JSON.parseObject(result.getT(), UserInfo.class);

                LogUtil.d("=====================", JSON.toJSONString(userInfo));

                // The entered name and password are copied onto the parsed user before setUserInfo
                // stores it, and the login time is saved before the success message is posted.
                userInfo.setPassword(password);
                userInfo.setUsername(username);
                ListenReaderApp.setUserInfo(userInfo);
                ConfigSPUtil.saveLoginTime();
                handlerLogin.sendEmptyMessage(1);
                return;
            } else {
                handlerLogin.sendEmptyMessage(2);
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            handlerLogin.sendEmptyMessage(2);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            handlerLogin.sendEmptyMessage(2);
        } catch (IOException e) {
            e.printStackTrace();
            handlerLogin.sendEmptyMessage(2);
        } catch (JSONException e) {
            e.printStackTrace();
            handlerLogin.sendEmptyMessage(2);
        }

    }

    /**
     * Builds the welcome dialog with an image chosen by VIP status and associator type, shows it
     * only for a phone number not yet recorded, then toggles the sliding menu.
     */
    public void toggle() {
        dialog = new Dialog(getActivity(), R.style.Dialog_Login);
        dialog.setContentView(R.layout.dialog_login);

        ImageView loginImage = (ImageView) dialog
                .findViewById(R.id.dialog_login_image);
        if (ListenReaderApp.isVip()) {

            if (ListenReaderApp.sLastUserInfo.getAssociator() == 1) {
                loginImage.setBackgroundResource(R.drawable.yindao_huiyuan_shoujibao);
            } else {
                loginImage.setBackgroundResource(R.drawable.yindao_huiyuan_chongzhi);
            }
        } else {
            loginImage.setBackgroundResource(R.drawable.yindao_huiyuan_zhuce);
        }

        loginImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The phone number is both key and value: the dialog shows while the stored value differs
        // from the number, and writing it makes later logins with that number skip the dialog.
        String tel = ConfigSPUtil.getString(ListenReaderApp.getPhoneNumber());
        String newtel = ListenReaderApp.getPhoneNumber();
        if (!tel.equals(newtel)) {

            ConfigSPUtil.putString(newtel, newtel);
            dialog.show();
        }
        ((SlidingFragmentActivity) getActivity()).toggle();
    }

    private void update() {
        // The listener is registered before update starts so the check's result reaches it, and
        // each known status becomes a dialog or a toast.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
                        break;
                    case 1: // has no update
                        Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 2: // none wifi
                        Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 3: // time out
                        Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
        UmengUpdateAgent.update(getActivity());
    }

    /**
     * Wraps login so it can run on its own thread, away from the thread that handles clicks.
     */
    class LoginTask implements Runnable {

        @Override
        public void run() {
            login();
        }
    }

    /**
     * Required by FragmentToActivityListener; nothing is done here.
     */
    @Override
    public void transfermsg() {

    }

    /**
     * Logs in automatically only when the returned intent carries both extras and the result code
     * is REGISTER_RESULT_OK_CODE; anything else returns without action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("onActivityResult");
        if (data != null) {

            if (data.getExtras().getString(EXTRA_USER_NAME) == null
                    || data.getExtras().getString(EXTRA_USER_PASSWORD) == null) {
                return;
            }
            username = data.getExtras().getString(EXTRA_USER_NAME);
            password = data.getExtras().getString(EXTRA_USER_PASSWORD);

            System.out.println("username--->>>" + username);

        } else {
            return;
        }

        switch (resultCode) {
            case REGISTER_RESULT_OK_CODE:

                ProgressUtil.showCustomProgressDialog(getActivity());
                new Thread(new LoginTask()).start();

                break;

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        try {
            // Casting here makes a host that lacks FragmentToActivityListener fail at attach time
            // with a ClassCastException, before mbtnListener is ever used.
            mbtnListener = (FragmentToActivityListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }
}
