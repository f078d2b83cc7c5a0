package com.garrifen.panghu.launchtheme;

public final class R {
  private R() {}

  public static final class color {
    public static final int panghu_launch_background = 0x7f050049;

    private color() {}
  }

  public static final class style {
    public static final int PangHuLaunchTheme = 0x7f1000a2;

    private style() {}
  }
}
