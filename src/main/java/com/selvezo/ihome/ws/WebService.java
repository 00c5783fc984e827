/*
 * Declares the Retrofit contract for the app's HTTP API, in which each method describes one POST
 * request. Invoking a method only builds a Call; nothing is sent until execute() or enqueue() runs
 * on it. Every method except uploadImg takes a Map whose entries Retrofit URL-encodes as form
 * fields, so the caller decides every key and value. Many methods share one relative path, chiefly
 * icare/ihome, and for those the map's contents are all that tells the server which operation is
 * meant. Responses are converted into ResponseInfo, except for the timeline and feedback
 * endpoints, which have their own response types.
 */
package com.selvezo.ihome.ws;

import com.selvezo.ihome.json.ResponseInfo;
import com.selvezo.ihome.json.ResponseInfoFeedBack;
import com.selvezo.ihome.json.ResponseInfoFeedBackDetail;
import com.selvezo.ihome.json.ResponseInfoFeedBackSave;
import com.selvezo.ihome.json.hw.ICareTimelineResponseMsg;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Web Service
 *
 */
public interface WebService {

    // ------------------接口区域----------开始--------------以下是ICare-App端接口------------------------------------------------------------------
    //--------------读卡器列表----------
    @POST("app/icare/reader/info")
    @FormUrlEncoded
    public Call<ResponseInfo> getHardDevices(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * The body of this reply is converted into ICareTimelineResponseMsg rather than ResponseInfo,
     * so callers read the result through that type and cannot pass it to code expecting
     * ResponseInfo.
     */
    @POST("app/icare/timeline")
    @FormUrlEncoded
    public Call<ICareTimelineResponseMsg> getTimelines(
            @FieldMap() Map<String, String> paramsMap);

    //--------------更新闹钟号码 & 查询----------
    @POST("app/icare/setAlarmPhone")
    @FormUrlEncoded
    public Call<ResponseInfo> updateBindingNumber(
            @FieldMap() Map<String, String> paramsMap);
    /**
     * Pairs with updateBindingNumber above, but the two use separate paths, getAlarmPhone and
     * setAlarmPhone. Here the URL picks the operation, unlike the icare/ihome group below.
     */
    @POST("app/icare/getAlarmPhone")
    @FormUrlEncoded
    public Call<ResponseInfo> getBindingNumber(
            @FieldMap() Map<String, String> paramsMap);

    // ------------------接口区域----------结束--------------以上是ICare-App端接口------------------------------------------------------------------

    // ------------------接口区域----------开始--------------以下是IhoneService接口------------------------------------------------------------------
    @POST("icare/auth")
    @FormUrlEncoded
    public Call<ResponseInfo> login(@FieldMap() Map<String, String> paramsMap);

    /**
     * From here on, most methods post to the same relative path, icare/ihome, with the same
     * signature. Given equal maps, any two of them build identical requests, because the Java
     * method name is never sent. Whatever separates signIn from checkUser or loadList must travel
     * as one of the map's fields.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> signIn(@FieldMap() Map<String, String> paramsMap);

    /**
     * A null map, or a null key or value inside it, makes Retrofit fail the call with
     * IllegalArgumentException while building the request, so nothing reaches the server. Leave
     * absent fields out of the map rather than putting null.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> checkUser(@FieldMap() Map<String, String> params);

    /**
     * Each returned Call runs only once: a second execute() or enqueue() on the same object throws
     * IllegalStateException. Repeating or retrying needs clone() or a fresh call to this method.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> loadSeniorData(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Field names and values are URL-encoded before sending. For example, a value a&b=c goes out
     * as a%26b%3Dc and arrives as one field instead of splitting into two.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> loadList(@FieldMap() Map<String, String> paramsMap);

    /**
     * The encoded body lists fields in the map's iteration order. A LinkedHashMap yields the same
     * body for the same insertions; a HashMap fixes no order.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> invateUser(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> editTagIcare(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> findIcareDetail(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Because a Map holds one value per key, each field name appears at most once in the body.
     * Putting the same key twice keeps only the later value.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> checkAuthCode(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> registerUser(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getNotice(@FieldMap() Map<String, String> paramsMap);

    /**
     * An empty map is accepted and produces a form body with no fields. Any field the server
     * requires is simply absent rather than rejected on the client.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCareSeniors(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> findSeniorByName(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> requestCareSenior(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getRelationMessagesUnrd(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> sleepCareDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCareFoodDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getBasicCareDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCareActivitiesDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCareExcretionDetail(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * An HTTP error status does not throw. The Response arrives normally with isSuccessful()
     * false, body() null and the payload in errorBody(), so callers must check the status before
     * reading ResponseInfo.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getProvinceCityArea(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addUserAddress(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getUserAddress(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> updateUserAddress(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> deleteUserAddress(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> cancelConcernSenior(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> agreeConcernApply(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * If the reply cannot be converted into ResponseInfo, the converter's exception surfaces from
     * execute(), or in onFailure for enqueue(). Callers never receive a half-filled object.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorReport(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getConcernApply(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> saveSeniorProduct(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> findTaglistBySenior(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> updateUserInfo(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Retrofit reads these annotations when a method is first invoked on the proxy. An invalid
     * combination therefore shows up as an exception on that first call, not when the interface is
     * loaded.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> loginByCode(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getUserCredits(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCreditMessages(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> acceptCreditMessages(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addUserCredits(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getAppScorre(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getLatestCareplanById(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getNews(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getNewsDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> rejectConcernApply(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getAuthCode(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCheckOpen(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Leaves the icare/ihome run and posts to icare/xworker. Moving it to the neighbouring path
     * would send the same fields to a different URL.
     */
    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorTrainList(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addCheck(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> deleteCourseInvitation(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addUserSeniorCare(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorInvitation(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTagUsage(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> inviteSenior(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> acceptSeniorInvitation(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> rejectSeniorInvitation(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getGuardiansBySenior(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getSensorsBySeniorId(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTagLocation(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> saveReader(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTemperatures(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorDrugInfos(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> updateSeniorDrugInfos(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> deleteSeniorDrugInfo(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> findDomain(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getDomains(@FieldMap() Map<String, String> paramsMap);

    /**
     * Posts to icare/z4, the path also used below by the verify-code methods and getHealthBundles.
     * The same map sent to icare/ihome would reach a different URL.
     */
    @POST("icare/z4")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorReader(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/z4")
    @FormUrlEncoded
    public Call<ResponseInfo> getActivitiesIcare(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> sleepHardDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCareExcretionHardDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCareSportHardDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCarouselFigure(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> removeSeniorProduct(
            @FieldMap() Map<String, String> paramsMap);


    /**
     * A Call can be stopped with cancel(). A pending enqueue() then reports failure through
     * onFailure, and isCanceled() returns true.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getUserCareValues(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainInfoList(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainInfoRefined(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainInfoPublic(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/z4")
    @FormUrlEncoded
    public Call<ResponseInfo> getVerifyCodeByName(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getUserInfo(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> checkWX(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> authWX(@FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainDetailByCode(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainDetailByLecturer(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addTrainCheck(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getTrainShare(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addTrainShareCode(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * This is the only method here that posts to icare/ecare; its result still converts into
     * ResponseInfo like the icare/ihome calls.
     */
    @POST("icare/ecare")
    @FormUrlEncoded
    public Call<ResponseInfo> getAppVersion(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/z4")
    @FormUrlEncoded
    public Call<ResponseInfo> updateVerifyNumber(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getConversionRecordInfo(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> addConversionRecord(
            @FieldMap() Map<String, String> paramsMap);


    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCommodityManagementInfo(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Starts a group of icare/xworker endpoints for contracts, bank accounts and attendance. Each
     * still relies on map fields, because several of them share this one path.
     */
    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getContractOrderList(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getContrctCount(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getBankaccount(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getBankaccountByDomainid(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getContractOrderDetail(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Although it sits among xworker endpoints, this method posts to icare/ihome. Its path cannot
     * be inferred from its neighbours.
     */
    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorUnPayPackage(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorAttendanceDetail(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/xworker")
    @FormUrlEncoded
    public Call<ResponseInfo> getSeniorAttendance(
            @FieldMap() Map<String, String> paramsMap);

    @POST("icare/ihome")
    @FormUrlEncoded
    public Call<ResponseInfo> getCourseOrderNo(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * Together with getVerifyCodeByName and updateVerifyNumber, this posts to icare/z4, so every
     * verify-code method here uses that same path.
     */
    @POST("icare/z4")
    @FormUrlEncoded
    public Call<ResponseInfo> checkVerifyCode(
            @FieldMap() Map<String, String> paramsMap);

    /**
     * This is the last method on the icare paths; the feedback methods below use iweb/api/feedBack
     * instead.
     */
    @POST("icare/z4")
    @FormUrlEncoded
    public Call<ResponseInfo> getHealthBundles(
            @FieldMap() Map<String, String> paramsMap);


    // 应用反馈
    @POST("iweb/api/feedBack/saveFeedBack")
    @FormUrlEncoded
    public Call<ResponseInfoFeedBackSave> feedBackSave(@FieldMap() Map<String, String> paramsMap);

    @POST("iweb/api/feedBack/uploadPicture")
    public Call<ResponseInfoFeedBackSave> uploadImg(@Body RequestBody file);

    /**
     * Like every path here, this one has no leading slash, so it resolves against the base URL and
     * keeps any path segment the base URL carries. Each feedback operation has its own URL, so the
     * operation does not depend on map fields.
     */
    @POST("iweb/api/feedBack/feedbackHistory")
    @FormUrlEncoded
    public Call<ResponseInfoFeedBack> feedbackHistory(@FieldMap() Map<String, String> paramsMap);

    /**
     * This is the only method here that returns ResponseInfoFeedBackDetail; feedbackHistory uses
     * ResponseInfoFeedBack, so the two results are not interchangeable.
     */
    @POST("iweb/api/feedBack/feedbackDetail")
    @FormUrlEncoded
    public Call<ResponseInfoFeedBackDetail> feedbackDetail(@FieldMap() Map<String, String> paramsMap);

    /**
     * Shares ResponseInfoFeedBackSave with feedBackSave and uploadImg, so code handling that type
     * cannot tell which of the three calls produced a result unless it tracks the call.
     */
    @POST("iweb/api/feedBack/evaluateFeedback")
    @FormUrlEncoded
    public Call<ResponseInfoFeedBackSave> feedEvaluation(@FieldMap() Map<String, String> paramsMap);

    // ------------------接口区域----------结束--------------以上是IhoneService接口------------------------------------------------------------------
}
