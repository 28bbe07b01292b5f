/*
 * Checks the server for a newer app version and, if the user agrees, downloads and installs it.
 * checkUpdate posts to the version endpoint, mHandler parses the reply into the mVersion fields
 * and compares versions, then showNoticeDialog leads to showDownLoadDialog, which starts a
 * background download. The download thread shares mProgress, mSavefilePath and mIsCancel with the
 * UI side and reports through mUpdateProgressHandler, whose finish message calls installAPK. The
 * APK is opened for install only when its package name and signatures match the installed app.
 */
package cn.quanezo.zyh.yijinyi.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import cn.quanezo.zyh.yijinyi.R;

import com.cxb.library.util.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    private Context mContext;
    private static final String path =InterfaceUrl.UPDATE_VERSION;
    /* 下载中 */
    private static final int DOWNLOADING = 1;
    /* 下载结束 */
    private static final int DOWNLOAD_FINISH = 2;
    private String mSavefilePath;
    /* 记录进度条数量 */
    private int mProgress;
    /* 是否取消更新 */
    private boolean mIsCancel = false;

    /**
     * Filled from the server reply in mHandler; version_name is also the saved file name and
     * version_path the download URL.
     */
    private String mVersion_code;
    private String mVersion_desc;
    private String mVersion_name;
    private String mVersion_path;

    public UpdateManager(Context context) {
        this.mContext = context;

    }

    private ProgressBar mProgressbar;
    private Dialog mDownLoadDialog;

    /**
     * Only success is handled, so a failed request shows the user nothing; the reply is handed to
     * mHandler for parsing.
     */
    public void checkUpdate() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(path, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Message msg = Message.obtain();
                msg.obj = response;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs this UpdateManager, so
     * the manager must be created on a thread with a Looper, normally the main thread, since the
     * dialogs are shown from here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                JSONObject jsonObj = (JSONObject) msg.obj;
                // The results field is read as a string and parsed again as JSON. A missing field
                // or a non-numeric version code lands in the catch, which only logs, so the user
                // sees neither a dialog nor a toast.
                JSONObject jsonObject = new JSONObject(jsonObj.getString(Constants.KEY_RESULTS));
                mVersion_code = jsonObject.getString("version_code");
                mVersion_desc = jsonObject.getString("version_desc");
                mVersion_name = jsonObject.getString("version_name");
                mVersion_path = jsonObject.getString("version_path");
                if (isUpdate()) {
                    showNoticeDialog();
                } else {
                    ToastUtil.showShort(mContext, "已经是最新版本");
                }
                Log.i("UpdateManager", jsonObj.toString());
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    protected boolean isUpdate() {
        // Dots are stripped and the digits compared as integers, e.g. server 1.2.3 gives 123
        // against installed 1.2.0 giving 120, so an update is offered.
        String newVersion = mVersion_code.replace(".", "");
        int serverVersion = Integer.valueOf(newVersion);
        // Stays 1 if the package lookup fails, so any server code above 1 then offers an update.
        int localVersion = 1;
        try {
            String oldVersion = mContext.getPackageManager().getPackageInfo(
                    "cn.quanezo.zyh.yijinyi", 0).versionName.replace(".", "");
            localVersion = Integer.valueOf(oldVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (serverVersion > localVersion) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Also bound to the constructing thread; the download thread posts here so the progress bar
     * and dialog are touched only from that thread.
     */
    private Handler mUpdateProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // 设置进度条
                    mProgressbar.setProgress(mProgress);
                    break;
                case DOWNLOAD_FINISH:
                    mDownLoadDialog.dismiss();
                    installAPK();
                    break;
                default:
                    break;
            }
        }
    };

    protected void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        // Accepting opens the download dialog, which starts the download at once.
        builder.setMessage("有新版发布，需要更新\n" + mVersion_desc);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("去更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showDownLoadDialog();
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 显示下载对话框
     */
    protected void showDownLoadDialog() {
        // The layout must contain a ProgressBar with id id_progress, looked up below before the
        // download starts.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress, null);
        /* 创建AlertDialog对话框 */
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("下载中").setView(view);

        /* 设置进度条 */
        mProgressbar = (ProgressBar) view.findViewById(R.id.id_progress);

        /* 设置取消对话框按钮功能 */
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The download loop checks this flag before each read, so it stops within one
                // buffer; the partial file stays on disk and no finish message is sent, so nothing
                // is installed.
                mIsCancel = true;
            }
        });
        /* 创建对话框，并且显示 */
        mDownLoadDialog = builder.create();
        mDownLoadDialog.show();

        // Started only after mProgressbar and mDownLoadDialog are set, because the progress
        // handler uses both.
        downLoadAPK();
    }

    /**
     * 下载APK文件
     */
    private void downLoadAPK() {
        new Thread() {
            @Override
            public void run() {
                FileOutputStream fileOut = null;
                InputStream input = null;
                try {
                    // Without mounted external storage the thread sends no message, so the
                    // download dialog stays open until cancelled.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String SDpath = Environment.getExternalStorageDirectory() + File.separator;

                        mSavefilePath = SDpath + "DownLoadAPKS";
                        File dir = new File(mSavefilePath);
                        if (!dir.exists()) {
                            dir.mkdir();
                        }
                        URL url = new URL(mVersion_path);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setConnectTimeout(30 * 1000);
                        conn.connect();
                        input = conn.getInputStream();
                        // getContentLength returns -1 when the server sends no length.
                        int totalLength = conn.getContentLength();
                        int receivedLength = 0;

                        File apkFile = new File(mSavefilePath, mVersion_name);
                        fileOut = new FileOutputStream(apkFile);
                        byte[] buffer = new byte[1024];
                        while (!mIsCancel) {
                            int numRead = input.read(buffer);
                            receivedLength += numRead;
                            // update the progressbar
                            mProgress = (int) (((float) receivedLength / totalLength) * 100);
                            mUpdateProgressHandler.sendEmptyMessage(DOWNLOADING);
                            // if the download finished
                            if (numRead < 0) {
                                mUpdateProgressHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            fileOut.write(buffer, 0, numRead);
                        }
                    }
                } catch (Exception e) {
                    // A network or file failure is only logged and no finish message is sent, so
                    // the dialog stays open.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOut != null) fileOut.close();
                        if (input != null) input.close();
                    } catch (Exception e) {
                    }

                }
            }
        }.start();
    }

    /**
     * 安装APK文件
     */
    private void installAPK() {
        // Rebuilds the path the download wrote to; if that file is absent nothing happens.
        File apkFile = new File(mSavefilePath, mVersion_name);
        if (apkFile.exists()) {
            if (!hasInstalledSignature(apkFile)) {
                apkFile.delete();
                ToastUtil.showShort(mContext, "安装包校验失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("file://" + apkFile.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
        }
    }

    /**
     * 校验安装包的包名和签名与已安装的应用一致
     */
    private boolean hasInstalledSignature(File apkFile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            // Rejects an unreadable archive, one without signatures, or one whose package name
            // differs from the app's.
            if (archiveInfo == null || archiveInfo.signatures == null
                    || !"cn.quanezo.zyh.yijinyi".equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo("cn.quanezo.zyh.yijinyi", PackageManager.GET_SIGNATURES);
            Signature[] installed = installedInfo.signatures;
            // Arrays.equals compares element by element, so the archive must carry the same
            // signatures in the same order and count as the installed app; an empty installed list
            // fails.
            return installed != null && installed.length > 0
                    && Arrays.equals(installed, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Reached when the app's own package is not found as installed, which fails the check.
            return false;
        }
    }

}
