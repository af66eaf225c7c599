package com.rallezo.tool.fragments;

public final class R {
    private R() { }

    public static final class integer {
        public static final int normal_animation_duration = 0x7f0a0014;
        public static final int long_animation_duration = 0x7f0a000c;
        public static final int short_animation_duration = 0x7f0a0015;
        
        private integer() { }
    }

    public static final class dimen {
        public static final int slide_positive_value = 0x7f070150;
        public static final int slide_negative_value = 0x7f07014f;
        
        private dimen() { }
    }

    public static final class animator {
        public static final int slide_right_enter = 0x7f020015;
        public static final int slide_right_exit = 0x7f020016;
        public static final int slide_left_exit = 0x7f020014;
        public static final int slide_left_enter = 0x7f020013;
        public static final int alpha_exit = 0x7f020001;
        public static final int alpha_enter = 0x7f020000;
        private animator() { }
    }

}
