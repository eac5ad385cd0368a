/*
 * One log entry: its display text, plus the position, eventType and DevType values that
 * LogDetailViewBinder reads to choose the timeline image and the dot color.
 */
package com.rentetor.dongwu.edit.tabs.log.item;


public class LogDetail {

    public String username;
    public String operation;
    public String date;

    /**
     * A position of 1 selects the middle timeline image. The four-argument constructor leaves
     * position at this default and leaves DevType at 0.
     */
    public int position = 1;
    public int eventType;
    public int DevType;

    public LogDetail(String username, String operation, String date, int eventType) {
        this.username = username;
        this.operation = operation;
        this.date = date;
        this.eventType = eventType;
    }

    public LogDetail(String username, String operation, String date, int position, int eventType, int DevType) {
        // For these events the user name is appended to the operation text instead of shown separately
        if(eventType == 11 || eventType == 12 || eventType == 20){
            // Example: username "user1", operation "Unlocked" and eventType 11 give username ""
            // and operation "Unlocked user1".
            this.username = "";
            this.operation = operation + " " +username;
        }else{
            this.username = username;
            this.operation = operation;
        }
        this.date = date;
        this.position = position;
        this.eventType = eventType;
        this.DevType = DevType;
    }
}
