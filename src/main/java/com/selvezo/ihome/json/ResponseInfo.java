/*
 * Gathers every reply kind into one flat object: a caller checks code, then reads only the fields
 * its command's reply fills, and the rest stay null or 0. The constructor sets code alone; every
 * other field keeps its default until Gson writes it, a setter is called or the public fields are
 * assigned.
 */
package com.selvezo.ihome.json;

import com.selvezo.ihome.json.hw.BaseResponseMsg;
import com.selvezo.ihome.json.hw.Timeline;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The reply to every server command, as Gson reads it (its field names are the JSON keys), and
 * the event that TJProtocol and HwProtocol post on EventBus. code 0 is success; otherwise error
 * holds the message to show. cmd is set by the client to tell replies apart. Only the fields of
 * the command's reply are present.
 */
public class ResponseInfo extends BaseResponseMsg implements Serializable {
    /**
     * Declared so Java serialisation does not derive a version from the class's shape, which would
     * change whenever a reply field is added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the reply has no code key, so such a reply reads the same as code 0.
     */
    private int code;
    private String cmd;
    private String error;
    /**
     * Null when the reply sent no extra map; getExtra checks for that before looking up a key.
     */
    private Map<String, String> extra;
    private int domainId;
    private String signCode;

    private UserInfo user;
    private List<UserInfo> userInfos;
    private List<SeniorInfo> seniors;
    private int size;
    private int timeLine;
    private ArrayList<SeniorTargetDto> seniorTargetDtos;
    private List<String> orderMemos;
    private BankAccountInfo bankAccountInfo;
    private List<List<ContractOrderInfo>> contractOrderInfos;
    private ContractOrderInfo contractOrderInfo;
    private List<SeniorAttendanceInfo> seniorAttendanceInfos;
    private SeniorAttendanceDetailDto seniorAttendanceDetailDto;
    private SeniorReportInfo seniorReportInfo;
    private List<DomainInfo> domains;
    /**
     * Declared as ArrayList rather than List, so getReader hands out that concrete type.
     */
    private ArrayList<ReaderInfo> reader;
    private List<ReaderOnlineInfo> readerInfoList;
    private String callCenter;
    private List<String> familyCallList;
    private TagListInfo tagListInfo;
    private String proDuctType;
    private List<TagIcareInfo> tagIcareInfos;
    private List<TagLocationInfo> tagLocationInfos;
    private List<SeniorDrugInfo> seniorDrugInfos;
    private List<UserCareValueInfos> userCareValueInfos;
    private List<MessageInfo> messages;

    private ArrayList<BasisCareInfo> basisCareInfos;
    /**
     * Declared as Object, so Gson fills it with its generic types (maps, lists, strings or
     * doubles) and callers must cast or convert what they get.
     */
    private Object groupByTy;
    private String tyRangeName;
    /**
     * Untyped like groupByTy.
     */
    private Object groupByXt;
    private String xtRangeName;
    private List<CareSportInfo> sportCareInfos;
    private List<CareAnswerInfo> careAnswerInfos;
    private String hdlRangeName;
    private String ydRangeName;
    /**
     * Untyped like groupByTy.
     */
    private Object sportCareDtos;
    private List<PxCareInfo> pxCareInfos;
    private String pxRangeName;
    /**
     * Untyped like groupByTy.
     */
    private Object pxCareStatusDtos;
    private List<SleepCareInfo> sleepCareInfos;
    private String smRangeName;
    private SMCareStatusDtos smCareStatusDtos;

    /** Filled by HwProtocol from the timeline reply, and by GET_TAG_BY_SENIOR. */
    public List<String> dateList;
    /**
     * Like dateList, these are public and not transient, so Gson also fills them from reply keys
     * of the same names and Java serialisation carries them.
     */
    public List<List<Timeline>> timelinesList;
    public IcareInfo icareInfo;

    /**
     * Builds a reply with only a status: new ResponseInfo(1) has code 1 and a null error, cmd and
     * lists until setError and setCmd are called.
     */
    public ResponseInfo(int code) {
        this.code = code;
    }

    public int getCode() { return code; }
    public String getCmd() { return cmd; }
    public void setCmd(String cmd) { this.cmd = cmd; }
    /**
     * Read from the key error, apart from BaseResponseMsg.getErrorMessage, which comes from
     * errorMessage; the two are separate fields.
     */
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }

    /** An extra value of the reply, such as "error" on a refused login; null when absent. */
    public String getExtra(String key) {
        // A key missing from a present map also gives null, so null cannot tell an absent map from
        // an absent key.
        return extra == null ? null : extra.get(key);
    }

    public int getDomainId() { return domainId; }
    public void setDomainId(int domainId) { this.domainId = domainId; }
    public String getSignCode() { return signCode; }
    public void setSignCode(String signCode) { this.signCode = signCode; }

    public UserInfo getUser() { return user; }
    public List<UserInfo> getUserInfos() { return userInfos; }
    public List<SeniorInfo> getSeniors() { return seniors; }
    public int getSize() { return size; }
    public int getTimeLine() { return timeLine; }
    public ArrayList<SeniorTargetDto> getSeniorTargetDtos() { return seniorTargetDtos; }
    public List<String> getOrderMemos() { return orderMemos; }
    public BankAccountInfo getBankAccountInfo() { return bankAccountInfo; }
    public List<List<ContractOrderInfo>> getContractOrderInfos() { return contractOrderInfos; }
    public ContractOrderInfo getContractOrderInfo() { return contractOrderInfo; }
    public List<SeniorAttendanceInfo> getSeniorAttendanceInfos() { return seniorAttendanceInfos; }
    public SeniorAttendanceDetailDto getSeniorAttendanceDetailDto() { return seniorAttendanceDetailDto; }
    public SeniorReportInfo getSeniorReportInfo() { return seniorReportInfo; }
    public List<DomainInfo> getDomains() { return domains; }
    /**
     * Returns the held list, not a copy; a caller that edits it changes this reply.
     */
    public ArrayList<ReaderInfo> getReader() { return reader; }
    public List<ReaderOnlineInfo> getReaderInfoList() { return readerInfoList; }
    public String getCallCenter() { return callCenter; }
    public List<String> getFamilyCallList() { return familyCallList; }
    public TagListInfo getTagListInfo() { return tagListInfo; }
    public String getProDuctType() { return proDuctType; }
    public List<TagIcareInfo> getTagIcareInfos() { return tagIcareInfos; }
    public List<TagLocationInfo> getTagLocationInfos() { return tagLocationInfos; }
    public List<SeniorDrugInfo> getSeniorDrugInfos() { return seniorDrugInfos; }
    public List<UserCareValueInfos> getUserCareValueInfos() { return userCareValueInfos; }
    public List<MessageInfo> getMessages() { return messages; }

    public ArrayList<BasisCareInfo> getBasisCareInfos() { return basisCareInfos; }
    public Object getGroupByTy() { return groupByTy; }
    public String getTyRangeName() { return tyRangeName; }
    public Object getGroupByXt() { return groupByXt; }
    public String getXtRangeName() { return xtRangeName; }
    public List<CareSportInfo> getSportCareInfos() { return sportCareInfos; }
    public List<CareAnswerInfo> getCareAnswerInfos() { return careAnswerInfos; }
    public String getHdlRangeName() { return hdlRangeName; }
    public String getYdRangeName() { return ydRangeName; }
    public Object getSportCareDtos() { return sportCareDtos; }
    public List<PxCareInfo> getPxCareInfos() { return pxCareInfos; }
    public String getPxRangeName() { return pxRangeName; }
    public Object getPxCareStatusDtos() { return pxCareStatusDtos; }
    public List<SleepCareInfo> getSleepCareInfos() { return sleepCareInfos; }
    public String getSmRangeName() { return smRangeName; }
    public SMCareStatusDtos getSmCareStatusDtos() { return smCareStatusDtos; }
}
