/*
 * Builds a prize wheel from AdConfigManager's ad list, placing an icon, a text label and a divider
 * for each ad at equal angles inside mainWheel. While the view exists, a light image blinks every
 * 500 ms. A Timer thread posts messages that blinkHandler handles by toggling the light, and
 * onDestroyView cancels that timer. Tapping the pointer asks AdConfigManager for a spin count and
 * a selected index, then rotates the wheel so that slot ends at the top. When the animation ends,
 * the ad for that index is fetched and a dialog matching its type is shown; a TimedAd also stores
 * an expiry time in SharedPreferences.
 */
package com.lordavia.emojicamera.ui.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.core.ad.config.AdConfigManager;
import com.lordavia.core.ad.model.AdAsset;
import com.lordavia.core.ad.model.BigPicAd;
import com.lordavia.core.ad.model.DetailedAd;
import com.lordavia.core.ad.model.SmallPicAd;
import com.lordavia.core.ad.model.TimedAd;
import com.lordavia.emojicamera.R;
import com.lordavia.emojicamera.config.PreferenceKeys;
import com.lordavia.emojicamera.ui.view.AwardCouponDialog;
import com.lordavia.emojicamera.ui.view.AwardMoreAppDialog;
import com.lordavia.emojicamera.ui.view.AwardNativeAdDialog;
import com.lordavia.emojicamera.ui.view.AwardNoAdDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 幸运大转盘
 */
public class LuckyRollerFragment extends Fragment {
    private FrameLayout mainWheel;
    private ImageView pointerImage;
    private ImageView lightImage;
    private FrameLayout rollerContainer;

    /**
     * Mirrors the light's visibility and is flipped on every tick.
     */
    private boolean lightVisible = true;

    /**
     * Wheel angle in degrees, kept in 0..359, where the last spin stopped; the next animation
     * starts from here so the wheel does not jump back to 0.
     */
    private int currentRotation = 0;
    /**
     * Slot i is centred at i * 360 / size degrees, clockwise from the top. The spin maps
     * selectedIndex onto this list's order, while getAd(selectedIndex) picks the prize, so both
     * rely on the same indexing.
     */
    private List<AdAsset> prizes;

    private SharedPreferences prefs;
    /**
     * Set on each tap before the animation starts and read when it ends; a second tap during a
     * spin overwrites it.
     */
    private int selectedIndex;

    /**
     * Pixels per dp. Every offset and width below is given in dp and multiplied by this.
     */
    private float density;
    private Timer blinkTimer;

    /**
     * Bound to the looper of the thread that creates the fragment, so the timer thread's messages
     * are handled there. Only what == 0 does anything.
     */
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (lightVisible) {
                        lightImage.setVisibility(View.INVISIBLE);
                        lightVisible = false;
                    } else {
                        lightImage.setVisibility(View.VISIBLE);
                        lightVisible = true;
                    }
                    break;
            }
        }
    };

    public static LuckyRollerFragment newInstance() {
        return new LuckyRollerFragment();
    }

    private Animation.AnimationListener rotationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The prize is looked up by the index chosen at tap time, once the wheel has stopped.
            AdAsset adAsset = AdConfigManager.getInstance().getAd(selectedIndex);
            handlePrize(adAsset);
        }
    };

    /**
     * 添加一个分隔符，旋转指定的角度。
     *
     * @param rotate 设定旋转的角度
     */
    private void addDivider(float rotate) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.wheel_divider);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView.setRotation(rotate);
        mainWheel.addView(imageView, params);

        // The divider sits 94 dp from the centre in the direction of rotate (0 is straight up,
        // angles grow clockwise) and is turned to match. With 4 prizes the first divider at 45
        // degrees moves by (sin 45 * 94, -cos 45 * 94), about (66.5, -66.5) dp. For 0, the else
        // branch gives the same straight-up offset the formula would.
        double rad = Math.toRadians(rotate);
        if (rotate > 0) {
            imageView.setTranslationX((float) (Math.sin(rad) * 94) * density);
            imageView.setTranslationY(-(float) (Math.cos(rad) * 94) * density);
        } else {
            imageView.setTranslationY(-94 * density);
        }

    }

    private void bindViews(View view) {
        lightImage = (ImageView) view.findViewById(R.id.light);
        pointerImage = (ImageView) view.findViewById(R.id.point);
        mainWheel = (FrameLayout) view.findViewById(R.id.main_wheel);
        rollerContainer = (FrameLayout) view.findViewById(R.id.fgt_lucky_roller);

        prizes = AdConfigManager.getInstance().getAds();
        // Equal slice per prize: 5 prizes give 72 degrees, with labels at 0, 72, 144... and
        // dividers halfway between them at 36, 108... An empty list gives Infinity here (float
        // division), and the loop adds nothing.
        float itemRotate = 360.0f / prizes.size();

        // 添加图标和分隔符
        for (int i = 0; i < prizes.size(); i++) {
            addPrizeLabel(prizes.get(i), i * itemRotate);
            addDivider(i * itemRotate + itemRotate / 2);
        }
    }

    /**
     * Types are tested in this order, so an asset matching several goes to the first match; an
     * asset matching none shows nothing.
     */
    private void handlePrize(AdAsset adAsset) {
        if (adAsset instanceof DetailedAd) {
            showMoreAppDialog((DetailedAd) adAsset);
        } else if (adAsset instanceof BigPicAd) {
            showNativeAdDialog((BigPicAd) adAsset);
        } else if (adAsset instanceof TimedAd) {
            long curMillis = System.currentTimeMillis();
            // getTimestamp is added to the current time in milliseconds, so it acts as a duration:
            // 3600000 stores an expiry one hour from now.
            long deadLineMillis = ((TimedAd) adAsset).getTimestamp() + curMillis;
            SharedPreferences.Editor editor = prefs.edit();
            // apply writes asynchronously. The key is a literal rather than a PreferenceKeys
            // constant, so anything reading it must use the same string.
            editor.putLong("KEY_NO_AD_EXPIRE", deadLineMillis);
            editor.apply();

            showNoAdDialog(getActivity(), (TimedAd) adAsset);
        } else if (adAsset instanceof SmallPicAd) {
            showCouponDialog((SmallPicAd) adAsset);
        }
    }

    /**
     * 添加一个图标和文字标签，之后绕中心旋转指定的角度。
     *
     * @param adAsset         奖项，提供图标和文字
     * @param rotationDegrees 绕中心做旋转的角度
     */
    private void addPrizeLabel(AdAsset adAsset, float rotationDegrees) {

        Drawable icon = adAsset.getIcon(getActivity());
        String text = adAsset.getText(getActivity());

        // The icon centre sits 105 dp (69 + 36) from the wheel centre and the text 87 dp (69 +
        // 18), both along the slot's direction, which puts the icon outside the text. At 90
        // degrees, for example, the icon moves (105, 0) dp and the text (87, 0). A null icon
        // leaves only the text.
        double rad = Math.toRadians(rotationDegrees);

        if (icon != null) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageDrawable(icon);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setRotation(rotationDegrees);

            if (rotationDegrees > 0) {
                imageView.setTranslationX((float) (Math.sin(rad) * (69f + 36f)) * density);
                imageView.setTranslationY(-(float) (Math.cos(rad) * (36f + 69f)) * density);
            } else {
                imageView.setTranslationY(-(69f + 36f) * density);
            }

            mainWheel.addView(imageView, params);
        }

        TextView textView = new TextView(getActivity());
        textView.setText(text);
        // A fixed 70 dp width with at most two lines, so longer labels wrap within the slot.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (70 * density), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        textView.setMaxLines(2);
        mainWheel.addView(textView, params);
        textView.setRotation(rotationDegrees);
        textView.setTextSize(11);
        // setTextSize(float) takes sp, and the colour is opaque white.
        textView.setTextColor(0xFFFFFFFF);
        if (rotationDegrees > 0) {
            textView.setTranslationX((float) (Math.sin(rad) * (69f + 18f)) * density);
            textView.setTranslationY(-(float) (Math.cos(rad) * (18f + 69f)) * density);
        } else {
            textView.setTranslationY(-(18f + 69f) * density);
        }
    }

    // 展示无广告图片
    private void showNoAdDialog(Context context, TimedAd adAsset) {
        AwardNoAdDialog.showDialog(context, getFragmentManager(), adAsset);
    }

    // 展示优惠券图片
    private void showCouponDialog(SmallPicAd adAsset) {
        AwardCouponDialog.showDialog(getFragmentManager(), adAsset);
    }

    // 展示更多应用图片
    private void showMoreAppDialog(final DetailedAd adAsset) {
        AwardMoreAppDialog.showDialog(getActivity(), getFragmentManager(), adAsset);
    }

    // 展示原生广告图片
    private void showNativeAdDialog(BigPicAd adAsset) {
        AwardNativeAdDialog.showDialog(getFragmentManager(), adAsset);
    }


    /**
     * 让转盘上的灯一闪一闪的
     * Start blinking among the lights on the roller.
     */
    private void startBlinking() {
        // The Timer runs its own thread and fires at once, then every 500 ms, so one on-off cycle
        // of the light takes 1 s. The task only sends a message, so views are touched only on the
        // handler's thread.
        blinkTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                blinkHandler.sendEmptyMessage(0);
            }
        };
        blinkTimer.schedule(task, 0, 500);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lights belong to the view: onCreateView starts them again with a new one.
        blinkTimer.cancel();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs and density are read once here, before onCreateView uses density in bindViews.
        prefs = getActivity().getSharedPreferences(PreferenceKeys.preferenceFileName, Context.MODE_PRIVATE);

        density = getActivity().getResources().getDisplayMetrics().density;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_lucky_roller, container, false);

        // The wheel is built into the freshly inflated view each time, and its lights start
        // blinking; onDestroyView stops them.
        bindViews(view);
        startBlinking();

        pointerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int spins = AdConfigManager.getInstance().randomInterval();

                // 当前选中的index
                selectedIndex = AdConfigManager.getInstance().getSelectedIndex();

                // 换算表中index 对应的角度位置。并且该角度正对指针。
                int startRotation = 360 - (360 * selectedIndex) / prizes.size();

                // 需要旋转 spins * 360 + startRotation 才能使选中项旋转到最上方。
                int fullRotation = 360 * spins + startRotation;
                // With 6 prizes, selectedIndex 2 and spins 3: startRotation = 360 - 720 / 6 = 240
                // and fullRotation = 1320. The wheel turns from currentRotation to 1320 degrees
                // about its centre, and the duration is 500 * (3 + 240 / 360) = 1500 ms, because
                // integer division drops the partial turn. Index 0 gives startRotation 360, which
                // adds one whole turn and 500 ms.
                RotateAnimation rotateAnimation = new RotateAnimation(currentRotation, fullRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

                // 记录当前角度，超过360则取360以内的数
                currentRotation = fullRotation % 360;

                // 每圈转500毫秒
                rotateAnimation.setDuration(500L * (spins + startRotation / 360));
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
                rotateAnimation.setAnimationListener(rotationListener);
                mainWheel.startAnimation(rotateAnimation);
            }
        });

        return view;
    }
}
