package ru.welsatia.ackpine.core;

public final class R {

    private R() {}

    public static final class anim {

        public static int fade_out = 2130771996;

        private anim() {}
    }

    public static final class id {

        public static int ackpine_session_commit_loading_indicator = 2131361841;

        private id() {}
    }

    public static final class layout {

        public static int ackpine_activity_session_commit = 2131558428;

        private layout() {}
    }

    public static final class string {

        public static int ackpine_notification_channel_description = 2131886110;
        public static int ackpine_notification_channel_id = 2131886111;
        public static int ackpine_notification_channel_name = 2131886112;
        public static int ackpine_prompt_install_message = 2131886113;
        public static int ackpine_prompt_install_message_with_label = 2131886114;
        public static int ackpine_prompt_install_title = 2131886115;
        public static int ackpine_prompt_uninstall_message = 2131886116;
        public static int ackpine_prompt_uninstall_message_with_label = 2131886117;
        public static int ackpine_prompt_uninstall_title = 2131886118;

        private string() {}
    }

    public static final class style {

        public static int Base_Theme_Ackpine_SessionCommitActivity = 2131951692;
        public static int Base_V16_Theme_Ackpine_SessionCommitActivity = 2131951779;
        public static int Base_V19_Theme_Ackpine_SessionCommitActivity = 2131951780;
        public static int Theme_Ackpine_SessionCommitActivity = 2131952206;
        public static int WindowAnimation_Ackpine_SessionCommitActivity = 2131952817;

        private style() {}
    }
}
