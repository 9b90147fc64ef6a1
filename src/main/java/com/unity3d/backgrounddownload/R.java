package com.unity3d.backgrounddownload;

public final class R {
  private R() {
  }
}
