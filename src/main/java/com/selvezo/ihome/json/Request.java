package com.selvezo.ihome.json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The JSON "payload" of a server command: the common ids and times at the top level (left out
 * when not set) and each setParameter value under "parameters".
 */
public class Request {
    private Integer seniorId;
    private Integer domainId;
    private Integer userId;
    private Long startTime;
    private Long endTime;
    private List<String> ids;
    private Map<String, Object> parameters = new HashMap<>();

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
