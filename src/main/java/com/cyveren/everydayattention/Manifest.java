/*
 * Holds a custom permission name as a string constant inside a nested permission class.
 */
package com.cyveren.everydayattention;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.cyveren.everydayattention.permission.JPUSH_MESSAGE";
  }
}
