package com.dalvazo.easeview;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
