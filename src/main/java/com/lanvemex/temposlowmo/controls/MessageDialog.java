package com.lanvemex.temposlowmo.controls;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvemex.temposlowmo.AndroidUtils;
import com.lanvemex.temposlowmo.R;
import com.lanvemex.temposlowmo.adapters.CustomDialogListAdapter;

import java.util.List;

/**
 * Form for displaying messages (alerts) as dialogs.
 */
public class MessageDialog extends Dialog
{
    /**
     * Package-private so DialogShowListener can cap these views' heights once the dialog is shown.
     */
    ListView trackList;
    TextView messageView;

    private RelativeLayout contents;
    private TextView titleView;

    private ProgressBar spinner;
    private ProgressBar progressBar;

    ScrollView messageScroll;

    /**
     * Constructs an alert form, in its default state for viewing.
     */
    public MessageDialog(Context context)
    {
        // The style and content view must be set before findViewById, which searches that content
        // view.
        super(context, R.style.mydialogstyle);
        setContentView(R.layout.dialog);

        contents = findViewById(R.id.dialog_contents);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);

        messageScroll = findViewById(R.id.dialog_message_scrollview);

        this.spinner = findViewById(R.id.dialog_activity_spinner);
        this.progressBar = findViewById(R.id.dialog_activity_progress);

        //Set spinner color
        int orange = getContext().getResources().getColor(R.color.orange);
        // MULTIPLY tints the spinner's drawable with orange while keeping its shading.
        spinner.getIndeterminateDrawable().setColorFilter(orange, PorterDuff.Mode.MULTIPLY);

        // Height caps wait for onShow, when the message and list have been measured.
        this.setOnShowListener(new DialogShowListener(this));
    }

    /**
     * Sets the title at top of dialog
     */
    public void setTitle(String title)
    {
        titleView.setText(title);
        // Each setter also makes its view visible, so parts never set keep the visibility the
        // layout gives them.
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets text displayed on dialog.
     */
    public void setMessage(String message)
    {
        messageView.setText(message);
        messageScroll.setVisibility(View.VISIBLE);
    }

    /**
     * Displays a spinner.
     */
    public void showSpinner()
    {
        spinner.setVisibility(View.VISIBLE);
    }

    /**
     * Sets maximum progress for activity progress bar (instead of displaying a spinner)
     */
    public void setProgressMax(int max)
    {
        // Each new maximum restarts progress at 0. Progress uses the same scale as max: with max
        // 200, setProgress(50) fills a quarter.
        progressBar.setMax(max);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Updates progress with a new value.
     */
    public void setProgress(long progress)
    {
        // Narrowed to int because ProgressBar takes int progress.
        progressBar.setProgress((int)progress);
    }

    /**
     * Adds a button to the dialog.  Displays the specified button label in the button.  Returns
     * button object to caller so additional configuration changes can be made.
     */
    public Button addButton(String label)
    {
        Button button = new Button(getContext());
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Margins and padding are 10dp, converted to pixels for the screen density.
        layout.leftMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        layout.rightMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        layout.bottomMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        // Controls stack in call order: each one is placed BELOW the last child of contents, or at
        // the top when contents is empty.
        View prevControl = getLastChild();
        if (prevControl != null)
            layout.addRule(RelativeLayout.BELOW, prevControl.getId());
        button.setLayoutParams(layout);
        button.setText(label);
        // A fresh id is required because the next added control anchors to this one by id.
        button.setId(AndroidUtils.nextId());

        button.setTextColor(getContext().getResources().getColor(R.color.orange));
        AndroidUtils.setBackgroundCompat(button, getContext().getResources().getDrawable(R.drawable.dialog_button_background));

        button.setPadding((int)AndroidUtils.dpToPx(getContext(), 10), (int)AndroidUtils.dpToPx(getContext(), 10),
                (int)AndroidUtils.dpToPx(getContext(), 10), (int)AndroidUtils.dpToPx(getContext(), 10));

        contents.addView(button);

        return button;
    }


    /**
     * Adds a single-line text field stacked below the previous control like addButton, and returns
     * it so the caller can read the entered text.
     */
    public EditText addEditText(String defaultText)
    {
        EditText editText = new EditText(getContext());

        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.leftMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        layout.rightMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        layout.bottomMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        View prevControl = getLastChild();
        if (prevControl != null)
            layout.addRule(RelativeLayout.BELOW, prevControl.getId());
        editText.setLayoutParams(layout);
        editText.setText(defaultText);

        editText.setLines(1);
        editText.setMaxLines(1);
        editText.setSingleLine();

        editText.setId(AndroidUtils.nextId());

        editText.setTextColor(getContext().getResources().getColor(R.color.orange));
        AndroidUtils.setBackgroundCompat(editText, getContext().getResources().getDrawable(R.drawable.dialog_button_background));

        editText.setPadding((int)AndroidUtils.dpToPx(getContext(), 10), (int)AndroidUtils.dpToPx(getContext(), 10),
                (int)AndroidUtils.dpToPx(getContext(), 10), (int)AndroidUtils.dpToPx(getContext(), 10));

        contents.addView(editText);

        return editText;
    }

    /**
     * Adds a list to the dialog.  An adapter is populated from the specified data and a listener
     * is called when an item is selected.  Returns list object to caller so additional configuration changes can be made.
     *
     * @param data Items to put in the list
     * @param listener Listener for when an item is selected. Listener will be notified with
     * position data as an integer to indicate the item that was selected.
     */
    public ListView addList(List data, ItemSelectListener listener)
    {
        // Only the latest list is kept: a second addList replaces this reference, and updateList
        // and the height cap act on the new list alone.
        this.trackList = new ListView(getContext());
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        layout.leftMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        layout.rightMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        layout.bottomMargin =  (int) AndroidUtils.dpToPx(getContext(), 10);
        View prevControl = getLastChild();
        if (prevControl != null)
            layout.addRule(RelativeLayout.BELOW, prevControl.getId());
        trackList.setLayoutParams(layout);

        trackList.setId(AndroidUtils.nextId());
        trackList.setAdapter(new CustomDialogListAdapter(getContext(), data, listener));
        // Taps reach the listener through ItemClickListener; the adapter receives the same
        // listener as well.
        trackList.setOnItemClickListener(new ItemClickListener(this, listener));

        contents.addView(trackList);

        return trackList;
    }

    /**
     * Does nothing until addList has been called.
     */
    public void updateList(List data, ItemSelectListener listener)
    {
        if (trackList != null)
        {
            // Swapping in a new adapter replaces all rows; the listener passed here goes only to
            // the adapter, and item taps still go to the one given to addList.
            trackList.setAdapter(new CustomDialogListAdapter(getContext(), data, listener));
            trackList.invalidate();
        }
    }

    /**
     * Returns the most recently added child, or null when contents has no children.
     */
    private View getLastChild()
    {
        if (contents.getChildCount() > 0)
            return contents.getChildAt(contents.getChildCount() - 1);
        else
            return null;
    }

}
