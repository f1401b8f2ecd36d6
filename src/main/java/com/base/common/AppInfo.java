/*
 * A plain holder whose one public field, the package name, its users set and read.
 */
package com.base.common;

/** An installed application, as the share buttons look for it. */
public class AppInfo {
    public String packageName;
}
