/*
 * Static helpers shared by the app's screens: cursor placement, number formatting, text cleanup,
 * status-code labels, masking an ID string, a storage check and one loading dialog. showDialog and
 * dismissDialog act on the same static loadingImgDialog, whoever calls them.
 */
package cn.quanezo.zyh.yijinyi.utils;

import android.content.Context;
import android.os.Environment;
import android.text.Selection;
import android.text.Spannable;
import android.widget.EditText;

import com.cxb.library.util.DataLoadUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtil {

    /**
     * 控制输入框光标显示在文本的最后
     */
    public static void inputCursor_back(EditText view) {
        CharSequence text = view.getText();
        if (text != null) {
            // An EditText's text is an Editable, which is Spannable, so the cast holds, and a
            // selection at length puts the cursor after the last character.
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * 金额格式优化 1,111
     */
    public static String moneyFormat(double amount) {

        // Rounds to a whole number with DecimalFormat's default half-even rounding and groups
        // digits by the default locale, e.g. 1234.5 gives 1,234 and 1235.5 gives 1,236.
        NumberFormat nf = new DecimalFormat("#,###");
        return nf.format(amount);
    }


    /**
     * 最多保留两位小数点
     */
    public static String numberFormat(double amount) {
        // Keeps up to two decimals and drops trailing zeros, e.g. 1234.567 gives 1,234.57 and
        // 1234.0 gives 1,234.
        NumberFormat nf = new DecimalFormat("#,###.##");
        return nf.format(amount);
    }

    /**
     * 去除一些特殊字符
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        // A null str throws here. Full-width and square brackets become double quotes and the
        // full-width exclamation mark becomes ASCII, before the regex drops 『 and 』 and the ends
        // are trimmed.
        str = str.replaceAll("【", "\"").replaceAll("】", "\"")
                .replaceAll("！", "!").replace("[", "\"").replace("]", "\"");
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    public static String getInvestType(int type) {
        return type == 1 ? "自动投标" : type == 2 ? "手机投标" : "网站投标";
    }

    public static String getStatus(int status) {
        return status == 0 ? "提现审核" : status == 1 ? "提现成功" : "提现失败";
    }

    public static String getRechargeStatus(int status) {
        return status == 0 ? "充值审核" : status == 1 ? "充值成功" : "充值失败";
    }

    public static String getRechargeType(int type) {
        // Codes outside 1 to 3 give an empty string, while the label helpers above fall back to
        // their last label.
        return type == 1 ? "委托充值" : type == 2 ? "在线充值" : type == 3 ? "手机充值" : "";
    }

    //处理身份证的加密
    public static String cardIDEncryption(String str, String symbol) {
        String mask;
        if (symbol == null || "".equals(symbol)) {
            mask = "*";
        } else {
            mask = symbol;
        }
        // str needs at least three characters or substring throws; with the default mask, ABCDEFGH
        // becomes ABC**FGH, and six or fewer characters mask nothing.
        int len = str.length();
        String head = str.substring(0, 3);
        String tail = str.substring(len - 3, len);
        String masked = "";
        for (int i = 0; i < len - 6; i++) {
            masked = masked + mask;
        }
        return head + masked + tail;
    }

    /**
     * 判断SDCard是否正常加载
     */
    public static boolean isSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());// 判断sd卡是否存在
    }

    public static DataLoadUtil loadingImgDialog;

    public static void showDialog(Context activity) {
        // Created on first use and then reused, so every caller shows and dismisses the same
        // dialog object.
        if (loadingImgDialog == null)
            loadingImgDialog = new DataLoadUtil();
        loadingImgDialog.showloadingView(activity);
    }

    public static void dismissDialog() {
        if (loadingImgDialog != null && !loadingImgDialog.isClose()) {
            loadingImgDialog.setLoadEnd();
        }
    }

}
