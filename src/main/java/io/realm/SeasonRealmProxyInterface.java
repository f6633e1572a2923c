/*
 * Declares paired read and write accessors for three string properties: label, locale and tag.
 */
package io.realm;

public interface SeasonRealmProxyInterface {
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$locale();
    public void realmSet$locale(String value);
    public String realmGet$tag();
    public void realmSet$tag(String value);
}
