/*
 * Declares the app's network operations as one stateless interface whose methods take plain String
 * or Int arguments and return RxJava 2 Observables of typed response models. No call order is
 * implied between the methods. ApiService in this package declares the HTTP endpoints with the
 * same response types, but each of those takes one JsonObject body instead of separate fields. An
 * implementation that calls ApiService therefore has to assemble that body from these arguments.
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

interface ApiAccessManager {

    /**
     * Takes no arguments, while ApiService.getLookups requires a JsonObject body, so an
     * implementation has to supply that body itself. The same gap exists for getPendingJobRequets,
     * getNews, getIncidentStatistics, getNoticeList, getAllBuses and getHajStatistics.
     */
    fun getLookups(): Observable<Lookups>

    fun getAllAgent(): Observable<AllAgentModel>

    fun getPendingJobRequets(): Observable<PendingJobRequest>

    fun replyPendingJobRequets(requestId: String, replyFlag: String): Observable<ReplayPendingJobModel>

    /**
     * Takes an already built JsonObject, as addViolation does. These two are the only methods here
     * that leave the whole request body to the caller, so the caller decides its property names
     * and values.
     */
    fun applyJob(jsonObject: JsonObject): Observable<AllAgentModel>

    fun canApplyJob(holderNo: String): Observable<ApplyJobModel>

    fun getNews(): Observable<NewsList>

    fun getIncidentStatistics(): Observable<IncidentStatistics>

    fun getAllIncident(mobileNumber: String): Observable<IncidentList>

    /**
     * All ten fields are non-null Strings, dates and time included, so this signature imposes no
     * date or time format.
     */
    fun addIncident(hajId:String , incidentDate:String , incidentLocation:String , incidentNotes:String ,
                    incidentReasons:String , incidentTime:String , incidentType:String , recordDate:String ,
                    recordNo:String , recordSource:String ): Observable<BaseResponse>

    /**
     * Same fields in the same order as addIncident, with incidentID in front. Since every argument
     * is a String, swapping two still compiles, so named arguments keep them apart.
     */
    fun updateIncident(incidentID:String ,hajId:String , incidentDate:String , incidentLocation:String , incidentNotes:String ,
                       incidentReasons:String , incidentTime:String , incidentType:String , recordDate:String ,
                       recordNo:String , recordSource:String ): Observable<BaseResponse>

    /**
     * incedentID is the only nullable parameter in this interface, so callers may submit with no
     * id. What is sent for null is up to the implementation.
     */
    fun submitIncident(incedentID:String? , submitDate:String ): Observable<BaseResponse>

    fun getToWhomList(): Observable<ToWhomModel>

    /**
     * requestID and status are the only Int parameters here. Every other value, counts such as
     * noOfDays, hajjCount and busCount included, is passed as a String.
     */
    fun updateLeaveRequest(requestID:Int , status:Int ): Observable<BaseResponse>

    fun leaveRequest(mobileNumber:String , startDate:String , noOfDays:String , repEmpId:String , leaveType:String ): Observable<BaseResponse>

    fun getEmployeeLeaveRequests(mobileNo:String): Observable<EmployeeLeaveRequestsResponse>

    fun authenticateUser(userType:String , userId:String , password:String , mobileNumber:String ): Observable<AuthenticateUser>

    fun searchHajNumber(hajNumber:String): Observable<HajInfo>

    fun authenticateHajj(passportNo:String, nationality:String): Observable<AuthenticateHajj>

    fun updateHajjInfo(hajjNo:String , mobileNo:String , email:String ): Observable<BaseResponse>

    fun getShareHolderInfo(mobileNumber:String): Observable<ShareHolderInfo>

    fun getEMPInfo(mobileNumber:String): Observable<EMPINFO>

    fun generateEMPCertificate(empId:String , withSalary:String , sideNo:String): Observable<CertResponseModel>

    fun getViolationList(userId:String): Observable<ViolationModel>

    fun addViolation(jsonObject: JsonObject): Observable<BaseResponse>

    fun reSendOTP(mobileNumber:String): Observable<BaseResponse>

    /**
     * Takes no arguments although ApiService.addUpdateMobileClient needs a JsonObject body, so
     * that body's contents cannot come from the caller.
     */
    fun addUpdateMobile(): Observable<BaseResponse>

    fun addNotice(noticeDate:String , transportCompany:String , damageType:String , busNo:String , driverName:String ,
                  driverMobileNo:String , pLocationLatitude:String , pLocationLongitude:String , notes:String ): Observable<BaseResponse>

    fun submitNotice(noticeId:String , submitStatus:String , submitDate:String , noticeParties:String): Observable<BaseResponse>

    fun getNoticeList(): Observable<NoticeList>

    fun getForms(managementID:String): Observable<EvaluationForms>

    fun getEvaluationGroup(rowId:String): Observable<EvaluationGroup>

    fun addEvaluation(result:String): Observable<BaseResponse>

    fun getEMPInstead(mobileNumber:String): Observable<EMPInstead>

    fun getEMPViolation(mobileNumber:String): Observable<EMPViolation>

    fun getEvacuationDetails(evacuationType:String , groupId:String): Observable<EvacuationDetailsModel>

    /**
     * Overloaded with a three-argument form that also takes a bus count. Kotlin picks the overload by
     * argument count, so renaming either one breaks that pairing.
     */
    fun evacuateHajj(hajjCount:String , evacuationType:String): Observable<EvacuationReponseModel>

    /**
     * Both overloads return EvacuationReponseModel, and ApiService has only one EvacuateHajj
     * endpoint. At this level the two differ only in whether busCount is given.
     */
    fun evacuateHajj(hajjCount:String , busCount:String , evacuationType:String): Observable<EvacuationReponseModel>

    fun getAllBuses(): Observable<BusListModel>

    fun getBusDetails(busNoOrManifestId:String): Observable<BusDetailsModel>

    fun updateBusStatus(mainfestNum:String , status:String , note:String ): Observable<BusDetailsModel>

    /**
     * Every file attribute is a String, fileSize too. Binary content has to be turned into text
     * before the call, and the whole file is then held in memory as one String.
     */
    fun sendImage(userId:String , screenName:String , fileName:String , fileType:String ,
                  fileSize:String , fileContent:String , rowId:String ): Observable<BaseResponse>

    fun sendRequest(
        userId: String,
        note: String
    ): Observable<BaseResponse>

    fun getMessages(mobileNumber:String): Observable<MessageList>

    fun getHajStatistics(): Observable<HajStatistic>

    fun getHajjGroupServices(hajNumber:String): Observable<HajjGroupServicesResponse>

    fun getHajjAccommodations(hajNumber:String): Observable<HajjAccomodationResponse>
}
