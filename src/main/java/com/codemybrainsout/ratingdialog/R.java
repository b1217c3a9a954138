package com.codemybrainsout.ratingdialog;

public final class R {
  private R() { }
  public static final class anim {
    public static final int cycle =  2130771992;
    public static final int shake =  2130772008;
    private anim() { }
  }
  public static final class color {
    public static final int accent =  2131099673;
    public static final int contentBackground =  2131099745;
    public static final int grey_200 =  2131099799;
    public static final int grey_400 =  2131099800;
    public static final int grey_500 =  2131099801;
    public static final int textColor =  2131099931;
    public static final int textField =  2131099932;
    private color() { }
  }
  public static final class drawable {
    public static final int edittext_background =  2131230862;
    public static final int rounded_rectangle =  2131231043;
    private drawable() { }
  }
  public static final class id {
    public static final int dialog_rating_button_feedback_cancel =  2131361970;
    public static final int dialog_rating_button_feedback_submit =  2131361971;
    public static final int dialog_rating_button_negative =  2131361972;
    public static final int dialog_rating_button_positive =  2131361973;
    public static final int dialog_rating_buttons =  2131361974;
    public static final int dialog_rating_feedback =  2131361975;
    public static final int dialog_rating_feedback_buttons =  2131361976;
    public static final int dialog_rating_feedback_title =  2131361977;
    public static final int dialog_rating_icon =  2131361978;
    public static final int dialog_rating_rating_bar =  2131361979;
    public static final int dialog_rating_title =  2131361980;
    private id() { }
  }
  public static final class layout {
    public static final int dialog_rating =  2131558475;
    private layout() { }
  }
  public static final class string {
    public static final int rating_dialog_cancel =  2131951966;
    public static final int rating_dialog_experience =  2131951967;
    public static final int rating_dialog_feedback_title =  2131951968;
    public static final int rating_dialog_maybe_later =  2131951969;
    public static final int rating_dialog_never =  2131951970;
    public static final int rating_dialog_submit =  2131951971;
    public static final int rating_dialog_suggestions =  2131951972;
    private string() { }
  }
  public static final class style {
    public static final int RatingBar =  2132017459;
    private style() { }
  }
}
