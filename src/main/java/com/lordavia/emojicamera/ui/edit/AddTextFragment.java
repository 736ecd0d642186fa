/*
 * Lets the user type a caption, pick its colour and render it into the image. The field's trimmed
 * text and the chosen colour go straight to the activity's sticker view, and enterTextMode and
 * exitTextMode switch the activity's shared widgets between text editing and the main edit screen.
 * applyText runs a TextRenderTask over mainBitmap. Its drawOverlay positions the render canvas to
 * match the image view and hands it to the sticker view; its onProcessed swaps in the result and
 * leaves text mode. Listeners are wired in onActivityCreated, which runs after onCreateView has
 * found the views.
 */
package com.lordavia.emojicamera.ui.edit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.ui.activitys.EditImageActivity;
import com.lordavia.emojicamera.ui.imageprocess.ImageRenderTask;
import com.lordavia.emojicamera.ui.view.DefaultDialog;
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.a_2;

/**
 * Text entry panel that edits the sticker view owned by the activity. editActivity and textSticker
 * are set by newInstance, and by onAttach when the system re-creates the fragment.
 */
public class AddTextFragment extends Fragment implements TextWatcher, View.OnClickListener {
    public static final String TAG = AddTextFragment.class.getName();

    private TextStickerView textSticker;
    private EditText inputText;
    private ImageView colorButton;
    /**
     * applyColor copies this value into the colour button's background and into the sticker, and
     * the colour picker opens on it.
     */
    private int textColor = Color.WHITE;

    /**
     * Set in onCreateView. hideKeyboard and isKeyboardActive dereference it, so they must run only
     * after the view is created.
     */
    private InputMethodManager inputMethodManager;
    private TextRenderTask renderTask;
    private EditImageActivity editActivity;
    private View rootView;
    private View backButton;

    public static AddTextFragment newInstance(EditImageActivity activity) {
        AddTextFragment fragment = new AddTextFragment();
        fragment.editActivity = activity;
        fragment.textSticker = activity.textStickerView;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        editActivity = (EditImageActivity) activity;
        textSticker = editActivity.textStickerView;
    }

    private void applyColor(int color) {
        textColor = color;
        colorButton.setBackgroundColor(textColor);
        textSticker.setTextColor(textColor);
    }

    public void hideKeyboard(){
        // hideSoftInputFromWindow needs the focused view's window token, so without a host
        // activity or a focused view nothing is hidden.
        if(getActivity()!=null && getActivity().getCurrentFocus()!=null &&isKeyboardActive()){
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The sticker shows the trimmed text, so "  hi " appears as "hi". applyText and the back
        // button test the untrimmed field, so a field holding only spaces still counts as text
        // there.
        String text = s.toString().trim();
        textSticker.setText(text);
    }

    public boolean isKeyboardActive(){
        // Called with no view, InputMethodManager.isActive reports whether any view in the window
        // is served by the input method, not whether the keyboard is on screen.
        return inputMethodManager.isActive();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * Reached from the back button when text is present. OK leaves text mode without rendering the
     * caption into the image; Cancel keeps editing.
     */
    private void showSaveDialog(){
        DefaultDialog dialog = new DefaultDialog(editActivity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(getString(R.string.dialog_save_options));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitTextMode();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        dialog.show();
    }

    /**
     * Undoes enterTextMode by setting mode and bottom page back to 0 and stepping bannerFlipper
     * back one child. Enter and exit must be called in pairs, because the flipper wraps around and
     * would otherwise end on the wrong child.
     */
    public void exitTextMode() {
        hideKeyboard();
        editActivity.mode = 0;
        editActivity.bottomGallery.setCurrentItem(0);
        editActivity.mainImage.setVisibility(View.VISIBLE);
        editActivity.mainImage.setDisplayType(a_2.a.FIT_TO_SCREEN);
        editActivity.mainImage.setScaleEnabled(true);
        editActivity.bannerFlipper.showPrevious();
        textSticker.setVisibility(View.GONE);
        editActivity.titleView.setText(getString(R.string.edit));
    }

    public void enterTextMode() {
        // Sets the activity's mode and bottom page to 5, the pair that exitTextMode later resets
        // to 0.
        editActivity.mode = 5;
        editActivity.bottomGallery.setCurrentItem(5);
        editActivity.mainImage.setImageBitmap(editActivity.mainBitmap);
        editActivity.bannerFlipper.showNext();
        textSticker.setVisibility(View.VISIBLE);
        inputText.clearFocus();
    }

    public void applyText() {
        // Empty text has nothing to render, so the panel is left at once.
        if (inputText.getText().toString().isEmpty()) {
            exitTextMode();
        } else {
            // A pending render is cancelled before the new task replaces the reference, so
            // renderTask always refers to the latest request.
            if(renderTask != null) {
                renderTask.cancel(true);
            }

            renderTask = new TextRenderTask(editActivity);
            renderTask.execute(new Bitmap[]{editActivity.mainBitmap});
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before this callback, so the views it found are non-null here.
        backButton.setOnClickListener(new SaveClickListener());
        colorButton.setOnClickListener(this);
        inputText.addTextChangedListener(this);
        // Links the input field to the sticker view. Taps on the sticker only hide the keyboard.
        textSticker.setEditText(inputText);
        textSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
    }

    private final class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (inputText.getText().toString().isEmpty()) {
                exitTextMode();
            } else {
                showSaveDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker opens on textColor. No positive button is set, so each colour the listener
        // reports is applied at once through applyColor.
        hideKeyboard();
        ColorPickerDialogBuilder
                .with(getActivity())
                .initialColor(textColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        applyColor(selectedColor);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        rootView = inflater.inflate(R.layout.fragment_edit_image_add_text, null);
        backButton = rootView.findViewById(R.id.back_to_main);
        inputText = (EditText) rootView.findViewById(R.id.text_input);
        colorButton = (ImageView) rootView.findViewById(R.id.text_color);
        return rootView;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a render that is still referenced and not yet cancelled when the fragment is
        // destroyed.
        if (renderTask != null && !renderTask.isCancelled()) {
            renderTask.cancel(true);
        }
    }

    private final class TextRenderTask extends ImageRenderTask {
        public TextRenderTask(EditImageActivity activity) {
            super(activity);
        }

        @Override
        public void onProcessed(Bitmap result){
            // The result becomes the activity's main bitmap, and exitTextMode then hides the
            // sticker.
            textSticker.a();
            textSticker.b();
            editActivity.changeMainBitmap(result);
            exitTextMode();
        }

        /**
         * previewMatrix maps the image view back onto the bitmap (ImageRenderTask hands in the
         * inverse of the view's matrix). Only its translation and scale entries are used, and the
         * translation is cut to whole pixels. Example: translate (40, 0) and scale 0.5 place
         * overlay point (100, 100) at (90, 50).
         */
        @Override
        public void drawOverlay(Canvas canvas, Matrix previewMatrix){

            float[] mappedMatrix = new float[9];
            previewMatrix.getValues(mappedMatrix);

            // The int cast truncates toward zero, so a translation of 40.7 becomes 40 and -3.6
            // becomes -3. Skew and perspective entries are not read.
            int canvasTranslateX = (int)mappedMatrix[Matrix.MTRANS_X];
            int canvasTranslateY = (int)mappedMatrix[Matrix.MTRANS_Y];
            float scaleX = mappedMatrix[Matrix.MSCALE_X];
            float scaleY = mappedMatrix[Matrix.MSCALE_Y];

            //need to reposition the canvas to correspond to imageview
            canvas.save();
            // The translate and scale sit between save and restore, so they do not carry over to
            // anything drawn on the canvas after the overlay.
            canvas.translate(canvasTranslateX, canvasTranslateY);
            canvas.scale(scaleX, scaleY);
            textSticker.a(canvas, textSticker.a, textSticker.b, textSticker.d, textSticker.c);
            canvas.restore();
        }
    }
}
