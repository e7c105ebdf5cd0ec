/*
 * Declares the HTTP calls the app makes, as a Retrofit service interface in which each method maps
 * one server path to an RxJava 1 Observable of a response model. Retrofit turns the interface into
 * a proxy and resolves every relative path against the base URL of the instance that created it.
 * The two OAuth calls under sns/ therefore reach their provider only through an instance built on
 * that host. Apart from those two, every method with separate parameters ends with appid,
 * timestamp, device_type and sign, which callers compute and pass in; methods taking a FormBody
 * expect the caller to have packed all values into it. Several paths are declared more than once,
 * with extra parameters or a different model type, so one server reply can be read into whichever
 * model a screen needs. The interface holds no state, and no call depends on another except where
 * one needs a value, such as a token or openid, that an earlier response supplies.
 */
package com.cyveren.everydayattention.api;

import com.cyveren.everydayattention.entity.WeChatOpenIdEntity;
import com.cyveren.everydayattention.entity.WeChatUserInfoEntity;
import com.cyveren.everydayattention.model.AddressListModel;
import com.cyveren.everydayattention.model.AllRiderListModel;
import com.cyveren.everydayattention.model.BaseModel;
import com.cyveren.everydayattention.model.CheckWeChatModel;
import com.cyveren.everydayattention.model.ConsumptionDetailModel;
import com.cyveren.everydayattention.model.CouponListModel;
import com.cyveren.everydayattention.model.CouponListShopModel;
import com.cyveren.everydayattention.model.FillOrderCommitModel;
import com.cyveren.everydayattention.model.FillOrderModel;
import com.cyveren.everydayattention.model.GetTokenModel;
import com.cyveren.everydayattention.model.HistoryRecordProductListModel;
import com.cyveren.everydayattention.model.HistoryRecordShopListModel;
import com.cyveren.everydayattention.model.HomeBannerModel;
import com.cyveren.everydayattention.model.HuiGouShopListModel;
import com.cyveren.everydayattention.model.IMUserInfoModel;
import com.cyveren.everydayattention.model.LoginModel;
import com.cyveren.everydayattention.model.NewsCenterModel;
import com.cyveren.everydayattention.model.OrderDetailModel;
import com.cyveren.everydayattention.model.OrderListModel;
import com.cyveren.everydayattention.model.PayAliModel;
import com.cyveren.everydayattention.model.PayDirectChooseCouponModel;
import com.cyveren.everydayattention.model.PayWeChatModel;
import com.cyveren.everydayattention.model.ProductCommentModel;
import com.cyveren.everydayattention.model.ProductDetailModel;
import com.cyveren.everydayattention.model.PushRecordCountModel;
import com.cyveren.everydayattention.model.Recommend5Model;
import com.cyveren.everydayattention.model.Recommend5TwoModel;
import com.cyveren.everydayattention.model.ScanCodeModel;
import com.cyveren.everydayattention.model.SearchShopModel;
import com.cyveren.everydayattention.model.ServiceAddressListModel;
import com.cyveren.everydayattention.model.ShopDetailModel;
import com.cyveren.everydayattention.model.ShoppingCartListModel;
import com.cyveren.everydayattention.model.SuperVIPDetailedModel;
import com.cyveren.everydayattention.model.SuperVIPRecommendRecord1Model;
import com.cyveren.everydayattention.model.SuperVIPRecommendRecord2Model;
import com.cyveren.everydayattention.model.TypeListModel;
import com.cyveren.everydayattention.model.UpdateVersionModel;
import com.cyveren.everydayattention.model.UserBankCardModel;
import com.cyveren.everydayattention.model.UserInfoModel;
import com.cyveren.everydayattention.model.UserRecommendBalanceModel;
import com.cyveren.everydayattention.model.V2_CheckProductModel;
import com.cyveren.everydayattention.model.V2_GetFrameInfoModel;
import com.cyveren.everydayattention.model.V2_GetShareKeyModel;
import com.cyveren.everydayattention.model.V2_HotSearchModel;
import com.cyveren.everydayattention.model.V2_LargerMoneyMainModel;
import com.cyveren.everydayattention.model.V2_MainInfoModel;
import com.cyveren.everydayattention.model.V2_MainProductModel;
import com.cyveren.everydayattention.model.V2_OrderMessageModel;
import com.cyveren.everydayattention.model.V2_PutOutGoldModel;
import com.cyveren.everydayattention.model.V2_PutOutRecordModel;
import com.cyveren.everydayattention.model.V2_SearchProductModel;
import com.cyveren.everydayattention.model.V2_SearchTabModel;
import com.cyveren.everydayattention.model.V2_ShopDetailProductListModel;
import com.cyveren.everydayattention.model.V2_ShuiZhuanRecommendRecordModel;
import com.cyveren.everydayattention.model.V2_TangZhuanRecommendRecordModel;
import com.cyveren.everydayattention.model.V2_VipRootListModel;
import com.cyveren.everydayattention.model.V2_VipTypeListModel;
import com.cyveren.everydayattention.test.ImageViewTestModel;

import okhttp3.FormBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 所有接口
 */
public interface ApiInterface {

    @GET("user/getUserInfoById")
    Observable<IMUserInfoModel> getUserInfoById(@Query("user_id") String user_id,
                                                @Query("appid") String appid,
                                                @Query("timestamp") String timestamp,
                                                @Query("device_type") String device_type,
                                                @Query("sign") String sign);

    /**
     * The relative path carries its own query string, so c and a are fixed at the banner-list
     * action on every call, and anything else the server needs must be inside the FormBody. The
     * declared result is a raw String, so the body arrives unparsed, which works only if the
     * Retrofit instance has a converter that can produce a String.
     */
    @POST("app.php?c=Banner&a=getBannerList")
    Observable<String> getLogin(@Body FormBody formBody);

    /**
     * Takes no parameters, so every call requests the same fixed path, whose middle segment is
     * written already percent-encoded in the annotation and whose last two segments are constants.
     * Fetching anything different means editing the annotation. The reply is read into a model
     * from the test package, and unlike the backend calls the request carries no appid, timestamp
     * or sign.
     */
    @GET("api/data/%E7%A6%8F%E5%88%A9/10/1")
    Observable<ImageViewTestModel> getFuLi();

    @FormUrlEncoded
    @POST("user/loginByPwd")
    Observable<LoginModel> doAccountLogin(@Field("mobile") String mobile,
                                          @Field("pwd") String pwd,
                                          @Field("appid") String appid,
                                          @Field("timestamp") String timestamp,
                                          @Field("device_type") String device_type,
                                          @Field("sign") String sign);

    /**
     * Sends an openid to the backend to check it. The interface has no way to get that openid
     * itself, so a caller needs an earlier step that yields one, such as the exchange in
     * getWeChatAccessToken. The openid is a query parameter, so it appears in the request URL.
     */
    @GET("user/checkWcUser")
    Observable<CheckWeChatModel> checkWeChatUser(@Query("openid") String openid,
                                         @Query("appid") String appid,
                                         @Query("timestamp") String timestamp,
                                         @Query("device_type") String device_type,
                                         @Query("sign") String sign);

    /**
     * Companion check keyed by mobile number instead of openid. It returns the bare BaseModel, so
     * whatever answer the server gives must be read from the fields that base type carries. Its
     * mobile argument also goes into the query string.
     */
    @GET("user/checkUserBindWc")
    Observable<BaseModel> checkUserBindWeChat(@Query("mobile") String mobile,
                                              @Query("appid") String appid,
                                              @Query("timestamp") String timestamp,
                                              @Query("device_type") String device_type,
                                              @Query("sign") String sign);

    /**
     * Asks for a golds cash-out for user_id with a plain GET. golds is a String, so its exact
     * text, such as decimal places, is whatever the caller formats, for example "12.50" rather
     * than 12.5. The interface checks no amount before sending, so zero or repeated requests reach
     * the server as given.
     */
    @GET("user/cashUserGolds")
    Observable<BaseModel> cashUserGolds(@Query("user_id") String user_id,
                                            @Query("golds") String golds,
                                            @Query("appid") String appid,
                                            @Query("timestamp") String timestamp,
                                            @Query("device_type") String device_type,
                                            @Query("sign") String sign);

    /**
     * Code-based login that, unlike doAccountLogin, puts every value, including code, into the
     * query string of a GET. type is passed through as a String whose accepted values the server
     * defines. Both login methods return LoginModel, so one result handler can serve either path.
     */
    @GET("user/loginByCode")
    Observable<LoginModel> doCodeLogin(@Query("mobile") String mobile,
                                       @Query("code") String code,
                                       @Query("type") String type,
                                       @Query("appid") String appid,
                                       @Query("timestamp") String timestamp,
                                       @Query("device_type") String device_type,
                                       @Query("sign") String sign);

    /**
     * Updates a shop order identified only by order_id. Unlike the pay/ update calls that follow,
     * it sends no user_id and sits under user/. All five parameters are Strings, so argument order
     * is checked only by position at the call site.
     */
    @GET("user/updateShopOrder")
    Observable<BaseModel> updateShopOrder(@Query("order_id") String order_id,
                                          @Query("appid") String appid,
                                          @Query("timestamp") String timestamp,
                                          @Query("device_type") String device_type,
                                          @Query("sign") String sign);


    /**
     * Sends user_id and order_id to pay/updateRiderOrder. updateRiderOrder2 below declares the
     * same path, HTTP method and parameter list, so the two build identical requests. If the
     * server contract changes, both declarations have to change together to stay equivalent.
     */
    @GET("pay/updateRiderOrder")
    Observable<BaseModel> updateRiderOrder(@Query("user_id") String user_id,
                                          @Query("order_id") String order_id,
                                          @Query("appid") String appid,
                                          @Query("timestamp") String timestamp,
                                          @Query("device_type") String device_type,
                                          @Query("sign") String sign);

    /**
     * Same shape as updateRiderOrder but on the service-point path. All six parameters are Strings
     * in fixed positions, so swapping user_id and order_id at a call site still compiles. The
     * values would then be sent under each other's keys without any error on the client.
     */
    @GET("pay/updateServerOrder")
    Observable<BaseModel> updateServerOrder(@Query("user_id") String user_id,
                                           @Query("order_id") String order_id,
                                           @Query("appid") String appid,
                                           @Query("timestamp") String timestamp,
                                           @Query("device_type") String device_type,
                                           @Query("sign") String sign);

    /**
     * Identical in path, method and parameters to updateRiderOrder. Either method produces the
     * same HTTP request and the same BaseModel reply.
     */
    @GET("pay/updateRiderOrder")
    Observable<BaseModel> updateRiderOrder2(@Query("user_id") String user_id,
                                           @Query("order_id") String order_id,
                                           @Query("appid") String appid,
                                           @Query("timestamp") String timestamp,
                                           @Query("device_type") String device_type,
                                           @Query("sign") String sign);

    /**
     * The path word order is OrderRider, not RiderOrder as in updateRiderOrder. These are distinct
     * server routes even though the parameter lists match, so choosing the method is what picks
     * the endpoint.
     */
    @GET("pay/updateOrderRider")
    Observable<BaseModel> updateOrderRider(@Query("user_id") String user_id,
                                            @Query("order_id") String order_id,
                                            @Query("appid") String appid,
                                            @Query("timestamp") String timestamp,
                                            @Query("device_type") String device_type,
                                            @Query("sign") String sign);

    /**
     * Fetches one order's detail for user_id. user_type is sent alongside order_id as a free
     * String that this interface does not constrain, so the server receives whatever value the
     * caller supplies. Passing null removes the key from the query.
     */
    @GET("pay/getOrderInfo")
    Observable<OrderDetailModel> getOrderDetail(@Query("user_id") String user_id,
                                                @Query("order_id") String order_id,
                                                @Query("user_type") String user_type,
                                                @Query("appid") String appid,
                                                @Query("timestamp") String timestamp,
                                                @Query("device_type") String device_type,
                                                @Query("sign") String sign);

    /**
     * Lists shops tied to a rider's user_id, reading the reply into SearchShopModel. The
     * service-point variant below uses the same model, so one list adapter can display either
     * result. Neither call sends pageSize or pageNumber.
     */
    @GET("pay/listRiderShop")
    Observable<SearchShopModel> getShopListDataByRider(@Query("user_id") String user_id,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("device_type") String device_type,
                                                       @Query("sign") String sign);

    /**
     * Service-point counterpart of getShopListDataByRider, with the same five parameters and the
     * same SearchShopModel result. Only the path differs.
     */
    @GET("pay/listServerShop")
    Observable<SearchShopModel> getShopListDataByServicePoint(@Query("user_id") String user_id,
                                                              @Query("appid") String appid,
                                                              @Query("timestamp") String timestamp,
                                                              @Query("device_type") String device_type,
                                                              @Query("sign") String sign);

    /**
     * Pages service-point orders. order_id and shop_id are Strings, so passing null removes that
     * key from the URL, while pageSize and pageNumber are ints and are always sent. For example,
     * pageSize 10 and pageNumber 2 add pageSize=10&pageNumber=2 to the query.
     */
    @GET("pay/listServerOrder")
    Observable<OrderListModel> getServiceOrder(@Query("order_id") String order_id,
                                               @Query("user_id") String user_id,
                                               @Query("shop_id") String shop_id,
                                               @Query("pageSize") int pageSize,
                                               @Query("pageNumber") int pageNumber,
                                               @Query("appid") String appid,
                                               @Query("timestamp") String timestamp,
                                               @Query("device_type") String device_type,
                                               @Query("sign") String sign);

    /**
     * Same parameter list and order as getServiceOrder, on a user/ path for riders, with the same
     * OrderListModel result. The two can share one paging routine that differs only in which
     * method it calls.
     */
    @GET("user/listRiderOrder")
    Observable<OrderListModel> getOrderRiderList(@Query("order_id") String order_id,
                                                   @Query("user_id") String user_id,
                                                   @Query("shop_id") String shop_id,
                                                   @Query("pageSize") int pageSize,
                                                   @Query("pageNumber") int pageNumber,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("device_type") String device_type,
                                                   @Query("sign") String sign);

    /**
     * Shop-side order list, paged by the two int arguments but with no order_id or shop_id filter.
     * Only user_id and paging select the data.
     */
    @GET("user/listShopOrder")
    Observable<OrderListModel> getOrderShopList(@Query("user_id") String user_id,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("pageNumber") int pageNumber,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * The user's own orders under pay/, filtered by order_type, with the same OrderListModel as
     * the other order lists. This key is order_type with an underscore, while the shop list calls
     * use orderType. Query names are sent literally, so each must match its server route exactly.
     */
    @GET("pay/listUserOrder")
    Observable<OrderListModel> getOrderList(@Query("user_id") String user_id,
                                            @Query("order_type") String order_type,
                                            @Query("pageSize") int pageSize,
                                            @Query("pageNumber") int pageNumber,
                                            @Query("appid") String appid,
                                            @Query("timestamp") String timestamp,
                                            @Query("device_type") String device_type,
                                            @Query("sign") String sign);

    /**
     * Sends the installed version_code as a String, and UpdateVersionModel carries the server's
     * answer. A caller holding an int code must convert it first, for example 12 to "12". The
     * interface makes no version comparison itself.
     */
    @GET("version/getAppVersion")
    Observable<UpdateVersionModel> updateVersion(@Query("version_code") String version_code,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * Lists riders for order_id, filtered by realname. A null realname removes the key, so the
     * server sees no filter at all. An empty string is different: it is sent as realname= with
     * nothing after it. Its rider list pairs with updateRiderOrderInfo, which sends one
     * rider_user_id back for the same order_id.
     */
    @GET("user/listAllRider")
    Observable<AllRiderListModel> listAllRider(@Query("user_id") String user_id,
                                               @Query("order_id") String order_id,
                                               @Query("realname") String realname,
                                               @Query("appid") String appid,
                                               @Query("timestamp") String timestamp,
                                               @Query("device_type") String device_type,
                                               @Query("sign") String sign);

    /**
     * Sends rider_user_id for order_id on behalf of user_id. The reply is declared as
     * AllRiderListModel, the same type listAllRider returns, rather than BaseModel. The converter
     * therefore maps this response onto the rider-list shape.
     */
    @GET("user/updateRiderOrderInfo")
    Observable<AllRiderListModel> updateRiderOrderInfo(@Query("user_id") String user_id,
                                                       @Query("order_id") String order_id,
                                                       @Query("rider_user_id") String rider_user_id,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("device_type") String device_type,
                                                       @Query("sign") String sign);


    @POST("user/saveUserPosition")
    Observable<BaseModel> saveUserPosition(@Body FormBody formBody);

    /**
     * Identifies the user by token rather than user_id, so the caller must already hold a token
     * from an earlier step. A null token is omitted from the query entirely.
     */
    @GET("user/getUserInfo")
    Observable<UserInfoModel> getUserInfo(@Query("token") String token,
                                          @Query("appid") String appid,
                                          @Query("timestamp") String timestamp,
                                          @Query("device_type") String device_type,
                                          @Query("sign") String sign);

    /**
     * First of two overloads named updateUserLoginPassword. Passing a FormBody selects this one,
     * which posts to user/updateUserPass, while the eight-String overload below posts to
     * user/losePass. Java chooses the overload at compile time from the argument types, so the
     * call site decides which endpoint is hit.
     */
    @POST("user/updateUserPass")
    Observable<BaseModel> updateUserLoginPassword(@Body FormBody formBody);

    /**
     * Second overload, which Retrofit turns into a form body from mobile, code, type, pass and the
     * four signing values. A null argument is omitted from the body rather than sent empty. The
     * code, type and pass values therefore never appear in the URL.
     */
    @FormUrlEncoded
    @POST("user/losePass")
    Observable<BaseModel> updateUserLoginPassword(@Field("mobile") String mobile,
                                          @Field("code") String code,
                                          @Field("type") String type,
                                          @Field("pass") String pass,
                                          @Field("appid") String appid,
                                          @Field("timestamp") String timestamp,
                                          @Field("device_type") String device_type,
                                          @Field("sign") String sign);

    /**
     * Form post to a separate path from the login-password calls. The fields inside the FormBody
     * decide what the server receives, and the caller builds them, including the signing values.
     */
    @POST("user/updateUserPayPass")
    Observable<BaseModel> updateUserPayPassword(@Body FormBody formBody);


    @GET("home/listSysSort")
    Observable<V2_VipTypeListModel> getMainType(@Query("user_id") String user_id,
                                                @Query("province_name") String province_name,
                                                @Query("city_name") String city_name,
                                                @Query("district_name") String district_name,
                                                @Query("sys_act_id") String sys_act_id,
                                                @Query("appid") String appid,
                                                @Query("timestamp") String timestamp,
                                                @Query("device_type") String device_type,
                                                @Query("sign") String sign);

    /**
     * Pages products for one category, sending the same region triple and sys_act_id as
     * getMainType plus order_type, sys_sort_id and sys_sort_type. With fourteen positional
     * parameters, ten of them Strings, argument order is the main thing to watch when editing
     * callers. The region names come before order_type, and pageSize precedes pageNumber.
     */
    @GET("home/listProductBySort")
    Observable<V2_MainProductModel> getMainTypeProductData(@Query("user_id") String user_id,
                                                           @Query("province_name") String province_name,
                                                           @Query("city_name") String city_name,
                                                           @Query("district_name") String district_name,
                                                           @Query("order_type") String order_type,
                                                           @Query("sys_sort_id") String sys_sort_id,
                                                           @Query("sys_sort_type") String sys_sort_type,
                                                           @Query("sys_act_id") String sys_act_id,
                                                           @Query("pageSize") int pageSize,
                                                           @Query("pageNumber") int pageNumber,
                                                           @Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("device_type") String device_type,
                                                           @Query("sign") String sign);

    /**
     * OAuth2 authorization-code exchange: the code obtained from the client-side authorization is
     * sent with appid, secret and grant_type. It carries none of the backend's timestamp,
     * device_type or sign values. Its path resolves against the base URL of the Retrofit instance
     * that created the proxy. The secret travels as a query parameter, so it is part of the
     * request URL.
     */
    @GET("sns/oauth2/access_token")
    Observable<WeChatOpenIdEntity> getWeChatAccessToken(@Query("appid") String appid,
                                                        @Query("secret") String secret,
                                                        @Query("code") String code,
                                                        @Query("grant_type") String grant_type);

    /**
     * Needs an access_token and an openid, so it can only follow the exchange in
     * getWeChatAccessToken. Like that call, it resolves against the instance's base URL and sends
     * no backend signing values.
     */
    @GET("sns/userinfo")
    Observable<WeChatUserInfoEntity> getWeChatUserInfo(@Query("access_token") String access_token,
                                                       @Query("openid") String openid);

    /**
     * 发送短信验证码
     * @param formBody
     *                 需要传递的参数
     * @return
     */
    @POST("user/sendSms")
    Observable<BaseModel> getCode(@Body FormBody formBody);

    /**
     * 添加银行卡
     * @param formBody
     * @return
     */
    @POST("user/saveUserBankCard")
    Observable<BaseModel> doAddUserBankCard(@Body FormBody formBody);

    /**
     * 获取银行卡列表
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/getUserBankCard")
    Observable<UserBankCardModel> getUserBankCardData(@Query("user_id") String user_id,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("device_type") String device_type,
                                                      @Query("sign") String sign);

    /**
     * 保存转发积分
     * @param formBody
     * @return
     */
    @POST("user/saveUserForward")
    Observable<BaseModel> saveUserForward(@Body FormBody formBody);

    /**
     * 修改用户信息
     * @param formBody
     * @return
     */
    @POST("user/updateUserInfo")
    Observable<BaseModel> updateUserInfo(@Body FormBody formBody);

    /**
     * 获取我的推荐提现余额
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("extension/getUserExtensionPrice")
    Observable<UserRecommendBalanceModel> getUserExtensionPrice(@Query("user_id") String user_id,
                                                                @Query("appid") String appid,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("device_type") String device_type,
                                                                @Query("sign") String sign);

    /**
     * 获取消费明细记录
     * @param pageSize
     * @param pageNumber
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/listUserConsumptionDetail")
    Observable<ConsumptionDetailModel> getConsumptionDetailData(@Query("user_id") String user_id,
                                                                @Query("pageNumber") int pageNumber,
                                                                @Query("pageSize") int pageSize,
                                                                @Query("appid") String appid,
                                                                @Query("timestamp") String timestamp,
                                                                @Query("device_type") String device_type,
                                                                @Query("sign") String sign);

    /**
     * 保存转发推荐
     * @param formBody
     * @return
     */
    @POST("extension/saveUserForward")
    Observable<BaseModel> saveUserForwardRecommend(@Body FormBody formBody);

    /**
     * Form post under user/, separate from user/saveUserForward and extension/saveUserForward
     * above. Each of the three forward calls is its own route, so the FormBody has to carry the
     * fields that particular path expects.
     */
    @POST("user/saveUserGoldsForward")
    Observable<BaseModel> saveUserGoldsForward(@Body FormBody formBody);

    /**
     * 删除地址
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/deleteUserAddress")
    Observable<BaseModel> doDeleteAddress(@Query("user_id") String user_id,
                                          @Query("id") String id,
                                          @Query("appid") String appid,
                                          @Query("timestamp") String timestamp,
                                          @Query("device_type") String device_type,
                                          @Query("sign") String sign);

    /**
     * 查询地址列表
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/listUserAddress")
    Observable<AddressListModel> getAddressListData(@Query("user_id") String user_id,
                                                    @Query("appid") String appid,
                                                    @Query("timestamp") String timestamp,
                                                    @Query("device_type") String device_type,
                                                    @Query("sign") String sign);

    /**
     * Adds an address from a caller-built FormBody. doUpdateAddress posts the same body type to a
     * different path. Whether the server creates or edits an address is decided by which method is
     * called and by the form contents.
     */
    @POST("user/saveUserAddress")
    Observable<BaseModel> doAddAddress(@Body FormBody formBody);

    /**
     * Edit counterpart of doAddAddress. The interface adds nothing to the body, so any identifier
     * for the address being changed has to be put into the FormBody by the caller.
     */
    @POST("user/updateUserAddress")
    Observable<BaseModel> doUpdateAddress(@Body FormBody formBody);


    /**
     * Sends push_id for user_id on a GET. The interface stores nothing, so the caller must already
     * have the push id when it makes this call. A null push_id drops the key rather than clearing
     * a value on the server side.
     */
    @GET("user/updateUserPush")
    Observable<BaseModel> doUpdatePushStatus(@Query("user_id") String user_id,
                                          @Query("push_id") String push_id,
                                          @Query("appid") String appid,
                                          @Query("timestamp") String timestamp,
                                          @Query("device_type") String device_type,
                                          @Query("sign") String sign);


    /**
     * 微信登录和绑定手机号
     * @param formBody
     * @return
     */
    @POST("user/loginByWcUser")
    Observable<LoginModel> doWeChatLoginAndBindPhone(@Body FormBody formBody);


    /**
     * 支付宝支付
     * @param formBody
     * @return
     */
    @POST("pay/alipay")
    Observable<PayAliModel> doPayAliPay(@Body FormBody formBody);

    /**
     * 余额支付
     * @param formBody
     * @return
     */
    @POST("pay/payForBalance")
    Observable<BaseModel> doPayBalance(@Body FormBody formBody);


    /**
     * 微信支付
     * @param formBody
     * @return
     */
    @POST("pay/wxpay")
    Observable<PayWeChatModel> doPayWeChat(@Body FormBody formBody);

    /**
     * 搜索店铺
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/searchShop")
    Observable<HuiGouShopListModel> doSearchShop(@Query("province_name") String province_name,
                                                   @Query("city_name") String city_name,
                                                   @Query("district_name") String district_name,
                                                   @Query("keyword") String keyword,
                                                   @Query("pageSize") int pageSize,
                                                   @Query("pageNumber") int pageNumber,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("device_type") String device_type,
                                                   @Query("sign") String sign);

    /**
     * Takes an existing order_id and user_id on a GET and returns only BaseModel. Order creation
     * proper goes through doCreateOrder, which posts a full FormBody to shoppingCar/saveUserOrder,
     * so this call works with an order id the caller already has.
     */
    @GET("pay/makeOrder")
    Observable<BaseModel> doMakeOrder(@Query("user_id") String user_id,
                                                 @Query("order_id") String order_id,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * 选择优惠券
     * @return
     */
    @GET("shop/choseCoupon")
    Observable<PayDirectChooseCouponModel> choseCoupon(@Query("user_id") String user_id,
                                                       @Query("coupon_id") String coupon_id,
                                                       @Query("order_all_price") String order_all_price,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("device_type") String device_type,
                                                       @Query("sign") String sign);

    /**
     * 删除订单
     * @param user_id
     * @param order_id
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/deleteUserOrder")
    Observable<BaseModel> cancelOrder(@Query("order_id") String order_id,
                                                  @Query("user_id") String user_id,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("device_type") String device_type,
                                                  @Query("sign") String sign);

    /**
     * 删除订单
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("pay/deleteUserOrder")
    Observable<BaseModel> deleteOrder(@Query("order_id") String order_id,
                                 @Query("user_id") String user_id,
                                 @Query("appid") String appid,
                                 @Query("timestamp") String timestamp,
                                 @Query("device_type") String device_type,
                                 @Query("sign") String sign);

    /**
     * 保存商家 申请
     * @param user_id
     * @param concact_name
     * @param concact_mobile
     * @param shop_name
     * @param area
     * @param address
     * @param idcard_positive
     * @param idcard_back
     * @param desc_info
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/saveUserShopApply")
    Observable<BaseModel> saveUserShopApply(@Query("user_id") String user_id,
                                            @Query("concact_name") String concact_name,
                                            @Query("concact_mobile") String concact_mobile,
                                            @Query("shop_name") String shop_name,
                                            @Query("area") String area,
                                            @Query("address") String address,
                                            @Query("idcard_positive") String idcard_positive,
                                            @Query("idcard_back") String idcard_back,
                                            @Query("desc_info") String desc_info,
                                            @Query("appid") String appid,
                                            @Query("timestamp") String timestamp,
                                            @Query("device_type") String device_type,
                                            @Query("sign") String sign);

    /**
     * 保存服务点 申请
     * @param user_id
     * @param concact_name
     * @param concact_mobile
     * @param shop_name
     * @param area
     * @param address
     * @param idcard_positive
     * @param idcard_back
     * @param desc_info
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/saveUserDotApply")
    Observable<BaseModel> saveUserDotApply(@Query("user_id") String user_id,
                                           @Query("concact_name") String concact_name,
                                           @Query("concact_mobile") String concact_mobile,
                                           @Query("shop_name") String shop_name,
                                           @Query("area") String area,
                                           @Query("address") String address,
                                           @Query("idcard_positive") String idcard_positive,
                                           @Query("idcard_back") String idcard_back,
                                           @Query("desc_info") String desc_info,
                                           @Query("appid") String appid,
                                           @Query("timestamp") String timestamp,
                                           @Query("device_type") String device_type,
                                           @Query("sign") String sign);

    /**
     * Pages push records into NewsCenterModel. getOrderMessageData further down calls the same
     * push/listUserJpush path with the same parameters but reads the reply into
     * V2_OrderMessageModel. Both models therefore have to keep matching one server response.
     */
    @GET("push/listUserJpush")
    Observable<NewsCenterModel> getPushRecordData(@Query("user_id") String user_id,
                                                  @Query("pageSize") int pageSize,
                                                  @Query("pageNumber") int pageNumber,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("device_type") String device_type,
                                                  @Query("sign") String sign);

    /**
     * Paged list of collected shops. It shares HistoryRecordShopListModel with getShopBrowseList,
     * so a change to that model affects both the collection and browse-history screens.
     */
    @GET("user/listShopCollection")
    Observable<HistoryRecordShopListModel> getShopCollectionList(@Query("user_id") String user_id,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("pageNumber") int pageNumber,
                                                                 @Query("appid") String appid,
                                                                 @Query("timestamp") String timestamp,
                                                                 @Query("device_type") String device_type,
                                                                 @Query("sign") String sign);

    /**
     * Paged list of collected products, sharing HistoryRecordProductListModel with
     * getProductBrowseList. The parameter order is user_id, pageSize, pageNumber, then the four
     * signing values, as in the other history lists.
     */
    @GET("user/listProductCollection")
    Observable<HistoryRecordProductListModel> getProductCollectionList(@Query("user_id") String user_id,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("pageNumber") int pageNumber,
                                                                       @Query("appid") String appid,
                                                                       @Query("timestamp") String timestamp,
                                                                       @Query("device_type") String device_type,
                                                                       @Query("sign") String sign);


    /**
     * Shop browse history, with the same parameters as getShopCollectionList and the same model;
     * only the path selects browse history over collections.
     */
    @GET("user/listShopBrowse")
    Observable<HistoryRecordShopListModel> getShopBrowseList(@Query("user_id") String user_id,
                                                             @Query("pageSize") int pageSize,
                                                             @Query("pageNumber") int pageNumber,
                                                             @Query("appid") String appid,
                                                             @Query("timestamp") String timestamp,
                                                             @Query("device_type") String device_type,
                                                             @Query("sign") String sign);

    /**
     * Product browse history, the fourth of the history lists. It has the same parameter order as
     * the other three and shares its model with getProductCollectionList.
     */
    @GET("user/listProductBrowse")
    Observable<HistoryRecordProductListModel> getProductBrowseList(@Query("user_id") String user_id,
                                                                   @Query("pageSize") int pageSize,
                                                                   @Query("pageNumber") int pageNumber,
                                                                   @Query("appid") String appid,
                                                                   @Query("timestamp") String timestamp,
                                                                   @Query("device_type") String device_type,
                                                                   @Query("sign") String sign);

    /**
     * 查询优惠券列表
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/listUserCoupon")
    Observable<CouponListModel> getMyCouponList(@Query("user_id") String user_id,
                                                @Query("appid") String appid,
                                                @Query("timestamp") String timestamp,
                                                @Query("device_type") String device_type,
                                                @Query("sign") String sign);

    /**
     * 保存领取优惠券
     * @param formBody
     * @return
     */
    @POST("shop/saveUserCoupon")
    Observable<BaseModel> getCoupon(@Body FormBody formBody);

    /**
     * 获取商家优惠券列表
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shoppingCar/getUserCoupon")
    Observable<CouponListShopModel> getCouponList(@Query("user_id") String user_id,
                                                  @Query("shop_id") String shop_id,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("device_type") String device_type,
                                                  @Query("sign") String sign);

    /**
     * 获取商家优惠券列表
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/listCoupon")
    Observable<CouponListModel> getCouponAllList(@Query("user_id") String user_id,
                                                 @Query("shop_id") String shop_id,
                                                 @Query("pageSize") int pageSize,
                                                 @Query("pageNumber") int pageNumber,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * 查询未读信息数量
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/getUserPushCount")
    Observable<PushRecordCountModel> getPushRecordCountData(@Query("user_id") String user_id,
                                                            @Query("appid") String appid,
                                                            @Query("timestamp") String timestamp,
                                                            @Query("device_type") String device_type,
                                                            @Query("sign") String sign);

    /**
     * 获取七牛token
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("user/qiniu/getUploadToken")
    Observable<GetTokenModel> getUploadToken(@Query("appid") String appid,
                                             @Query("timestamp") String timestamp,
                                             @Query("device_type") String device_type,
                                             @Query("sign") String sign);

    /**
     * 保存评价
     * @param formBody
     * @return
     */
    @POST("pay/saveUserEvaluate")
    Observable<BaseModel> saveUserEvaluate(@Body FormBody formBody);

    /**
     * 获取商品评价
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/listProductComment")
    Observable<ProductCommentModel> getProductEvaluateData(@Query("product_id") String product_id,
                                                           @Query("appid") String appid,
                                                           @Query("timestamp") String timestamp,
                                                           @Query("device_type") String device_type,
                                                           @Query("sign") String sign);
    /**
     * 获取用户推广码
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("extension/getUserExtensionOrCode")
    Observable<ScanCodeModel> getUserExtensionOrCode(@Query("user_id") String user_id,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("device_type") String device_type,
                                                     @Query("sign") String sign);

    /**
     * 修改购物车数量
     * @param formBody
     * @return
     */
    @POST("shoppingCar/plusShoppingCar")
    Observable<BaseModel> updateShopCartCount(@Body FormBody formBody);

    /**
     * 批量加入购物车
     * @param formBody
     * @return
     */
    @POST("shoppingCar/batchJoinShoppingCar")
    Observable<BaseModel> addShopCartMore(@Body FormBody formBody);

    /**
     * 加入购物车
     * @param formBody
     * @return
     */
    @POST("shoppingCar/joinShoppingCar")
    Observable<BaseModel> addShopCart(@Body FormBody formBody);

    /**
     * 查询购物车
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shoppingCar/listUserShoppingCar")
    Observable<ShoppingCartListModel> getShopCartList(@Query("user_id") String user_id,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("device_type") String device_type,
                                                      @Query("sign") String sign);

    /**
     * 删除购物车
     * @param formBody
     * @return
     */
    @POST("shoppingCar/deleteShoppingCar")
    Observable<BaseModel> deleteShopCart(@Body FormBody formBody);

    /**
     * 添加购物车的时候，获取店铺信息
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/getShopInfo")
    Observable<ShopDetailModel> getHomeShopDetailData(@Query("user_id") String user_id,
                                                      @Query("shop_id") String shop_id,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("device_type") String device_type,
                                                      @Query("sign") String sign);

    /**
     * 取消收藏
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/updateShopCollection")
    Observable<BaseModel> updateShopCollection(@Query("shop_id") String shop_id,
                                               @Query("user_id") String user_id,
                                               @Query("appid") String appid,
                                               @Query("timestamp") String timestamp,
                                               @Query("device_type") String device_type,
                                               @Query("sign") String sign);

    /**
     * 取消收藏
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/updateProductCollection")
    Observable<BaseModel> updateProductCollection(@Query("product_id") String product_id,
                                               @Query("user_id") String user_id,
                                               @Query("appid") String appid,
                                               @Query("timestamp") String timestamp,
                                               @Query("device_type") String device_type,
                                               @Query("sign") String sign);

    /**
     * 获取商品一般商品
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/getProductInfo")
    Observable<ProductDetailModel> getProductDataByShareKey(@Query("user_id") String user_id,
                                                            @Query("share_key") String share_key,
                                                            @Query("product_id") String product_id,
                                                            @Query("appid") String appid,
                                                            @Query("timestamp") String timestamp,
                                                            @Query("device_type") String device_type,
                                                            @Query("sign") String sign);

    /**
     * 获取商品信息，商品详情专用
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/getProductInfo")
    Observable<ProductDetailModel> getProductDetailData(@Query("user_id") String user_id,
                                                        @Query("product_id") String product_id,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("device_type") String device_type,
                                                        @Query("sign") String sign);

    /**
     * 提交订单
     * @param formBody
     * @return
     */
    @POST("shoppingCar/saveUserOrder")
    Observable<FillOrderCommitModel> doCreateOrder(@Body FormBody formBody);

    /**
     * 预提交订单
     * @param formBody
     * @return
     */
    @POST("shoppingCar/submitOrder")
    Observable<FillOrderModel> goToPay(@Body FormBody formBody);

    /**
     * 预提交订单,判断商家店铺是否营业
     * @param formBody
     * @return
     */
    @POST("shoppingCar/submitOrder")
    Observable<V2_CheckProductModel> goToPayJudeage(@Body FormBody formBody);

    /**
     * 查询服务点店铺列表
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shoppingCar/listServiceDot")
    Observable<ServiceAddressListModel> getServiceAddressList(@Query("user_id") String user_id,
                                                              @Query("shop_id") String shop_id,
                                                              @Query("longitude") String longitude,
                                                              @Query("latitude") String latitude,
                                                              @Query("province_name") String province_name,
                                                              @Query("city_name") String city_name,
                                                              @Query("district_name") String district_name,
                                                              @Query("dot_name") String dot_name,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageNumber") int pageNumber,
                                                              @Query("appid") String appid,
                                                              @Query("timestamp") String timestamp,
                                                              @Query("device_type") String device_type,
                                                              @Query("sign") String sign);

    /**
     * 根据订单获取弹框信息
     * @return
     */
    @GET("product/getFrameInfoByPay")
    Observable<V2_GetFrameInfoModel> getFrameInfoByPay(@Query("user_id") String user_id,
                                                       @Query("order_id") String order_id,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("device_type") String device_type,
                                                       @Query("sign") String sign);

    /**
     * 根据商品获取弹框信息
     * @return
     */
    @GET("product/getFrameInfoByProduct")
    Observable<V2_GetFrameInfoModel> getFrameInfoByProduct(@Query("user_id") String user_id,
                                                          @Query("product_id") String product_id,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("device_type") String device_type,
                                                          @Query("sign") String sign);

    /**
     * Third frame-info call, returning the same V2_GetFrameInfoModel as getFrameInfoByPay and
     * getFrameInfoByProduct. It is keyed only by user_id, under appStar/, so it needs no order or
     * product id from the caller.
     */
    @GET("appStar/getFrameInfo")
    Observable<V2_GetFrameInfoModel> getFrameInfoData(@Query("user_id") String user_id,
                                                      @Query("appid") String appid,
                                                      @Query("timestamp") String timestamp,
                                                      @Query("device_type") String device_type,
                                                      @Query("sign") String sign);

    /**
     * Home-screen data paged by pageSize and pageNumber and scoped by user and region names. Here
     * user_id comes first, while the recommend calls below put the region names before user_id.
     * Callers must follow each method's own order, because all of these are Strings.
     */
    @GET("home/getHomeInfo")
    Observable<V2_MainInfoModel> getMainData(@Query("user_id") String user_id,
                                             @Query("province_name") String province_name,
                                             @Query("city_name") String city_name,
                                             @Query("district_name") String district_name,
                                             @Query("pageSize") int pageSize,
                                             @Query("pageNumber") int pageNumber,
                                             @Query("appid") String appid,
                                             @Query("timestamp") String timestamp,
                                             @Query("device_type") String device_type,
                                             @Query("sign") String sign);

    /**
     * 获取商品分享key
     * @param user_id
     * @param product_id
     * @param appid
     * @param timestamp
     * @param device_type
     * @param sign
     * @return
     */
    @GET("shop/getUserProductKey")
    Observable<V2_GetShareKeyModel> getShareKeyByProduct(@Query("user_id") String user_id,
                                                         @Query("product_id") String product_id,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("device_type") String device_type,
                                                         @Query("sign") String sign);

    /**
     * Search tabs for an activity and product_name within a region. sys_act_id comes second here,
     * before the region names. getSearchProductData below places it after them, so copying an
     * argument list between the two calls would silently swap keys.
     */
    @GET("home/listSearchActInfo")
    Observable<V2_SearchTabModel> getSearchTabData(@Query("user_id") String user_id,
                                                   @Query("sys_act_id") String sys_act_id,
                                                   @Query("province_name") String province_name,
                                                   @Query("city_name") String city_name,
                                                   @Query("district_name") String district_name,
                                                   @Query("product_name") String product_name,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("device_type") String device_type,
                                                   @Query("sign") String sign);

    /**
     * Paged product search by activity and product_name. It shares path-family and filters with
     * getSearchTabData but takes the int paging arguments, and its sys_act_id follows
     * district_name. A null product_name removes the key, so no name filter is sent.
     */
    @GET("home/listProductByAct")
    Observable<V2_SearchProductModel> getSearchProductData(@Query("user_id") String user_id,
                                                   @Query("province_name") String province_name,
                                                   @Query("city_name") String city_name,
                                                   @Query("district_name") String district_name,
                                                   @Query("sys_act_id") String sys_act_id,
                                                   @Query("product_name") String product_name,
                                                   @Query("pageSize") int pageSize,
                                                   @Query("pageNumber") int pageNumber,
                                                   @Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("device_type") String device_type,
                                                   @Query("sign") String sign);

    /**
     * Takes only the four signing values, so every caller gets the same hot-search request apart
     * from timestamp and sign.
     */
    @GET("home/listHotSearch")
    Observable<V2_HotSearchModel> getHotSearchData(@Query("appid") String appid,
                                                   @Query("timestamp") String timestamp,
                                                   @Query("device_type") String device_type,
                                                   @Query("sign") String sign);

    /**
     * Recommended products for a region and user. The region names lead and user_id follows, the
     * reverse of getMainData. getRecommendDataTest below takes the identical list and model.
     */
    @GET("recommend/listRecommendProduct")
    Observable<Recommend5Model> getRecommendData(@Query("province_name") String province_name,
                                                 @Query("city_name") String city_name,
                                                 @Query("district_name") String district_name,
                                                 @Query("user_id") String user_id,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * Same parameters and model as getRecommendData but a path ending in 1. Swapping one call for
     * the other changes only which server route is hit, not the caller's code or parsing.
     */
    @GET("recommend/listRecommendProduct1")
    Observable<Recommend5Model> getRecommendDataTest(@Query("province_name") String province_name,
                                                     @Query("city_name") String city_name,
                                                     @Query("district_name") String district_name,
                                                     @Query("user_id") String user_id,
                                                     @Query("appid") String appid,
                                                     @Query("timestamp") String timestamp,
                                                     @Query("device_type") String device_type,
                                                     @Query("sign") String sign);

    /**
     * Like getRecommendData but with a sort_id after user_id, and the reply read into
     * Recommend5TwoModel. A null sort_id is dropped from the query.
     */
    @GET("recommend/listOrdinaryProduct")
    Observable<Recommend5TwoModel> getOrdinaryProductData(@Query("province_name") String province_name,
                                                          @Query("city_name") String city_name,
                                                          @Query("district_name") String district_name,
                                                          @Query("user_id") String user_id,
                                                          @Query("sort_id") String sort_id,
                                                          @Query("appid") String appid,
                                                          @Query("timestamp") String timestamp,
                                                          @Query("device_type") String device_type,
                                                          @Query("sign") String sign);

    /**
     * Fetches golds information for user_id into V2_LargerMoneyMainModel, with no paging. It pairs
     * with the golds list calls below, which send the same user_id.
     */
    @GET("golds/getGoldsInfo")
    Observable<V2_LargerMoneyMainModel> getGoldsInfoData(@Query("user_id") String user_id,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("device_type") String device_type,
                                                         @Query("sign") String sign);

    /**
     * Same path and parameters as getPushRecordData, read into V2_OrderMessageModel instead. The
     * server cannot tell which of the two methods made the request.
     */
    @GET("push/listUserJpush")
    Observable<V2_OrderMessageModel> getOrderMessageData(@Query("user_id") String user_id,
                                                         @Query("pageSize") int pageSize,
                                                         @Query("pageNumber") int pageNumber,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("device_type") String device_type,
                                                         @Query("sign") String sign);

    /**
     * Lists golds cash-out entries for user_id without paging, reading them into
     * V2_PutOutGoldModel.
     */
    @GET("user/listUserGoldsTixian")
    Observable<V2_PutOutGoldModel> getPutOutData(@Query("user_id") String user_id,
                                                 @Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * Paged golds records for user_id. The overload below shares this path and adds mobile and
     * source_info.
     */
    @GET("user/listUserGoldsInfo")
    Observable<V2_PutOutRecordModel> getPutOutRecordData(@Query("user_id") String user_id,
                                                         @Query("pageSize") int pageSize,
                                                         @Query("pageNumber") int pageNumber,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("device_type") String device_type,
                                                         @Query("sign") String sign);

    /**
     * Overload of the previous method on the same path, adding mobile and source_info between
     * user_id and pageSize. The compiler picks this version whenever nine arguments are passed.
     * With null mobile and source_info both keys are dropped, so the request matches the shorter
     * overload's exactly.
     */
    @GET("user/listUserGoldsInfo")
    Observable<V2_PutOutRecordModel> getPutOutRecordData(@Query("user_id") String user_id,
                                                         @Query("mobile") String mobile,
                                                         @Query("source_info") String source_info,
                                                         @Query("pageSize") int pageSize,
                                                         @Query("pageNumber") int pageNumber,
                                                         @Query("appid") String appid,
                                                         @Query("timestamp") String timestamp,
                                                         @Query("device_type") String device_type,
                                                         @Query("sign") String sign);

    /**
     * Home slides with only the signing values, so the result does not vary by user or region.
     * getVipSlideBanner reads into the same HomeBannerModel but is scoped further.
     */
    @GET("shop/listHomeSlide")
    Observable<HomeBannerModel> getHomeSlideData(@Query("appid") String appid,
                                                 @Query("timestamp") String timestamp,
                                                 @Query("device_type") String device_type,
                                                 @Query("sign") String sign);

    /**
     * Returns HomeBannerModel like getHomeSlideData but sends user_id, the region names and
     * sys_act_id. The path text is literal and is sent exactly as written.
     */
    @GET("home/lisSysSlide")
    Observable<HomeBannerModel> getVipSlideBanner(@Query("user_id") String user_id,
                                                  @Query("province_name") String province_name,
                                                  @Query("city_name") String city_name,
                                                  @Query("district_name") String district_name,
                                                  @Query("sys_act_id") String sys_act_id,
                                                  @Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("device_type") String device_type,
                                                  @Query("sign") String sign);

    /**
     * Shop category list with only the signing values. Its sort ids are the kind of value
     * getHomeShopListData takes as sort_id.
     */
    @GET("shop/listShopSort")
    Observable<TypeListModel> getHomeShopSortData(@Query("appid") String appid,
                                                  @Query("timestamp") String timestamp,
                                                  @Query("device_type") String device_type,
                                                  @Query("sign") String sign);

    /**
     * Paged shop list. longitude and latitude are Strings, so their precision is the caller's
     * formatting, for example "120.15" as opposed to a longer decimal. The sort key is the
     * camel-case orderType, unlike order_type elsewhere.
     */
    @GET("shop/listShop")
    Observable<HuiGouShopListModel> getHomeShopListData(@Query("longitude") String longitude,
                                                        @Query("latitude") String latitude,
                                                        @Query("province_name") String province_name,
                                                        @Query("city_name") String city_name,
                                                        @Query("district_name") String district_name,
                                                        @Query("orderType") String orderType,
                                                        @Query("sort_id") String sort_id,
                                                        @Query("pageSize") int pageSize,
                                                        @Query("pageNumber") int pageNumber,
                                                        @Query("appid") String appid,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("device_type") String device_type,
                                                        @Query("sign") String sign);

    /**
     * Paged products for sort_id and user_id. No shop_id is sent, so only user_id, sort_id and
     * paging reach the server.
     */
    @GET("shop/listProduct")
    Observable<V2_ShopDetailProductListModel> getShopDetailProductData(@Query("user_id") String user_id,
                                                                       @Query("sort_id") String sort_id,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("pageNumber") int pageNumber,
                                                                       @Query("appid") String appid,
                                                                       @Query("timestamp") String timestamp,
                                                                       @Query("device_type") String device_type,
                                                                       @Query("sign") String sign);

    /**
     * Same path and the same thirteen parameters as getHomeShopListData, read into
     * V2_VipRootListModel. Both models have to keep matching the one shop/listShop response.
     */
    @GET("shop/listShop")
    Observable<V2_VipRootListModel> getVipRootListData(@Query("longitude") String longitude,
                                                       @Query("latitude") String latitude,
                                                       @Query("province_name") String province_name,
                                                       @Query("city_name") String city_name,
                                                       @Query("district_name") String district_name,
                                                       @Query("orderType") String orderType,
                                                       @Query("sort_id") String sort_id,
                                                       @Query("pageSize") int pageSize,
                                                       @Query("pageNumber") int pageNumber,
                                                       @Query("appid") String appid,
                                                       @Query("timestamp") String timestamp,
                                                       @Query("device_type") String device_type,
                                                       @Query("sign") String sign);

    /**
     * Paged direct-invitation records filtered by mobile. It shares
     * V2_TangZhuanRecommendRecordModel with getDirectInvationData, which adds an int type.
     */
    @GET("extension/listDirectDotInvation")
    Observable<V2_TangZhuanRecommendRecordModel> getDirectDotInvationData(@Query("user_id") String user_id,
                                                                          @Query("mobile") String mobile,
                                                                          @Query("pageSize") int pageSize,
                                                                          @Query("pageNumber") int pageNumber,
                                                                          @Query("appid") String appid,
                                                                          @Query("timestamp") String timestamp,
                                                                          @Query("device_type") String device_type,
                                                                          @Query("sign") String sign);

    /**
     * Adds an int type between mobile and pageSize. Being primitive, type is always sent, even as
     * 0, whereas a null mobile is dropped from the query.
     */
    @GET("extension/listDirectInvation")
    Observable<V2_TangZhuanRecommendRecordModel> getDirectInvationData(@Query("user_id") String user_id,
                                                                       @Query("mobile") String mobile,
                                                                       @Query("type") int type,
                                                                       @Query("pageSize") int pageSize,
                                                                       @Query("pageNumber") int pageNumber,
                                                                       @Query("appid") String appid,
                                                                       @Query("timestamp") String timestamp,
                                                                       @Query("device_type") String device_type,
                                                                       @Query("sign") String sign);

    /**
     * Indirect invitations with mobile and an always-sent int type, but no paging. The result is
     * V2_ShuiZhuanRecommendRecordModel rather than the direct-invitation model.
     */
    @GET("extension/listIndirectInvation")
    Observable<V2_ShuiZhuanRecommendRecordModel> getIndirectInvationData(@Query("user_id") String user_id,
                                                                         @Query("mobile") String mobile,
                                                                         @Query("type") int type,
                                                                         @Query("appid") String appid,
                                                                         @Query("timestamp") String timestamp,
                                                                         @Query("device_type") String device_type,
                                                                         @Query("sign") String sign);

    /**
     * Form post under extension/. Every value, including the signing ones, must already be packed
     * into the FormBody, since the method takes nothing else.
     */
    @POST("extension/updateUserBalance")
    Observable<BaseModel> updateUserBalanceRecommend(@Body FormBody formBody);

    /**
     * Paged detail records filtered by mobile. A null mobile removes the filter key and leaves
     * only user_id and paging.
     */
    @GET("extension/listUserExtensionPriceDetail")
    Observable<SuperVIPDetailedModel> getSuperVipDetailedData(@Query("user_id") String user_id,
                                                              @Query("mobile") String mobile,
                                                              @Query("pageSize") int pageSize,
                                                              @Query("pageNumber") int pageNumber,
                                                              @Query("appid") String appid,
                                                              @Query("timestamp") String timestamp,
                                                              @Query("device_type") String device_type,
                                                              @Query("sign") String sign);

    /**
     * Paged direct extension records for user_id, with pageSize before pageNumber as in the other
     * paged calls.
     */
    @GET("extension/listDirectExtension")
    Observable<SuperVIPRecommendRecord1Model> getSuperVipRecommend1(@Query("user_id") String user_id,
                                                                    @Query("pageSize") int pageSize,
                                                                    @Query("pageNumber") int pageNumber,
                                                                    @Query("appid") String appid,
                                                                    @Query("timestamp") String timestamp,
                                                                    @Query("device_type") String device_type,
                                                                    @Query("sign") String sign);

    /**
     * Indirect extension records for user_id with no paging parameters, unlike
     * getSuperVipRecommend1, and read into SuperVIPRecommendRecord2Model.
     */
    @GET("extension/listIndirectExtension")
    Observable<SuperVIPRecommendRecord2Model> getSuperVipRecommend2(@Query("user_id") String user_id,
                                                                    @Query("appid") String appid,
                                                                    @Query("timestamp") String timestamp,
                                                                    @Query("device_type") String device_type,
                                                                    @Query("sign") String sign);

}
