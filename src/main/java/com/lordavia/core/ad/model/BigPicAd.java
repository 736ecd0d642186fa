package com.lordavia.core.ad.model;

public class BigPicAd extends AdAsset {
}
