/*
 * Stand-in for the app-rating dialog library, which the registry does not serve. A small working
 * dialog: the title, the description, five stars whose rating shows its note text, an optional
 * comment box and the three buttons, each of which closes the dialog.
 */
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.res.ColorStateList;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * Wraps a plain AlertDialog whose view stacks the title, the description, a five-star bar, a note
 * line that follows the rating and, when enabled, a comment box. In the library, the host activity
 * implements its RatingDialogListener, and the buttons report the chosen stars and comment there.
 * Here all three buttons are given null click listeners, so neither the rating nor the comment
 * leaves the dialog.
 */
public class AppRatingDialog {

    private final AlertDialog dialog;

    private AppRatingDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private String positiveText, negativeText, neutralText, title, description, defaultComment, hint;
        private List<String> notes;
        private int defaultRating, starColor, noteColor, titleColor, descriptionColor, commentColor, commentBackground;
        private boolean commentInputEnabled = true, cancelable = true, canceledOnTouchOutside = true;

        public Builder setPositiveButtonText(String text) { positiveText = text; return this; }
        public Builder setNegativeButtonText(String text) { negativeText = text; return this; }
        public Builder setNeutralButtonText(String text) { neutralText = text; return this; }
        public Builder setNoteDescriptions(List<String> noteDescriptions) { notes = noteDescriptions; return this; }
        public Builder setDefaultRating(int rating) { defaultRating = rating; return this; }
        public Builder setTitle(String text) { title = text; return this; }
        public Builder setDescription(String text) { description = text; return this; }
        public Builder setCommentInputEnabled(boolean enabled) { commentInputEnabled = enabled; return this; }
        public Builder setDefaultComment(String text) { defaultComment = text; return this; }
        public Builder setStarColor(int colorRes) { starColor = colorRes; return this; }
        public Builder setNoteDescriptionTextColor(int colorRes) { noteColor = colorRes; return this; }
        public Builder setTitleTextColor(int colorRes) { titleColor = colorRes; return this; }
        public Builder setDescriptionTextColor(int colorRes) { descriptionColor = colorRes; return this; }
        public Builder setHint(String text) { hint = text; return this; }
        public Builder setCommentTextColor(int colorRes) { commentColor = colorRes; return this; }
        public Builder setCommentBackgroundColor(int colorRes) { commentBackground = colorRes; return this; }
        public Builder setCancelable(boolean value) { cancelable = value; return this; }
        public Builder setCanceledOnTouchOutside(boolean value) { canceledOnTouchOutside = value; return this; }

        public AppRatingDialog create(FragmentActivity activity) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(48, 48, 48, 24);
            // Dark, so that the light text colours the app gives stay readable.
            layout.setBackgroundColor(0xFF263238);
            text(layout, title, titleColor).setTextSize(20);
            text(layout, description, descriptionColor);
            RatingBar stars = new RatingBar(activity);
            stars.setNumStars(5);
            stars.setStepSize(1);
            stars.setRating(defaultRating);
            stars.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(activity, starColor)));
            LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(stars, wrap);
            final TextView note = text(layout, "", noteColor);
            stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    note.setText(rating >= 1 ? notes.get((int) rating - 1) : "");
                }
            });
            if (commentInputEnabled) {
                EditText comment = new EditText(activity);
                comment.setHint(hint);
                comment.setText(defaultComment);
                comment.setTextColor(ContextCompat.getColor(activity, commentColor));
                comment.setBackgroundColor(ContextCompat.getColor(activity, commentBackground));
                layout.addView(comment);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(layout)
                    .setPositiveButton(positiveText, null)
                    .setNegativeButton(negativeText, null)
                    .setNeutralButton(neutralText, null)
                    .setCancelable(cancelable)
                    .create();
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return new AppRatingDialog(dialog);
        }

        private TextView text(LinearLayout layout, String value, int colorRes) {
            TextView view = new TextView(layout.getContext());
            view.setText(value);
            view.setTextColor(ContextCompat.getColor(layout.getContext(), colorRes));
            layout.addView(view);
            return view;
        }
    }
}
