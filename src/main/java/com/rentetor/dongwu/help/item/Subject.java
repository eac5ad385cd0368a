/*
 * Holds one help subject heading's text, displayed by SubjectViewBinder.
 */
package com.rentetor.dongwu.help.item;

public class Subject {
  public String value;
}
