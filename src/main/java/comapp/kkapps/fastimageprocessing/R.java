package comapp.kkapps.fastimageprocessing;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2131165303;
        public static final int lookup = 2131165312;
        public static final int lookup_amatorka = 2131165313;
        public static final int lookup_miss_etikate = 2131165314;
        public static final int lookup_soft_elegance_1 = 2131165315;
        public static final int lookup_soft_elegance_2 = 2131165316;
    }
    public static final class string {
        public static final int app_name = 2131492897;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131558405;

        public static final int AppTheme = 2131558407;

    }
}
