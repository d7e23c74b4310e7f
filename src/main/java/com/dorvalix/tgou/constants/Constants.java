package com.dorvalix.tgou.constants;

/**
 * 常量类
 */
public class Constants {
	
	/**
	 * 微信支付关键字
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private static final String IP = System.getProperty("tgou.host", "203.0.113.10");

	/**
	 * 请求超时时间
	 */
	public static final int REQUEST_OUT_TIME = 3;
	
	/**
	 * 返回数据广播标识
	 */
	public static final int RESPONSE = 1001;
	
	/**
	 * 请求返回成功
	 */
	public static final int REQUEST_OK = 1002;

	/**
	 * 未绑定
	 */
	public static final int UNBINDED = 1003;
	
	/**
	 * 修改备注
	 */
	public static final int MODIFY_REMARK = 1004;
	
	/**
	 * 绑定电视请求
	 */
	public static final int APP_REQUEST_BIND = 1005;
	
	/**
	 * 删除
	 */
	public static final int DELETE_PRO = 1006;
	
	/**
	 * 添加
	 */
	public static final int ADD_PRO = 1007;
	
	/**
	 * 更新
	 */
	public static final int UPDATE_PRO = 1007;

	/**
	 * 跳转到支付界面
	 */
	public static final int GOTO_PAY = 1008;
	
	/**
	 * 提交订单
	 */
	public static final int ORDER__CREATE = 1009;

	/**
	 * 取消订单
	 */
	public static final int CANCLE_ORDER = 1010;
	
	/**
	 * 退回
	 */
	public static final int RETURN = 1011;
	
	/**
	 * 删除我的订单
	 */
	public static final int DELETE_MYORDER = 1012;
	
	/**
	 * 确认收货
	 */
	public static final int CONFIMR_ECEIVE = 1013;
	
	/**
	 * 选择收货人
	 */
	public static final int SELECT_RECEVICE = 1014;
	
	/**
	 * 分享请求
	 */
	public static final int SHARE_REQ = 1015;
	
	/**
	 * 取消请求
	 */
	public static final int CANCLE_SHARE_REQ = 1016;
	
	/**
	 * 设置购物券
	 */
	public static final int ISCOUPON = 1017;
	
	/**
	 * 未登录
	 */
	public static final int NOT_LOGIN = 401;
	/**
	 * 立即购买
	 */
	public static final int BUY_NOW = 1018;

	/**
	 * 支付宝支付== 1019
	 */
	public static final int ALIBABA_GOPAY = 1019;
	
	/**
	 * 上传头像
	 */
	public static final int UPLOAD_HEADER = 1020;
	/**
	 * 上传头像,回复广播
	 */
	public static final int UPLOAD_HEADER_CHOICE = 1021;
	/**
	 * 下载二维码
	 */
	public static final int DOWNLOAD_QCODE = 1022;
	/**
	 * 退出登陆
	 */
	public static final int LOGOUT = 1023;
	
	/**
	 * 消息数量
	 */
	public static final int TATOL_COUNT = 1024;
	
	/**
	 * 获得可用的豆子
	 */
	public static final int GET_CANUSER_TDOU = 1025;
	
	/**
	 * 获得已经使用的豆子
	 */
	public static final int GET_CANUSERED_TDOU = 1026;
	
	/**
	 * 获取用户订单信息
	 */
	public static final int GET_ORDER_DETAILS_ = 1027;
	
	/**
	 * 删除小伙伴
	 */
	public static final int DELETE_BOY_CODE = 1028;
	
	/**
	 * 微信支付
	 */
	public static final int WEIXIN_GOPAY = 1029;
	
	/**
	 * 获得配送点
	 */
	public static final int GET_REGIONS_LEVEL = 1030;
	
	/**
	 * 获得订单详情
	 */
	public static final int GET_ORDER_DETAILES = 1031;
	/**
	 * 电视端用户的收货地址
	 */
	public static final int TV_ADDRESS_LIST = 1032;
	
	/**
	 * 版本号更新
	 */
	public static final int UPDATE_VERSION_CODE = 1033;
	
	/**
	 * 手机验证码
	 */
	public static String PHONECODE__URL = "http://" + IP + "/rest/service/user/getIdentifyCode";
	
	/**
	 * 注册
	 */
	public static String REGISTER_URL = "http://" + IP + "/rest/service/user/register";
	
	/**
	 * 登录
	 */
	public static String LOGIN_URL = "http://" + IP + "/rest/service/user/login";
	
	/**
	 * 校验验证码
	 */
	public static String CHECKCODE_URL = "http://" + IP + "/rest/service/user/valiMobileCode";
	
	/**
	 * 通过手机修改密码
	 */
	public static String MODIFY_CODE = "http://" + IP + "/rest/service/user/resetPasswordByMob";
	
	/**
	 * 再次修改密码
	 */
	public static String MODIFY_CODE_AGIN = "http://" + IP + "/rest/service/user/resetPassword";
	
	/**
	 * 更新用户信息
	 */
	public static String UPDATE_INFO = "http://" + IP + "/rest/service/user/updateUserInfo";
	
	/**
	 * 查询我的所有的收货地址
	 */
	public static String SELECTADDRESS_URL = "http://" + IP + "/rest/service/address/getUserAddressList";
	
	/**
	 * 添加收货地址
	 */
	public static String ADDRESS_URL = "http://" + IP + "/rest/service/address/addUserAddress";
	
	/**
	 * 更新收货地址
	 */
	public static String UPDATE_ADDRESS_URL = "http://" + IP + "/rest/service/address/updateUserAddress";
	
	/**
	 * 删除收货地址
	 */
	public static String DELETE_ADDRESS_URL = "http://" + IP + "/rest/service/address/deleteUserAddress";
	
	/**
	 * 获取我的消息列表
	 */
	public static String BINDTV_MSG_URL = "http://" + IP + "/rest/service/mesg/getMyMesgList";
	
	/**
	 * 获取好友未处理消息
	 */
	public static String FRIEND_URL = "http://" + IP + "/rest/service/mesg/getMyFriendMesg";
	
	/**
	 * 获取我的绑定列表
	 */
	public static String BindTV_URL = "http://" + IP + "/rest/service/bind/getMyBindList";
	
	/**
	 * 获取好友列表
	 */
	public static String SELECTFRIEND = "http://" + IP + "/rest/service/myFriend/getMyFriendList";
	
	/**
	 *绑定消息处理
	 */
	public static String BINDMSG_HANDLER = "http://" + IP + "/rest/service/mesg/setMyBindTVMesg";
	
	/**
	 *小伙伴申请中断
	 */
	public static String REFUSE = "http://" + IP + "/rest/service/mesg/setMyPayMesg";
	
	/**
	 * 绑定小伙伴
	 */
	public static String CODEBIND = "http://" + IP + "/rest/service/bind/addInviteCodeBind";
	
	/**
	 * 添加好友请求
	 */
	public static String ADDBIND_REQUEST_URL = "http://" + IP + "/rest/service/myFriend/addMyFriend";
	
	/**
	 * 查询别的小伙伴是否分享了电视
	 */
	public static String SHARE_TV_TO_ME = "http://" + IP + "/rest/service/bind/getShareToMyTVList";
	
	/**
	 * 电视分享请求
	 */
	public static String SHARERREQ = "http://" + IP + "/rest/service/bind/addShareReq";
	
	/**
	 * 电视分享取消请求
	 */
	public static String CANCLE_SHARERREQ = "http://" + IP + "/rest/service/bind/cancelShareTV";
	/**
	 * 解除绑定
	 */
	public static String CANCLEMYBIND = "http://" + IP + "/rest/service/bind/cancelMyBind";
	
	/**
	 * 更新备注
	 */
	public static String UPDATEBINDREMARK = "http://" + IP + "/rest/service/bind/updateBindRemark";
	
	
	/**
	 * 更新好友备注
	 */
	public static String UPDATE_FEIEND_REMARK = "http://" + IP + "/rest/service/myFriend/updateMyFriendRemark";
	
	/**
	 * 查询我分享的电视列表
	 */
	public static String SHARETVLIST = "http://" + IP + "/rest/service/bind/getMyShareTVList";
	
	/**
	 * 好友消息处理
	 */
	public static String CONFIRMATION = "http://" + IP + "/rest/service/mesg/setMyFriendMesg";
	
	/**
	 * 电视绑定
	 */
	public static String BINDTV_REQUEST = "http://" + IP + "/rest/service/bind/addAppBindTV";
	
	/**
	 * 修改电视用户信息
	 */
	public static String MODIFY_TV_MSG = "http://" + IP + "/rest/service/bind/updateTVUserInfo";
	
	/**
	 * 查询购物车
	 */
	public static String QUERY_PRO = "http://" + IP + "/rest/service/cart/query";
	
	/**
	 * 移除购物车
	 */
	public static String DELETE_CART = "http://" + IP +"/rest/service/cart/delete";
	
	/**
	 * 添加购物车
	 */
	public static String ADD_CART = "http://" + IP +"/rest/service/cart/add";
	
	/**
	 * 更新购物车
	 */
	public static String UPDATE_CART = "http://" + IP +"/rest/service/cart/update";
	
	/**
	 * 去支付
	 */
	public static String GO_PAY = "http://" + IP +"/rest/service/order/confirm";
	
	/**
	 * 提交订单
	 */
	public static String ORDER_CREATE = "http://" + IP + "/rest/service/order/create";
	
	/**
	 * 订单分页
	 */
	public static String ALL_ORDER = "http://" + IP + "/rest/service/order/pagedorder";
	
	/**
	 * 每个状态的订单数量
	 */
	public static String ORDER_COUNT = "http://" + IP + "/rest/service/order/count";
	
	/**
	 * 订单取消
	 */
	public static String ORDER_CANCLE = "http://" + IP + "/rest/service/order/cancel";
	
	/**
	 * 申请退货
	 */
	public static String RETURN_BACK = "http://" + IP + "/rest/service/order/applyreturn";
	
	/**
	 * 订单删除
	 */
	public static String DELETE_ORDER = "http://" + IP + "/rest/service/order/delete";
	
	/**
	 * 确认收货
	 */
	public static String CONFIMRECEIVE = "http://" + IP + "/rest/service/order/confirmreceive";
	
	/**
	 * 查询好友电视
	 */
	public static String ShareToFriendTV = "http://" + IP + "/rest/service/bind/getMyBindShareToFriendTV";
	
	/**
	 * 获得所有的分类
	 */
	public static String GET_ALL_OPERATING_CATEGORY_LIST_URL = "http://" + IP + "/rest/service/commodity/operating_category/get_all_operating_category_list";
	
	/**
	 * 获得指定 分类 的分类列表，不包括 本身
	 */
	public static String GET_SUB_OPERATING_CATEGORY_LIST_URL = "http://" + IP + "/rest/service/commodity/operating_category/get_sub_operating_category_list";
	
	/**
	 * 获取指定 某一分类 运营标识 商品 信息
	 */
	public static String GET_PROD_TAG_OPRT_URL = "http://" + IP + "/rest/service/commodity/product/get_prod_tag_oprt";
	
	/**
	 * 搜索指定类型，名称,活动 商品
	 */
	public static String GET_ACTIVITY_PRODUCT_LIST_URL = "http://" + IP + "/rest/service/activity/getActivityProductList";
	
	/**
	 * 获得TAG 名称 和 背景图URL
	 */
	public static String GET_SPECIFICNAME_AND_IMAGEURL = "http://" + IP + "/rest/service/commodity/operating_category/tag_backgroup_image_url";
	
	/**
	 * 获得商品详情
	 */
	public static String GET_COMMODITY_DETAIL_URL = "http://" + IP + "/rest/service/commodity/product/get_commodity_detail";
	
	/**
	 * 获得商品销量
	 */
	public static String GET_PROD_SALES_VOLUME_URL = "http://" + IP + "/rest/service/commodity/product/get_prod_sales_volume";
	
	/**
	 * 评论数和评论好评率
	 */
	public static String GET_PROD_COMMENT_NUM_AVG_URL = "http://" + IP + "/rest/service/commodity/comment/get_prod_comment_num_avg";
	
	/**
	 * 查询商品是否有库存
	 */
	public static String GET_PROD_QUANTITY_STORAGE_URL = "http://" + IP + "/rest/service/commodity/product/get_prod_quantity_storage";
	
	/**
	 * 关键字搜索
	 */
	public static String SEARCH_QUERYWORD_COMMODITYS_URL = "http://" + IP + "/rest/service/commodity/product/search_queryword_commoditys";
	
	/**
	 * 活动搜索
	 */
	public static String GET_COMMODITYS_ACTIVITY_SEARCH_URL = "http://" + IP + "/rest/front/commodity/get_commoditys_activity_search";
	
	/**
	 * 条件分页查询商品
	 */
	public static String GET_COMMODITYS_CONDITION_URL = "http://" + IP + "/rest/service/commodity/product/get_commoditys_condition";
	
	/**
	 * 商品评论列表
	 */
	public static String GET_COMMO_COMMENTS_PAGE_URL = "http://" + IP + "/rest/service/commodity/comment/get_commo_comments_page";
	
	/**
	 * 商品晒图列表
	 */
	public static String GET_COMMO_PAGE_URL = "http://" + IP + "/rest/service/commodity/comment/member_publish_comment";
	
	/**
	 * APP首页相关商品
	 */
	public static String GET_APP_INDEX_DATA_URL = "http://" + IP + "/rest/service/tv_app/index_data/get_app_index_data";
	
	/**
	 * 电视获取商品列表
	 */
	public static String GET_TV_INDEX_DATA_URL = "http://" + IP + "/rest/front/order/get_tv_index_data";
	
	/**
	 * 获取满足条件的优惠券列表
	 */
	public static String GET_AVAILABLE_COUPONS_URL = "http://" + IP + "/rest/service/coupons/coupons/get_available_coupons";
	
	/**
	 * 以优惠券结算后,判断优惠券优惠后的总金额是否小于0.01
	 */
	public static String JUDAGE_AVAILABLE_COUPONS_URL = "http://" + IP + "/rest/service/coupons/coupons/judage_available_coupons";
	
	/**
	 * 商城支付宝支付回调
	 */
	public static String ALIBABA_PAY = "http://" + IP + "/rest/pay_common/payInfo_record/save_payInfo_record";
	
	/**
	 * 退出登陆
	 */
	public static String EXIT_LOGIN = "http://" + IP + "/rest/service/user/logout";

	/**
	 * 上传头像
	 */
	public static String UPLOAD_HEAD = "http://" + IP + "/rest/service/user/uploadPicture";

	/**
	 * 获取二维码请求接口
	 */
	public static String DOWNLOAD_ZXING = "http://" + IP + "/rest/service/user/getUserInfoByQRcode";
	
	/**
	 * 添加收藏
	 */
	public static String COMMODITY_COLLECT = "http://" + IP + "/rest/service/commodity/product/commodity_collect";
	
	/**
	 * 是否收藏
	 */
	public static String IS_COLLECT = "http://" + IP + "/rest/service/commodity/product/is_collect";
	
	/**
	 * 删除收藏
	 */
	public static String CANCEL_COMMODITY_COLLECT = "http://" + IP + "/rest/service/commodity/product/cancel_commodity_collect";
	
	/**
	 * 分页查询用户收藏列表
	 */
	public static String PAGE_COMMODITY_COLLECTS = "http://" + IP + "/rest/service/commodity/product/page_commodity_collects";
	
	/**
	 * 获得商品数量库存列表
	 */
	public static String GET_ALL_COUNT = "http://" + IP + "/rest/service/commodity/product/get_prod_list_quantity_storage";
	
	/**
	 * 根据用户ID获得可用的豆子
	 */
	public static String CAN_USER_TDOU = "http://" + IP + "/rest/service/integral/getUserIntegralList";
	
	/**
	 * 获得用户积分
	 */
	public static String USERINTERGRAL = "http://" + IP + "/rest/service/integral/getUserIntegral";
	
	/**
	 * 根据订单号查询订单
	 */
	public static String GET_ORDER_DETAILS = "http://" + IP + "/rest/service/order/detail";
	
	/**
	 * 删除小伙伴
	 */
	public static String DELETE_BOY = "http://" + IP + "/rest/service/myFriend/delMyFriend";
	
	/**
	 * 获得配送点
	 */
	public static String GET_REGIONS = "http://" + IP + "/rest/service/user/get_regions";
	
	/**
	 * 版本号更新
	 */
	public static String UPDATE_VERSION = "http://" + IP + "/rest/updateFileCheck/checkUpdateFile";
	
	/**
	 * 每个状态的订单数
	 */
	public static String ORDER_COUNTS = "http://" + IP + "/rest/service/order/count";
	
	/**
	 * 获得活动的时间
	 */
	public static String GET_ACTIVITY_INFO = "http://" + IP + "/rest/service/commodity/product/get_activity_info";
	
	/**
	 * 订单支付
	 */
	public static String ORDER_PAY = "http://" + IP + "/rest/service/order/payDiscount";
	
	/**
	 * 获取物流信息
	 */
	public static String LOCATION_MSG = "http://" + IP + "/rest/service/order/logistics";
	
	/**
	 * 上传图片IP
	 */
	public static final String IMAGE_URL = "http://" + IP + "/imgService";
}
