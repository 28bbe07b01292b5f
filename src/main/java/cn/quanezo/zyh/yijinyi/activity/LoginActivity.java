/*
 * Phone-and-password login screen. Every click goes through onClick, which toggles password
 * visibility, opens password reset or registration, or runs login. login validates both fields,
 * posts them, and reads the "results" object: status "1" saves the first returned user, and status
 * "0" lets the user pick one of several accounts in a dialog. Both paths end in startToMain, which
 * persists the username and auto-login flag, finishes any registered MainActivity, opens a new one
 * and closes this screen.
 */
package cn.quanezo.zyh.yijinyi.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quanezo.zyh.yijinyi.MyApplication;
import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.LibraryApplication;
import com.cxb.library.activity.BaseActivity;
import com.cxb.library.adapter.BaseViewHolder;
import com.cxb.library.adapter.CommonAdapter;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;
import com.cxb.library.util.Verification;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ac_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.btn_Register)
    private Button register;

    @ViewInject(R.id.forget_password)
    private TextView forgetPassword;

    @ViewInject(R.id.btn_Login)
    private Button login;

    @ViewInject(R.id.phoneNumber)
    private EditText phone;

    @ViewInject(R.id.password)
    private EditText password;

    @ViewInject(R.id.icon_display)
    private ImageView displayPassword;

    /**
     * Flipped on each icon_display click; true means the next click switches the field to visible
     * text.
     */
    private boolean isPasswordHidden = true;

    //自动登录
    private boolean autoLogin = false;

    /**
     * Filled by the verify methods just before the request is built; startToMain later stores
     * phoneStr, so it holds the last validated value.
     */
    private String phoneStr;
    private String passwordStr;

    private String flag = "";

    private UMShareAPI mShareAPI;

    @Override
    public void init() {
        // All four views share this activity as click listener, and onClick dispatches by view id.
        register.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        login.setOnClickListener(this);
        displayPassword.setOnClickListener(this);
    }

    @Override
    protected void logic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_display:
                if (isPasswordHidden) {
                    isPasswordHidden = false;
                    //显示密码
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    CommonUtil.inputCursor_back(password);
                } else {
                    isPasswordHidden = true;
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    CommonUtil.inputCursor_back(password);
                }
                break;
            case R.id.forget_password: {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.btn_Login:
                login();
                break;
            case R.id.btn_Register: {
                Intent it = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(it);
            }
            break;
            default:
                break;
        }
    }

    private void login() {
        // The && short-circuits, so if the phone check fails verifyPassword is not run and only
        // one toast appears; the request is sent only when both checks pass.
        if (verifyInputPhoneNum() && verifyPassword()) {
            // The progress dialog opened here is dismissed at the start of both getHttpResult and
            // onError.
            CommonUtil.showDialog(LoginActivity.this);
            RequestParams params = new RequestParams(InterfaceUrl.LOGIN);
            params.addParameter("username", phoneStr);
            params.addParameter("password", passwordStr);
            try {
                HttpUtils.post(params, new ResultListener() {
                    @Override
                    public void getHttpResult(String result) {
                        CommonUtil.dismissDialog();
                        try {
                            //根据要解析的字段 获取json
                            String response = JsonUtil.getKeyFindJsonStr(result, "results");
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // Status "1" takes the first entry of userlist, "0" offers all entries
                            // for a choice, and any other status leaves the form open with no
                            // message.
                            if ("1".equals(status)) {
                                Gson gson = new Gson();
                                String userInfo = jsonObject.getString("userlist");
                                List<User> userList = gson.fromJson(userInfo, new TypeToken<List<User>>() {
                                }.getType());
                                // With status "1" but an empty or null list nothing further
                                // happens and the user stays here.
                                if (userList != null && userList.size() > 0) {
                                    User user = userList.get(0);
                                    //保存用户信息
                                    User.saveUserInfo(LoginActivity.this, new Gson().toJson(user));
                                    //返回首页
                                    startToMain();
                                }
                            } else if ("0".equals(status)) {
                                //多用户
                                Gson gson = new Gson();
                                String userInfo = jsonObject.getString("userlist");
                                List<User> users = gson.fromJson(userInfo, new TypeToken<List<User>>() {
                                }.getType());
                                showDialog(users);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        CommonUtil.dismissDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求成功后保存数据
     */
    private void startToMain() {
        // SP_AUTO_LOGIN is the same store MainActivity reads the "autoLogin" flag from in
        // onCreate.
        SharedPreferences sharedPreferences = getSharedPreferences("SP_AUTO_LOGIN", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", phoneStr);
        // Only the username and the flag are kept; any "password" entry in this store is removed.
        editor.remove("password");
        editor.putBoolean("autoLogin", true);
        // Also set in memory so code running now sees the login without rereading preferences.
        MyApplication.isLogin = true;
        // commit writes synchronously, so the flag is on disk before the new MainActivity starts
        // and reads it.
        editor.commit();
        //判断是否有MainActivity页面
        if(null != LibraryApplication.activityMap.get("MainActivity")){
            LibraryApplication.activityMap.get("MainActivity").finish();
        }

        Intent it = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(it);
        finish();
    }


    /**
     * 验证手机号
     *
     * @return
     */
    private boolean verifyInputPhoneNum() {
        // Empty input gives one toast, a value failing Verification.isMobile gives another; only a
        // value passing both checks returns true.
        boolean isValid = false;
        phoneStr = phone.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showShort(LoginActivity.this, "用户名不能为空");
        } else {
            if (!Verification.isMobile(phoneStr)) {
                ToastUtil.showShort(LoginActivity.this, "手机号格式不正确");
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * 验证密码
     *
     * @return
     */
    private boolean verifyPassword() {
        // Trimmed, so surrounding spaces are not sent and an all-space entry counts as empty.
        passwordStr = password.getText().toString().trim();
        if (TextUtils.isEmpty(passwordStr)) {
            //密码不能为空
            ToastUtil.showShort(LoginActivity.this, "密码不能为空");
            return false;
        }
        return true;
    }


    /**
     * 显示多用户列表
     *
     * @param users
     */
    private void showDialog(final List<User> users) {
        // Inflated without a parent; its size comes from the LayoutParams passed to setContentView
        // below.
        View v = LayoutInflater.from(this).inflate(R.layout.popup_login, null);
        final Dialog dialog = new Dialog(this);
        ListView listView = (ListView) v.findViewById(R.id.listview);
        Button cancel = (Button) v.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Label rule: appstatus is shown only when it is non-empty and differs from the username,
        // otherwise the username. Example: appstatus "Home", username "u1" shows "Home"; appstatus
        // empty or "u1" shows "u1".
        listView.setAdapter(new CommonAdapter<User>(this, users, R.layout.textview) {
            @Override
            public void convert(BaseViewHolder holder, User user, int position) {
                //判断是否有用户自定义的名字，没有就使用username
                if (!TextUtils.isEmpty(user.getAppstatus())) {
                    if (user.getUsername().equals(user.getAppstatus()))
                        holder.setText(R.id.tv_username, user.getUsername());
                    else
                        holder.setText(R.id.tv_username, user.getAppstatus());
                } else {
                    holder.setText(R.id.tv_username, user.getUsername());
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // position indexes the same users list the adapter was built from, so the tapped
                // row maps to that User, which is saved exactly as on the single-user path.
                User user = users.get(position);
                //保存用户信息
                User.saveUserInfo(LoginActivity.this, new Gson().toJson(user));
                startToMain();
            }
        });
        // requestFeature must run before setContentView; Android throws an AndroidRuntimeException
        // if content was already added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leads to a fresh MainActivity instead of whatever screen opened login; super
        // is still called afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
