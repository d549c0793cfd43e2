/*
 * Implements ApiAccessManager by turning each call into a Gson JsonObject request body and passing
 * it to the shared ApiService. Each method returns that service's RxJava Observable unchanged.
 * Parameters are copied into the body under the exact, case-sensitive key names each endpoint
 * reads. All of them are sent as JSON strings except the two integers of updateLeaveRequest.
 * Several methods take no identifier from the caller and instead read the mobile number, group ID
 * or token from SharedPref through AppController, so those values must be stored before the call.
 * Nothing here subscribes, retries, maps results or chooses threads.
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
import app.belrirel.util.SharedPref
import app.belrirel.util.app_session.AppController
import com.a2a.android.hbtf.data.network.NetworkModule
import com.google.gson.JsonObject
import io.reactivex.Observable

/**
 * Holds no state besides apiService, and every JsonObject it builds is local to a single call.
 * Methods that receive a ready-made JsonObject (applyJob, addViolation) forward it as is, so their
 * key names are the caller's responsibility.
 */
class DataAccessManager : ApiAccessManager {
    override fun updateLeaveRequest(requestID: Int, status: Int): Observable<BaseResponse> {
        // Both values go through Gson's Number overload, so they are sent as JSON numbers. For
        // example, requestID 12 and status 1 give {"LeaveId":12,"Status":1} rather than the quoted
        // strings the other methods send.
        val jsonObject = JsonObject()
        jsonObject.addProperty("LeaveId", requestID)
        jsonObject.addProperty("Status", status)
        return apiService.updateLeaveRequest(jsonObject)
    }

    override fun getEMPInstead(mobileNumber: String): Observable<EMPInstead> {
        val jsonObject = JsonObject()
        // replace removes every '+' in the string, not only a leading one, and keeps all other
        // characters. For example, "+12 345" becomes "12 345" with the space intact.
        jsonObject.addProperty("MobileNumber", mobileNumber.replace("+", ""))
        return apiService.getEMPInstead(jsonObject)
    }

    /**
     * Same body shape and '+' stripping as getEMPInstead; only the endpoint and the response model
     * differ, as with getEMPInfo below.
     */
    override fun getEMPViolation(mobileNumber: String): Observable<EMPViolation> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("MobileNumber", mobileNumber.replace("+", ""))
        return apiService.getEMPViolation(jsonObject)
    }

    override fun getEMPInfo(mobileNumber: String): Observable<EMPINFO> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("MobileNumber", mobileNumber.replace("+", ""))
        return apiService.getEMPInfo(jsonObject)
    }

    override fun getBusDetails(busNoOrManifestId: String): Observable<BusDetailsModel> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("BusNoOrManifestId", busNoOrManifestId)
        return apiService.getBusDetails(jsonObject)
    }

    override fun generateEMPCertificate(
        empId: String,
        withSalary: String,
        sideNo: String
    ): Observable<CertResponseModel> {
        // WithSalary is typed as a String, so it is serialized as a JSON string: "true" becomes
        // "WithSalary":"true", not a JSON boolean.
        val jsonObject = JsonObject()
        jsonObject.addProperty("EmpId", empId)
        jsonObject.addProperty("WithSalary", withSalary)
        jsonObject.addProperty("SideNo", sideNo)
        return apiService.generateEMPCertificate(jsonObject)
    }

    override fun getToWhomList(): Observable<ToWhomModel> {
        return apiService.getToWhomList()
    }

    override fun replyPendingJobRequets(
        requestId: String,
        replyFlag: String
    ): Observable<ReplayPendingJobModel> {
        // The body is posted to the replyForRequest endpoint, with the key spelled RequestID
        // (capital ID) and the flag passed through unchanged.
        val jsonObject = JsonObject()
        jsonObject.addProperty("RequestID", requestId)
        jsonObject.addProperty("ReplyFlag", replyFlag)
        return apiService.replyForRequest(jsonObject)
    }


    override fun getPendingJobRequets(): Observable<PendingJobRequest> {
        val jsonObject = JsonObject()
        // The mobile number comes from SharedPref under MOB_NUM rather than from a parameter, so
        // that key must be saved before this call. The !! and the String cast throw before any
        // request is built if there is no AppController instance or the stored value is not a
        // String.
        val mobileNumber = SharedPref.getInstance(AppController.getInstance()!!
            .applicationContext)
            .getByParameter("MOB_NUM") as String
        jsonObject.addProperty("MobileNumber", mobileNumber.replace("+", ""))
        return apiService.getPendingJobsRequest(jsonObject)
    }

    override fun sendImage(
        userId: String,
        screenName: String,
        fileName: String,
        fileType: String,
        fileSize: String,
        fileContent: String,
        rowId: String
    ): Observable<BaseResponse> {
        // Every field, including fileSize, is sent as a JSON string under lowerCamel keys.
        // fileContent is passed through untouched, so it must already be in the text form the
        // upload endpoint reads.
        val jsonObject = JsonObject()
        jsonObject.addProperty("userId", userId)
        jsonObject.addProperty("screenName", screenName)
        jsonObject.addProperty("fileName", fileName)
        jsonObject.addProperty("fileType", fileType)
        jsonObject.addProperty("fileSize", fileSize)
        jsonObject.addProperty("fileContent", fileContent)

        return apiService.uploadPhoto(jsonObject)

    }

    override fun addUpdateMobile(): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        val mobileNumber = SharedPref.getInstance(AppController.getInstance()!!
            .applicationContext).getByParameter(
            "MOB_NUM"
        ) as String
        // This endpoint uses lowerCamel keys (mobileNumber, osTypeId, langId, token) where most
        // others use capitalized ones. JSON keys are case-sensitive, so renaming any of them
        // changes what the server receives.
        jsonObject.addProperty("mobileNumber", mobileNumber.replace("+", ""))
        // osTypeId and langId are fixed string constants sent unchanged on every call.
        jsonObject.addProperty("osTypeId", "2")
        jsonObject.addProperty("langId",  "1")
        // The token is read from SharedPref under "token" with the same precondition as MOB_NUM
        // above: a missing or non-String value makes the cast throw.
        jsonObject.addProperty("token", SharedPref.getInstance(AppController.getInstance()!!
            .applicationContext).getByParameter("token") as String)
        return apiService.addUpdateMobileClient(jsonObject)
    }

    /**
     * Forwards the caller's JsonObject unmodified; no '+' stripping or SharedPref lookups happen
     * on this path.
     */
    override fun applyJob(jsonObject: JsonObject): Observable<AllAgentModel> {
        return apiService.applyForJob(jsonObject)


    }

    override fun canApplyJob(holderNo: String): Observable<ApplyJobModel> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("HolderNo", holderNo)
        return apiService.canApplyForJob(jsonObject)
    }

    override fun getAllAgent(): Observable<AllAgentModel> {
        return apiService.getAllAgent()
    }

    /**
     * This overload and the next one share the evacuationHajj endpoint. This one adds BusCount;
     * the other leaves the key out entirely rather than sending it empty.
     */
    override fun evacuateHajj(
        hajjCount: String,
        busCount: String,
        evacuationType: String
    ): Observable<EvacuationReponseModel> {
        val jsonObject = JsonObject()
        // GroupId comes from the SharedPref key P_GROUP_ID. The cast has the same precondition as
        // the MOB_NUM lookup in getPendingJobRequets.
        val groupId =
            SharedPref.getInstance(AppController.getInstance()!!.applicationContext)
                .getByParameter("P_GROUP_ID") as String
        jsonObject.addProperty("GroupId", groupId)
        jsonObject.addProperty("HajjCount", hajjCount)
        jsonObject.addProperty("EvacuationType", evacuationType)
        jsonObject.addProperty("BusCount", busCount)
        return apiService.evacuationHajj(jsonObject)
    }

    /**
     * Identical to the overload above except that the body has no BusCount property.
     */
    override fun evacuateHajj(
        hajjCount: String,
        evacuationType: String
    ): Observable<EvacuationReponseModel> {
        val jsonObject = JsonObject()
        val groupId =
            SharedPref.getInstance(AppController.getInstance()!!.applicationContext)
                .getByParameter("P_GROUP_ID") as String
        jsonObject.addProperty("GroupId", groupId)
        jsonObject.addProperty("HajjCount", hajjCount)
        jsonObject.addProperty("EvacuationType", evacuationType)
        return apiService.evacuationHajj(jsonObject)
    }

    override fun updateBusStatus(
        mainfestNum: String,
        status: String,
        note: String
    ): Observable<BusDetailsModel> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ManifestId", mainfestNum)
        jsonObject.addProperty("BusStatus", status)
        jsonObject.addProperty("Note", note)
        return apiService.updateBusStatus(jsonObject)
    }

    /**
     * Initialized once from NetworkModule when the object is created. Because it is a var, another
     * ApiService can be assigned later, and every method reads the current value at call time.
     */
    var apiService: ApiService = NetworkModule.apiService

    override fun sendRequest(userId: String, note: String): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("UserId", userId)
        jsonObject.addProperty("Note", note)
        return apiService.addRequest(jsonObject)
    }

    /**
     * Always uses the group stored under P_GROUP_ID, so the buses listed follow whatever group was
     * saved last.
     */
    override fun getAllBuses(): Observable<BusListModel> {
        val jsonObject = JsonObject()
        val groupId =
            SharedPref.getInstance(AppController.getInstance()!!.applicationContext)
                .getByParameter("P_GROUP_ID") as String
        jsonObject.addProperty("GroupId", groupId)
        return apiService.getAllBuses(jsonObject)
    }

    /**
     * Unlike evacuateHajj and getAllBuses, the group ID is a parameter here, so a caller may query
     * a group other than the one stored under P_GROUP_ID.
     */
    override fun getEvacuationDetails(
        evacuationType: String,
        groupId: String
    ): Observable<EvacuationDetailsModel> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("EvacuationType", evacuationType)
        jsonObject.addProperty("GroupId", groupId)
        return apiService.getEvacuationDetails(jsonObject)
    }

    override fun addViolation(jsonObject: JsonObject): Observable<BaseResponse> {
        return apiService.addViolation(jsonObject)
    }

    override fun getViolationList(userId: String): Observable<ViolationModel> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("UserId", userId)
        return apiService.getViolationList(jsonObject)
    }

    override fun leaveRequest(
        mobileNumber: String,
        startDate: String,
        noOfDays: String,
        repEmpId: String,
        leaveType: String
    ): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        // Only MobileNumber is normalized. StartDate, NoOfDays and the other fields are sent
        // exactly as the caller formatted them, as strings.
        jsonObject.addProperty("MobileNumber", mobileNumber.replace("+", ""))
        jsonObject.addProperty("StartDate", startDate)
        jsonObject.addProperty("NoOfDays", noOfDays)
        jsonObject.addProperty("RepEmpID", repEmpId)
        jsonObject.addProperty("LeaveType", leaveType)
        return apiService.leaveRequest(jsonObject)
    }

    override fun getMessages(mobileNumber: String): Observable<MessageList> {
        val jsonObject = JsonObject()
        // The key here is lowercase mobileNumber, unlike the capitalized MobileNumber used by the
        // EMP and shareholder lookups.
        jsonObject.addProperty("mobileNumber", mobileNumber.replace("+", ""))
        return apiService.getMessages(jsonObject)
    }

    override fun getNews(): Observable<NewsList> {
        // An empty JsonObject is still sent as the body, serialized as {}. getIncidentStatistics,
        // getHajStatistics and getNoticeList send the same empty body.
        val jsonObject = JsonObject()
        return apiService.getNews(jsonObject)
    }

    override fun getShareHolderInfo(mobileNumber: String): Observable<ShareHolderInfo> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("MobileNumber", mobileNumber.replace("+", ""))
        return apiService.getShareHolderInfo(jsonObject)
    }

    override fun getIncidentStatistics(): Observable<IncidentStatistics> {
        val jsonObject = JsonObject()
        return apiService.getIncidentStatistic(jsonObject)
    }

    override fun getHajStatistics(): Observable<HajStatistic> {
        val jsonObject = JsonObject()
        return apiService.getHajStatistic(jsonObject)
    }

    override fun submitNotice(
        noticeId: String,
        submitStatus: String,
        submitDate: String,
        noticeParties: String
    ): Observable<BaseResponse> {
        // All four notice fields, including SubmitDate, are sent as strings. Any date format is
        // whatever the caller supplies.
        val jsonObject = JsonObject()
        jsonObject.addProperty("NoticeID", noticeId)
        jsonObject.addProperty("SubmitStatus", submitStatus)
        jsonObject.addProperty("SubmitDate", submitDate)
        jsonObject.addProperty("NoticeParties", noticeParties)
        return apiService.submitNotice(jsonObject)
    }

    override fun getNoticeList(): Observable<NoticeList> {
        val jsonObject = JsonObject()
        return apiService.getAllNotices(jsonObject)
    }

    override fun addNotice(
        noticeDate: String,
        transportCompany: String,
        damageType: String,
        busNo: String,
        driverName: String,
        driverMobileNo: String,
        pLocationLatitude: String,
        pLocationLongitude: String,
        notes: String
    ): Observable<BaseResponse> {
        // Coordinates arrive as strings and are sent unchanged under P_LocationLatitude and
        // P_LocationLongitude. Nothing here parses them or checks their range.
        val jsonObject = JsonObject()
        jsonObject.addProperty("NoticeDate", noticeDate)
        jsonObject.addProperty("TransportCompany", transportCompany)
        jsonObject.addProperty("DamageType", damageType)
        jsonObject.addProperty("BusNo", busNo)
        jsonObject.addProperty("DriverName", driverName)
        jsonObject.addProperty("DriverMobileNo", driverMobileNo)
        jsonObject.addProperty("P_LocationLatitude", pLocationLatitude)
        jsonObject.addProperty("P_LocationLongitude", pLocationLongitude)
        jsonObject.addProperty("Notes", notes)
        return apiService.addNotice(jsonObject)
    }

    override fun updateIncident(
        incidentID: String,
        hajId: String,
        incidentDate: String,
        incidentLocation: String,
        incidentNotes: String,
        incidentReasons: String,
        incidentTime: String,
        incidentType: String,
        recordDate: String,
        recordNo: String,
        recordSource: String
    ): Observable<BaseResponse> {
        // Sends the same ten incident fields as addIncident, with IncidentID added in front. A
        // field added to one of the two bodies is not carried over to the other automatically.
        val jsonObject = JsonObject()
        jsonObject.addProperty("IncidentID", incidentID)
        jsonObject.addProperty("HajID", hajId)
        jsonObject.addProperty("IncidentDate", incidentDate)
        jsonObject.addProperty("IncidentLocation", incidentLocation)
        jsonObject.addProperty("IncidentNotes", incidentNotes)
        jsonObject.addProperty("IncidentReasons", incidentReasons)
        jsonObject.addProperty("IncidentTime", incidentTime)
        jsonObject.addProperty("IncidentType", incidentType)
        jsonObject.addProperty("RecordDate", recordDate)
        jsonObject.addProperty("RecordNo", recordNo)
        jsonObject.addProperty("RecordSource", recordSource)
        return apiService.updateIncident(jsonObject)
    }

    /**
     * incedentID may be null. Gson's addProperty stores a null String as JsonNull, so the
     * IncidentID key is kept with a null value rather than dropped from the object.
     */
    override fun submitIncident(incedentID: String?, submitDate: String): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("IncidentID", incedentID)
        jsonObject.addProperty("SubmitDate", submitDate)
        return apiService.submitIncident(jsonObject)
    }

    override fun getAllIncident(mobileNumber: String): Observable<IncidentList> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("HajNum", mobileNumber)
        return apiService.getAllIncident(jsonObject)
    }

    override fun addIncident(
        hajId: String,
        incidentDate: String,
        incidentLocation: String,
        incidentNotes: String,
        incidentReasons: String,
        incidentTime: String,
        incidentType: String,
        recordDate: String,
        recordNo: String,
        recordSource: String
    ): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("HajID", hajId)
        jsonObject.addProperty("IncidentDate", incidentDate)
        jsonObject.addProperty("IncidentLocation", incidentLocation)
        jsonObject.addProperty("IncidentNotes", incidentNotes)
        jsonObject.addProperty("IncidentReasons", incidentReasons)
        jsonObject.addProperty("IncidentTime", incidentTime)
        jsonObject.addProperty("IncidentType", incidentType)
        jsonObject.addProperty("RecordDate", recordDate)
        jsonObject.addProperty("RecordNo", recordNo)
        jsonObject.addProperty("RecordSource", recordSource)
        return apiService.addIncident(jsonObject)
    }

    override fun searchHajNumber(hajNumber: String): Observable<HajInfo> {
        val jsonObject = JsonObject()
        // The same kind of value goes out under different keys depending on the endpoint:
        // HajNumber here, but HajjNo for accommodations and group services below.
        jsonObject.addProperty("HajNumber", hajNumber)
        return apiService.searchHajNumber(jsonObject)

    }

    override fun getHajjAccommodations(hajNumber: String): Observable<HajjAccomodationResponse> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("HajjNo", hajNumber)
        return apiService.getHajjAccommodation(jsonObject)

    }

    override fun getEmployeeLeaveRequests(mobileNo: String): Observable<EmployeeLeaveRequestsResponse> {
        val jsonObject = JsonObject()
        // Uses the key MobileNo and passes the number as given, with no '+' removed.
        jsonObject.addProperty("MobileNo", mobileNo)
        return apiService.getEmployeeLeaveRequests(jsonObject)
    }

    override fun getHajjGroupServices(hajNumber: String): Observable<HajjGroupServicesResponse> {
        var jsonObject = JsonObject()
        jsonObject.addProperty("HajjNo", hajNumber)
        return apiService.getHajjGroupServices(jsonObject)
    }

    override fun addEvaluation(result: String): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        // result is added as a JSON string, not as nested JSON. A caller passing the text {"a":1}
        // produces {"data":"{\"a\":1}"}, with the inner quotes escaped.
        jsonObject.addProperty("data", result)
        return apiService.addEvaluation(jsonObject)
    }

    override fun getEvaluationGroup(rowId: String): Observable<EvaluationGroup> {
        val jsonObject = JsonObject()
        // The rowId argument is sent under the key RowUserID.
        jsonObject.addProperty("RowUserID", rowId)
        return apiService.getEvaluationGroup(jsonObject)
    }

    override fun getLookups(): Observable<Lookups> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("ListType", "")
        return apiService.getLookups(jsonObject)
    }

    override fun getForms(managementID: String): Observable<EvaluationForms> {
        val jsonObject = JsonObject()
        // The managementID argument is sent under ManagementId, with that exact casing.
        jsonObject.addProperty("ManagementId", managementID)
        return apiService.getForms(jsonObject)
    }

    override fun reSendOTP(mobileNumber: String): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        // Unlike the EMP lookups, the number is sent exactly as passed, so any '+' reaches the
        // server.
        jsonObject.addProperty("MobileNumber",mobileNumber)
        return apiService.reSendOTP(jsonObject)
    }

    override fun authenticateUser(userType: String, userId: String, password: String, mobileNumber: String): Observable<AuthenticateUser> {
        val jsonObject = JsonObject()
        jsonObject.addProperty("UserType",userType)
        jsonObject.addProperty("UserID",userId)
        jsonObject.addProperty("Password",password)
        jsonObject.addProperty("MobileNumber",mobileNumber)
        // The platform code goes out here under the key OSType, whereas addUpdateMobile names the
        // same constant osTypeId. Each endpoint reads its own spelling.
        jsonObject.addProperty("OSType","2")
        // The token is read from SharedPref at call time, so the value stored under "token" when
        // the login request is built is the one sent.
        jsonObject.addProperty("token", SharedPref.getInstance(AppController.getInstance()!!
            .applicationContext).getByParameter("token") as String)

        return apiService.authenticateUser(jsonObject)
    }

    override fun authenticateHajj(passportNo: String, nationality: String): Observable<AuthenticateHajj> {
        val jsonObject = JsonObject()
        // PassportNo and Nationality are passed through exactly as given, with no trimming or case
        // change.
        jsonObject.addProperty("PassportNo",passportNo)
        jsonObject.addProperty("Nationality",nationality)
        return apiService.authenticateHajj(jsonObject)
    }

    override fun updateHajjInfo(
        hajjNo: String,
        mobileNo: String,
        email: String
    ): Observable<BaseResponse> {
        val jsonObject = JsonObject()
        // All three contact fields are sent as given; no format checks on the mobile number or
        // email happen in this method.
        jsonObject.addProperty("HajjNo",hajjNo)
        jsonObject.addProperty("MobileNo",mobileNo)
        jsonObject.addProperty("Email",email)
        return apiService.updateHajjInfo(jsonObject)
    }
}
