/*
 * Plain holder for a date string that LogDateViewBinder shows as a header row.
 */
package com.rentetor.dongwu.edit.tabs.log.item;


public class LogDate {

    public String date;

    public LogDate(String date) {
        this.date = date;
    }
}
