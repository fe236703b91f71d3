package com.bridavel.juicessh.pluginlibrary;

public final class R {

    public static final class style {
        public static final int AppBaseTheme = 2131558405;
        public static final int AppTheme = 2131558406;
    }

    public static final class string {
        public static final int app_name = 2131492912;
        public static final int cancel = 2131492914;
        public static final int install = 2131492917;
        public static final int juicessh_permissions_not_granted = 2131492918;
        public static final int juicessh_version = 2131492919;
        public static final int juicessh_wrong_version = 2131492920;
        public static final int ok = 2131492937;
        public static final int play_store_not_installed = 2131492938;
        public static final int security_error = 2131492946;
    }

    public static final class drawable {
        public static final int ic_launcher = 2131165269;
    }
}
