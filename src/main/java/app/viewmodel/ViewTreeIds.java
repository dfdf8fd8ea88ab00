/*
 * Holds a single integer id constant, inlined into callers at compile time.
 */
package app.viewmodel;

public final class ViewTreeIds {
  public static final int view_tree_view_model_store_owner = 2131231443;
}
