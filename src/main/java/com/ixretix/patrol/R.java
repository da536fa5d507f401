package com.ixretix.patrol;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int accent = 2131034137;
    public static int accent_light = 2131034138;
    public static int bg = 2131034147;
    public static int card = 2131034158;
    public static int danger = 2131034174;
    public static int line = 2131034223;
    public static int primary = 2131034880;
    public static int primary_dark = 2131034881;
    public static int primary_light = 2131034884;
    public static int scan_dim = 2131034893;
    public static int text = 2131034904;
    public static int text_dim = 2131034905;
    public static int white = 2131034908;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_chip = 2131165305;
    public static int bg_chip_selected = 2131165306;
    public static int bg_circle_white = 2131165307;
    public static int bg_input = 2131165308;
    public static int bg_province = 2131165309;
    public static int bg_scan_btn = 2131165310;
    public static int bg_scan_card = 2131165311;
    public static int bg_tag_green = 2131165312;
    public static int bg_tag_orange = 2131165313;
    public static int ic_arrow_left = 2131165349;
    public static int ic_camera = 2131165356;
    public static int ic_close = 2131165359;
    public static int ic_phone = 2131165368;
    public static int ic_settings = 2131165370;
    public static int ic_torch = 2131165371;
  }

  public static final class id {
    private id() {}

    public static int actionBlock = 2131230768;
    public static int btnArrived = 2131230821;
    public static int btnBack = 2131230822;
    public static int btnCall = 2131230823;
    public static int btnClose = 2131230824;
    public static int btnManual = 2131230825;
    public static int btnMoved = 2131230826;
    public static int btnNoAnswer = 2131230827;
    public static int btnQuery = 2131230828;
    public static int btnRecords = 2131230829;
    public static int btnSave = 2131230830;
    public static int btnSettings = 2131230831;
    public static int btnSms = 2131230832;
    public static int btnSwitch = 2131230833;
    public static int btnTest = 2131230834;
    public static int btnTorch = 2131230835;
    public static int btnUpdate = 2131230836;
    public static int candidateBox = 2131230841;
    public static int cardScan = 2131230842;
    public static int etBase = 2131230923;
    public static int etPhone = 2131230924;
    public static int etPlate = 2131230925;
    public static int etPwd = 2131230926;
    public static int frame = 2131230948;
    public static int placeholder = 2131231106;
    public static int preview = 2131231111;
    public static int provinceRow = 2131231114;
    public static int resultBox = 2131231119;
    public static int rowHouse = 2131231126;
    public static int rowOwner = 2131231127;
    public static int rowPhone = 2131231128;
    public static int rv = 2131231130;
    public static int tvAction = 2131231241;
    public static int tvCandInfo = 2131231242;
    public static int tvCandPlate = 2131231243;
    public static int tvCandScore = 2131231244;
    public static int tvCandidate = 2131231245;
    public static int tvCount = 2131231246;
    public static int tvEmpty = 2131231247;
    public static int tvHint = 2131231248;
    public static int tvHouse = 2131231249;
    public static int tvInfo = 2131231250;
    public static int tvLevel = 2131231251;
    public static int tvOperator = 2131231252;
    public static int tvOwner = 2131231253;
    public static int tvPhone = 2131231254;
    public static int tvPlate = 2131231255;
    public static int tvProvince = 2131231256;
    public static int tvScanHint = 2131231257;
    public static int tvSlot = 2131231258;
    public static int tvStatus = 2131231259;
    public static int tvSub = 2131231260;
    public static int tvSummary = 2131231261;
    public static int tvTime = 2131231262;
    public static int tvTitle = 2131231263;
    public static int tvToday = 2131231264;
    public static int tvVersion = 2131231265;
  }

  public static final class layout {
    private layout() {}

    public static int activity_main = 2131427356;
    public static int activity_records = 2131427357;
    public static int activity_scan = 2131427358;
    public static int activity_settings = 2131427359;
    public static int item_candidate = 2131427378;
    public static int item_record = 2131427379;
    public static int view_result = 2131427441;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;
    public static int ic_launcher_round = 2131558401;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131689500;
  }

  public static final class style {
    private style() {}

    public static int BtnGhost = 2131755295;
    public static int BtnPrimary = 2131755296;
    public static int Theme_Ixretix = 2131755638;
    public static int Theme_Ixretix_Scan = 2131755639;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 2131886080;
  }
}
