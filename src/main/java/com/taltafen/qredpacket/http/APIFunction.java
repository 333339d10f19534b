/*
 * Declares the app's remote calls as a Retrofit interface. Every method sends a form-encoded POST
 * to the same relative path, WebApiByCloud.ashx, carrying whatever fields the caller put in the
 * map. Because the path never varies, Retrofit builds the same kind of request for every method,
 * and the server can tell operations apart only by the map contents. The model classes in this
 * document fill that map with method, param, reqtime and sign. Every call yields an Observable of
 * ServiceModel<String>, and callers check its status and decode its data string themselves.
 */
package com.taltafen.qredpacket.http;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Instances are obtained through RetrofitFactory.getInstence().API() in the model classes. Each
 * method returns a cold Observable, so no request goes out until a caller subscribes.
 */
public interface APIFunction {
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendCode(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendCodeByUid(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> Register(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UserLogin(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UserLoginByCode(@FieldMap Map<String, Object> params);

    /**
     * Both AccountModel.GetBankCardList and GetBankCardList1 call this. Its decrypted data is read
     * as a JSON array of bank cards.
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetBankCardList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetGroupListOfUser(@FieldMap Map<String, Object> params);


    /**
     * AddConactsModel calls this with optional gid and g_name filters inside param and turns the
     * reply into a list of LgroupAll.
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetGroupListAll(@FieldMap Map<String, Object> params);

    /**
     * AccountModel.GetUserInfo decodes this reply's data into one UserLoginBean object rather than
     * a list.
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> ForgetPwdLogin(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UploadHeadImg(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> UpdateGroupAvatar(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> CreateGroup(@FieldMap Map<String, Object> params);

    /**
     * Unlike GetBankCardList, AccountModel decodes this reply into a single GetBankCardListBean,
     * not an array.
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetBankCardDefault(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> AddFriendCollect(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetTiXianRule(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SubmitCashApply(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetUserCashList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetCapitalList(@FieldMap Map<String, Object> params);

    /**
     * AddCardModel sends the card fields nested under m_BankCard inside param and passes the
     * decrypted reply on as a plain string.
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> AddBankCard(@FieldMap Map<String, Object> params);

    /**
     * AddCardModel decodes this reply into a list of GetBankDictBean.
     */
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetBankDict(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> AddOrderTransfer(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SearchTransferList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> CardTransferRecord(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendHistory_RedPacket(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> ReceiveHistory_RedPacket(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GroupUpgrade(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GroupRenewal(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GroupDowngrade(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> GetOrderUpgrade(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> InitGroupUpgrade(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Ordinary(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Person(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Group(@FieldMap Map<String, Object> params);
    @FormUrlEncoded
    @POST("WebApiByCloud.ashx")
    Observable<ServiceModel<String>> SendRedPacket_Exclusive(@FieldMap Map<String, Object> params);
}
