/*
 * Declares a repository class that has no fields or methods.
 */
package com.rentetor.dongwu.data;

public class DongwuRepository {
}
