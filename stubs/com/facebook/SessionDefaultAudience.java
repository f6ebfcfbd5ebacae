// Stand-in for the Facebook SDK 3 enum of the same name (the stand-in ignores the audience).
package com.facebook;

public enum SessionDefaultAudience {
    NONE, ONLY_ME, FRIENDS, EVERYONE
}
