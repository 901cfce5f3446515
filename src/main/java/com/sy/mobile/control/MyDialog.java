/*
 * Builds the app's Android dialogs, list pop-ups and toasts. Static builders share the static
 * dialog and toast slots plus static settings: layoutId and the text colors persist, while
 * titleString is cleared after each confirm-style dialog reads it. Each MyDialog instance owns one
 * PopupWindow and creates a new one only after dismissPop. List pop-ups and showListDialog fill
 * rows through PopupAdapter. A tapped row closes the static dialog and this instance's pop-up,
 * then calls the registered AdapterInterface with the row's map and the saved no. name and
 * popGravity are read while rows render, and iscenshow is read while the pop-up is built.
 */
package com.sy.mobile.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tools.R;
import com.sy.mobile.analytical.ScreenTools;

import java.util.List;
import java.util.Map;

/**
 * Helper for the app's dialogs, pop-up lists and toasts. The dialog and toast slots are static, so
 * at most one of each is tracked app-wide. Creating another closes the one in the slot and takes
 * its place, so closeDialog() closes the one stored last.
 */
public class MyDialog {
    /**
     * createLoadingDialog keeps its dialog in a local variable instead of this slot, so
     * closeDialog never dismisses a loading dialog. The caller must keep the returned Dialog to
     * dismiss it.
     */
    private static Dialog dialog;
    /**
     * 0 means each builder uses its own default layout. A custom layout must contain content,
     * cancel and confirm TextViews, since those are used unchecked, while title and iv_icon may be
     * absent. Unlike titleString, the value is never reset.
     */
    private static int layoutId;
    private static Toast toast = null;
    /**
     * Color for the cancel button in createChoiceDialog. 0 means the layout's own color is kept,
     * so fully transparent black can't be chosen.
     */
    static int oneTxtColor = 0;
    static int twoTxtColor = 0;
    private PopupWindow popupWindow;
    /**
     * Only the six-argument createPopupWindow reads these. POPWIN_TOP places the list above the
     * anchor, and any other type, POPWIN_DOWN included, places it below.
     */
    public static int POPWIN_TOP = 1;
    public static int POPWIN_DOWN = 2;
    /**
     * Read by the next choice, selection or confirm dialog and then reset to "", so a title set
     * here applies to one dialog only.
     */
    private static String titleString = "";

    // 设置文字的颜色
    public static void setTextColor(int oneColor, int twoColor) {
        oneTxtColor = oneColor;
        twoTxtColor = twoColor;
    }


    // 下拉框中显示的Map中的key值
    String name = "";

    // 设置名称
    public void setName(String name) {
        this.name = name;
    }


    public void setPopGravity(int gravity) {
        this.popGravity = gravity;
    }

    /**
     * -1 keeps the gravity from the row layout, and any other value is applied to each row's
     * TextView.
     */
    private int popGravity = -1;

    /**
     * Returning true for the first Back press (repeat count 0) consumes it, so a dialog using this
     * listener stays open on Back. Held-key repeats and all other keys return false and go through
     * normal handling.
     */
    static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    public static void setTitleString(String tString) {
        titleString = tString;
    }

    /**
     * The dialog can be cancelled with Back. If show() throws, the exception is printed and the
     * unshown dialog is still returned.
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.waitforbox, null);// 得到加载view
        Dialog dialog = new Dialog(context, R.style.mDialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);// 是否能用后退消失
        try {
            dialog.show();// 显示
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    public static Dialog createLoadingDialog(Context context, boolean boole) {
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(R.layout.waitforbox, null);// 得到加载view
        Dialog dialog = new Dialog(context, R.style.mDialog);
        dialog.setContentView(view);
        // boole false makes Back leave the loading dialog open, so only the caller's dismiss()
        // closes it.
        dialog.setCancelable(boole);// 是否能用后退消失
        try {
            dialog.show();// 显示
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 设置顶部按钮布局
     *
     * @param context
     * @return
     */
    private PopupWindow createPopupWindow(final Context context,
                                          List<Map<String, String>> typeList, View anchorView, int no, int widip) {
        // no is kept on the instance and given back through AdapterInterface.Click when a row is
        // tapped. dismissPop then closes any pop-up this instance is still showing, so the new one
        // replaces it.
        this.no = no;
        // 先关掉已经弹出的
        dismissPop();
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.view_listpopupwindow, null);
        // widip is already in px here. A value of 0 or below falls back to the anchor's current
        // width, so the anchor should already be laid out.
        popupWindow = new PopupWindow(contentView, widip <= 0 ? anchorView.getWidth() : widip,
                LayoutParams.WRAP_CONTENT);

        popupWindow.setContentView(contentView);
        TextView tv = (TextView) contentView.findViewById(R.id.tv_popup_title);
        tv.setText("测试");
        ListView listView = (ListView) contentView.findViewById(R.id.list_popup);
        PopupAdapter popAdapter = new PopupAdapter(typeList, context);
        // Only when iscenshow is set does the title row become visible; tapping it closes the
        // pop-up. Otherwise the layout's own visibility applies.
        if (iscenshow) {
            TextView tv_popup_title = (TextView) contentView.findViewById(R.id.tv_popup_title);
            tv_popup_title.setVisibility(View.VISIBLE);
            tv_popup_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPop();
                }
            });

        }
        listView.setAdapter(popAdapter);
        // A background drawable, together with focusable and outside-touchable, lets a touch
        // outside the window or Back dismiss the pop-up.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView);
        return popupWindow;
    }


    private boolean iscenshow = false;

    /**
     * 设置顶部按钮布局
     *
     * @param context
     * @return
     */
    public PopupWindow createPopupWindowTop(final Context context,
                                            List<Map<String, String>> typeList, View anchorView, int no, int widip) {
        // Same set-up as the drop-down variant, except for placement and the title text.
        this.no = no;
        // 先关掉已经弹出的
        dismissPop();
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.view_listpopupwindow, null);
        popupWindow = new PopupWindow(contentView, widip <= 0 ? anchorView.getWidth() : widip,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.list_popup);
        if (iscenshow) {
            TextView tv_popup_title = (TextView) contentView.findViewById(R.id.tv_popup_title);
            tv_popup_title.setVisibility(View.VISIBLE);
            tv_popup_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPop();
                }
            });

        }
        PopupAdapter popAdapter = new PopupAdapter(typeList, context);
        listView.setAdapter(popAdapter);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Places the window right above the anchor, with y = anchorY - popupH. For example, an
        // anchor whose top is at y=800, with a 300 px list, gives y=500.
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight gives the list's natural
        // height before it is shown. The offset is exact only if that height matches the laid-out
        // one.
        contentView.measure(0, 0);
        int ph = contentView.getMeasuredHeight();
        popupWindow
                .showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0], location[1] - ph);
        return popupWindow;
    }

    /**
     * @param context
     * @param typeList     显示的布局中添加的内容
     * @param anchorView   点击事件的VIEW
     * @param no
     * @param widip 下拉框的宽度
     */
    public PopupWindow createPopupWindow(final Context context,
                                         List<Map<String, String>> typeList, View anchorView, int no, int widip, int type) {
        // widip is converted from dp to px before use. A px result of 0 or below makes the list as
        // wide as the anchor.
        ScreenTools screenTools = ScreenTools.instance(context);
        int totalWidth = screenTools.dip2px(widip);
        return type == POPWIN_TOP ? createPopupWindowTop(context, typeList, anchorView, no, totalWidth) :
                createPopupWindow(context, typeList, anchorView, no, totalWidth);
    }

    /**
     * @param context
     * @param typeList   显示的布局中添加的内容
     * @param anchorView 点击事件的VIEW
     * @param no
     */
    public PopupWindow createPopupWindow(final Context context,
                                         List<Map<String, String>> typeList, View anchorView, int no) {
        // type 0 is not POPWIN_TOP, so this form always drops below the anchor, and widip 0 asks
        // for the anchor's width.
        return createPopupWindow(context, typeList, anchorView, no, 0, 0);
    }


    public PopupWindow createPopupWindow(Context context, View Parent, View showView) {
        dismissPop();
        // Shows a caller-supplied view instead of a list. No adapter is made, so
        // setOnPopupItemClickListener has no effect here.
        popupWindow = new PopupWindow(showView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(showView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        Parent.getLocationOnScreen(location);
        // The left edge is shifted by twice the anchor's width, and the top is aligned with the
        // anchor's top. For example, an anchor at x=600 that is 100 px wide gives a pop-up at
        // x=400.
        int w = Parent.getWidth() * 2;
        popupWindow
                .showAtLocation(Parent, Gravity.NO_GRAVITY, location[0] - w, location[1]);
        return popupWindow;

    }

    public PopupWindow createViewPopupWindow(Context context, View Parent, View showView) {
        dismissPop();
        popupWindow = new PopupWindow(showView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(showView);
        // A transparent background keeps the outside-touch dismissal while drawing nothing behind
        // showView.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(Parent);
        return popupWindow;

    }

    public PopupWindow createViewTopPopupWindow(Context context, View Parent, View showView) {
        dismissPop();
        // Matches the anchor's width and sits directly above it, using the same
        // measure-then-offset step as createPopupWindowTop.
        popupWindow = new PopupWindow(showView, Parent.getWidth(),
                LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(showView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        int[] location = new int[2];
        Parent.getLocationOnScreen(location);
        showView.measure(0, 0);
        int ph = showView.getMeasuredHeight();
        popupWindow
                .showAtLocation(Parent, Gravity.NO_GRAVITY, location[0], location[1] - ph);
        return popupWindow;

    }

    public void dismissPop() {
        // Calling this when nothing is showing does nothing. The field is cleared only when a
        // showing window was dismissed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * An inner, non-static class, so each row reads the owning instance's name, popGravity, no and
     * aif at the time it renders or is tapped.
     */
    class PopupAdapter extends BaseAdapter {
        List<Map<String, String>> data;
        Context context;
        LayoutInflater inflator;
        View.OnClickListener onPopupItemClickListener;

        public PopupAdapter(List<Map<String, String>> data, Context context) {
            super();
            this.data = data;
            this.context = context;
            inflator = LayoutInflater.from(context);
        }

        public PopupAdapter() {
            super();
        }

        @Override
        public int getCount() {
            // An empty list shows no rows. The list must be non-null, so only the two-argument
            // constructor gives a usable adapter.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so a row keeps
            // no state from an earlier position.
            View view = inflator.inflate(R.layout.item_list_popwindow, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_name);
            if (popGravity != -1) {
                tv.setGravity(popGravity);
            }
            tv.setText(data.get(position).get(
                    name.length() > 0 ? name : "name"));
            // The row's map is stored as the view tag, so other code holding the row view can get
            // its data back.
            view.setTag(data.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Closing comes first, so the callback may open a new dialog or pop-up without
                    // this click closing it again. closeDialog also closes the dialog built by
                    // showListDialog.
                    closeDialog();
                    dismissPop();
                    if (aif != null) {
                        aif.Click(data.get(position), no);
                    }
                }
            });
            return view;
        }

    }


    /**
     * With no listener set, a row tap only closes the dialog and the pop-up.
     */
    AdapterInterface aif;

    public void setOnPopupItemClickListener(AdapterInterface adap) {
        aif = adap;
    }

    public interface AdapterInterface {
        public void Click(Map<String, String> map, int no);
    }

    /**
     * Tag chosen by the caller at creation time and returned with each click, so one listener can
     * tell which list was tapped.
     */
    int no;

    public static void showTextToast(String msg, Context context) {
        // A null context shows nothing. The previous toast is cancelled before a new one is made,
        // so quick calls replace the message instead of queuing.
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            } else {
                toast.cancel();
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    public static void showTextToast(View showView, Context context, int gravity) {
        // This form has no null check on context. The view is centred by gravity with both offsets
        // at 0.
        if (toast == null) {
            toast = new Toast(context);
        } else {
            toast.cancel();
            toast = new Toast(context);
        }
        toast.setView(showView);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void setChoiceDialogCustom(int customId) {
        // Passing 0 restores the default layouts for createChoiceDialog and
        // createChooseSelectionDialog.
        layoutId = customId;
    }

    public static Dialog createChoiceDialog(Context context, String choCen,
                                            String cen1, String cen2, View.OnClickListener on1,
                                            View.OnClickListener on2) {
        return createChoiceDialog(context, choCen, cen1, cen2, 0, false, on1, on2);

    }

    public static Dialog createChoiceDialog(Context context, String choCen,
                                            String cen1, String cen2, int iconID, boolean isHideCancel, View.OnClickListener on1,
                                            View.OnClickListener on2) {
        // cen1 and cen2 label cancel and confirm, and null keeps the layout's text. A null
        // listener makes that button close the dialog. A supplied listener does not close it, so
        // the caller must call closeDialog.
        closeDialog();
        dialog = new Dialog(context, R.style.mDialogB);
        LayoutInflater li = LayoutInflater.from(context);
        View view = li.inflate(layoutId != 0 ? layoutId : R.layout.prompt_tool, null);// 得到加载view
        TextView cen = (TextView) view.findViewById(R.id.content);
        TextView qugg = (TextView) view.findViewById(R.id.cancel);
        TextView queren = (TextView) view.findViewById(R.id.confirm);
        TextView title = (TextView) view.findViewById(R.id.title);
        ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        if (oneTxtColor != 0) qugg.setTextColor(oneTxtColor);
        if (twoTxtColor != 0) queren.setTextColor(twoTxtColor);
        cen.setText(choCen);
        if (cen1 != null) {
            qugg.setText(cen1);
        }
        if (cen2 != null) {
            queren.setText(cen2);
        }
        if (on1 != null) {
            qugg.setOnClickListener(on1);
        } else {
            qugg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyDialog.closeDialog();
                }
            });
        }
        if (on2 != null) {
            queren.setOnClickListener(on2);
        } else {
            queren.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyDialog.closeDialog();
                }
            });
        }
        if (isHideCancel) {
            qugg.setVisibility(View.GONE);
        }

        if (iv_icon != null) {
            // iconID 0 hides the icon. A layout without iv_icon ignores iconID.
            if (iconID != 0) {
                iv_icon.setVisibility(View.VISIBLE);
                iv_icon.setImageResource(iconID);
            } else {
                iv_icon.setVisibility(View.GONE);
            }
        }
        if (title != null && titleString != null && titleString.length() > 0) {
            title.setText(titleString);
        }
        // The title is cleared even when the layout has no title view or no title was set.
        titleString = "";
        try {
            dialog.setContentView(view);
            dialog.setCancelable(true);// 是否能用后退消失
            dialog.show();// 显示
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs even if show() threw above, because only the show block is caught.
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    public static Dialog createChoiceOneDialog(Context context, String choCen,
                                               String cen1, View.OnClickListener on1) {
        // Single-button form. Cancel is hidden, and the only button is the right-hand confirm,
        // which is given cen1 and on1.
        return createChoiceDialog(context, choCen, null, cen1, 0, true, null, on1);
    }

    public void showCustom(Activity context, View view) {
        // Closes any stored dialog, then shows view centred. Back and touches outside both cancel
        // it.
        closeDialog();
        dialog = new Dialog(context, R.style.shareDialogTheme);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    public void showCustom(Activity context, View view, boolean isClick) {
        closeDialog();
        // Uses the mDialogB style and leaves the window's default gravity.
        dialog = new Dialog(context, R.style.mDialogB);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void showListDialog(Context context, List<Map<String, String>> typeList, int no) {
        this.no = no;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.dio_list, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_popup);
        PopupAdapter popAdapter = new PopupAdapter(typeList, context);
        // When iscenshow is set, tapping the title dismisses whatever dialog is in the static slot
        // at tap time. The slot is not cleared, so a later closeDialog dismisses that dialog
        // again.
        if (iscenshow) {
            TextView tv_popup_title = (TextView) contentView.findViewById(R.id.tv_popup_title);
            tv_popup_title.setVisibility(View.VISIBLE);
            tv_popup_title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        }
        listView.setAdapter(popAdapter);
        // The list is built first and the old dialog is closed just before the new one takes the
        // slot. A row tap calls closeDialog, which closes this list dialog.
        closeDialog();
        dialog = new Dialog(context, R.style.mDialogB);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void closeDialog() {
        // Dismisses and clears the static slot. Calling it with an empty slot does nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    //不可取消
    public static void isRtu() {
        // Call this after creating a dialog, because every builder sets cancelable to true.
        // Afterwards Back no longer closes the stored dialog.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    public void setIsCenshow(boolean iscenshow) {
        // Read only while a pop-up or list dialog is being built, so set it before creating one.
        this.iscenshow = iscenshow;
    }


    /**
     * Unlike createChoiceDialog, this applies no text colors and no cancel-button label.
     */
    public static Dialog createChooseSelectionDialog(Context context, String choCen, String cen1, View.OnClickListener on1
            , View.OnClickListener onCancel) {
        closeDialog();
        dialog = new Dialog(context, R.style.mDialogB);
        LayoutInflater li = LayoutInflater.from(context);
        // The default layout is confirm_update. cen1 labels the confirm button, and the cancel
        // button keeps the layout's text.
        View view = li.inflate(layoutId != 0 ? layoutId : R.layout.confirm_update, null);// 得到加载view
        TextView cen = (TextView) view.findViewById(R.id.content);
        TextView qugg = (TextView) view.findViewById(R.id.cancel);
        TextView queren = (TextView) view.findViewById(R.id.confirm);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        cen.setText(choCen);
        if (cen1 != null) {
            queren.setText(cen1);
        }
        if (on1 != null) {
            queren.setOnClickListener(on1);
        } else {
            queren.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyDialog.closeDialog();
                }
            });
        }
        if (onCancel != null) {
            qugg.setOnClickListener(onCancel);
        } else {
            qugg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MyDialog.closeDialog();
                }
            });
        }
        if (tv_title != null && titleString != null && titleString.length() > 0) {
            tv_title.setText(titleString);
        }
        titleString = "";
        dialog.setContentView(view);
        dialog.setCancelable(true);// 是否能用后退消失
        dialog.show();// 显示
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, View.OnClickListener on1
            , View.OnClickListener onCancel) {
        closeDialog();
        dialog = new Dialog(context, R.style.mDialogB);
        LayoutInflater li = LayoutInflater.from(context);
        // Always uses confirm_cancel and ignores layoutId. The content text is left as the layout
        // defines it, and only the title may be set from titleString.
        View view = li.inflate(R.layout.confirm_cancel, null);// 得到加载view
        TextView cen = (TextView) view.findViewById(R.id.content);
        TextView qugg = (TextView) view.findViewById(R.id.cancel);
        TextView queren = (TextView) view.findViewById(R.id.confirm);
        TextView tv_title = (TextView) view.findViewById(R.id.title);
        if (on1 != null) {
            queren.setOnClickListener(on1);
        } else {
            queren.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MyDialog.closeDialog();
                }
            });
        }
        if (onCancel != null) {
            qugg.setOnClickListener(onCancel);
        } else {
            qugg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MyDialog.closeDialog();
                }
            });
        }
        if (tv_title != null && titleString != null && titleString.length() > 0) {
            tv_title.setText(titleString);
        }
        titleString = "";
        dialog.setContentView(view);
        dialog.setCancelable(true);// 是否能用后退消失
        dialog.show();// 显示
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }
}
