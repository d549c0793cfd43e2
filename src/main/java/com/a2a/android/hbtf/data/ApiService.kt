/*
 * Declares the Retrofit endpoints the app calls: every method is a POST to a path relative to the
 * base URL. All but three send a single Gson JsonObject as the request body. Retrofit builds the
 * implementation at runtime, and the response JSON is decoded into the declared model by the
 * converter the Retrofit instance was built with. The Observable return type needs an RxJava 2
 * call adapter on that instance. With that adapter each subscription makes its own HTTP call and
 * emits the decoded body once, or signals onError, non-2xx responses included.
 */
package com.a2a.android.hbtf.data

import app.belrirel.new_app.data.model.AllAgentModel
import app.belrirel.new_app.data.model.ApplyJobModel
import app.belrirel.new_app.data.model.AuthenticateHajj
import app.belrirel.new_app.data.model.AuthenticateUser
import app.belrirel.new_app.data.model.BaseResponse
import app.belrirel.new_app.data.model.BusDetailsModel
import app.belrirel.new_app.data.model.BusListModel
import app.belrirel.new_app.data.model.CertResponseModel
import app.belrirel.new_app.data.model.EMPINFO
import app.belrirel.new_app.data.model.EMPInstead
import app.belrirel.new_app.data.model.EMPViolation
import app.belrirel.new_app.data.model.EmployeeLeaveRequestsResponse
import app.belrirel.new_app.data.model.EvacuationDetailsModel
import app.belrirel.new_app.data.model.EvacuationReponseModel
import app.belrirel.new_app.data.model.EvaluationForms
import app.belrirel.new_app.data.model.EvaluationGroup
import app.belrirel.new_app.data.model.HajInfo
import app.belrirel.new_app.data.model.HajStatistic
import app.belrirel.new_app.data.model.HajjAccomodationResponse
import app.belrirel.new_app.data.model.HajjGroupServicesResponse
import app.belrirel.new_app.data.model.IncidentList
import app.belrirel.new_app.data.model.IncidentStatistics
import app.belrirel.new_app.data.model.Lookups
import app.belrirel.new_app.data.model.MessageList
import app.belrirel.new_app.data.model.NewsList
import app.belrirel.new_app.data.model.NoticeList
import app.belrirel.new_app.data.model.PendingJobRequest
import app.belrirel.new_app.data.model.ReplayPendingJobModel
import app.belrirel.new_app.data.model.ShareHolderInfo
import app.belrirel.new_app.data.model.ToWhomModel
import app.belrirel.new_app.data.model.ViolationModel

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * No path has a leading slash, so Retrofit appends each to the base URL's path. Retrofit refuses a
 * base URL whose path does not end in "/".
 */
interface ApiService {

    /**
     * Unlike every other path here, this one ends in a slash, and Retrofit sends it as written, so
     * the request URL ends with that slash.
     */
    @POST("GetLookUps/")
    fun getLookups(@Body jsonObject: JsonObject): Observable<Lookups>

    @POST("GetAllAgents")
    fun getAllAgent(): Observable<AllAgentModel>

    /**
     * Posts to the same GetAllAgents path as getAllAgent but decodes the reply into ToWhomModel,
     * the type getToWhomList returns. One server response can therefore be read into whichever of
     * the two models the caller chooses.
     */
    @POST("GetAllAgents")
    fun getAllAgents(): Observable<ToWhomModel>

    @POST("GetToWhomList")
    fun getToWhomList(): Observable<ToWhomModel>

    @POST("GetPendingRequests")
    fun getPendingJobsRequest(@Body jsonObject: JsonObject): Observable<PendingJobRequest>

    @POST("ReplyForRequest")
    fun replyForRequest(@Body jsonObject: JsonObject): Observable<ReplayPendingJobModel>

    @POST("ApplyForJob")
    fun applyForJob(@Body jsonObject: JsonObject): Observable<AllAgentModel>

    @POST("CanApplyForJob")
    fun canApplyForJob(@Body jsonObject: JsonObject): Observable<ApplyJobModel>

    @POST("GetNews")
    fun getNews(@Body jsonObject: JsonObject): Observable<NewsList>

    @POST("GetIncidentStatistics")
    fun getIncidentStatistic(@Body jsonObject: JsonObject): Observable<IncidentStatistics>

    @POST("GetALLIncidents")
    fun getAllIncident(@Body jsonObject: JsonObject): Observable<IncidentList>

    @POST("AddIncident")
    fun addIncident(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("UpdateIncident")
    fun updateIncident(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("SubmitIncident")
    fun submitIncident(@Body jsonObject: JsonObject): Observable<BaseResponse>

    /**
     * Paths are sent with their letter case as written, here a lower-case l after Request, like
     * GetALLIncidents above. Changing the case changes the URL.
     */
    @POST("Requestleave")
    fun leaveRequest(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("GetEmployeeLeaveRequest")
    fun getEmployeeLeaveRequests(@Body jsonObject: JsonObject): Observable<EmployeeLeaveRequestsResponse>

    /**
     * ApiAccessManager takes requestID and status as Ints. Here they can only travel as properties
     * of the JsonObject body.
     */
    @POST("UpdateEmployeeLeaveRequest")
    fun updateLeaveRequest(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("AuthenticateUser")
    fun authenticateUser(@Body jsonObject: JsonObject): Observable<AuthenticateUser>

    @POST("GetHajInfoByNumber")
    fun searchHajNumber(@Body jsonObject: JsonObject): Observable<HajInfo>

    @POST("AuthenticateHajj")
    fun authenticateHajj(@Body jsonObject: JsonObject): Observable<AuthenticateHajj>

    @POST("UpdateHajjInfo")
    fun updateHajjInfo(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("GetShareHolderInfo")
    fun getShareHolderInfo(@Body jsonObject: JsonObject): Observable<ShareHolderInfo>

    @POST("GetEmployeeInfo")
    fun getEMPInfo(@Body jsonObject: JsonObject): Observable<EMPINFO>

    @POST("GetEmpCertificate")
    fun generateEMPCertificate(@Body jsonObject: JsonObject): Observable<CertResponseModel>

    @POST("GetViolationsList")
    fun getViolationList(@Body jsonObject: JsonObject): Observable<ViolationModel>

    @POST("AddViolation")
    fun addViolation(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("SendVerificationCode")
    fun reSendOTP(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("AddUpdateMobileClient")
    fun addUpdateMobileClient(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("AddNotice")
    fun addNotice(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("SubmitNotice")
    fun submitNotice(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("GetAllNotices")
    fun getAllNotices(@Body jsonObject: JsonObject): Observable<NoticeList>

    @POST("GetEvaluationForms")
    fun getForms(@Body jsonObject: JsonObject): Observable<EvaluationForms>

    @POST("EvaluationAppListGroups")
    fun getEvaluationGroup(@Body jsonObject: JsonObject): Observable<EvaluationGroup>

    @POST("EvaluationAppAddForms")
    fun addEvaluation(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("GetReplacementEmployees")
    fun getEMPInstead(@Body jsonObject: JsonObject): Observable<EMPInstead>

    @POST("GetEmployeeViolations")
    fun getEMPViolation(@Body jsonObject: JsonObject): Observable<EMPViolation>

    @POST("GetEvacuationDetails")
    fun getEvacuationDetails(@Body jsonObject: JsonObject): Observable<EvacuationDetailsModel>

    /**
     * The single endpoint returning EvacuationReponseModel. Whether a bus count is present shows
     * only inside the JsonObject body, not in this signature.
     */
    @POST("EvacuateHajj")
    fun evacuationHajj(@Body jsonObject: JsonObject): Observable<EvacuationReponseModel>

    @POST("GetAllBuses")
    fun getAllBuses(@Body jsonObject: JsonObject): Observable<BusListModel>

    @POST("GetBusDetails")
    fun getBusDetails(@Body jsonObject: JsonObject): Observable<BusDetailsModel>

    /**
     * Returns BusDetailsModel, the same type as getBusDetails, so an update's reply is read with
     * the details model.
     */
    @POST("UpdateBusStatus")
    fun updateBusStatus(@Body jsonObject: JsonObject): Observable<BusDetailsModel>

    @POST("UploadFile")
    fun uploadPhoto(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("AddRequest")
    fun addRequest(@Body jsonObject: JsonObject): Observable<BaseResponse>

    @POST("GetMobileMessages")
    fun getMessages(@Body jsonObject: JsonObject): Observable<MessageList>

    @POST("GetHajjStatistics")
    fun getHajStatistic(@Body jsonObject: JsonObject): Observable<HajStatistic>

    @POST("GetHajjGroupServices")
    fun getHajjGroupServices(@Body jsonObject: JsonObject): Observable<HajjGroupServicesResponse>

    @POST("GetHajjAccommodation")
    fun getHajjAccommodation(@Body jsonObject: JsonObject): Observable<HajjAccomodationResponse>
}
