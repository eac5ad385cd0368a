/*
 * Holds one help question's text, displayed by QuestionViewBinder.
 */
package com.rentetor.dongwu.help.item;

public class Question {
  public Question(String value) {
    this.value = value;
  }
  public String value;
}
