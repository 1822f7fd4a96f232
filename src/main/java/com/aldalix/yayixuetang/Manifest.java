/*
 * Exposes one custom permission name string as a nested constant.
 */
package com.aldalix.yayixuetang;

public final class Manifest {
  public static final class permission {
    public static final String yayixuetang = "getui.permission.GetuiService.com.aldalix.yayixuetang";
  }
}
