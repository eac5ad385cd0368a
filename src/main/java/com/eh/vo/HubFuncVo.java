package com.eh.vo;

/**
 * One row of the hub function list in HubFuncActivity: the function's name and id (as in MoreVo)
 * and its current value shown beside it.
 */
public class HubFuncVo {

    private String funcName;
    private int funcId;
    private String value;

    public HubFuncVo(String funcName, int funcId, String value) {
        this.funcName = funcName;
        this.funcId = funcId;
        this.value = value;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public int getFuncId() {
        return funcId;
    }

    public void setFuncId(int funcId) {
        this.funcId = funcId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
