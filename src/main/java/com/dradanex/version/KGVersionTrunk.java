/*
 * Constants recording the source repository path, its revision number and the build timestamp.
 */
package com.dradanex.version;

public final class KGVersionTrunk {
   public static final String version_url = "svn://svn.example/project/trunk";
   public static final int version_svn = 1828;
   public static final String version_date = "2018/01/30 15:22:25";
}
