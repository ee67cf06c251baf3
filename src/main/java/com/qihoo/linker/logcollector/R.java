package com.qihoo.linker.logcollector;

/**
 * R.java file.
 */

public final class R
{

    /**
     * style resource.
     */
    public static final class style
    {
        public static final int AppBaseTheme = 0x7f090003;
        public static final int AppTheme = 0x7f090004;
    }

    /**
     * string resource.
     */
    public static final class string
    {
        public static final int app_name = 0x7f070148;
    }

}
