package com.lordavia.core.ad.model;

public class SmallPicAd extends AdAsset {
}
