/*
 * A pop-up keyboard that slides up from the bottom of the screen and reports each key press to one
 * listener. The first call to show inflates the key layout and wires every key to one of two
 * shared click handlers. That pop-up is then kept and reused for later shows. Character keys pass
 * their view tag as a string to key. The three remaining keys are told apart by view id and become
 * CLEAR, DELETE or SEARCH through action. The listener is read on every click, so it can be set or
 * replaced at any time, even while the keyboard is visible.
 */
package com.cyleto.russiantool.widget.keyboard;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.cyleto.russiantool.R;

public class SoftKeyboard {

    /**
     * Stays null until the first show; after that it is reused, so the layout is inflated and the
     * buttons are looked up only once.
     */
    private PopupWindow popWin;

    /**
     * btn_10 to btn_43 are character keys; btn_44 and btn_45 are action keys.
     */
    private Button btn_10;
    private Button btn_11;
    private Button btn_12;
    private Button btn_13;
    private Button btn_14;
    private Button btn_15;
    private Button btn_16;
    private Button btn_17;
    private Button btn_18;
    private Button btn_19;
    private Button btn_20;
    private Button btn_21;
    private Button btn_22;
    private Button btn_23;
    private Button btn_24;
    private Button btn_25;
    private Button btn_26;
    private Button btn_27;
    private Button btn_28;
    private Button btn_29;
    private Button btn_30;
    private Button btn_31;
    private Button btn_32;
    private Button btn_33;
    private Button btn_34;
    private Button btn_35;
    private Button btn_36;
    private Button btn_37;
    private Button btn_38;
    private Button btn_39;
    private Button btn_40;
    private Button btn_41;
    private Button btn_42;
    private Button btn_43;
    private Button btn_44;
    private Button btn_45;
    /**
     * Held as a plain View rather than a Button because it only needs a click handler. It is found
     * by the id btn46 and sends the SEARCH action.
     */
    private View view_46;
    /**
     * Anchor passed to showAtLocation; only the window it belongs to matters, not where it sits.
     */
    View parentView;
    private Context context;

    /**
     * May be null; both click handlers check it on each click and drop the press if none is set.
     */
    private PressedKeyListener listener;

    /**
     * One instance serves all character keys; each key differs only by its tag.
     */
    private KeyPressListener keyPressListener = new KeyPressListener();
    private KeyPressActionListener keyPressActionListener = new KeyPressActionListener();

    /**
     * Only stores the references; nothing is inflated until show is called.
     */
    public SoftKeyboard( Context context, View parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    public void setPressedKeyListener(PressedKeyListener listener) {
        this.listener = listener;
    }

    /**
     * KeyboardBinding must be a PressedKeyListener for this call to compile, so it simply becomes
     * the listener.
     */
    public void setBinding(KeyboardBinding binding) {
        setPressedKeyListener(binding);
    }

    /**
     * Returns false before the first show, because the pop-up does not exist yet.
     */
    public boolean isShowing() {
        return popWin != null && popWin.isShowing();
    }

    public void show() {
        if (popWin == null) {
            popWin = createPopWin();
        }
        // Gravity.BOTTOM with zero offsets pins the keyboard to the bottom edge of the anchor's
        // window.
        popWin.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void hide(){
        // Calling this before any show does nothing. The pop-up is dismissed but kept, so the next
        // show reuses it.
        if (popWin != null){
            popWin.dismiss();
        }
    }

    private PopupWindow createPopWin() {
        // Inflated with no parent, so the size comes from the PopupWindow constructor below rather
        // than from the layout root.
        View view = LayoutInflater.from(context).inflate(R.layout.qwert, null);
        // Every id looked up here must exist in the qwert layout. Otherwise a null is stored and
        // the matching setOnClickListener call throws a NullPointerException.
        btn_10 = view.findViewById(R.id.btn10);
        btn_11 = view.findViewById(R.id.btn11);
        btn_12 = view.findViewById(R.id.btn12);
        btn_13 = view.findViewById(R.id.btn13);
        btn_14 = view.findViewById(R.id.btn14);
        btn_15 = view.findViewById(R.id.btn15);
        btn_16 = view.findViewById(R.id.btn16);
        btn_17 = view.findViewById(R.id.btn17);
        btn_18 = view.findViewById(R.id.btn18);
        btn_19 = view.findViewById(R.id.btn19);
        btn_20 = view.findViewById(R.id.btn20);
        btn_21 = view.findViewById(R.id.btn21);
        btn_22 = view.findViewById(R.id.btn22);
        btn_23 = view.findViewById(R.id.btn23);
        btn_24 = view.findViewById(R.id.btn24);
        btn_25 = view.findViewById(R.id.btn25);
        btn_26 = view.findViewById(R.id.btn26);
        btn_27 = view.findViewById(R.id.btn27);
        btn_28 = view.findViewById(R.id.btn28);
        btn_29 = view.findViewById(R.id.btn29);
        btn_30 = view.findViewById(R.id.btn30);
        btn_31 = view.findViewById(R.id.btn31);
        btn_32 = view.findViewById(R.id.btn32);
        btn_33 = view.findViewById(R.id.btn33);
        btn_34 = view.findViewById(R.id.btn34);
        btn_35 = view.findViewById(R.id.btn35);
        btn_36 = view.findViewById(R.id.btn36);
        btn_37 = view.findViewById(R.id.btn37);
        btn_38 = view.findViewById(R.id.btn38);
        btn_39 = view.findViewById(R.id.btn39);
        btn_40 = view.findViewById(R.id.btn40);
        btn_41 = view.findViewById(R.id.btn41);
        btn_42 = view.findViewById(R.id.btn42);
        btn_43 = view.findViewById(R.id.btn43);
        btn_44 = view.findViewById(R.id.btn44);
        btn_45 = view.findViewById(R.id.btn45);
        view_46 = view.findViewById(R.id.btn46);
        btn_10.setOnClickListener(keyPressListener);
        btn_11.setOnClickListener(keyPressListener);
        btn_12.setOnClickListener(keyPressListener);
        btn_13.setOnClickListener(keyPressListener);
        btn_14.setOnClickListener(keyPressListener);
        btn_15.setOnClickListener(keyPressListener);
        btn_16.setOnClickListener(keyPressListener);
        btn_17.setOnClickListener(keyPressListener);
        btn_18.setOnClickListener(keyPressListener);
        btn_19.setOnClickListener(keyPressListener);
        btn_20.setOnClickListener(keyPressListener);
        btn_21.setOnClickListener(keyPressListener);
        btn_22.setOnClickListener(keyPressListener);
        btn_23.setOnClickListener(keyPressListener);
        btn_24.setOnClickListener(keyPressListener);
        btn_25.setOnClickListener(keyPressListener);
        btn_26.setOnClickListener(keyPressListener);
        btn_27.setOnClickListener(keyPressListener);
        btn_28.setOnClickListener(keyPressListener);
        btn_29.setOnClickListener(keyPressListener);
        btn_30.setOnClickListener(keyPressListener);
        btn_31.setOnClickListener(keyPressListener);
        btn_32.setOnClickListener(keyPressListener);
        btn_33.setOnClickListener(keyPressListener);
        btn_34.setOnClickListener(keyPressListener);
        btn_35.setOnClickListener(keyPressListener);
        btn_36.setOnClickListener(keyPressListener);
        btn_37.setOnClickListener(keyPressListener);
        btn_38.setOnClickListener(keyPressListener);
        btn_39.setOnClickListener(keyPressListener);
        btn_40.setOnClickListener(keyPressListener);
        btn_41.setOnClickListener(keyPressListener);
        btn_42.setOnClickListener(keyPressListener);
        btn_43.setOnClickListener(keyPressListener);
        // These three keys go to the handler that switches on view id instead of reading the tag.
        btn_44.setOnClickListener(keyPressActionListener);
        btn_45.setOnClickListener(keyPressActionListener);
        view_46.setOnClickListener(keyPressActionListener);

        // The keyboard spans the full width and is as tall as its content.
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setAnimationStyle(R.style.main_menu_animstyle);
        // Gives the pop-up a non-null background; on older Android releases a PopupWindow only
        // dismisses on outside touches when it has one.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        // A focusable pop-up takes input focus, so the back key dismisses it while it is shown.
        pop.setFocusable(true);

        return pop;
    }

    /**
     * Sends the clicked view's tag, cast to String. A key with no tag sends null; a tag of another
     * type throws ClassCastException.
     */
    class KeyPressListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.key((String) v.getTag());
            }
        }
    }

    class KeyPressActionListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (listener == null){
                return;
            }
            // Any id other than the three listed falls through the switch and does nothing.
            switch (v.getId()){
                case R.id.btn44:
                    listener.action(KeyAction.CLEAR);
                    break;
                case R.id.btn45:
                    listener.action(KeyAction.DELETE);
                    break;
                case R.id.btn46:
                    listener.action(KeyAction.SEARCH);
                    break;
            }
        }
    }

    /**
     * The callback that receives every press: key gets character keys and action gets the three
     * command keys.
     */
    public interface PressedKeyListener{
        public void key(String tag);
        public void action(KeyAction action);
    }

    /**
     * btn44 maps to CLEAR, btn45 to DELETE and btn46 to SEARCH in KeyPressActionListener.
     */
    public enum KeyAction {
        CLEAR, DELETE, SEARCH
    }

}
