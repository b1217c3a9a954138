/*
 * Holds a fixed table of Guid constants, each built once when the class loads and shared through a
 * static final field. Each field's name repeats the first hex group of its value, so two values
 * that differ only after that group, such as guid64818d10 and guid64818d11, still get distinct
 * names.
 */
package app.shape;

import app.core.Guid;

/**
 * Declares nothing but the static fields below, so the class is used only through these constants.
 */
public final class OleInterfaceIds {
  /**
   * Each value uses lower-case hex in the 8-4-4-4-12 grouping; the field name keeps that first
   * group, shown with a capital first letter when it starts with a hex letter.
   */
  public static final Guid guid0003000d = new Guid("0003000d-0000-0000-c000-000000000046");
  public static final Guid guid0003000c = new Guid("0003000c-0000-0000-c000-000000000046");
  public static final Guid guidCf4f55f4 = new Guid("cf4f55f4-8f87-4d47-80bb-5808164bb3f8");
  public static final Guid guidDc020317 = new Guid("dc020317-e6e2-4a62-b9fa-b3efe16626f4");
  public static final Guid guidF4754c9b = new Guid("f4754c9b-64f5-4b40-8af4-679732ac0607");
  public static final Guid guid18a06b6b = new Guid("18a06b6b-2f3f-4e2b-a611-52be631b2d22");
  public static final Guid guid912abc52 = new Guid("912abc52-36e2-4714-8e62-a8b73ca5e390");
  public static final Guid guid8a624388 = new Guid("8a624388-aa27-43e0-89f8-2a12bff7bccd");
  public static final Guid guidB801ca65 = new Guid("b801ca65-a1fc-11d0-85ad-444553540000");
  public static final Guid guid0003000a = new Guid("0003000a-0000-0000-c000-000000000046");
  public static final Guid guid00021a14 = new Guid("00021a14-0000-0000-c000-000000000046");
  public static final Guid guid00020906 = new Guid("00020906-0000-0000-c000-000000000046");
  public static final Guid guid00020d09 = new Guid("00020d09-0000-0000-c000-000000000046");
  public static final Guid guid64818d10 = new Guid("64818d10-4f9b-11cf-86ea-00aa00b929e8");
  public static final Guid guid64818d11 = new Guid("64818d11-4f9b-11cf-86ea-00aa00b929e8");
  public static final Guid guid00020820 = new Guid("00020820-0000-0000-c000-000000000046");
  public static final Guid guid00020c01 = new Guid("00020c01-0000-0000-c000-000000000046");
}
