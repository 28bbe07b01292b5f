/*
 * Pure JVM checks of CommonUtil's formatting and code-to-text helpers. No server and no Android
 * runtime are used, and the default locale is pinned around each test.
 */
package cn.quanezo.zyh.yijinyi;

import cn.quanezo.zyh.yijinyi.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class CommonUtilTest {
    private Locale locale;

    /**
     * The expected strings use comma grouping and a dot as the decimal mark, and that output
     * follows the default locale, so US is forced here and the previous default is restored after
     * each test.
     */
    @Before
    public void usLocale() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void formatsAmountsTextsAndCardNumbers() {
        // moneyFormat rounds to whole units, so 1234567.89 becomes 1,234,568.
        assertEquals("1,234,568", CommonUtil.moneyFormat(1234567.89));
        assertEquals("0", CommonUtil.moneyFormat(0));
        // numberFormat keeps at most two decimals and drops trailing zeros: 1234.567 gives
        // 1,234.57, 1234.5 gives 1,234.5 and 50000 gives 50,000.
        assertEquals("1,234.57", CommonUtil.numberFormat(1234.567));
        assertEquals("1,234.5", CommonUtil.numberFormat(1234.5));
        assertEquals("50,000", CommonUtil.numberFormat(50000));
        // StringFilter trims spaces, turns the bracket forms 【】, [] and 『』 into ASCII double
        // quotes, and turns the full-width ! into the ASCII one.
        assertEquals("\"新手\"专享!\"限时\"券", CommonUtil.StringFilter(" 【新手】专享！[限时]『券』 "));
        // An 18-character id keeps its first and last three characters; the middle 12 are masked
        // with * when the mask is empty, or with the given character.
        assertEquals("110************234", CommonUtil.cardIDEncryption("110101199001011234", ""));
        assertEquals("110############234", CommonUtil.cardIDEncryption("110101199001011234", "#"));
    }

    @Test
    public void statusCodesGetTheirTexts() {
        assertEquals("自动投标", CommonUtil.getInvestType(1));
        assertEquals("手机投标", CommonUtil.getInvestType(2));
        // Any code other than 1 and 2, here 0, falls back to website bidding.
        assertEquals("网站投标", CommonUtil.getInvestType(0));
        assertEquals("提现审核", CommonUtil.getStatus(0));
        assertEquals("提现成功", CommonUtil.getStatus(1));
        assertEquals("提现失败", CommonUtil.getStatus(2));
        assertEquals("充值审核", CommonUtil.getRechargeStatus(0));
        assertEquals("充值成功", CommonUtil.getRechargeStatus(1));
        assertEquals("充值失败", CommonUtil.getRechargeStatus(2));
        assertEquals("委托充值", CommonUtil.getRechargeType(1));
        assertEquals("在线充值", CommonUtil.getRechargeType(2));
        assertEquals("手机充值", CommonUtil.getRechargeType(3));
        // An unknown recharge type gives an empty string rather than a label.
        assertEquals("", CommonUtil.getRechargeType(0));
    }
}
