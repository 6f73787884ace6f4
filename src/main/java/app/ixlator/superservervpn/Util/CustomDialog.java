/*
 * Abstract base for a dialog built from one layout that holds a message, an optional icon, yes and
 * no buttons and a dismiss control. Constructors and setters only store texts and the icon.
 * onCreate inflates the layout, finds the views, wires the clicks and applies those values, hiding
 * each view whose value is null. Yes and no clicks are passed to the subclass's
 * onButtonClickListener, while the dismiss control just closes the dialog. Setter values therefore
 * count only if set before onCreate, which Dialog runs on the first show.
 */
package app.ixlator.superservervpn.Util;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ixlator.superservervpn.R;

public abstract class CustomDialog extends Dialog {

    public AppCompatActivity c;
    public Dialog d;
    public Button btn_yes, btn_no;
    TextView tv_custom_dialog_text;
    ImageView iv_custom_dialog_main_icon;
    public ImageView btn_dismiss;
    String text_tv_dialog, text_btn_yes, text_btn_no;
    private Drawable icon_drawable;
    /**
     * Defaults to true and is cleared only by the six-argument constructor. It only hides the
     * dismiss control and is never passed to Dialog.setCancelable.
     */
    boolean cancelable = true;
    /**
     * Both constructors set the default layout. A subclass may swap it before onCreate, but the
     * new layout needs all five view ids: a missing one makes findViewById return null, and the
     * listener call then throws.
     */
    public int layout_file;

    public CustomDialog(AppCompatActivity a, String text_tv_dialog, String text_btn_yes, String text_btn_no, Drawable icon_drawable) {
        super(a);
        this.text_tv_dialog = text_tv_dialog;
        this.text_btn_yes = text_btn_yes;
        this.text_btn_no = text_btn_no;
        this.icon_drawable = icon_drawable;
        this.c = a;
        this.layout_file = R.layout.dialog;
    }

    public CustomDialog(AppCompatActivity a, String text_tv_dialog, String text_btn_yes, String text_btn_no, Drawable icon_drawable, boolean cancelable) {
        super(a);
        this.text_tv_dialog = text_tv_dialog;
        this.text_btn_yes = text_btn_yes;
        this.text_btn_no = text_btn_no;
        this.icon_drawable = icon_drawable;
        this.cancelable = cancelable;
        this.c = a;
        this.layout_file = R.layout.dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout_file);
        btn_yes = findViewById(R.id.btn_cd_yes);
        btn_no = findViewById(R.id.btn_cd_no);
        btn_dismiss = findViewById(R.id.btn_cd_dismiss);
        tv_custom_dialog_text = findViewById(R.id.tv_custom_dialog_text);
        iv_custom_dialog_main_icon = findViewById(R.id.iv_custom_dialog_main_icon);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener(v);
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClickListener(v);
            }
        });
        btn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The yes text is set before the null check; a null text still ends with the button
        // hidden.
        btn_yes.setText(text_btn_yes);
        if (text_btn_yes == null) btn_yes.setVisibility(View.GONE);
        else btn_yes.setVisibility(View.VISIBLE);

        if (text_btn_no == null) btn_no.setVisibility(View.GONE);
        else {
            btn_no.setText(text_btn_no);
            btn_no.setVisibility(View.VISIBLE);
        }

        if (text_tv_dialog == null) tv_custom_dialog_text.setVisibility(View.GONE);
        else {
            tv_custom_dialog_text.setText(text_tv_dialog);
            tv_custom_dialog_text.setVisibility(View.VISIBLE);
        }

        if (icon_drawable == null) iv_custom_dialog_main_icon.setVisibility(View.GONE);
        else {
            iv_custom_dialog_main_icon.setImageDrawable(icon_drawable);
            iv_custom_dialog_main_icon.setVisibility(View.VISIBLE);
        }

        // This only hides the control; when cancelable is true, its visibility is left as the
        // layout defines it.
        if (!cancelable) btn_dismiss.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onBackPressed() {
        // dismiss follows the default handling, so the back key closes the dialog whatever
        // cancelable holds.
        super.onBackPressed();
        dismiss();
    }

    public void setPositiveButtonText(String text) {
        this.text_btn_yes = text;
    }

    public void setNegativeButtonText(String text) {
        this.text_btn_no = text;
    }

    public void setImageIcon(Drawable icon_drawable) {
        this.icon_drawable = icon_drawable;
    }

    public void setDescription(String text) {
        this.text_tv_dialog = text;
    }

    // Called with the clicked yes or no button
    protected abstract void onButtonClickListener(View v);
}
