package com.dorvalix.tgou;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
