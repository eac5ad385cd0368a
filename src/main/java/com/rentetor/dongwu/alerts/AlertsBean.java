/*
 * Serializable wrapper for a server message list. The default constructor starts it empty, so
 * getMessageList is non-null unless the setter receives null.
 */
package com.rentetor.dongwu.alerts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlertsBean implements Serializable {

    private List<AlertsBeanList> MessageList;

    public AlertsBean() {
        MessageList = new ArrayList<>();
    }

    public List<AlertsBeanList> getMessageList() {
        return MessageList;
    }

    public void setMessageList(List<AlertsBeanList> MessageList) {
        this.MessageList = MessageList;
    }

}
