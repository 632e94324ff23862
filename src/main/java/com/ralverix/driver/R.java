package com.ralverix.driver;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int launcher_background = 2130903055;

  }

  public static final class drawable {
    private drawable() {}

    public static int ralverix_logo = 2131034112;

    public static int ic_ralverix = 2131034134;

  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131296256;

    public static int ic_launcher_round = 2131296257;

  }

  public static final class style {
    private style() {}

    public static int Theme_RalverixDriver = 2131427338;

  }
}
