package cn.mivarex.ecmobile.PopWindow;

import android.widget.PopupWindow;

/**
 * The goods screen's option window; it only holds a field of this type.
 */
public class ProductPopupWindow extends PopupWindow {
}
