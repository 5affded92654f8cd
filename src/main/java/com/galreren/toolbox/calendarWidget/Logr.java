/*
 * Logging stubs: both d overloads take a message and do nothing with it.
 */
package com.galreren.toolbox.calendarWidget;

final class Logr {

  public static void d(String msg, Object... args) {
  }

  public static void d(String msg) {
  }

}
