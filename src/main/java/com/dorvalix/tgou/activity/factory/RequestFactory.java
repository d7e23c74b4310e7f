/*
 * Builds the JSON request payloads the app sends, one static method per request, each wrapping its
 * arguments under a single top-level "body" key: getPhoneCode("123") yields
 * {"body":{"mobile":"123"}}. Most builders fill the same static maps in one fixed order. They
 * clear them, put the fields into the inner map, place that map under "body" in the outer map, and
 * convert the outer map with json-lib's JSONObject.fromObject. The shared maps are why clearing
 * must come before any put: skipping it would carry keys from the previous builder into the next
 * payload. A few builders use other shapes, sending an array as the body, nesting further maps or
 * arrays, or passing the body through JsonUtils before conversion.
 */
package com.dorvalix.tgou.activity.factory;

import android.util.Log;

import com.dorvalix.tgou.activity.utils.JsonUtils;
import com.dorvalix.tgou.bean.CartBean;
import com.dorvalix.tgou.bean.ObjectProdNoandamountBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * All members are static, so the class holds no per-instance state and is used only through its
 * builders.
 */
public class RequestFactory {
    /**
     * Outer wrapper map: each builder clears it and then stores one entry, "body", before
     * conversion, so every resulting JSON object has that single top-level key.
     */
    private static Map<String, Object> body = new HashMap<String, Object>();
    /**
     * Inner map holding the request fields, shared by the builders and cleared at their start;
     * go_pay and getAlltatol don't touch it because their body comes straight from the caller.
     */
    private static Map<String, Object> maps = new HashMap<String, Object>();
    /**
     * Nested address map used only by create_order, buy_now_ and create_order1, which clear it and
     * then hang it inside maps under "orderAddress".
     */
    private static Map<String, Object> mapaddress = new HashMap<String, Object>();

    public static JSONObject getPhoneCode(String mobile){
        // Clearing both shared maps first is the rule each builder keeps: without it, a "passWord"
        // left by an earlier register call would also be sent with this code request.
        maps.clear();
        body.clear();
        maps.put("mobile", mobile);
        body.put("body", maps);
        // fromObject walks the outer map, so the inner map becomes the nested object under "body"
        // in the returned JSONObject.
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject register(String phone,String code,String pwd){
        maps.clear();
        body.clear();
        maps.put("mobile", phone);
        maps.put("code", code);
        // The password key is spelled "passWord" here, and Login, retrieve and return_pwd use the
        // same spelling.
        maps.put("passWord", pwd);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject Login(String username,String password){
        maps.clear();
        body.clear();
        maps.put("mobile", username);
        maps.put("passWord", password);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject checkCode(String username,String code){
        maps.clear();
        body.clear();
        maps.put("mobile",username);
        maps.put("code",code);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Puts the same two keys, mobile and passWord, as Login, so for equal arguments the two
     * builders produce identical JSON.
     */
    public static JSONObject retrieve(String phonenumber,String password){
        maps.clear();
        body.clear();
        maps.put("mobile", phonenumber);
        maps.put("passWord", password);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Identifies the account by memberNo rather than mobile and sends both the current and the new
     * password.
     */
    public static JSONObject return_pwd(String memberNo,String passWord,String newPassWord){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("passWord", passWord);
        maps.put("newPassWord", newPassWord);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * sex is boxed to an Integer and goes out as a JSON number, while every other field here is a
     * string.
     */
    public static JSONObject updateUserInfo(String memberNo,String nickName,String mobile,String email,int sex,String logo){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("nickName", nickName);
        maps.put("mobile", mobile);
        maps.put("email", email);
        maps.put("sex", sex);
        maps.put("logo", logo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject selectAddressList(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Both AddressList overloads take nine arguments, and the compiler tells them apart by where
     * the int falls. Here isdefault is sixth and zipcode is sent. In the other overload isdefault
     * is seventh, a creater field is sent and zipcode is not.
     */
    public static JSONObject AddressList(String memberNo,String province,String city,String district,String address
            ,int isdefault ,String realName ,String telephone,String zipcode){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("province", province);
        maps.put("city", city);
        maps.put("district", district);
        maps.put("address", address);
        maps.put("isdefault", isdefault);
        maps.put("realName", realName);
        maps.put("telephone", telephone);
        maps.put("zipcode", zipcode);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject AddressList(String memberNo,String province,String city,String district,String creater,String address
            ,int isdefault ,String realName ,String telephone){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("province", province);
        maps.put("city", city);
        maps.put("district", district);
        maps.put("address", address);
        maps.put("creater",creater);
        maps.put("isdefault", isdefault);
        maps.put("realName", realName);
        maps.put("telephone", telephone);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject deleteAddress(String id){
        maps.clear();
        body.clear();
        maps.put("id", id);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Unlike AddressList, isdefault arrives as a String and so serializes as a JSON string; the
     * record is named by both memberNo and id.
     */
    public static JSONObject updateUserAddress(String memberNo,String id,String province,String city, String district,String address ,String isdefault,
                                               String realName,String telephone,String zipcode){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("id", id);
        maps.put("province", province);
        maps.put("city", city);
        maps.put("district", district);
        maps.put("address", address);
        maps.put("isdefault", isdefault);
        maps.put("realName", realName);
        maps.put("telephone", telephone);
        maps.put("zipcode", zipcode);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Builds the memberNo-only payload that selectAddressList, selectFriend, shareTV_To_me,
     * getMyShareTVList, query_pro, getOrderCount, download_qcode and getUserIntegralAll also
     * build, so for the same memberNo their JSON is identical.
     */
    public static JSONObject getMyBindTVMesg(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * status is a String here and goes out as a JSON string, whereas handlerMsg and
     * setMyFriendMesg pass an int that becomes a number.
     */
    public static JSONObject getMyBindList(String memberNo,String status){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("status", status);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject selectFriend(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject handlerMsg(String memberNo,String id,int status,String remark){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("id", id);
        maps.put("status",status);
        maps.put("remark",remark);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * The keys differ from the parameter names: memberNo is sent as "toMemberNo" and status as
     * "reqPayState".
     */
    public static JSONObject payrMsg(String memberNo,String id,int status){
        maps.clear();
        body.clear();
        maps.put("toMemberNo", memberNo);
        maps.put("id", id);
        maps.put("reqPayState", status);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject codeBind(String code,String memberNo){
        maps.clear();
        body.clear();
        maps.put("code", code);
        maps.put("memberNo", memberNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * The friend is named by friendLoginName, whereas shareBindFriend and delMyFriend name the
     * friend by member number under "friendMemberNo".
     */
    public static JSONObject addMyFriend(String memberNo,String friendLoginName,String remark){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        maps.put("friendLoginName",friendLoginName);
        maps.put("remark",remark);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject shareTV_To_me(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject cancelMyBind(String memberNo,String id){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        maps.put("id", id);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject updateBindRemark(String memberNo,String id,String remark){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("id", id);
        // status is fixed to the string "1" instead of coming from the caller, so every remark
        // update carries that same status.
        maps.put("status", "1");
        maps.put("remark", remark);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getMyShareTVList(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject shareBindFriend(String memberNo, String friendMemberNo) {
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("friendMemberNo", friendMemberNo);
        body.put("body", maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject;
    }
    public static JSONObject setMyFriendMesg(String id, int status) {
        maps.clear();
        body.clear();
        maps.put("id", id);
        maps.put("status", status);
        body.put("body", maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject;
    }
    /**
     * Sends three separate member numbers, initiatorNo, memberNo and tvMemberNo, each under its
     * own key.
     */
    public static JSONObject addAppBindTV(String initiatorNo,String memberNo,String tvMemberNo){
        maps.clear();
        body.clear();
        maps.put("initiatorNo",initiatorNo);
        maps.put("memberNo", memberNo);
        maps.put("tvMemberNo", tvMemberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject updateTVUserInfo(String memberNo,String logo,String mobile,String detailAddress){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        maps.put("logo", logo);
        maps.put("mobile", mobile);
        maps.put("detailAddress", detailAddress);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject query_pro(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject delete_pro(String proNo){
        maps.clear();
        body.clear();
        maps.put("prodNo",proNo);
        // The inner map goes through JSONArray.fromObject, so "body" holds an array rather than an
        // object, unlike update_pro and add_pro, which send their map as an object.
        JSONArray mArray = JSONArray.fromObject(maps);
        body.put("body", mArray);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Puts the same keys as add_pro; quantity is a String here and so serializes as a JSON string,
     * whereas buy_now takes an int.
     */
    public static JSONObject update_pro(String proNo,String quantity){
        maps.clear();
        body.clear();
        maps.put("prodNo", proNo);
        maps.put("quantity",quantity);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject go_pay(JSONArray mArray){
        // Only the outer map is cleared. The caller's array becomes the body as is, and maps keeps
        // whatever the previous builder left, since nothing from it goes into this payload.
        body.clear();
        body.put("body", mArray);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject add_pro(String proNo,String quantity){
        maps.clear();
        body.clear();
        maps.put("prodNo",proNo);
        maps.put("quantity", quantity);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Builds a three-level payload: body holds the order fields, with the address map under
     * "orderAddress" and an invoice map under "orderInvoiceVo", giving
     * {"body":{"orderAddress":{"addressNo","cellphone","realName"},"deliveryFee","isScore","cartItems":[...],"couponsNo","cardId","orderInvoiceVo":{"detail","invoiceTitle"}}}.
     */
    public static JSONObject create_order(String detail , String invoiceTitle, String cardId , String couponsNo ,String address , String cellphone,
                                          String realName ,Double deliveryFee , boolean isScore  , JSONArray cartItems ){
        // The invoice map is created anew on each call, so mapaddress is the only nested map that
        // needs clearing.
        Map<String,Object> invoice=new HashMap<String,Object>();
        maps.clear();
        body.clear();
        mapaddress.clear();
        invoice.put("detail",detail);
        invoice.put("invoiceTitle",invoiceTitle);
        // The parameter named address is sent under "addressNo", whereas create_order1 puts its
        // address value under "address".
        mapaddress.put("addressNo",address);
        mapaddress.put("cellphone",cellphone);
        mapaddress.put("realName",realName);
        maps.put("orderAddress",mapaddress);
        maps.put("deliveryFee",deliveryFee);
        maps.put("isScore",isScore);
        maps.put("cartItems",cartItems);
        maps.put("couponsNo",couponsNo);
        maps.put("cardId",cardId);
                maps.put("orderInvoiceVo", invoice);

        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Same three-level shape as create_order, but it carries a single productVo object where
     * create_order has the cartItems array.
     */
    public static JSONObject buy_now_(String detail , String invoiceTitle, String id_card , String couponsNo ,String address , String cellphone,
                                      String realName ,Double deliveryFee , boolean isScore  , JSONObject productVo ){
        Map<String,Object> invoice=new HashMap<String,Object>();
        maps.clear();
        body.clear();
        mapaddress.clear();
        invoice.put("detail",detail);
        invoice.put("invoiceTitle",invoiceTitle);
        mapaddress.put("addressNo",address);
        mapaddress.put("cellphone",cellphone);
        mapaddress.put("realName",realName);
        maps.put("orderAddress",mapaddress);
        maps.put("deliveryFee",deliveryFee);
        maps.put("isScore",isScore);
        maps.put("productVo",productVo);
        // couponsNo travels under "promotionNo", and the card number goes under "id_card" rather
        // than create_order's "cardId".
        maps.put("promotionNo",couponsNo);
        maps.put("id_card",id_card);
        maps.put("orderInvoiceVo",invoice);

        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * pageNo and pageSize are ints and go out as JSON numbers beside the string filters memberNo
     * and basicState.
     */
    public static JSONObject getMyOrder(String memberNo,String basicState,int pageNo,int pageSize){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        maps.put("basicState",basicState);
        maps.put("pageNo", pageNo);
        maps.put("pageSize",pageSize);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject buy_now(String prodNo,int quantity){
        maps.clear();
        body.clear();
        maps.put("prodNo", prodNo);
        maps.put("quantity",quantity);
        // Converts the one-item map to an array inline, giving the same array-shaped body as
        // delete_pro; quantity is an int here and so becomes a JSON number.
        body.put("body",JSONArray.fromObject(maps));
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getOrderCount(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * cancle_order, returnBack, deleteOrder and confirmreceive build the identical
     * {"body":{"orderNo":...}} payload and differ only in name.
     */
    public static JSONObject cancle_order(String orderNo){
        maps.clear();
        body.clear();
        maps.put("orderNo", orderNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject returnBack(String orderNo){
        maps.clear();
        body.clear();
        maps.put("orderNo",orderNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return  jsonObject;
    }
    public static JSONObject deleteOrder(String orderNo){
        maps.clear();
        body.clear();
        maps.put("orderNo",orderNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return  jsonObject;
    }
    public static JSONObject confirmreceive(String orderNo){
        maps.clear();
        body.clear();
        maps.put("orderNo",orderNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;
    }
    public static JSONObject shareReq(String memberNo ,String friendMemberNo,String tvMemberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        // Logs the map while it holds only memberNo, because the two list fields are added after
        // this line.
        Log.d("share_debug",""+maps);
        // friendMemberNo and tvMemberNo are each wrapped in a one-element JSONArray, so
        // ("m1","f1","t1") yields
        // {"body":{"memberNo":"m1","friendMemberNo":["f1"],"tvMemberNo":["t1"]}}.
        JSONArray friendMemberNos=new JSONArray();
        friendMemberNos.add(friendMemberNo);
        maps.put("friendMemberNo" ,friendMemberNos);
        JSONArray tvMemberNos=new JSONArray();
        tvMemberNos.add(tvMemberNo);
        maps.put("tvMemberNo",tvMemberNos);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;

    }
    /**
     * Unlike shareReq, the friend and TV numbers go out as plain strings, not as one-element
     * arrays.
     */
    public static JSONObject cancle_shareReq(String memberNo ,String friendMemberNo,String tvMemberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        maps.put("friendMemberNo",friendMemberNo);
        maps.put("tvMemberNo",tvMemberNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;

    }
    public static JSONObject cancle_shareRe(String memberNo ,String friendMemberNo,String tvMemberNo){
        maps.clear();
        body.clear();
        // The first two arguments are swapped in the payload: ("m1","f1","t1") sends memberNo "f1"
        // and friendMemberNo "m1", while tvMemberNo stays "t1".
        maps.put("memberNo",friendMemberNo);
        maps.put("friendMemberNo",memberNo);
        maps.put("tvMemberNo",tvMemberNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;

    }
    public static JSONObject getAllOperatingCategoryList(){//获取所有运营分类列表
        maps.clear();
        body.clear();
        // The inner map stays empty after clearing, so the payload is {"body":{}}; getAppIndexData
        // and getTVIndexData produce the same.
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;
    }
    //根据运营分类编号查询运营分类列表
    public static JSONObject getAllOperatingCategoryList(String oprtCatNo){
        maps.clear();
        body.clear();
        maps.put("oprtCatNo",oprtCatNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;
    }
    //根据运营分类编号、标签编号、级别分页获取关联的商品列表
    public static JSONObject pagedProductRelateCommoTagOrOprtList(String oprtCatNo, String levelNo,String tagNo, int pageNo, int pageSize,String sortField,String descOrder){
        maps.clear();
        body.clear();
        // A null oprtCatNo, tagNo or sortField is left out of the payload, so the same builder
        // covers queries by category, by tag, or both.
        if (oprtCatNo!=null){
            maps.put("oprtCatNo",oprtCatNo);
        }
        if (tagNo !=null){
            maps.put("tagNo",tagNo);
        }
        if (sortField !=null){
            // sortField is sent as "sortName" and descOrder below as "sortBy", so these keys don't
            // match the parameter names.
            maps.put("sortName",sortField);

        }
        // levelNo, the paging values and descOrder are put on every call, without the null checks
        // applied to the three fields above.
        maps.put("levelNo",levelNo);
        maps.put("pageNo",pageNo);
        maps.put("pageSize",pageSize);
        maps.put("sortBy", descOrder);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;
    }
    //根据标签编号获取标签名称和图片路径
    public static JSONObject getSpecificNameAndImageUrl(String tagNo){
        maps.clear();
        body.clear();
        maps.put("tagNo",tagNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;
    }
    //获取活动商品列表
    public static JSONObject getActivityProductList(String activityNo){
        maps.clear();
        body.clear();
        maps.put("activityNo",activityNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject ;
    }
    /**
     * getCommodityDetail, getMonthProdSalesVolume, getProdCommentNumAndAvg and
     * getProdQuantityByStorage all build the same prodNo-only payload, so their JSON is identical
     * for the same prodNo.
     */
    public static JSONObject getCommodityDetail(String prodNo){
        maps.clear();
        body.clear();
        maps.put("prodNo",prodNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //获取当月单品销量
    public static JSONObject getMonthProdSalesVolume(String prodNo){
        maps.clear();
        body.clear();
        maps.put("prodNo",prodNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //获取总评论数，好评率
    public static JSONObject getProdCommentNumAndAvg(String prodNo){
        maps.clear();
        body.clear();
        maps.put("prodNo",prodNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //获取库存总数量
    public static JSONObject getProdQuantityByStorage(String prodNo){
        maps.clear();
        body.clear();
        maps.put("prodNo",prodNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //组合查询商品信息
    public static JSONObject getCommoditysByConditionSearch(String queryWord, String sortField,
                                                            boolean descOrder, int pageNo, int recsPerPage){
        // Keys match the parameter names here, so descOrder goes out as a JSON boolean, whereas
        // pagedProductRelateCommoTagOrOprtList sends its sort direction as a string under
        // "sortBy".
        maps.clear();
        body.clear();
        maps.put("queryWord",queryWord);
        maps.put("sortField",sortField);
        maps.put("descOrder",descOrder);
        maps.put("pageNo",pageNo);
        maps.put("recsPerPage",recsPerPage);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //活动专区页面搜索
    public static JSONObject getCommoditysByActivitySearch(String... strings){
        maps.clear();
        body.clear();
        // Arguments are matched to these keys by position, so callers must pass them in this order
        // and may leave out only trailing ones.
        String[] keys={"activityNo","oprtCatNo","salesVolume","publishTime","price"};
        // With fewer than five values the later keys are simply absent: ("A1","C2") gives
        // {"activityNo":"A1","oprtCatNo":"C2"}. No values gives an empty body, and a sixth value
        // would index past keys and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < strings.length; i++) {
            maps.put(keys[i],strings[i]);
        }
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //通过运营分类编号获取商品
    public static JSONObject getCommoditysByCondition(String oprtCatNo,int pageSize){
        maps.clear();
        body.clear();
        maps.put("oprtCatNo",oprtCatNo);
        maps.put("pageSize",pageSize);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    //根据品牌编号获取商品
    public static JSONObject getCommoditysByConditionLike(String brandNo,String commoNo,int pageSize){
        // The two getCommoditysByConditionLike overloads differ only by brandNo; this one adds it,
        // and the two-argument form sends just commoNo and pageSize.
        maps.clear();
        body.clear();
        maps.put("brandNo",brandNo);
        maps.put("pageSize",pageSize);
        maps.put("commoNo",commoNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getCommoditysByConditionLike(String commoNo,int pageSize){
        maps.clear();
        body.clear();
        maps.put("pageSize",pageSize);
        maps.put("commoNo",commoNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * The three ints, paging and commodityScore, go out as JSON numbers beside the string prodNo.
     */
    public static JSONObject getCommoCommentsByPage(String prodNo,int pageNo,int pageSize,int commodityScore ){//获取某个商品的评论信息
        maps.clear();
        body.clear();
        maps.put("prodNo",prodNo);
        maps.put("pageNo",pageNo);
        maps.put("pageSize",pageSize);
        maps.put("commodityScore",commodityScore);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getCommoSingleCommentsByPage(String commoName,String orderNo,String prodNo,String buyTimeString,String commentContent,
                                                          String prodName,String memberNo,String commoNo,int deliveryScore,int commodityScore,
                                                          int serviceScore,int anonymously ){//商品评论
        // Sends one comment's full content: order, product and member identifiers, the text, three
        // int scores and the anonymously flag, which is also an int rather than a boolean.
        maps.clear();
        body.clear();
        maps.put("commoName",commoName);
        maps.put("orderNo",orderNo);
        maps.put("prodNo",prodNo);
        maps.put("buyTimeString",buyTimeString);
        maps.put("commentContent",commentContent);
        maps.put("prodName",prodName);
        maps.put("memberNo",memberNo);
        maps.put("deliveryScore",deliveryScore);
        maps.put("commodityScore",commodityScore);
        maps.put("serviceScore",serviceScore);
        maps.put("anonymously",anonymously);
        maps.put("commoNo",commoNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getAppIndexData(){//首页数据接口
        maps.clear();
        body.clear();
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getTVIndexData(){
        maps.clear();
        body.clear();
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getAvailableCoupons(int pageNo,int pageSize){
        maps.clear();
        body.clear();
        maps.put("pageNo",pageNo);
        maps.put("pageSize",pageSize);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject judageAvailableCouponsSchemes(List<ObjectProdNoandamountBean> orderItemInfoForCouponsVos, String couponsSchemeNo, String couponsNo){
        maps.clear();
        body.clear();
        maps.put("orderItemInfoForCouponsVos",orderItemInfoForCouponsVos);
        maps.put("couponsSchemeNo",couponsSchemeNo);
        maps.put("couponsNo",couponsNo);
        body.put("body",maps);
        // The body holds a list of ObjectProdNoandamountBean objects. Instead of going straight to
        // fromObject, the whole body map first passes through JsonUtils.toJson, and fromObject
        // then takes that result; getAlltatol does the same with CartBean items.
        JSONObject jsonObject = JSONObject.fromObject(JsonUtils.toJson(body));
        return jsonObject;
    }
    //确认支付
    public static JSONObject order_details(String orderNo,String onlinePayStyleNo,Double orderAmount,String subject,String bodys){
        maps.clear();
        body.clear();
        maps.put("orderNo",orderNo);
        maps.put("onlinePayStyleNo",onlinePayStyleNo);
        maps.put("orderAmount",orderAmount);
        maps.put("subject",subject);
        // The inner map also has a "body" key, holding bodys, so the payload nests body within
        // body: {"body":{...,"body":bodys}}.
        maps.put("body",bodys);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }

    public static JSONObject upload_head(String tvMemberNo,String header){
        maps.clear();
        body.clear();
        maps.put("tvMemberNo",tvMemberNo);
        // The header argument is sent under the key "picture".
        maps.put("picture",header);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject exitLogin(){
        maps.clear();
        body.clear();
        // Stores the literal text "{}" under "body" rather than the cleared inner map, so
        // fromObject receives a String value here.
        body.put("body","{}");
        JSONObject jsonObject= JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject download_qcode(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Collecting sends both commodityId and prodNo, while cancelCommodityCollect below sends
     * commodityId alone.
     */
    public static JSONObject commodityCollect(String commodityId,String prodNo){
        maps.clear();
        body.clear();
        maps.put("commodityId",commodityId);
        maps.put("prodNo",prodNo);
        body.put("body", maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject cancelCommodityCollect(String commodityId){
        maps.clear();
        body.clear();
        maps.put("commodityId",commodityId);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Only paging values are sent, with no memberNo; getAvailableCoupons builds the same two keys.
     */
    public static JSONObject pageCommodityCollects(int pageNo,int pageSize){
        maps.clear();
        body.clear();
        maps.put("pageNo",pageNo);
        maps.put("pageSize",pageSize);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * A reduced form of create_order, with no invoice map and no cardId; inside "orderAddress" the
     * address value goes under "address" instead of "addressNo".
     */
    public static JSONObject create_order1( String couponsNo ,String address , String cellphone,
                                            String realName ,Double deliveryFee , boolean isScore  , JSONArray cartItems ){//商品结算
        maps.clear();
        body.clear();
        mapaddress.clear();
        mapaddress.put("address",address);
        mapaddress.put("cellphone",cellphone);
        mapaddress.put("realName",realName);
        maps.put("orderAddress",mapaddress);
        maps.put("deliveryFee",deliveryFee);
        maps.put("isScore",isScore);
        maps.put("cartItems",cartItems);
        maps.put("couponsNo",couponsNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getAlltatol(List<CartBean> cartItems){//获得订单总额
        // Only body is cleared, because the CartBean list becomes the whole body; as in
        // judageAvailableCouponsSchemes, the map passes through JsonUtils.toJson before
        // fromObject.
        body.clear();
        body.put("body",cartItems);
        JSONObject jsonObject = JSONObject.fromObject(JsonUtils.toJson(body));
        return jsonObject;
    }
    /**
     * Adds a type key to the memberNo request that getUserIntegralAll sends without one.
     */
    public static JSONObject getUserIntegral(String memberNo,String type){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        maps.put("type",type);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    public static JSONObject getUserIntegralAll(String memberNo){
        maps.clear();
        body.clear();
        maps.put("memberNo",memberNo);
        body.put("body",maps);
        JSONObject jsonObject = JSONObject.fromObject(body);
        return jsonObject;
    }
    /**
     * Puts the same memberNo and friendMemberNo keys as shareBindFriend, so for equal arguments
     * the two payloads are identical.
     */
    public static JSONObject delMyFriend(String memberNo,String friendMemberNo) {
        maps.clear();
        body.clear();
        maps.put("memberNo", memberNo);
        maps.put("friendMemberNo", friendMemberNo);
        body.put("body", maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;
    }
    /**
     * Names the friend record by id alone, with no memberNo, and sends the new remark.
     */
    public static JSONObject updateFriendRemark(String id,String remark) {
        maps.clear();
        body.clear();
        maps.put("id", id);
        maps.put("remark",remark);
        body.put("body", maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;
    }
    /**
     * tLevel goes out as a JSON number and tNo as a string; both keys are put on every call.
     */
    public static JSONObject get_regions(int tLevel, String tNo){
        maps.clear();
        body.clear();
        maps.put("tLevel",tLevel);
        maps.put("tNo",tNo);
        body.put("body",maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;
    }
    public static JSONObject get_order_details(String orderNo){
        maps.clear();
        body.clear();
        maps.put("orderNo",orderNo);
        body.put("body",maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;
    }
    /**
     * Sends only the fileName key, with no member identifier.
     */
    public static JSONObject update_version(String fileName){
        maps.clear();
        body.clear();
        maps.put("fileName",fileName);
        body.put("body",maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;
    }
    /**
     * Builds the same orderNo-only payload as get_order_details and getLocation, so for the same
     * orderNo the JSON is identical.
     */
    public static JSONObject gettotlePrice(String orderNo) {
        maps.clear();
        body.clear();
        maps.put("orderNo", orderNo);
        body.put("body", maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;

    }
    /**
     * Identical in content to gettotlePrice and get_order_details: the body carries orderNo alone.
     */
    public static JSONObject getLocation(String orderNo) {
        maps.clear();
        body.clear();
        maps.put("orderNo", orderNo);
        body.put("body", maps);
        JSONObject   jsonObject = JSONObject. fromObject(body);
        return jsonObject ;

    }

}
