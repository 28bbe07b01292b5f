/*
 * Shows the signed-in user's account screen: name, phone and avatar, three money totals fetched
 * from the server, and a set of entries that open other activities. requestDataFromServer fills
 * the totals from the shared appaccount field, and it runs again whenever the elastic scroll view
 * reports a pull past 300. Tapping the avatar opens a popup; a camera shot or gallery pick is
 * routed through onActivityResult to a crop activity, and the 300 by 300 result is shown, saved
 * under UserAvatar on external storage and posted as a multipart upload. The view_one entry checks
 * the cached account number first and asks the server only when it is empty.
 */
package cn.quanezo.zyh.yijinyi.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.quanezo.zyh.yijinyi.R;
import cn.quanezo.zyh.yijinyi.activity.AccountDetailActivity;
import cn.quanezo.zyh.yijinyi.activity.AllCouponActivity;
import cn.quanezo.zyh.yijinyi.activity.ContactUsActivity;
import cn.quanezo.zyh.yijinyi.activity.HuoqiAssetsActivity;
import cn.quanezo.zyh.yijinyi.activity.InvestmentManagementActivity;
import cn.quanezo.zyh.yijinyi.activity.MessageListActivity;
import cn.quanezo.zyh.yijinyi.activity.RechargeActivity;
import cn.quanezo.zyh.yijinyi.activity.SecurityCenterActivity;
import cn.quanezo.zyh.yijinyi.activity.SetUpActivity;
import cn.quanezo.zyh.yijinyi.activity.TransactionRecordActivity;
import cn.quanezo.zyh.yijinyi.activity.TuoGuanRenZhengActivity;
import cn.quanezo.zyh.yijinyi.activity.WithdrawalActivity;
import cn.quanezo.zyh.yijinyi.activity.YaoqingActivity;
import cn.quanezo.zyh.yijinyi.entity.Appaccount;
import cn.quanezo.zyh.yijinyi.entity.User;
import cn.quanezo.zyh.yijinyi.utils.CommonUtil;
import cn.quanezo.zyh.yijinyi.utils.InterfaceUrl;

import com.cxb.library.fragment.BaseFragment;
import com.cxb.library.http.HttpUtils;
import com.cxb.library.http.ResultListener;
import com.cxb.library.util.BitmapUtil;
import com.cxb.library.util.ElasticScrollView;
import com.cxb.library.util.JsonUtil;
import com.cxb.library.util.ToastUtil;
import com.cxb.library.widget.EaseTitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_person)
public class PersonFragment extends BaseFragment implements ElasticScrollView.OnElasticScrollViewListener {

    @ViewInject(R.id.titleBar)
    private EaseTitleBar titleBar;
    @ViewInject(R.id.headpic)
    private ImageView avatar;
    @ViewInject(R.id.nickName)
    private TextView nickName;
    @ViewInject(R.id.phoneNumber)
    private TextView phoneNumber;
    @ViewInject(R.id.recharge)
    private TextView recharge;
    @ViewInject(R.id.withdrawal)
    private TextView withdrawal;
    @ViewInject(R.id.totalAccount)
    private TextView totalAccount;
    @ViewInject(R.id.profit)
    private TextView profit;
    @ViewInject(R.id.available)
    private TextView available;
    @ViewInject(R.id.view_one)
    private LinearLayout view_one;
    @ViewInject(R.id.view_two)
    private LinearLayout view_two;
    @ViewInject(R.id.view_three)
    private LinearLayout view_three;
    @ViewInject(R.id.view_four)
    private LinearLayout view_four;
    @ViewInject(R.id.view_five)
    private LinearLayout view_five;
    @ViewInject(R.id.view_six)
    private LinearLayout view_six;
    @ViewInject(R.id.view_seven)
    private LinearLayout view_seven;
    @ViewInject(R.id.view_eight)
    private LinearLayout view_eight;
    @ViewInject(R.id.view_nine)
    private LinearLayout view_nine;
    @ViewInject(R.id.elasticScrollView)
    private ElasticScrollView elasticScrollView;
    @ViewInject(R.id.mefregment)
    private LinearLayout parentLayout;

    /**
     * Last account parsed by requestDataFromServer; it is replaced on each response and becomes
     * null when the response has no parsable appaccount.
     */
    private Appaccount appaccount;

    /**
     * Routes every clickable view to this fragment's onClick, which dispatches by view id, while
     * the two title-bar icons start their activities directly. Name, phone and avatar come from
     * the locally stored User record, not from the server response.
     */
    @Override
    public void init() {
        view_one.setOnClickListener(this);
        view_two.setOnClickListener(this);
        view_three.setOnClickListener(this);
        view_four.setOnClickListener(this);
        view_five.setOnClickListener(this);
        view_six.setOnClickListener(this);
        view_seven.setOnClickListener(this);
        view_eight.setOnClickListener(this);
        view_nine.setOnClickListener(this);
        recharge.setOnClickListener(this);
        withdrawal.setOnClickListener(this);
        avatar.setOnClickListener(this);
        // Registers for slidingdistance callbacks, which drive the pull-to-reload of the totals.
        elasticScrollView.setOnElasticScrollViewListener(this);
        titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SetUpActivity.class));
            }
        });

        titleBar.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MessageListActivity.class));
            }
        });

        phoneNumber.setText(User.getUser(getActivity()).getPhone());
        nickName.setText(User.getUser(getActivity()).getUsername());

        // The avatar URL is built from BASE_URL and the user id. updateUserAvatar builds the same
        // URL, so the two must be kept identical.
        ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + "/imgurl.html?userid=" + User.getUser(getActivity()).getUser_id() + "&size=middle&type=pc", avatar);

    }

    /**
     * Only logs; the totals are not fetched again on resume, only through logic and the pull
     * gesture.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i("personFg", "onresume");
    }

    /**
     * First load of the account totals; later reloads come from slidingdistance.
     */
    @Override
    protected void logic() {
        requestDataFromServer();
    }

    /**
     * Shows the shared progress dialog, then posts user_id to USERACCOUNT; both callbacks dismiss
     * that dialog.
     */
    private void requestDataFromServer() {
        CommonUtil.showDialog(getActivity());
        RequestParams params = new RequestParams(InterfaceUrl.USERACCOUNT);
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    CommonUtil.dismissDialog();
                    // The response is read as results.appaccount; for example
                    // {"results":{"appaccount":{...}}} gives an Appaccount whose total, collection
                    // and use_money fill the three labels with a "¥ " prefix, and the collection
                    // value goes into the view named profit.
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String accountJson = JsonUtil.getKeyFindJsonStr(results, "appaccount");
                    appaccount = JsonUtil.toEntity(accountJson, Appaccount.class);
                    if (appaccount != null) {
                        totalAccount.setText("¥ " + appaccount.getTotal());
                        profit.setText("¥ " + appaccount.getCollection());
                        available.setText("¥ " + appaccount.getUse_money());
                    } else {
                        // A missing or unparsable appaccount only shows a short toast, and the
                        // labels keep their earlier values.
                        ToastUtil.showShort(getActivity(), "获取用户信息失败，请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // Errors only close the dialog, with no message and no change to the labels.
                    CommonUtil.dismissDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One handler for all registered views, dispatched by id; most ids start an activity with no
     * extras, headpic opens the avatar popup anchored to parentLayout, and view_one goes through
     * the two-step account check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge:
                Intent intent = new Intent(getActivity(), RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.withdrawal:
                Intent intent1 = new Intent(getActivity(), WithdrawalActivity.class);
                startActivity(intent1);
                break;
            case R.id.headpic:
                updateUserAvatar(parentLayout);
                break;
            case R.id.view_one:
                //判断托管认证是否开通
                if (TextUtils.isEmpty(User.getUser(getActivity()).getTs_account_no())) {
                    isAuthentication();
                } else {
                    ToastUtil.showShort(getActivity(), "您已开通托管认证");
                }
                break;
            case R.id.view_two:
                Intent intent2 = new Intent(getActivity(), InvestmentManagementActivity.class);
                startActivity(intent2);
                break;
            case R.id.view_three:
                Intent intent3 = new Intent(getActivity(), SecurityCenterActivity.class);
                startActivity(intent3);
                break;
            case R.id.view_four:

                Intent intent4 = new Intent(getActivity(), TransactionRecordActivity.class);
                startActivity(intent4);
                break;
            case R.id.view_five:
                Intent intent5 = new Intent(getActivity(), AccountDetailActivity.class);
                startActivity(intent5);
                break;
            case R.id.view_six:
                Intent intent6 = new Intent(getActivity(), HuoqiAssetsActivity.class);
                startActivity(intent6);
                break;
            case R.id.view_seven:
                Intent intent7 = new Intent(getActivity(), AllCouponActivity.class);
                startActivity(intent7);
                break;
            case R.id.view_eight:
                Intent intent8 = new Intent(getActivity(), YaoqingActivity.class);
                startActivity(intent8);
                break;
            case R.id.view_nine:
                Intent intent9 = new Intent(getActivity(), ContactUsActivity.class);
                startActivity(intent9);
                break;
            default:
                break;
        }
    }

    /**
     * Posts user_id to ISAUTHENTICATION and reads results.ts_account_no; an empty value opens
     * TuoGuanRenZhengActivity, any other value shows the already-opened toast. No dialog is shown,
     * onError does nothing, and the local User record is not updated here, so the next tap asks
     * the server again.
     */
    private void isAuthentication() {
        try {
            RequestParams params = new RequestParams(InterfaceUrl.ISAUTHENTICATION);
            params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {
                    String results = JsonUtil.getKeyFindJsonStr(result, "results");
                    String ts_account_no = JsonUtil.getKeyFindJsonStr(results, "ts_account_no");
                    if (ts_account_no.equals("")) {
                        startActivity(new Intent(getActivity(), TuoGuanRenZhengActivity.class));
                    } else {
                        ToastUtil.showShort(getActivity(), "您已开通托管认证");
                    }
                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept as a field so the button listeners made in updateUserAvatar can dismiss it; each call
     * replaces it with a new window.
     */
    PopupWindow popupWindow;

    /**
     * Builds a full-screen popup from popup_update_avator with fade and slide-up animations and
     * shows it at the bottom of parent; being focusable with a background drawable lets the back
     * key and outside touches close it.
     */
    private void updateUserAvatar(View parent) {
        popupWindow = new PopupWindow();
        View view = View.inflate(getActivity(), R.layout.popup_update_avator, null);
        view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_bottom_in_2));
        // Translucent black backdrop behind the popup buttons.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
        Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
        Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera path needs external storage; the UserAvatar folder is created first
                // so the camera app can write User_Avatar.png there through EXTRA_OUTPUT, and
                // photoFile is set before launch because onActivityResult later hands it to the
                // crop step.
                if (!CommonUtil.isSDCard()) {
                    Toast.makeText(getActivity(), "SDCard 不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Intent newintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    createDirUserPhoto();
                    photoFile = new File(Environment.getExternalStorageDirectory(), cameraPath);
                    newintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(newintent, IMAGE_FROM_CAMERA);
                    popupWindow.dismiss();
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks any image from the external media store; the chosen URI comes back in the
                // result data and is sent to the crop step.
                Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(innerIntent, IMAGE_FROM_STORE);
                popupWindow.dismiss();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Reloads the server avatar into the view as soon as the popup is shown, before any choice
        // is made, using the same URL as init.
        ImageLoader.getInstance().displayImage(InterfaceUrl.BASE_URL + "/imgurl.html?userid=" + User.getUser(getActivity()).getUser_id() + "&size=middle&type=pc", avatar);
    }

    /**
     * Request codes that tell the three activity results apart in onActivityResult, so they must
     * stay distinct.
     */
    public final static int IMAGE_FROM_STORE = 4;
    public final static int IMAGE_FROM_CAMERA = 5;
    public final static int CUT_PHOTO = 6;
    /**
     * Relative to the external storage root; the camera writes User_Avatar.png while setPicToView
     * writes UserAvatar.png in the same folder, so the raw capture and the cropped picture are
     * separate files.
     */
    String cameraPath = "/UserAvatar/User_Avatar.png";
    private File photoFile;
    /**
     * Folder and file name of the cropped picture, set in setPicToView and joined to form the
     * saved path.
     */
    private String path;
    private String fileName;

    /**
     * Only RESULT_OK is handled, so a cancelled picker or crop leaves the avatar unchanged. The
     * flow is IMAGE_FROM_CAMERA or IMAGE_FROM_STORE, then startPhotoZoom, then CUT_PHOTO, then
     * setPicToView; the camera case ignores data because the image is already in photoFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_FROM_CAMERA: {
                    startPhotoZoom(Uri.fromFile(photoFile));
                    break;
                }
                case IMAGE_FROM_STORE: {
                    if (data != null) {
                        Uri uri = data.getData();
                        //裁剪图片
                        startPhotoZoom(uri);
                    }
                    break;
                }
                case CUT_PHOTO: {
                    if (data != null) {
                        setPicToView(data);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Asks an app handling the crop action for a square crop scaled to 300 by 300, with the bitmap
     * returned inline in the result extras under "data", which is where setPicToView reads it.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        //进行裁剪
        intent.putExtra("crop", true);
        //裁剪框宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //设置图片大小
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        //返回裁剪后的图片数据
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CUT_PHOTO);
    }

    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle == null) {
            // No cropped picture came back, so there is nothing to show or upload.
            return;
        }
        // The cropped bitmap is shown at once, before it is saved or uploaded.
        Bitmap photo = bundle.getParcelable("data");
        Drawable drawable = new BitmapDrawable(getResources(), photo);
        avatar.setImageDrawable(drawable);
        path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UserAvatar";
        fileName = File.separator + "UserAvatar.png";
        File dir = new File(path);
        if (!dir.exists()) {//判断文件夹是否存在
            dir.mkdirs();//如果不存在则创建文件夹
        }
        // The picture is saved to UserAvatar/UserAvatar.png and that file is sent as the multipart
        // part avatarPicture with user_id; both callbacks are empty, so the upload outcome is not
        // reported and the view keeps the local crop.
        BitmapUtil.saveBitmap2file(photo, path + fileName);
        File file = new File(path + fileName);
        RequestParams params = new RequestParams(InterfaceUrl.UPLOAD_AVATAR);
        params.setMultipart(true);
        params.addParameter("avatarPicture", file);
        params.addParameter("user_id", User.getUser(getActivity()).getUser_id());
        try {
            HttpUtils.post(params, new ResultListener() {
                @Override
                public void getHttpResult(String result) {

                }

                @Override
                public void onError(Throwable ex) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //头像目录不存在时创建
    private void createDirUserPhoto() {
        // Same folder that setPicToView builds; mkdirs also creates missing parents, and its
        // result is not checked.
        String destDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "UserAvatar";
        File dir = new File(destDirName);
        if (!dir.exists()) {//判断文件夹是否存在
            dir.mkdirs();//如果不存在则创建文件夹
        }
    }

    /**
     * Reloads the totals when the reported deltaY is below -300; for example -350 starts a request
     * while -300 or -200 do not, and each qualifying callback starts a new request.
     */
    @Override
    public void slidingdistance(int deltaY) {
        if (deltaY < -300) {
            requestDataFromServer();
        }
    }
}
