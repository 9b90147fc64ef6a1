package com.midarix.riseofstars.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_notification = 2131165336;

    private drawable() {}
  }

  public static final class string {
    public static final int default_web_client_id = 2131624007;
    public static final int firebase_database_url = 2131624012;
    public static final int gcm_defaultSenderId = 2131624021;
    public static final int google_api_key = 2131624022;
    public static final int google_app_id = 2131624023;
    public static final int google_crash_reporting_api_key = 2131624024;
    public static final int project_id = 2131624033;

    private string() {}
  }
}
