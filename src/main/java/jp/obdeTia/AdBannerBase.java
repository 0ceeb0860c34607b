package jp.obdeTia;

/**
 * Base of the banner slots (BannerAd) that AdController keeps by id.
 */
abstract class AdBannerBase {
}
