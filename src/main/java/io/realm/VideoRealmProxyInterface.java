/*
 * Declares matched read and write accessors for a video record's properties. Each getter returns
 * the same type its setter takes, so callers read and write every property through this interface.
 */
package io.realm;

import com.valdelix.animevenger.entity.realm.ScreenshotImage;

public interface VideoRealmProxyInterface {
    /**
     * Duration and playhead are boxed Long values, so they can be null as well as numbers.
     */
    public Long realmGet$duration();
    public void realmSet$duration(Long value);
    public String realmGet$seriesName();
    public void realmSet$seriesName(String value);
    /**
     * The premium and availability flags are boxed Boolean values, so they can be null besides
     * true or false.
     */
    public Boolean realmGet$premiumOnly();
    public void realmSet$premiumOnly(Boolean value);
    public String realmGet$collectionId();
    public void realmSet$collectionId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public Boolean realmGet$available();
    public void realmSet$available(Boolean value);
    /**
     * The episode number is stored as a String, not a number.
     */
    public String realmGet$episodeNumber();
    public void realmSet$episodeNumber(String value);
    public Long realmGet$playhead();
    public void realmSet$playhead(Long value);
    public String realmGet$availableTime();
    public void realmSet$availableTime(String value);
    public String realmGet$locale();
    public void realmSet$locale(String value);
    public String realmGet$availabilityNotes();
    public void realmSet$availabilityNotes(String value);
    /**
     * The screenshot is a ScreenshotImage object rather than a plain string.
     */
    public ScreenshotImage realmGet$screenshotImage();
    public void realmSet$screenshotImage(ScreenshotImage value);
    public String realmGet$mediaId();
    public void realmSet$mediaId(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$mediaType();
    public void realmSet$mediaType(String value);
}
