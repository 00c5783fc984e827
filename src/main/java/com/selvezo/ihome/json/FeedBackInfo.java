package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

/**
 * Public-field holder for one feedback item. The status, type, source and flag codes are only
 * described in comments, and no value is checked against them.
 */
public class FeedBackInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public int id; // 主键
    public int userId;// 反馈人
    public String userPhone;
    public int csn;
    public String lastModified;
    public String creationTime;
    public int status; // 示意传值状态 1已读 0未读 2处理中 3已处理
    public String occurTime;

    /**
     * Neither list has an initializer. Both stay null unless assigned, so readers must check for
     * null before iterating.
     */
    public List<FeedbackFlowHistory> gwFeedbackFlowHistories;// 操作记录
    public int type;// 反馈类型 1紧急故障 2一般故障 3咨询 4回访 此处4
    public String feedbackName;// 反馈人姓名
    public String feedbackTel;// 反馈人电话
    public String feedbackContent;// 反馈内容
    public int deleteFlag;// 删除标识 0未删除，1删除
    public int remarkFlag;// 备注标识 0无备注 1有备注，点击详情才显示
    public int smsFlag;// 短信标志 0无短信，1 有短信
    public int source;// 来源 1手机 2app 3官网 4chatbot
    public String pictureIds;// 图片加url
    public String displayName;// 展示名字
    public int equipType;// 设备类型 1手机 2其他
    public List<FeedbackEvaluation> gwFeedbackEvaluations;
    public String nickName;
    public int domainId;
    /**
     * Nested classes are static, so they serialize without a hidden reference to an enclosing
     * FeedBackInfo. Each one carries its own serialVersionUID.
     */
    public static class FeedbackFlowHistory implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id; // 主键
        public int feedbackId;// 反馈ID
        public int creationId; // 创建用户ID
        public int lastModifiedId; // 更新用户ID
        public int csn;
        public String lastModified;
        public String creationTime;
        public int toStatus; //反馈记录状态
        public int handleStatus; //处理状态
        public String name; //用户名
        public String nickName;

    }


    public static class FeedbackEvaluation implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id; // 主键
        public int feedbackId;// 反馈ID
        public int creationId; // 创建用户ID
        public int lastModifiedId; // 更新用户ID
        public int csn;
        public String lastModified;
        public String creationTime;
        public int type; //反馈类型    1解决问题 2遗漏问题 3服务态度 4处理及时性 5意见
        public int status;//状态    若type为1-4，则状态为1表示满意，2表示不满意     若type为5，则状态为1表示没有意见，2表示有意见
        public int discontentReason;//不满意原因
        public String content;//反馈内容

    }



}
