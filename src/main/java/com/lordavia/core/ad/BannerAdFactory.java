/*
 * Creates a BannerAdView from a context, a banner size and a tag. BannerSize pairs each size with
 * a stable integer code and with pixel dimensions that can be changed.
 */
package com.lordavia.core.ad;

import android.content.Context;

public interface BannerAdFactory {
     BannerAdView createBannerAdView(Context context, BannerSize bannerSize, String tag);

    enum BannerSize{
        BANNER(0),
        LARGE_BANNER(1),
        MEDIUM_RECTANGLE(2),
        FULL_BANNER(3),
        LEADERBOARD(4),
        SMART_BANNER(5);

        /**
         * Fixed code for each constant, matching the cases in fromValue.
         */
        private int value = 0;
        private  int width;
        private int height;

        public int getHeight() {
            return height;
        }

        public int getValue() {
            return value;
        }

        public int getWidth() {
            return width;
        }

        BannerSize(int value) {
            this.value = value;
        }

        /**
         * Maps codes 1 to 5 to their sizes. Both 0 and any unknown value fall back to BANNER; for
         * example, fromValue(9) gives BANNER.
         */
        public static BannerSize fromValue(int value) {
            switch (value) {
                case 1:
                    return LARGE_BANNER;
                case 2:
                    return MEDIUM_RECTANGLE;
                case 3:
                    return FULL_BANNER;
                case 4:
                    return LEADERBOARD;
                case 5:
                    return SMART_BANNER;
                case 0:
                default:
                    return BANNER;
            }
        }

        /**
         * Enum constants are single shared instances, so setting width or height changes it for
         * every holder of that constant. Both stay 0 until set.
         */
        public void setHeight(int height) {
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
