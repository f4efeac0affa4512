/*
 * Holds custom permission names as string constants under Manifest.permission, so code refers to
 * them by field instead of literals. Four use this package's permission prefix and one is built in
 * a different form.
 */
package com.prirevio.servicer;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String MIPUSH_RECEIVE="com.prirevio.servicer.permission.MIPUSH_RECEIVE";
    public static final java.lang.String PROCESS_PUSH_MSG="com.prirevio.servicer.permission.PROCESS_PUSH_MSG";
    public static final java.lang.String PUSH_PROVIDER="com.prirevio.servicer.permission.PUSH_PROVIDER";
    public static final java.lang.String PUSH_WRITE_PROVIDER="com.prirevio.servicer.permission.PUSH_WRITE_PROVIDER";
    public static final java.lang.String servicer="getui.permission.GetuiService.com.prirevio.servicer";
  }
}
