/*
 * Holds integer attribute identifiers as public static final int constants, one per attribute
 * name, with no behavior. Each is a primitive initialized with a literal, so the compiler inlines
 * the value into every class that reads it. A changed value only reaches those callers once they
 * are recompiled.
 */
package app.attr;

public final class AttrIds {
  public static final int alpha = 2130903084;

  public static final int font = 2130903564;

  public static final int fontProviderAuthority = 2130903566;

  public static final int fontProviderCerts = 2130903567;

  public static final int fontProviderFetchStrategy = 2130903568;

  public static final int fontProviderFetchTimeout = 2130903569;

  public static final int fontProviderPackage = 2130903570;

  public static final int fontProviderQuery = 2130903571;

  public static final int fontProviderSystemFontFamily = 2130903572;

  public static final int fontStyle = 2130903573;

  public static final int fontVariationSettings = 2130903574;

  public static final int fontWeight = 2130903575;

  public static final int lStar = 2130903666;

  public static final int nestedScrollViewStyle = 2130903895;

  public static final int queryPatterns = 2130903957;

  public static final int shortcutMatchRequired = 2130903998;

  public static final int ttcIndex = 2130904230;
}
