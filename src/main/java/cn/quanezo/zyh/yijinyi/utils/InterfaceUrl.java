/*
 * Builds the server endpoint URLs used across the app, each by appending a relative path to
 * BASE_URL. BASE_URL comes from the yijinyi.baseUrl system property and falls back to a built-in
 * host when the property is absent. Every endpoint field is a static final, so its value is fixed
 * once, when the class initializes. UpdateManager reads UPDATE_VERSION from here. Paths under app/
 * and api/ name .html pages, and DOWNLOAD_YJY_APP names a .png under data/.
 */
package cn.quanezo.zyh.yijinyi.utils;

public class InterfaceUrl {

    /**
     * Read once during class initialization, so the property must be set before anything touches
     * InterfaceUrl. This field can be reassigned, but doing so later changes no endpoint constant,
     * because each copied the value at initialization; only code reading BASE_URL directly sees a
     * new value. A property value should end with a slash, since most paths start without one and
     * are joined by plain concatenation, e.g. a base of host/v2 plus app/user/login.html gives
     * host/v2app/user/login.html.
     */
    public static  String BASE_URL = System.getProperty("yijinyi.baseUrl", "https://www.app-service.example/");
    /**
     * Login endpoint; each constant below follows the same pattern of BASE_URL plus a relative
     * path.
     */
    public  static final String LOGIN= InterfaceUrl.BASE_URL + "app/user/login.html";
    public  static final String ADDFRIENDS = InterfaceUrl.BASE_URL + "app/user/addfriends.html";
    public  static final String RETRIEVE_PASSWORD = InterfaceUrl.BASE_URL + "app/user/updategetpwd.html";
    /**
     * Lives under api/ rather than app/, as does ISREGISTER below.
     */
    public  static final String YANZHENGMA = InterfaceUrl.BASE_URL + "api/user/mobiles.html";
    //注册
    public  static final String REGISTER = InterfaceUrl.BASE_URL + "app/user/register.html";
    /**
     * Posted to with no parameters by UpdateManager.checkUpdate, which expects a JSON reply whose
     * results field carries version_code, version_desc, version_name and version_path.
     */
    public static final String UPDATE_VERSION = InterfaceUrl.BASE_URL + "/app/user/upgradeVersion.html";
    public  static final String UPDATEUSERNAME = InterfaceUrl.BASE_URL + "app/user/updateusername.html";
    public static final String UPDATEPASSWORD =InterfaceUrl.BASE_URL + "app/user/userpwd.html";
     //验证手机是否注册
    public  static final String ISREGISTER = InterfaceUrl.BASE_URL + "api/user/thirdphone.html";
    //第三方应用登录接口
    public  static final String USERNAMETHIRD = InterfaceUrl.BASE_URL + "app/user/usernamethird.html";
    //首页
    public  static final String HOMEPAGE = InterfaceUrl.BASE_URL + "app/user/index.html";
    //求取验证码（修改密码）
    public  static final String YANZHENGMA2 = InterfaceUrl.BASE_URL + "/app/user/getpasswdmobiles.html";
    //最新公告
    public  static final String NOTICELIST = InterfaceUrl.BASE_URL + "app/user/indexggmore.html";
    //地气宝
    public  static final String DIQIBAO = InterfaceUrl.BASE_URL + "app/invest/index.html";
    //充值界面
    public  static final String RECHARGE = InterfaceUrl.BASE_URL + "app/account/newrecharge.html";
    //提现界面
    public  static final String WITHDRAWAL =InterfaceUrl.BASE_URL + "app/account/newcash.html" ;
    //活期宝详情界面
    public  static final String HUOQI_DETAIL = InterfaceUrl.BASE_URL + "app/invest/currentDetail.html";
    //确认转出
    public  static final String  CONFIRM_TAKE_OUT = InterfaceUrl.BASE_URL + "app/invest/outcurrent.html";
    //转出服务费计算
    public  static final String  TAKE_OUT_SHOUXUFEI = InterfaceUrl.BASE_URL + "app/invest/outcurrentfee.html";
    //转入
    public  static final String  CONFIRM_TAKE_IN= InterfaceUrl.BASE_URL + "app/invest/iniocurrent.html";
    //转入界面
    public  static final String  HUOQIZHUANRUPAGE= InterfaceUrl.BASE_URL + "/app/invest/iniocurrentdetail.html";
    //资产总览
    public  static  final  String  USERACCOUNT = InterfaceUrl.BASE_URL + "app/user/useraccount.html";
    //活期资产
    public  static final String HUOQIXZICHAN = InterfaceUrl.BASE_URL + "app/account/currentAccountInfo.html";
    //资金记录
    public  static final String FUNDRECORD = InterfaceUrl.BASE_URL + "app/account/log.html";
    //取现记录
    public  static final String TAKEOUT_RECORD = InterfaceUrl.BASE_URL + "app/account/cash.html";
    //充值记录
    public  static final String TAKEIN_RECORD = InterfaceUrl.BASE_URL + "app/account/recharge.html";
    //理财券列表
    public  static final String TICKET_LIST =InterfaceUrl.BASE_URL + "app/invest/ticketlist.html" ;
    //理财券列表
    public  static final String  ALL_TICKET_LIST = InterfaceUrl.BASE_URL + "/app/invest/allticketlist.html";
    //收款中
    public  static final String  SHOU_KUAN_ZHONG = InterfaceUrl.BASE_URL + "app/invest/receivables.html";
    //好友列表
    public  static final String  FRIENDS_LIST = InterfaceUrl.BASE_URL + "app/user/myFriend.html";
    //下载APP
    public  static final String  DOWNLOAD_YJY_APP = InterfaceUrl.BASE_URL + "data/app/downloadyijinyiapp.png";


    //账户详情
    public  static final String  ACCOUNT_DETAIL = InterfaceUrl.BASE_URL + "app/account/accountOverview.html";
    //投标列表
    public  static final String  BID_LIST = InterfaceUrl.BASE_URL + "app/invest/bid.html";

    //收款记录详情
    public  static final String  RECEIVERSLIST = InterfaceUrl.BASE_URL + "app/invest/collectionDetails.html";

    //消息列表
    public  static final String  MESSAGE_LIST = InterfaceUrl.BASE_URL + "app/user/box.html";
    //清除消息
    public  static final String  DELETEMESSAGE = InterfaceUrl.BASE_URL + "/app/user/deleteAllMessages.html";

    //投资信息
    public  static final String   INVEST_MESSAGE = InterfaceUrl.BASE_URL + "app/invest/borrowtzxx.html";

    //产品信息--详情
    public  static final String   INVEST_CPXQ = InterfaceUrl.BASE_URL + "/app/invest/borrowcpxq.html";

    //产品信息--正文
    public  static final String   INVEST_CPZL = InterfaceUrl.BASE_URL + "/app/invest/borrowcpzl.html";

    //投资人列表
    public  static final String   INVEST_LIST = InterfaceUrl.BASE_URL + "app/invest/tenderListPage.html";
    //是否开通托管
    public  static final String   ISAUTHENTICATION = InterfaceUrl.BASE_URL + "app/user/openHosting.html";
    //去认证
    public  static final String   AUTHENTICATION = InterfaceUrl.BASE_URL + "app/user/opentsaccount.html";
    //充值详情
    public  static final String   RECHARGEPAGE = InterfaceUrl.BASE_URL + "app/account/rechargedetail.html";
    //提现详情
    public  static final String   CASHDETAIL = InterfaceUrl.BASE_URL + "app/account/cashdetail.html";
    //上传头像
    public  static final String  UPLOAD_AVATAR = InterfaceUrl.BASE_URL + "/app/user/upload.html";
    //活期宝--详情
    public  static final String  BORROWDETAIL = InterfaceUrl.BASE_URL + "app/invest/borrowDetail.html";


    //投标
    public  static final String  TENDER = InterfaceUrl.BASE_URL + "/app/invest/tender.html";

    //意见反馈
    public  static final String  FEEDBACK = InterfaceUrl.BASE_URL + "/app/user/addFeedback.html";

    //邮件验证
    public  static final String  EMAIL_RENZHENG = InterfaceUrl.BASE_URL + "/app/user/emaildetail.html";

    //邮箱认证
    public  static final String  EMAIL_SUBMIT = InterfaceUrl.BASE_URL + "/app/user/checkemail.html";
}
